/*
 * Parses an update server's XML response into Update objects and an optional UpdateMessage, all
 * inside the constructor. The stream is read as UTF-8 with validation, DTD loading and external
 * entities turned off. The root's isUpdate element decides the target list, and each update child
 * becomes an Update via Update.create. Records go to availableUpdates unless isUpdate/value is
 * "false", in which case they all go to unavailableUpdates. The getters return the lists as they
 * are held.
 */
package cz.solrero.updater;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class UpdateXMLReader {
	/**
	 * Package-visible, unlike the other two lists.
	 */
	List<Update> availableUpdates = new ArrayList<Update>();
	private List<Update> unavailableUpdates = new ArrayList<Update>();
	private UpdateMessage updateMessage;
	
	public UpdateXMLReader(InputStream xmlInputStream) {
		try {
			InputStreamReader isr = new InputStreamReader(xmlInputStream, "UTF8");
			BufferedReader reader = new BufferedReader(isr);			

			SAXReader saxReader = new SAXReader();
			saxReader.setValidation(false);
			saxReader.setIncludeExternalDTDDeclarations(false);
			saxReader.setIncludeInternalDTDDeclarations(false);
			// do not resolve external entities or DTDs
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			try {
				// From here on any error, including malformed XML or a non-numeric size or
				// version, leaves the constructor as an IllegalArgumentException.
				Document document = saxReader.read(reader);

				Element root = document.getRootElement();
				
				//test zda existuje aktualizace
				boolean isUpdate = true;
				// Without an isUpdate element every record counts as available and updateMessage
				// stays null.
				Element isUpdateE = root.element("isUpdate");
				if (isUpdateE != null) {
					Element isUpdateValueE = isUpdateE.element("value");
					if (isUpdateValueE != null && "false".equalsIgnoreCase(isUpdateValueE.getTextTrim())) {
						isUpdate = false;
					}
					updateMessage = readUpdateMessage(isUpdateE);
				}

				Update update;

				// A record missing id, name, size, version, description, url or type is skipped.
				// dependsOn and replaces are optional lists of id texts.
				for (Iterator rowIterator = root.elementIterator("update"); rowIterator.hasNext();) {
					Element zaznam = (Element)rowIterator.next();
					//id
					Element idE = zaznam.element("id");
					if (idE == null) continue;
					Object id = idE.getTextTrim();					

					//name
					Element nameE = zaznam.element("name");
					if (nameE == null) continue;
					String name = nameE.getTextTrim();

					//size
					Element sizeE = zaznam.element("size");
					if (sizeE == null) continue;
					// Integer.parseInt throws on non-numeric text, which ends the whole parse
					// instead of skipping the record.
					Integer size = Integer.parseInt(sizeE.getTextTrim());

					//version
					Element verzeE = zaznam.element("version");
					if (verzeE == null) continue;
					Integer verze = Integer.parseInt(verzeE.getTextTrim());

					//popis
					Element descE = zaznam.element("description");
					if (descE == null) continue;
					String desc = descE.getTextTrim();

					//url
					Element urlE = zaznam.element("url");
					if (urlE == null) continue;
					String url = urlE.getTextTrim();

					//type
					Element typeE = zaznam.element("type");
					if (typeE == null) continue;
					// Type is stored lower-cased, so "ABC" becomes "abc".
					String type = typeE.getTextTrim().toLowerCase();
					if (type == null) continue;

					//dependsOn
					List dependsOn = new ArrayList();					
					Element dependsE = zaznam.element("dependsOn");					
					if (dependsE != null) {
						for (Iterator i = dependsE.elementIterator("id"); i.hasNext();) {
							Element dependE = (Element)i.next();
							dependsOn.add(dependE.getTextTrim());
						}
					}

					//replaces
					List replacing = new ArrayList();					
					Element replacingE = zaznam.element("replaces");					
					if (replacingE != null) {
						for (Iterator i = replacingE.elementIterator("id"); i.hasNext();) {
							Element reE = (Element)i.next();
							replacing.add(reE.getTextTrim());
						}
					}

					//vytvoreni
					update = Update.create(id, name, desc, size, verze, type, replacing, dependsOn, url);

					if (isUpdate) availableUpdates.add(update);
					else unavailableUpdates.add(update);
				}

			}
			catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}
		catch (IOException | SAXException e) {			
		}
	}

	public List<Update> getAvailableUpdates() {
		return availableUpdates;
	}
	
	public List<Update> getUnavailableUpdates() {
		return unavailableUpdates;
	}
	
	public UpdateMessage getUpdateMessage() {
		return updateMessage;
	}

	/**
	 * Built only when isUpdate exists. forced is true only for a forced attribute equal to "true"
	 * in any case. The title comes from nadpis and the text from text, both untrimmed and empty
	 * when their element is absent.
	 */
	private UpdateMessage readUpdateMessage(Element isUpdateE) {
		Element isUpdateMessageE = isUpdateE.element("message");
		boolean forced = false;
		
		String isUpdateMessageTitle = "";
		String isUpdateMessageText = "";
		
		if (isUpdateMessageE != null) {
			forced = isMessageForced(isUpdateMessageE);
			isUpdateMessageTitle = getMessageTitle(isUpdateMessageE);
			isUpdateMessageText = getMessageText(isUpdateMessageE);
		}
		
		return new UpdateMessage(forced, isUpdateMessageTitle, isUpdateMessageText);
	}

	private String getMessageText(Element isUpdateMessageE) {
		Element isUpdateMessageTextE = isUpdateMessageE.element("text");
		String isUpdateMessageText = "";
		if (isUpdateMessageTextE != null) {
			isUpdateMessageText = isUpdateMessageTextE.getText();
		}			
		return isUpdateMessageText;
	}

	private String getMessageTitle(Element isUpdateMessageE) {
		Element isUpdateMessageTitleE = isUpdateMessageE.element("nadpis");
		String isUpdateMessageTitle = "";
		if (isUpdateMessageTitleE != null) {
			isUpdateMessageTitle = isUpdateMessageTitleE.getText();
		}
		return isUpdateMessageTitle;
	}

	private boolean isMessageForced(Element isUpdateMessageE) {
		Attribute isUpdateMessageForced = isUpdateMessageE.attribute("forced");
		boolean forced = false;
		if (isUpdateMessageForced != null && "true".equalsIgnoreCase(isUpdateMessageForced.getText())) {
			forced = true;
		}
		return forced;
	}
}

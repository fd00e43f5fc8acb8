// Stand-in, not part of the product: see StandInServer. It takes the place of the server that
// receives the XML post export (XMLPostWriter). It parses the posted XML document and answers with
// XML that acknowledges each shipment in it: every element named "zasilka" (in any case) is one
// shipment, acknowledged in order with its attributes and its podaciCislo element, if it has them.
// XML that can't be parsed gets status 400 and a <chyba> answer.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class PostReceiver implements HttpHandler {

	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] answer;
		try {
			Document odpoved = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element koren;
			try {
				Document prijato = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody());
				koren = potvrzeni(prijato, odpoved);
			} catch (org.xml.sax.SAXException e) {
				status = 400;
				koren = odpoved.createElement("chyba");
				koren.setTextContent(e.getMessage());
			}
			odpoved.appendChild(koren);
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			t.transform(new DOMSource(odpoved), new StreamResult(out));
			answer = out.toByteArray();
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	private static Element potvrzeni(Document prijato, Document odpoved) {
		Element koren = odpoved.createElement("potvrzeni");
		NodeList vse = prijato.getElementsByTagName("*");
		int pocet = 0;
		for (int i = 0; i < vse.getLength(); i++) {
			Element zasilka = (Element) vse.item(i);
			if (!zasilka.getTagName().equalsIgnoreCase("zasilka"))
				continue;
			Element p = odpoved.createElement("zasilka");
			NamedNodeMap atributy = zasilka.getAttributes();
			for (int j = 0; j < atributy.getLength(); j++) {
				Attr a = (Attr) atributy.item(j);
				p.setAttribute(a.getName(), a.getValue());
			}
			p.setAttribute("poradi", String.valueOf(++pocet));
			p.setAttribute("stav", "prijata");
			NodeList podaciCislo = zasilka.getElementsByTagName("podaciCislo");
			if (podaciCislo.getLength() > 0)
				p.appendChild(odpoved.importNode(podaciCislo.item(0), true));
			koren.appendChild(p);
		}
		koren.setAttribute("koren", prijato.getDocumentElement().getTagName());
		koren.setAttribute("pocet", String.valueOf(pocet));
		return koren;
	}
}

/*
 * Sends the XML export by HTTP POST: createWriterToExport builds an XMLPostWriter for the URL, so
 * setUrl must be called before it.
 */
package cz.solrero.export.generalExport.file;

import cz.solrero.export.generalExport.ExportWriter;
import cz.solrero.export.generalExport.xml.XMLExporter;

public abstract class XMLPostExporter extends XMLExporter {
	
	String URL;
	
	public void setUrl(String URL) {
		this.URL = URL;
	}
	
	public String getURL() {
		return URL;
	}
	
	@Override
	protected ExportWriter createWriterToExport() throws Exception {
		return new XMLPostWriter(getURL());
	}

}

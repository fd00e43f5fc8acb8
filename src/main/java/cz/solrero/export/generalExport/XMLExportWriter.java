/*
 * An ExportWriter that also takes XML content from a StringWriter.
 */
package cz.solrero.export.generalExport;

import java.io.StringWriter;

public interface XMLExportWriter extends ExportWriter
{
	public void writeXMLContent(StringWriter xmlWriter) throws Exception;
}

/*
 * Saves an XML document built in a StringWriter: writeXMLContent writes its whole text in one call
 * after open, and newLine writes nothing, so the file holds exactly that text.
 */
package cz.solrero.export.generalExport.file;

import cz.solrero.export.generalExport.XMLExportWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

/**
 *
 * Writes xml content from exporting class to *.xml file
 */
public class XMLFileWriter extends FileWriter implements XMLExportWriter {

    public XMLFileWriter(File file, String encoding) throws UnsupportedEncodingException, FileNotFoundException {
        super(file, encoding);
    }
    @Override
    public void newLine() throws Exception {
    }

    public void writeXMLContent (StringWriter stringWriter) throws Exception {
        getWriter().write(stringWriter.toString());
    }
}

/*
 * Writes plain text. write passes text through unchanged and newLine adds the platform line
 * separator, both through the buffered writer that open creates.
 */
package cz.solrero.export.generalExport.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

public class TextFileWriter extends FileWriter {

	public TextFileWriter(File file, String encoding)
			throws UnsupportedEncodingException, FileNotFoundException {
		super(file, encoding);
	}
	
	@Override
	public void newLine() throws Exception {
		getWriter().newLine();
	}
	
	public void write(String text) throws Exception {
		getWriter().write(text);
	}

}

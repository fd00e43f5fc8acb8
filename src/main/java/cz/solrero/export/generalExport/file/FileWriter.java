/*
 * Base for writers that stream text to a file in a given encoding. The constructor only stores the
 * file and the encoding, and open truncates the file and wraps it in a buffered writer. Subclasses
 * write through getWriter, which returns null until open, and close flushes and closes it.
 */
package cz.solrero.export.generalExport.file;

import cz.solrero.export.generalExport.ExportWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public abstract class FileWriter implements ExportWriter {

	private File file;
	private String encoding;
	private BufferedWriter writer;

	public FileWriter(File file, String encoding) throws UnsupportedEncodingException, FileNotFoundException {
		this.file=file;
		this.encoding=encoding;
	}


	@Override
	public void open() throws Exception {
		FileOutputStream out = new FileOutputStream(file,false);
		OutputStreamWriter wr = new OutputStreamWriter(out, encoding);
		writer = new BufferedWriter(wr);
	}


	@Override
	public void close() throws Exception {
		writer.flush();
		writer.close();
	}
	
	protected File getFile() {
		return file;
	}
	
	protected BufferedWriter getWriter() {
		return writer;
	}

}

package cz.solrero.export.generalExport.file;

import cz.solrero.export.generalExport.XMLExportWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

/**
 * Each writeXMLContent call sends one HTTP POST and saves the body of a successful answer to a fixed
 * file in the working directory. open and close have nothing to do because the exchange happens entirely
 * inside that call.
 */
public class XMLPostWriter implements XMLExportWriter {
	
	private PostMethod httpPost;
	private HttpClient httpclient = new HttpClient();
	public static final String FILE_WITH_POST_ANSWER_PATH = "./answerFromPostExport.xml";
	

	public XMLPostWriter(String url) throws IOException {
		httpPost = new PostMethod(url);
		httpPost.addParameter("xml","XML");
	}
	

	@Override
	public void open() throws Exception {
		// Nothing to do
		
	}

	@Override
	public void newLine() throws Exception {
		// Nothing to do	
	}

	@Override
	public void close() {
		// Nothing to do	
	}

	@Override
	public void writeXMLContent(StringWriter stringWriter) throws Exception {
		// The body is sent as application/xml and encoded with the "UTF8" charset name.
		httpPost.setRequestEntity(new StringRequestEntity(stringWriter.toString(),"application/xml","UTF8"));
		int status = httpclient.executeMethod(httpPost);// send xml
		System.out.println(stringWriter.toString());
		// An error status is reported as a failed export and its body is not stored as the answer.
		if (status < 200 || status >= 300) {
			httpPost.releaseConnection();
			throw new IOException("Server odpověděl chybou: " + httpPost.getStatusLine());
		}

		InputStream inputStream = httpPost.getResponseBodyAsStream();// Reading answer from post method
		// Each call overwrites the answer from the previous one, because FileOutputStream
		// truncates the file.
		File file = new File(FILE_WITH_POST_ANSWER_PATH);// Stores answer to file given by FILE_WITH_POST_ANSWER_PATH
		if (!file.exists())
			file.createNewFile();
		OutputStream output = new FileOutputStream(file);
		byte[] buffer = new byte[1024];// buffer for storing data
		try {
		 int readData=-1;
		// read returns -1 at the end of the stream. Partial reads of fewer than 1024 bytes are
		// passed on, so only the bytes actually read are written.
		while ((readData = inputStream.read(buffer))!=-1 ) {
			output.write(buffer, 0, readData);
		}
		}
		finally {
			// The connection is released and the answer file closed even if reading the response
			// fails.
			httpPost.releaseConnection();
			output.close();
		}
	}
}

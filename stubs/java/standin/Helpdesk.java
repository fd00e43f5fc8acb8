// Stand-in, not part of the product: see StandInServer. The helpdesk that receives the application's
// log from SenderThread: takes the form post (application/x-www-form-urlencoded) and stores each
// report in its own folder under the folder named by the system property helpdesk.dir (default
// target/helpdesk): report.properties with every field except the log, and the log (field ld) in a
// file named like the sent file name (field fn). Answers 200 with the report's folder.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class Helpdesk implements HttpHandler {

	private static int count;

	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
		Properties fields = new Properties();
		String log = "";
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (name.equals("ld"))
				log = value;
			else
				fields.setProperty(name, value);
		}
		File dir;
		synchronized (Helpdesk.class) {
			dir = new File(System.getProperty("helpdesk.dir", "target/helpdesk"),
					"report-" + System.currentTimeMillis() + "-" + (++count));
		}
		dir.mkdirs();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "report.properties")), StandardCharsets.UTF_8)) {
			fields.store(out, "Report from " + exchange.getRemoteAddress());
		}
		String fn = new File(fields.getProperty("fn", "")).getName();
		Files.writeString(new File(dir, fn.isEmpty() ? "protokol.log" : fn).toPath(), log, StandardCharsets.UTF_8);

		byte[] answer = ("OK " + dir.getPath() + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}
}

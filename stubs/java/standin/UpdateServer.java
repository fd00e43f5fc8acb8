// Stand-in, not part of the product (see StandInServer): the vendor's update server that the
// updater (cz.solrero.updater.Update) asks for newer components. It reads its catalogue folder
// (system property "katalog", by default stubs/update): katalog.xml lists the components and may
// hold a message; each component's file, an installer script, lies beside it.
// GET /update?app[TYPE]=VERSION&... answers in the XML that UpdateXMLReader reads, offering the
// components whose type is asked for and whose version is higher; GET /update/FILE serves a file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class UpdateServer implements HttpHandler {

	private static final Pattern APP = Pattern.compile("app\\[(.+)\\]=(\\d+)");

	public void handle(HttpExchange exchange) throws IOException {
		File folder = new File(System.getProperty("katalog", "stubs/update"));
		String context = exchange.getHttpContext().getPath();
		String name = exchange.getRequestURI().getPath().substring(context.length()).replaceFirst("^/", "");
		byte[] body;
		if (name.isEmpty()) {
			try {
				body = answer(folder, exchange.getRequestURI().getQuery(),
						"http://" + exchange.getRequestHeaders().getFirst("Host") + context + "/");
			} catch (Exception e) {
				throw new IOException(e);
			}
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		} else {
			File file = new File(folder, new File(name).getName());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			body = Files.readAllBytes(file.toPath());
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The answer to a question with the versions the client has (app[TYPE]=VERSION).
	 */
	private static byte[] answer(File folder, String query, String base) throws Exception {
		Map<String, Integer> asked = new HashMap<String, Integer>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			Matcher m = APP.matcher(pair);
			if (m.matches()) {
				asked.put(m.group(1), Integer.valueOf(m.group(2)));
			}
		}
		Element katalog = new SAXReader().read(new File(folder, "katalog.xml")).getRootElement();
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("aktualizace");
		Element isUpdate = root.addElement("isUpdate");
		Element value = isUpdate.addElement("value");
		if (katalog.element("message") != null) {
			isUpdate.add(katalog.element("message").createCopy());
		}
		int offered = 0;
		for (Element component : katalog.elements("update")) {
			Integer current = asked.get(component.elementTextTrim("type"));
			if (current == null || Integer.parseInt(component.elementTextTrim("version")) <= current) {
				continue;
			}
			Element update = component.createCopy();
			String file = update.elementTextTrim("file");
			update.remove(update.element("file"));
			update.addElement("size").setText(String.valueOf(new File(folder, file).length()));
			update.addElement("url").setText(base + file);
			root.add(update);
			offered++;
		}
		value.setText(String.valueOf(offered > 0));
		return document.asXML().getBytes("UTF-8");
	}
}

// Stand-in, not part of the product: see StandInServer.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class UpdateServer implements HttpHandler {

	public void handle(HttpExchange exchange) throws IOException {
		exchange.sendResponseHeaders(501, -1);
		exchange.close();
	}
}

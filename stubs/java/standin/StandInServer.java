// Stand-in, not part of the product: one small HTTP server on loopback that takes the place of
// three outside servers: the vendor's update server (/update), the helpdesk that receives logs
// (/helpdesk) and the receiver of the XML post export (/post).
// Start: java -cp "target/classes:target/lib/*" standin.StandInServer PORT
package standin;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StandInServer {

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/update", new UpdateServer());
		server.createContext("/helpdesk", new Helpdesk());
		server.createContext("/post", new PostReceiver());
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Stand-in server on http://127.0.0.1:" + server.getAddress().getPort());
	}
}

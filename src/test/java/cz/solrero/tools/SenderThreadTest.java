/*
 * Runs ConsoleLoggerSender end to end against the /helpdesk handler of a StandInServer on a free
 * loopback port. Each test builds a window with okno, fills in fields, clicks send through odeslat
 * and waits for the code that the overridden endup puts into konce. Helpdesk writes each report
 * into its own folder under helpdesk.dir, which points into the temp folder, so report() reads
 * back what arrived. Codes seen are 0 when sent, 1 when the helpdesk is unreachable and 2 for an
 * empty log.
 */
package cz.solrero.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class SenderThreadTest {

	@TempDir
	Path tmp;
	HttpServer server;
	/**
	 * Kept so stop can put the console streams back, so a test's logger can't leave them changed
	 * for the next test.
	 */
	PrintStream out = System.out, err = System.err;
	/**
	 * Codes from endup in call order, one read per send; add throws once five pile up unread.
	 */
	BlockingQueue<Integer> konce = new ArrayBlockingQueue<>(5);

	@BeforeEach
	void start() throws Exception {
		System.setProperty("helpdesk.dir", tmp.resolve("reports").toString());
		server = StandInServer.start(0);
		// helpdesk.url lives in the shared SPConfigure configuration, so it is set again before
		// every test.
		helpdesk(server.getAddress().getPort());
	}

	@AfterEach
	void stop() {
		server.stop(0);
		System.setOut(out);
		System.setErr(err);
	}

	void helpdesk(int port) {
		SPConfigure.getConfig().put("helpdesk.url", "http://127.0.0.1:" + port + "/helpdesk");
	}

	ConsoleLoggerSender okno(String... radky) throws Exception {
		ConsoleLogger log = new ConsoleLogger(tmp.resolve("konzole.log").toFile(), "12345678", "Pošta Dvořák",
				Map.of("clientphone", "601 111 222"), "2.4", null);
		// Printed after the logger exists, so these lines end up in konzole.log; with none the log
		// is empty and the send ends with 2.
		for (String radek : radky)
			System.out.println(radek);
		return new ConsoleLoggerSender(log) {
			public void endup(int code) {
				super.endup(code);
				konce.add(code);
			}
		};
	}

	int odeslat(ConsoleLoggerSender okno) throws Exception {
		okno.odeslat.doClick();
		// The code may come after doClick returns, so it is awaited up to 20 s; on timeout null is
		// unboxed on return and the test fails with a NullPointerException.
		Integer code = konce.poll(20, TimeUnit.SECONDS);
		// A second code within 300 ms would mean endup ran twice for one click.
		assertNull(konce.poll(300, TimeUnit.MILLISECONDS), "endup jen jednou");
		return code;
	}

	File[] reports() {
		File[] r = tmp.resolve("reports").toFile().listFiles();
		// listFiles gives null until Helpdesk has created the reports folder, that is before any
		// report came.
		return r == null ? new File[0] : r;
	}

	Properties report() throws Exception {
		assertEquals(1, reports().length);
		Properties p = new Properties();
		try (FileReader r = new FileReader(new File(reports()[0], "report.properties"), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		return p;
	}

	@Test
	void protokolDorazi() throws Exception {
		ConsoleLoggerSender okno = okno("Načteno 12 zásilek.");
		// Also captured, after the stdout line, as the expected log shows; its & checks that form
		// encoding keeps the ld field whole.
		System.err.println("Chyba: PSČ 99999 & neexistuje");
		okno.popis.setText("Nejde podat zásilky\na=b");
		okno.contactJmeno.setText("Jana Nováková");
		okno.contact.setText("jana@posta.cz");
		assertEquals(0, odeslat(okno));

		Properties p = report();
		assertEquals("12345678", p.getProperty("clientic"));
		assertEquals("Pošta Dvořák", p.getProperty("clientname"));
		assertEquals("2.4", p.getProperty("appversion"));
		assertEquals("601 111 222", p.getProperty("clientphone"));
		assertEquals("Nejde podat zásilky\na=b", p.getProperty("desc"));
		assertEquals("Jana Nováková", p.getProperty("helpcontact"));
		assertEquals("jana@posta.cz", p.getProperty("helpcontact2"));
		assertEquals(System.getProperty("java.version"), p.getProperty("java").split(" ")[0]);
		assertTrue(p.getProperty("os").startsWith(System.getProperty("os.name")));
		assertEquals("konzole.log", p.getProperty("fn"));
		assertFalse(p.containsKey("appbuild"));
		assertEquals("Načteno 12 zásilek.\nChyba: PSČ 99999 & neexistuje\n",
				Files.readString(new File(reports()[0], "konzole.log").toPath()));
	}

	@Test
	void volitelnaPoleVynechana() throws Exception {
		ConsoleLoggerSender okno = okno("radek");
		// Blank and empty values count as missing: os and java are left out, as are the untouched
		// description and contact fields.
		okno.os.setText(" ");
		okno.javaVer.setText("");
		assertEquals(0, odeslat(okno));
		Properties p = report();
		for (String pole : new String[] { "desc", "os", "java", "helpcontact", "helpcontact2" })
			assertFalse(p.containsKey(pole), pole);
		assertEquals("konzole.log", p.getProperty("fn"));
	}

	@Test
	void prazdnyProtokolSeNeposila() throws Exception {
		assertEquals(2, odeslat(okno()));
		assertEquals(0, reports().length);
	}

	@Test
	void helpdeskNeodpovida() throws Exception {
		ConsoleLoggerSender okno = okno("radek");
		// Port 0 yields a free port; the socket closes at the end of try, so nothing listens there
		// and the send ends with 1.
		try (ServerSocket s = new ServerSocket(0)) {
			helpdesk(s.getLocalPort());
		}
		assertEquals(1, odeslat(okno));
	}

	@Test
	void presProxy() throws Exception {
		ConsoleLoggerSender okno = okno("radek");
		// A .invalid host never resolves, so the report can only arrive through the proxy, which
		// is the local server routing by the /helpdesk path.
		SPConfigure.getConfig().put("helpdesk.url", "http://helpdesk.invalid/helpdesk");
		SPConfigure.getConfig().put("protocol.proxy.enabled", "A");
		SPConfigure.getConfig().put("protocol.proxy.adress", "127.0.0.1");
		SPConfigure.getConfig().put("protocol.proxy.port", "" + server.getAddress().getPort());
		try {
			assertEquals(0, odeslat(okno));
		} finally {
			SPConfigure.getConfig().put("protocol.proxy.enabled", "N");
			// Clears JVM-wide proxy settings in case the send set them, so later tests connect
			// directly.
			for (String k : new String[] { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" })
				System.clearProperty(k);
		}
		assertEquals("konzole.log", report().getProperty("fn"));
	}
}

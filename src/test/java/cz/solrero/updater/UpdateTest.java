/*
 * Tests the updater: a full run in a child JVM against the /update handler, the automatic-install
 * and obsolete marks that setToInstall spreads over related updates, how UpdateXMLReader sorts the
 * server's XML, and how UpdateSettings builds its question URL and saves its file. The settings
 * tests point the static UpdateSettings.FILE_NAME at a temp file and set it back to
 * updater.properties in finally.
 */
package cz.solrero.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;
import standin.UpdateServer;

class UpdateTest {

	/**
	 * The updater started with "now" in the working folder, then the person's part: the server's
	 * message is closed and the preselected components are installed.
	 */
	public static void main(String[] args) throws Exception {
		// Every 200 ms any visible modal dialog is disposed, doing the person's part of closing
		// the server's message so Update.main can go on.
		new Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && ((JDialog) w).isModal() && w.isVisible())
					w.dispose();
		}).start();
		Update.main(new String[] { "now" });
		System.out.println("nabidka " + ids(Update.updates));
		// Installs the preselected updates of each visible UpdateDialog, then waits until the
		// dialog is no longer displayable.
		for (Frame f : Frame.getFrames())
			if (f instanceof UpdateDialog && f.isVisible()) {
				Update.installUpdates((UpdateDialog) f);
				while (f.isDisplayable())
					Thread.sleep(100);
			}
		// Ends the process explicitly, as the running Swing timer may keep the JVM alive.
		System.exit(0);
	}

	@Test
	void doUpdateOffersTheNewerComponentsAndTheirInstallerRecordsTheVersion(@TempDir Path dir) throws Exception {
		HttpServer server = StandInServer.start(0);
		List<String> proxyLogins = new CopyOnWriteArrayList<String>();
		// The /update context is swapped for one that records any Proxy-Authorization header and
		// then answers as UpdateServer does.
		server.removeContext("/update");
		server.createContext("/update", exchange -> {
			proxyLogins.addAll(exchange.getRequestHeaders().getOrDefault("Proxy-Authorization", List.of()));
			new UpdateServer().handle(exchange);
		});
		Path file = dir.resolve("updater.properties");
		// Installed versions 120 and 8 decide what is offered; a login with autentifikace on but
		// proxy.enabled=N checks that the login isn't sent.
		Files.writeString(file, "updater.enabled=A\nupdater.location=http://127.0.0.1:" + server.getAddress().getPort()
				+ "/update\napplications=postoffice;checkpsc\napplication.current.postoffice=120\napplication.current.checkpsc=8\n"
				+ "proxy.enabled=N\nautentifikace.enabled=A\nproxy.login=jan\nproxy.passwd=tajne\n");
		try {
			// main runs in its own JVM with the temp folder as working directory, so Update.main
			// reads this updater.properties; PATH puts stubs/bin first, joined with ':'.
			ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), "-Djava.io.tmpdir=" + dir + "/", UpdateTest.class.getName());
			pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + ":" + System.getenv("PATH"));
			Process p = pb.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out").toFile()).start();
			// Passes if the child ended within 60 s; otherwise it is killed and the assertion
			// fails unless it is already gone.
			assertTrue(p.waitFor(60, TimeUnit.SECONDS) || !p.destroyForcibly().isAlive());
			String out = Files.readString(dir.resolve("out"));
			assertTrue(out.contains("nabidka [po121, po130]"), out);
			assertEquals(List.of(), proxyLogins, "no proxy: the proxy login stays at home");

			// Reads the file the child left: the installers recorded postoffice 130, so asking
			// again offers nothing.
			UpdateSettings.FILE_NAME = file.toString();
			UpdateSettings settings = new UpdateSettings();
			assertEquals(130, settings.getCurrentVersion("postoffice"));
			assertEquals(8, settings.getCurrentVersion("checkpsc"));
			assertEquals(List.of(), new UpdateXMLReader(new URL(settings.getUpdaterURL()).openStream()).getAvailableUpdates());
		} finally {
			UpdateSettings.FILE_NAME = "updater.properties";
			server.stop(0);
		}
	}

	@Test
	void setToInstallPullsInDependenciesAndMarksReplacedOnesObsoleteUntilUndone() {
		Update base = Update.create("t-base", "Základ", "", 1, 1, "adresar", null, null, null);
		Update lib = Update.create("t-lib", "Knihovna", "", 1, 1, "checkpsc", null, List.of("t-base"), null);
		Update older = Update.create("t-older", "Starší", "", 1, 1, "postoffice", null, null, null);
		Update old = Update.create("t-old", "Oprava", "", 1, 2, "postoffice", List.of("t-older"), null, null);
		Update app = Update.create("t-app", "Aplikace", "", 1, 3, "postoffice", List.of("t-old"), List.of("t-lib"), null);
		Update app2 = Update.create("t-app2", "Kalkulátor", "", 1, 1, "kalkulator", null, List.of("t-lib"), null);

		// t-app names t-old in its first list and t-lib in its second; choosing it makes t-lib
		// and, through it, t-base automatic installs without marking them chosen, and marks t-old
		// and, through it, t-older obsolete.
		app.setToInstall(true);
		app2.setToInstall(true);
		assertTrue(lib.isToInstallAuto() && base.isToInstallAuto() && !lib.isToInstall());
		assertTrue(old.isObsolete() && older.isObsolete());

		// Undoing t-app lifts the obsolete marks, but t-lib and t-base stay automatic while t-app2
		// still needs t-lib.
		app.setToInstall(false);
		assertTrue(lib.isToInstallAuto() && base.isToInstallAuto());
		assertFalse(old.isObsolete() || older.isObsolete());
		app2.setToInstall(false);
		assertFalse(lib.isToInstallAuto() || base.isToInstallAuto());
	}

	@Test
	void readerSetsAsideTheUpdatesOfAnUnavailableAnswerAndKeepsAForcedMessage() {
		// value false moves the listed update to the unavailable list; the forced message keeps
		// nadpis as title and its #[...#] marks untouched.
		UpdateXMLReader reader = read("<a><isUpdate><value>false</value><message forced=\"true\"><nadpis>Licence</nadpis>"
				+ "<text>#[b#]Prodlužte#[/b#]</text></message></isUpdate>" + update("u-1") + "</a>");
		assertEquals(List.of(), reader.getAvailableUpdates());
		assertEquals(List.of("u-1"), ids(reader.getUnavailableUpdates()));
		UpdateMessage message = reader.getUpdateMessage();
		assertTrue(message.isForced());
		assertEquals("Licence", message.getTitle());
		assertEquals("#[b#]Prodlužte#[/b#]", message.getText());
	}

	@Test
	void readerSkipsUpdatesWithMissingElements() {
		// m-2, m-3 and m-4 each lack url, type or version and are dropped; with no message element
		// getUpdateMessage is null.
		UpdateXMLReader reader = read("<a>" + update("m-1") + update("m-2").replace("<url>http://127.0.0.1/m-2</url>", "")
				+ update("m-3").replace("<type>adresar</type>", "") + update("m-4").replace("<version>2</version>", "") + "</a>");
		assertEquals(List.of("m-1"), ids(reader.getAvailableUpdates()));
		assertEquals("adresar", reader.getAvailableUpdates().get(0).getType());
		assertNull(reader.getUpdateMessage());
	}

	@Test
	void settingsAreCreatedReadSavedAndAskForEachApplication(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("updater.properties");
		UpdateSettings.FILE_NAME = file.toString();
		try {
			// With no file yet, the constructor creates one with updating switched on.
			assertTrue(new UpdateSettings().isRunUpdate());
			assertTrue(Files.readString(file).contains("updater.enabled=A"));

			Files.writeString(file, "updater.enabled=A\nproxy.enabled=N\nupdater.location=http://127.0.0.1:1/update\n"
					+ "applications=postoffice;DS\napplication.current.postoffice=120\napplication.current.DS=3\napplication.current.DS.DB=5\n");
			UpdateSettings settings = new UpdateSettings();
			String url = settings.getUpdaterURL();
			assertTrue(url.startsWith("http://127.0.0.1:1/update?app["), url);
			// Each name in applications, split at ';', adds app[NAME]=VERSION; the DS.DB entry
			// adds dbn=5 right after app[DS]=3.
			assertTrue(url.contains("app[postoffice]=120") && url.contains("app[DS]=3&dbn=5") && !url.contains("klientId"), url);

			settings.setUseProxy(true);
			settings.setProxyAdress("proxy.firma");
			settings.setProxyPort(3128);
			settings.setRunUpdate(false);
			// Saving and reading back must keep the proxy, the off switch and the same question
			// URL.
			settings.save();
			UpdateSettings saved = new UpdateSettings();
			assertTrue(saved.isUseProxy() && !saved.isRunUpdate());
			assertEquals("proxy.firma", saved.getProxyAdress());
			assertEquals(3128, saved.getProxyPort());
			assertEquals(url, saved.getUpdaterURL());
		} finally {
			UpdateSettings.FILE_NAME = "updater.properties";
		}
	}

	private static String update(String id) {
		// A complete update element; tests cut one child out with replace to make an incomplete
		// one.
		return "<update><id>" + id + "</id><name>n</name><size>1</size><version>2</version><description>d</description>"
				+ "<url>http://127.0.0.1/" + id + "</url><type>adresar</type></update>";
	}

	private static UpdateXMLReader read(String xml) {
		return new UpdateXMLReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static List<Object> ids(List<Update> updates) {
		return updates.stream().map(Update::getId).collect(Collectors.toList());
	}
}

/*
 * Replaces System.out and System.err with streams that write each chunk both to the previous
 * console stream and to one log file. The constructor opens the file, which drops any old content,
 * and installs both streams. It also keeps client and version details for callers to read through
 * the getters, which only return what was passed in.
 */
package cz.solrero.tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Protokol aplikace: vse, co aplikace vypisuje na konzoli (System.out a System.err), zapisuje
 * zaroven do souboru protokolu (UTF-8, zalozeneho znovu pri kazdem spusteni). Zna udaje klienta
 * a verzi aplikace, ktere se posilaji s protokolem na helpdesk.
 */
public class ConsoleLogger {

	private File logFile;
	private String clientIC;
	private String clientName;
	private Map<String, String> clientContact;
	private String appVersion;
	private String appBuild;

	public ConsoleLogger(File logFile, String clientIC, String clientName, Map<String, String> clientContact,
			String appVersion, String appBuild) throws FileNotFoundException {
		this.logFile = logFile;
		this.clientIC = clientIC;
		this.clientName = clientName;
		this.clientContact = clientContact;
		this.appVersion = appVersion;
		this.appBuild = appBuild;
		// Both tees share one file stream, so standard output and error text appear in the file in
		// the order they were written.
		OutputStream log = new FileOutputStream(logFile);
		System.setOut(tee(System.out, log));
		System.setErr(tee(System.err, log));
	}

	/**
	 * System.out and System.err are read before setOut and setErr replace them, so each tee writes
	 * to the original console stream, not to itself.
	 */
	private static PrintStream tee(final PrintStream console, final OutputStream log) {
		return new PrintStream(new OutputStream() {
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) throws IOException {
				console.write(b, off, len);
				// Locking the shared file stream keeps a chunk from one tee from being split by a
				// chunk from the other.
				synchronized (log) {
					log.write(b, off, len);
				}
			}

			// Only the console is flushed; FileOutputStream has no buffer of its own to flush.
			public void flush() {
				console.flush();
			}
		}, true, StandardCharsets.UTF_8);
	}

	public File getLogFile() {
		return logFile;
	}

	public String getClientIC() {
		return clientIC;
	}

	public String getClientName() {
		return clientName;
	}

	public Map<String, String> getClientContact() {
		return clientContact;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getAppBuild() {
		return appBuild;
	}
}

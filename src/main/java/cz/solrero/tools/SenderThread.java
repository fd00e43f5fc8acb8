/*
 * Runs on its own thread to send a log, which it takes from a ConsoleLoggerSender, to a helpdesk
 * URL read from configuration. The log goes out as one form-encoded POST. Progress text is written
 * back to the same sender. Each run that gets past the null-source check ends with exactly one
 * call to endup: 0 on success, 1 on a bad URL or I/O failure, and 2 when no log text is available.
 */
package cz.solrero.tools;

import cz.solrero.net.ProxySettings;
import cz.solrero.ui.SPDialog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.swing.JOptionPane;

class SenderThread extends Thread {

	/**
	 * Handle na odesilajici konzoli.
	 */
	ConsoleLoggerSender source;

	public SenderThread(ConsoleLoggerSender source) {
		this.source = source;
	}

	@Override
	public void run() {
		boolean success = true;

		// With no sender there is no console to report to, so the error goes to a dialog and endup
		// is never called.
		if (source == null) {
			success = false;
			SPDialog.messageStr(ConsoleLoggerSender.getMessage("SenderThread.error.prazdnyProtokol"),  JOptionPane.ERROR_MESSAGE);
			return;
		}
		source.progressClear();

		source.progress(ConsoleLoggerSender.getMessage("SenderThread.cteniProtokolu"));
		String data = source.getData();
		source.progressln(ConsoleLoggerSender.getMessage("SenderThread.ok"));

		// A null log is reported with code 2 before any network work starts.
		if (data == null) {
			success = false;
			source.progress(ConsoleLoggerSender.getMessage("SenderThread.nelzeZiskatObsahProtokolu"));

			source.endup(2);
			return;
		}

		URL url = null;
		try {
			// address si vezme z konfigurace
			url = new URL(SPConfigure.getConfig().get("helpdesk.url", "http://reports.example/helpdesk/report.php"));

			source.progress(ConsoleLoggerSender.getMessage("SenderThread.oteviraniPortu"));

			// The proxy settings are applied twice: to the system properties before
			// openConnection, and then to the opened connection itself.
			ProxySettings proxySettings = new ProxySettings("protocol");
			proxySettings.applyToSystemProperties();

			URLConnection urlConn = url.openConnection();
			proxySettings.applyToURLConnection(urlConn);

			source.progressln("OK");

			// URLConnection needs doOutput and the request properties set before getOutputStream,
			// because that call connects.
			urlConn.setDoOutput(true);
			urlConn.setUseCaches (false);
			urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream printout = new DataOutputStream(urlConn.getOutputStream());

			source.progress(ConsoleLoggerSender.getMessage("SenderThread.odeslaniMuzeTrvat"));

			String clientId = SPConfigure.getConfig().get("clientId", "neznamy");

			String appId = SPConfigure.getConfig().getCommon("application.id", "neznamy");

			String filename = source.getFileName();

			// Every field is appended as name=value followed by "&", so the body always ends with
			// "&". Fields whose value is null are skipped. For example, an appId of "a b" adds
			// "appid=a+b&".
			String content = "";
			if (appId != null)
                content += "appid=" + URLEncoder.encode(appId, "UTF-8") + "&";
			if (clientId != null)
			    content += "clid=" + URLEncoder.encode(clientId, "UTF-8") + "&";
			
			if (source.parent.getClientIC() != null)
                content += "clientic=" + URLEncoder.encode(source.parent.getClientIC(), "UTF-8") + "&";
			
			if (source.parent.getClientName() != null)
                content += "clientname=" + URLEncoder.encode(source.parent.getClientName(), "UTF-8") + "&";

			if (source.parent.getAppVersion() != null)
                content += "appversion=" + URLEncoder.encode(source.parent.getAppVersion(), "UTF-8") + "&";

			if (source.parent.getAppBuild() != null)
                content += "appbuild=" + URLEncoder.encode(source.parent.getAppBuild(), "UTF-8") + "&";

			if (source.parent.getClientContact() != null) {
				// Contact keys are sent as they are, without encoding. Entries with a blank key or
				// a null value are dropped.
				for (Iterator iter = source.parent.getClientContact().keySet().iterator(); iter.hasNext();) {
					String key = (String) iter.next();
					String val = source.parent.getClientContact().get(key);
					if (key != null && key.trim().length() > 0 && val != null) {
						content += key + "=" + URLEncoder.encode(val, "UTF-8") + "&";
					}
				}
			}

			if (source.getPopisText() != null)
                content += "desc=" + URLEncoder.encode(source.getPopisText(), "UTF-8") + "&";
			if (source.getOsText() != null)
                content += "os=" + URLEncoder.encode(source.getOsText(), "UTF-8") + "&";
			if (source.getJavaVerText() != null)
                content += "java=" + URLEncoder.encode(source.getJavaVerText(), "UTF-8") + "&";

			if (source.getContactJmenoText() != null)
                content += "helpcontact=" + URLEncoder.encode(source.getContactJmenoText(), "UTF-8") + "&";
			if (source.getContactJmenoContact() != null)
                content += "helpcontact2=" + URLEncoder.encode(source.getContactJmenoContact(), "UTF-8") + "&";

			content += "fn=" + URLEncoder.encode(filename, "UTF-8") + "&";
			content += "ld=" + URLEncoder.encode(data, "UTF-8") + "&";
			// The URL-encoded values contain only ASCII, so for them the default charset used by
			// getBytes does not change the bytes.
			byte[] contBytes = content.getBytes();
			// The finally block closes the stream even if the write fails. The IOException then
			// reaches the outer catch and gives code 1.
			try {
				printout.write(contBytes, 0, contBytes.length);
				printout.flush();
			} finally {
				printout.close();
			}

			// zavolam inputstream, aby se cekalo na odpoved serveru
			urlConn.getInputStream().close();

			// This point is reached only after the server response has been opened, so "OK" means
			// the server accepted the request.
			source.progressln(ConsoleLoggerSender.getMessage("SenderThread.ok"));
			source.progressln(ConsoleLoggerSender.getMessage("SenderThread.dokonceno"));

		} catch (MalformedURLException e) {
			success = false;
			source.progressln(ConsoleLoggerSender.getMessage("SenderThread.chybnaAdresaCentra"));
			source.endup(1);
		} catch (IOException e) {
			success = false;
			source.progressln(ConsoleLoggerSender.getMessage("SenderThread.pripojeniNezdareno"));
			source.progressln(e.toString());
			source.endup(1);
		}

		// success stays true only when no catch ran, so endup(0) never follows endup(1).
		if (success)
            source.endup(0);
	}

}

package cz.solrero.net;

import cz.solrero.tools.SPConfigure;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Nastaveni proxy pro jeden ucel (napr. "protocol" pro odesilani protokolu), ctene z config.properties
 * pod klici s prefixem ucelu: NAZEV.proxy.enabled (A/N), NAZEV.proxy.adress, NAZEV.proxy.port,
 * NAZEV.autentifikace.enabled (A/N), NAZEV.proxy.login, NAZEV.proxy.passwd.
 */
public class ProxySettings {

	private boolean useProxy;
	private String proxyAdress;
	private String proxyPort;
	private boolean autProxy;
	private String proxyName;
	private String proxyPasswd;

	public ProxySettings(String name) {
		SPConfigure config = SPConfigure.getConfig();
		useProxy = "A".equals(config.get(name + ".proxy.enabled", "N"));
		proxyAdress = config.get(name + ".proxy.adress", "");
		proxyPort = config.get(name + ".proxy.port", "");
		autProxy = "A".equals(config.get(name + ".autentifikace.enabled", "N"));
		proxyName = config.get(name + ".proxy.login", "");
		proxyPasswd = config.get(name + ".proxy.passwd", "");
	}

	/**
	 * Zapne proxy v systemovych vlastnostech, podle kterych Java voli proxy pri otevirani spojeni.
	 */
	public void applyToSystemProperties() {
		if (!useProxy)
			return;
		System.setProperty("http.proxyHost", proxyAdress);
		System.setProperty("http.proxyPort", proxyPort);
		System.setProperty("https.proxyHost", proxyAdress);
		System.setProperty("https.proxyPort", proxyPort);
	}

	/**
	 * Prida ke spojeni prihlaseni k proxy, je-li zapnuto.
	 */
	public void applyToURLConnection(URLConnection connection) {
		if (useProxy && autProxy)
			connection.setRequestProperty("Proxy-Authorization", "Basic "
					+ Base64.getEncoder().encodeToString((proxyName + ":" + proxyPasswd).getBytes(StandardCharsets.UTF_8)));
	}
}

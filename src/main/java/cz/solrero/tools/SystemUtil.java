package cz.solrero.tools;

import java.awt.Desktop;
import java.net.URI;

public class SystemUtil {

	/**
	 * Opens the address in the system's web browser.
	 */
	public static void showInBrowser(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package cz.solrero.ui;

import javax.swing.JOptionPane;

/**
 * A message with an OK button.
 */
public class SPDialog {

	public static void messageStr(String message) {
		messageStr(message, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * @param messageType one of JOptionPane's message types
	 */
	public static void messageStr(String message, int messageType) {
		JOptionPane.showOptionDialog(null, message, messageType == JOptionPane.ERROR_MESSAGE ? "Chyba" : "Zpráva",
				JOptionPane.DEFAULT_OPTION, messageType, null, new String[] { "OK" }, "OK");
	}
}

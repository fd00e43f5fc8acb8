package cz.solrero.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * A message with buttons of the caller's own texts.
 */
public class CustomDialog {

	/**
	 * Shows the message and returns the index of the button pressed, -1 when closed.
	 */
	public static int show(Component parent, String message, String[] buttons) {
		return show(parent, message, buttons, "Zpráva");
	}

	public static int show(Component parent, String message, String[] buttons, String title) {
		return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION,
				JOptionPane.INFORMATION_MESSAGE, null, buttons, buttons[0]);
	}

	public static void exception(Exception e) {
		e.printStackTrace();
		JOptionPane.showOptionDialog(null, e.getMessage() == null ? e.toString() : e.getMessage(), "Chyba",
				JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, new String[] { "OK" }, "OK");
	}
}

package cz.solrero.ui;

/**
 * Shows errors to the user.
 */
public class Dlg {

	public static void exception(Exception e) {
		CustomDialog.exception(e);
	}
}

package cz.solrero.ui;

import javax.swing.JToolBar;

/**
 * The application's toolbar, fixed in its window.
 */
public class SPToolBar extends JToolBar {
	public SPToolBar() {
		setFloatable(false);
	}
}

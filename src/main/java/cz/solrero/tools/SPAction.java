package cz.solrero.tools;

import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An action of the application with a name and a large icon for toolbar buttons. Icons are looked
 * up on the class path under /resource/img/.
 */
public abstract class SPAction extends AbstractAction {
	public void setName(String name) {
		putValue(NAME, name);
	}

	/**
	 * @param fileName an icon file under /resource/img/; a missing file clears the icon
	 */
	public void setLargeIconFromFile(String fileName) {
		URL url = SPAction.class.getResource("/resource/img/" + fileName);
		putValue(LARGE_ICON_KEY, url == null ? null : new ImageIcon(url));
	}

	public Icon getLargeIcon() {
		return (Icon) getValue(LARGE_ICON_KEY);
	}
}

package cz.solrero.ui;

import cz.solrero.tools.Settings;

import javax.swing.JPanel;

/**
 * Formulář, který upravuje nastavení (například zdroje přenosu dat).
 */
public abstract class SettingsForm extends JPanel {

	/**
	 * Naplní formulář z nastavení.
	 */
	public abstract void setup(Settings settings);

	/**
	 * @return nastavení podle formuláře
	 */
	public abstract Settings getSettings();
}

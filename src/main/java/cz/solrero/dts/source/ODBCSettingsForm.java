/*
 * Swing form that edits an ODBC source's settings through a Settings object keyed by ODBCSource
 * constants. setup fills the fields from the settings, and getSettings builds a new Settings from
 * the fields. The button lists table names through a temporary ODBCSource configured from the
 * current field values.
 */
package cz.solrero.dts.source;

import cz.solrero.i18n.SpostI18nMessage;
import cz.solrero.tools.Settings;
import cz.solrero.ui.Dlg;
import cz.solrero.ui.SettingsForm;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Nastavení zdroje ODBC: zdroj dat, přihlášení, znaková sada, tabulka a záhlaví v prvním řádku.
 */
public class ODBCSettingsForm extends SettingsForm {

	/**
	 * The data source list is read once, when the form is built.
	 */
	private JComboBox sourceComboBox = new JComboBox(ODBCSource.getAvailableODBCDataSources());
	private JTextField loginField = new JTextField(15);
	private JPasswordField passwordField = new JPasswordField(15);
	private JTextField charsetField = new JTextField(15);
	private JComboBox tableComboBox = new JComboBox();
	private JButton loadTablesButton = new JButton(getMessage("nacistTabulky"));
	private JCheckBox headerCheckBox = new JCheckBox(getMessage("prvniRadekZahlavi"));

	public ODBCSettingsForm() {
		setLayout(new GridBagLayout());
		// Editable, so a table name can be typed without loading the list.
		tableComboBox.setEditable(true);
		addRow(0, "zdroj", sourceComboBox);
		addRow(1, "login", loginField);
		addRow(2, "heslo", passwordField);
		addRow(3, "znakovaSada", charsetField);
		addRow(4, "tabulka", tableComboBox);
		// Placed in column 2 of the table row, to the right of the combo box that addRow puts in
		// column 1.
		add(loadTablesButton, new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		add(headerCheckBox, new GridBagConstraints(1, 5, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		loadTablesButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				loadTables();
			}
		});
	}

	/**
	 * The label sits in column 0 at its natural size. The field sits in column 1 with weightx 1
	 * and HORIZONTAL fill, so it takes any extra width.
	 */
	private void addRow(int row, String labelKey, JComponent component) {
		add(new JLabel(getMessage(labelKey)), new GridBagConstraints(0, row, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		add(component, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
	}

	/**
	 * Nabídne tabulky zvoleného zdroje dat.
	 */
	private void loadTables() {
		ODBCSource source = new ODBCSource();
		source.setupSource(getSettings());
		try {
			// The current item is saved and restored because the new model would otherwise select
			// its first name. In the editable box, a typed name not in the list is kept.
			Object table = tableComboBox.getSelectedItem();
			tableComboBox.setModel(new DefaultComboBoxModel(source.getTableNames()));
			tableComboBox.setSelectedItem(table);
		} catch (Exception e) {
			// If listing fails, the model is not replaced, so the combo box keeps its old items.
			Dlg.exception(e);
		}
	}

	@Override
	public void setup(Settings settings) {
		sourceComboBox.setSelectedItem(settings.getString(ODBCSource.KEY_SOURCE));
		loginField.setText(settings.getString(ODBCSource.KEY_LOGIN));
		passwordField.setText(settings.getString(ODBCSource.KEY_PASSWORD));
		charsetField.setText(settings.getString(ODBCSource.KEY_CHARSET));
		tableComboBox.setSelectedItem(settings.getString(ODBCSource.KEY_SOURCE_TABLE));
		headerCheckBox.setSelected(settings.getBoolean(ODBCSource.KEY_FIRST_ROW_IS_HEADER));
	}

	@Override
	public Settings getSettings() {
		Settings settings = new Settings();
		settings.put(ODBCSource.KEY_SOURCE, sourceComboBox.getSelectedItem());
		settings.put(ODBCSource.KEY_LOGIN, emptyToNull(loginField.getText()));
		settings.put(ODBCSource.KEY_PASSWORD, emptyToNull(new String(passwordField.getPassword())));
		settings.put(ODBCSource.KEY_CHARSET, emptyToNull(charsetField.getText()));
		settings.put(ODBCSource.KEY_SOURCE_TABLE, emptyToNull((String) tableComboBox.getSelectedItem()));
		settings.put(ODBCSource.KEY_FIRST_ROW_IS_HEADER, headerCheckBox.isSelected());
		return settings;
	}

	/**
	 * Empty texts are stored as null, so an unfilled login, password, charset or table counts as
	 * absent.
	 */
	private static String emptyToNull(String text) {
		return (text == null || text.isEmpty()) ? null : text;
	}

	private static String getMessage(String code) {
		// For example, "login" is looked up as "ODBCSettingsForm.login", and a missing entry shows
		// that full key.
		return SpostI18nMessage.getInstance().getMessage("ODBCSettingsForm." + code);
	}
}

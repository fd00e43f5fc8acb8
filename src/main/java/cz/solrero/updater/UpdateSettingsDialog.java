/*
 * Dialog that edits the update settings: checking for updates at start, a proxy address and port,
 * and proxy login. The constructor copies the values of its own UpdateSettings into the controls
 * and lays them out one per grid row. enableFields enables the proxy fields only when proxy use is
 * ticked, and the login fields only when login is ticked as well. save copies the controls back
 * and writes the settings. The dialog closes only when writing succeeds; on an IOException an
 * error message is shown and the entries are kept.
 */
package cz.solrero.updater;

import cz.solrero.ui.SPDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog nastaveni aktualizaci: proxy server, jeho prihlaseni a zapnuti
 * kontroly aktualizaci, uklada se do updater.properties
 */
public class UpdateSettingsDialog extends JDialog {

	/**
	 * Created with the dialog rather than taken from the owner, so the controls show whatever this
	 * object holds when the constructor runs.
	 */
	private UpdateSettings settings = new UpdateSettings();

	private JCheckBox runUpdate = new JCheckBox("Kontrolovat aktualizace při spuštění aplikace");
	private JCheckBox useProxy = new JCheckBox("Připojovat se přes proxy server");
	private JTextField proxyAdress = new JTextField(20);
	/**
	 * The port is limited to 0 to 65535 in steps of 1, and its value is an Integer, which save
	 * relies on in its cast.
	 */
	private JSpinner proxyPort = new JSpinner(new SpinnerNumberModel(0, 0, 65535, 1));
	private JCheckBox autProxy = new JCheckBox("Proxy server vyžaduje přihlášení");
	private JTextField proxyName = new JTextField(20);
	private JPasswordField proxyPasswd = new JPasswordField(20);

	/**
	 * Next free grid row; addRow increments it, so rows appear in the order of the addRow calls.
	 */
	private int rows = 0;

	public UpdateSettingsDialog(UpdateDialog owner, boolean modal) {
		super(owner, "Nastavení aktualizací", modal);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		runUpdate.setSelected(settings.isRunUpdate());
		useProxy.setSelected(settings.isUseProxy());
		proxyAdress.setText(settings.getProxyAdress());
		proxyPort.setValue(Integer.valueOf(settings.getProxyPort()));
		autProxy.setSelected(settings.isAutProxy());
		proxyName.setText(settings.getProxyName());
		proxyPasswd.setText(settings.getProxyPasswd());

		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		addRow(form, null, runUpdate);
		addRow(form, null, useProxy);
		addRow(form, "Adresa proxy serveru:", proxyAdress);
		addRow(form, "Port:", proxyPort);
		addRow(form, null, autProxy);
		addRow(form, "Jméno:", proxyName);
		addRow(form, "Heslo:", proxyPasswd);

		ActionListener enabler = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableFields();
			}
		};
		useProxy.addActionListener(enabler);
		autProxy.addActionListener(enabler);
		// Called once here so the enabled states match the loaded checkboxes before the user
		// clicks anything.
		enableFields();

		JButton save = new JButton("Uložit");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		JButton cancel = new JButton("Zrušit");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(save);
		buttons.add(cancel);
		// Enter triggers save.
		getRootPane().setDefaultButton(save);

		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	private void addRow(JPanel form, String label, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = rows++;
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		// A row without a label is a checkbox; it spans both columns so its text is not squeezed
		// into the label column.
		if (label != null) {
			form.add(new JLabel(label), c);
		} else {
			c.gridwidth = 2;
		}
		c.fill = GridBagConstraints.HORIZONTAL;
		form.add(field, c);
	}

	private void enableFields() {
		proxyAdress.setEnabled(useProxy.isSelected());
		proxyPort.setEnabled(useProxy.isSelected());
		autProxy.setEnabled(useProxy.isSelected());
		// Name and password are editable only when proxy use and proxy login are both ticked.
		proxyName.setEnabled(useProxy.isSelected() && autProxy.isSelected());
		proxyPasswd.setEnabled(useProxy.isSelected() && autProxy.isSelected());
	}

	private void save() {
		settings.setRunUpdate(runUpdate.isSelected());
		settings.setUseProxy(useProxy.isSelected());
		// The address and name are trimmed, but the password is taken exactly as typed.
		settings.setProxyAdress(proxyAdress.getText().trim());
		settings.setProxyPort(((Integer) proxyPort.getValue()).intValue());
		settings.setAutProxy(autProxy.isSelected());
		settings.setProxyName(proxyName.getText().trim());
		settings.setProxyPasswd(new String(proxyPasswd.getPassword()));
		try {
			// dispose runs only after save returns, so a failed write leaves the dialog open with
			// the user's entries.
			settings.save();
			dispose();
		} catch (IOException e) {
			SPDialog.messageStr("Nastavení se nepodařilo uložit.\n\n" + e.toString(),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}

/*
 * Builds a window for sending the application log to a helpdesk, with a problem description, the
 * operating system and Java version filled in from system properties, and a contact person with a
 * phone or e-mail. Pressing the send button disables it, clears the last result and starts a
 * SenderThread with this window. The window serves that thread through getters for the trimmed
 * field texts, getData for the log content and getFileName for the log file's name. The progress
 * methods and endup reach the Swing components through invokeLater, so they can be called from a
 * thread other than the event thread.
 */
package cz.solrero.tools;

import cz.solrero.i18n.SpostI18nMessage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Okno pro odeslani protokolu aplikace na helpdesk: popis problemu, system, verze Javy a kontakt,
 * prubeh odesilani (SenderThread) a jeho vysledek.
 */
public class ConsoleLoggerSender extends JFrame {

	/**
	 * Protokol aplikace, ktery se odesila.
	 */
	ConsoleLogger parent;

	/**
	 * Problem description; the constructor turns on line wrapping, so long text wraps inside the
	 * 40 columns.
	 */
	JTextArea popis = new JTextArea(5, 40);
	/**
	 * Prefilled as "name version (arch)" but left editable, so the user can correct it; getOsText
	 * returns whatever is in the field at send time.
	 */
	JTextField os = new JTextField(System.getProperty("os.name") + " " + System.getProperty("os.version")
			+ " (" + System.getProperty("os.arch") + ")");
	JTextField javaVer = new JTextField(System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
	JTextField contactJmeno = new JTextField();
	JTextField contact = new JTextField();
	/**
	 * Progress log of the send; it is read-only, so only progressClear, progress and progressln
	 * change it.
	 */
	JTextArea prubeh = new JTextArea(6, 40);
	/**
	 * Starts as a single space so the label keeps one line of height when pack sizes the window,
	 * before there is any result text.
	 */
	JLabel vysledek = new JLabel(" ");
	JButton odeslat = new JButton("Odeslat");

	public ConsoleLoggerSender(ConsoleLogger parent) {
		super("Odeslání protokolu na helpdesk");
		this.parent = parent;
		popis.setLineWrap(true);
		prubeh.setEditable(false);

		JPanel form = new JPanel(new GridBagLayout());
		radek(form, 0, "Popis problému:", new JScrollPane(popis));
		radek(form, 1, "Operační systém:", os);
		radek(form, 2, "Verze Javy:", javaVer);
		radek(form, 3, "Kontaktní osoba:", contactJmeno);
		radek(form, 4, "Telefon, e-mail:", contact);
		radek(form, 5, "Průběh:", new JScrollPane(prubeh));
		radek(form, 6, "", vysledek);

		// The button is disabled first so that a second click cannot start a second thread while
		// one is running; endup enables it again unless the send succeeded.
		odeslat.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				odeslat.setEnabled(false);
				vysledek.setText(" ");
				new SenderThread(ConsoleLoggerSender.this).start();
			}
		});
		JButton zavrit = new JButton("Zavřít");
		zavrit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(odeslat);
		buttons.add(zavrit);

		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Adds one form row at grid row y: the label in the first cell, then the field in the next,
	 * because gridx stays RELATIVE. Every field stretches horizontally. Only scroll panes get
	 * weighty 1, so the two text areas take any extra height when the window grows and the
	 * single-line fields keep theirs.
	 */
	private static void radek(JPanel form, int y, String label, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = y;
		c.insets = new Insets(3, 5, 3, 5);
		c.anchor = GridBagConstraints.NORTHWEST;
		form.add(new JLabel(label), c);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = field instanceof JScrollPane ? 1 : 0;
		form.add(field, c);
	}

	public static String getMessage(String key) {
		return SpostI18nMessage.getInstance().getMessage(key);
	}

	/**
	 * Goes through invokeLater, like progress, so calls from the sending thread are carried out on
	 * the event thread in the order they were made.
	 */
	public void progressClear() {
		SwingUtilities.invokeLater(() -> prubeh.setText(""));
	}

	public void progress(String text) {
		SwingUtilities.invokeLater(() -> prubeh.append(text));
	}

	public void progressln(String text) {
		progress(text + "\n");
	}

	/**
	 * Konec odesilani: 0 odeslano, 1 odeslani selhalo, 2 protokol je prazdny.
	 */
	public void endup(int code) {
		// Indexed by code, so code 1 shows the second text. Only code 0 (success) leaves the send
		// button disabled; after a failure or an empty log the user can try again.
		String[] texts = { "Protokol byl odeslán na helpdesk.", "Protokol se nepodařilo odeslat.",
				"Protokol je prázdný, není co odeslat." };
		SwingUtilities.invokeLater(() -> {
			vysledek.setText(texts[code]);
			odeslat.setEnabled(code != 0);
		});
	}

	/**
	 * Obsah protokolu, nebo null, neni-li co poslat.
	 */
	public String getData() {
		try {
			// Reads the whole log file as UTF-8. An empty file and a read error both give null, so
			// the caller sees "nothing to send" in either case.
			String data = new String(Files.readAllBytes(parent.getLogFile().toPath()), StandardCharsets.UTF_8);
			return data.isEmpty() ? null : data;
		} catch (IOException e) {
			return null;
		}
	}

	public String getFileName() {
		return parent.getLogFile().getName();
	}

	/**
	 * Trims the text, so a field holding only "  " gives null rather than an empty string.
	 */
	private static String text(JTextComponent field) {
		String text = field.getText().trim();
		return text.isEmpty() ? null : text;
	}

	public String getPopisText() {
		return text(popis);
	}

	public String getOsText() {
		return text(os);
	}

	public String getJavaVerText() {
		return text(javaVer);
	}

	public String getContactJmenoText() {
		return text(contactJmeno);
	}

	public String getContactJmenoContact() {
		return text(contact);
	}
}

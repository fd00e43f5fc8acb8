/*
 * Shows a non-modal progress window during program start: a note above a bar from 0 to 100 and an
 * optional cancel button. The caller sets the minimum and the cancel button's visibility, calls
 * start to size, centre and show the window, and then updates it with setVal and setNote. stop
 * disposes of the window.
 */
package cz.solrero.tools;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Nemodalni okno s prubehem pri spousteni programu, hodnoty jsou v procentech
 */
public class ProgressDialog extends JDialog {

	private JProgressBar bar = new JProgressBar(0, 100);

	private JLabel note = new JLabel(" ");

	private JButton cancel = new JButton("Zrušit");

	public ProgressDialog() {
		// The title bar's close button does nothing, so the window goes away only through stop or
		// by ending the program.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		bar.setStringPainted(true);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(note, BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancel);
		panel.add(buttons, BorderLayout.SOUTH);
		// zruseni ukonci spousteny program
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancelling ends the whole program with exit status 0.
				System.exit(0);
			}
		});
		getContentPane().add(panel);
	}

	public void setMinimum(int min) {
		bar.setMinimum(min);
	}

	public void setShowCancelButton(boolean show) {
		cancel.setVisible(show);
	}

	/**
	 * Zobrazi okno uprostred obrazovky
	 */
	public void start() {
		// The height depends on whether the cancel button is visible, so setShowCancelButton must
		// be called before start: 140 pixels with the button, 100 without.
		setSize(400, cancel.isVisible() ? 140 : 100);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public void setVal(int val) {
		bar.setValue(val);
	}

	public int getVal() {
		return bar.getValue();
	}

	public void setNote(String text) {
		note.setText(text);
	}

	/**
	 * Zavre okno
	 */
	public void stop() {
		dispose();
	}
}

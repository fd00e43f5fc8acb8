/*
 * Dialog with one button under its content; the button is the root pane's default button, so Enter
 * closes the dialog as well. Showing the dialog packs it, enlarges it to at least 400 by 300
 * pixels and centres it on the screen. Hiding it skips all of this.
 */
package cz.solrero.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A dialog centred on the screen with one closing button under its content.
 */
public class CenterDialog extends JDialog {

	public CenterDialog(JFrame owner, String title, boolean modal, String buttonText) {
		super(owner, title, modal);
		getContentPane().setLayout(new BorderLayout());
		JButton button = new JButton(buttonText);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(button);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(button);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			pack();
			// Each dimension only grows. For example, a packed size of 250 by 350 becomes 400 by
			// 350.
			setSize(new Dimension(Math.max(getWidth(), 400), Math.max(getHeight(), 300)));
			setLocationRelativeTo(null);
		}
		super.setVisible(b);
	}
}

/*
 * Update window listing the offered components in a table where the user ticks the ones to
 * install. setSettings and setUpdates prepare it: setUpdates copies the list, registers this
 * window as each update's change listener, then packs and centres the window. The install button
 * sets installing, locks the buttons and calls Update.installUpdates with this window. Change
 * events are moved onto the event thread, where they refresh the update's row, the status text and
 * the progress bar. close disposes of the window and can start the application executable named in
 * the settings.
 */
package cz.solrero.updater;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Okno aktualizaci: seznam nabizenych komponent, jejich vyber k instalaci a
 * prubeh stahovani
 */
public class UpdateDialog extends JFrame implements ChangeListener {

	/**
	 * Headers by column index; the checkbox column 0 and the icon column 1 have no header text.
	 * The order must match the switch in getValueAt and the classes in getColumnClass.
	 */
	private static final String[] COLUMNS = { "", "", "Název", "Verze", "Velikost", "Popis", "Stav" };

	/**
	 * Preferred widths by column index. The constructor loops over this array to reach the
	 * columns, so it must have exactly as many entries as COLUMNS.
	 */
	private static final int[] WIDTHS = { 30, 56, 180, 60, 80, 260, 160 };

	/**
	 * Rika zda se po zavreni okna spusti aplikace
	 */
	private boolean startApp;

	/**
	 * Rika zda uz bezi instalace, pak uz nelze menit vyber
	 */
	private boolean installing = false;

	/**
	 * Stays null until setSettings is called; close then never starts the application.
	 */
	private UpdateSettings settings;

	private List<Update> updates = new ArrayList<Update>();

	private UpdatesModel model = new UpdatesModel();

	private JTable table = new JTable(model);

	private JLabel status = new JLabel("Vyberte komponenty, které chcete nainstalovat.");

	private JProgressBar progress = new JProgressBar(0, 100);

	private JButton install = new JButton("Instalovat");

	private JButton settingsButton = new JButton("Nastavení");

	private JButton closeButton = new JButton("Zavřít");

	public UpdateDialog() {
		super("Aktualizace");
		table.setRowHeight(52);
		for (int i = 0; i < WIDTHS.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(WIDTHS[i]);
		}
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(830, 300));

		progress.setStringPainted(true);
		JPanel down = new JPanel(new BorderLayout(5, 5));
		down.add(status, BorderLayout.NORTH);
		down.add(progress, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(install);
		buttons.add(settingsButton);
		buttons.add(closeButton);
		down.add(buttons, BorderLayout.SOUTH);

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel("Jsou k dispozici tyto aktualizace:"), BorderLayout.NORTH);
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(down, BorderLayout.SOUTH);
		getContentPane().add(panel);

		install.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Setting installing makes the checkbox column read-only (see isCellEditable).
				// Disabling all three buttons keeps the selection, the settings and the close
				// action out of reach while the install runs.
				installing = true;
				install.setEnabled(false);
				settingsButton.setEnabled(false);
				closeButton.setEnabled(false);
				status.setText("Probíhá instalace...");
				Update.installUpdates(UpdateDialog.this);
			}
		});
		settingsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new UpdateSettingsDialog(UpdateDialog.this, true).setVisible(true);
			}
		});
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(true);
			}
		});
	}

	public void setStartApp(boolean startApp) {
		this.startApp = startApp;
	}

	public boolean isStartApp() {
		return startApp;
	}

	public void setSettings(UpdateSettings settings) {
		this.settings = settings;
	}

	/**
	 * Nastavi nabizene komponenty a sleduje jejich zmeny
	 */
	public void setUpdates(List<Update> list) {
		// Copies the list, so later changes to the caller's list do not change the table rows.
		updates = new ArrayList<Update>(list);
		for (Update update : updates) {
			update.addChangeListener(this);
		}
		model.fireTableDataChanged();
		pack();
		setLocationRelativeTo(null);
	}

	public void updateChanged(final UpdateEvent event) {
		// Events may arrive on any thread, so the table, label and bar are touched only inside
		// invokeLater on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Update update = event.getUpdate();
				// An update that is not in the list gives -1, so no row is redrawn; its status
				// text and progress still update.
				int row = updates.indexOf(update);
				if (row >= 0) {
					model.fireTableRowsUpdated(row, row);
				}
				if (event.isDownloadStarted()) {
					status.setText("Stahuje se: " + update.getName());
				}
				// A negative downloaded count means the download has not started. The status
				// column uses the same test.
				if (update.getDownloaded() >= 0) {
					progress.setValue(percent(update));
				}
			}
		});
	}

	/**
	 * Zavre okno
	 * 
	 * @param runApp
	 *            zda se ma potom spustit aplikace (pokud je spousteni
	 *            povoleno)
	 */
	public void close(boolean runApp) {
		dispose();
		// Starts the application only when all three hold: the caller asked for it,
		// setStartApp(true) was called and settings were set. close(false) never starts it.
		if (runApp && startApp && settings != null) {
			Update.runApp(settings.getApplicationExecutable());
		}
	}

	private static int percent(Update update) {
		// Multiplies in long so large byte counts cannot overflow int. The size is at least 1,
		// which avoids division by zero, and the result is capped at 100. For example, 51200 of
		// 102400 bytes gives 50.
		return (int) Math.min(100, update.getDownloaded() * 100L / Math.max(1, update.getSize()));
	}

	private class UpdatesModel extends AbstractTableModel {

		public int getRowCount() {
			return updates.size();
		}

		public int getColumnCount() {
			return COLUMNS.length;
		}

		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		public Class<?> getColumnClass(int column) {
			// Boolean makes JTable render column 0 as a checkbox, and Icon makes it render column
			// 1 as an image.
			return column == 0 ? Boolean.class : column == 1 ? Icon.class : String.class;
		}

		public boolean isCellEditable(int row, int column) {
			// Only the checkbox can be edited, only before installing starts and only for
			// components that are not obsolete.
			return column == 0 && !installing && !updates.get(row).isObsolete();
		}

		public void setValueAt(Object value, int row, int column) {
			Update update = updates.get(row);
			// setToInstall is called only when the ticked state actually differs from the stored
			// one.
			if (((Boolean) value).booleanValue() != update.isToInstall()) {
				update.setToInstall(((Boolean) value).booleanValue());
			}
		}

		public Object getValueAt(int row, int column) {
			Update u = updates.get(row);
			switch (column) {
			case 0:
				// The box shows ticked for a component chosen by the user or chosen automatically,
				// but never for an obsolete one.
				return Boolean.valueOf((u.isToInstall() || u.isToInstallAuto()) && !u.isObsolete());
			case 1:
				return u.getIcon();
			case 2:
				return u.getName();
			case 3:
				return String.valueOf(u.getVerze());
			case 4:
				// Size in kilobytes with one decimal, using the default locale's decimal
				// separator; 1536 bytes gives 1.5 kB.
				return String.format("%.1f kB", u.getSize() / 1024.0);
			case 5:
				return u.getDescription();
			default:
				// Texts are chosen in order of priority: download progress, then obsolete, then
				// required by another component. The last applies only when the component is
				// chosen automatically and not by the user; otherwise the cell is empty.
				if (u.getDownloaded() >= 0) {
					return "staženo " + percent(u) + " %";
				} else if (u.isObsolete()) {
					return "nahrazena jinou";
				} else if (u.isToInstallAuto() && !u.isToInstall()) {
					return "vyžadována jinou";
				}
				return "";
			}
		}
	}
}

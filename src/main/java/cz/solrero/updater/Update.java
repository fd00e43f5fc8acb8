package cz.solrero.updater;

import cz.solrero.application.DefaultApp;
import cz.solrero.tools.ProgressDialog;
import cz.solrero.tools.SystemUtil;
import cz.solrero.ui.CenterDialog;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SPDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Trida reprezentujici jednu aktualizovatelnou komponentu, komunikuje s tridou
 * UpdateXMLReader, ktera vytvari instance teto tridy
 */
public class Update {

	/**
	 * Jmeno komponenty, ktera bude aktualizovana
	 */
	String name;

	/**
	 * Parametr ke spusteni kontroly nebo aktualizace
	 */
	static String parametr = "";

	/**
	 * Popis komponenty
	 */
	String description;

	/**
	 * Velikost komponenty
	 */
	long size;

	/**
	 * Verze komponenty jako cele cislo (bez tecek)
	 */
	int verze;

	/**
	 * Typ komponenty (napr. postoffice, checkpsc, bundler)
	 */
	String type;

	/**
	 * Pocet bytu ktera jizjsou nahrana
	 */
	int downloaded = -1;

	/**
	 * Ikona komponenty, odvozena z typu komponenty
	 */
	Icon icon;

	/**
	 * Rika zda je komponenta urcena k instalaci
	 */
	boolean toInstall = false;

	/**
	 * Rika zda se komponenta instaluje automaticky kvuli zavislosti
	 */
	boolean toInstallAuto = false;

	/**
	 * Rika zda je komponenta jiz nainstalovana
	 */
	boolean installed = false;

	/**
	 * Rika zda je komponenta zastarala
	 */
	boolean obsolete = false;

	/**
	 * Eviduje adresu na dane komponente, deje se tak ziskanim url souboru .exe
	 * klienta pro danou komponentu
	 */
	String sourceURL;
	int requestedDependingUpdates = 0;

	int requestedSupersedingUpdates = 0;

	Object id;
	private List dependingOn = new ArrayList();
	private List replaces = new ArrayList();
	private static ProgressDialog progressDialog;

	private static boolean dontCreateUpdaterFile = false;

	/**
	 * Zoznam listeners podla pouzitia Observer navrhoveho vzoru
	 */
	Set<ChangeListener> changeListeners = new HashSet<ChangeListener>();
	static List<Update> updates = new ArrayList<Update>();
	static Map<Object, Update> updateMap = new HashMap<Object, Update>();
	static Map<Object, Update> updateVerzeMap = new HashMap<Object, Update>();

	/**
	 * Typi postovniho updatu
	 */
	public final static int TYPE_POSTOFFICE = 0;

	/**
	 * Typi check PSS updatu
	 */
	public final static int TYPE_CHECKPSC = 1;

	/**
	 * Typi adresar updatu
	 */
	public final static int TYPE_ADRESAR = 2;

	/**
	 * Typi podatelna updatu
	 */
	public final static int TYPE_PODATELNA = 3;

	/**
	 * Typi kalkulator updatu
	 */
	public final static int TYPE_KALKULATOR = 4;

	/**
	 * Typi bundler updatu
	 */
	public final static int TYPE_BUNDLER = 5;

	/**
	 * Tovarni metoda, vytvori instanci a zaregistruje ji v seznamech updatu
	 */
	public static Update create(Object id, String name, String description,
			int size, int verze, String type, List replacing,
			List dependingOn, String sourceURL) {
		Update update = new Update(id, name, description, size, verze, type,
				dependingOn, replacing, sourceURL);

		updates.add(update);
		updateMap.put(id, update);

		if (updateVerzeMap.get(type) == null) {
			updateVerzeMap.put(type, update);
		} else if (verze > updateVerzeMap.get(type).getVerze()) {
			updateVerzeMap.put(type, update);
		}
		return update;
	}

	/**
	 * Konstruktor, podle typu vytvori ikonu komponenty
	 */
	private Update(Object ident, String name, String description, int size,
			int verze, String type, List dependingOn, List replacing,
			String sourceURL) {
		ImageIcon icon = null;
		if (type != null) {
			if (type.equals("postoffice")) {
				icon = new ImageIcon(Update.class.getResource(
						"/resource/img/AAPO48.png"));
			} else if (type.equals("podatelnaEvrofin")) {
				icon = new ImageIcon(Update.class.getResource(
						"/resource/img/96_typyzasilek.png"));
			} else if (type.equals("kalkulator")) {
				icon = new ImageIcon(Update.class.getResource(
						"/resource/img/96_typyzasilek.png"));
			} else if (type.equals("checkpsc")) {
				icon = new ImageIcon(Update.class.getResource(
						"/resource/img/AACheckPSC48.png"));
			} else if (type.equals("adresar")) {
				icon = new ImageIcon(Update.class.getResource(
						"/resource/img/96_typyzasilek.png"));
			} else if (type.equals("bundler")) {
				icon = new ImageIcon(Update.class.getResource(
						"/resource/img/AABundler48.png"));
			} else if (type.equals("postmistr")) {
				icon = new ImageIcon(Update.class.getResource(
						"/resource/img/AAPostmistr48.png"));
			}
		}
		initFromParams(ident, name, description, size, verze, type, icon,
				dependingOn, replacing, sourceURL);
	}

	private void initFromParams(Object ident, String name, String description,
			int size, int verze, String type, ImageIcon icon, List dependingOn,
			List replacing, String sourceURL) {

		setName(name);
		setType(type);

		setDescription(description);

		setSize(size);
		setVerze(verze);

		setIcon(icon);
		setId(ident);
		setDependingOn(dependingOn);
		setReplacing(replacing);
		setSourceURL(sourceURL);
	}

	private void setReplacing(List replacing) {
		this.replaces = replacing;
	}

	private void setSourceURL(String url) {
		this.sourceURL = url;
	}

	private void setDependingOn(List dependingOn) {
		this.dependingOn = dependingOn;
	}

	private void setId(Object ident) {
		this.id = ident;
	}

	/**
	 * Vraca popis komponenty
	 * 
	 * @return popis komponenty
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Setuje popis komponenty
	 * 
	 * @param description
	 *            popis komponenty
	 */
	public void setDescription(String description) {
		this.description = description;
		fireUpdateChanged(false);

	}

	/**
	 * Vraci ikonu komponenty
	 * 
	 * @return ikona komponenty
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Setuje ikonu komponenty
	 * 
	 * @param icon
	 *            ikona komponenty
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
		fireUpdateChanged(false);
	}

	/**
	 * Vraci jmeno komponenty
	 * 
	 * @return jmeno komponenty
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setuje jemno komponenty
	 * 
	 * @param name
	 *            jmeno komponenty
	 */
	public void setName(String name) {
		this.name = name;
		fireUpdateChanged(false);
	}

	/**
	 * Setuje typ komponenty
	 * 
	 * @param type
	 *            typ komponenty
	 */
	public void setType(String type) {
		this.type = type;
		fireUpdateChanged(false);
	}

	/**
	 * Vraci velikost komponenty aby ji bylo mozne zobrazit pri vytvareni listu
	 * v update dialogu
	 * 
	 * @return velikost komponenty v bytech
	 */
	public long getSize() {
		return size;
	}

	/**
	 * Vraci typ komponenty
	 * 
	 * @return typ komponenty
	 */
	public String getType() {
		return type;
	}

	/**
	 * Vraci verze komponenty
	 * 
	 * @return verze komponenty jako cele cislo
	 * @see #verze
	 */
	public int getVerze() {
		return verze;
	}

	/**
	 * Setuje velikost komponenty
	 * 
	 * @param size
	 *            velikost komponenty v bytech
	 */
	public void setSize(long size) {
		this.size = size;
		fireUpdateChanged(false);
	}

	/**
	 * Setuje verzi komponenty
	 * 
	 * @param verze
	 *            komponenty
	 * @see #verze
	 */
	public void setVerze(int verze) {
		this.verze = verze;
		fireUpdateChanged(false);
	}

	/**
	 * Rika zda je komponenta unstevena k instalaci
	 * 
	 * @return je vybrana k instalaci
	 */
	public boolean isToInstall() {
		return this.toInstall;
	}

	/**
	 * Setuje komponentu jako vybranou k instalaci, ve chvili kdy je nastavena
	 * vybrana k instalaci, pak jsou vybrany k instalaci i komponenty, na
	 * kterych tato zavisi, a komponenty ktere nahrazuje jsou oznaceny jako
	 * zastarale
	 * 
	 * @param toInstall
	 *            boolean promena urcujici vybrani k instalaci
	 */
	public void setToInstall(boolean toInstall) {
		requestInstallDependencies(toInstall);
		requestNotInstallObsoletes(toInstall);
		this.toInstall = toInstall;

		fireUpdateChanged(false);

	}

	private void requestInstallDependencies(boolean toInstall) {
		if (dependingOn != null) {

			for (Object id : dependingOn) {
				Update upd = Update.findUpdate(id);
				if (upd != null) {
					upd.setToInstallAuto(toInstall);
				}
			}

		}
	}

	private void requestNotInstallObsoletes(boolean obsol) {
		if (replaces != null) {

			for (Object id : replaces) {
				Update upd = Update.findUpdate(id);
				if (upd != null)
					upd.setObsolete(obsol);
			}
		}
	}

	/**
	 * Vraci list identifikacnich cisel komponent ktery tato komponenta vyzaduje
	 * k instalaci
	 * 
	 * @return list identifikacnich cisel komponent ktery tato komponenta
	 *         vyzaduje k instalaci
	 */
	public List getDependingOn() {
		return dependingOn;
	}

	/**
	 * Prida sluchace na zmeny instance tridy
	 * 
	 * @param listener
	 *            sluchac zmen instance
	 */
	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	/**
	 * Vyvola udalost pri zmene hondot instance
	 */
	public void fireUpdateChanged(boolean downloadStarted) {

		Iterator<ChangeListener> iter = changeListeners.iterator();
		while (iter.hasNext()) {
			ChangeListener listener = iter.next();
			listener.updateChanged(new ChangeListener.UpdateEvent(this, downloadStarted));
		}

	}

	public static Update findUpdate(Object id) {

		return updateMap.get(id);

	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;

	}

	public Object getId() {
		return id;

	}

	public boolean isToInstallAuto() {
		return toInstallAuto;
	}

	public void setToInstallAuto(boolean toInstallAuto) {
		if (toInstallAuto == true) {
			this.requestedDependingUpdates++;
			this.toInstallAuto = true;
		} else {
			this.requestedDependingUpdates--;
			if (requestedDependingUpdates == 0)
				this.toInstallAuto = false;
		}

		requestInstallDependencies(toInstallAuto);
		fireUpdateChanged(false);
	}

	public boolean isObsolete() {
		return obsolete;
	}

	public void setObsolete(boolean obsolete) {
		if (obsolete == true) {
			this.requestedSupersedingUpdates++;
			this.obsolete = true;
		} else {
			this.requestedSupersedingUpdates--;
			if (requestedSupersedingUpdates == 0)
				this.obsolete = false;
		}
		this.requestNotInstallObsoletes(obsolete);
		fireUpdateChanged(false);
	}

	public int getDownloaded() {
		return downloaded;
	}

	public static void installUpdates(final UpdateDialog dialog) {
		Thread t = new Thread(new Runnable() {

			public void run() {
				try {

					UpdateSettings settings = new UpdateSettings();

					for (Update update : updates) {
						if ((update.isToInstall() || update.isToInstallAuto())
								&& !update.isInstalled() && !update.isObsolete()) {

							// Dostaneme si URL k instalaci

							URL url = update.getSourceURL();

							// Zistime filename z url (bez path)
							File f = new File(url.getFile());
							String tmp = (System.getProperty("java.io.tmpdir")
									.toLowerCase());

							// Vytvorime subor s updatom v docasnom adresari
							File exe = new File(tmp + f.getName());
							System.out.println(exe);

							// Vytvorime si URLConnection a otvorime InputStream
							// (bud smerem na Proxy alebo natvrdo)
							Proxy p = settings.getProxy();
							URLConnection con = (p != null) ? url
									.openConnection(p) : url.openConnection();

							// HTTP authentifikacia
							UpdateSettings us = new UpdateSettings();
							String login = us.getProxyName(); // name for
							// Proxy-Authorization
							String passwd = us.getProxyPasswd(); // passwd
							// for
							// Proxy-Authorization
							if (p != null && us.isAutProxy())
								con
										.setRequestProperty(
												"Proxy-Authorization",
												"Basic "
														+ Base64.getEncoder()
																.encodeToString((login
																		+ ":" + passwd)
																		.getBytes()));
							// HTTP authentifikacia

							con.connect();
							// Upresnime velkost updatu podla odpovede servera
							update.setSize(Math.max(con.getContentLength(),
									update.getSize()));

							try (InputStream input = new BufferedInputStream(con
									.getInputStream());
									OutputStream output = new BufferedOutputStream(
											new FileOutputStream(exe))) {
								byte[] buffer = new byte[1024];
								int readBytes = 0;

								// Copy Input Stream
								while ((readBytes = input.read(buffer)) >= 0) {
									update
											.setDownloaded(Math.max(update.getDownloaded(), 0)
													+ readBytes);
									output.write(buffer, 0, readBytes);
								}
								output.flush();
							}
							Process process;

							String OS = System.getProperty("os.name")
									.toLowerCase();
							if (OS.indexOf("windows 9") > -1) {
								process = Runtime.getRuntime().exec(
										exe.getAbsolutePath());
							} else {
								process = Runtime.getRuntime()
										.exec(
												new String[] { "cmd.exe",
														"/E:1900", "/C",
														exe.getAbsolutePath() },
												null, null);

							}
							// pockat az bude updatovaci exe hotove

							try {
								process.waitFor();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// Zmazem updatovaci Executable
							exe.delete();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					SPDialog
							.messageStr("Došlo k chybě při stahování aktualizace.\n\n"
									+ e.toString(), JOptionPane.ERROR_MESSAGE);
				}

				if (parametr.equalsIgnoreCase("DS")) {

					CustomDialog.show(null,
							"Vaše aplikace byla aktualizována.",
							new String[] { "Dokončit" });
					dialog.close(false);
				} else {
					dialog.close(true);
				}

			}
		});
		t.start();

	}

	public URL getSourceURL() {

		if (this.sourceURL == null) {
			return null;
		}
		try {
			return new URL(sourceURL);
		} catch (Exception e) {
			return null;
		}
	}

	public void setDownloaded(int downloaded) {
		int old = this.downloaded;

		this.downloaded = downloaded;

		if (old < 0) {
			fireUpdateChanged(true);
		} else {
			fireUpdateChanged(false);
		}
	}

	public static void main(String[] args) {

		DefaultApp.makeAppLookNice();

		progressDialog = new ProgressDialog();
		progressDialog.setTitle("Získávání informací o aktualizacích");
		progressDialog.setMinimum(0);
		progressDialog.setShowCancelButton(false);
		progressDialog.start();

		setProgressDialog(5, "Inicializace");

		if (args.length >= 1) {
			parametr = args[0];
		}
		if (parametr.equals("-nuf")) {
			dontCreateUpdaterFile = true;
			if ((args.length >= 2) && parametr.equals("-nuf")) {
				parametr = args[1];
			}
		}

		UpdateSettings settings = null;
		UpdateDialog dlg = null;

		try {
			settings = new UpdateSettings();
			dlg = new UpdateDialog();
			dlg.setStartApp(true);
			dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		} catch (Exception e) {
			stopProgressDialog();

			if (dlg == null || !dlg.isStartApp()) {
				System.err.println("Vynimka pri vytvarani nastaveni:"
						+ e.getMessage());
				CustomDialog
						.show(
								null,
								"Bohužel se nepodařilo získat nastavení potřebná pro spušténí Aktualizačního "
										+ "programu.\n Program bude ukončen.",
								new String[] { "OK" }, "Chyba");
				System.exit(0);
			}
		}

		setProgressDialog(20, "Zpracování parametrů");
		if (parametr.equals("set")) {
			stopProgressDialog();
			new UpdateSettingsDialog(dlg, true).setVisible(true);
			System.exit(0);
		} else if (parametr.equalsIgnoreCase("DS")) {
			dlg.setStartApp(false);
			dlg.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			try {

				doUpdate(settings, dlg);

			} catch (Exception e) {
				stopProgressDialog();
				e.printStackTrace();
				SPDialog.messageStr("Spojení nebylo navázáno,"
						+ " zkontrolujte nastavení.");

				new UpdateSettingsDialog(dlg, true).setVisible(true);
				// este raz sa pokusi o aktualizaciu s novym nastavenim
				try {
					UpdateSettings settings1 = new UpdateSettings();
					doUpdate(settings1, dlg);
				} catch (Exception fatal) {
					fatal.printStackTrace();
					System.exit(0);
				}

			}
		} else if (settings.isRunUpdate() || parametr.equalsIgnoreCase("now")) {
			try {

				doUpdate(settings, dlg);

			} catch (Exception e) {
				stopProgressDialog();

				e.printStackTrace();
				SPDialog.messageStr("Spojení nebylo navázáno,"
						+ " zkontrolujte nastavení.");

				new UpdateSettingsDialog(dlg, true).setVisible(true);
				// este raz sa pokusi o aktualizaciu s novym nastavenim,
				// ak sa nepodari, spusti aplikaciu
				try {
					UpdateSettings settings1 = new UpdateSettings();
					doUpdate(settings1, dlg);
				} catch (Exception fatal) {
					fatal.printStackTrace();
					String exe = settings.applicationExecutable;
					runApp(exe);
					System.exit(0);

				}
			}
		} else {
			stopProgressDialog();
			String exe = settings.applicationExecutable;
			runApp(exe);
		}
	}

	public static void doUpdate(UpdateSettings settings, UpdateDialog dlg)
			throws MalformedURLException, IOException {
		URL url = new URL(settings.getUpdaterURL());

		Proxy p = settings.getProxy();

		URLConnection con = (p != null) ? url.openConnection(p) : url
				.openConnection();
		setProgressDialog(50, "Získání připojení");

		// HTTP authentifikácia
		UpdateSettings us = new UpdateSettings();
		String login = us.getProxyName(); // name for Proxy-Authorization
		String passwd = us.getProxyPasswd(); // passwd for Proxy-Authorization
		if (p != null && us.isAutProxy())
			con.setRequestProperty("Proxy-Authorization", "Basic "
					+ Base64.getEncoder().encodeToString((login + ":" + passwd)
							.getBytes()));
		// HTTP authentifikácia

		con.connect();
		setProgressDialog(70, "Připojeno k serveru");

		UpdateXMLReader updateReader = new UpdateXMLReader(con
				.getInputStream());
		checkUnavailableUpdates(updateReader);

		List<Update> list = updateReader.getAvailableUpdates();

		if (list.isEmpty()) {
			stopProgressDialog();
			if (parametr.equalsIgnoreCase("DS")) {

				CustomDialog.show(null,
						"Žádné aktualizace nejsou dostupné.",
						new String[] { "Dokončit" });
				System.exit(0);
			}

			if (parametr.equalsIgnoreCase("now")) {
				SPDialog.messageStr("Nainstalovana verze je aktuální");
			}
			String exe = settings.applicationExecutable;
			runApp(exe);
			System.exit(0);

		}

		dlg.setUpdates(list);
		dlg.setSettings(settings);
		setProgressDialog(99, "Updater úspěšně spuštěn");
		// posledni krok progresu pred zavrenim dialogu
		progressDialog.setVal(progressDialog.getVal() + 1);
		stopProgressDialog();
		dlg.setVisible(true);
		try {

			for (Iterator iter = updateVerzeMap.keySet().iterator(); iter
					.hasNext();) {
				String key = (String) iter.next();
				if (updateVerzeMap.get(key) != null)
					// aby to bylo co nejnovejsi
					updateVerzeMap.get(key).setToInstall(true);
			}
		} catch (Exception e) {
			System.err.println("Chyba v nastaveni automaticke detekce "
					+ "nejnovejsi verze");
		}
	}

	/**
	 * Zobrazi uzivateli zpravu serveru, pokud jsou nektere komponenty
	 * nedostupne nebo je zobrazeni zpravy vynuceno
	 */
	private static void checkUnavailableUpdates(UpdateXMLReader updateReader) {

		UpdateMessage updateMessage = updateReader.getUpdateMessage();
		if (hasText(updateMessage)
				&& displayMessage(updateReader, updateMessage)) {
			showMessageDialog(updateMessage.getText(), updateMessage.getTitle());
		}
	}

	private static void showMessageDialog(String text, String title) {

		if (text == null) {
			return;
		}
		text = text.replaceAll("#\\]", ">");
		text = text.replaceAll("#\\[", "<");
		JEditorPane jep = new JEditorPane("text/html", text);
		jep.setEditable(false);
		jep.setOpaque(true);
		jep.setBackground(Color.WHITE);
		jep.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType()))
					SystemUtil.showInBrowser(e.getURL().toString());
			}
		});

		CenterDialog dialog = new CenterDialog((JFrame) null, title, true, "OK");

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(jep, BorderLayout.CENTER);

		dialog.getContentPane().add(panel, BorderLayout.CENTER);
		dialog.setVisible(true);
	}

	private static boolean displayMessage(UpdateXMLReader updateReader,
			UpdateMessage updateMessage) {

		return updateReader.getUnavailableUpdates().size() > 0
				|| updateMessage.isForced();
	}

	private static boolean hasText(UpdateMessage updateMessage) {

		return updateMessage != null && updateMessage.getText() != null
				&& updateMessage.getText().length() > 0;
	}

	public static void runApp(String exe) {
		if (!parametr.equalsIgnoreCase("now")) {
			File f = new File(exe);
			exe = f.getAbsolutePath();
			int endPath = exe.lastIndexOf('\\');
			String pathApp = exe.substring(0, endPath);
			try {
				System.out.println("Update.main(args) Going to execute: " + exe);
				String OS = System.getProperty("os.name").toLowerCase();
				if (OS.indexOf("windows 9") > -1) {
					Runtime.getRuntime().exec(
							new String[] { "command.com", "/E:1900", "/C",
									exe }, null, new File(pathApp));
				} else {
					Runtime.getRuntime().exec(exe, null, new File(pathApp));
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				System.err.println("Nepodařilo se úspěšně spustit aplikaci."
						+ ex.toString());
			}
		}
	}

	private static void setProgressDialog(int Value, String message) {
		progressDialog.setVal(Value);
		progressDialog.setNote(message);
	}

	public static boolean getDontCreateUpdaterFile() {
		return dontCreateUpdaterFile;
	}

	public static void stopProgressDialog() {
		progressDialog.stop();
	}
}

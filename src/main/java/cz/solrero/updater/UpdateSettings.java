/*
 * Loads and saves the updater's settings, kept as key=value lines in a properties file: proxy
 * address, port, login and password, on/off flags stored as "A" or "N", the update server
 * location, and the current version of each listed application. The constructor calls read, which
 * first runs initValues to set defaults and, if the file is missing, either points the static
 * FILE_NAME at a location named in config.properties or creates a template. save rewrites whatever
 * FILE_NAME points to, and getUpdaterURL builds the server query from the versions read, the
 * client id and the database version.
 */
package cz.solrero.updater;

import cz.solrero.aktkod.ACodeSpec;
import cz.solrero.aktkod.dao.AktKodService;
import cz.solrero.tools.FileParser;
import cz.solrero.ui.CustomDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateSettings {
	/**
	 * Stored in clientId when the activation code cannot be loaded; getUpdaterURL leaves the
	 * client id parameter out when it sees this value.
	 */
	private static final int NO_CLIENT_ID = -1;

	/**
	 * Application key that initValues writes to the template's applications entry when EVROFIN_EXE
	 * is found in the working directory.
	 */
	public static final String EVROFIN = "podatelnaEvrofin";

    private static final String EVROFIN_EXE = "evrofin_ne_akt.exe";
	
	/**
	 * Server bases that initValues can write to a new template: this default, unless the directory
	 * scan finds postmistr.exe or EVROFIN_EXE.
	 */
	public static final String DEFAULT_UPDATER_LOCATION = "http://updater.vendor.example/";
	
	public static final String POSTMISTR_UPDATER_LOCATION = "http://www.partner.example/updater";
	
	public static final String EVROFIN_UPDATER_LOCATION = "http://gate.vendor.example/netbox_root/update";
	
	/**
	 * Query parameter name under which getUpdaterURL sends clientId.
	 */
	private static final String CLIENT_ID_KEY = "klientId";

	// client id
	private long clientId;
	
	// proxy settings
	int proxyPort;
	String proxyAdress;
	String proxyName;
	String proxyPasswd;
	
	// server 
	private String updaterLocation = UpdateSettings.DEFAULT_UPDATER_LOCATION; 
	
	// if update is enabled	
	boolean runUpdate;
	
	// proxy authentication
	boolean autProxy;
	// if proxy is enabled
	boolean useProxy;
	
	/**
	 * Server base read from the updater.location key; it stays null when that key is absent.
	 */
	String downloadLocation;
	/**
	 * Raw applications value, a semicolon-separated list of application keys, kept only when the
	 * key is present.
	 */
	String application;
	// application executable file name
	String applicationExecutable;
	String readFile;
	// current working directory
	File dir;
	
	// application found in the current directory
	String pathApp;
	/**
	 * Application key chosen by the directory scan in initValues and written to the template's
	 * applications entry.
	 */
	String useApp;
	
	// current application versions
	HashMap<String, Integer> applicationVersions = new HashMap<String, Integer>();
	// filename properties
	static String FILE_NAME = "updater.properties";
	
	/**
	 * Value of application.current.DS.DB, sent as dbn by getUpdaterURL for the DS application.
	 */
	String DBVersionDS;
	
	/**
	 * Sets defaults and makes sure a settings file exists. Any failure while loading the
	 * activation code leaves clientId at NO_CLIENT_ID.
	 */
	private void initValues() {
		try {
			// read client number
			ACodeSpec activationCode = AktKodService.aktKodDAO().loadAppCode();
			clientId = activationCode.getUserNumber();
		}catch (Exception e) {
			clientId = NO_CLIENT_ID;
		}
		
		// init program properties
		proxyPort = 0;
		proxyAdress = "";
		
		runUpdate =true;
		useProxy= false;
		autProxy=false; // authentication the proxy 
		proxyName = "";
		proxyPasswd = " ";
		
		try {
			File f = new File(FILE_NAME);
			if (!f.exists()) {
				String configFileLocation = null;
				// When FILE_NAME is missing, config.properties may name another file under
				// updateFileLocation. If that file exists, the static FILE_NAME is repointed to it
				// for all later reads and saves, and the method returns without creating anything.
				try {
					// read config
					FileParser config = new FileParser("config.properties");
					configFileLocation = this.getValue(config.getRepository(), "updateFileLocation");
					if (configFileLocation != null) {
						f = new File(configFileLocation);
						if (f.exists()) {
							FILE_NAME = configFileLocation;
							return;
						}
					}
				}catch (Exception e) {
					
				}
				// If Update does not allow the file to be created, the progress dialog is stopped,
				// an error dialog names the missing file and the JVM exits.
				if (Update.getDontCreateUpdaterFile()) {
					Update.stopProgressDialog();
					CustomDialog.show(null, "Konfigurační soubor " + FILE_NAME + " nebyl nalezen.\n" + "Aktualizační program bude ukončen." , new String[] {"Dokončit"}, "Chyba");
					System.exit(0);
				}
				f.createNewFile();
				System.out.println("Soubor " + FILE_NAME +" byl vytvořen.");
				
				// find application
				String userdir = System.getProperty("user.dir");
				this.dir = new File(userdir);
				File[] files = this.dir.listFiles();
				if (files == null) throw new IOException("not a valid directory");
				for (int i = 0; i < files.length;i++ ) {
					if (files[i].getName().equalsIgnoreCase("bundler.exe")){
						String findApp = files[i].getName();
						this.useApp = "bundler";
						this.pathApp = findApp;
						break;
					}else if (files[i].getName().equalsIgnoreCase("postoffice.exe")){
						String findApp = files[i].getName();
						this.useApp = "postoffice";
						this.pathApp = findApp;
						break;
					}else if (files[i].getName().equalsIgnoreCase("postmistr.exe")){
					// POSTMISTR updater location
						String findApp = files[i].getName();
						this.useApp = "postmistr";
						this.pathApp = findApp;
						this.updaterLocation = UpdateSettings.POSTMISTR_UPDATER_LOCATION;
						break;
					}else if (files[i].getName().equalsIgnoreCase(UpdateSettings.EVROFIN_EXE)){
					// Evrofin updater location
						String findApp = files[i].getName();
						this.useApp = UpdateSettings.EVROFIN;
						this.pathApp = findApp;
						this.updaterLocation = UpdateSettings.EVROFIN_UPDATER_LOCATION;
						break;
					}
				}
				
				// create new template config file
				BufferedWriter cf = new BufferedWriter(new FileWriter(f));
				// write init parameters
				Map<String, String> map = new HashMap<String, String>();
				map.put("proxy.adress", this.proxyAdress);
				map.put("proxy.port", Integer.toString(this.proxyPort));
				map.put("proxy.enabled", this.useProxy? "A":"N");
				map.put("autentifikace.enabled", this.autProxy? "A":"N" );
				map.put("proxy.login",  this.proxyName);
				map.put("proxy.passwd", this.proxyPasswd);
				map.put("updater.enabled", this.runUpdate? "A":"N");
				map.put("applications", this.useApp);
				map.put("updater.location", this.updaterLocation);
				map.put("application.exe", this.pathApp);
   
				Iterator iter = map.entrySet().iterator();
                while(iter.hasNext()) {
                	 Map.Entry entry = (Map.Entry) iter.next();
                	 String toWrite = entry.getKey() + "=" +entry.getValue();
                	 cf.write(toWrite, 0, toWrite.length());
                	 cf.newLine();
                } 		
				cf.flush();
				cf.close();
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
		
	public UpdateSettings(){
		this.read();
	}
	/**
	 * read settings from file
	 * creates the config file if it doesn't exist
	 */
	public void read() {
		// Defaults are set first, so a key absent from the file keeps them. If the file still does
		// not exist, initValues runs again and read returns with the defaults.
		this.initValues();
		File f = new File(FILE_NAME);
		if (!f.exists()) {
            this.initValues();
            return;
		}
		try {
			FileParser locationFile = new FileParser(FILE_NAME);
            Map config = locationFile.getRepository();
			
            // Each setter gets null for a missing key, replacing the default set by initValues.
            this.setProxyAdress(this.getValue(config, "proxy.adress"));
			this.setProxyName(this.getValue(config, "proxy.login"));
			this.setProxyPasswd(this.getValue(config, "proxy.passwd"));
			
			 String port = this.getValue(config, "proxy.port");
			 this.setDBVersionDS(this.getValue(config, "application.current.DS.DB"));
			 
			try {
				// A missing or non-numeric port makes the Integer constructor throw
				// NumberFormatException, which is printed, and the port stays 0.
				this.proxyPort = new Integer(port).intValue();
			}catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
				
			// other settings
			this.runUpdate = "A".equals(this.getValue(config, "updater.enabled"));
			this.useProxy = "A".equals(this.getValue(config, "proxy.enabled"));
			this.autProxy = "A".equals(this.getValue(config, "autentifikace.enabled"));
						
			// download / from where can get version
			if (this.getValue(config, "updater.location") != null) this.downloadLocation = this.getValue(config, "updater.location"); 
			
			// applications
			String app = this.getValue(config, "applications");
			// Each listed key takes its version from application.current.<key>. A missing version
			// counts as 0, and a non-numeric one drops that key. Example: applications=DS;X with
			// application.current.DS=12 and no X entry gives {DS=12, X=0}.
			String[] appKeys = app == null ? new String[0] : app.split(";");
			if (appKeys == null) return;
			for (int i=0; i < appKeys.length; i++) {
				try {
					String ver = this.getValue(config, "application.current." + appKeys[i]);
					int currentVersion = 0; 
					if (ver != null) {
						currentVersion = new Integer(ver).intValue();
					}
					applicationVersions.put(appKeys[i], currentVersion);
				}catch (NumberFormatException ex) {
					ex.printStackTrace();
				}
			}
			// exe name  
			this.applicationExecutable = this.getValue(config, "application.exe");
			
			if (app != null) this.application = app;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each repository entry is a List whose element at index 2 holds the value text. Returns that
	 * string, or null when the key is absent.
	 */
	private String getValue(Map config, String key) {
		Object value = config.get(key);
		if (value == null) return null;
		return (String) ((List)config.get(key)).get(2);
	}
	
	/**
	 * The file is parsed before FileWriter reopens it, because opening truncates it. Each key
	 * found is written back in repository order: proxy and flag keys take the field values, and
	 * every other key is copied from index 2 of its entry. Any failure is rethrown as IOException.
	 */
	public void save() throws IOException {
		File f = new File(FILE_NAME);
		if (!f.exists()) f.createNewFile();
		try {
			boolean isProxyLogin = false;
			boolean isProxyPasswd = false;
			boolean isProxyAdress = false;
			boolean isProxyPort = false;
			
			FileParser locationFile;
			
			locationFile = new FileParser(FILE_NAME);
			
            Map config = locationFile.getRepository();
            
            BufferedWriter cf = new BufferedWriter(new FileWriter(f)); 
            Iterator iter = config.keySet().iterator();
            while (iter.hasNext()) {
            	
            	Object key = iter.next();
            	String toWrite;
            	if (key.equals("proxy.adress")) {
            		 toWrite = "proxy.adress=" + this.proxyAdress; 
            		 isProxyAdress = true;
            	} else if (key.equals("proxy.port")) {
            		 toWrite = "proxy.port=" + Integer.toString(this.proxyPort);
            		 isProxyPort = true;
            	} else if (key.equals("proxy.login")) {
            		 toWrite = "proxy.login=" + this.proxyName;
            		 isProxyLogin = true;
            	} else if (key.equals("proxy.passwd")){
            		 toWrite = "proxy.passwd=" + this.proxyPasswd;
            		 isProxyPasswd = true;
            	} else if (key.equals("proxy.enabled")){
           		 	toWrite = "proxy.enabled=" + (this.useProxy?"A": "N");
           	} else if(key.equals("autentifikace.enabled")){
           		 toWrite = "autentifikace.enabled=" + (this.autProxy?"A": "N");
           	}else if (key.equals("updater.enabled")){
            		 toWrite = "updater.enabled=" + (this.runUpdate?"A":"N");
            	}else {
            		toWrite = key + "=" +((ArrayList)config.get(key)).get(2);
            	}
            	
            	cf.write(toWrite, 0, toWrite.length());
            	cf.newLine();
            }
            
            
            // Only the four proxy keys are appended when the file lacked them; a null field is
            // written as the text "null".
            if (!isProxyAdress) {
            	if (this.getProxyAdress() == null) {
            		cf.write("proxy.adress=null", 0, "proxy.adress=null".length());
            	}else {
            		cf.write("proxy.adress=" + this.getProxyAdress(), 0, "proxy.adress=".length() + this.getProxyAdress().length());
            	}
            	cf.newLine();
            }
            if (!isProxyPort) {
            	cf.write("proxy.port=" + Integer.toString(this.getProxyPort()), 0, "proxy.port=".length() + Integer.toString(this.getProxyPort()).length());
           	 	cf.newLine();
            }
            if (!isProxyLogin) {
            	if (this.getProxyName() == null) {
            		cf.write("proxy.login=null", 0, "proxy.login=null".length());
            	}else {
            		cf.write("proxy.login=" + this.getProxyName(), 0, "proxy.login=".length() + this.getProxyName().length());	
            	}
           	 	cf.newLine();
            }
            if (!isProxyPasswd) {
            	if (this.getProxyPasswd() == null) {
            		cf.write("proxy.passwd=null", 0,  "proxy.passwd=null".length());
            	}else {
            		cf.write("proxy.passwd=" + this.getProxyPasswd(), 0,  "proxy.passwd=".length() + this.getProxyPasswd().length());
            	}
           	 	cf.newLine();
            }
            cf.flush();
            cf.close();
        } catch (Exception e) {
        	throw new IOException(e);
        }
	}
	
	public String getProxyAdress() {
		return this.proxyAdress;
	}
	
	public String getProxyName() {
		return this.proxyName;
	}
	
	public String getProxyPasswd() {
		return this.proxyPasswd;
	}
	
	public void setProxyAdress(String adress) {
		this.proxyAdress = adress;
	}
	public void setProxyName(String name) {
		this.proxyName = name;
	}
	public void setProxyPasswd(String passwd) {
		this.proxyPasswd = passwd;
	}
	
	public int getProxyPort() {
		return this.proxyPort;
	}
	public void setProxyPort(int port) {
		this.proxyPort = port;
	}
	
	public boolean isRunUpdate() {
		return this.runUpdate;
	}
	
	public void setRunUpdate(boolean runUpdate) {
		this.runUpdate = runUpdate;
	}
	
	public boolean isUseProxy() {
		return this.useProxy;
	}
	public boolean isAutProxy(){
		return this.autProxy;
	}
	
	
	public void setUseProxy (boolean useProxy) {
		this.useProxy = useProxy;
	}
	public void setAutProxy(boolean autProxy) {
		this.autProxy = autProxy;
	}
	
	/**
	 * Returns null when useProxy is off, or when InetSocketAddress rejects the stored values (for
	 * example a null address or a port outside 0 to 65535). Otherwise it returns an HTTP proxy.
	 */
	public Proxy getProxy() {
		if (useProxy == false) return null;
		try {
			InetSocketAddress adress = new InetSocketAddress(getProxyAdress(), getProxyPort());
			return new Proxy(Proxy.Type.HTTP, adress);
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Like getProxy, but it uses a caller-supplied address and port while still depending on the
	 * stored useProxy flag.
	 */
	public Proxy testProxy(String testAdresa, int testPort) {
		if (this.useProxy == false) return null;
		try {
			InetSocketAddress adress = new InetSocketAddress(testAdresa, testPort);
			return new Proxy(Proxy.Type.HTTP, adress);
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same as testProxy, but it depends on the passed flag instead of the stored one.
	 */
	public Proxy otestovatProxy(String testAdresa, int testPort, boolean testUseProxy) {
		if (testUseProxy == false) return null;
		try {
			InetSocketAddress adress = new InetSocketAddress(testAdresa, testPort);
			return new Proxy(Proxy.Type.HTTP, adress);
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Keys come from the version map, so their order follows HashMap iteration, and the array is
	 * empty when read recorded no applications.
	 */
	public String[] getApplications() {
		Set<String> keys = this.applicationVersions.keySet();
		return keys.toArray(new String[0]);  
	}
	
	/**
	 * Returns null for a key that read did not record.
	 */
	public Integer getCurrentVersion(Object appKey) {
		return this.applicationVersions.get(appKey);
	}
	
	public String getDownloadLocation() {
		return this.downloadLocation;
	}
	
	public String getApplicationExecutable() {
		return this.applicationExecutable;
	}
	
	/**
	 * One app parameter is added per application, followed by the client id and, for DS, the
	 * database version. Example: location L, applications {DS} at version 5, client 42 gives
	 * L?app[DS]=5&klientId=42&dbn= followed by DBVersionDS.
	 */
	public String getUpdaterURL() {
		String url = this.getDownloadLocation();
		String[] applications = this.getApplications();
		if (applications == null) {
			return null;
		}
		for (int i = 0; i < applications.length; i++) {
			if (i == 0) {
				url = url + "?";
			} else {
				url = url + "&";
			}
			url = url + "app[" + applications[i] + "]=" + getCurrentVersion(applications[i]);
			if (this.clientId != NO_CLIENT_ID) url = url + "&" + CLIENT_ID_KEY + "=" + this.clientId;
			if ("DS".equals(applications[i])) {
				url = url + "&dbn=" + this.getDBVersionDS();
			}
		}
		System.out.println("UpdateSettings.getUpdaterURL() " + url);
		return url;
	}

	public String getDBVersionDS() {
		return DBVersionDS;
	}

	public void setDBVersionDS(String dBversionDS) {
		DBVersionDS = dBversionDS;
	}

}

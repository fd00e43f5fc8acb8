package cz.solrero.tools;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Configuration: this workstation's settings from config.properties and the application-wide
 * settings from common.properties, both in the working directory. A missing file or key gives null
 * or the default.
 */
public class SPConfigure {

	private static SPConfigure config;

	private Properties local = load("config.properties");
	private Properties common = load("common.properties");

	public static synchronized SPConfigure getConfig() {
		if (config == null)
			config = new SPConfigure();
		return config;
	}

	private static Properties load(String fileName) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(fileName)) {
			p.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			// no file, no settings
		}
		return p;
	}

	public String get(String key) {
		return local.getProperty(key);
	}

	public String get(String key, String defaultValue) {
		return local.getProperty(key, defaultValue);
	}

	public String getCommon(String key) {
		return common.getProperty(key);
	}

	public String getCommon(String key, String defaultValue) {
		return common.getProperty(key, defaultValue);
	}

	/**
	 * Changes a workstation setting for this run.
	 */
	public void put(String key, String value) {
		local.setProperty(key, value);
	}
}

/*
 * Singleton whose texts load once, on the first getInstance call; every later call returns the
 * same instance.
 */
package cz.solrero.i18n;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * The application's texts from /resource/messages.properties (UTF-8). An unknown key gives the key.
 */
public class SpostI18nMessage {

	private static SpostI18nMessage instance;

	private Properties messages = new Properties();

	/**
	 * A missing or unreadable resource is printed and leaves the table empty, so each lookup
	 * returns its key.
	 */
	private SpostI18nMessage() {
		try (InputStream in = SpostI18nMessage.class.getResourceAsStream("/resource/messages.properties")) {
			messages.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized SpostI18nMessage getInstance() {
		if (instance == null)
			instance = new SpostI18nMessage();
		return instance;
	}

	public String getMessage(String key) {
		return messages.getProperty(key, key);
	}

	/**
	 * The items of a "|"-separated text.
	 */
	public String[] getItems(String key) {
		// Splits on a literal "|": "a|b|c" gives three items.
		return getMessage(key).split("\\|");
	}

	public String getMessageWithParams(String key, Object... params) {
		return MessageFormat.format(getMessage(key), params);
	}
}

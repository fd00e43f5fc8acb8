package cz.solrero.tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value settings with named sections (each section is again a Settings). Values are kept as
 * strings; getInteger and getBoolean parse them.
 */
public class Settings {

	private Map<String, String> properties = new LinkedHashMap<String, String>();
	private Map<String, Settings> sections = new LinkedHashMap<String, Settings>();

	public Map<String, String> getProperties() {
		return properties;
	}

	public Map<String, Settings> getSections() {
		return sections;
	}

	public Object get(String key) {
		return properties.get(key);
	}

	/**
	 * Stores the value as text; null removes the key.
	 */
	public void put(String key, Object value) {
		if (value == null)
			properties.remove(key);
		else
			properties.put(key, String.valueOf(value));
	}

	public void removeAll() {
		properties.clear();
		sections.clear();
	}

	public String getString(String key) {
		return properties.get(key);
	}

	public Integer getInteger(String key) {
		String value = properties.get(key);
		if (value == null || value.trim().length() == 0)
			return null;
		return Integer.valueOf(value.trim());
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(properties.get(key));
	}

	public Settings getSection(String name) {
		return sections.get(name);
	}

	public void putSection(String name, Settings section) {
		sections.put(name, section);
	}

	/**
	 * Names of the sections that start with the prefix, in the order they were put.
	 */
	public String[] getSectionNames(String prefix) {
		ArrayList<String> names = new ArrayList<String>();
		for (String name : sections.keySet()) {
			if (name.startsWith(prefix))
				names.add(name);
		}
		return names.toArray(new String[names.size()]);
	}
}

package cz.solrero.tools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a file of key=value lines. The repository maps each key to the list [key, "=", value], in
 * the order of the file; blank lines and lines starting with # are skipped.
 */
public class FileParser {

	private Map<String, ArrayList<String>> repository = new LinkedHashMap<String, ArrayList<String>>();

	public FileParser(String fileName) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				int index = line.indexOf('=');
				if (line.trim().startsWith("#") || index < 0)
					continue;
				ArrayList<String> item = new ArrayList<String>();
				item.add(line.substring(0, index).trim());
				item.add("=");
				item.add(line.substring(index + 1).trim());
				repository.put(item.get(0), item);
			}
		}
	}

	public Map<String, ArrayList<String>> getRepository() {
		return repository;
	}
}

package cz.solrero.dts.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Čte klíče registru Windows programem reg.exe.
 */
public class RegistryReader {

	/**
	 * Jména hodnot a podklíčů klíče registryPath, jak je vypíše "reg query"; výstup se čte ve
	 * znakové sadě charset.
	 */
	public static List<String> getChildrenNames(String registryPath, Charset charset) throws Exception {
		Process process = new ProcessBuilder("reg", "query", registryPath).redirectErrorStream(true).start();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = process.getInputStream()) {
			in.transferTo(bytes);
		}
		String output = new String(bytes.toByteArray(), charset);
		if (process.waitFor() != 0) {
			throw new Exception("reg query " + registryPath + ": " + output.trim());
		}
		List<String> names = new ArrayList<String>();
		for (String line : output.split("\r?\n")) {
			if (line.startsWith("    ")) {
				// hodnota: "    JMENO    REG_SZ    DATA"
				int typeStart = line.indexOf("    REG_", 4);
				if (typeStart > 4) {
					names.add(line.substring(4, typeStart));
				}
			} else if (line.toLowerCase().startsWith(registryPath.toLowerCase() + "\\")) {
				// podklíč: celá cesta
				names.add(line.substring(registryPath.length() + 1));
			}
		}
		return names;
	}
}

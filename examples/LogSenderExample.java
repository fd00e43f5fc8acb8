// Example: the application's console log with client details, and its window for sending the log to
// the helpdesk (helpdesk.url in config.properties). With the argument "prazdny" nothing is written
// to the log. Run from the project root:
//   java -cp "target/classes:target/lib/*" examples/LogSenderExample.java [prazdny]
import cz.solrero.tools.ConsoleLogger;
import cz.solrero.tools.ConsoleLoggerSender;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogSenderExample {

	public static void main(String[] args) throws Exception {
		Map<String, String> kontakty = new LinkedHashMap<>();
		kontakty.put("clientphone", "+420 601 234 567");
		kontakty.put("clientemail", "podatelna@zasilkydvorak.cz");
		File soubor = new File(System.getProperty("java.io.tmpdir"), "solrero-konzole.log");
		ConsoleLogger protokol = new ConsoleLogger(soubor, "12345678", "Zásilky Dvořák s.r.o.", kontakty, "2.4", "1187");
		if (args.length == 0) {
			System.out.println("Start aplikace, protokol v " + soubor);
			System.out.println("Načteno 12 zásilek k podání.");
			System.err.println("Chyba: PSČ 99999 neexistuje.");
		}
		new ConsoleLoggerSender(protokol).setVisible(true);
	}
}

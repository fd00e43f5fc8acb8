// Example of the shipment exports, as the library's caller uses them: a KonvertorZasilek over the
// shipments made below, the podací disketa export into a folder (first argument, default
// "target/podaci-disketa") and a small XMLPostExporter posting the same shipments to the stand-in server,
// which this example starts in-process on a free port of 127.0.0.1. A listener prints what it hears.
// Run from the project root after a build:
//   java -cp "target/classes:target/lib/*" examples/ExportExample.java [folder]
import cz.solrero.export.generalExport.*;
import cz.solrero.export.generalExport.file.XMLPostExporter;
import cz.solrero.export.podaciDisketaNovy.PodaciDisketa;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class ExportExample {

	/**
	 * Counts two finishes, one for each export. Each Tisk counts down in exportFinished, and main
	 * waits on it before stopping the server.
	 */
	static final CountDownLatch hotovo = new CountDownLatch(2);

	public static void main(String[] args) throws Exception {
		// Three shipments. The third has a null name, so PostZasilek rejects it. Only the second
		// carries cash on delivery with a payment type and a variable symbol.
		List<Zasilka> zasilky = List.of(
				zasilka("RR123456789CZ", "Jan Novák", "110 00", "Praha", "Praha 1", "Vodičkova", "12", "3", 2500.0, null, null, null),
				zasilka("RR123456790CZ", "Obchod s.r.o.", "602 00", "Brno", null, "Masarykova", "25", null, 800.0, 1250.5, "A", "2026001"),
				zasilka("RR123456801CZ", null, "301 00", "Plzeň", "Plzeň 3", "Americká", "7", "1", 1200.0, null, null, null));
		// Serves the fixed list. Its iterator and size come straight from it, and init has nothing
		// to prepare.
		KonvertorZasilek konvertor = new KonvertorZasilek() {
			public Iterator<Zasilka> iterator() { return zasilky.iterator(); }
			public int size() { return zasilky.size(); }
			public void init() { }
		};

		// The folder defaults to target/podaci-disketa. mkdirs also creates missing parent
		// folders, and its result is not checked.
		File slozka = new File(args.length > 0 ? args[0] : "target/podaci-disketa");
		slozka.mkdirs();
		PodaciDisketa disketa = new PodaciDisketa(slozka, 1, "P", "12345", "11");
		disketa.addListener(new Tisk("Podací disketa"));
		disketa.doExport(konvertor);

		// Started with port 0. The port actually bound is read back from the server address to
		// build the URL.
		com.sun.net.httpserver.HttpServer server = standin.StandInServer.start(0);
		PostZasilek post = new PostZasilek();
		post.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/post");
		post.setExportName("Odeslání zásilek");
		post.addListener(new Tisk("XML post"));
		post.doExport(konvertor);

		// Both listeners must report before going on. The empty invokeAndWait task returns only
		// after everything already queued on the event dispatch thread has run, so that work ends
		// before the server stops.
		hotovo.await();
		SwingUtilities.invokeAndWait(() -> { });
		server.stop(0);

		System.out.println("\nSoubory ve složce " + slozka + ": " + Arrays.toString(slozka.list()));
		// The file whose name ends in "0" is taken as the summary file. Its text is then read as
		// the name of the zip archive in the same folder.
		File[] souhrn = slozka.listFiles((d, n) -> n.endsWith("0"));
		System.out.println("Souhrnný soubor " + souhrn[0].getName() + " obsahuje: " + Files.readString(souhrn[0].toPath()));
		try (ZipFile zip = new ZipFile(new File(slozka, Files.readString(souhrn[0].toPath())))) {
			var entry = zip.entries().nextElement();
			System.out.println("Položka " + entry.getName() + ":");
			// The first zip entry is decoded as Cp852. Each line is printed in brackets with its
			// length, so padding and line widths can be seen.
			new String(zip.getInputStream(entry).readAllBytes(), Charset.forName("Cp852")).lines()
					.forEach(l -> System.out.println("[" + l + "] (" + l.length() + " znaků)"));
		}
		// Read from the current working directory, not from the export folder.
		System.out.println("\nOdpověď stand-inu (answerFromPostExport.xml):\n" + Files.readString(Path.of("answerFromPostExport.xml")));
	}

	/**
	 * Every shipment gets today's date, country CZ and the same phone number. Weight is passed in
	 * grams, and null arguments are stored as null.
	 */
	static Zasilka zasilka(String podaciCislo, String nazev, String psc, String obec, String castObce, String ulice,
			String cisloPopisne, String cisloOrientacni, Double hmotnostGramy, Double dobirka, String typPoukazky, String vs) {
		Zasilka z = new Zasilka();
		z.setPodaciCislo(podaciCislo);
		z.setDatum(new Date());
		z.setNazev(nazev);
		z.setPsc(psc);
		z.setKodStatu("CZ");
		z.setObec(obec);
		z.setCastObce(castObce);
		z.setUlice(ulice);
		z.setCisloPopisne(cisloPopisne);
		z.setCisloOrientacni(cisloOrientacni);
		z.setTelefon("601010101");
		z.setHmotnost(hmotnostGramy);
		z.setDobirka(dobirka);
		z.setTypPoukazky(typPoukazky);
		z.setVariabilniSymbol(vs);
		return z;
	}

	/** XML post: <podani><zasilky><zasilka poradi="n"><podaciCislo/><nazev/>...</zasilka></zasilky></podani> */
	static class PostZasilek extends XMLPostExporter {
		protected String getRootElementName() { return "podani"; }

		/**
		 * Creates <zasilky> under the root <podani> and returns it, giving the layout in the class
		 * comment.
		 */
		protected Element createZasilkyElement() {
			Element zasilky = createElement("zasilky");
			insertElementIntoElement(getRootElement(), zasilky);
			return zasilky;
		}

		/**
		 * A null or blank name throws ExportBadFormatException before any element is made. The
		 * order number becomes the poradi attribute.
		 */
		protected Element exportZasilkaToElement(Zasilka z, int poradoveCislo) throws Exception {
			if (z.getNazev() == null || z.getNazev().isBlank())
				throw new ExportBadFormatException("není zadán Název");
			Element e = createElement("zasilka");
			insertAttributeIntoElement(e, "poradi", String.valueOf(poradoveCislo));
			createTextElementIntoElement(e, "podaciCislo", z.getPodaciCislo());
			createTextElementIntoElement(e, "nazev", z.getNazev());
			createTextElementIntoElement(e, "psc", z.getPsc());
			createTextElementIntoElement(e, "obec", z.getObec());
			// String.valueOf on a Double gives text such as "2500.0"; a null weight would give
			// "null".
			createTextElementIntoElement(e, "hmotnost", String.valueOf(z.getHmotnost()));
			// A missing cash on delivery passes null, not the text "null".
			createTextElementIntoElement(e, "dobirka", z.getDobirka() == null ? null : String.valueOf(z.getDobirka()));
			return e;
		}

		protected String finishExportProcess() { return null; }

		protected List<String> initializeExport(KonvertorZasilek zasilky) { return null; }
	}

	/** Posluchač, který vypisuje, co slyší. */
	static class Tisk implements ExportListener {
		/**
		 * The export's name, put before every printed line.
		 */
		final String export;
		Tisk(String export) { this.export = export; }
		void tisk(String text) { System.out.println(export + ": " + text); }
		public void init(int countOfAll) { }
		public void show() { }
		public void exportStarted(String message) { tisk(message); }
		/**
		 * Prints the totals, then counts down the shared latch once per finished export.
		 */
		public void exportFinished(int all, int ok, int warning) {
			tisk("hotovo, zásilek " + all + ", bez varování " + ok + ", s varováním " + warning);
			hotovo.countDown();
		}
		public void exported(Zasilka z) { tisk("vyexportována " + z.getNazev()); }
		public void exported(Zasilka z, List<String> warnings) { tisk("vyexportována " + z.getNazev() + " s varováním " + warnings); }
		/**
		 * Prints the shipment's number rather than its name, because the name may be null, as in
		 * the third shipment.
		 */
		public void notExported(Zasilka z) { tisk("nevyexportována " + z.getPodaciCislo()); }
		public void notExported(Zasilka z, List<String> errors) { tisk("nevyexportována " + z.getPodaciCislo() + ": " + errors); }
		public void exportError(String errorMessage) { tisk("chyba " + errorMessage); }
		public void exportMessages(List<String> message) { tisk(String.valueOf(message)); }
	}
}

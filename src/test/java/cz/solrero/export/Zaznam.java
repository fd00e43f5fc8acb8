/*
 * Collects the export listener callbacks of one export into udalosti as short strings and lets a
 * test block until the export ends. zasilka and konvertor build the shipments and shipment sources
 * that the export tests feed in. Only exportFinished releases the latch, so pockej returns once
 * the final "konec" entry is in the list.
 */
package cz.solrero.export;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cz.solrero.export.fileExport.FileExportListener;
import cz.solrero.export.generalExport.ExportListener;
import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.Zasilka;

/** Listener for the export tests: records what it hears, in order. */
public class Zaznam implements ExportListener, FileExportListener {

	public final List<String> udalosti = new ArrayList<String>();
	/**
	 * A count of one: the first exportFinished opens it, and later calls change nothing.
	 */
	private final CountDownLatch konec = new CountDownLatch(1);

	/** Waits for exportFinished and returns the events heard. */
	public List<String> pockej() throws InterruptedException {
		// Fails after ten seconds, printing what was heard so far; returning from await also makes
		// the export thread's earlier additions visible here.
		assertTrue(konec.await(10, TimeUnit.SECONDS), "export neskoncil: " + udalosti);
		return udalosti;
	}

	public static Zasilka zasilka(String nazev, String... sluzby) {
		Zasilka z = new Zasilka();
		z.setNazev(nazev);
		// The submission number is "RR" plus the name, which the XML and file tests look for.
		z.setPodaciCislo("RR" + nazev);
		z.setPsc("110 00");
		z.setKodStatu("CZ");
		z.setObec("Praha");
		z.setCastObce("Praha 1");
		z.setUlice("Vodičkova");
		z.setCisloPopisne("12");
		z.setCisloOrientacni("3");
		z.setHmotnost(2500.0);
		// List.of makes the services list unmodifiable.
		z.setDoplnkoveSluzby(List.of(sluzby));
		return z;
	}

	public static KonvertorZasilek konvertor(Zasilka... zasilky) {
		return new KonvertorZasilek() {
			public Iterator<Zasilka> iterator() { return List.of(zasilky).iterator(); }
			public int size() { return zasilky.length; }
			public void init() { }
		};
	}

	public void init(int countOfAll) { }
	public void show() { }
	public void exportStarted(String message) { }
	public void exportFinished(int all, int ok, int warning) {
		// The entry is added before countDown, so the final "konec all/ok/warning" is always
		// present when pockej returns.
		udalosti.add("konec " + all + "/" + ok + "/" + warning);
		konec.countDown();
	}
	public void exported(Zasilka z) { udalosti.add("ok " + z.getNazev()); }
	public void exported(Zasilka z, List<String> warnings) { udalosti.add("varovani " + z.getNazev() + " " + warnings); }
	public void notExported(Zasilka z) { udalosti.add("chyba " + z.getNazev()); }
	/**
	 * With an empty name this format yields two spaces, as in "chyba  [bez nazvu]".
	 */
	public void notExported(Zasilka z, List<String> errors) { udalosti.add("chyba " + z.getNazev() + " " + errors); }
	public void exportError(String errorMessage) { udalosti.add("error " + errorMessage); }
	public void exportMessages(List<String> message) { udalosti.add("zprava " + message); }
}

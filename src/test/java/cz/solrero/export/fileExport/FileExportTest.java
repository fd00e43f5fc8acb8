/*
 * Runs FileExport.doExport through a minimal subclass that records its writer calls and each
 * shipment in out, then checks the listener events against the text written.
 */
package cz.solrero.export.fileExport;

import static cz.solrero.export.Zaznam.zasilka;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import cz.solrero.export.Zaznam;
import cz.solrero.export.generalExport.Zasilka;

class FileExportTest {

	/** Writes "[", each shipment's order and name, "|" after it, "celkem N" and "]" into out; initialize gives chyba. */
	static class Export extends FileExport {
		final StringBuilder out = new StringBuilder();
		String chyba;

		protected String initialize() { return chyba; }
		protected List<String> initializeExport(KonvertorZasilek zasilky) { return null; }
		protected FileExportWriter getWriterToExport() {
			return new FileExportWriter() {
				public void open() { out.append("["); }
				public void newLine() { out.append("|"); }
				public void close() { out.append("]"); }
			};
		}
		protected List<String> exportZasilky(Zasilka z, int poradi) throws Exception {
			// A shipment with an empty name fails with FileExportBadFormatException, which reaches
			// the listener as an error carrying this message.
			if (z.getNazev().isEmpty())
				throw new FileExportBadFormatException("bez nazvu");
			out.append(poradi).append(z.getNazev());
			// A missing street still exports the shipment, but it is reported as a warning.
			return z.getUlice() == null ? List.of("bez ulice") : null;
		}
		protected boolean zasilkaIsFiltered(Zasilka z, Map<String, Boolean> filtr) {
			// Returns true for shipments without "X"; in the test, the shipment with "X" is left
			// out of both the output and the counts.
			return !z.getDoplnkoveSluzby().contains("X");
		}
		public String getFileName() { return null; }
		protected String successful(int pocet) {
			out.append("celkem ").append(pocet);
			return null;
		}
	}

	static KonvertorZasilek konvertor(Zasilka... zasilky) {
		return new KonvertorZasilek() {
			public Iterator<Zasilka> iterator() { return List.of(zasilky).iterator(); }
			public int size() { return zasilky.length; }
			public void init() { }
		};
	}

	@Test
	void exportPresPodtridu() throws Exception {
		Export export = new Export();
		Zaznam zaznam = new Zaznam();
		export.addListener(zaznam);
		Zasilka b = zasilka("B");
		b.setUlice(null);
		// Numbering: A gets 1, the filtered F gets none, the failing empty name uses 2 and B gets
		// 3, giving "[1A|3B|celkem 2]"; "|" follows only written shipments, and successful
		// receives 2 because the warned one counts.
		export.doExport(konvertor(zasilka("A"), zasilka("F", "X"), zasilka(""), b));
		// konec 3/1/1 counts the three unfiltered shipments, one clean and one with a warning.
		assertEquals(List.of("ok A", "chyba  [bez nazvu]", "varovani B [bez ulice]", "konec 3/1/1"), zaznam.pockej());
		assertEquals("[1A|3B|celkem 2]", export.out.toString());
	}

	@Test
	void chybaInicializaceUkonciExport() throws Exception {
		Export export = new Export();
		export.chyba = "zdroj nedostupny";
		Zaznam zaznam = new Zaznam();
		export.addListener(zaznam);
		export.doExport(konvertor(zasilka("A")));
		// An error from initialize ends the export before the writer opens, so out stays empty and
		// the counts are 1/0/0.
		assertEquals(List.of("error zdroj nedostupny", "konec 1/0/0"), zaznam.pockej());
		assertTrue(export.isFinished());
		assertEquals("", export.out.toString());
	}
}

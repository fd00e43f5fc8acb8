package cz.solrero.export.fileExport;

import static cz.solrero.export.Zaznam.zasilka;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import cz.solrero.export.Zaznam;
import cz.solrero.export.generalExport.Zasilka;

class FileExportTest {

	@Test
	void exportPresPodtridu() throws Exception {
		StringBuilder out = new StringBuilder();
		FileExport export = new FileExport() {
			protected String initialize() { return null; }
			protected List<String> initializeExport(KonvertorZasilek zasilky) { return null; }
			protected FileExportWriter getWriterToExport() {
				return new FileExportWriter() {
					public void open() { out.append("["); }
					public void newLine() { out.append("|"); }
					public void close() { out.append("]"); }
				};
			}
			protected List<String> exportZasilky(Zasilka z, int poradi) throws Exception {
				if (z.getNazev().isEmpty())
					throw new FileExportBadFormatException("bez nazvu");
				out.append(poradi).append(z.getNazev());
				return z.getUlice() == null ? List.of("bez ulice") : null;
			}
			protected boolean zasilkaIsFiltered(Zasilka z, Map<String, Boolean> filtr) {
				return !z.getDoplnkoveSluzby().contains("X");
			}
			public String getFileName() { return null; }
			protected String successful(int pocet) {
				out.append("celkem ").append(pocet);
				return null;
			}
		};
		Zaznam zaznam = new Zaznam();
		export.addListener(zaznam);
		Zasilka b = zasilka("B");
		b.setUlice(null);
		List<Zasilka> zasilky = List.of(zasilka("A"), zasilka("F", "X"), zasilka(""), b);
		export.doExport(new KonvertorZasilek() {
			public Iterator<Zasilka> iterator() { return zasilky.iterator(); }
			public int size() { return zasilky.size(); }
			public void init() { }
		});
		assertEquals(List.of("ok A", "chyba  [bez nazvu]", "varovani B [bez ulice]", "konec 3/1/1"), zaznam.pockej());
		assertEquals("[1A|3B|celkem 2]", out.toString());
	}
}

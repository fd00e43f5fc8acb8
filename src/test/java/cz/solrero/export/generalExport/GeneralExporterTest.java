/*
 * Exercises the general exporters end to end: an XMLPostExporter subclass that writes to a file or
 * posts to a local HTTP server, the ServicesFilter, and an ExcelFileExporter filling a jxl
 * workbook from a template or from scratch. Each test hangs a Zaznam listener on the exporter,
 * runs doExport and waits for the final event. It then reads the produced file, the sheet or the
 * saved server answer.
 */
package cz.solrero.export.generalExport;

import static cz.solrero.export.Zaznam.konvertor;
import static cz.solrero.export.Zaznam.zasilka;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpServer;

import cz.solrero.export.Zaznam;
import cz.solrero.export.generalExport.file.ExcelFileExporter;
import cz.solrero.export.generalExport.file.XMLFileWriter;
import cz.solrero.export.generalExport.file.XMLPostExporter;
import cz.solrero.export.generalExport.file.XMLPostWriter;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.CellFormat;
import jxl.write.WritableWorkbook;
import standin.StandInServer;

class GeneralExporterTest {

	/** Posts the XML, or writes it to soubor when that is set. */
	static class XmlExport extends XMLPostExporter {
		File soubor;

		protected ExportWriter createWriterToExport() throws Exception {
			// A set soubor replaces the posting writer with an XMLFileWriter in UTF-8; otherwise
			// the superclass writer posts to the URL.
			return soubor == null ? super.createWriterToExport() : new XMLFileWriter(soubor, "UTF-8");
		}
		protected String getRootElementName() { return "podani"; }
		/**
		 * Returning the root makes each shipment element a direct child of podani.
		 */
		protected Element createZasilkyElement() { return getRootElement(); }
		protected Element exportZasilkaToElement(Zasilka z, int poradi) throws Exception {
			if (z.getNazev().isEmpty())
				throw new ExportBadFormatException("bez nazvu");
			Element e = createElement("zasilka");
			// poradi is the order number that doExport passes in, written as an attribute.
			insertAttributeIntoElement(e, "poradi", String.valueOf(poradi));
			createTextElementIntoElement(e, "podaciCislo", z.getPodaciCislo());
			return e;
		}
		protected String finishExportProcess() { return null; }
		protected List<String> initializeExport(KonvertorZasilek zasilky) { return null; }
	}

	private static String bezMezer(Path p) throws Exception {
		// Whitespace between tags is removed, so the comparison does not depend on the writer's
		// indentation.
		return Files.readString(p).replaceAll(">\\s+<", "><").strip();
	}

	@Test
	void xmlSouborBezFiltrovanychAChybnych(@TempDir Path dir) throws Exception {
		XmlExport export = new XmlExport();
		export.soubor = dir.resolve("z.xml").toFile();
		ServicesFilter filtr = new ServicesFilter();
		// false forbids code X, so shipment F, which carries it, is left out.
		filtr.addService("X", false);
		export.addFilter(filtr);
		Zaznam zaznam = new Zaznam();
		export.addListener(zaznam);
		assertTrue(export.doExport(konvertor(zasilka("A"), zasilka("F", "X"), zasilka(""), zasilka("C"))));
		// The filtered F counts neither in all nor in the numbering; the empty name fails but
		// still uses number 2, so C is written as poradi 3.
		assertEquals(List.of("ok A", "chyba  [bez nazvu]", "ok C", "konec 3/2/0"), zaznam.pockej());
		// endsWith leaves room for whatever the writer puts before the root, such as an XML
		// declaration.
		assertTrue(bezMezer(export.soubor.toPath()).endsWith("<podani><zasilka poradi=\"1\"><podaciCislo>RRA</podaciCislo></zasilka>"
				+ "<zasilka poradi=\"3\"><podaciCislo>RRC</podaciCislo></zasilka></podani>"));
		// The same exporter can run again; with only a failing shipment, doExport returns false.
		assertFalse(export.doExport(konvertor(zasilka(""))));
	}

	@Test
	void chybaInicializaceUkonciExport(@TempDir Path dir) throws Exception {
		XmlExport export = new XmlExport() {
			protected String initialize() { return "zdroj nedostupny"; }
		};
		export.soubor = dir.resolve("z.xml").toFile();
		Zaznam zaznam = new Zaznam();
		export.addListener(zaznam);
		// An error from initialize makes doExport return false, yet it still reports konec 1/0/0
		// and finishes.
		assertFalse(export.doExport(konvertor(zasilka("A"))));
		assertEquals(List.of("error zdroj nedostupny", "konec 1/0/0"), zaznam.pockej());
		assertTrue(export.isFinished());
	}

	@Test
	void servicesFilterPovoleneAZakazaneKody() {
		ServicesFilter filtr = new ServicesFilter();
		filtr.addService("D", true);
		filtr.addService("X", false);
		// The code marked true, D, must be present and the one marked false, X, absent; other
		// codes such as Y are ignored.
		assertTrue(filtr.accept(zasilka("a", "D", "Y")));
		assertFalse(filtr.accept(zasilka("a")));
		assertFalse(filtr.accept(zasilka("a", "D", "X")));
	}

	/** Writes each shipment's order and name into row 4 + order of sheet 0: into the template, or a new workbook without one. */
	static ExcelFileExporter excel(File sablona) {
		return new ExcelFileExporter() {
			protected File getTemplate() { return sablona; }
			public String getFileName() { return null; }
			protected String initialize() { return null; }
			protected List<String> initializeExport(KonvertorZasilek zasilky) { return null; }
			protected List<String> exportZasilky(Zasilka z, int poradi) throws Exception {
				// createCell takes the sheet, column and row, so shipment 2 lands in row 6,
				// matching getCell(column, row) in the tests below.
				createCell(0, 0, 4 + poradi, (double) poradi, format(0));
				createCell(0, 2, 4 + poradi, z.getNazev(), format(2));
				return null;
			}
			CellFormat format(int column) {
				// With a template, each column copies the cell format from row 4 of sheet 0;
				// without one, the workbook's normal style is used.
				return sablona == null ? WritableWorkbook.NORMAL_STYLE : getCellFormat(0, column, 4);
			}
			protected String successful(int pocet) {
				// The summary goes into column 0, row 2, once all shipments are written.
				write(0, 0, 2, "Odesílatel: " + pocet + " zásilky");
				return null;
			}
		};
	}

	@Test
	void excelVyplniSablonu(@TempDir Path dir) throws Exception {
		ExcelFileExporter excel = excel(new File("src/resource/epa.xls"));
		excel.setOutputFile(dir.resolve("epa.xls").toFile());
		Zaznam zaznam = new Zaznam();
		excel.addListener(zaznam);
		excel.doExport(konvertor(zasilka("A"), zasilka("B")));
		zaznam.pockej();
		Sheet list = Workbook.getWorkbook(excel.getOutputFile()).getSheet(0);
		assertEquals("Odesílatel: 2 zásilky", list.getCell(0, 2).getContents());
		// The template's own heading in row 4 survives; only the given cells are written.
		assertEquals("Název", list.getCell(2, 4).getContents());
		assertEquals("2", list.getCell(0, 6).getContents());
		assertEquals("B", list.getCell(2, 6).getContents());
	}

	@Test
	void excelBezSablony(@TempDir Path dir) throws Exception {
		ExcelFileExporter excel = excel(null);
		excel.setOutputFile(dir.resolve("novy.xls").toFile());
		Zaznam zaznam = new Zaznam();
		excel.addListener(zaznam);
		excel.doExport(konvertor(zasilka("A"), zasilka("B"), zasilka("C")));
		assertEquals(List.of("ok A", "ok B", "ok C", "konec 3/3/0"), zaznam.pockej());
		Sheet list = Workbook.getWorkbook(excel.getOutputFile()).getSheet(0);
		// Without a template a new workbook is made, and the third shipment lands in row 7.
		assertEquals("3", list.getCell(0, 7).getContents());
		assertEquals("C", list.getCell(2, 7).getContents());
	}

	@Test
	void xmlPostNaStandIn() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the URL.
		HttpServer server = StandInServer.start(0);
		Path odpoved = Path.of(XMLPostWriter.FILE_WITH_POST_ANSWER_PATH);
		try {
			XmlExport post = new XmlExport();
			post.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/post");
			Zaznam zaznam = new Zaznam();
			post.addListener(zaznam);
			assertTrue(post.doExport(konvertor(zasilka("A"), zasilka("B"))));
			// Index 2 is the final event, after the two "ok" entries.
			assertEquals("konec 2/2/0", zaznam.pockej().get(2));
			// The server answer is saved to FILE_WITH_POST_ANSWER_PATH; here it confirms the root
			// name, the count and each submission number.
			assertTrue(bezMezer(odpoved).endsWith("<potvrzeni koren=\"podani\" pocet=\"2\">"
					+ "<zasilka poradi=\"1\" stav=\"prijata\"><podaciCislo>RRA</podaciCislo></zasilka>"
					+ "<zasilka poradi=\"2\" stav=\"prijata\"><podaciCislo>RRB</podaciCislo></zasilka></potvrzeni>"));

			// Deleting the answer first lets the later check prove that a failed post writes none.
			Files.delete(odpoved);
			XmlExport naChybnouAdresu = new XmlExport();
			naChybnouAdresu.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/neni");
			Zaznam chyba = new Zaznam();
			naChybnouAdresu.addListener(chyba);
			assertFalse(naChybnouAdresu.doExport(konvertor(zasilka("A"))));
			// The shipment was already counted ok before the server's 404 came back, so the counts
			// stay 1/1/0 while doExport returns false.
			assertEquals(List.of("ok A", "error Server odpověděl chybou: HTTP/1.1 404 Not Found", "konec 1/1/0"), chyba.pockej());
			assertFalse(Files.exists(odpoved));
		} finally {
			server.stop(0);
			Files.deleteIfExists(odpoved);
		}
	}
}

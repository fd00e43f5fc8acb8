/*
 * Checks PodaciDisketa, which validates each shipment and writes it as a fixed-width Cp852 line
 * into a zip, together with a summary file naming that zip. It returns warnings for missing
 * optional fields. radek and odmitne call exportZasilky directly for one shipment, while the other
 * tests run doExport into a temporary directory.
 */
package cz.solrero.export.podaciDisketaNovy;

import static cz.solrero.export.Zaznam.konvertor;
import static cz.solrero.export.Zaznam.zasilka;
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cz.solrero.export.Zaznam;
import cz.solrero.export.generalExport.ExportBadFormatException;
import cz.solrero.export.generalExport.Zasilka;

class PodaciDisketaTest {

	private final PodaciDisketa disketa = new PodaciDisketa(new File("."), 1, "P", "12345", "11");

	private String radek(Zasilka z) throws Exception {
		StringWriter w = new StringWriter();
		BufferedWriter b = new BufferedWriter(w);
		// The flush is needed, as the text may otherwise still sit in the BufferedWriter's buffer
		// rather than in the StringWriter.
		disketa.exportZasilky(z, b);
		b.flush();
		return w.toString();
	}

	private void odmitne(String zprava, Consumer<Zasilka> zmena) {
		// Starts from a valid shipment, so only the given change can cause the rejection.
		Zasilka z = zasilka("A");
		zmena.accept(z);
		assertEquals(zprava, assertThrows(ExportBadFormatException.class, () -> radek(z)).getMessage());
	}

	@Test
	void souhrnnySouborAZip(@TempDir File dir) throws Exception {
		PodaciDisketa d = new PodaciDisketa(dir, 2, "P", "12345", "11");
		Zaznam zaznam = new Zaznam();
		d.addListener(zaznam);
		Zasilka dlouhaUlice = zasilka("C");
		dlouhaUlice.setUlice("Nábřeží Kapitána Jaroše a Ludvíka Svobody 1");
		// C's street is longer than 40 characters; both C and the empty name fail, and konec 4/2/0
		// counts the failing shipments in all.
		d.doExport(konvertor(zasilka("A"), zasilka(""), dlouhaUlice, zasilka("B")));
		assertEquals(List.of("ok A", "chyba  [není zadán Název]", "chyba C [\"Nábřeží Kapitána Jaroše a Ludvíka Svobody 1\" je delší než 40 znaků]",
				"ok B", "konec 4/2/0"), zaznam.pockej());
		// The names combine the constructor values 2, "12345" and "11"; the .110 file holds only
		// the zip's name.
		assertEquals("KP212345.111", Files.readString(new File(dir, "KP212345.110").toPath()));
		try (ZipFile zip = new ZipFile(new File(dir, "KP212345.111"))) {
			// The entry is decoded as Cp852; each line is 399 characters, and the second starts
			// with the submission number RRB followed by a space.
			List<String> radky = new String(zip.getInputStream(zip.getEntry("KP212345.t11")).readAllBytes(), "Cp852").lines().toList();
			assertEquals(2, radky.size());
			assertEquals(399, radky.get(0).length());
			assertEquals(399, radky.get(1).length());
			assertTrue(radky.get(1).startsWith("RRB "));
		}
	}

	@Test
	void zipNelzeVytvorit(@TempDir File dir) {
		// A directory where the zip should go makes doExport throw IOException to the caller.
		new File(dir, "KP212345.111").mkdir();
		PodaciDisketa d = new PodaciDisketa(dir, 2, "P", "12345", "11");
		assertThrows(IOException.class, () -> d.doExport(konvertor(zasilka("A"))));
	}

	@Test
	void odmitnuti() {
		// A blank name counts as missing.
		odmitne("není zadán Název", z -> z.setNazev(" "));
		odmitne("není zadáno PSČ", z -> z.setPsc(null));
		// Four digits fail the five-character check while the default "110 00" passes, so its
		// space does not count.
		odmitne("PSČ nemá požadovanou délku 5 znaků", z -> z.setPsc("1100"));
		odmitne("není zadána Obec", z -> z.setObec(null));
		odmitne("není zadána Hmotnost", z -> z.setHmotnost(0.0));
		// A cash-on-delivery amount needs a valid voucher type as well as a variable symbol.
		odmitne("není správně zadán typ dobírkové poukázky", z -> {
			z.setDobirka(100.0);
			z.setTypPoukazky("X");
			z.setVariabilniSymbol("1");
		});
		odmitne("není zadán vyriabilní symbol dobírkové poukázky", z -> {
			z.setDobirka(100.0);
			z.setTypPoukazky("A");
		});
	}

	@Test
	void varovaniAZahranicniBezPsc() throws Exception {
		Zasilka z = zasilka("A");
		z.setCastObce(null);
		z.setUlice(" ");
		z.setCisloPopisne(null);
		z.setCisloOrientacni(null);
		z.setPsc(null);
		// A foreign shipment without a postal code is accepted; the missing address parts come
		// back as four warnings in this order.
		z.setKodStatu("SK");
		assertEquals(List.of("není zadána Část obce", "není zadána Ulice", "není zadáno Číslo popisné", "není zadáno Číslo orientační"),
				disketa.exportZasilky(z, new BufferedWriter(new StringWriter())));
	}

	@Test
	void variabilniSymbolSDobirkouABez() throws Exception {
		Zasilka z = zasilka("A");
		z.setVariabilniSymbol("123");
		String bez = radek(z);
		// Without cash on delivery, the 18 characters from 280 are " 2.500" followed by 12 blanks,
		// and the variable symbol sits zero-padded in the last ten characters.
		assertEquals(" 2.500" + " ".repeat(12), bez.substring(280, 298));
		assertEquals(" ".repeat(10), bez.substring(352, 362));
		assertEquals("0000000123", bez.substring(389));
		z.setDobirka(1250.5);
		z.setTypPoukazky("PS");
		String s = radek(z);
		// With 1250.5 and type PS, the amount fills those 12 places right-aligned as "1250.50",
		// and the symbol moves to 352–362, leaving the end blank.
		assertEquals("     1250.50", s.substring(286, 298));
		assertEquals("0000000123", s.substring(352, 362));
		assertEquals(" ".repeat(10), s.substring(389));
	}
}

/*
 * JUnit 5 tests of Adresa: splitting street text into a name and house numbers, copying, validity
 * and rating, and the status icon. The adresa helper builds an address in a fixed city and postal
 * code with only the street text varying.
 */
package cz.solrero.check;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AdresaTest {

	private static Adresa adresa(String ulice) {
		Adresa a = new Adresa();
		a.setUlice(ulice);
		a.setMesto("Praha");
		a.setPsc("110 00");
		return a;
	}

	/**
	 * "Dlouhá 12/3" splits into the street name, cislo popisne 12 (before the slash) and cislo
	 * orientacni 3. Field 10 holds the location id as an Integer, and a clone gives an equal field
	 * array.
	 */
	@Test
	void rozdeliUliciZkopirujeAOvéříPlatnost() throws Exception {
		Adresa a = adresa("Dlouhá 12/3");
		a.setLocationId(7);
		assertEquals("Dlouhá", a.getUlice());
		assertEquals("12", a.getCisloPopisne());
		assertEquals("3", a.getCisloOrientacni());
		assertTrue(a.isValid());

		Adresa kopie = (Adresa) a.clone();
		assertArrayEquals(a.getAsArray(), kopie.getAsArray());
		assertEquals(Integer.valueOf(7), kopie.getField(10));
		assertEquals(Integer.class, a.getFieldType(10));
		assertEquals(a.getAsArray().length, a.getAsArrayList().size());
	}

	@Test
	void vzoryUlice() {
		// parseUlice returns the trimmed name, then the number after the slash (or the only
		// number), then the number before the slash or null. For example, "Na Kopci 2a/4b" gives
		// 4b then 2a. Blank text gives its trimmed form with two nulls, and null gives null.
		assertArrayEquals(new String[] { "Na Kopci", "4b", "2a" }, Adresa.parseUlice("Na Kopci 2a/4b"));
		assertArrayEquals(new String[] { "Krátká", "3a", "2" }, Adresa.parseUlice("Krátká 2/3a"));
		assertArrayEquals(new String[] { "Dlouhá", "3", "2a" }, Adresa.parseUlice("Dlouhá 2a/3"));
		assertArrayEquals(new String[] { "Lipová", "5", null }, Adresa.parseUlice("Lipová 5"));
		assertArrayEquals(new String[] { "Lipová", "5b", null }, Adresa.parseUlice("Lipová 5b"));
		assertArrayEquals(new String[] { "Náměstí", null, null }, Adresa.parseUlice(" Náměstí "));
		assertArrayEquals(new String[] { "", null, null }, Adresa.parseUlice(""));
		assertNull(Adresa.parseUlice(null));
	}

	@Test
	void platnostARating() {
		// A street without a number is invalid, and setRating(1) then reads back 0.98. A cislo
		// popisne alone makes the address valid with rating 1. Whitespace-only street and cislo
		// orientacni are invalid.
		Adresa bezCisla = adresa("Náměstí");
		assertFalse(bezCisla.isValid());
		bezCisla.setRating(1);
		assertEquals(0.98, bezCisla.getRating(), 1e-9);
		Adresa jenPopisne = adresa(null);
		jenPopisne.setCisloPopisne("15");
		assertTrue(jenPopisne.isValid());
		jenPopisne.setRating(1);
		assertEquals(1, jenPopisne.getRating(), 1e-9);
		Adresa prazdna = adresa("   ");
		prazdna.setCisloOrientacni(" ");
		assertFalse(prazdna.isValid());
	}

	@Test
	void ikonaStavuSleduje() {
		// Field 0 is the status icon, whose path ends in adresa_ok.png or adresa_chyba.png after
		// the matching setStatus.
		Adresa a = adresa("Lipová 5");
		a.setStatus(Adresa.STATUS_TEST_OK);
		assertTrue(a.getField(0).toString().endsWith("adresa_ok.png"));
		a.setStatus(Adresa.STATUS_TEST_FAIL);
		assertTrue(a.getField(0).toString().endsWith("adresa_chyba.png"));
	}
}

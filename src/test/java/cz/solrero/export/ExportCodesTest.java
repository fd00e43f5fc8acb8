/*
 * Checks the static conversions of ElektronickyPodaciArchSluzbyAPI and the field helpers of
 * ExportAPI: service lists turned into "+"-joined code strings, cash-on-delivery and shipment-type
 * codes, fixed-width padding, date formatting, postal code checks and phone normalisation. Each
 * assertion is a direct call with no shared state.
 */
package cz.solrero.export;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import cz.solrero.export.epa.ElektronickyPodaciArchSluzbyAPI;
import cz.solrero.export.generalExport.ExportAPI;

class ExportCodesTest {

	private static String sluzby(Double cena, String typ, String... kody) {
		return ElektronickyPodaciArchSluzbyAPI.convertSluzbyToStringOfCodes(Arrays.asList(kody), cena, typ);
	}

	@Test
	void kodySluzebEpa() {
		// A service list becomes one string of codes joined by "+", with the price passed
		// alongside.
		assertEquals("34+7+32", sluzby(500.0, null, "38C", "01EMSBO", "03Z"));
		assertEquals("33", sluzby(null, null, "08EMS", "03EMSBO"));
		// An unknown code such as "neznamy" is dropped rather than failing.
		assertEquals("3", sluzby(0.05, null, "03Z", "neznamy"));
		assertEquals("12+27+78", sluzby(null, null, "11EMSBO", "10Z", "20C", "47C", "52SMSBO", "52EMBO"));
		// The same three codes give 11+26+76 on their own but 12+27+78 with the extra codes of the
		// line above, so a code depends on the whole list, not on each entry alone.
		assertEquals("11+26+76", sluzby(null, null, "11EMSBO", "47C", "52SMSBO"));
		// An empty list can still yield a code from the type alone: "Dops" gives "1K".
		assertEquals("1K", sluzby(null, "Dops"));
		assertNull(sluzby(null, "DoZS", "D1"));
		assertEquals("1", ElektronickyPodaciArchSluzbyAPI.convertSluzbyToStringOfCodes("01EMSBO", null, null));
	}

	@Test
	void dobirkaATypy() {
		assertEquals("4", ElektronickyPodaciArchSluzbyAPI.convertDobirkoveSluzby(100.0, "P"));
		assertEquals("41", ElektronickyPodaciArchSluzbyAPI.convertDobirkoveSluzby(100.0, "E"));
		// A zero amount, or an unknown type X, gives no cash-on-delivery code.
		assertNull(ElektronickyPodaciArchSluzbyAPI.convertDobirkoveSluzby(0.0, "A"));
		assertNull(ElektronickyPodaciArchSluzbyAPI.convertDobirkoveSluzby(100.0, "X"));
		assertEquals("50", ElektronickyPodaciArchSluzbyAPI.convertTypToStringCode("Dops", "CZ", null));
		// The type code depends on the country, 50 for CZ and 53 for SK, and the services list can
		// change it again, here to 56.
		assertEquals("53", ElektronickyPodaciArchSluzbyAPI.convertTypToStringCode("Dops", "SK", null));
		assertEquals("56", ElektronickyPodaciArchSluzbyAPI.convertTypToStringCode("Dops", "SK", Arrays.asList("57C", "56C")));
		assertNull(ElektronickyPodaciArchSluzbyAPI.convertTypToStringCode("CPS", "CZ", null));
		assertTrue(Arrays.asList(ElektronickyPodaciArchSluzbyAPI.getKodyVsechTypuZasilek()).contains("CPS"));
	}

	@Test
	void normalizeZarovnaniAChyby() {
		assertEquals("ab   ", ExportAPI.normalize("ab", 5, ExportAPI.ZAROVNANI_VLEVO));
		assertEquals("000ab", ExportAPI.normalize("ab", 5, "0", ExportAPI.ZAROVNANI_VPRAVO));
		assertEquals("   ", ExportAPI.normalize(null, 3, ExportAPI.ZAROVNANI_VLEVO));
		// With mode 7 a value of exact length is returned and a shorter one gives null; mode 0
		// throws when the value is too long or the width is 0.
		assertEquals("abc", ExportAPI.normalize("abc", 3, 7));
		assertNull(ExportAPI.normalize("ab", 3, 7));
		assertThrows(IllegalArgumentException.class, () -> ExportAPI.normalize("abcd", 3, 0));
		assertThrows(IllegalArgumentException.class, () -> ExportAPI.normalize("", 0, 0));
		// A fill of more than one character is refused.
		assertThrows(IllegalArgumentException.class, () -> ExportAPI.normalize("a", 3, "--", 0));
	}

	@Test
	void datumPscTelefon() {
		// Months count from zero, so 2 is March, printed as 20240305.
		assertEquals("20240305", ExportAPI.printDatumPodani(new GregorianCalendar(2024, 2, 5).getTime()));
		// checkPsc returns null for a valid code, here "110 00" with its space, and something
		// non-null for the four-digit one.
		assertNull(ExportAPI.checkPsc("110 00"));
		assertNotNull(ExportAPI.checkPsc("1100"));
		// A nine-digit number gets +421 for "sk" in either case and +420 for a blank country; a
		// number already starting 420 keeps it even with SK; a too-short or null number gives
		// null.
		assertEquals("+421601010101", ExportAPI.checkPhoneNumber("601010101", "sk"));
		assertEquals("+420601010101", ExportAPI.checkPhoneNumber("601010101", " "));
		assertEquals("+420601010101", ExportAPI.checkPhoneNumber("420601010101", "SK"));
		assertEquals("+420601010101", ExportAPI.checkPhoneNumber("+420601010101", null));
		assertNull(ExportAPI.checkPhoneNumber("60101", "CZ"));
		assertNull(ExportAPI.checkPhoneNumber(null, "CZ"));
	}
}

package cz.solrero.export.epa;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tato trida poskytuje metody, ktere prevadi kody sluzeb a typu zasilek na kody
 * dle smernice elektronickych podacich archu.
 */
public class ElektronickyPodaciArchSluzbyAPI {

	/**
	 * Keys with a null value are known codes that add nothing to the result, because addString
	 * skips null. Removing such a key would not change the output either, since unknown codes are
	 * also skipped.
	 */
	private static Map<String, String> sluzby = new HashMap<String, String>();
	private static Map<String, String> typy = new HashMap<String, String>();

	static {
		sluzby.put("01EMSBO", "1");
		sluzby.put("01EMSDR", "1");
		sluzby.put("03EMSBO", "3");
		sluzby.put("03Z", "3");
		sluzby.put("03EMSDR", "3");
		sluzby.put("37C", "6");
		sluzby.put("08EMS", "8");
		sluzby.put("08Z", "8");
		sluzby.put("08EMSDR", "8");
		sluzby.put("50cons", "11");
		sluzby.put("51cons", "11");
		sluzby.put("40C", "12");
		sluzby.put("46C", "16");
		sluzby.put("20C", "20");
		sluzby.put("21C", "21");
		sluzby.put("22C", "22");
		sluzby.put("38C", "34");
		sluzby.put("38CE", "46");
		sluzby.put("38CSE", "45");
		sluzby.put("52SMSBO", "76");
		sluzby.put("52EMBO", "77");
		sluzby.put("47C", "26");
		sluzby.put("30C", "30");

		sluzby.put("41C", "37");
		sluzby.put("42C", "38");
		sluzby.put("16C", "16");

		// Types mapped to null are still listed by getKodyVsechTypuZasilek, but
		// convertTypToStringCode returns null for them.
		typy.put("Dops", "50");
		typy.put("DoZS", "51");
		typy.put("CPS", null);
		typy.put("DopB", null);
		typy.put("DTP_Ekon", "55");
		typy.put("DTP_Prior", "55");
		typy.put("DOZE", "53");
		typy.put("DOZP", "53");
		typy.put("CPP", null);
		typy.put("CPE", null);
		typy.put("Consign", "71");

		sluzby.put("68C", "68");
		sluzby.put("69C", "69");
		sluzby.put("11EMSBO", "11");
		sluzby.put("10Z", "10");
		sluzby.put("30Z", "30");
		sluzby.put("D1", null);
		sluzby.put("45Z", "43");

		sluzby.put("BODR", null);
		sluzby.put("BODRDV", null);
		sluzby.put("BODE", null);
		sluzby.put("BONP", null);

		sluzby.put("BONPNV", null);
		sluzby.put("NADROZM", null);
		sluzby.put("BONV", null);
		sluzby.put("EMS", null);
		sluzby.put("CB", null);
		sluzby.put("Obba", null);

		sluzby.put("CBE", null);
		sluzby.put("CBP", null);
		sluzby.put("EMSZ", null);
		sluzby.put("BOC", null);
		sluzby.put("SB_Ekon", null);
		sluzby.put("SB_Prior", null);
	}

	/** Vraci {@link String} s kody sluzeb oddelenymi znakem '+'.
	 * 
	 * @param code
	 *            - {@link String} s kodem sluzby
	 * @param udanaCena
	 * @param typZasilky
	 * @return {@link String} s kody sluzeb nebo null */
	public static String convertSluzbyToStringOfCodes(String code, Double udanaCena, String typZasilky) {
		// Wraps the single code in a one-element list. A null code then simply matches no key and
		// is skipped.
		return convertSluzbyToStringOfCodes(Arrays.asList(new String[] { code }), udanaCena, typZasilky);
	}

	/** Vraci {@link String} s kody sluzeb oddelenymi znakem '+'.
	 * 
	 * @param codes
	 *            - {@link List} s kody sluzeb
	 * @param udanaCena
	 * @param typZasilky
	 * @return {@link String} s kody sluzeb nebo null */
	public static String convertSluzbyToStringOfCodes(List<String> codes, Double udanaCena, String typZasilky) {
		String result = "";
		// These flags hold services that combine into one code when they occur together, so they
		// are collected first and emitted after the loop.
		boolean doVlastnichRukou = false, dodejka = false, doVlastnichRukouVyhradne = false,
				avizoOdesilateliSMS = false, avizoOdesilateliEmail = false, krehce = false, neskladne = false,
				neukladat = false, neodesilat = false, d1 = false;
		for (String code : codes) {
			// Unknown codes are ignored rather than rejected, and a duplicate code only sets the
			// same flag again.
			if (!sluzby.containsKey(code)) {
				continue;
			}
			if (code.equals("01EMSBO")) {
				doVlastnichRukou = true;
			} else if (code.equals("03EMSBO") || code.equals("03Z")) {
				dodejka = true;
			} else if (code.equals("08EMS") || code.equals("08EMSDR")) {
				doVlastnichRukouVyhradne = true;
			} else if (code.equals("52SMSBO")) {
				avizoOdesilateliSMS = true;
			} else if (code.equals("52EMBO")) {
				avizoOdesilateliEmail = true;
			} else if (code.equals("11EMSBO")) {
				krehce = true;
			} else if (code.equals("10Z")) {
				neskladne = true;
			} else if (code.equals("20C")) {
				neukladat = true;
			} else if (code.equals("47C")) {
				neodesilat = true;
			} else if (code.equals("D1")) {
				d1 = true;
			} else {
				// Codes without a flag are appended in input order, so the start of the result
				// follows the order of the list.
				result = addString(result, sluzby.get(code));
			}
		}
		// Values at or below 0.1 count as no declared value, so 0.05 adds nothing and 0.2 adds
		// "7".
		if (udanaCena != null && udanaCena > 0.1) {
			result = addString(result, "7");
		}
		// Delivery receipt together with personal delivery gives "32" instead of "3+1". If both
		// 01EMSBO and 08EMS are present with a receipt, both "32" and "33" are added.
		if (doVlastnichRukou && dodejka) {
			result = addString(result, "32");
		}
		if (doVlastnichRukouVyhradne && dodejka) {
			result = addString(result, "33");
		}
		// The receipt alone is emitted only when neither delivery flag absorbed it.
		if (dodejka && !doVlastnichRukou && !doVlastnichRukouVyhradne) {
			result = addString(result, sluzby.get("03EMSBO"));
		}
		if (!dodejka && doVlastnichRukou) {
			result = addString(result, sluzby.get("01EMSBO"));
		}
		if (!dodejka && doVlastnichRukouVyhradne) {
			result = addString(result, sluzby.get("08EMS"));
		}

		// For example, 11EMSBO plus 10Z gives "12", while either one alone gives its own mapped
		// code.
		if (krehce && neskladne) {
			result = addString(result, "12");
		} else if (neskladne) {
			result = addString(result, sluzby.get("10Z"));
		} else if (krehce) {
			result = addString(result, sluzby.get("11EMSBO"));
		}

		if (neukladat && neodesilat) {
			result = addString(result, "27");
		} else if (neodesilat) {
			result = addString(result, sluzby.get("47C"));
		} else if (neukladat) {
			result = addString(result, sluzby.get("20C"));
		}

		if (avizoOdesilateliSMS && avizoOdesilateliEmail) {
			result = addString(result, "78");
		} else if (avizoOdesilateliSMS) {
			result = addString(result, sluzby.get("52SMSBO"));
		} else if (avizoOdesilateliEmail) {
			result = addString(result, sluzby.get("52EMBO"));
		}

		// "1K" is added for these types unless D1 was among the codes. D1 itself contributes
		// nothing because its value is null.
		if ("Dops".equals(typZasilky) || "DoZS".equals(typZasilky)) {
			if (!d1) {
				result = addString(result, "1K");
			}
		}

		// A blank result becomes null, so callers never get an empty string.
		if (isEmpty(result)) {
			return null;
		} else {
			return result;
		}

	}

	/** Vraci {@link String} s kodem dobirkove sluzby podle typu poukazky.
	 * 
	 * @param dobirka
	 *            - castka dobirky
	 * @param poukazka
	 *            - {@link String} s typem poukazky
	 * @return {@link String} s kodem dobirkove sluzby nebo null */
	public static String convertDobirkoveSluzby(Double dobirka, String poukazka) {
		String result = "";

		// No code is produced without a positive amount. Unknown voucher types also give null.
		if (dobirka != null && dobirka > 0 && poukazka != null) {
			if ("A".equals(poukazka) || "P".equals(poukazka)) {
				result += "4";
			} else if ("C".equals(poukazka)) {
				result += "5";
			} else if ("PS".equals(poukazka)) {
				result += "2";
			} else if ("E".equals(poukazka)) {
				result += "41";
			}
		}

		if (isEmpty(result)) {
			return null;
		} else {
			return result;
		}

	}

	/** Vraci {@link String} s kodem typu zasilky podle konvertovaci tabulky.
	 * 
	 * @param typKod
	 *            - {@link String} s kodem typu zasilky
	 * @param kodZeme
	 *            - {@link String} s kodem prijimajici zeme
	 * @param kodySluzeb
	 *            - {@link List} s {@link String} kody sluzeb
	 * @return {@link String} s kodem typu */
	public static String convertTypToStringCode(String typKod, String kodZeme, List<String> kodySluzeb) {
		String typSluzba = null;
		// 56C and 57C override the shipment type, and 56C wins if both are present.
		if (kodySluzeb != null && kodySluzeb.contains("56C")) {
			typSluzba = "56";
		} else if (kodySluzeb != null && kodySluzeb.contains("57C")) {
			typSluzba = "57";
		} else {
			if (typy.containsKey(typKod)) {
				// Dops to a non-empty country other than CZ maps to "53". A null or empty country
				// is treated as domestic.
				if ("Dops".equals(typKod) && kodZeme != null && !kodZeme.isEmpty() && !"CZ".equals(kodZeme)) {
					return "53";
				}
				typSluzba = typy.get(typKod);
			}
		}
		return typSluzba;
	}

	/** Vraci pole se vsemi kody typu zasilek.
	 * 
	 * @return {@link String} pole vsech typu zasilek */
	public static String[] getKodyVsechTypuZasilek() {
		// The order follows HashMap iteration and is not stable.
		return typy.keySet().toArray(new String[0]);
	}

	private static String addString(String text, String string) {
		// sluzby bez kodu se nepridavaji
		if (string == null) {
			return text;
		}
		if (text == null || text.isEmpty()) {
			text = string;
		} else {
			// Example: addString("4", "7") gives "4+7" and addString("", "7") gives "7".
			text += "+" + string;
		}
		return text;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}

package cz.solrero.tools;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Locale;

/**
 * Trida pro vnitrni seskupeni metod pro praci s retezci.
 *
 */
public class StringComparisonUtil {

	private static Collator collator = null;

	private static Collator collatorIgnorePunctation = null;

	/**
	 * Vraci spravnou implementaci radici pro vychozi locale, kdy se carky
	 * na pismenech neberou v potaz.
	 */
	private static Collator getCorrectCollatorIgnorePunctation() throws ParseException {
		// Built once on first use and reused. It reflects the default locale at that moment.
		if (StringComparisonUtil.collatorIgnorePunctation == null) {
            Locale locale = Locale.getDefault();
			// The cast assumes the default locale's collator is rule-based, as the JDK's built-in
			// ones are.
			RuleBasedCollator defaultCollator = (RuleBasedCollator) Collator.getInstance(locale);

			String rules = defaultCollator.getRules();

			// pridam pravidla, ktera znaky s diakritikou povazuji za shodne se znaky bez diakritiky

			// preradim tak, aby mezera byla drive nez znak _
			rules = rules.replaceAll("<'_'", "<' '<'_'");
            // pomlcku presunu na konec pravidel
			rules = rules.replaceAll(",'-'","");

			// The hyphen is re-added at the end of the rules, so it sorts after every other
			// character. Each '=' rule makes an accented letter sort equal to its base letter, so
			// "čas" compares 0 to "cas".
			rules += "<'-'" +
				"&a=á&e=é&i=í&y=ý&o=ó&u=ú&u=ů" +
				"&a=ä&o=ö&e=ë&u=ü&e=ě" +
				"&s=š&c=č&r=ř&z=ž&n=ň&t=ť&d=ď&s=ś";

			RuleBasedCollator correctedCollator = new RuleBasedCollator(rules);
			StringComparisonUtil.collatorIgnorePunctation = correctedCollator;
		}

		return StringComparisonUtil.collatorIgnorePunctation;

	}

	/**
	 * Vraci spravnou implementaci radici pro vychozi locale.
	 */
	private static Collator getCorrectCollator() throws ParseException {
		if (StringComparisonUtil.collator == null) {
            Locale locale = Locale.getDefault();
			RuleBasedCollator defaultCollator = (RuleBasedCollator) Collator.getInstance(locale);

			String rules = defaultCollator.getRules();

			// preradim tak, aby mezera byla drive nez znak _
			rules = rules.replaceAll("<'_'","<' '<'_'");
            // odstranim pomlcku z pravidel
			rules = rules.replaceAll(",'-'","");

            RuleBasedCollator correctedCollator = new RuleBasedCollator(rules);
			StringComparisonUtil.collator = correctedCollator;
		}

		return StringComparisonUtil.collator;

	}

	/**
	 * Porovna dva retezce a vrati jejich souvislost. Carky na pismenech se
	 * neberou v potaz. Vraci -1 pokud je prvni retezec mensi nez druhy, 0 pokud jsou
	 * shodne, 1 pokud je prvni vetsi nez druhy.
	 */
	public static int compareIgnorePunctation(String string1, String string2) throws ParseException {
		// Both strings are lowercased first, so case never affects the result. Null arguments are
		// not accepted.
		return getCorrectCollatorIgnorePunctation().compare(string1.toLowerCase(), string2.toLowerCase());
	}

	/**
	 * Porovna dva retezce a vrati jejich souvislost. Carky na pismenech se
	 * berou v potaz. Vraci -1 pokud je prvni retezec mensi nez druhy, 0 pokud jsou
	 * shodne, 1 pokud je prvni vetsi nez druhy.
	 */
	public static int compare(String string1, String string2) throws ParseException {
		return getCorrectCollator().compare(string1.toLowerCase(), string2.toLowerCase());
	}

	/**
	 * Tests whether string2 starts with string1. For example, ("ab", "abc") compares "ab" with
	 * "ab" and returns true.
	 */
	public static boolean startsWithIgnorePunctation(String string1, String string2) throws ParseException {
		if (string1.length() > string2.length())
            return false;

		if (string1.length() == string2.length())
            return compareIgnorePunctation(string1, string2) == 0;

		// The comparison uses only string2's prefix of string1's length, so accent-equal prefixes
		// match.
		return compareIgnorePunctation(string1, string2.substring(0, string1.length())) == 0;
	}

	public static boolean startsWith(String string1, String string2) throws ParseException {
		if (string1.length() > string2.length())
            return false;

		if (string1.length() == string2.length())
            return compare(string1, string2) == 0;

		return compare(string1, string2.substring(0, string1.length())) == 0;
	}

	/**
	 * Prevede dany retezec na mala pismena, odstrani z nej zname diakritiky
	 * a vrati ho jako textovy retezec bez teto diakritiky.
	 *
	 * @param diakritika vstupni text
	 * @return text bez diakritiky
	 */
	public static String removeDiakritiku(String diakritika) {
		// Both arrays are matched by index and must stay the same length. This list also covers ĺ,
		// ľ, ô and ŕ, which the collator rules do not.
		String[] diakr = { "á", "é", "í", "ý", "ó", "ú", "ů", "ä", "ö", "ë",
			"ü", "ě", "š", "č", "ř", "ž", "ň", "ť", "ď","ś","ĺ","ľ","ô","ŕ" };

		String[] bez_diakr = { "a", "e", "i", "y", "o", "u", "u", "a", "o", "e",
			"u", "e", "s", "c", "r", "z", "n", "t", "d","s","l","l","o","r"};

		String onlychar = diakritika.toLowerCase();
		for (int i = 0; i < diakr.length; i++) {
			// replaceAll treats its argument as a regex. These single letters carry no regex
			// meaning.
			onlychar = onlychar.replaceAll(diakr[i], bez_diakr[i]);
		}
		return onlychar;
	}

	/**
	 * Projde dany retezec a opravi ho tak, aby mezi jednotlivymi slovy byla vzdy jen jedna mezera a na konci bila mezera nebyla.
	 * @param text - vstupni text
	 * @return - opraveny text
	 */
	public static String normalizeSpaces(String text) {
		if (text == null)
            return null;

		StringBuilder ret = new StringBuilder();

		// A trailing whitespace run leaves no empty part. A leading one leaves an empty first
		// part, so the result keeps one leading space.
		String[] parts = text.split("\\s+");
		// Happens for input made only of whitespace, which yields an empty array.
		if (parts.length < 1)
            return "";

		ret.append(parts[0]);

		for (int i = 1; i < parts.length; i++) {
			ret.append(" ");
			ret.append(parts[i]);
		}

		return ret.toString();
	}

}

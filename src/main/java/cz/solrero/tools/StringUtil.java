package cz.solrero.tools;

public class StringUtil {

	/**
	 * Pads the text with zeros on the left to the given length.
	 */
	public static String doplnLevoStraneNuly(int length, String s) {
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		while (sb.length() < length)
			sb.insert(0, '0');
		return sb.toString();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}

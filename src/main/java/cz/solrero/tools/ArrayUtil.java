package cz.solrero.tools;

import java.util.Collection;

public class ArrayUtil {

	/**
	 * Joins the items with the separator, e.g. ["a", "b|c"] with "|" gives "a|b|c".
	 */
	public static String implode(Collection<?> items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (Object item : items) {
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(item);
		}
		return sb.toString();
	}
}

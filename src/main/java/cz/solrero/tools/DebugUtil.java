package cz.solrero.tools;

public class DebugUtil {

	/**
	 * Prints the object to the console for debugging.
	 */
	public static void print(Object o) {
		System.out.println(o);
	}
}

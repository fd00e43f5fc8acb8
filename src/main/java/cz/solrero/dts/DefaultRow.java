package cz.solrero.dts;

import java.util.ArrayList;

/**
 * Řádek nad seznamem hodnot, který se při zápisu za konec doplní prázdnými hodnotami.
 */
public class DefaultRow implements IDTSRow {

	private final ArrayList<Object> values = new ArrayList<Object>();

	public Object get(int index) {
		return index < values.size() ? values.get(index) : null;
	}

	public void set(Object value, int index) {
		while (values.size() <= index) {
			values.add(null);
		}
		values.set(index, value);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}

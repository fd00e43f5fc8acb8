package cz.solrero.dts;

/**
 * Řádek přenášených dat; sloupce se číslují od 0.
 */
public interface IDTSRow {

	public Object get(int index);

	public void set(Object value, int index);
}

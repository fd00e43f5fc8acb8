package cz.solrero.dts.target;

import cz.solrero.dts.IDTSRow;

/**
 * Cíl přenosu; dodává jej volající knihovny.
 */
public interface IDTSTarget {

	public IDTSTargetModel getTargetModel();

	public void open() throws Exception;

	/**
	 * Zapíše řádek, jehož sloupce odpovídají modelu cíle.
	 */
	public void writeRow(IDTSRow row) throws Exception;

	public void close() throws Exception;
}

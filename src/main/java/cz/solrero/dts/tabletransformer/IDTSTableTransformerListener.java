package cz.solrero.dts.tabletransformer;

/**
 * Sleduje průběh přenosu tabulky.
 */
public interface IDTSTableTransformerListener {

	/**
	 * @param total
	 *            počet řádků zdroje
	 */
	public void transformStarted(int total);

	/**
	 * Řádek byl zapsán do cíle.
	 */
	public void rowTransformed(int progress, int total);

	/**
	 * @param rows
	 *            počet zapsaných řádků
	 */
	public void transformFinished(int rows);
}

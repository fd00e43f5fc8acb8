package cz.solrero.dts.source;

/**
 * Omezení zdroje vyjádřené částmi SQL dotazu.
 */
public interface SQLRestriction extends Restriction {

	/**
	 * @return podmínka do WHERE, null bez podmínky
	 */
	public String getWhereQuery();

	/**
	 * @return výraz do ORDER BY, null bez řazení
	 */
	public String getOrderBy();

	/**
	 * Načte omezení před prvním použitím.
	 */
	public void loadRestriction();
}

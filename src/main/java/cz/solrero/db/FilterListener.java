package cz.solrero.db;

/**
 * Hears changes of a data source's filters.
 */
public interface FilterListener {
	/**
	 * The filters of the source's builder changed and the source has been read again.
	 */
	void filterChanged(DataSource dataSource);
}

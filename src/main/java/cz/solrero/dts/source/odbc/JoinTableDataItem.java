/*
 * One joined table: its name, the master-table column and the joined-table column it is matched
 * on. setup reads all three from Settings under ODBCSource's join keys.
 */
package cz.solrero.dts.source.odbc;

import cz.solrero.dts.source.ODBCSource;
import cz.solrero.tools.Settings;

/**
 * Tabulka připojená ke zdrojové tabulce (left join), načtená ze sekce joinTables_*.
 */
public class JoinTableDataItem {

	private String joinTableName = null;
	private String masterTableColumnName = null;
	private String joinTableColumnName = null;

	/**
	 * The fields are null until this runs, and each call replaces all three values.
	 */
	public void setup(Settings settings) {
		joinTableName = settings.getString(ODBCSource.KEY_JOIN_TABLE);
		masterTableColumnName = settings.getString(ODBCSource.KEY_JOIN_SOURCE_COLUMN);
		joinTableColumnName = settings.getString(ODBCSource.KEY_JOIN_JOIN_COLUMN);
	}

	public String getJoinTableName() {
		return joinTableName;
	}

	public String getMasterTableColumnName() {
		return masterTableColumnName;
	}

	public String getJoinTableColumnName() {
		return joinTableColumnName;
	}
}

/*
 * Drives ODBCSource against a database reached through the JDBC-ODBC driver under the data source
 * name Excel. Helper sql prepares tables over a direct connection, settings and source configure a
 * source, and read walks it through open, hasMoreElements/nextElement and close. The tests check
 * listing of sources, tables and columns, the Java types returned per row, header rows, a failing
 * row, and joins with restrictions together with the query text built from them.
 */
package cz.solrero.dts.source;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.IDTSRow;
import cz.solrero.tools.Settings;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The ODBC source on data source Excel (PostgreSQL behind the bridge stand-in, odbc.properties). */
public class ODBCSourceTest {

	/**
	 * Loads the driver class by name before DriverManager is asked for the jdbc:odbc URL; the
	 * statements run in order on one Statement, and both are closed afterwards.
	 */
	public static void sql(String... statements) throws Exception {
		Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		try (Connection c = DriverManager.getConnection("jdbc:odbc:Excel"); Statement s = c.createStatement()) {
			for (String statement : statements)
				s.execute(statement);
		}
	}

	public static Settings settings(String table, boolean header) {
		Settings settings = new Settings();
		settings.put(ODBCSource.KEY_SOURCE, "Excel");
		settings.put(ODBCSource.KEY_SOURCE_TABLE, table);
		settings.put(ODBCSource.KEY_FIRST_ROW_IS_HEADER, header);
		return settings;
	}

	static ODBCSource source(Settings settings) {
		ODBCSource source = new ODBCSource();
		source.setupSource(settings);
		return source;
	}

	/**
	 * The column count is taken from the source model for each row, so each row list has one entry
	 * per model column; close is not in a finally, so a throwing row leaves the source open for
	 * the caller to close.
	 */
	static List<List<Object>> read(ODBCSource source) throws Exception {
		List<List<Object>> rows = new ArrayList<List<Object>>();
		source.open();
		while (source.hasMoreElements()) {
			IDTSRow row = source.nextElement();
			List<Object> values = new ArrayList<Object>();
			for (int i = 0; i < source.getSourceModel().getColumns().size(); i++)
				values.add(row.get(i));
			rows.add(values);
		}
		source.close();
		return rows;
	}

	static List<String> names(ODBCSource source) throws Exception {
		List<String> names = new ArrayList<String>();
		for (DefaultColumn column : source.getSourceModel().getColumns())
			names.add(column.getName());
		return names;
	}

	@Test
	void listsDataSourcesTablesAndColumns() throws Exception {
		sql("drop table if exists t_dts_seznam", "create table t_dts_seznam (cislo char(5), cena numeric(6,2))");
		// Exactly two data sources are expected, in this order.
		assertEquals(List.of("Excel", "MariaDB"), Arrays.asList(ODBCSource.getAvailableODBCDataSources()));
		ODBCSource source = source(settings("t_dts_seznam", false));
		assertTrue(Arrays.asList(source.getTableNames()).contains("t_dts_seznam"));
		assertArrayEquals(new String[] { "cislo", "cena" }, source.getColumnsForTable("t_dts_seznam"));
		// The column type comes back as the database's type name, here "numeric".
		assertEquals("numeric", source.getColumnDataType("cena"));
		assertEquals("PostgreSQL", source.getConnectedDatabaseProductName());
	}

	@Test
	void readsRowsWithCharTrimmedAndWholeNumbersIntegral() throws Exception {
		sql("drop table if exists t_dts_radky",
				"create table t_dts_radky (kod char(5), text varchar(6), cislo numeric(6,2), pocet integer)",
				"insert into t_dts_radky values ('ab', 'x ', 2.50, 3), ('cd', null, 7.00, null)");
		ODBCSource source = source(settings("t_dts_radky", false));
		assertEquals(List.of("kod", "text", "cislo", "pocet"), names(source));
		// char(5) 'ab' comes back trimmed while varchar 'x ' keeps its space; numeric 2.50 stays a
		// BigDecimal but 7.00 becomes BigInteger 7; integer columns also come back as BigInteger,
		// and SQL nulls stay null.
		assertEquals(List.of(Arrays.asList("ab", "x ", new BigDecimal("2.50"), BigInteger.valueOf(3)),
				Arrays.asList("cd", null, BigInteger.valueOf(7), null)), read(source));
		// After both rows are read, progress and total are both 2.
		assertEquals(2, source.getProgress());
		assertEquals(2, source.getProgressTotal());
		// Reopening and taking the connection from the result's statement shows that close
		// releases the connection as well, not only the result set.
		source.open();
		Connection read = source.result.getStatement().getConnection();
		source.close();
		assertTrue(read.isClosed());
	}

	@Test
	void rowThatCannotBeReadFailsTheReadInsteadOfEndingIt() throws Exception {
		sql("drop table if exists t_dts_chyba", "create table t_dts_chyba (cislo varchar(5), vaha double precision)",
				"insert into t_dts_chyba values ('RR1', 1), ('RR2', 'NaN'), ('RR3', 3)");
		ODBCSource source = source(settings("t_dts_chyba", false));
		// The bad second row surfaces as a RuntimeException with a fixed message, instead of
		// hasMoreElements turning false.
		RuntimeException e = assertThrows(RuntimeException.class, () -> read(source));
		assertEquals("Řádek zdroje dat se nepodařilo načíst.", e.getMessage());
		// read threw before reaching its own close, so the source is closed here.
		source.close();
	}

	@Test
	void headerRowNamesColumnsAndIsNotRead() throws Exception {
		sql("drop table if exists t_dts_zahlavi", "create table t_dts_zahlavi (a varchar(10), b varchar(10))",
				"insert into t_dts_zahlavi values ('cislo', ''), ('RR1', 'x')");
		ODBCSource source = source(settings("t_dts_zahlavi", true));
		// With a header row, the first row's values name the columns, and an empty header cell
		// falls back to "Sloupec 2", numbered by its position from 1.
		assertEquals(List.of("cislo", "Sloupec 2"), names(source));
		assertArrayEquals(new String[] { "cislo", "Sloupec 2" }, source.getColumnsForTable("t_dts_zahlavi"));
		// The header row is not returned as data; only the RR1 row is.
		assertEquals(List.of(List.of("RR1", "x")), read(source));
	}

	/**
	 * The int array is a counter the anonymous class can change, since captured locals must be
	 * effectively final; each loadRestriction adds one.
	 */
	public static SQLRestriction restriction(String where, String orderBy, int[] loads) {
		return new SQLRestriction() {
			public String getWhereQuery() {
				return where;
			}

			public String getOrderBy() {
				return orderBy;
			}

			public void loadRestriction() {
				loads[0]++;
			}
		};
	}

	@Test
	void queryJoinsCompleteJoinTablesAndAppliesRestrictions() throws Exception {
		sql("drop table if exists t_dts_hlavni", "drop table if exists t_dts_pripojena",
				"create table t_dts_hlavni (id integer, jmeno varchar(10))",
				"create table t_dts_pripojena (hlavni integer, mesto varchar(10))",
				"insert into t_dts_hlavni values (1, 'A'), (2, 'B'), (3, 'C')",
				"insert into t_dts_pripojena values (1, 'Praha'), (3, 'Brno')");
		Settings settings = settings("t_dts_hlavni", false);
		Settings join = new Settings();
		join.put(ODBCSource.KEY_JOIN_TABLE, "t_dts_pripojena");
		join.put(ODBCSource.KEY_JOIN_SOURCE_COLUMN, "id");
		join.put(ODBCSource.KEY_JOIN_JOIN_COLUMN, "hlavni");
		// Join tables are read from numbered sections; the second one lacks its join columns and
		// leaves no trace in the query below.
		settings.putSection("joinTables_1", join);
		Settings incomplete = new Settings();
		incomplete.put(ODBCSource.KEY_JOIN_TABLE, "t_dts_chybi");
		settings.putSection("joinTables_2", incomplete);
		ODBCSource source = source(settings);
		int[] loads = { 0 };
		source.addRestriction(restriction("id > 1", null, loads));
		source.addRestriction(restriction(null, "id desc", loads));
		source.addRestriction(restriction("jmeno <> 'X'", null, loads));
		assertTrue(source.isViable());
		// After two isViable calls loads is 3, so each of the three restrictions is loaded once,
		// not on every call.
		assertTrue(source.isViable());
		assertEquals(3, loads[0]);

		// The WHERE parts join with AND in the order the restrictions were added, and a null part
		// is skipped; the count query has no ORDER BY, while the select ends with the single order
		// given.
		String joined = "\"t_dts_hlavni\"  left join \"t_dts_pripojena\" on \"t_dts_hlavni\".id = t_dts_pripojena.hlavni "
				+ " WHERE id > 1 AND jmeno <> 'X'";
		assertEquals("select count(*) from " + joined, source.getQuery(true));
		assertEquals("select * from " + joined + " ORDER BY id desc", source.getQuery(false));
		// The left join with id > 1 and id desc yields id 3 with Brno, then id 2 with nulls for
		// its missing joined row; id 1 is filtered out.
		assertEquals(List.of(Arrays.asList(BigInteger.valueOf(3), "C", BigInteger.valueOf(3), "Brno"),
				Arrays.asList(BigInteger.valueOf(2), "B", null, null)), read(source));
		// The total comes from the count query under the same restrictions: 2 rows.
		assertEquals(2, source.getProgressTotal());
	}

	@Test
	void notViableWithoutDataSource() {
		Settings settings = settings("t_dts_radky", false);
		settings.put(ODBCSource.KEY_SOURCE, null);
		// A null data source name makes the source not viable.
		assertFalse(source(settings).isViable());
	}
}

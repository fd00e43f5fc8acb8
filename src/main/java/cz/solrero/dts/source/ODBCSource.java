/*
 * Reads rows from an ODBC data source through JDBC "jdbc:odbc:" URLs, configured from Settings by
 * setupSource. getQuery builds a select over the configured table, adds a left join for each
 * complete join item and appends WHERE and ORDER BY parts gathered from SQLRestriction entries.
 * open runs a count query to set the progress total, then keeps the data query's result set in the
 * result field for createNextRow to walk. open and close share the cached connection field, while
 * createModel and the metadata helpers each open their own connection through connect and close it
 * before returning. setupSource must run before open, and close releases the result set and the
 * cached connection.
 */
package cz.solrero.dts.source;

import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.DefaultRow;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.source.model.DefaultSourceModel;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.dts.source.odbc.JoinTableDataItem;
import cz.solrero.dts.util.RegistryReader;
import cz.solrero.i18n.SpostI18nMessage;
import cz.solrero.tools.DebugUtil;
import cz.solrero.tools.Settings;
import cz.solrero.tools.StringUtil;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SettingsForm;

import java.awt.Component;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ODBCSource extends AbstractSource {

	/**
	 * The child names under these two registry keys are the data source names for the current user
	 * and for the whole machine; getAvailableODBCDataSources reads both.
	 */
	private static final String odbcCurrentUserRegistryDataSourceKey = "HKEY_CURRENT_USER\\Software\\ODBC\\ODBC.INI\\ODBC Data Sources";
	private static final String odbcLocalMachineRegistryDataSourceKey = "HKEY_LOCAL_MACHINE\\Software\\ODBC\\ODBC.INI\\ODBC Data Sources";
	
	/**
	 * Setting keys read by setupSource.
	 */
	public final static String KEY_FIRST_ROW_IS_HEADER = "firstHeader";
	public final static String KEY_SOURCE="sourceName";
	public final static String KEY_CHARSET="charset";
	public final static String KEY_PASSWORD="password";
	public final static String KEY_LOGIN="login";
	public final static String KEY_SOURCE_TABLE = "sourceTable";
	/**
	 * Filled by addRestriction; only SQLRestriction entries contribute to getQuery, and isViable
	 * loads them.
	 */
	public List<Restriction> restrictionList = new ArrayList<Restriction>();
	/**
	 * Set once an SQLRestriction has been loaded, so later isViable calls don't load the
	 * restrictions again.
	 */
	private boolean restrictionsLoaded = false;
	
	private final BigDecimal big1000 = new BigDecimal(1000);
	/**
	 * Charset returned by getRegistryCharset to decode data source names read from the registry.
	 */
	private static final Charset win1250 = Charset.forName("Windows-1250");
	
	static {
		// Loading the JDBC-ODBC bridge class registers it with DriverManager so "jdbc:odbc:" URLs
		// resolve; a failure is only printed here and surfaces later when connect calls
		// DriverManager.getConnection.
		try {
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cached connection that getConnection creates lazily and open uses; close closes it and
	 * resets it to null so the next open reconnects.
	 */
	private Connection connection = null;

	/**
	 * Uživatelské jméno.
	 */
	private String user = null;

	/**
	 * Heslo.
	 */
	private String password = null;

	private String sourceName = null;

	/**
	 * Znaková sada.
	 */
	private String charSet = null;

	/**
	 * Javovský objekt iterující napříč výsledkem.
	 */
	protected ResultSet result = null;

	/**
	 * Prefix of the settings section names; each matching section configures one
	 * JoinTableDataItem.
	 */
	public static final String KEY_JOIN_TABLES = "joinTables_";
	public static final String KEY_JOIN_TABLE = "joinTable";
	public static final String KEY_JOIN_SOURCE_COLUMN = "sourceColumn";
	public static final String KEY_JOIN_JOIN_COLUMN = "joinColumn";

	/**
	 * Rebuilt from the settings on every setupSource call.
	 */
	private ArrayList<JoinTableDataItem> joinTables = new ArrayList<JoinTableDataItem>();

	private String tableName = null;

	public ODBCSource() {
		setDisplayName("ODBC");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cz.solrero.dts.source.IDTSSource#createModel()
	 */
	@Override
	public IDTSSourceModel createModel() throws Exception {
		// Uses a fresh connection from connect rather than the cached one, so building the model
		// doesn't disturb an open read.
		Connection connection = connect();

		if (connection == null) {
			throw new Exception(getMessage("error.otevreniZdroje"));
		}

		Statement statement = connection.createStatement();
		// getQuery returns null when no table name is set, and then no model is built.
		String query = getQuery(false);
		if (query == null) {
			connection.close();
			return null;
		}
		ResultSet rs = statement.executeQuery(query);

		if (rs == null)
			return null;

		// Stays -1 when the driver gives no metadata, so the header loop below adds no columns.
		int columnCount = -1;
		DefaultSourceModel dsm = new DefaultSourceModel();
		if (rs.getMetaData() != null) {
			columnCount = rs.getMetaData().getColumnCount();
		}
		// Without a header row the driver's column labels become the names, and every column is
		// typed as a string.
		if (!isFirstLineIsHeading()) {
			if (rs.getMetaData() == null)
				return null;
			for (int i = 1; i <= columnCount; i++) {

				dsm.addColumn(new DefaultColumn(rs.getMetaData().getColumnLabel(i),
						DataTypeFactory.getSingletonStringDataType()));
			}

		} else {
			// In header mode the first row's cell values become the column names, and an empty
			// table yields no model.
			if (!rs.next()) {
				connection.close();
				return null;
			}

			String colName = null;
			for (int i = 1; i <= columnCount; i++) {
				colName = rs.getString(i);
				// A null or empty header cell gets the localized "sloupec" message with the
				// 1-based index, e.g. an empty third cell is named by that message with parameter
				// 3.
				if (colName == null || colName.isEmpty()) {
					dsm.addColumn(new DefaultColumn(
							SpostI18nMessage.getInstance().getMessageWithParams("sloupec", i),
							DataTypeFactory.getSingletonStringDataType()));
				} else {
					dsm.addColumn(new DefaultColumn(colName, DataTypeFactory.getSingletonStringDataType()));
				}
			}
		}
		try {
			connection.close();
			statement.close(); // uzavreni statementu
		} catch (SQLException sqle) {
			System.err.println("Chyba pri zavirani spojeni");
			sqle.printStackTrace();
		}
		return dsm;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cz.solrero.dts.source.AbstractSource#close()
	 */
	@Override
	public void close() throws Exception {
		// The superclass closes first, then the result set and then the connection; both fields
		// are nulled so a later open starts over.
		super.close();
		if (getResult() != null) {
			getResult().close();
		}
		if (getConnection() != null) {
			getConnection().close();
		}
		setResult(null);
		setConnection(null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cz.solrero.dts.source.AbstractSource#open()
	 */
	@Override
	public void open() throws Exception {
		System.err.println("Otevreni odbc zdroje: " + isOpened());
		// Calling open again while the source is already open does nothing.
		if (isOpened()) {
			return;
		}
		Connection connection = getConnection();
		if (connection == null) {
			throw new Exception(getMessage("error.otevreniZdroje"));
		}
		Statement statement = connection.createStatement();
		if (statement == null) {
			throw new Exception(getMessage("error.otevreniZdroje"));
		}

		// The count query runs first; if it returns 120, setProgressTotal(120) lets progress run
		// from 0 to 120 as createNextRow counts rows.
		String countQuery = getQuery(true);
		if (countQuery == null) {
			throw new Exception(getMessage("error.sestaveniDotazu"));
		}
		ResultSet rs = statement.executeQuery(countQuery);
		if (rs.next()) {
			setProgressTotal(rs.getInt(1));
		}
		rs.close();

		String query = getQuery(false);
		if (query == null) {
			throw new Exception(getMessage("error.sestaveniDotazu"));
		}
		if (query == null) {
			return;
		}

		// The statement stays open along with the result set that createNextRow reads.
		setResult(statement.executeQuery(query));

		setProgress(0);
		setOpened(true);
		// The call comes after setOpened(true), so the source already counts as open when the
		// first row is read.
		if (isFirstLineIsHeading()) {
			// zkusim nacist druhy radek, protoze se jmena naimportuji pomoci
			// modelu
			nextElement();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cz.solrero.dts.source.AbstractSource#createSourceSettingsForm()
	 */
	@Override
	public SettingsForm createSourceSettingsForm() {
		return new ODBCSettingsForm();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cz.solrero.dts.source.AbstractSource#prepare(java.awt.Component)
	 */
	@Override
	public boolean prepare(Component parentComponent) throws Exception {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cz.solrero.dts.source.AbstractSource#setupSource(cz.solrero.tools.
	 * Settings)
	 */
	@Override
	public void setupSource(Settings settings) {
		setPassword(settings.getString(KEY_PASSWORD));
		setTableName(settings.getString(KEY_SOURCE_TABLE));
		setUser(settings.getString(KEY_LOGIN));
		setFirstLineIsHeading(settings.getBoolean(KEY_FIRST_ROW_IS_HEADER));
		setSourceName(settings.getString(KEY_SOURCE));
		setCharSet(settings.getString(KEY_CHARSET));
		// The section names starting with KEY_JOIN_TABLES each describe one join, and the list is
		// cleared first so repeated setup calls don't pile up duplicate joins.
		String joinTableNames[] = settings.getSectionNames(KEY_JOIN_TABLES);
		joinTables.clear();
		for (int i = 0; i < joinTableNames.length; i++) {
			JoinTableDataItem pom = new JoinTableDataItem();
			pom.setup(settings.getSection(joinTableNames[i]));
			joinTables.add(pom);
		}
		// Drops any model built for the previous settings.
		setSourceModel(null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cz.solrero.dts.source.AbstractSource#createNextRow()
	 */
	@Override
	public IDTSRow createNextRow() {
		if (getResult() == null) {
			return null;
		}
		DefaultRow defaultRow = new DefaultRow();
		try {
			// Returning null when the result set has no more rows ends the read.
			if (!getResult().next()) {
				return null;
			}
			int columnCount = getResult().getMetaData().getColumnCount();

			// JDBC columns are 1-based while DefaultRow positions are 0-based, hence i - 1.
			for (int i = 1; i < columnCount + 1; i++) {
				// CHAR values come padded to the column width and are trimmed, e.g. "ab   "
				// becomes "ab"; VARCHAR values are kept as read.
				if (getResult().getMetaData().getColumnType(i) == java.sql.Types.CHAR) {
					String value = getResult().getString(i);
					if (value != null) {
						value = value.trim();
					}
					defaultRow.set(value, i - 1);
				} else if (getResult().getMetaData().getColumnType(i) == java.sql.Types.TIMESTAMP) {
					defaultRow.set(getResult().getTimestamp(i), i - 1);
				} else if (getResult().getMetaData().getColumnType(i) == java.sql.Types.VARCHAR) {
					defaultRow.set(getResult().getString(i), i - 1);
				} else {
					// Any other type is read as an object, and an integral number is replaced by a
					// BigInteger.
					Object result = getResult().getObject(i);

					Object convertedNumber = convertDoubleToIntegerIfPossible(result);

					if (convertedNumber != null) {
						result = convertedNumber;
					}

					defaultRow.set(result, i - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any read failure is rethrown unchecked with a localized message, so this method has
			// no checked exception.
			throw new RuntimeException(getMessage("error.cteniRadku"), e);
		}
		// Progress grows by one for each row actually returned.
		setProgress(getProgress() + 1);
		return defaultRow;
	}

	/**
	 * Goes through the number's decimal string: 12.0 gives BigInteger 12, while 12.5 differs from
	 * its integral part 12 and gives null, as does any non-Number.
	 */
	private BigInteger convertDoubleToIntegerIfPossible(Object result) {

		if (result instanceof Number) {
			BigDecimal decimalValue = new BigDecimal(result.toString());
			BigDecimal integerValue = decimalValue.divideToIntegralValue(BigDecimal.ONE);
			if (decimalValue.compareTo(integerValue) == 0) {
				return integerValue.toBigIntegerExact();
			}
		}
		return null;
	}

	/**
	 * 
	 * @return aktuální znaková sada klienta
	 */
	private static Charset getRegistryCharset() {
		// Always Windows-1250, whatever the platform default is.
		return win1250;
	}

	private static List<String> getAvailableODBCDataSources(String registryPath) throws Exception {
		return RegistryReader.getChildrenNames(registryPath, getRegistryCharset());
	}

	/**
	 * Lists the user's data sources and then the machine's; each registry key is read on its own,
	 * so a failing key shows a dialog but the other key's names are still returned, and duplicates
	 * are kept.
	 */
	public static Object[] getAvailableODBCDataSources() {
		List<String> result = new ArrayList<String>();

		try {
			result.addAll(getAvailableODBCDataSources(odbcCurrentUserRegistryDataSourceKey));
		} catch (Exception ex) {
			ex.printStackTrace();
			CustomDialog.exception(new Exception(getMessage("error.ziskavaniSeznamuZdroju")));
		}
		try {
			result.addAll(getAvailableODBCDataSources(odbcLocalMachineRegistryDataSourceKey));
		} catch (Exception ex) {
			ex.printStackTrace();
			CustomDialog.exception(new Exception(getMessage("error.ziskavaniSeznamuZdroju")));
		}
		return result.toArray();
	}

	/**
	 * Returns an empty array when no connection can be made or when reading the metadata fails.
	 */
	public String[] getTableNames() throws Exception {
		Connection conn = connect();
		if (conn == null) {
			return new String[0];
		}
		ArrayList<String> resultList = new ArrayList<String>();
		try {
			DatabaseMetaData dbm = conn.getMetaData();
			ResultSet rs = dbm.getTables(null, null, null, null);
			String tabName = null;
			while (rs.next()) {
				// Column 3 of DatabaseMetaData.getTables is TABLE_NAME; names are trimmed and null
				// names are skipped.
				tabName = rs.getString(3);// nazev tabulky (TABLE_NAME)
				if (tabName != null) {
					tabName = tabName.trim();
					resultList.add(tabName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new String[0];
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException sqle) {
					sqle.printStackTrace();
				}
			}
		}

		return resultList.toArray(new String[] {});
	}

	/**
	 * Pouzito Statement a executeQuery select * from table, ten muze mit kratke
	 * radky, pritom ten dalsi v tabulce je v poradku.
	 */
	public String[] getColumnsForTable(String tableName) throws Exception {
		if (tableName == null) {
			return null;
		}
		// The quoted name is used only in the select below; the metadata lookup gets the raw name.
		String table = getModifiedName(tableName);
		Connection conn = null;
		try {
			conn = connect();
			if (conn == null) {
				return null;
			}
			DatabaseMetaData dbm = conn.getMetaData();
			List<String> resultList = new ArrayList<String>();
			ResultSet rs = null;
			// In header mode the names come from the table's first row, with the same "sloupec"
			// fallback that createModel uses; otherwise they come from the driver's column
			// metadata.
			if (isFirstLineIsHeading()) {
				rs = conn.createStatement().executeQuery("select * from " + table);
				if (!rs.next())
					return null;
				String colName = null;
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					colName = rs.getString(i);
					if (colName == null || colName.isEmpty()) {
						colName = SpostI18nMessage.getInstance().getMessageWithParams("sloupec", i);
					}
					resultList.add(colName);
				}

			} else {
				rs = dbm.getColumns(null, null, tableName, null);

				while (rs.next()) {
					String colName = rs.getString("COLUMN_NAME");
					if (colName != null) {
						resultList.add(colName.trim());
					}
				}
			}
			// Null comes back when no connection can be made, when a header-mode table is empty,
			// or on an SQLException.
			return resultList.toArray(new String[] {});
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException sqle) {
					sqle.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Connects on first use and returns the same connection until close resets it.
	 */
	public Connection getConnection() throws Exception {
		if (connection == null) {
			connection = connect();
		}
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Only non-null user, password and charset are passed as driver properties, and with no source
	 * name no connection is attempted and null is returned, which every caller checks.
	 */
	protected Connection connect() throws Exception {
		Connection pomConnection = null;
		Properties properties = new Properties();
		if (getUser() != null) {
			properties.put("user", getUser());
		}
		if (getPassword() != null) {
			properties.put("password", getPassword());
		}
		if (getCharSet() != null) {
			properties.put("charSet", getCharSet());
		}

		if (getSourceName() != null) {
			try {
				// heslo se do vypisu nedostane
				Properties printedProperties = new Properties();
				printedProperties.putAll(properties);
				if (printedProperties.containsKey("password")) {
					printedProperties.put("password", "***");
				}
				DebugUtil.print(printedProperties);
				pomConnection = DriverManager.getConnection("jdbc:odbc:" + getSourceName(), properties);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		return pomConnection;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user
	 *            the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the sourceName
	 */
	public String getSourceName() {
		return sourceName;
	}

	/**
	 * @param sourceName
	 *            the sourceName to set
	 */
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	/**
	 * @return the charSet
	 */
	public String getCharSet() {
		return charSet;
	}

	/**
	 * @param charSet
	 *            the charSet to set
	 */
	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}

	/**
	 * Builds the SQL text; with a count it selects count(*) and leaves out ORDER BY, since sorting
	 * doesn't change a count.
	 */
	protected String getQuery(boolean countRows) {
		System.err.println("Tvorim query");
		final String table = getModifiedName(getTableName());
		if (table == null) {
			return null;
		}
		String result = null;
		if (countRows) {
			result = "select count(*) from " + table;
		} else {
			result = "select * from " + table;
		}

		ArrayList<String> addToQuery = new ArrayList<String>();

		// A join item is used only when its table and both column names are non-empty, e.g. table
		// Orders joined to X on id = oid gives select * from "Orders"  left join "X" on
		// "Orders".id = X.oid, so the master table is quoted in the ON clause but the join table
		// isn't.
		if (joinTables != null && joinTables.size() > 0) {
			String query = null;
			for (JoinTableDataItem item : joinTables) {
				query = null;
				if (!StringUtil.isEmpty(item.getJoinTableName()) && !StringUtil.isEmpty(item.getMasterTableColumnName())
						&& !StringUtil.isEmpty(item.getJoinTableColumnName())) {
					query = " left join " + getModifiedName(item.getJoinTableName()) + " on " + table + "."
							+ item.getMasterTableColumnName() + " = " + item.getJoinTableName() + "."
							+ item.getJoinTableColumnName() + " ";
					addToQuery.add(query);
				}
			}
			if (addToQuery.size() > 0) {
				result += " ";
			}
			for (String string : addToQuery) {
				result += string;
			}
		}

		String restrictionsWherePart = "";
		String restrictionsOrderByPart = "";
		// WHERE parts of all SQLRestriction entries are combined with AND and their ORDER BY parts
		// with commas; a null part is skipped, and other Restriction types are ignored.
		for (int i = 0; i < restrictionList.size(); i++) {
			Restriction restriction = restrictionList.get(i);
			if (restriction instanceof SQLRestriction) {
				String restrictionPart = ((SQLRestriction) restriction).getWhereQuery();
				if (restrictionPart != null) {
					if (!restrictionsWherePart.isEmpty()) {
						restrictionsWherePart += " AND ";
					}
					restrictionsWherePart += restrictionPart;
				}

				String orderBy = ((SQLRestriction) restriction).getOrderBy();
				if (orderBy != null) {
					if (!restrictionsOrderByPart.isEmpty()) {
						restrictionsOrderByPart += ", ";
					}
					restrictionsOrderByPart += orderBy;
				}
			}
		}

		if (!restrictionsWherePart.isEmpty()) {
			result += " WHERE " + restrictionsWherePart;
		}
		if (!restrictionsOrderByPart.isEmpty() && !countRows) {
			result += " ORDER BY " + restrictionsOrderByPart;
		}
		System.out.println(result);
		return result;
	}

	/**
	 * Quotes a table name for SQL: an Excel driver gets brackets, e.g. Sheet1$ becomes [Sheet1$],
	 * and any other driver gets double quotes.
	 */
	protected String getModifiedName(String table) {
		if (table == null) {
			return null;
		}
		if (isExcelDriver()) {
			return "[" + table + "]";
		} else {
			return "\"" + table + "\"";
		}
	}

	/**
	 * Returns false here, so getModifiedName uses double quotes unless a subclass overrides this
	 * method.
	 */
	public boolean isExcelDriver() {
		return false;
	}

	/**
	 * @return the result
	 */
	private ResultSet getResult() {
		return result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	private void setResult(ResultSet result) {
		this.result = result;
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName
	 *            the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public boolean isViable() {
		// Loads the SQL restrictions once, before the first query is built, and marks them loaded.
		if (!restrictionsLoaded && restrictionList != null) {
			for (int i = 0; i < restrictionList.size(); i++) {
				Restriction restriction = restrictionList.get(i);
				if (restriction instanceof SQLRestriction) {
					((SQLRestriction) restriction).loadRestriction();
					restrictionsLoaded = true;
				}
			}
		}
		// The source is usable only once both a data source name and a table name are set.
		return (getSourceName() != null && getTableName() != null);
	}

	/**
	 * 
	 * @param code
	 *            kod jazykového retezce
	 * @return pozadovany retezec ve sprabvem jazyce v aktualni instalaci
	 */
	private static String getMessage(String code) {
		// Message codes are looked up with the "ODBCSource." prefix.
		return SpostI18nMessage.getInstance().getMessage("ODBCSource." + code);
	}

	/**
	 * Prints the catalog and all table names of the data source named "Excel".
	 */
	public static void main(String[] args) throws SQLException {
		Connection connection = DriverManager.getConnection("jdbc:odbc:Excel");
		System.out.println(connection.getCatalog());
		DatabaseMetaData dmd = connection.getMetaData();
		ResultSet rs = dmd.getTables(null, null, null, null);
		while (rs.next()) {

			System.out.println(rs.getString(3));

		}
		connection.close();

	}

	@Override
	public void addRestriction(Restriction restriction) {
		restrictionList.add(restriction);
	}

	/**
	 * Returns the driver's type name for one column of the configured table, or null when no table
	 * is set, no connection can be made, the lookup finds nothing or fails.
	 */
	public String getColumnDataType(String columnName) {
		if (tableName == null) {
			return null;
		}

		getTableName();
		Connection conn = null;
		try {
			conn = connect();
			if (conn == null) {
				return null;
			}
			ResultSet rs = null;
			DatabaseMetaData dbm = conn.getMetaData();
			rs = dbm.getColumns(null, null, tableName, columnName);
			if (rs.next()) {
				// Column 6 of DatabaseMetaData.getColumns is TYPE_NAME, and only the first
				// matching row is read.
				return rs.getString(6);
			}

		} catch (SQLException sqle) {
			sqle.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException sqle) {
					sqle.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Opens its own connection only to read the product name from the metadata, and returns null
	 * on any failure.
	 */
	public String getConnectedDatabaseProductName() {
		Connection conn = null;
		String dbname = null;
		try {
			conn = connect();
			if (conn == null) {
				return null;
			}
			dbname = conn.getMetaData().getDatabaseProductName();

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getStackTrace());
			return null;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException sqle) {
					sqle.printStackTrace();
				}
			}
		}
		return dbname;
	}

}

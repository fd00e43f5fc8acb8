package cz.solrero.db;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A database connection with its type (1 Firebird, 2 MSSQL, 3 MySQL, 4 ODBC, 5 PostgreSQL,
 * 6 Oracle) and encoding.
 */
public class Connection {

	private java.sql.Connection lowConnection;
	private int dbType;
	private String dbEncoding;

	public Connection(int dbType, String url, String user, String password, String dbEncoding) throws SQLException {
		this.lowConnection = DriverManager.getConnection(url, user, password);
		this.dbType = dbType;
		this.dbEncoding = dbEncoding;
	}

	public java.sql.Connection getLowConnection() {
		return lowConnection;
	}

	public int getDbType() {
		return dbType;
	}

	public String getDbEncoding() {
		return dbEncoding;
	}

	/**
	 * Runs the command; returns the rows of a query, null for a command that gives none.
	 */
	public ResultSet executeSQL(String sql) throws SQLException {
		Statement st = lowConnection.createStatement();
		if (st.execute(sql))
			return st.getResultSet();
		st.close();
		return null;
	}
}

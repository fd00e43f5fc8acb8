package sun.jdbc.odbc;

// Stand-in for the JDBC-ODBC bridge that the JDK dropped in Java 8 (sun.jdbc.odbc.JdbcOdbcDriver).
// A URL jdbc:odbc:NAME is handed on to the real JDBC URL that odbc.properties in the working
// directory names as NAME=URL; the user, password and other properties go with it.

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {

	private static final String PREFIX = "jdbc:odbc:";

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String name = url.substring(PREFIX.length());
		String realUrl = null;
		try {
			// NAME=URL lines, split at the first '=' as stubs/bin/reg does, so that a name may hold spaces
			for (String line : Files.readAllLines(Paths.get("odbc.properties"), StandardCharsets.UTF_8)) {
				int eq = line.indexOf('=');
				if (eq > 0 && !line.trim().startsWith("#") && !line.trim().startsWith("!") && line.substring(0, eq).trim().equals(name))
					realUrl = line.substring(eq + 1);
			}
		} catch (Exception e) {
			throw new SQLException("odbc.properties: " + e, "IM002", e);
		}
		if (realUrl == null)
			throw new SQLException("[ODBC Driver Manager] Data source name not found: " + name, "IM002");
		return DriverManager.getConnection(realUrl.trim(), info == null ? new Properties() : info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}

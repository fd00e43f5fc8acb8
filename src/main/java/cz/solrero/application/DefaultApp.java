package cz.solrero.application;

import javax.swing.UIManager;

import cz.solrero.db.Connection;
import cz.solrero.tools.SPConfigure;

/**
 * What the whole application shares: the database connection and the look of its windows.
 */
public class DefaultApp {

	private static Connection conn;

	/**
	 * The connection to the database of config.properties (db.type, db.url, db.user, db.password,
	 * db.encoding), made the first time it is asked for.
	 */
	public static synchronized Connection getConn() {
		if (conn == null) {
			SPConfigure config = SPConfigure.getConfig();
			try {
				conn = new Connection(Integer.parseInt(config.get("db.type", "1").trim()), config.get("db.url"),
						config.get("db.user"), config.get("db.password"), config.get("db.encoding"));
			} catch (Exception e) {
				throw new IllegalStateException("Nelze se připojit k databázi: " + e.getMessage(), e);
			}
		}
		return conn;
	}

	public static synchronized void setConn(Connection connection) {
		conn = connection;
	}

	public static void makeAppLookNice() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Exercises the data layer against three live servers chosen by a short key ("fb", "pg", "my"):
 * SQL building and execution, paging, date ranges, unique indexes, generators and sequences,
 * batches, and DataSource editing. Every test starts through connect, which closes the previous
 * test's JDBC connection and installs the new one as DefaultApp's, so builders created without a
 * connection work against the same server as the test. table builds on connect and run to recreate
 * t_dl_x with fixed rows, and column reads the first column of a query back as strings for
 * comparison. The static field last carries the open connection from one test to the next, so
 * connect must run before each test touches a server.
 */
package cz.solrero.db;

import static org.junit.jupiter.api.Assertions.*;

import cz.solrero.application.DefaultApp;
import cz.solrero.tools.SPConfigure;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The data layer's jobs on the real servers of .ci/setup.sh. */
class DataLayerServersTest {

    /**
     * The connection opened most recently, shared with SQLBuilderRulesTest through its calls to
     * connect; tableThroughODBCFromConfig also stores its configuration-made connection here so
     * that the next connect closes it.
     */
    private static Connection last;

    /** Opens the server's connection as DefaultApp's, closing the one before (Firebird won't drop a table that another attachment has used). */
    static Connection connect(String server) throws Exception {
        // Only the underlying JDBC connection is closed and the wrapper is dropped; on the first
        // call last is null and nothing is closed.
        if (last != null) last.getLowConnection().close();
        // The key selects the dialect number passed as Connection's first argument: "fb" gives 1,
        // "pg" gives 5, and any other string, "my" included, gives 3; the last argument is the
        // character set each database is set up with.
        Connection c = last = server.equals("fb")
                ? new Connection(1, "jdbc:firebirdsql://localhost:3050//var/lib/firebird/data/solrero.fdb?charSet=windows-1250", "solrero", "solrero", "WIN1250")
                : server.equals("pg") ? new Connection(5, "jdbc:postgresql://127.0.0.1:5432/solrero", "solrero", "solrero", "UTF8")
                : new Connection(3, "jdbc:mariadb://127.0.0.1:3306/solrero", "solrero", "solrero", "UTF8");
        // Making it the application connection is what lets builders created without a connection,
        // as in genIdOnFirebird, run against this server.
        DefaultApp.setConn(c);
        return c;
    }

    /** Runs the commands; a failing DROP (table not there yet) is passed over. */
    static void run(Connection c, String... sqls) throws Exception {
        for (String sql : sqls) {
            try {
                c.executeSQL(sql);
            } catch (Exception e) {
                // Only text beginning with upper-case "DROP" is tolerated; a failing CREATE or
                // INSERT propagates, and the commands after it in the array do not run.
                if (!sql.startsWith("DROP")) throw e;
            }
        }
    }

    /** t_dl_x(id, nazev) with the rows 1..n named by names */
    static Connection table(String server, String... names) throws Exception {
        Connection c = connect(server);
        // Dropping and recreating gives every test the same table, whatever an earlier run left
        // behind; on Firebird this depends on connect having closed the previous attachment.
        run(c, "DROP TABLE t_dl_x", "CREATE TABLE t_dl_x (id INTEGER NOT NULL PRIMARY KEY, nazev VARCHAR(20))");
        for (int i = 0; i < names.length; i++) {
            // Ids count from 1, so names[0] gets id 1; names are pasted into the literal as they
            // are, so they must not contain a quote.
            run(c, "INSERT INTO t_dl_x (id, nazev) VALUES (" + (i + 1) + ", '" + names[i] + "')");
        }
        return c;
    }

    /**
     * Each row's first column goes through String.valueOf, so numbers come back as text (a count
     * of 4 as "4") and a SQL NULL as "null".
     */
    static List<String> column(Connection c, String sql) throws Exception {
        ResultSet rs = c.executeSQL(sql);
        List<String> ret = new ArrayList<>();
        while (rs.next()) ret.add(String.valueOf(rs.getObject(1)));
        return ret;
    }

    @ParameterizedTest
    @ValueSource(strings = {"fb", "pg", "my"})
    void filteredSortedPagedSelectAndRowCount(String server) throws Exception {
        Connection c = table(server, "a", "b", "c", "d", "e");
        // The last three arguments (where part, group part, default order) are empty, so only the
        // filter and order set below shape the query.
        SQLBuilder b = SQLBuilder.createBuilder("id, nazev", "t_dl_x", "", "", "");
        b.addFilter("id > 1");
        b.setOrderBy("nazev", 2);
        // Ids 2..5 pass the filter, and argument 2 on setOrderBy sorts nazev descending to e(5),
        // d(4), c(3), b(2); getQuery(2, 1) skips 1 row and takes 2, giving ids 4 and 3.
        assertEquals(List.of("4", "3"), column(c, b.getQuery(2, 1)[0]));
        // The count query ignores paging and counts every filtered row: ids 2 to 5 make 4.
        assertEquals(List.of("4"), column(c, b.getRowCountQuery()[0]));
        String dnes = SQLBuilder.getRozsahDatumWhereCast(new java.util.Date(), "CURRENT_TIMESTAMP");
        // The date condition built from the current moment over CURRENT_TIMESTAMP must hold now,
        // so row 1 comes back only if this server accepts the generated date literal and
        // comparison.
        assertEquals(List.of("1"), column(c, "SELECT id FROM t_dl_x WHERE id = 1 AND " + dnes));
    }

    @Test
    void insertUpdateDeleteBuiltBySQLBuilder() throws Exception {
        Connection c = table("fb");
        SQLBuilder b = SQLBuilder.createBuilder();
        // Trace: row 1 gets 'it''s' (quote doubled), row 2 gets NULL; the update finds row 2
        // through its null condition and sets x'y; the delete removes row 1, leaving only x'y.
        run(c, b.buildInsert("t_dl_x", new String[] {"id", "nazev"}, new Object[] {1, "it's"}),
                b.buildInsert("t_dl_x", new String[] {"id", "nazev"}, new Object[] {2, null}),
                b.buildUpdate("t_dl_x", new String[] {"nazev"}, new Object[] {"x'y"}, new String[] {"nazev"}, new Object[] {null}),
                b.buildDelete("t_dl_x", new String[] {"nazev"}, new Object[] {"it's"}));
        assertEquals(List.of("x'y"), column(c, "SELECT nazev FROM t_dl_x"));
    }

    @Test
    void datesUnderTheCzechLocaleOnPostgreSQL() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is switched to Czech and restored in finally, so the test shows
        // whether dates inserted and compared on PostgreSQL still come out right under that locale
        // without changing other tests' formats.
        Locale.setDefault(new Locale("cs", "CZ"));
        try {
            Connection c = connect("pg");
            run(c, "DROP TABLE t_dl_d", "CREATE TABLE t_dl_d (id INTEGER, kdy TIMESTAMP)");
            SQLBuilder b = SQLBuilder.createBuilder();
            // Two Datetime values carry a time of day and the third is a plain Date; the
            // deprecated Date constructor counts years from 1900 and months from 0.
            Object[] dates = {new Datetime(new Date(126, 11, 10, 9, 30, 0).getTime()), new Datetime(new Date(126, 11, 15, 14, 0, 0).getTime()), new Date(126, 11, 16)};
            for (int i = 0; i < dates.length; i++) {
                run(c, b.buildInsert("t_dl_d", new String[] {"id", "kdy"}, new Object[] {i + 1, dates[i]}));
            }
            // The values come back as JDBC Timestamps through String.valueOf, hence the ".0"
            // fraction and midnight for the plain Date.
            assertEquals(List.of("2026-12-10 09:30:00.0", "2026-12-15 14:00:00.0", "2026-12-16 00:00:00.0"), column(c, "SELECT kdy FROM t_dl_d ORDER BY id"));
            // The upper bound is "before the day after the end day" (see dateRange), so row 2 at
            // 14:00 on the end day is inside and row 3 at midnight of the following day is
            // outside.
            assertEquals(List.of("1", "2"), column(c, "SELECT id FROM t_dl_d WHERE " + SQLBuilder.getRozsahDatumWhereCast(new Date(126, 11, 10), new Date(126, 11, 15), "kdy") + " ORDER BY id"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"fb", "pg", "my"})
    void uniqueIndexFromIndexCreateSQLAndItsDrop(String server) throws Exception {
        Connection c = table(server, "a");
        run(c, SQLBuilder.createBuilder().indexCreateSQL("t_dl_x", "nazev", true));
        // executeSQL is called directly rather than through run, so the unique-index violation
        // reaches assertThrows.
        assertThrows(java.sql.SQLException.class, () -> c.executeSQL("INSERT INTO t_dl_x (id, nazev) VALUES (2, 'a')"));
        c.executeSQL(SQLBuilder.createBuilder().indexDropSQL("t_dl_x", "nazev"));
        // The same duplicate insert now succeeds, which shows that indexDropSQL names the index
        // that indexCreateSQL made.
        c.executeSQL("INSERT INTO t_dl_x (id, nazev) VALUES (2, 'a')");
    }

    /** db.type=4: DefaultApp connects through the JDBC-ODBC bridge, which DriverManager finds by itself. */
    @Test
    void tableThroughODBCFromConfig() throws Exception {
        // The table is created on PostgreSQL only so that it exists; the rows are read below
        // through the connection built from the configuration.
        table("pg", "a", "b");
        SPConfigure config = SPConfigure.getConfig();
        // Both settings are saved so that finally can put them back for later tests.
        String type = config.get("db.type"), url = config.get("db.url");
        config.put("db.type", "4");
        config.put("db.url", "jdbc:odbc:Excel");
        // The application connection is cleared so that the next getConn has to connect again from
        // the changed db.type and db.url.
        DefaultApp.setConn(null);
        try {
            // The new connection goes into last so the next connect closes it; the default order
            // "id" makes row index 1 the 'b' row.
            DataSource ds = new DataSource(last = DefaultApp.getConn(), SQLBuilder.createBuilder("id, nazev", "t_dl_x", "", "", "id"));
            // The condition on the current moment holds for every row, so both rows stay and the
            // date literal is checked on this connection too.
            ds.getBuilder().addFilter(SQLBuilder.getRozsahDatumWhereCast(new Date(), "CURRENT_TIMESTAMP"));
            ds.open();
            assertEquals(2, ds.getRowCount());
            assertEquals("b", ds.getValueAt(1, "nazev"));
        } finally {
            config.put("db.type", type);
            config.put("db.url", url);
        }
    }

    @Test
    void genIdOnFirebird() throws Exception {
        Connection c = connect("fb");
        // The generator is dropped first, so the first genId returning 1 shows that genId creates
        // a missing generator and starts counting from it.
        run(c, "DROP GENERATOR t_dl_g");
        SQLBuilder b = SQLBuilder.createBuilder();
        assertEquals(1, b.genId("t_dl_g"));
        assertEquals(2, b.genId("t_dl_g"));
    }

    @Test
    void sequenceOnPostgreSQLThroughDataSource() throws Exception {
        Connection c = table("pg");
        // The sequence is dropped so that the explicit genId below returns 1 and the row inserted
        // later gets the next value.
        run(c, "DROP SEQUENCE SEQ_t_dl_x_id");
        DataSource ds = new DataSource(c, SQLBuilder.createBuilder("id, nazev", "t_dl_x", "", "", ""));
        ds.open();
        ds.getColumn("id").setSequence(true);
        assertEquals(1, ds.getBuilder().genId("SEQ_t_dl_x_id"));
        // Only column 1 (nazev) of the new row is set; commit takes the id from the sequence,
        // which is why it reads back as 2.
        ds.setValueAt("a", ds.insertRow(), 1);
        ds.commit();
        assertEquals(2, ds.getValueAt(0, "id"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"fb", "pg", "my"})
    void allTableNamesAndIndexExists(String server) throws Exception {
        Connection c = table(server);
        run(c, "CREATE INDEX t_dl_x_naz ON t_dl_x (nazev)");
        SQLBuilder b = SQLBuilder.createBuilder();
        // Firebird stores unquoted identifiers in upper case, so its table and index names are
        // looked up in upper case.
        String table = server.equals("fb") ? "T_DL_X" : "t_dl_x";
        assertTrue(Arrays.asList(b.getAllTableNames(c)).contains(table));
        assertTrue(b.indexExists(c, table, server.equals("fb") ? "NAZ" : "naz"));
        assertFalse(b.indexExists(c, table, "jine"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"fb", "pg", "my"})
    void batchSkipsTheFailedCommand(String server) throws Exception {
        Connection c = table(server);
        BatchExecutor be = new BatchExecutor();
        be.addBatch("UPDATE t_dl_x SET nazev = 'z' WHERE id = 99");
        for (String table : new String[] {"x", "x", "chybi", "x", "x"}) {
            // The id is taken from the command count before adding, so the five inserts get ids 2
            // to 6, and the third, aimed at the missing t_dl_chybi, sits at list index 3.
            be.addBatch("INSERT INTO t_dl_" + table + " (id) VALUES (" + (be.cmds.size() + 1) + ")");
        }
        ArrayList bad = new ArrayList();
        // The return value counts the commands that succeeded: the update that matched no row plus
        // four inserts make 5, and the failed index is collected into bad.
        assertEquals(5, be.executeBatch(bad));
        assertEquals(List.of(3), bad);
        // The failed insert does not stop the rest: ids 2, 3, 5 and 6 are stored.
        assertEquals(List.of("4"), column(c, "SELECT count(*) FROM t_dl_x"));
    }

    @Test
    void dataSourceEditCommitRollback() throws Exception {
        Connection c = table("my", "a", "b");
        DataSource ds = new DataSource(c, SQLBuilder.createBuilder("id, nazev", "t_dl_x", "", "", "id"));
        ds.open();
        ds.setValueAt("A", 0, 1);
        ds.deleteRow(1);
        // Rollback undoes both the edit and the pending delete in memory, so row 0 reads 'a'
        // again, two rows remain and nothing is marked modified.
        ds.rollback();
        assertEquals("a", ds.getValueAt(0, "nazev"));
        assertEquals(2, ds.getRowCount());
        assertFalse(ds.isModified());
        int r = ds.insertRow();
        ds.setValueAt(3, r, 0);
        ds.setValueAt("c", r, 1);
        ds.setValueAt("A", 0, 1);
        ds.deleteRow(1);
        // One commit writes the insert, the update and the delete together: 'b' goes, 'A' replaces
        // 'a' and 'c' is added with id 3.
        ds.commit();
        assertEquals(List.of("A", "c"), column(c, "SELECT nazev FROM t_dl_x ORDER BY id"));
        assertEquals(2, ds.getRowCount());
        ds.getColumn("id").setPrimaryKey(false);
        ds.deleteRow(0);
        // With id no longer a primary key column, committing the delete of row 0 is expected to
        // throw an SQLException.
        assertThrows(java.sql.SQLException.class, ds::commit);
    }

    @Test
    void win1250Collations() throws Exception {
        Connection c = table("fb", "Dub", "Čáp", "Cop");
        SQLBuilder b = SQLBuilder.createBuilder("nazev", "t_dl_x", "", "", "");
        b.setOrderBy("nazev", 1, true);
        // With the collation flag set, Č sorts between C and D, so Čáp falls between Cop and Dub.
        assertEquals(List.of("Cop", "Čáp", "Dub"), column(c, b.getQuery()[0]));
        b.addFilter(b.getWhereLikePair("nazev", "cap", true, true));
        // The like pair for "cap" matches Čáp but not Cop, so the comparison ignores accents as
        // well as case.
        assertEquals(List.of("Čáp"), column(c, b.getQuery()[0]));
    }

    @Test
    void errorTypeOfAClosedConnection() throws Exception {
        Connection c = connect("fb");
        SQLBuilder b = SQLBuilder.createBuilder();
        java.sql.SQLException other = assertThrows(java.sql.SQLException.class, () -> c.executeSQL("SELECT x FROM t_dl_chybi"));
        // A query on a missing table is classed as ERROR_UNKNOWN, not as a connection error.
        assertEquals(SQLBuilder.ERROR_UNKNOWN, b.getErrorType(other));
        c.getLowConnection().close();
        // rdb$database is Firebird's one-row system table; after the JDBC connection is closed
        // under the wrapper, even this query fails and is classed as ERROR_CONNECTION.
        assertEquals(SQLBuilder.ERROR_CONNECTION, b.getErrorType(assertThrows(java.sql.SQLException.class, () -> c.executeSQL("SELECT 1 FROM rdb$database"))));
    }
}

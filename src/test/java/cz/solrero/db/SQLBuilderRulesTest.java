/*
 * Checks the SQL text SQLBuilder produces: where pairs, date ranges, ORDER BY with reverse paging,
 * clone independence, filter removal, collation clauses, error classification and the
 * dialect-specific statements. Before each test Firebird is made the application connection
 * through DataLayerServersTest.connect, so builders and static helpers created without a
 * connection follow Firebird's rules, and the collation test switches to PostgreSQL partway
 * through. Expected date texts are formatted with the default locale's short date format, so they
 * match what the builder writes under whatever locale the JVM runs with.
 */
package cz.solrero.db;

import static org.junit.jupiter.api.Assertions.*;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the SQL rests on, read as text; the MSSQL and Oracle dialects that don't run here. */
class SQLBuilderRulesTest {

    /**
     * A day with a time of day; d is its short date text and next is the following day's, which
     * serves as the exclusive upper bound of ranges.
     */
    private final Date day = new Date(126, 11, 18, 14, 5, 9);
    private final String d = DateFormat.getDateInstance(DateFormat.SHORT).format(day);
    private final String next = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(126, 11, 19));

    @BeforeEach
    void firebird() throws Exception {
        DataLayerServersTest.connect("fb");
    }

    @Test
    void wherePairs() {
        // Pairs are joined with AND: null becomes IS NULL, a string is trimmed and its quote
        // doubled (" it's " becomes 'it''s'), and a number stays unquoted.
        assertEquals("a IS NULL AND b='it''s' AND c=5", SQLBuilder.getWherePart(new String[] {"a", "b", "c"}, new Object[] {null, " it's ", 5}));
        // The third argument prefixes the column with T1., and a plain Date is written without its
        // time.
        assertEquals("T1.d='" + d + "'", SQLBuilder.getWherePair("d", day, true));
        assertEquals("d='" + d + " 14:05:09'", SQLBuilder.getWherePair("d", new Datetime(day.getTime())));
    }

    @Test
    void dateRange() {
        // From day to day gives ">= day AND < next day", covering the whole day; the fourth
        // argument prefixes the column with "x.".
        assertEquals("x.d>='" + d + "' AND x.d<'" + next + "'", SQLBuilder.getRozsahDatumWhereCast(day, day, "d", "x"));
        assertEquals("d>='" + d + "'", SQLBuilder.getRozsahDatumWhereCast(day, null, "d"));
        // A null bound drops its half of the range; the two-date form always uses the column
        // P000_DATUM.
        assertEquals("P000_DATUM<'" + next + "'", SQLBuilder.getRozsahDatumWhereCast(null, day));
    }

    @Test
    void orderByWithDefaultColumnsAndReversePaging() {
        SQLBuilder b = new SQLBuilder("id, nazev", "t", "", "", "");
        b.setUseReversePaging("id");
        // With reverse paging on "id" and no order set, id ASC alone is the order, and the reverse
        // part flips it to DESC.
        assertEquals("ORDER BY id ASC", b.buildOrderByPart());
        assertEquals("ORDER BY id DESC", b.buildReverseOrderByPart());
        b.setOrderBy("nazev", 2);
        // Order code 2 gives DESC and the id tie-breaker takes the same direction; the reverse
        // part flips both.
        assertEquals("ORDER BY nazev DESC,id DESC", b.buildOrderByPart());
        assertEquals("ORDER BY nazev ASC,id ASC", b.buildReverseOrderByPart());
        b.setOrderByPart("nazev, kdy");
        // A raw order part is used as written, with "id ASC" appended after it.
        assertEquals("ORDER BY nazev, kdy,id ASC", b.buildOrderByPart());
        // Clearing the raw part with null lets setOrderBy take effect again.
        b.setOrderByPart(null);
        b.setOrderBy("nazev", 1);
        assertEquals("ORDER BY nazev ASC,id ASC", b.buildOrderByPart());
    }

    @Test
    void cloneOfEachDialectKeepsItsQuery() {
        // Every dialect type from 1 to 6 goes through createBuilder, so each subclass's clone is
        // checked.
        for (int type = 1; type <= 6; type++) {
            SQLBuilder b = SQLBuilder.createBuilder("id, nazev", "t", "", "", "", type);
            b.setUseReversePaging("id");
            b.setCollation("CS");
            b.setOrderBy("nazev", 2);
            b.addFilter("id > 1");
            String query = b.getQuery(10, 5)[0];
            SQLBuilder k = (SQLBuilder) b.clone();
            b.setOrderBy("nazev", 1);
            b.addFilter("id < 9");
            assertSame(b.getClass(), k.getClass());
            // Changing the original's order and filters after cloning leaves the clone's query as
            // before, so the two do not share that state.
            assertEquals(query, k.getQuery(10, 5)[0]);
        }
    }

    @Test
    void removeFilterDropsItAndThoseAfter() {
        SQLBuilder b = new SQLBuilder("*", "t", "w", "", "");
        b.addFilter("a");
        b.addFilter("b");
        b.addFilter("c");
        // removeFilter(1) removes the filter at index 1 and every one after it, returning them in
        // order.
        assertEquals(List.of("b", "c"), b.removeFilter(1));
        // The base where part and each remaining filter are bracketed separately and joined with
        // AND.
        assertEquals("WHERE (w) AND (a)", b.buildWherePart());
    }

    @Test
    void win1250Collations() throws Exception {
        SQLBuilder b = new SQLBuilder();
        assertEquals(" COLLATE WIN_CZ_CI_AI", b.getCollation(false, true));
        assertEquals(" COLLATE WIN_CZ", b.getCollation(true, false));
        assertEquals(" COLLATE PXW_CSY", b.getCollation(false, false));
        DataLayerServersTest.connect("pg");
        // The same builder yields no collation once PostgreSQL is the application connection, so
        // the clause follows that connection's dialect.
        assertEquals("", b.getCollation(true, true));
    }

    @Test
    void errorTypeWithoutMessage() {
        assertEquals(SQLBuilder.ERROR_UNKNOWN, new SQLBuilder().getErrorType(null));
        // Neither a null exception nor one without a message throws; both are classed as
        // ERROR_UNKNOWN.
        assertEquals(SQLBuilder.ERROR_UNKNOWN, new SQLBuilder().getErrorType(new java.sql.SQLException()));
    }

    @Test
    void mssqlAndOracleSQL() {
        SQLBuilder m = SQLBuilder.createBuilder("id", "t", "", "", "", 2);
        SQLBuilder o = SQLBuilder.createBuilder("id", "t", "", "", "id", 6);
        // OFFSET ... FETCH needs an ORDER BY, so without a default order type 2 uses ORDER BY
        // (SELECT NULL); getQuery(10, 20) takes 10 rows after skipping 20.
        assertEquals("SELECT id FROM t   ORDER BY (SELECT NULL) OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY", m.getQuery(10, 20)[0]);
        // An offset of -1 is written as OFFSET 0.
        assertEquals("SELECT id FROM t   ORDER BY id OFFSET 0 ROWS FETCH NEXT 10 ROWS ONLY", o.getQuery(10, -1)[0]);
        assertEquals("SELECT NEXT VALUE FOR s", m.getNextSequenceValueQuery("s"));
        assertEquals("SELECT s.NEXTVAL FROM dual", o.getNextSequenceValueQuery("s"));
        assertEquals("CREATE SEQUENCE s", m.getCreateGeneratorQuery("s"));
        assertEquals("CREATE SEQUENCE s", o.getCreateGeneratorQuery("s"));
        assertEquals("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE'", m.getAllTableNamesQuery());
        assertEquals("SELECT table_name FROM user_tables", o.getAllTableNamesQuery());
        Datetime time = new Datetime(day.getTime());
        assertEquals("{d '2026-12-18'} {ts '2026-12-18 14:05:09'}", m.getSQLDateFormat(day) + " " + m.getSQLDateFormat(time));
        // These literals are fixed ISO forms (ODBC escapes for type 2, DATE and TIMESTAMP for type
        // 6), unlike the locale-formatted where pairs.
        assertEquals("DATE '2026-12-18' TIMESTAMP '2026-12-18 14:05:09'", o.getSQLDateFormat(day) + " " + o.getSQLDateFormat(time));
        // With a group part, the row count wraps the grouped select in a subquery and counts its
        // rows, aliasing the grouped column.
        assertEquals("SELECT count(*) FROM(SELECT id AS G_ENEROVANY0 FROM t  GROUP BY id) TAB", SQLBuilder.createBuilder("id", "t", "", "id", "", 6).getRowCountQuery()[0]);
        // Both dialects name the index NDX_t_id; type 2 qualifies the drop with the table name and
        // type 6 does not.
        assertEquals("DROP INDEX t.NDX_t_id DROP INDEX NDX_t_id", m.indexDropSQL("t", "id") + " " + o.indexDropSQL("t", "id"));
    }
}

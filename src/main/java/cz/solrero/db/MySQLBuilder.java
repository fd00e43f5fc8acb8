/*
 * Adapts the base builder to MySQL/MariaDB: LIMIT/OFFSET paging, ISO date literals, NEXTVAL
 * sequences, DROP INDEX ... ON and a list of tables. Each override replaces one piece of the base
 * builder and builds on inherited helpers such as getISODateFormat and createIndexName.
 */
package cz.solrero.db;

import java.util.Date;

/**
 * SQLBuilder pro MySQL/MariaDB: strankovani LIMIT/OFFSET, datum yyyy-MM-dd, sekvence NEXTVAL (MariaDB 10.3+),
 * tabulky aktualni databaze z information_schema.
 */
public class MySQLBuilder extends SQLBuilder {

    public MySQLBuilder(String selectPart, String fromPart, String wherePart,
                        String groupByPart, String orderByPart) {
        super(selectPart, fromPart, wherePart, groupByPart, orderByPart);
    }

    @Override
    public String[] getQuery(int length, int offset, boolean ignoreAccents) {
        String query = super.getQuery(-1, -1, ignoreAccents)[0];
        // The base is asked for an unpaged query (-1, -1), and paging is appended here. Length 20
        // with offset 40 gives ' LIMIT 20 OFFSET 40', and offset -1 gives ' LIMIT 20'. A negative
        // length leaves the query as built.
        if (length >= 0) {
            query += " LIMIT " + length + (offset >= 0 ? " OFFSET " + offset : "");
        }
        return new String[] {query};
    }

    /**
     * MySQL/MariaDB berou datum jen ve tvaru 'yyyy-MM-dd'.
     */
    @Override
    public String getSQLDateFormat(Date datum) {
        return getISODateFormat(datum);
    }

    @Override
    public String getNextSequenceValue(String generatorName) {
        return "NEXTVAL(" + generatorName + ")";
    }

    @Override
    public String getNextSequenceValueQuery(String generatorName) {
        return KW_SELECT + SPACE + getNextSequenceValue(generatorName);
    }

    @Override
    protected String getCreateGeneratorQuery(String generatorName) {
        return "CREATE SEQUENCE " + generatorName;
    }

    @Override
    public String indexDropSQL(String tableName, String fieldName) {
        return "DROP INDEX " + createIndexName(tableName, fieldName) + " ON " + tableName;
    }

    @Override
    protected String getAllTableNamesQuery() {
        // Lists only base tables, not views, and only those of the database the connection
        // currently uses.
        return "SELECT table_name FROM information_schema.tables WHERE table_type = 'BASE TABLE'"
                + " AND table_schema = DATABASE()";
    }
}

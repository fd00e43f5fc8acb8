/*
 * Adapts the base builder to Oracle: OFFSET/FETCH paging, DATE and TIMESTAMP literals, sequences
 * read through .NEXTVAL from dual, and a list of tables from user_tables. The row-count override
 * rewrites the text of the base builder's query rather than building its own.
 */
package cz.solrero.db;

import java.util.Date;

/**
 * SQLBuilder pro Oracle (12c+): strankovani OFFSET/FETCH, sekvence .NEXTVAL z dual, tabulky
 * z user_tables.
 */
public class OracleSQLBuilder extends SQLBuilder {

    public OracleSQLBuilder(String selectPart, String fromPart, String wherePart,
                            String groupByPart, String orderByPart) {
        super(selectPart, fromPart, wherePart, groupByPart, orderByPart);
    }

    @Override
    public String[] getQuery(int length, int offset, boolean ignoreAccents) {
        String query = super.getQuery(-1, -1, ignoreAccents)[0];
        if (length >= 0) {
            // A negative offset becomes 0, because OFFSET takes no negative count. Length 10 with
            // offset -1 gives ' OFFSET 0 ROWS FETCH NEXT 10 ROWS ONLY'.
            query += " OFFSET " + Math.max(offset, 0) + " ROWS FETCH NEXT " + length + " ROWS ONLY";
        }
        return new String[] {query};
    }

    /**
     * Oracle nebere AS pred aliasem tabulky.
     */
    @Override
    public String[] getRowCountQuery() {
        // The pattern matches only when the base query ends exactly in ') AS TAB'; otherwise the
        // text is returned unchanged. Only the first query of the base array is kept.
        return new String[] {super.getRowCountQuery()[0].replaceFirst("\\) AS TAB$", ") TAB")};
    }

    /**
     * Literal DATE 'yyyy-MM-dd' (Datetime TIMESTAMP 'yyyy-MM-dd HH:mm:ss'), nezavisly na NLS_DATE_FORMAT.
     */
    @Override
    public String getSQLDateFormat(Date datum) {
        return (datum instanceof Datetime ? "TIMESTAMP " : "DATE ") + getISODateFormat(datum);
    }

    @Override
    public String getNextSequenceValue(String generatorName) {
        return generatorName + ".NEXTVAL";
    }

    @Override
    public String getNextSequenceValueQuery(String generatorName) {
        return KW_SELECT + SPACE + getNextSequenceValue(generatorName) + " FROM dual";
    }

    @Override
    protected String getCreateGeneratorQuery(String generatorName) {
        return "CREATE SEQUENCE " + generatorName;
    }

    @Override
    protected String getAllTableNamesQuery() {
        return "SELECT table_name FROM user_tables";
    }
}

package cz.solrero.db;

import java.util.Date;

/**
 * SQLBuilder pro Microsoft SQL Server (2012+): strankovani OFFSET/FETCH, sekvence NEXT VALUE FOR,
 * tabulky z INFORMATION_SCHEMA.
 */
public class MSSQLBuilder extends SQLBuilder {

    public MSSQLBuilder(String selectPart, String fromPart, String wherePart,
                        String groupByPart, String orderByPart) {
        super(selectPart, fromPart, wherePart, groupByPart, orderByPart);
    }

    /**
     * OFFSET/FETCH vyzaduje ORDER BY; bez razeni se doplni ORDER BY (SELECT NULL).
     */
    @Override
    public String[] getQuery(int length, int offset, boolean ignoreAccents) {
        String query = super.getQuery(-1, -1, ignoreAccents)[0];
        if (length >= 0) {
            if (buildOrderByPart(ignoreAccents).length() == 0) {
                query += "ORDER BY (SELECT NULL)";
            }
            query += " OFFSET " + Math.max(offset, 0) + " ROWS FETCH NEXT " + length + " ROWS ONLY";
        }
        return new String[] {query};
    }

    /**
     * Datum jako escape ODBC, ktery SQL Server cte pri jakemkoliv nastaveni jazyka (SET LANGUAGE, DATEFORMAT).
     */
    @Override
    public String getSQLDateFormat(Date datum) {
        return getEscapeDateFormat(datum);
    }

    @Override
    public String getNextSequenceValue(String generatorName) {
        return "NEXT VALUE FOR " + generatorName;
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
        return "DROP INDEX " + tableName + "." + createIndexName(tableName, fieldName);
    }

    @Override
    protected String getAllTableNamesQuery() {
        return "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE'";
    }
}

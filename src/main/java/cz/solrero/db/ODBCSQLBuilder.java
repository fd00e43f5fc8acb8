package cz.solrero.db;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

/**
 * SQLBuilder pro zdroje ODBC: jazyk ODBC nema strankovani (dotaz vraci vsechny radky) a tabulky
 * se ctou z metadat ovladace.
 */
public class ODBCSQLBuilder extends SQLBuilder {

    public ODBCSQLBuilder(String selectPart, String fromPart, String wherePart,
                          String groupByPart, String orderByPart) {
        super(selectPart, fromPart, wherePart, groupByPart, orderByPart);
    }

    @Override
    public String[] getQuery(int length, int offset, boolean ignoreAccents) {
        return super.getQuery(-1, -1, ignoreAccents);
    }

    /**
     * Datum jako escape ODBC {d '...'} / {ts '...'}, ktery ovladac prevede do jazyka databaze.
     */
    @Override
    public String getSQLDateFormat(Date datum) {
        return getEscapeDateFormat(datum);
    }

    @Override
    public String[] getAllTableNames(Connection conn) {
        if (conn == null) {
            return null;
        }
        try {
            ResultSet rs = conn.getLowConnection().getMetaData().getTables(null, null, "%", new String[] {"TABLE"});
            ArrayList tables = new ArrayList();
            while (rs.next()) {
                tables.add(rs.getString(3));
            }
            rs.close();
            return (String[]) tables.toArray(new String[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}

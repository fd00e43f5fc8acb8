/*
 * Holds the rows of one SQLBuilder query over a Connection and keeps edits pending until they are
 * written. open() binds the stored filter values into the builder's query, turns the result
 * metadata into Column objects and converts date values. reset() then pairs each loaded row with a
 * working copy. setValueAt, insertRow and deleteRow change only these pairs and the deleted list,
 * and each fires the change listeners. commit() writes deletes, inserts and updates for one table
 * in a transaction, then reloads. Filters keep their values until the next open.
 */
package cz.solrero.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import cz.solrero.db.search.SearchForm;
import cz.solrero.i18n.SpostI18nMessage;

/**
 * Radky jednoho dotazu SQLBuilderu nad spojenim. Zmeny (novy radek, zmenena hodnota, smazany
 * radek) cekaji do commit(), ktery je zapise v jedne transakci; rollback() je zahodi.
 */
public class DataSource implements DBDataServer {

    private Connection conn;
    private SQLBuilder builder;
    /**
     * Rebuilt on every open, so indexes stay valid only until the next load.
     */
    private ArrayList columns = new ArrayList();
    /** radky tak, jak byly nacteny */
    private ArrayList loaded = new ArrayList();
    /** aktualni radky: {hodnoty, puvodni hodnoty (null = novy radek)} */
    private ArrayList rows = new ArrayList();
    /** puvodni hodnoty smazanych radku */
    private ArrayList deleted = new ArrayList();
    private boolean modified = false;
    private ArrayList changeListeners = new ArrayList();

    public DataSource(Connection conn, SQLBuilder builder) {
        this.conn = conn;
        this.builder = builder;
        // Registers this source with the builder; no rows are read until open().
        builder.setDataSource(this);
    }

    public SQLBuilder getBuilder() {
        return builder;
    }

    /**
     * Spusti dotaz builderu a nacte jeho sloupce a radky.
     */
    public void open() throws Exception {
        // The statement is closed in finally, which also closes its result set when reading fails.
        PreparedStatement st = prepareQuery();
        try {
            ResultSet rs = st.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            columns = new ArrayList();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                // Timestamp is mapped to Datetime and java.sql.Date to java.util.Date, so each
                // column class matches the values the row loop below stores.
                Class c = Class.forName(md.getColumnClassName(i));
                columns.add(new Column(md.getColumnLabel(i), md.getTableName(i),
                        Timestamp.class.equals(c) ? Datetime.class : java.sql.Date.class.equals(c) ? java.util.Date.class : c));
            }
            // The builder gets the result set and this source before any row is read. commit()
            // later relies on the columns' primary-key flags.
            builder.buildPrimaryKeysMap(rs, this);
            loaded = new ArrayList();
            while (rs.next()) {
                Object[] row = new Object[columns.size()];
                for (int i = 0; i < row.length; i++) {
                    // Result set columns count from 1, so array index i reads column i + 1.
                    row[i] = rs.getObject(i + 1);
                    if (row[i] instanceof Timestamp) {
                        row[i] = new Datetime(((Timestamp) row[i]).getTime());
                    } else if (row[i] instanceof java.sql.Date) {
                        row[i] = new java.util.Date(((java.sql.Date) row[i]).getTime());
                    }
                }
                loaded.add(row);
            }
        } finally {
            st.close();
        }
        // Reloading always discards pending edits and fires a change.
        reset();
    }

    /**
     * Nacte radky znovu (filtry a razeni builderu zustavaji).
     */
    public void refresh() throws Exception {
        open();
    }

    private void reset() {
        rows = new ArrayList();
        for (int i = 0; i < loaded.size(); i++) {
            Object[] row = (Object[]) loaded.get(i);
            // Each entry is {working copy, original}. Only the copy is edited, so commit can
            // compare the two. For example, loaded {1, "a"} after setValueAt("b", 0, 1) becomes
            // {{1, "b"}, {1, "a"}}, which differs and is updated.
            rows.add(new Object[][] {row.clone(), row});
        }
        deleted = new ArrayList();
        modified = false;
        fireChange();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columns.size();
    }

    /**
     * @return sloupec, null mimo rozsah
     */
    public Column getColumn(int index) {
        // An out-of-range index, including the -1 of an unknown name, gives null rather than an
        // exception.
        return index >= 0 && index < columns.size() ? (Column) columns.get(index) : null;
    }

    /**
     * @return sloupec daneho jmena (pripadne s prefixem tabulky), null kdyz neni
     */
    public Column getColumn(String columnName) {
        return getColumn(getColumnIndex(columnName));
    }

    public int getColumnIndex(String column) {
        return getColumnIndex(column, null);
    }

    /**
     * @param table tabulka sloupce, null = libovolna
     * @return index sloupce, -1 kdyz neni
     */
    public int getColumnIndex(String column, String table) {
        if (column == null) {
            return -1;
        }
        // Drops any table prefix: "z.cislo" gives "cislo". With no dot, lastIndexOf gives -1 and
        // the whole name is kept. Matching ignores case, and the first matching column wins.
        String name = column.substring(column.lastIndexOf('.') + 1);
        for (int i = 0; i < columns.size(); i++) {
            Column c = (Column) columns.get(i);
            if (c.getColumnName().equalsIgnoreCase(name)
                    && (table == null || table.equalsIgnoreCase(c.getColumnTabulka()))) {
                return i;
            }
        }
        return -1;
    }

    public Object getValueAt(int row, int col) {
        // No range check: a bad row or column index throws.
        return values(row)[col];
    }

    public Object getValueAt(int row, String columnName) {
        int col = getColumnIndex(columnName);
        // An unknown column gives null, the same as a stored null value.
        return col < 0 ? null : getValueAt(row, col);
    }

    private Object[] values(int row) {
        return ((Object[][]) rows.get(row))[0];
    }

    /**
     * Prida na konec prazdny novy radek.
     * @return index noveho radku
     */
    public int insertRow() {
        // A null original marks the row as new, so commit inserts it. All its values start as
        // null.
        rows.add(new Object[][] {new Object[columns.size()], null});
        modified = true;
        fireChange();
        return rows.size() - 1;
    }

    public void setValueAt(Object value, int row, int col) {
        // Any assignment counts as a change, even of an equal value. commit still skips rows whose
        // copy equals the original.
        values(row)[col] = value;
        modified = true;
        fireChange();
    }

    public void deleteRow(int row) {
        // A new row has no original, so deleting it just drops it and nothing is deleted in the
        // database.
        Object[][] r = (Object[][]) rows.remove(row);
        if (r[1] != null) {
            deleted.add(r[1]);
        }
        modified = true;
        fireChange();
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Zahodi cekajici zmeny, radky jsou jako po nacteni.
     */
    public void rollback() {
        reset();
    }

    /**
     * Zapise cekajici zmeny do tabulky sloupcu primarniho klice v jedne transakci a nacte radky
     * znovu.
     */
    public void commit() throws Exception {
        java.sql.Connection low = conn.getLowConnection();
        String table = getTable();
        // Only the key columns that belong to the written table.
        String[] keys = getColumnNames(table, true);
        Object[] keyParams = new Object[keys.length];
        // One placeholder per key column, for the builder's WHERE part.
        java.util.Arrays.fill(keyParams, SQLBuilder.OTAZNIK);
        // The earlier auto-commit setting is put back in finally, whatever happens.
        boolean autoCommit = low.getAutoCommit();
        low.setAutoCommit(false);
        try {
            // Deletes run first, matched on the original key values. Inserts and updates follow in
            // row order.
            for (int i = 0; i < deleted.size(); i++) {
                execute(low, builder.buildDelete(table, rowKeys(keys, table), keyParams), null,
                        pick((Object[]) deleted.get(i), table, true));
            }
            // Only the written table's columns are inserted or updated; columns from other tables
            // in the query are left out.
            String[] names = getColumnNames(table, false);
            // Passed to the builder. sub(vals, indexes) then takes the values at the positions it
            // holds as the statement's parameters.
            ArrayList indexes = new ArrayList();
            for (int i = 0; i < rows.size(); i++) {
                Object[][] r = (Object[][]) rows.get(i);
                Object[] vals = pick(r[0], table, false);
                if (r[1] == null) {
                    execute(low, builder.prepareInsert(table, names, vals, indexes), sub(vals, indexes), null);
                } else if (!java.util.Arrays.equals(r[0], r[1])) {
                    execute(low, builder.prepareUpdate(table, names, indexes, rowKeys(keys, table), keyParams), sub(vals, indexes),
                            pick(r[1], table, true));
                }
            }
            low.commit();
        } catch (Exception ex) {
            // Any failure undoes all statements and rethrows. The pending edits remain, because
            // refresh runs only after success.
            low.rollback();
            throw ex;
        } finally {
            low.setAutoCommit(autoCommit);
        }
        // Reloads, which clears the pending edits and the modified flag.
        refresh();
    }

    /** primarni klic urcuje ulozeny radek, ktery se meni nebo maze; bez nej se nezapise nic */
    private static String[] rowKeys(String[] keys, String table) throws SQLException {
        // Called only for deletes and updates. A table without key columns can still commit rows
        // that are all new.
        if (keys.length == 0) {
            throw new SQLException(SpostI18nMessage.getInstance().getMessageWithParams("DataSource.bezKlice", table));
        }
        return keys;
    }

    private void execute(java.sql.Connection low, String sql, Object[] values, Object[] keyValues)
            throws SQLException {
        PreparedStatement ps = low.prepareStatement(sql);
        try {
            // Values are bound first, then keys, so the statement must list its value marks before
            // its key marks.
            int p = 1;
            for (int i = 0; values != null && i < values.length; i++) {
                ps.setObject(p++, toJdbc(values[i]));
            }
            for (int i = 0; keyValues != null && i < keyValues.length; i++) {
                ps.setObject(p++, toJdbc(keyValues[i]));
            }
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * A plain java.util.Date or Datetime becomes a Timestamp and keeps its time of day; the
     * java.sql types pass through unchanged.
     */
    private static Object toJdbc(Object value) {
        if (value instanceof java.util.Date && !(value instanceof java.sql.Date)
                && !(value instanceof java.sql.Time) && !(value instanceof Timestamp)) {
            return new Timestamp(((java.util.Date) value).getTime());
        }
        return value;
    }

    /** hodnoty na danych indexech */
    private static Object[] sub(Object[] values, List indexes) {
        Object[] ret = new Object[indexes.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = values[((Integer) indexes.get(i)).intValue()];
        }
        return ret;
    }

    /** tabulka, do ktere se zapisuje: tabulka primarniho klice, jinak prvniho sloupce */
    private String getTable() {
        for (int i = 0; i < columns.size(); i++) {
            if (getColumn(i).isPrimaryKey()) {
                return getColumn(i).getColumnTabulka();
            }
        }
        // Null when there are no columns. isOf then matches nothing, so the name and value arrays
        // are empty.
        return columns.isEmpty() ? null : getColumn(0).getColumnTabulka();
    }

    private boolean isOf(Column c, String table, boolean keysOnly) {
        // Table names are compared ignoring case, and a null table matches no column.
        return (!keysOnly || c.isPrimaryKey()) && table != null && table.equalsIgnoreCase(c.getColumnTabulka());
    }

    private String[] getColumnNames(String table, boolean keysOnly) {
        ArrayList ret = new ArrayList();
        for (int i = 0; i < columns.size(); i++) {
            if (isOf(getColumn(i), table, keysOnly)) {
                ret.add(getColumn(i).getColumnName());
            }
        }
        return (String[]) ret.toArray(new String[0]);
    }

    /**
     * Values are taken in column order, the same order getColumnNames gives their names.
     */
    private Object[] pick(Object[] row, String table, boolean keysOnly) {
        ArrayList ret = new ArrayList();
        for (int i = 0; i < columns.size(); i++) {
            if (isOf(getColumn(i), table, keysOnly)) {
                ret.add(row[i]);
            }
        }
        return ret.toArray();
    }

    public void addChangeListener(ChangeListener l) {
        changeListeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        changeListeners.remove(l);
    }

    private void fireChange() {
        ChangeEvent e = new ChangeEvent(this);
        // Listeners are called at once on the calling thread, in the order they were added.
        for (int i = 0; i < changeListeners.size(); i++) {
            ((ChangeListener) changeListeners.get(i)).stateChanged(e);
        }
    }

    // Search forms and filters (tableui)

    private ArrayList searchForms = new ArrayList();
    private ArrayList filterListeners = new ArrayList();
    /** the value of each builder filter that has a ? mark */
    private IdentityHashMap filterValues = new IdentityHashMap();

    public void addSearchForm(SearchForm form) {
        form.setDataSource(this);
        searchForms.add(form);
    }

    public List getSearchForms() {
        return searchForms;
    }

    public SearchForm getSearchForm(int index) {
        return (SearchForm) searchForms.get(index);
    }

    public void addFilterListener(FilterListener l) {
        filterListeners.add(l);
    }

    /**
     * Adds the filter to the builder; its one ? mark takes the value when the rows are read.
     */
    public void addFilter(String filter, Object value) {
        // The value is not bound now; prepareQuery binds it at the next open or refresh.
        builder.addFilter(filter);
        filterValues.put(filter, value);
    }

    public void clearFilters() {
        // Removes every builder filter and every stored value together, so none is left without
        // the other.
        builder.clearAllFiltering();
        filterValues.clear();
    }

    /**
     * Tells the filter listeners that the builder's filters changed.
     */
    public void fireFilterChanged() {
        for (int i = 0; i < filterListeners.size(); i++) {
            ((FilterListener) filterListeners.get(i)).filterChanged(this);
        }
    }

    /** the builder's query with the values of its filters, which buildWherePart writes last first */
    private PreparedStatement prepareQuery() throws SQLException {
        // Only the first string of getQuery() is prepared.
        PreparedStatement st = conn.getLowConnection().prepareStatement(builder.getQuery()[0]);
        ArrayList filters = builder.getFilters();
        // Filters with no stored value take no parameter. For example, filters [A=1, B without
        // value, C=2] bind parameter 1 to 2 and parameter 2 to 1.
        for (int i = filters.size() - 1, p = 1; i >= 0; i--) {
            if (filterValues.containsKey(filters.get(i))) {
                st.setObject(p++, toJdbc(filterValues.get(filters.get(i))));
            }
        }
        return st;
    }
}

package cz.solrero.db;

/**
 * Ciselnik sloupce: cizi tabulka, jeji sloupec, pres ktery se spojuje, a zobrazovane sloupce
 * (prvni z nich se pouziva pro razeni).
 */
public class PickList {

    private String orderForeignTable;
    private String pickListColumn;
    private String[] showColumns;

    public PickList(String orderForeignTable, String pickListColumn, String[] showColumns) {
        this.orderForeignTable = orderForeignTable;
        this.pickListColumn = pickListColumn;
        this.showColumns = showColumns;
    }

    public String getOrderForeignTable() {
        return orderForeignTable;
    }

    public String getPickListColumn() {
        return pickListColumn;
    }

    public String[] getShowColumns() {
        return showColumns;
    }
}

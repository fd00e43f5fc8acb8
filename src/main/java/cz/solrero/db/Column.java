/*
 * Holds the description of one DataSource column. The constructor fixes its name and value class;
 * the table, primary key and required flags, sequence settings, pick list, substitute sort column
 * and unit can be changed later. DataSource builds one per result column and reads
 * getColumnTabulka and isPrimaryKey to decide which table and key its changes are written to.
 */
package cz.solrero.db;

/**
 * Sloupec DataSource: jmeno, tabulka, trida hodnot, primarni klic, generator a ciselnik.
 */
public class Column {

    private String columnName;
    private String columnTabulka;
    /**
     * The class the column's values have after loading. DataSource gives Datetime for timestamps
     * and java.util.Date for SQL dates.
     */
    private Class columnClass;
    /**
     * All flags start false, so a column is neither key nor sequence until set.
     */
    private boolean primaryKey = false;
    private boolean required = false;
    private boolean sequence = false;
    private String sequenceName = null;
    private PickList pickList = null;
    private String substituteSortColumn = null;
    /**
     * A plain ValueModifier until setUnit picks another one.
     */
    private ValueModifier valueModifier = new ValueModifier();

    public Column(String columnName, String columnTabulka, Class columnClass) {
        this.columnName = columnName;
        this.columnTabulka = columnTabulka;
        this.columnClass = columnClass;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnTabulka() {
        return columnTabulka;
    }

    public void setColumnTabulka(String columnTabulka) {
        this.columnTabulka = columnTabulka;
    }

    public Class getColumnClass() {
        return columnClass;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * true = hodnotu noveho radku dava generator (getSequenceName, jinak SEQ_tabulka_sloupec).
     */
    public boolean isSequence() {
        // Only the flag is stored here; the sequence name is kept separately in sequenceName.
        return sequence;
    }

    public void setSequence(boolean sequence) {
        this.sequence = sequence;
    }

    public String getSequenceName() {
        return sequenceName;
    }

    public void setSequenceName(String sequenceName) {
        this.sequenceName = sequenceName;
    }

    public PickList getPickList() {
        return pickList;
    }

    public void setPickList(PickList pickList) {
        this.pickList = pickList;
    }

    public String getSubstituteSortColumn() {
        return substituteSortColumn;
    }

    public void setSubstituteSortColumn(String substituteSortColumn) {
        this.substituteSortColumn = substituteSortColumn;
    }

    /**
     * Jednotka hodnot sloupce; podle ni se vybere ValueModifier ("cm" = centimetry).
     */
    public void setUnit(String unit) {
        // Each call replaces the modifier. setUnit("CM") gives CMValueModifier because the match
        // ignores case; null, "" or "mm" give a plain ValueModifier.
        this.valueModifier = "cm".equalsIgnoreCase(unit) ? new CMValueModifier() : new ValueModifier();
    }

    public ValueModifier getValueModifier() {
        return valueModifier;
    }
}

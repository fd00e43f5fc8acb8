package cz.solrero.db.ui;

import cz.solrero.db.DataSource;
import cz.solrero.db.Datetime;
import cz.solrero.db.ValueModifier;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * A table over the rows of a DataSource. A column's ValueModifier shapes what its cells show;
 * only the cells of the row being edited (editRow) can be changed.
 */
public class DBTable extends JTable implements ChangeListener
{
    private DataSource dataSource;
    private int editRow = -1;
    private ValueModifier shownModifier;
    /** shows the value as the modifier shapes it, with the table's renderer for what it becomes */
    private TableCellRenderer modifierRenderer = new TableCellRenderer()
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
                boolean focused, int row, int col)
        {
            Object shown = value == null ? null : shownModifier.getShowFormat(value);
            return getDefaultRenderer(shown == null ? Object.class : shown.getClass())
                    .getTableCellRendererComponent(table, shown, selected, focused, row, col);
        }
    };

    private AbstractTableModel model = new AbstractTableModel()
    {
        public int getRowCount()
        {
            return dataSource == null ? 0 : dataSource.getRowCount();
        }

        public int getColumnCount()
        {
            return dataSource == null ? 0 : dataSource.getColumnCount();
        }

        public String getColumnName(int col)
        {
            return dataSource.getColumn(col).getColumnName();
        }

        public Class getColumnClass(int col)
        {
            Class c = dataSource.getColumn(col).getColumnClass();
            return c == null ? Object.class : c;
        }

        public Object getValueAt(int row, int col)
        {
            return dataSource.getValueAt(row, col);
        }

        public boolean isCellEditable(int row, int col)
        {
            return row == editRow;
        }

        public void setValueAt(Object value, int row, int col)
        {
            dataSource.setValueAt(value, row, col);
        }
    };

    public DBTable()
    {
        super();
        setModel(model);
        // Datetime shows itself with the time, in the form its cell editor reads back
        setDefaultRenderer(Datetime.class, getDefaultRenderer(Object.class));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void setDataSource(DataSource dataSource)
    {
        if (this.dataSource != null)
        {
            this.dataSource.removeChangeListener(this);
        }
        this.dataSource = dataSource;
        editRow = -1;
        dataSource.addChangeListener(this);
        model.fireTableStructureChanged();
    }

    public DataSource getDataSource()
    {
        return dataSource;
    }

    /**
     * @param row the row whose cells may be changed, -1 for none
     */
    public void setEditRow(int row)
    {
        editRow = row;
    }

    /**
     * The source changed: the rows (and the columns, when their count changed) are shown anew,
     * and the selected row stays selected while it exists.
     */
    public void stateChanged(ChangeEvent e)
    {
        int selected = getSelectedRow();
        if (dataSource.getColumnCount() != getColumnModel().getColumnCount())
        {
            model.fireTableStructureChanged();
        } else
        {
            model.fireTableDataChanged();
        }
        if (selected >= 0 && selected < getRowCount())
        {
            setRowSelectionInterval(selected, selected);
        }
    }

    public TableCellRenderer getCellRenderer(int row, int col)
    {
        shownModifier = dataSource.getColumn(convertColumnIndexToModel(col)).getValueModifier();
        return shownModifier == null ? super.getCellRenderer(row, col) : modifierRenderer;
    }
}

package cz.solrero.db.ui;

import cz.solrero.appmanager.ModulePanel;
import cz.solrero.db.DataSource;
import cz.solrero.db.EditModeModel;
import cz.solrero.i18n.SpostI18nMessage;
import cz.solrero.tools.SPAction;
import cz.solrero.ui.Dlg;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.Action;

/**
 * The navigation actions of a table, each under its action command: "refresh", "new", "edit",
 * "delete", "commit" and "rollback". They work on the DataSource through its own editing; new,
 * edit and delete start the edit mode of EditModeModel, commit and rollback end it.
 */
public class DBNavigationActions extends HashMap<String, SPAction>
{
    public static final String[] KEYS = {"refresh", "new", "edit", "delete", "commit", "rollback"};

    private DataSource dataSource;
    private ModulePanel modulePanel;
    private DBNavigationToolBar toolBar;
    private DBTable dBTable;

    public DBNavigationActions()
    {
        for (final String key : KEYS)
        {
            SPAction action = new SPAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    perform(key);
                }
            };
            action.setName(SpostI18nMessage.getInstance().getMessage("DBNavigationActions." + key));
            action.setLargeIconFromFile(key + "32.png");
            action.putValue(Action.ACTION_COMMAND_KEY, key);
            put(key, action);
        }
    }

    /**
     * New and edit make their row the table's edited row; the other actions leave no row edited.
     * Edit and delete work on the selected row. An action that may not start the edit mode beeps.
     */
    private void perform(String key)
    {
        if (dataSource == null || dBTable == null)
        {
            return;
        }
        int row = dBTable.getSelectedRow();
        if (dBTable.isEditing() && ("rollback".equals(key) || !dBTable.getCellEditor().stopCellEditing()))
        {
            dBTable.getCellEditor().cancelCellEditing();
        }
        boolean editing = "new".equals(key) || "edit".equals(key) || "delete".equals(key);
        if (editing && ((row < 0 && !"new".equals(key)) || !EditModeModel.startEditMode(dataSource)))
        {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        dBTable.setEditRow(-1);
        try
        {
            switch (key)
            {
                case "refresh":
                    dataSource.refresh();
                    break;
                case "new":
                    row = dataSource.insertRow();
                    break;
                case "delete":
                    dataSource.deleteRow(row);
                    break;
                case "commit":
                    dataSource.commit();
                    break;
                case "rollback":
                    dataSource.rollback();
                    break;
            }
        } catch (Exception e)
        {
            Dlg.exception(e);
        }
        if (!dataSource.isModified() && !"edit".equals(key))
        {
            EditModeModel.endEditMode(dataSource);
        }
        if (("new".equals(key) || "edit".equals(key)) && row >= 0)
        {
            dBTable.setEditRow(row);
            dBTable.setRowSelectionInterval(row, row);
            dBTable.scrollRectToVisible(dBTable.getCellRect(row, 0, true));
            dBTable.requestFocusInWindow();
        }
    }

    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    public DataSource getDataSource()
    {
        return dataSource;
    }

    public void setDBTable(DBTable dBTable)
    {
        this.dBTable = dBTable;
    }

    public void setModulePanel(ModulePanel modulePanel)
    {
        this.modulePanel = modulePanel;
    }

    public ModulePanel getModulePanel()
    {
        return modulePanel;
    }

    public void setToolBar(DBNavigationToolBar toolBar)
    {
        this.toolBar = toolBar;
    }
}

/*
 * Wraps a DBTable in a scroll pane whose custom viewport can freeze scrolling globally and paints
 * a localized "no items" message over an empty data source. setDataSource opens the data source
 * and wires it into the table, the navigation actions and the filter panel. The actions also
 * receive the table, so navigation commands act on what is shown. A click on the viewport hands
 * focus to the table when edit mode may start.
 */
package cz.solrero.db.ui;

import cz.solrero.appmanager.ModulePanel;
import cz.solrero.db.DataSource;
import cz.solrero.db.EditModeModel;
import cz.solrero.i18n.SpostI18nMessage;
import cz.solrero.ui.border.ThinBevelBorder;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class DBScrollTable extends JScrollPane implements FocusListener, AdjustmentListener
{
    DBTable dBTable = new DBTable();
    /**
     * Globální zakázání či povolení řízení viewPortu tohoto controlu
     */
    public static boolean setViewPosition = true; 
    JViewport view = new JViewport()
    {
        /**
         * Override pro globální řízení viewPortu
         * @param p Point
         */
        public void setViewPosition(Point p)
        {
            // The flag is static, so turning it off freezes scrolling in every DBScrollTable at
            // once.
            if(setViewPosition) 
            {
                super.setViewPosition(p);                
            }
        }
        
        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);            
            // The text is drawn after normal painting so it sits over the empty table, and the
            // original font is restored afterwards so later painting is unaffected.
            if(getDataSource() != null && getDataSource().getRowCount() < 1)
            {
                Graphics2D g2d = (Graphics2D) g;
                Font f = g2d.getFont();
                g2d.setFont(new Font(f.getName(),Font.PLAIN,11));
                g2d.drawString(getMessage("message.zobrazeni.zadnaPolozka"),  10 ,11);
                g2d.setFont(f);
            }
        }                
    };
    DBNavigationActions dbna = new DBNavigationActions();

    FilterPanel fp = new FilterPanel();


    /**
     * The table is placed in the viewport only in jbInit; replacing it later changes what
     * getDBTable and setDataSource use, not what is shown.
     */
    public void setDBTable(DBTable dBTable)
    {
        this.dBTable = dBTable;
    }

    public DBTable getDBTable()
    {
        return dBTable;
    }

    public DBNavigationActions getDBNavigationActions()
    {
        return dbna;
    }

    public void setDBNavigationActions(DBNavigationActions db)
    {
        dbna = db;
    }


    /**
     * Sets the table before jbInit so that the given table, not the default one, goes into the
     * viewport.
     */
    public DBScrollTable(DBTable dbTable)
    {
        this.setDBTable(dbTable);
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public DBScrollTable()
    {
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        // The pane and both scrollbars refuse focus so that keyboard focus stays with the table.
        this.setFocusable(false);
        this.setViewport(view);
        this.setBorder(ThinBevelBorder.newLowered());
        view.setBorder(null);
        view.add(fp, null);
        view.add(dBTable, null);
        this.getHorizontalScrollBar().setFocusable(false);
        this.getVerticalScrollBar().setFocusable(false);
        this.getHorizontalScrollBar().addAdjustmentListener(this);
        this.getVerticalScrollBar().addAdjustmentListener(this);

        view.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (EditModeModel.canStartEditMode())
                {
                    getDBTable().requestFocusInWindow();
                }
            }

        });
    }

    public void setDataSource(DataSource dataSource) throws Exception
    {
        // A null data source is ignored and the current binding is kept.
        if (dataSource == null)
        {
            return;
        }
        // The data source is opened before binding so the table and the actions receive it already
        // open; if open throws, nothing is bound.
        dataSource.open();
        dBTable.setDataSource(dataSource);
        dbna.setDataSource(dataSource);
        dbna.setDBTable(dBTable);
        dBTable.addFocusListener(this);
        dataSource.addFilterListener(fp);
    }

    public DataSource getDataSource()
    {
        return dBTable.getDataSource();
    }

    public void setModulePanel(ModulePanel panel)
    {
        dbna.setModulePanel(panel);
    }


    public ModulePanel getModulePanel()
    {
        return this.dbna.getModulePanel();
    }


    public void focusGained(FocusEvent e)
    {
    }

    public void focusLost(FocusEvent e)
    {
    }


    public void adjustmentValueChanged(AdjustmentEvent e)
    {

    }

    /**
     * Prefixes the key with "DBScrollTable." before looking it up in the shared message catalog.
     */
    private static String getMessage(String code)
    {
        return SpostI18nMessage.getInstance().getMessage("DBScrollTable." + code);
    }

}

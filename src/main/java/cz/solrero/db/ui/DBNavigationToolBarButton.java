package cz.solrero.db.ui;

import cz.solrero.tools.SPAction;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * A button of DBNavigationToolBar. Actions added with addAction are offered together with the main
 * action in a popup menu (right mouse button).
 */
public class DBNavigationToolBarButton extends JButton
{
    private int poradi;

    public DBNavigationToolBarButton()
    {
        setFocusable(false);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
    }

    public void addAction(SPAction action)
    {
        JPopupMenu menu = getComponentPopupMenu();
        if (menu == null)
        {
            menu = new JPopupMenu();
            if (getAction() != null)
            {
                menu.add(getAction());
            }
            setComponentPopupMenu(menu);
        }
        menu.add(action);
    }

    public void setPoradi(int poradi)
    {
        this.poradi = poradi;
    }
}

/*
 * Builds a toolbar of navigation buttons from a DBNavigationActions set. It makes one search
 * button that gathers an action for each search form of the data source, followed by refresh, new,
 * edit, delete, commit and rollback buttons. The actions and the toolbar point at each other, and
 * setActions triggers the build. Buttons are kept in a list in display order and in a map by
 * command key. copyButtonsToSelf turns that list into the toolbar's children.
 */
package cz.solrero.db.ui;

import cz.solrero.db.search.SearchForm;
import cz.solrero.tools.SPAction;
import cz.solrero.ui.SPToolBar;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;

public class DBNavigationToolBar extends SPToolBar
{
    private DBNavigationActions actions;
    /**
     * Buttons in display order; a button's list index equals the value passed to setPoradi and the
     * index getButton(int) reads.
     */
    private ArrayList buttons = new ArrayList();
    /**
     * The same buttons keyed by command string: "search" for the search button, otherwise the
     * value of the action's ACTION_COMMAND_KEY.
     */
    private HashMap buttonsHash = new HashMap();

    /**
     * Links the toolbar back to the actions before building, so the actions set can reach it;
     * calling this again rebuilds the buttons from the new set.
     */
    public void setActions(DBNavigationActions actions)
    {
        this.actions = actions;
        actions.setToolBar(this);
        makeToolBar();
    }

    public DBNavigationActions getActions()
    {
        return actions;
    }

    public DBNavigationToolBar()
    {
    }

    public DBNavigationToolBar(DBNavigationActions actions)
    {
        this();
        setActions(actions);
    }

    /**
     * With no actions or an empty set this returns before anything is cleared, so buttons from an
     * earlier build stay in place.
     */
    public void makeToolBar()
    {
        if(this.actions == null)
        {
            return;
        }
        if(this.actions.size() <1 )
        {
            return;
        }
        // Both collections are cleared together so that the list and the map describe the same
        // buttons after the rebuild.
        buttons.clear();
        buttonsHash.clear();
        try
        {
            // The whole search block sits in one try, and the button is added only after the loop,
            // so an exception at any form drops the search button entirely.
            if (this.actions.getDataSource().getSearchForms().size() > 0)
            {
                DBNavigationToolBarButton button = new DBNavigationToolBarButton();
                boolean first = true;
                for (int j = 0; j < this.actions.getDataSource().getSearchForms().size(); j++)
                {

                    final SearchForm sf = this.actions.getDataSource().getSearchForm(j);
                    SPAction action = new SPAction()
                    {
                        // Opens the form for a fresh search rather than a search within the
                        // current result.
                        public void actionPerformed(ActionEvent e)
                        {
                            sf.setSearchInResult(false);
                            sf.appear();
                        }
                    };
                    action.setName(sf.getCaption());
                    action.setLargeIconFromFile("search32.png");
                    // The first form's action becomes the button's main action and later ones are
                    // added to it; with forms A, B and C, A is set and B and C are added.
                    if (first)
                    {
                        button.setAction(action);
                        first = false;
                    } else
                    {
                        button.addAction(action);
                    }
                }
                button.setActionCommand("search");
                buttons.add(button);
                buttonsHash.put("search", button);
            }
        } catch (Exception e)
        {
        }

        // Each fixed action has its own try, so a failure for one action leaves out only that
        // button while the rest are still built; the order of these blocks is the order on the
        // toolbar.
        try
        {
            SPAction action = this.actions.get("refresh");
            DBNavigationToolBarButton button = new DBNavigationToolBarButton();


            button.setAction(action);
            button.setIcon(action.getLargeIcon());
            buttons.add(button);
            // Keyed by the action's own command value, not by the literal used to look the action
            // up.
            buttonsHash.put(action.getValue(action.ACTION_COMMAND_KEY), button);
        } catch (Exception e)
        {
        }


        try
        {
            SPAction action = this.actions.get("new");
            DBNavigationToolBarButton button = new DBNavigationToolBarButton();
            button.setAction(action);
            button.setIcon(action.getLargeIcon());
            buttons.add(button);
            buttonsHash.put(action.getValue(action.ACTION_COMMAND_KEY), button);
        } catch (Exception e)
        {
        }
        try
        {
            SPAction action = this.actions.get("edit");
            DBNavigationToolBarButton button = new DBNavigationToolBarButton();
            button.setAction(action);
            button.setIcon(action.getLargeIcon());
            buttons.add(button);
            buttonsHash.put(action.getValue(action.ACTION_COMMAND_KEY), button);
        } catch (Exception e)
        {
        }
        try
        {
            SPAction action = this.actions.get("delete");
            DBNavigationToolBarButton button = new DBNavigationToolBarButton();
            button.setAction(action);
            button.setIcon(action.getLargeIcon());
            buttons.add(button);
            buttonsHash.put(action.getValue(action.ACTION_COMMAND_KEY), button);
        } catch (Exception e)
        {
        }
        try
        {
            SPAction action = this.actions.get("commit");
            DBNavigationToolBarButton button = new DBNavigationToolBarButton();
            button.setAction(action);
            button.setIcon(action.getLargeIcon());
            buttons.add(button);
            buttonsHash.put(action.getValue(action.ACTION_COMMAND_KEY), button);
        } catch (Exception e)
        {
        }
        try
        {
            SPAction action = this.actions.get("rollback");
            DBNavigationToolBarButton button = new DBNavigationToolBarButton();
            button.setAction(action);
            button.setIcon(action.getLargeIcon());
            buttons.add(button);
            buttonsHash.put(action.getValue(action.ACTION_COMMAND_KEY), button);
        } catch (Exception e)
        {
        }
        // Children are replaced only here, after the list is complete.
        copyButtonsToSelf();
    }

    private void copyButtonsToSelf()
    {
        // Removes every existing child first, then numbers the buttons by position: with the
        // search button and all six actions present, search gets 0 and rollback gets 6.
        this.removeAll();
        for (int i = 0; i < buttons.size(); i++)
        {
            ((DBNavigationToolBarButton) buttons.get(i)).setPoradi(i);
            this.add((DBNavigationToolBarButton) buttons.get(i));
        }
    }

    public ArrayList getButtons()
    {
        return buttons;
    }

    /**
     * An index out of range yields null instead of an exception.
     */
    public DBNavigationToolBarButton getButton(int index)
    {
        try
        {
            return (DBNavigationToolBarButton) buttons.get(index);
        } catch (Exception e)
        {
            return null;
        }
    }

    public boolean containsButton(DBNavigationToolBarButton o)
    {
        return buttons.contains(o);
    }

    public int indexOfButton(DBNavigationToolBarButton o)
    {
        return buttons.indexOf(o);
    }

    /**
     * Returns null for a key with no button, for example "search" when the data source has no
     * search forms.
     */
    public DBNavigationToolBarButton getButton(String key)
    {
        return (DBNavigationToolBarButton) buttonsHash.get(key);
    }
}

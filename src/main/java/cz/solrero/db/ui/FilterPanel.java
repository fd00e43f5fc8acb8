/*
 * Shows a data source's filters as one line joined by AND, and hides itself while the builder has
 * none. It starts hidden until the first filterChanged call.
 */
package cz.solrero.db.ui;

import cz.solrero.db.DataSource;
import cz.solrero.db.FilterListener;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the filters of a data source; hidden while there are none.
 */
public class FilterPanel extends JPanel implements FilterListener
{
    private JLabel label = new JLabel();

    public FilterPanel()
    {
        super(new BorderLayout());
        add(label, BorderLayout.CENTER);
        setVisible(false);
    }

    public void filterChanged(DataSource dataSource)
    {
        List filters = dataSource.getBuilder().getFilters();
        label.setText(String.join(" AND ", filters));
        // An empty list leaves empty text and hides the panel.
        setVisible(!filters.isEmpty());
    }
}

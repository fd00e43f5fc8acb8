/*
 * Opens a window to browse and edit the table named by the first argument. A DataSource runs an
 * SQLBuilder query for that table over the application's shared connection and gets a search form.
 * A DBScrollTable shows it, with a navigation toolbar above.
 */
import cz.solrero.application.DefaultApp;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.db.search.SearchForm;
import cz.solrero.db.ui.DBNavigationToolBar;
import cz.solrero.db.ui.DBScrollTable;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Browses and edits a table of the database in config.properties:
 * java -cp "target/classes:target/lib/*" examples/DbBrowser.java TABLE
 */
public class DbBrowser
{
    public static void main(String[] args) throws Exception
    {
        // The first argument names the table. With no argument, args[0] throws before any window
        // opens.
        DataSource dataSource = new DataSource(DefaultApp.getConn(),
                SQLBuilder.createBuilder("*", args[0], "", "", "1"));
        dataSource.addSearchForm(new SearchForm("Hledat"));
        DBScrollTable scrollTable = new DBScrollTable();
        scrollTable.setDataSource(dataSource);
        // The source and table are built on the main thread. Creating and showing the frame runs
        // on the event dispatch thread.
        SwingUtilities.invokeLater(() ->
        {
            JFrame frame = new JFrame(args[0]);
            // The toolbar gets the table's own navigation actions, so its buttons move through
            // this table's rows.
            frame.add(new DBNavigationToolBar(scrollTable.getDBNavigationActions()), BorderLayout.NORTH);
            frame.add(scrollTable, BorderLayout.CENTER);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(700, 450);
            frame.setVisible(true);
        });
    }
}

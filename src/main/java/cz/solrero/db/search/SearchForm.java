package cz.solrero.db.search;

import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.i18n.SpostI18nMessage;
import cz.solrero.ui.Dlg;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A form that asks for a column and a text to find, and filters its DataSource by them: in all
 * rows, or within the current result.
 */
public class SearchForm extends JPanel
{
    private String caption;
    private DataSource dataSource;
    private boolean searchInResult;
    private JComboBox<String> columnBox = new JComboBox<String>();
    private JTextField textField = new JTextField(20);

    public SearchForm(String caption)
    {
        super(new GridLayout(2, 2, 5, 5));
        this.caption = caption;
        add(new JLabel(getMessage("sloupec")));
        add(columnBox);
        add(new JLabel(getMessage("text")));
        add(textField);
    }

    public String getCaption()
    {
        return caption;
    }

    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    public DataSource getDataSource()
    {
        return dataSource;
    }

    /**
     * @param searchInResult false searches all rows, true only the rows of the current result
     */
    public void setSearchInResult(boolean searchInResult)
    {
        this.searchInResult = searchInResult;
    }

    /**
     * Asks for the column and the text; OK searches.
     */
    public void appear()
    {
        columnBox.removeAllItems();
        for (int i = 0; i < dataSource.getColumnCount(); i++)
        {
            columnBox.addItem(dataSource.getColumn(i).getColumnName());
        }
        if (JOptionPane.showConfirmDialog(null, this, caption, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
        {
            try
            {
                search((String) columnBox.getSelectedItem(), textField.getText().trim());
            } catch (Exception e)
            {
                Dlg.exception(e);
            }
        }
    }

    /**
     * Keeps the rows whose text column contains the text, ignoring case, or whose other column
     * equals it. A search in all rows first drops the filters of earlier searches; there an empty
     * text shows all rows again.
     */
    public void search(String columnName, String text) throws Exception
    {
        SQLBuilder builder = dataSource.getBuilder();
        if (!searchInResult)
        {
            builder.clearAllFiltering();
        }
        if (text.length() > 0)
        {
            builder.addFilter(dataSource.getColumn(columnName).getColumnClass() == String.class
                    ? SQLBuilder.getWhereLikePair(columnName, "%" + text + "%", true)
                    : SQLBuilder.getWherePair(columnName, text));
        }
        dataSource.refresh();
        dataSource.fireFilterChanged();
    }

    private static String getMessage(String code)
    {
        return SpostI18nMessage.getInstance().getMessage("SearchForm." + code);
    }
}

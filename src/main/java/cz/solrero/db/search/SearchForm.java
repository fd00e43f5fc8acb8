package cz.solrero.db.search;

import cz.solrero.db.DataSource;
import cz.solrero.i18n.SpostI18nMessage;
import cz.solrero.ui.Dlg;

import java.awt.GridLayout;
import java.lang.reflect.InvocationTargetException;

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
        Object column = columnBox.getSelectedItem();
        columnBox.removeAllItems();
        for (int i = 0; i < dataSource.getColumnCount(); i++)
        {
            columnBox.addItem(dataSource.getColumn(i).getColumnName());
        }
        if (column != null)
        {
            columnBox.setSelectedItem(column);
        }
        String[] buttons = {getMessage("hledat"), getMessage("zrusit")};
        if (JOptionPane.showOptionDialog(null, this, caption, JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE, null, buttons, buttons[0]) == 0)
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
     * equals it (read as the column's class where that class is made from a String). A search in
     * all rows first drops the filters of earlier searches; there an empty text shows all rows.
     */
    public void search(String columnName, String text) throws Exception
    {
        String filter = "UPPER(" + columnName + ") LIKE UPPER(?)";
        Object value = "%" + text + "%";
        Class c = dataSource.getColumn(columnName).getColumnClass();
        if (c != String.class && text.length() > 0)
        {
            filter = columnName + " = ?";
            value = text;
            try
            {
                value = c.getConstructor(String.class).newInstance(text);
            } catch (NoSuchMethodException e)
            {
            } catch (InvocationTargetException e)
            {
                throw new IllegalArgumentException(SpostI18nMessage.getInstance()
                        .getMessageWithParams("SearchForm.chybnaHodnota", text));
            }
        }
        if (!searchInResult)
        {
            dataSource.clearFilters();
        }
        if (text.length() > 0)
        {
            dataSource.addFilter(filter, value);
        }
        dataSource.refresh();
        dataSource.fireFilterChanged();
    }

    private static String getMessage(String code)
    {
        return SpostI18nMessage.getInstance().getMessage("SearchForm." + code);
    }
}

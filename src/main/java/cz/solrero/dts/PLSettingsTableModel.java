package cz.solrero.dts;

import cz.solrero.db.DataSource;
import cz.solrero.dts.convertor.IDTSConvertor;
import cz.solrero.i18n.SpostI18nMessage;
import cz.solrero.tools.ArrayUtil;
import cz.solrero.tools.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of synonym-to-key rows that also converts values by looking a source up among the
 * synonyms. Each row is Object[4]: synonyms, key, editable flag, and the synonyms as first loaded,
 * which put() uses to write only the rows that changed.
 */
public class PLSettingsTableModel extends AbstractTableModel implements
		IDTSConvertor {
	/**
	 * DEFAULT VALUE CONTROLS
	 */
	public static final String KEY_DEFAULT_VALUE = "defaultValue";
	private Object defaultValue = null;
	private boolean useDefaultValue;
	private final int defaultValueColumn = 1;

	private boolean settingsLoaded = false;
	private static String[] columnNames = SpostI18nMessage.getInstance()
			.getItems("PLSettingsTableModel.columnNames");

	private ArrayList<Object[]> modelData = new ArrayList<Object[]>();
	private Settings settings = null;

	public PLSettingsTableModel() {
	}

	public PLSettingsTableModel(Object[][] data, boolean editable) {
		this();
		setData(data, editable);
	}

	/**
	 * Creates model with disabled editation of source-category mapping.
	 * 
	 * @param ds
	 *            dataSource
	 * @param valueColumn
	 *            name of column to DataSource which contains value's
	 * @param keyColumn
	 *            name of column to DataSource which contains key's
	 * @param editable
	 *            not used, rows loaded from the data source are never
	 *            editable
	 */
	public PLSettingsTableModel(DataSource ds, String valueColumn,
			String keyColumn, boolean editable) {
		this();
		setData(ds, valueColumn, keyColumn, editable);
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public String getKeyAt(final int row) {
		Object keyPom = getValueAt(row, 1);
		return (keyPom == null) ? null : keyPom.toString();
	}

	public String getSynonymsAt(final int row) {
		Object pom = getValueAt(row, 0);
		return (pom == null) ? null : pom.toString();
	}

	/**
	 * Return value which indicate that row can be modified (key values). Cast
	 * from Object to Boolean, for the empty row past the data returns true.
	 * 
	 * @return true - row can be edited <br/>
	 *         false - row cannnot be edited
	 */
	public boolean canEditRowAt(final int row) {
		if (row >= modelData.size()) {
			return true;
		}
		// Unboxing throws NullPointerException if column 2 holds null. addRow() stores TRUE there
		// and both setData methods store a Boolean.
		return (Boolean) modelData.get(row)[2];
	}

	public int addRow() {
		// Any change to the rows clears the search map, so convert() builds it again on the next
		// call.
		getModelData().add(new Object[] { null, null, Boolean.TRUE, null });
		searchStruct = null;
		return modelData.size() - 1;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// Writing into the trailing empty row appends a real row, but only for a non-blank value.
		// Blank text typed there is dropped.
		if (row >= modelData.size()) {
			if ((value != null) && (value.toString().trim().length() > 0)) {
				int rowIndex = addRow();
				modelData.get(rowIndex)[column] = value;
				searchStruct = null;
				// The event carries the old virtual row index, which now equals the index of the
				// appended row.
				fireTableCellUpdated(row, column);
			}
		} else {
			searchStruct = null;
			modelData.get(row)[column] = value;
			fireTableCellUpdated(row, column);
		}
	}

	public ArrayList<Object[]> getModelData() {
		if (modelData == null)
			modelData = new ArrayList<Object[]>();
		return modelData;
	}

	/**
	 * The extra row past the data is always empty and editable, so the user can start a new entry
	 * there.
	 */
	public int getRowCount() {
		// dummy empty row for user reservation
		return (modelData.size() + 1);
	}

	public Object getValueAt(int row, int column) {
		if (row >= modelData.size())
			return null;
		return modelData.get(row)[column];
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Only the key column of a loaded row can be locked. Synonyms stay editable in every row.
		return ((row >= modelData.size()) || (column != 1) || canEditRowAt(row));
	}

	public void setData(DataSource dataSource, String valueColumn,
			String keyColumn, boolean editable) {
		// Empties the list in place, like clear().
		modelData.removeAll(modelData);

		if (dataSource == null || valueColumn == null || keyColumn == null)
			return;

		for (int i = 0; i < dataSource.getRowCount(); i++) {
			int rowIndex = addRow();
			setValueAt(dataSource.getValueAt(i, valueColumn), rowIndex, 0);
			// The value is kept in column 3 as well, so put() can tell which rows were edited
			// afterwards.
			setValueAt(dataSource.getValueAt(i, valueColumn), rowIndex, 3);
			setValueAt(dataSource.getValueAt(i, keyColumn), rowIndex, 1);
			// Rows from the data source lock their key column whatever the editable argument is.
			setValueAt(Boolean.FALSE, rowIndex, 2);

		}
	}

	public void setData(Object[][] data, boolean editable) {
		modelData.clear();
		if (data == null)
			return;

		for (int i = 0; i < data.length; i++) {
			// Row index i lines up with data[i] only because the list was cleared just before.
			addRow();
			setValueAt(data[i][0], i, 0);
			setValueAt(data[i][1], i, 1);
			setValueAt(editable, i, 2);
			// Column 3 is set last, so a fresh row starts equal to its loaded value and put()
			// skips it.
			setValueAt(data[i][0], i, 3);
		}
	}

	public Settings getSettings() {
		if (settings == null)
			settings = new Settings();
		// The Settings are rebuilt from the current rows on every call.
		put(settings);
		return settings;
	}

	public void setSettings(Settings settings) {
		this.settings = settings;
		setup(settings);
	}

	public void setup(Settings settings) {
		searchStruct = null;
		// Properties with no sections mean stored overrides are about to be applied. The synonyms
		// are first reset to their loaded values, so overrides from an earlier call do not stay
		// behind.
		if (settings != null && !settings.getProperties().isEmpty()
				&& settings.getSections().isEmpty()) {
			for (int i = 0; i < modelData.size(); i++) {
				modelData.get(i)[0] = modelData.get(i)[3];
			}
		}
		Set keySet = null;
		ArrayList<String> keys = new ArrayList<String>();
		if (settings != null && settings.getProperties() != null
				&& !settings.getProperties().isEmpty()
				&& settings.getProperties().keySet() != null) {
			keySet = settings.getProperties().keySet();

			for (String key : settings.getProperties().keySet()) {
				// These keys hold metadata, not mappings, so they never become table rows.
				if (!KEY_DEFAULT_VALUE.equals(key)
						&& !"oldTargetId".equals(key)
						&& !"description".equals(key)
						&& !"selectedSource".equals(key)
						&& !"state".equals(key) && !"targetId".equals(key)
						&& !"displayName".equals(key)
						&& !"targetFile".equals(key))
					keys.add(key);
			}
		}
		if (keySet != null) {
			for (Object item[] : modelData) {
				Object curKey = item[1];
				if (curKey == null || curKey.toString().trim().length() == 0) {
					// The literal key "null" carries synonyms for rows whose key is empty. put()
					// writes it that way.
					if (keySet.contains("null")) {
						item[0] = settings.get("null");
						keys.remove("null");
					}
				} else {
					if (keySet.contains(item[1].toString())) {
						String curKeyS = item[1].toString();
						keys.remove(curKeyS);
						item[0] = settings.get(curKeyS);
					}
				}
			}
		}
		// A stored key that matched no existing row gets a new row.
		for (int i = 0; i < keys.size(); i++) {
			int row = addRow();
			// If settings is null, keys stays empty and this loop never reads it.
			setValueAt(settings.get(keys.get(i)), row, 0);
			setValueAt("null".equals(keys.get(i)) ? null : keys.get(i), row, 1);
		}
		
		if (settings != null && settings.getProperties() != null
				&& !settings.getProperties().isEmpty()) {
			// The default is set only when the Settings hold properties. A missing entry resets it
			// to null.
			setDefaultValue(settings.get(KEY_DEFAULT_VALUE));
			getDefaultValue();
		}
	}

	public void put(Settings settings) {
		// The target is emptied first, so after this call it holds exactly the current rows.
		settings.removeAll();
		ArrayList<Object> valueWithNullKey = new ArrayList<Object>();
		for (Object rowData[] : modelData) {

			if (isEmpty(rowData[1]) || isEmpty(rowData[0])) {
				// A key with no synonyms is stored with an empty string, so an explicit mapping to
				// nothing is kept.
				if (!isEmpty(rowData[1]) && isEmpty(rowData[0])) {
					settings.put(rowData[1].toString(), "");
					continue;
				}
				if (isEmpty(rowData[1])) {
					// Synonyms without a key are gathered and joined with "|" under the key
					// "null". For example, rows "a" and "b|c" give "a|b|c".
					valueWithNullKey.add(rowData[0]);
					continue;
				}
				// A row whose key and synonyms are both empty is skipped.
				continue;
			} else
				if (!rowData[0].equals(rowData[3]))
					settings.put(rowData[1].toString(), rowData[0]);
		}
		if (!valueWithNullKey.isEmpty())
			settings.put("null", ArrayUtil.implode(valueWithNullKey, "|"));

		if (getDefaultValue() != null)
			settings.put(KEY_DEFAULT_VALUE, defaultValue);
	}

	private boolean isEmpty(Object object) {
		if (object == null)
			return true;
		if (object instanceof String)
			return object.equals("");
		return false;
	}

	public void removeRow(int index) {
		if (modelData.size() <= index)
			return;
		searchStruct = null;
		modelData.remove(index);
		fireTableRowsDeleted(index, index);
	}

	// ////////////////////////////////////////////////////////////////
	// IDTSConvertor implementation
	// //////////////////////////////////////////////////////////////////////
	private boolean stringwise = true, caseSensitive;
	HashMap<String, String> searchStruct;

	/**
	 * Construct appropriate search structure and calls search method.
	 */
	public Object convert(Object source) throws Exception {
		// A null source maps to the default only when defaults are on and one is set. Otherwise it
		// is looked up, and a null key is allowed in the HashMap.
		if (source == null && isUseDefaultValue() && getDefaultValue() != null)
			return getDefaultValue();
		if (searchStruct == null)
			buildSearchStruct();
		if (source != null && isStringwise()) {
			// Keys are lowercased at build time too, which keeps the lookup consistent with the
			// case setting.
			String key = (isCaseSensitive()) ? source.toString() : source
					.toString().toLowerCase();

			System.out.println("Use default value: " + isUseDefaultValue());
			if (searchStruct.containsKey(key))
				return searchStruct.get(key);
			else
				if (isUseDefaultValue() && getDefaultValue() != null)
					return getDefaultValue();
				else
					return isStrictMode() ? null : source;
		} else
			return searchStruct.get(source);
	}

	/**
	 * If true toString method is called on source object otherwise source is
	 * used directly.
	 * <p>
	 * Default value is true.
	 * 
	 * @param stringwise
	 *            if true toString is called on source, otherwise source is used
	 *            directly
	 */
	public void setStringwise(boolean stringwise) {
		this.stringwise = stringwise;
	}

	/**
	 * Enables case sensitive comparison.
	 * 
	 * @param caseSensitive
	 *            an true indicates that verification of key should be case
	 *            sensitive
	 */
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
		searchStruct = null;
	}

	/**
	 * Sets strict mode (default value is false). In strict mode a source
	 * without a matching key converts to null instead of being returned
	 * unchanged.
	 * 
	 * @param strictMode
	 *            indicates strict mode of conversion
	 */
	public void setStrictMode(boolean strictMode) {
		this.strictMode = strictMode;
	}

	/**
	 * @return true indicates that source will be compared as String
	 */
	public boolean isStringwise() {
		return stringwise;
	}

	/**
	 * @return true indicates that key is case sensitive
	 */
	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * @return true indicates that a source without a matching key converts to
	 *         null
	 */
	public boolean isStrictMode() {
		return strictMode;
	}

	private boolean strictMode;

	/**
	 * Construct appropriate search structure.
	 * 
	 */
	void buildSearchStruct() {
		searchStruct = new HashMap<String, String>();
		// getRowCount() - 1 leaves out the trailing empty row.
		for (int i = 0; i < getRowCount() - 1; i++) {
			Object srcVal = getValueAt(i, 0);
			Object tarVal = getValueAt(i, 1);
			String srcStr = (srcVal != null) ? srcVal.toString() : null;
			String tarStr = (tarVal != null) ? tarVal.toString() : null;
			if (srcStr == null || srcStr.trim().length() <= 0)
				continue;
			// One row can list several synonyms separated by "|". For example, "A|true|1" gives
			// three entries that all lead to the same key. A later row that repeats a synonym
			// overwrites the earlier one.
			String[] parts = srcStr.split("\\|");
			for (int j = 0; j < parts.length; j++) {
				String part = (parts[j] == null) ? null
						: ((isCaseSensitive()) ? parts[j]
								: parts[j].toLowerCase());
				searchStruct.put(part, tarStr);
			}
		}
	}

	public void setDefaultValue(Object defaultValue) {
		System.out.println("Toggle default value: " + defaultValue);
		this.defaultValue = defaultValue;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public int getDefaultRowIndex() {
		if (isUseDefaultValue() && getDefaultValue() != null) {
			for (int i = 0; i < getRowCount(); i++) {
				// Both sides are compared as String.valueOf, so the default value "5" matches an
				// Integer key 5.
				if (String.valueOf(getDefaultValue()).equals(
						String.valueOf(getValueAt(i, defaultValueColumn)))) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	public void setDefaultRowIndex(int rowIndex) {
		if (isUseDefaultValue()) {
			if (rowIndex < 0) {
				setDefaultValue(null);
			} else {
				// The chosen default is the key of the given row, not its synonyms. A rowIndex at
				// or past the data yields null.
				setDefaultValue(getValueAt(rowIndex, defaultValueColumn));
			}
		}
	}

	public void setUseDefaultValue(boolean useDefaultValue) {
		this.useDefaultValue = useDefaultValue;
	}

	public boolean isUseDefaultValue() {
		return useDefaultValue;
	}

	// ////////////////////////////////////////////////////////////////////////
	// Static methods
	// ////////////////////////////////////////////////////////////////////////

	private static String getMessage(String code) {
		return SpostI18nMessage.getInstance().getMessage(
				"PLSettingsTableModel." + code);
	}
}

package cz.solrero.dts.datatype;

import cz.solrero.dts.convertor.MagicTypeConvertor;
import cz.solrero.tools.Settings;

/**
 * Type of a target value of the data transfer. It merges the values of its source columns (from
 * minSourceColumns to maxSourceColumns of them) into one value of its class.
 */
public class DataType {
	private Class type;
	private String flavor;
	private int minSourceColumns = 0, maxSourceColumns = 1;

	public DataType() {
		this(Object.class);
	}

	public DataType(Class type) {
		this(type, null);
	}

	public DataType(Class type, String flavor) {
		this.type = type;
		this.flavor = flavor;
	}

	public Class getType() {
		return type;
	}

	public void setType(Class type) {
		this.type = type;
	}

	public void setMinSourceColumns(int minSourceColumns) {
		this.minSourceColumns = minSourceColumns;
	}

	public void setMaxSourceColumns(int maxSourceColumns) {
		this.maxSourceColumns = maxSourceColumns;
	}

	/**
	 * Converts the first source value into this type's class.
	 */
	public Object merge(Object[] values) throws Exception {
		if (values == null || values.length == 0)
			return null;
		return MagicTypeConvertor.convert(values[0], this);
	}

	/**
	 * Form that edits the settings of this type; null when the type has none.
	 */
	public DataTypeSettingsForm getForm() {
		return null;
	}

	public void setup(Settings settings) {
	}

	public Settings getSettings() {
		return new Settings();
	}
}

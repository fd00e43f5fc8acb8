package cz.solrero.dts;

import cz.solrero.dts.datatype.DataType;

/**
 * Sloupec modelu zdroje nebo cíle: jméno a datový typ.
 */
public class DefaultColumn {

	private final String name;
	private final DataType dataType;

	public DefaultColumn(String name, DataType dataType) {
		this.name = name;
		this.dataType = dataType;
	}

	public String getName() {
		return name;
	}

	public DataType getDataType() {
		return dataType;
	}
}

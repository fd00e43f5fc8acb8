/*
 * Hands out DataType instances for the conversion layer. Most come in two forms: shared
 * singletons, which every caller receives as the same object, and getNew… methods, which build a
 * fresh instance on each call, sometimes with a flavor string. A few methods return
 * ready-configured types for currency, cash on delivery and a yes/no picklist. Because singletons
 * are shared, changing one through its setters changes it for every user, so a caller that needs
 * its own configuration should take a getNew… instance.
 */
package cz.solrero.dts.datatype;

import java.util.Date;

public class DataTypeFactory {
	private static final DataType stringSingleton = new DataType(String.class);
	private static final DataType integerSingleton = new DataType(Integer.class);
	private static final DataType dateSingleton = new DataType(Date.class);

	private static final DataType doubleSingleton = new DataType(Double.class);
	private static final DataType booleanSingleton = new DataType(Boolean.class);
	private static final DataType trimmedStringSingleton = new TrimmedStringDataType();
	static {
		stringSingleton.setMaxSourceColumns(1);
		stringSingleton.setMinSourceColumns(0);

		integerSingleton.setMaxSourceColumns(1);
		integerSingleton.setMinSourceColumns(0);
	}

	// declared after the singletons so that they are already initialized
	public static final DataType STRING = getSingletonStringDataType();
	public static final DataType INTEGER = getSingletonIntegerDataType();

	protected DataTypeFactory() {
		// nop
	}

	public static DataType getNewStringDataType() {
		return new DataType(String.class);
	}

	public static DataType getNewStringDataType(String flavor) {
		return new DataType(String.class, flavor);
	}

	public static DataType getSingletonStringDataType() {
		return stringSingleton;
	}

	public static DataType getSingletonTrimmedStringDataType() {
		return trimmedStringSingleton;
	}

	public static DataType getNewTrimmedStringDataType(String flavor) {
		return new TrimmedStringDataType(flavor);
	}

	public static DataType getSingletonDoubleDataType() {
		return doubleSingleton;
	}

	public static DataType getSingletonBooleanDataType() {
		return booleanSingleton;
	}

	public static DataType getSingletonDateDataType() {
		return dateSingleton;
	}

	public static DataType getNewIntegerDataType() {
		return new DataType(Integer.class);
	}

	public static DataType getNewDoubleDataType() {
		return new DataType(Double.class);
	}

	public static DataType getNewIntegerDataType(String flavor) {
		return new DataType(Integer.class, flavor);
	}

	/**
	 * Builds a fresh Boolean picklist each time. Each row pairs a '|'-separated list of source
	 * spellings with its Boolean result, and the result type is the shared Boolean singleton. The
	 * type accepts up to five source columns.
	 */
	public static DataType getNewDopSluzbaDataType() {
		Object data[][] = new Object[2][];
		data[0] = new Object[] { "A|true|1|Y", Boolean.TRUE };
		data[1] = new Object[] { "N|false|0|N", Boolean.FALSE };

		PicklistDataType booleanDataType = new DopSluzbaPickListDataType(data,
				false);
		booleanDataType.setResultDataType(getSingletonBooleanDataType());
		booleanDataType.setMinSourceColumns(0);
		booleanDataType.setMaxSourceColumns(5);

		return booleanDataType;
	}

	public static DataType getSingletonIntegerDataType() {
		return integerSingleton;
	}

	public static CurrencyDataType getNewCurrencyDataType() {
		CurrencyDataType pom = new CurrencyDataType();
		pom.setMinSourceColumns(0);
		pom.setMaxSourceColumns(1);
		return pom;
	}

	/**
	 * The declared return type is CurrencyDataType, but the object is a CashOnDeliveryType, so a
	 * caller gets the cash-on-delivery merge without any cast.
	 */
	public static CurrencyDataType getNewCashOnDeliveryDataType() {
		CurrencyDataType pom = new CashOnDeliveryType();
		pom.setMinSourceColumns(0);
		pom.setMaxSourceColumns(1);
		return pom;
	}
}

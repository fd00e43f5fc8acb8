package cz.solrero.dts.datatype;

/**
 * Special DataType specified for restrict of value on Cash On Delivery type.
 * 
 * <p>
 * If source value contains the key "dob", resultant value is always "dob",
 * otherwise only number is returned.
 * </p>
 * 
 */
public class CashOnDeliveryType extends CurrencyDataType {
	public static final String KEY = "dob";

	@Override
	public Object merge(Object[] values) {

		// A null or empty-string first value converts to null before any parsing happens.
		if (values == null || values.length == 0 || values[0] == null
				|| (values[0] instanceof String && values[0].equals("")))
			return null;

		if (values[0] instanceof String) {
			// The marker is found in any casing and anywhere in the text. For example, "DOB 100"
			// gives "dob", not a number.
			if (((String) values[0]).toLowerCase().contains(KEY))
				return KEY;
		}

		try {
			return super.merge(values);
		} catch (Exception e) {
			System.err.println("CashOnDeliveryType merge failed: "
					+ e);
		}
		return null;

	}

}

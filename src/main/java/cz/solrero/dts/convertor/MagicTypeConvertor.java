package cz.solrero.dts.convertor;

import cz.solrero.dts.datatype.DataType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts a source value into the class of a data type: text to numbers (decimal comma or point,
 * spaces between thousands), numbers between their classes, text or numbers to Boolean, text to
 * Date, anything to String.
 */
public class MagicTypeConvertor {
	private static final String[] DATE_FORMATS = { "d.M.yyyy H:mm:ss",
			"d.M.yyyy H:mm", "d.M.yyyy", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

	/**
	 * @return the value in the type's class; null for null or blank text
	 * @throws IllegalArgumentException
	 *             when the value cannot be converted
	 */
	public static Object convert(Object value, DataType target) throws Exception {
		Class type = (target == null) ? null : target.getType();
		if (value == null || type == null || type.isInstance(value))
			return value;
		if (type == String.class)
			return value.toString();
		String text = value.toString().trim();
		if (text.length() == 0)
			return null;
		Object result = null;
		if (Number.class.isAssignableFrom(type)) {
			result = toNumber(value, text, type);
		} else if (type == Boolean.class) {
			if (value instanceof Number)
				result = ((Number) value).doubleValue() != 0;
			else if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text))
				result = Boolean.valueOf(text);
		} else if (type == Date.class) {
			result = toDate(text);
		}
		if (result == null)
			throw new IllegalArgumentException("Hodnotu \"" + value
					+ "\" nelze převést na typ " + type.getSimpleName());
		return result;
	}

	private static Object toNumber(Object value, String text, Class type) {
		BigDecimal number;
		try {
			number = (value instanceof Number) ? new BigDecimal(text)
					: new BigDecimal(text.replaceAll("[\\s\\u00a0]", "").replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
		if (type == BigDecimal.class)
			return number;
		if (type == Double.class)
			return number.doubleValue();
		if (type == Integer.class)
			return number.setScale(0, RoundingMode.HALF_UP).intValueExact();
		return null;
	}

	private static Date toDate(String text) {
		for (String format : DATE_FORMATS) {
			SimpleDateFormat parser = new SimpleDateFormat(format);
			parser.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = parser.parse(text, position);
			if (date != null && position.getIndex() == text.length())
				return date;
		}
		return null;
	}
}

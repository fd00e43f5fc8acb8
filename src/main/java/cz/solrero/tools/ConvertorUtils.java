package cz.solrero.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ConvertorUtils {

	/**
	 * A number, or a text of digits with a decimal point or comma, rounded to scale places (kept
	 * as it is when scale is null); null when the value is not a number.
	 */
	public static BigDecimal toBigDecimal(Object value, Integer scale) {
		if (value == null)
			return null;
		try {
			BigDecimal result = value instanceof Number ? new BigDecimal(value.toString())
					: new BigDecimal(value.toString().trim().replace(',', '.'));
			return scale == null ? result : result.setScale(scale, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The value rounded to the given number of decimal places.
	 */
	public static Double toDouble(double value, int precision) {
		return BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_UP).doubleValue();
	}
}

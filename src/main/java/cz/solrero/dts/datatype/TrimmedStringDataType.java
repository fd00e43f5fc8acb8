/*
 * Converts the first source value to a String through the base DataType conversion, then trims it;
 * a null result from that conversion stays null.
 */
package cz.solrero.dts.datatype;

/**
 * Text without leading and trailing white space.
 */
public class TrimmedStringDataType extends DataType {

	public TrimmedStringDataType() {
		super(String.class);
	}

	public TrimmedStringDataType(String flavor) {
		super(String.class, flavor);
	}

	@Override
	public Object merge(Object[] values) throws Exception {
		Object value = super.merge(values);
		return (value == null) ? null : value.toString().trim();
	}
}

package cz.solrero.dts.convertor;

/**
 * Converts a source value of the data transfer into a target value.
 */
public interface IDTSConvertor {
	Object convert(Object source) throws Exception;
}

package cz.solrero.dts.datatype;

/**
 * Additional service (doplňková služba) read from up to five source columns: the service is
 * ordered when any column maps to TRUE, refused when some column maps to FALSE and none to TRUE.
 */
public class DopSluzbaPickListDataType extends PicklistDataType {

	public DopSluzbaPickListDataType(Object[][] data, boolean editable) {
		super(data, editable);
	}

	@Override
	public Object merge(Object[] values) throws Exception {
		if (values == null)
			return null;
		Object result = null;
		for (Object value : values) {
			Object pom = toResult(value);
			if (Boolean.TRUE.equals(pom))
				return pom;
			if (pom != null)
				result = pom;
		}
		return result;
	}
}

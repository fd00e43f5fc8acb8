package cz.solrero.dts.rowtransformer;

import cz.solrero.tools.Settings;

/**
 * A data type that wants the settings of its source column. The row transformer calls
 * parseSettings with them before it merges the column's values.
 */
public interface RowTransformConvertorCallback {
	void parseSettings(Settings settings);
}

package cz.solrero.dts.target;

import cz.solrero.dts.DefaultColumn;

import java.util.List;

/**
 * Sloupce cíle s datovými typy, do kterých se hodnoty převádějí.
 */
public interface IDTSTargetModel {

	public List<DefaultColumn> getColumns();
}

package cz.solrero.dts.source.model;

import cz.solrero.dts.DefaultColumn;

import java.util.List;

/**
 * Sloupce zdroje dat v pořadí řádků.
 */
public interface IDTSSourceModel {

	public List<DefaultColumn> getColumns();
}

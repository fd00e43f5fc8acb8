/*
 * Keeps columns in the order addColumn was called. getColumns returns the list itself, so callers
 * see later additions.
 */
package cz.solrero.dts.source.model;

import cz.solrero.dts.DefaultColumn;

import java.util.ArrayList;
import java.util.List;

public class DefaultSourceModel implements IDTSSourceModel {

	private final List<DefaultColumn> columns = new ArrayList<DefaultColumn>();

	public void addColumn(DefaultColumn column) {
		columns.add(column);
	}

	public List<DefaultColumn> getColumns() {
		return columns;
	}
}

/*
 * Drives one transfer: opens the source and then the target. For each source row it builds a
 * target row, fills it through the row transformer and writes it, and it notifies listeners at the
 * start, after each row and at the end. Source, row transformer and target must be set before
 * transform.
 */
package cz.solrero.dts.tabletransformer;

import cz.solrero.dts.DefaultRow;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.rowtransformer.LinkedRowTransformer;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.target.IDTSTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Přenese všechny řádky zdroje přes transformátor řádků do cíle.
 */
public class DefaultTableTransformer {

	private IDTSSource source = null;
	private LinkedRowTransformer rowTransformer = null;
	private IDTSTarget target = null;
	private final List<IDTSTableTransformerListener> listeners = new ArrayList<IDTSTableTransformerListener>();

	public void setSource(IDTSSource source) {
		this.source = source;
	}

	public void setRowTransformer(LinkedRowTransformer rowTransformer) {
		this.rowTransformer = rowTransformer;
	}

	public void setTarget(IDTSTarget target) {
		this.target = target;
	}

	public void addTableTransformerListener(IDTSTableTransformerListener listener) {
		listeners.add(listener);
	}

	public void removeTableTransformerListener(IDTSTableTransformerListener listener) {
		listeners.remove(listener);
	}

	public void transform() throws Exception {
		int rows = 0;
		source.open();
		// Nested try/finally blocks close the target before the source, and close the source even
		// when opening the target fails.
		try {
			target.open();
			try {
				for (IDTSTableTransformerListener listener : listeners) {
					listener.transformStarted(source.getProgressTotal());
				}
				while (source.hasMoreElements()) {
					IDTSRow row = new DefaultRow();
					// prázdné hodnoty pro všechny sloupce cíle
					row.set(null, target.getTargetModel().getColumns().size() - 1);
					rowTransformer.transform(source.nextElement(), row);
					target.writeRow(row);
					rows++;
					for (IDTSTableTransformerListener listener : listeners) {
						listener.rowTransformed(source.getProgress(), source.getProgressTotal());
					}
				}
			} finally {
				target.close();
			}
		} finally {
			source.close();
		}
		// Runs only after a complete transfer. Any exception skips this step, but both ends are
		// still closed.
		for (IDTSTableTransformerListener listener : listeners) {
			listener.transformFinished(rows);
		}
	}
}

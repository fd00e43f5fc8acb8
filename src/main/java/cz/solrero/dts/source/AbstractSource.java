/*
 * Base for sources that keeps the open flag, progress counters, a lazily created model and a
 * one-row look-ahead. Subclasses supply rows through createNextRow. hasMoreElements fetches one
 * row ahead and caches it, nextElement hands out the cached row and clears it, and close drops any
 * cached row and marks the source closed.
 */
package cz.solrero.dts.source;

import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.source.model.IDTSSourceModel;

/**
 * Společný základ zdrojů: stav otevření, postup čtení, model a řádky přes createNextRow.
 */
public abstract class AbstractSource implements IDTSSource {

	private String displayName = null;
	private boolean firstLineIsHeading = false;
	private boolean opened = false;
	private int progress = 0;
	private int progressTotal = 0;
	private IDTSSourceModel sourceModel = null;
	private Object dtsSettingsOrigin = null;
	/**
	 * Řádek načtený dopředu metodou hasMoreElements.
	 */
	private IDTSRow nextRow = null;

	/**
	 * @return další řádek, null na konci
	 */
	public abstract IDTSRow createNextRow();

	/**
	 * Repeated calls fetch only once, because the cached row is kept until nextElement takes it.
	 * After the last row, createNextRow is asked again on each call.
	 */
	public boolean hasMoreElements() {
		if (nextRow == null) {
			nextRow = createNextRow();
		}
		return nextRow != null;
	}

	/**
	 * @return další řádek, null na konci
	 */
	public IDTSRow nextElement() {
		// Works without a prior hasMoreElements call because it calls it itself; at the end it
		// returns null.
		IDTSRow row = hasMoreElements() ? nextRow : null;
		nextRow = null;
		return row;
	}

	public void close() throws Exception {
		nextRow = null;
		setOpened(false);
	}

	public IDTSSourceModel getSourceModel() throws Exception {
		// createModel runs once and its result is reused until setSourceModel replaces it; setting
		// null makes the next call create the model again.
		if (sourceModel == null) {
			sourceModel = createModel();
		}
		return sourceModel;
	}

	public void setSourceModel(IDTSSourceModel sourceModel) {
		this.sourceModel = sourceModel;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isFirstLineIsHeading() {
		return firstLineIsHeading;
	}

	public void setFirstLineIsHeading(boolean firstLineIsHeading) {
		this.firstLineIsHeading = firstLineIsHeading;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgressTotal() {
		return progressTotal;
	}

	public void setProgressTotal(int progressTotal) {
		this.progressTotal = progressTotal;
	}

	public void setDtsSettingsOrigin(Object dtsSettingsOrigin) {
		this.dtsSettingsOrigin = dtsSettingsOrigin;
	}
}

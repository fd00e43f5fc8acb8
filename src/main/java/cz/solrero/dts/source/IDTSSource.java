/*
 * Contract for a row source that is read as an Enumeration of rows between open() and close(). It
 * also offers a column model built on first request, caller-added restrictions, progress counters
 * and a settings form.
 */
package cz.solrero.dts.source;

import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.tools.Settings;
import cz.solrero.ui.SettingsForm;

import java.awt.Component;
import java.util.Enumeration;

/**
 * Zdroj přenášených řádků. Po open() se čte jako Enumeration, close() jej uvolní.
 */
public interface IDTSSource extends Enumeration<IDTSRow> {

	public IDTSSourceModel createModel() throws Exception;

	/**
	 * Model zdroje, vytvořený při prvním dotazu.
	 */
	public IDTSSourceModel getSourceModel() throws Exception;

	public void open() throws Exception;

	public void close() throws Exception;

	public boolean prepare(Component parentComponent) throws Exception;

	public boolean isViable();

	public void setupSource(Settings settings);

	public SettingsForm createSourceSettingsForm();

	public void addRestriction(Restriction restriction);

	/**
	 * DefaultTableTransformer passes these two values to its listeners at the start and after each
	 * row.
	 */
	public int getProgress();

	public int getProgressTotal();

	public void setDtsSettingsOrigin(Object origin);
}

/*
 * Receives the progress of a FileExport run: init with the count of accepted shipments, show once
 * the worker is started, then the start message, per-shipment results, messages, errors and the
 * closing counts.
 */
package cz.solrero.export.fileExport;

import java.util.List;

import cz.solrero.export.generalExport.Zasilka;

/** Tento interface umoznuje obdrzovat z instanci {@link FileExport} zpetnou
 * vazbu o behu exportu. */
public interface FileExportListener {

	public void init(int count);

	public void show();

	public void exportStarted(String message);

	public void exportFinished(int all, int successful, int warning);

	public void exported(Zasilka zasilka);

	public void exported(Zasilka zasilka, List<String> warnings);

	public void notExported(Zasilka zasilka);

	public void notExported(Zasilka zasilka, List<String> errors);

	public void exportError(String errorMessage);

	public void exportMessages(List<String> message);

}

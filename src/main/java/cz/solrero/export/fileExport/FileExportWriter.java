package cz.solrero.export.fileExport;

/**
 * Zapisovac datoveho souboru pro {@link FileExport}: open pred prvni zasilkou, newLine za kazdou
 * vyexportovanou zasilkou a close vzdy na konci, i po chybe.
 */
public interface FileExportWriter {

	public void open() throws Exception;

	public void newLine() throws Exception;

	public void close() throws Exception;
}

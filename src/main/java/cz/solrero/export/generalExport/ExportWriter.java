package cz.solrero.export.generalExport;

/**
 * open is called before any item is written and close is always called at the end, even after an
 * error.
 */
public interface ExportWriter
{
	/**
	 * Metoda pro otevreni streamu. 
	 */
	public void open() throws Exception;
	
	/**
	 * Metoda pro vlozeni nove radky.
	 */
	public void newLine() throws Exception;
	
	/**
	 * Metoda pro zavreni streamu.
	 */
	public void close() throws Exception;
}

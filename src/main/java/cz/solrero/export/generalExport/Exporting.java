package cz.solrero.export.generalExport;

/**
 * doExport does the work on a separate thread and returns its result once that thread has ended.
 * isFinished tells other threads whether the export has ended.
 */
public interface Exporting
{
	/**
	 * Metoda pro pridani listeneru, ktereho chci informovat.
	 * @param listener Listener ktery chci informovat.
	 */
	void addListener(ExportListener listener);
	
	/**
	 * Metoda pro odebrani listeneru.
	 * @param listener Listener ktereho  chcci odebrat.
	 */
	void removeListener(ExportListener listener);
	
	/**
	 * Metoda pro vyprazdneni listener.
	 */
	void clearListeners();
	
	/**
	 * Metoda pro pridani filtu na zasilky, ktere chci exportovat. 
	 * @param filter ZasilkyFilter jimiz mam naplnit filtr.
	 */
	void addFilter(ZasilkyFilter filter);
	
	/**
	 * Metoda pro naplneni jmena exportu.
	 * @param exportName Nazev exportu ktery chci nastavit.
	 */
	void setExportName(String exportName);
	
	/**
	 * Metoda pro export zasilek do zvoleneno formatu. 
	 * @param zasilky Seznam zasilek, ktere chci vygenerovat.
	 */
	public boolean doExport(KonvertorZasilek zasilky) throws Exception;
	
	
	/**
	 * Metoda pro informaci, jestli export skoncil
	 * @return true, pokud export skoncil, jinak false.
	 */
	boolean isFinished();
}

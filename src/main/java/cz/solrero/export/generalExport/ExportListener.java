package cz.solrero.export.generalExport;

import java.util.List;

/**
 * GeneralExporter calls init and show on the calling thread. The other callbacks arrive through
 * SwingUtilities.invokeLater, so they run on the Swing event thread.
 */
public interface ExportListener
{
	/**
	 * Metoda inicialize prvky v GUI.
	 * @param countOfAll Pocet vsech zasilek.
	 */
	void init(int countOfAll);
	
	/**
	 * Metoda pro zobrazeni listeneru v GUI.
	 */
	void show();
	

	/**
	 * Metoda pro informovani listeneru, ze zacal export zasilek.
	 * @param message Zprava, kterou chci zobrazit v GUI.
	 */
	void exportStarted(String message);

	/**
	 * Metoda pro informovani listeners, ze export byl dokoncen.
	 * @param countOfAll Pocet vsech zasilek.
	 * @param countOfSuccessful Pocet zasilek, ktere byly uspesne vygenerovany.
	 * @param countOfSuccessfulWithWarning Pocet zasilek, ktere byly uspesne vygenerovany, ale obsahuji varovani.
	 */
	void exportFinished(int countOfAll, int countOfSuccessful, int countOfSuccessfulWithWarning);

	/**
	 * Metoda pro informovani listeners, ze zasilka byla uspesne vygenerovana.
	 * @param zasilka Zasilka kterou informuji
	 */
	void exported(Zasilka zasilka);
	
	/**
	 * Metoda pro informovani listeners, ze zasilka byla uspesne vygenerovana, ale maji k ni nejake varovani.
	 * @param zasilka Zasilka kterou informuji
	 * @param warningMessage Seznam varovani, ktera se vztahuji k exportovane zasilce.
	 */
	void exported(Zasilka zasilka, List<String> warningMessage);

	/**
	 * Metoda pro informovani listeners, ze zasilka nebyla vygenerovana.
	 * @param zasilka Zasilka kterou neexportoval.
	 */
	void notExported(Zasilka zasilka);
	
	/**
	 * Metoda pro informovani listeners, ze zasilka nebyla vygenerovana.
	 * @param zasilka Zasilka kterou neexportoval.
	 * @param errorMessage Chybove zpravy.
	 */
	void notExported(Zasilka zasilka, List<String> errorMessage);

	/**
	 * Metoda pro informovani listeners, ze nastala chyba pri exportu.
	 * @param errorMessage Error zprava.
	 */
	void exportError(String errorMessage);
	
	/**
	 * Called with informational messages. This covers an export with nothing to export and the
	 * messages returned by initializeExport.
	 */
	void exportMessages(List<String> message);
}

package cz.solrero.updater;

/**
 * Zprava serveru aktualizaci, text je HTML, ve kterem #[ a #] stoji misto < a >
 */
public class UpdateMessage {

	/**
	 * Rika zda se ma zprava zobrazit vzdy
	 */
	private boolean forced;

	private String title;

	private String text;

	public UpdateMessage(boolean forced, String title, String text) {
		this.forced = forced;
		this.title = title;
		this.text = text;
	}

	public boolean isForced() {
		return forced;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}

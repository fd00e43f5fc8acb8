package cz.solrero.updater;

import java.util.EventObject;

/**
 * Sluchac zmen komponenty (vyber k instalaci, stahovani)
 */
public interface ChangeListener {

	/**
	 * Zavola se pri kazde zmene komponenty
	 */
	void updateChanged(UpdateEvent event);

	/**
	 * Udalost zmeny komponenty, zdrojem je zmenena komponenta
	 */
	public static class UpdateEvent extends EventObject {

		/**
		 * Rika zda timto okamzikem zacalo stahovani komponenty
		 */
		private boolean downloadStarted;

		public UpdateEvent(Update source, boolean downloadStarted) {
			super(source);
			this.downloadStarted = downloadStarted;
		}

		public Update getUpdate() {
			return (Update) getSource();
		}

		public boolean isDownloadStarted() {
			return downloadStarted;
		}
	}
}

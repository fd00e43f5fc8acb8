package cz.solrero.db;

/**
 * The application's edit mode: at most one data source is being edited at a time. Until its
 * changes are committed or rolled back, no other source starts editing.
 */
public class EditModeModel {
	private static Object editor;

	/**
	 * @return true when no source is being edited
	 */
	public static synchronized boolean canStartEditMode() {
		return editor == null;
	}

	/**
	 * Starts editing the given source; false when another source is being edited.
	 */
	public static synchronized boolean startEditMode(Object source) {
		if (editor != null && editor != source) {
			return false;
		}
		editor = source;
		return true;
	}

	public static synchronized void endEditMode(Object source) {
		if (editor == source) {
			editor = null;
		}
	}
}

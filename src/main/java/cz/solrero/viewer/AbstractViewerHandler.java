package cz.solrero.viewer;

/**
 * Shows one kind of document in a Viewer.
 */
public abstract class AbstractViewerHandler {

	protected Viewer viewer;

	public void setViewer(Viewer viewer) {
		this.viewer = viewer;
	}

	public abstract void load();

	public abstract void close();

	public abstract String getFileName();

	public abstract void setViewerVisible(boolean visible);
}

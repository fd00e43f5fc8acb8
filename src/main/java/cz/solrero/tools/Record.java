package cz.solrero.tools;

/**
 * A key with its caption, e.g. an item of a combo box, which shows the caption.
 */
public class Record {

	public Object key;
	private String caption;

	public Record(Object key, String caption) {
		this.key = key;
		this.caption = caption;
	}

	@Override
	public String toString() {
		return caption;
	}
}

package cz.solrero.dts.datatype;

import javax.swing.JPanel;

/**
 * Panel that edits the settings of a data type.
 */
public abstract class DataTypeSettingsForm extends JPanel {

	/**
	 * Writes the state of the form into its data type.
	 * 
	 * @return false when there is no data type to write to
	 */
	public abstract boolean apply() throws Exception;

	/**
	 * Loads the form from the data type. The base form shows nothing of its own.
	 */
	public void setup(DataType dataType) {
	}
}

package cz.solrero.dts.datatype;

import cz.solrero.dts.PLSettingsTableModel;
import cz.solrero.tools.Settings;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Maps a source value to a key through the rows of a PLSettingsTableModel ("|"-separated synonyms
 * and their key), then converts the key into the result data type.
 */
public class PicklistDataType extends DataType {
	private PLSettingsTableModel model;
	private DataType resultDataType = null;
	private PicklistTypeForm form = null;

	public PicklistDataType(Object[][] data, boolean editable) {
		model = new PLSettingsTableModel(data, editable);
	}

	public PLSettingsTableModel getModel() {
		return model;
	}

	public void setResultDataType(DataType resultDataType) {
		this.resultDataType = resultDataType;
		setType(resultDataType.getType());
	}

	@Override
	public Object merge(Object[] values) throws Exception {
		if (values == null || values.length == 0)
			return null;
		return toResult(values[0]);
	}

	protected Object toResult(Object value) throws Exception {
		Object key = model.convert(value);
		return (resultDataType == null) ? key : resultDataType.merge(new Object[] { key });
	}

	@Override
	public DataTypeSettingsForm getForm() {
		if (form == null) {
			form = new PicklistTypeForm();
			form.setup(this);
		}
		return form;
	}

	@Override
	public void setup(Settings settings) {
		model.setup(settings);
	}

	@Override
	public Settings getSettings() {
		return model.getSettings();
	}

	/**
	 * The table of synonyms and keys. Edits go straight into the model of the data type.
	 */
	class PicklistTypeForm extends DataTypeSettingsForm {
		private JTable table = new JTable();

		PicklistTypeForm() {
			setLayout(new BorderLayout());
			add(new JScrollPane(table));
		}

		@Override
		public boolean apply() throws Exception {
			if (table.isEditing())
				table.getCellEditor().stopCellEditing();
			return true;
		}

		@Override
		public void setup(DataType dataType) {
			super.setup(dataType);
			if (dataType instanceof PicklistDataType)
				table.setModel(((PicklistDataType) dataType).getModel());
		}
	}
}

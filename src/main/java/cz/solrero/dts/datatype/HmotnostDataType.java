/*
 * Converts a weight value between grams and kilograms. Each unit constant is also its multiplier,
 * so merge scales by sourceUnits / targetUnits. The target unit also selects the declared type:
 * grams gives Integer and kilograms gives Double. Settings carry both units as integers, and setup
 * applies them and then syncs the nested form. The form's combo box changes only the source unit.
 */
package cz.solrero.dts.datatype;

import cz.solrero.dts.convertor.MagicTypeConvertor;
import cz.solrero.dts.rowtransformer.RowTransformConvertorCallback;
import cz.solrero.tools.ConvertorUtils;
import cz.solrero.tools.Record;
import cz.solrero.tools.Settings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class HmotnostDataType extends DataType implements
		RowTransformConvertorCallback {
	public static final int UNIT_G = 1, UNIT_KG = 1000;
	/**
	 * Without any setup the type converts grams to kilograms.
	 */
	private int sourceUnits = UNIT_G, targetUnits = UNIT_KG;

	public static final String KEY_SOURCE_UNITS = "sourceUnits";
	public static final String KEY_TARGET_UNITS = "targetUnits";

	public boolean negatives = false;

	public HmotnostDataType() {
		super(Double.class, "hmotnost");
		setMinSourceColumns(1);
		setMaxSourceColumns(1);
	}

	public HmotnostDataType(int sourceUnits, int targetUnits) {
		this();
		setSourceUnits(sourceUnits);
		setTargetUnits(targetUnits);
	}

	public void setSourceUnits(int sourceUnits) {
		this.sourceUnits = sourceUnits;
	}

	/**
	 * Any value other than UNIT_G or UNIT_KG is ignored, so the previous target unit and type stay
	 * in place.
	 */
	public void setTargetUnits(int targetUnits) {
		if (targetUnits == UNIT_G) {
			this.targetUnits = targetUnits;
			setType(Integer.class);
		} else if (targetUnits == UNIT_KG) {
			this.targetUnits = targetUnits;
			setType(Double.class);
		}
	}

	public int getSourceUnits() {
		return sourceUnits;
	}

	public int getTargetUnits() {
		return targetUnits;
	}

	/**
	 * A "units" value of "kg" selects kilograms; any other string falls back to grams.
	 */
	public void parseSettings(Settings settings) {
		setSourceUnits((settings.get("units").equals("kg")) ? UNIT_KG : UNIT_G);
	}

	@Override
	public Object merge(Object[] values) {

		if (values == null || values.length == 0) {
			return null;
		}

		// A conversion exception is printed and then handled as a null value, so merge returns
		// null instead of throwing.
		final Double d;
		{
			Object pom = null;
			try {
				pom = MagicTypeConvertor.convert(values[0],
						DataTypeFactory.getNewDoubleDataType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pom != null)
				d = (Double) pom;
			else
				d = null;
		}
		if (d == null) {
			return null;
		}

		if (!negatives && d < 0)
			return null;

		// Example: 1500 g to kg gives 1500 * 1 / 1000 = 1.5, kept to 5 places. Going the other
		// way, 2.5 kg to g gives 2.5 * 1000 / 1 = 2500.0, kept to 2 places.
		int precision = (getTargetUnits() == UNIT_G) ? 2 : 5;
		return ConvertorUtils.toDouble(d * getSourceUnits() / getTargetUnits(),
				precision);

	}

	/**
	 * The form is created lazily and then reused, so setup on this type and the UI always work on
	 * the same form instance.
	 */
	HmotnostTypeForm form = null;

	public HmotnostTypeForm getForm() {
		if (form == null) {
			form = new HmotnostTypeForm(this);
		}
		return form;
	}

	class HmotnostTypeForm extends DataTypeSettingsForm {
		private HmotnostDataType dataType = null;
		private JComboBox comboBox = null;

		public HmotnostTypeForm(HmotnostDataType dataType) {
			this.dataType = dataType;
			initGUI();
		}

		private void initGUI() {
			setLayout(new BorderLayout());
			add(getComboBox());
		}

		public JComboBox getComboBox() {
			if (comboBox == null) {
				comboBox = new JComboBox();
				comboBox.setModel(getUnitsModel());
				// Every change of selection calls apply straight away, so the source unit changes
				// without a separate confirm step.
				comboBox.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						try {
							apply();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

				});
			}
			return comboBox;
		}

		@Override
		public boolean apply() throws Exception {
			if (dataType == null) {
				return false;
			}
			Object pom = getComboBox().getSelectedItem();
			if (pom == null || !(pom instanceof Record)) {
				return false;
			}
			// The Record key is the unit multiplier itself (1 or 1000), so it can be used directly
			// as the source unit.
			dataType.setSourceUnits((Integer) ((Record) pom).key);

			return true;
		}
		
		@Override
		public void setup(DataType dt) {
			super.setup(dt);
			if (dt instanceof HmotnostDataType) {
				this.dataType = (HmotnostDataType) dt;
				if (dt != null) {
					for (int i = 0; i < getUnitsModel().getSize(); i++) {
						Object o = getUnitsModel().getElementAt(i);
						if(o instanceof Record) {
							// Selects the entry whose key equals the current source unit.
							// Selecting it fires the combo box listener, which writes the same
							// value back through apply.
							Integer sourceUnits = dataType.getSourceUnits();
							if(sourceUnits.equals(((Record)o).key)){
								getUnitsModel().setSelectedItem(o);
							}
						}
					}
				}
			}
			
		}

	}

	/**
	 * One model per data type instance. Its entries are Records keyed by the unit constants and
	 * carry the labels shown to the user.
	 */
	private DefaultComboBoxModel unitsModel = null;

	private ComboBoxModel getUnitsModel() {
		if (unitsModel == null) {
			unitsModel = new DefaultComboBoxModel();
			unitsModel.addElement(new Record(UNIT_G, "gramy"));
			unitsModel
					.addElement(new Record(UNIT_KG, "kilogramy"));
		}
		return unitsModel;
	}

	@Override
	public Settings getSettings() {
		Settings s = new Settings();
		if (s != null) {
			s.put(KEY_SOURCE_UNITS, getSourceUnits());
			s.put(KEY_TARGET_UNITS, getTargetUnits());
		}
		return s;
	}

	@Override
	public void setup(Settings settings) {
		if (settings != null) {
			// The source unit is assigned directly, while the target unit goes through
			// setTargetUnits so that the declared type follows it. A missing key leaves the
			// current value in place.
			if (settings.getInteger(KEY_SOURCE_UNITS) != null) {
				this.sourceUnits = settings.getInteger(KEY_SOURCE_UNITS);
			}
			if (settings.getInteger(KEY_TARGET_UNITS) != null) {
				setTargetUnits(settings.getInteger(KEY_TARGET_UNITS));
			}
		}
		// Runs even when settings is null. It creates the form if needed and makes it show the
		// source unit that was just loaded.
		getForm().setup(this);
	}
}

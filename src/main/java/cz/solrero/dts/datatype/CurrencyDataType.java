package cz.solrero.dts.datatype;

import cz.solrero.tools.ConvertorUtils;
import cz.solrero.tools.Settings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.JCheckBox;

/**
 * Specific data type, which encapsulate logic for convert from src field to
 * currency value.
 * 
 * <p>
 * Class is parameterized by <param>negatives</param> and
 * <param>decimalPlaces</param> fields. These parameters will set functionality
 * of convertor. <param>negatives</param> allow negative value otherwise every
 * source value, wich parse to negative value is ignored (cut to null).
 * <param>decimalPlaces</param> specifies decimal precision of parsed currency
 * value
 * </p>
 * 
 * <p>
 * All characters except digits, '.', ',' and a leading minus sign are cut from String source values.
 * </p>
 * <p>
 * Source value can be defined as String.
 * </p>
 * <p>
 * Resultant value is BigDecimal.
 * </p>
 * 
 * 
 */
public class CurrencyDataType extends DataType {
	/**
	 * Constant is used for get rounding flag from DataType's setting.
	 */
	public static final String SETTINGS_KEY_FORMAT = "roundNumber";

	/**
	 * Allow negative values
	 */
	public boolean negatives = false;

	/**
	 * Count of decimal places in resultant value.
	 */
	public int decimalPlaces = 2;

	@Override
	public Object merge(Object[] values) {
		if (values == null || values.length == 0 || values[0] == null
				|| (values[0] instanceof String && values[0].equals("")))
			return null;

		BigDecimal result = ConvertorUtils.toBigDecimal(unify(values[0]), roundingEnabled ? decimalPlaces : null);
		// When negatives is false, a value below zero becomes null. Zero itself is kept.
		if (result != null && !negatives
				&& result.compareTo(BigDecimal.ZERO) == -1)
			return null;

		return result;
	}

	/**
	 * Removes trash characters from object. Trash characters are all but
	 * digits, '.', ',' and a leading minus sign. If source object isn't a String, resultant object
	 * is identical to source, otherwise trash characters are removed.
	 * 
	 * @param object
	 *            an object for be unified. If is object state of String cut
	 *            thrash characters.
	 * @return an source object without thrash characters.
	 */
	private Object unify(Object object) {
		if (object instanceof String) {
			// A leading minus sign stays, so "-5" is rejected as negative; a later one ("150,-") goes.
			return ((String) object).replaceAll("[^0-9.,-]", "").replaceAll("(?!^)-", "");
		} else {
			return object;
		}
	}

	private DataTypeSettingsForm form = null;

	@Override
	public DataTypeSettingsForm getForm() {
		if (form == null) {
			form = new RoundNumberTypeForm(this);
		}
		return form;
	}

	private boolean roundingEnabled = true;

	@Override
	public void setup(Settings settings) {
		if (settings == null) {
			return;
		}
		Object pom = settings.get(SETTINGS_KEY_FORMAT);

		if (pom != null) {
			// Settings keeps its values as strings, so the Boolean that getSettings stores comes
			// back as "true" or "false".
			setRoundingEnabled(("true".equalsIgnoreCase((String) pom)));
		}
	}

	@Override
	public Settings getSettings() {
		Settings s = new Settings();
		if (s != null) {
			setValuesToSettings(s);
		}
		return s;
	}

	private void setValuesToSettings(Settings settings) {
		settings.put(SETTINGS_KEY_FORMAT, new Boolean(getRoundingEnabled()));
	}

	private boolean getRoundingEnabled() {
		return roundingEnabled;
	}

	private void setRoundingEnabled(boolean enabled) {
		roundingEnabled = enabled;
		// Writes into a freshly created Settings object that nothing keeps, so only the field
		// keeps the change.
		setValuesToSettings(getSettings());
	}

	/**
	 * Settings form with a check box enabling rounding.
	 */
	class RoundNumberTypeForm extends DataTypeSettingsForm {
		private CurrencyDataType dataType = null;

		private JCheckBox useRoundCheckBox = null;

		public RoundNumberTypeForm(CurrencyDataType dataType) {
			this.dataType = dataType;
			initGUI();
			if (dataType != null) {
				useRoundCheckBox.setSelected(dataType.getRoundingEnabled());
			}
		}

		private void initGUI() {

			setLayout(new BorderLayout());

			// The label text is fixed here and not looked up from messages.
			useRoundCheckBox = new JCheckBox("zaokrouhlit");

			useRoundCheckBox.setOpaque(false);
			useRoundCheckBox.setSelected(getRoundingEnabled());

			useRoundCheckBox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					try {
						// Every click writes the checkbox state straight back to the data type.
						apply();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			});

			add(useRoundCheckBox);
		}

		@Override
		public boolean apply() throws Exception {

			if (dataType == null) {
				return false;
			}

			boolean roundingEnabled = useRoundCheckBox.isSelected();
			dataType.setRoundingEnabled(roundingEnabled);

			return true;
		}

		public void setEnabled(boolean enabled) {

			super.setEnabled(enabled);
		}

	}

}

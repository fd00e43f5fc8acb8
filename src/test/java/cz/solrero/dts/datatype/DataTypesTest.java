/*
 * Feeds raw import values through each DataType's merge and checks the converted result, how
 * unparsable text fails, and how settings and the Swing settings forms change the conversion. Most
 * types come from DataTypeFactory, and the forms are driven through their components so that an
 * edit must reach the type's settings.
 */
package cz.solrero.dts.datatype;

import static org.junit.jupiter.api.Assertions.*;

import cz.solrero.tools.Settings;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DataTypesTest {

	private static Object merge(DataType type, Object... values) throws Exception {
		return type.merge(values);
	}

	@Test
	void factoryTypesMergeImportValues() throws Exception {
		// A space as thousands separator, a comma as decimal mark and the trailing currency text
		// are all accepted, and the result carries two decimals: 1234.50.
		assertEquals(new BigDecimal("1234.50"), merge(DataTypeFactory.getNewCurrencyDataType(), "1 234,50 Kč"));
		// a negative amount is dropped, as text or as a number; a dash after the amount is no sign
		assertNull(merge(DataTypeFactory.getNewCurrencyDataType(), "-5"));
		assertNull(merge(DataTypeFactory.getNewCurrencyDataType(), -5.0));
		assertEquals(new BigDecimal("150.00"), merge(DataTypeFactory.getNewCurrencyDataType(), "150,-"));
		// The cash-on-delivery type returns either the text "dob" or a BigDecimal, so a caller
		// must handle both kinds from one type.
		assertEquals("dob", merge(DataTypeFactory.getNewCashOnDeliveryDataType(), "dob 150"));
		assertEquals(new BigDecimal("150.00"), merge(DataTypeFactory.getNewCashOnDeliveryDataType(), "150"));
		// Without given units the weight type scales by a thousand: 2500 merges to 2.5.
		assertEquals(2.5, merge(new HmotnostDataType(), "2500"));
		DataType sluzba = DataTypeFactory.getNewDopSluzbaDataType();
		assertEquals(Boolean.TRUE, merge(sluzba, "Y"));
		assertEquals(Boolean.FALSE, merge(sluzba, "0"));
		// Several values are merged together; with "N" first and "1" last, the result is TRUE.
		assertEquals(Boolean.TRUE, merge(sluzba, "N", null, "1"));
		assertNull(merge(sluzba, "", null));
		assertEquals("text", merge(DataTypeFactory.getSingletonTrimmedStringDataType(), "  text  "));
		assertEquals(1.5, merge(DataTypeFactory.getSingletonDoubleDataType(), "1,5"));
		assertEquals(1234, merge(DataTypeFactory.INTEGER, "1 234"));
		// GregorianCalendar months count from zero, so 11 is December, matching the 12 in
		// "18.12.2026".
		assertEquals(new GregorianCalendar(2026, 11, 18).getTime(),
				merge(DataTypeFactory.getSingletonDateDataType(), "18.12.2026"));
		assertEquals("12", merge(DataTypeFactory.STRING, 12));
	}

	@Test
	void valuesOfTheWrongKindFail() throws Exception {
		assertThrows(IllegalArgumentException.class, () -> merge(DataTypeFactory.getNewDoubleDataType(), "abc"));
		assertThrows(IllegalArgumentException.class, () -> merge(DataTypeFactory.getNewDopSluzbaDataType(), "možná"));
		// 31 February is rejected rather than rolled over into March.
		assertThrows(IllegalArgumentException.class, () -> merge(DataTypeFactory.getSingletonDateDataType(), "31.2.2026"));
		// Weight and currency differ from the other types here: unparsable text gives null instead
		// of an exception.
		assertNull(merge(new HmotnostDataType(), "abc"));
		assertNull(merge(DataTypeFactory.getNewCurrencyDataType(), "abc"));
	}

	@Test
	void hmotnostUnitsAndSettings() throws Exception {
		// Source kg and target g make "2,5" merge to 2500.0, while getType reports Integer for
		// this unit pair.
		HmotnostDataType type = new HmotnostDataType(HmotnostDataType.UNIT_KG, HmotnostDataType.UNIT_G);
		assertEquals(2500.0, merge(type, "2,5"));
		assertEquals(Integer.class, type.getType());
		HmotnostDataType copy = new HmotnostDataType();
		copy.setup(type.getSettings());
		assertEquals(HmotnostDataType.UNIT_KG, copy.getSourceUnits());
		assertEquals(HmotnostDataType.UNIT_G, copy.getTargetUnits());
		Settings column = new Settings();
		column.put("units", "g");
		// parseSettings takes the source unit from a column's "units" key, overriding the kg set
		// in the constructor.
		type.parseSettings(column);
		assertEquals(HmotnostDataType.UNIT_G, type.getSourceUnits());
	}

	@Test
	void currencyRoundingFlagThroughSettingsAndForm() throws Exception {
		CurrencyDataType type = DataTypeFactory.getNewCurrencyDataType();
		assertEquals("true", type.getSettings().get(CurrencyDataType.SETTINGS_KEY_FORMAT));
		Settings settings = new Settings();
		settings.put(CurrencyDataType.SETTINGS_KEY_FORMAT, false);
		type.setup(settings);
		assertEquals("false", type.getSettings().get(CurrencyDataType.SETTINGS_KEY_FORMAT));
		// With rounding off, amounts keep all their decimals, so 12.345 and 10,999 stay at three
		// places.
		assertEquals(new BigDecimal("12.345"), merge(type, "12.345"));
		assertEquals(new BigDecimal("10.999"), merge(type, "10,999"));
		JCheckBox box = (JCheckBox) type.getForm().getComponent(0);
		assertFalse(box.isSelected());
		// Clicking the checkbox writes the flag straight into the type's settings, with no
		// separate apply; with rounding on, 12.345 becomes 12.35, the half rounded upward.
		box.doClick();
		assertEquals("true", type.getSettings().get(CurrencyDataType.SETTINGS_KEY_FORMAT));
		assertEquals(new BigDecimal("12.35"), merge(type, "12.345"));
	}

	@Test
	void hmotnostFormWritesIntoTheTypeItShows() {
		HmotnostDataType shown = new HmotnostDataType();
		// The form comes from one instance but is set up with another, and index 1 lands in the
		// shown instance as UNIT_KG, so the form writes into whatever type setup gave it.
		HmotnostDataType.HmotnostTypeForm form = new HmotnostDataType().getForm();
		form.setup(shown);
		form.getComboBox().setSelectedIndex(1);
		assertEquals(HmotnostDataType.UNIT_KG, shown.getSourceUnits());
	}

	@Test
	void picklistFormEditsTheMapping() throws Exception {
		PicklistDataType type = (PicklistDataType) DataTypeFactory.getNewDopSluzbaDataType();
		JTable table = (JTable) ((JScrollPane) type.getForm().getComponent(0)).getViewport().getView();
		assertEquals(2, table.getColumnCount());
		// The new text stays in the open cell editor, so apply has to pick up the pending edit for
		// "ano" to map to TRUE.
		table.editCellAt(0, 0);
		((JTextField) table.getEditorComponent()).setText("A|ano");
		assertTrue(type.getForm().apply());
		assertEquals(Boolean.TRUE, merge(type, "ano"));
		// A fresh type still maps "Y" to TRUE; only after setup with the edited settings does it
		// accept "ANO", so matching ignores case.
		PicklistDataType loaded = (PicklistDataType) DataTypeFactory.getNewDopSluzbaDataType();
		assertEquals(Boolean.TRUE, merge(loaded, "Y"));
		loaded.setup(type.getSettings());
		assertEquals(Boolean.TRUE, merge(loaded, "ANO"));
	}
}

/*
 * Tests PLSettingsTableModel, a table model whose rows pair a "|"-separated list of synonyms with
 * a key, and whose convert maps a text to the key of the row listing it. The tests cover
 * case-insensitive matching by default, strict mode and a default value for unknown text, saving
 * the rows to Settings keyed by row key and loading them back with setup, the blank trailing row
 * that takes new entries, and rows loaded from a DataSource.
 */
package cz.solrero.dts;

import static org.junit.jupiter.api.Assertions.*;

import cz.solrero.db.Connection;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.tools.Settings;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

class PLSettingsTableModelTest {

	private static PLSettingsTableModel model() {
		// Two rows, the first with two synonyms: both "Praha" and "PHA" lead to P.
		return new PLSettingsTableModel(new Object[][] { { "Praha|PHA", "P" }, { "Brno", "B" } }, true);
	}

	@Test
	void convertsWithSynonymsDefaultStrictModeAndCase() throws Exception {
		PLSettingsTableModel m = model();
		assertEquals("P", m.convert("pha"));
		// Matching ignores case, and outside strict mode an unknown text comes back unchanged.
		assertEquals("Ostrava", m.convert("Ostrava"));
		Settings brno = new Settings();
		brno.put("B", "Brno|BRQ");
		m.setSettings(brno);
		// Settings map a key to its synonyms, so this replaces the B row's list and "brq" now
		// leads to B.
		assertEquals("B", m.convert("brq"));
		m.setStrictMode(true);
		// In strict mode an unknown text gives null.
		assertNull(m.convert("Ostrava"));
		m.setUseDefaultValue(true);
		m.setDefaultValue("B");
		assertEquals("B", m.convert("Ostrava"));
		// With the default value in use, both unknown text and null give the default key B.
		assertEquals("B", m.convert(null));
		m.setCaseSensitive(true);
		assertEquals("P", m.convert("PHA"));
		// With case sensitivity on, "pha" no longer matches P and falls through to the default B.
		assertEquals("B", m.convert("pha"));
	}

	@Test
	void settingsKeepChangedRowsKeylessSynonymsAndDefault() throws Exception {
		PLSettingsTableModel m = model();
		m.setValueAt("Brno|BRQ", 1, 0);
		// Writing into the blank last row adds a row without a key.
		m.setValueAt("Zlín", m.getRowCount() - 1, 0);
		m.setUseDefaultValue(true);
		m.setDefaultValue("P");
		Settings s = m.getSettings();
		// The unchanged P row is not stored; the changed B row is stored under its key and the
		// keyless row under "null".
		assertNull(s.get("P"));
		assertEquals("Brno|BRQ", s.get("B"));
		assertEquals("Zlín", s.get("null"));
		// The default value is stored under its own key.
		assertEquals("P", s.get(PLSettingsTableModel.KEY_DEFAULT_VALUE));

		PLSettingsTableModel loaded = model();
		loaded.setUseDefaultValue(true);
		// setup applies the saved settings to a fresh model, adding the keyless row back as row 2.
		loaded.setup(s);
		assertEquals("Praha|PHA", loaded.getSynonymsAt(0));
		assertEquals("Brno|BRQ", loaded.getSynonymsAt(1));
		assertEquals("Zlín", loaded.getSynonymsAt(2));
		assertNull(loaded.getKeyAt(2));
		// "zlín" matches the keyless row, so convert returns that row's null key instead of the
		// text.
		assertNull(loaded.convert("zlín"));
		assertEquals("B", loaded.convert("brq"));
		// The default row is the one whose key equals the default value, P at index 0.
		assertEquals(0, loaded.getDefaultRowIndex());
	}

	@Test
	void blankTrailingRowTakesNewEntriesAndRemovalNamesItsRow() {
		PLSettingsTableModel m = new PLSettingsTableModel(new Object[][] { { "Praha", "P" } }, false);
		// One data row plus the blank trailing row.
		assertEquals(2, m.getRowCount());
		// An existing row's key cell is locked, while the blank row's key cell is editable.
		assertFalse(m.isCellEditable(0, 1));
		assertTrue(m.isCellEditable(1, 1));
		m.setValueAt("  ", 1, 0);
		// Blank synonyms ("  ") do not turn the trailing row into an entry.
		assertEquals(2, m.getRowCount());
		m.setValueAt("K", 1, 1);
		// Setting a key does, and a new blank row is appended after it.
		assertEquals(3, m.getRowCount());
		assertEquals("K", m.getKeyAt(1));
		assertNull(m.getValueAt(2, 0));
		List<String> deleted = new ArrayList<String>();
		m.addTableModelListener(e -> deleted.add(e.getType() + " " + e.getFirstRow() + "-" + e.getLastRow()));
		m.removeRow(1);
		// removeRow fires a single DELETE event covering just row 1.
		assertEquals(List.of(TableModelEvent.DELETE + " 1-1"), deleted);
		assertEquals("Praha", m.getSynonymsAt(0));
	}

	@Test
	void loadsTheMappingFromADataSource() throws Exception {
		Connection conn = new Connection(5, "jdbc:postgresql://127.0.0.1:5432/solrero", "solrero", "solrero", "UTF8");
		conn.executeSQL("DROP TABLE IF EXISTS t_vt_sluzby");
		conn.executeSQL("CREATE TABLE t_vt_sluzby (id INTEGER PRIMARY KEY, synonyma VARCHAR(40), klic VARCHAR(5))");
		conn.executeSQL("INSERT INTO t_vt_sluzby VALUES (1, 'Dobírka|DOB', 'D'), (2, 'Křehké', 'K')");
		DataSource ds = new DataSource(conn, SQLBuilder.createBuilder("id, synonyma, klic", "t_vt_sluzby", null, null, "id", 5));
		ds.open();
		PLSettingsTableModel m = new PLSettingsTableModel(ds, "synonyma", "klic", true);
		// Two rows from the table plus the blank trailing row.
		assertEquals(3, m.getRowCount());
		assertEquals("D", m.convert("dob"));
		// Case is ignored for non-ASCII letters too, so "KŘEHKÉ" finds "Křehké".
		assertEquals("K", m.convert("KŘEHKÉ"));
		// Key cells loaded from the DataSource are not editable.
		assertFalse(m.isCellEditable(1, 1));
		conn.executeSQL("DROP TABLE t_vt_sluzby");
	}
}

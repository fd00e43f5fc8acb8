/*
 * Drives the Swing table controls against PostgreSQL tables: navigation toolbar buttons over a
 * DBScrollTable, a toolbar built from a DBNavigationActions set, search forms filtering a
 * DataSource, and the header combo popup under real mouse clicks. pripoj opens one connection for
 * all tests and makes it the application's; tabulka recreates a table and wraps it in a
 * DataSource, sloupec reads the rows the DataSource holds and vDatabazi reads what the database
 * has committed, so each test can compare the two. The popup test drives a Robot and so needs a
 * display.
 */
package cz.solrero.db.ui;

import static org.junit.jupiter.api.Assertions.*;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.Connection;
import cz.solrero.db.DataSource;
import cz.solrero.db.Datetime;
import cz.solrero.db.EditModeModel;
import cz.solrero.db.SQLBuilder;
import cz.solrero.db.search.SearchForm;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DBTableControlsTest {

	/**
	 * Set once in pripoj and shared by every test in the class.
	 */
	static Connection conn;

	@BeforeAll
	static void pripoj() throws Exception {
		conn = new Connection(5, "jdbc:postgresql://127.0.0.1:5432/solrero", "solrero", "solrero", "UTF8");
		DefaultApp.setConn(conn);
	}

	/** A table (id, nazev) with the given names, and a DataSource over it ordered by id. */
	static DataSource tabulka(String jmeno, String... nazvy) throws Exception {
		conn.executeSQL("DROP TABLE IF EXISTS " + jmeno);
		// kdy is never filled by the inserts, so it starts null for the cell-editor check.
		conn.executeSQL("CREATE TABLE " + jmeno + " (id INTEGER PRIMARY KEY, nazev VARCHAR(40), kdy TIMESTAMP)");
		// A prepared statement is used so that names with quotes or non-ASCII letters need no
		// escaping.
		PreparedStatement ps = conn.getLowConnection().prepareStatement("INSERT INTO " + jmeno + " (id, nazev) VALUES (?, ?)");
		for (int i = 0; i < nazvy.length; i++) {
			ps.setInt(1, i + 1);
			ps.setString(2, nazvy[i]);
			ps.executeUpdate();
		}
		// The default order "1" sorts by the first column, id, so row indexes follow insertion
		// order.
		return new DataSource(conn, SQLBuilder.createBuilder("*", jmeno, "", "", "1"));
	}

	/**
	 * Reads through the DataSource, so the list includes uncommitted edits and reflects any active
	 * search filter.
	 */
	static List<Object> sloupec(DataSource ds) {
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < ds.getRowCount(); i++)
			l.add(ds.getValueAt(i, "nazev"));
		return l;
	}

	/**
	 * Reads the committed state, ordered by id, for comparison with sloupec.
	 */
	static List<Object> vDatabazi(String tabulka) throws Exception {
		List<Object> l = new ArrayList<>();
		ResultSet rs = conn.executeSQL("SELECT nazev FROM " + tabulka + " ORDER BY id");
		while (rs.next())
			l.add(rs.getString(1));
		return l;
	}

	@Test
	void novyUpravaSmazaniTlacitky() throws Exception {
		DataSource ds = tabulka("t_ui_zbozi", "Praha", "Brno");
		DBScrollTable st = new DBScrollTable();
		st.setDataSource(ds);
		DBNavigationToolBar tb = new DBNavigationToolBar(st.getDBNavigationActions());
		DBTable t = st.getDBTable();

		tb.getButton("new").doClick();
		// "new" appends a row at index 2 and selects it.
		assertEquals(2, t.getSelectedRow());
		assertTrue(t.isCellEditable(2, 1));
		assertFalse(t.isCellEditable(0, 1));
		// Only the new row is editable, and while it is pending EditModeModel refuses to start
		// another edit mode.
		assertFalse(EditModeModel.canStartEditMode());
		t.setValueAt(3, 2, 0);
		t.setValueAt("Ostrava", 2, 1);
		// Column 2 (kdy) is edited through the cell editor, so stopCellEditing must parse the text
		// of Datetime(0) back into an equal value.
		assertTrue(t.editCellAt(2, 2));
		((JTextField) t.getEditorComponent()).setText(new Datetime(0).toString());
		assertTrue(t.getCellEditor().stopCellEditing());
		tb.getButton("commit").doClick();
		assertEquals(List.of("Praha", "Brno", "Ostrava"), vDatabazi("t_ui_zbozi"));
		assertEquals(new Datetime(0), ds.getValueAt(2, "kdy"));
		assertEquals(3, t.getRowCount());
		// After the commit the new row is stored and EditModeModel allows a new edit mode again.
		assertTrue(EditModeModel.canStartEditMode());

		t.setRowSelectionInterval(0, 0);
		tb.getButton("edit").doClick();
		t.setValueAt("Plzeň", 0, 1);
		// During edit mode the change shows in the table before anything is committed.
		assertEquals("Plzeň", t.getValueAt(0, 1));
		tb.getButton("rollback").doClick();
		assertEquals("Praha", t.getValueAt(0, 1));
		// Rollback restores the old value and locks the row's cells again.
		assertFalse(t.isCellEditable(0, 1));

		t.setRowSelectionInterval(1, 1);
		tb.getButton("delete").doClick();
		tb.getButton("commit").doClick();
		assertEquals(List.of("Praha", "Ostrava"), sloupec(ds));
		// The delete followed by commit removes Brno both from the DataSource and from the table
		// on the server.
		assertEquals(List.of("Praha", "Ostrava"), vDatabazi("t_ui_zbozi"));
		assertTrue(EditModeModel.canStartEditMode());
	}

	@Test
	void tlacitkaPodleAkci() throws Exception {
		DataSource ds = tabulka("t_ui_lista");
		DBNavigationActions akce = new DBNavigationActions();
		akce.setDataSource(ds);
		DBNavigationToolBar tb = new DBNavigationToolBar(akce);
		assertNull(tb.getButton("search"));
		// Without any search form there is no search button, and the toolbar holds 6 components.
		assertEquals(6, tb.getComponentCount());
		for (String k : DBNavigationActions.KEYS)
			assertEquals(k, tb.getButton(k).getActionCommand());

		ds.addSearchForm(new SearchForm("Hledat"));
		ds.addSearchForm(new SearchForm("Hledat v názvu"));
		akce.remove("delete");
		// Actions removed after construction only take effect when makeToolBar rebuilds the
		// toolbar.
		tb.makeToolBar();
		assertEquals("Hledat", tb.getButton("search").getText());
		// The search button takes the first form's title, and its popup lists one entry per form.
		assertEquals(2, tb.getButton("search").getComponentPopupMenu().getComponentCount());
		assertNull(tb.getButton("delete"));
		// The count stays 6 because the new search button takes the place of the removed delete
		// button.
		assertEquals(6, tb.getComponentCount());

		akce.clear();
		// An empty action set yields an empty toolbar.
		assertEquals(0, new DBNavigationToolBar(akce).getComponentCount());
	}

	@Test
	void hledaniVeVsechRadcichAVeVysledku() throws Exception {
		DataSource ds = tabulka("t_ui_hledani", "Praha 1", "Brno", "Praha 2");
		SearchForm sf = new SearchForm("Hledat");
		ds.addSearchForm(sf);
		DBScrollTable st = new DBScrollTable();
		st.setDataSource(ds);

		sf.search("nazev", "praha");
		// Matching ignores case and accepts part of the text, so "praha" finds both Praha rows.
		assertEquals(List.of("Praha 1", "Praha 2"), sloupec(ds));
		assertTrue(st.fp.isVisible());
		sf.setSearchInResult(true);
		sf.search("id", "3");
		// With search-in-result on, each search only narrows the previous result: id 3 keeps Praha
		// 2, and "brno" then finds nothing because Brno was already filtered out.
		assertEquals(List.of("Praha 2"), sloupec(ds));
		sf.search("nazev", "brno");
		assertEquals(0, st.getDBTable().getRowCount());
		sf.setSearchInResult(false);
		sf.search("nazev", "brno");
		// With it off, the search runs over all rows again.
		assertEquals(List.of("Brno"), sloupec(ds));
		sf.search("nazev", "");
		// An empty search text restores all three rows.
		assertEquals(3, st.getDBTable().getRowCount());
		assertFalse(st.fp.isVisible());
	}

	@Test
	void popupSeSkryjeJenStiskemMimo() throws Exception {
		JFrame f = new JFrame();
		JButton tlacitko = new JButton("Tlačítko");
		int[] stisky = {0};
		tlacitko.addActionListener(e -> stisky[0]++);
		f.add(tlacitko, BorderLayout.SOUTH);
		f.setBounds(0, 0, 500, 500);
		f.setVisible(true);
		DBTableHeaderComboPopup p = new DBTableHeaderComboPopup();
		List<JMenuItem> polozky = new ArrayList<>();
		// Forty items give the popup more entries than it shows at once.
		for (int i = 0; i < 40; i++)
			polozky.add(new JMenuItem("položka " + i));
		p.setItems(polozky);
		Robot r = new Robot();
		r.delay(500); // the frame is mapped on the X server a little later
		r.waitForIdle();
		Point b = tlacitko.getLocationOnScreen();
		klik(r, b.x + 5, b.y + 5);
		// The first click proves that Robot clicks reach the frame before the popup is tested.
		assertEquals(1, stisky[0]);
		SwingUtilities.invokeAndWait(() -> p.show(f.getContentPane(), 10, 10));
		r.waitForIdle();
		// The popup's height stays below 20 item heights even though it holds 40 items.
		assertTrue(p.getHeight() < 20 * polozky.get(0).getPreferredSize().height);
		p.setVisible(false);
		// setVisible(false) leaves the popup open; only a mouse press outside it closes it.
		assertTrue(p.isVisible());
		Point at = p.getLocationOnScreen();
		klik(r, at.x + 5, at.y + 5);
		// A press inside the popup keeps it open.
		assertTrue(p.isVisible());
		klik(r, at.x + p.getWidth() + 50, at.y + 5);
		// A press 50 pixels to the right of the popup closes it.
		assertFalse(p.isVisible());
		SwingUtilities.invokeAndWait(() -> p.show(f.getContentPane(), 10, 10));
		r.waitForIdle();
		klik(r, at.x + p.getWidth() + 50, at.y + 5);
		// A second opening closes the same way, so hiding works more than once.
		assertFalse(p.isVisible());
		f.dispose();
	}

	/**
	 * Presses and releases the left button at a screen point, then waits for the event queue to
	 * drain so that the following asserts see the result.
	 */
	static void klik(Robot r, int x, int y) {
		r.mouseMove(x, y);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		r.waitForIdle();
	}
}

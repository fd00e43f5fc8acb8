/*
 * Runs DTS transfers from an ODBC-backed source into an in-memory target and checks what the
 * target receives and which progress events fire. The source is set up with ODBCSourceTest's
 * settings for a named table, optionally with a header row; the target's model declares four
 * columns with their data types; and PairingColumnSetTransformer sets map source columns onto
 * those columns, each set here filling its own target columns. writeRow records the four values of
 * every row, and the listener added in dts records start, per-row progress and end. start returns
 * true for a finished transfer, and settings without pairing sets or without a table make it
 * return false before the target is touched.
 */
package cz.solrero.dts;

import static cz.solrero.dts.source.ODBCSourceTest.settings;
import static cz.solrero.dts.source.ODBCSourceTest.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.datatype.HmotnostDataType;
import cz.solrero.dts.rowtransformer.PairingColumnSetTransformer;
import cz.solrero.dts.source.ODBCSource;
import cz.solrero.dts.source.ODBCSourceTest;
import cz.solrero.dts.tabletransformer.IDTSTableTransformerListener;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.dts.target.IDTSTargetModel;
import cz.solrero.tools.Settings;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class DTSTest {

	/**
	 * Collects open, each row's values and close in the order they are called; JUnit creates a new
	 * instance for each test, so the list starts empty every time.
	 */
	final List<Object> written = new ArrayList<Object>();

	/**
	 * The model's column order is the row index order that writeRow reads, from cislo at 0 to
	 * sluzba at 3.
	 */
	final IDTSTargetModel model = () -> List.of(new DefaultColumn("cislo", DataTypeFactory.getSingletonStringDataType()),
			new DefaultColumn("cena", DataTypeFactory.getNewCurrencyDataType()),
			new DefaultColumn("hmotnost", new HmotnostDataType()),
			new DefaultColumn("sluzba", DataTypeFactory.getNewDopSluzbaDataType()));

	final IDTSTarget target = new IDTSTarget() {
		public IDTSTargetModel getTargetModel() {
			return model;
		}

		public void open() {
			written.add("open");
		}

		public void writeRow(IDTSRow row) {
			written.add(Arrays.asList(row.get(0), row.get(1), row.get(2), row.get(3)));
		}

		public void close() {
			written.add("close");
		}
	};

	/**
	 * Collects the listener's notifications as text, in the order they arrive.
	 */
	final List<String> events = new ArrayList<String>();

	DTSSettings dtsSettings(String table) {
		return dtsSettings(table, false);
	}

	/**
	 * Each call builds a new source and settings, but all of them share the one recording target.
	 */
	DTSSettings dtsSettings(String table, boolean header) {
		ODBCSource source = new ODBCSource();
		source.setupSource(settings(table, header));
		DTSSettings settings = new DTSSettings();
		settings.setSource(source);
		settings.setTarget(target);
		return settings;
	}

	@Test
	void transfersRowsThroughPairingSetsAndValueTypes() throws Exception {
		sql("drop table if exists t_dts_prenos",
				"create table t_dts_prenos (cislo char(5), cena varchar(12), vaha numeric(6,3), dodejka varchar(3), pojisteni varchar(3))",
				"insert into t_dts_prenos values ('RR1', '120,50 Kč', 1.5, 'N', '1'), ('RR2', '-3', 0.25, 'N', 'N')");
		PairingColumnSetTransformer first = new PairingColumnSetTransformer();
		// The arguments are the target column, its source columns, an optional value function and
		// optional type settings; here the function prefixes each number with "č. ".
		first.addPairing("cislo", new String[] { "cislo" }, value -> "č. " + value, null);
		// cena goes through the currency type: '120,50 Kč' becomes 120.50, and '-3' is expected to
		// come out null.
		first.addPairing("cena", new String[] { "cena" }, null, null);
		PairingColumnSetTransformer second = new PairingColumnSetTransformer();
		Settings kilograms = new Settings();
		kilograms.put("units", "kg");
		// The units setting "kg" is passed to the weight type, and the kilogram values arrive
		// unchanged, such as 1.5.
		second.addPairing("hmotnost", new String[] { "vaha" }, null, kilograms);
		// Two source columns feed the one service value: ('N', '1') becomes true and ('N', 'N')
		// false.
		second.addPairing("sluzba", new String[] { "dodejka", "pojisteni" }, null, null);
		DTSSettings settings = dtsSettings("t_dts_prenos");
		settings.addPairingSet(first);
		settings.addPairingSet(second);

		assertTrue(dts(settings).start(null, false));

		assertEquals(List.of("open", Arrays.asList("č. RR1", new BigDecimal("120.50"), 1.5, true),
				Arrays.asList("č. RR2", null, 0.25, false), "close"), written);
		// The total is reported first, then progress/total once per row, then the number of rows
		// transferred.
		assertEquals(List.of("start 2", "1/2", "2/2", "end 2"), events);
	}

	@Test
	void headerRowTransferOfNoMatchingRowWritesNoneAndFinishes() throws Exception {
		sql("drop table if exists t_dts_zahlavi_nic", "create table t_dts_zahlavi_nic (a varchar(10))",
				"insert into t_dts_zahlavi_nic values ('cislo'), ('RR1')");
		PairingColumnSetTransformer pairings = new PairingColumnSetTransformer();
		pairings.addPairing("cislo", new String[] { "cislo" }, null, null);
		DTSSettings settings = dtsSettings("t_dts_zahlavi_nic", true);
		// The restriction matches no row, so nothing follows the header row.
		settings.getSource().addRestriction(ODBCSourceTest.restriction("a = 'nic'", null, new int[1]));
		settings.addPairingSet(pairings);
		// an error would wait in a dialog
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> assertTrue(dts(settings).start(null, false)));
		// Even with no rows, the target is opened and closed and the transfer reports 0 rows.
		assertEquals(List.of("open", "close"), written);
		assertEquals(List.of("start 0", "end 0"), events);
	}

	/**
	 * Each call makes a new DTS whose listener writes into events.
	 */
	DTS dts(DTSSettings settings) {
		DTS dts = new DTS();
		dts.setDtsSettings(settings);
		dts.addTableTransformerListener(new IDTSTableTransformerListener() {
			public void transformStarted(int total) {
				events.add("start " + total);
			}

			public void rowTransformed(int progress, int total) {
				events.add(progress + "/" + total);
			}

			public void transformFinished(int rows) {
				events.add("end " + rows);
			}
		});
		return dts;
	}

	@Test
	void pairingWithUnknownColumnFails() throws Exception {
		sql("drop table if exists t_dts_prazdna", "create table t_dts_prazdna (cislo varchar(5))");
		PairingColumnSetTransformer pairings = new PairingColumnSetTransformer();
		pairings.addPairing("cislo", new String[] { "neni" }, null, null);
		DTSSettings settings = dtsSettings("t_dts_prazdna");
		settings.addPairingSet(pairings);
		// A pairing that names a source column the table lacks ("neni") makes getTransformers
		// throw.
		assertThrows(Exception.class, () -> settings.getTransformers(model));
	}

	@Test
	void startDoesNothingOnSettingsThatAreNotViable() throws Exception {
		DTS dts = new DTS();
		// Without any settings start returns false.
		assertFalse(dts.start(null, false));
		DTSSettings noPairings = dtsSettings("t_dts_prenos");
		dts.setDtsSettings(noPairings);
		assertFalse(noPairings.isViable());
		assertFalse(dts.start(null, false));
		// before the check it ran anyway: wrote empty rows, or waited in an error dialog
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> assertThrows(Exception.class, dts::startSync));

		DTSSettings noTable = dtsSettings(null);
		noTable.addPairingSet(new PairingColumnSetTransformer());
		dts.setDtsSettings(noTable);
		// A source without a table is not viable, so start returns false.
		assertFalse(dts.start(null, false));
		noTable.setTarget(null);
		noTable.setSource(dtsSettings("t_dts_prenos").getSource());
		// A source with a table but no target is still not viable.
		assertFalse(noTable.isViable());
		// None of the attempts reached the target.
		assertEquals(List.of(), written);
	}
}

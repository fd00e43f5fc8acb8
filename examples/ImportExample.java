/*
 * Imports shipments from an ODBC source into a target that prints each row. With no table argument
 * it first creates dts_zasilky through the JDBC-ODBC bridge and fills three rows. ODBCSource then
 * reads the table with an optional WHERE condition and ordering. The first five source columns are
 * paired by position onto a five-column target model, the hmotnost pairing in grams. DTS runs the
 * transfer while a listener prints its progress.
 */
import cz.solrero.dts.DTS;
import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.datatype.HmotnostDataType;
import cz.solrero.dts.rowtransformer.PairingColumnSetTransformer;
import cz.solrero.dts.source.ODBCSource;
import cz.solrero.dts.source.SQLRestriction;
import cz.solrero.dts.tabletransformer.IDTSTableTransformerListener;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.dts.target.IDTSTargetModel;
import cz.solrero.tools.Settings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;

/**
 * Import zásilek ze zdroje ODBC do cíle, který řádky vypisuje. Argumenty: [ZDROJ [TABULKA [zahlavi]
 * [PODMINKA]]]. Bez tabulky si příklad vytvoří tabulku dts_zasilky přes most JDBC-ODBC a čte ji
 * s podmínkou "hmotnost > 0"; prvních pět sloupců tabulky se páruje na číslo, cenu, dobírku,
 * hmotnost v gramech a dodejku; "zahlavi": první řádek nese jména sloupců; PODMINKA: část WHERE.
 */
public class ImportExample {

	public static void main(String[] args) throws Exception {
		// The ODBC data source name, "Excel" when no argument is given.
		String dataSource = args.length > 0 ? args[0] : "Excel";
		// Arguments from the third one on. Math.min keeps subList in range: with args ["X"] it is
		// subList(1, 1), which is empty.
		List<String> rest = Arrays.asList(args).subList(Math.min(args.length, 2), args.length);
		boolean header = rest.contains("zahlavi");
		// Without a table the condition is "hmotnost > 0". Otherwise it is the first later
		// argument other than "zahlavi". For example, ["S", "T", "zahlavi", "id > 5"] gives "id >
		// 5", and ["S", "T"] gives null.
		String where = args.length < 2 ? "hmotnost > 0" : rest.stream().filter(a -> !a.equals("zahlavi")).findFirst().orElse(null);
		// Loads the bridge driver so that DriverManager can open jdbc:odbc URLs.
		Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		if (args.length < 2) {
			try (Connection c = DriverManager.getConnection("jdbc:odbc:" + dataSource)) {
				// Dropping first means each run starts from the same three rows.
				c.createStatement().execute("drop table if exists dts_zasilky");
				c.createStatement().execute("create table dts_zasilky (cislo char(13), cena varchar(12),"
						+ " dobirka varchar(12), hmotnost integer, dodejka varchar(5))");
				PreparedStatement insert = c.prepareStatement("insert into dts_zasilky values (?, ?, ?, ?, ?)");
				// Prices and cash on delivery are text in several forms ("120,50 Kč", "dob", "-5",
				// ""). Dodejka takes "A", "0" and "Y", for the target data types to convert.
				Object[][] rows = { { "RR123456789CZ", "120,50 Kč", "dob", 1500, "A" },
						{ "RR123456790CZ", "99", "350,00", 2250, "0" }, { "RR123456791CZ", "-5", "", 800, "Y" } };
				for (Object[] row : rows) {
					// JDBC parameters count from 1, so array index i binds parameter i + 1.
					for (int i = 0; i < row.length; i++)
						insert.setObject(i + 1, row[i]);
					insert.executeUpdate();
				}
			}
		}

		ODBCSource source = new ODBCSource();
		source.setSourceName(dataSource);
		source.setTableName(args.length < 2 ? "dts_zasilky" : args[1]);
		source.setFirstLineIsHeading(header);
		if (where != null)
			source.addRestriction(new SQLRestriction() {
				public String getWhereQuery() { return where; }
				// Rows are ordered by cislo only for the generated table; a given table keeps the
				// source's order.
				public String getOrderBy() { return args.length < 2 ? "cislo" : null; }
				public void loadRestriction() { }
			});

		// The lambda is the model's only method and builds a new column list on each call. The
		// pairing loop below reads the column names from it by position.
		IDTSTargetModel model = () -> List.of(new DefaultColumn("cislo", DataTypeFactory.getSingletonStringDataType()),
				new DefaultColumn("cena", DataTypeFactory.getNewCurrencyDataType()),
				new DefaultColumn("dobirka", DataTypeFactory.getNewCashOnDeliveryDataType()),
				new DefaultColumn("hmotnost", new HmotnostDataType()),
				new DefaultColumn("dodejka", DataTypeFactory.getNewDopSluzbaDataType()));
		PairingColumnSetTransformer pairings = new PairingColumnSetTransformer();
		// The units "g" go only to the fourth pairing (i == 3), hmotnost.
		Settings grams = new Settings();
		grams.put("units", "g");
		// v režimu záhlaví nemá zdroj bez řádků model: není co párovat
		if (source.getSourceModel() != null) {
			List<DefaultColumn> columns = source.getSourceModel().getColumns();
			// Pairs target column i with source column i. The source needs at least five columns,
			// or get(i) throws.
			for (int i = 0; i < 5; i++)
				pairings.addPairing(model.getColumns().get(i).getName(), new String[] { columns.get(i).getName() }, null,
						i == 3 ? grams : null);
		}

		DTSSettings settings = new DTSSettings();
		settings.setSource(source);
		settings.addPairingSet(pairings);
		settings.setTarget(new IDTSTarget() {
			public IDTSTargetModel getTargetModel() { return model; }
			// Printed once when the target opens, as the heading of the rows below.
			public void open() { System.out.println("cíl: cislo, cena, dobirka, hmotnost (kg), dodejka"); }
			public void writeRow(IDTSRow row) { System.out.println("cíl: " + row); }
			public void close() { }
		});
		DTS dts = new DTS();
		dts.setDtsSettings(settings);
		dts.addTableTransformerListener(new IDTSTableTransformerListener() {
			public void transformStarted(int total) { System.out.println("začátek, řádků: " + total); }
			public void rowTransformed(int progress, int total) { System.out.println("průběh: " + progress + "/" + total); }
			public void transformFinished(int rows) { System.out.println("hotovo, zapsáno řádků: " + rows); }
		});
		// Runs the transfer. The listener prints the row total at the start, then progress per
		// row, then the count written.
		dts.startSync();
	}
}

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
import java.util.List;

/**
 * Import zásilek z tabulky dts_zasilky zdroje ODBC (argument, jinak "Excel") do cíle, který řádky
 * vypisuje. Tabulku si příklad vytvoří přes most JDBC-ODBC.
 */
public class ImportExample {

	public static void main(String[] args) throws Exception {
		String dataSource = args.length > 0 ? args[0] : "Excel";
		Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		try (Connection c = DriverManager.getConnection("jdbc:odbc:" + dataSource)) {
			c.createStatement().execute("drop table if exists dts_zasilky");
			c.createStatement().execute("create table dts_zasilky (cislo char(13), cena varchar(12),"
					+ " dobirka varchar(12), hmotnost integer, dodejka varchar(5))");
			PreparedStatement insert = c.prepareStatement("insert into dts_zasilky values (?, ?, ?, ?, ?)");
			Object[][] rows = { { "RR123456789CZ", "120,50 Kč", "dob", 1500, "A" },
					{ "RR123456790CZ", "99", "350,00", 2250, "0" }, { "RR123456791CZ", "-5", "", 800, "Y" } };
			for (Object[] row : rows) {
				for (int i = 0; i < row.length; i++)
					insert.setObject(i + 1, row[i]);
				insert.executeUpdate();
			}
		}

		ODBCSource source = new ODBCSource();
		source.setSourceName(dataSource);
		source.setTableName("dts_zasilky");
		source.addRestriction(new SQLRestriction() {
			public String getWhereQuery() { return "hmotnost > 0"; }
			public String getOrderBy() { return "cislo"; }
			public void loadRestriction() { }
		});

		IDTSTargetModel model = () -> List.of(new DefaultColumn("cislo", DataTypeFactory.getSingletonStringDataType()),
				new DefaultColumn("cena", DataTypeFactory.getNewCurrencyDataType()),
				new DefaultColumn("dobirka", DataTypeFactory.getNewCashOnDeliveryDataType()),
				new DefaultColumn("hmotnost", new HmotnostDataType()),
				new DefaultColumn("dodejka", DataTypeFactory.getNewDopSluzbaDataType()));
		PairingColumnSetTransformer pairings = new PairingColumnSetTransformer();
		for (String column : new String[] { "cislo", "cena", "dobirka", "dodejka" })
			pairings.addPairing(column, new String[] { column }, null, null);
		Settings grams = new Settings();
		grams.put("units", "g");
		pairings.addPairing("hmotnost", new String[] { "hmotnost" }, null, grams);

		DTSSettings settings = new DTSSettings();
		settings.setSource(source);
		settings.addPairingSet(pairings);
		settings.setTarget(new IDTSTarget() {
			public IDTSTargetModel getTargetModel() { return model; }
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
		dts.startSync();
	}
}

package cz.solrero.dts.rowtransformer;

import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.convertor.IDTSConvertor;
import cz.solrero.dts.datatype.DataType;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.dts.target.IDTSTargetModel;
import cz.solrero.tools.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Sada párování: každému cílovému sloupci přiřazuje sloupce zdroje, případný převodník jejich
 * hodnot a nastavení sloupce. Hodnotu cílového sloupce spojí jeho datový typ (merge).
 */
public class PairingColumnSetTransformer {

	private final List<String> targetColumns = new ArrayList<String>();
	private final List<String[]> sourceColumns = new ArrayList<String[]>();
	private final List<IDTSConvertor> convertors = new ArrayList<IDTSConvertor>();
	private final List<Settings> columnSettings = new ArrayList<Settings>();

	/**
	 * Indexy cílových sloupců a sloupců zdroje podle modelů, viz setModels.
	 */
	private int[] targetIndexes = null;
	private int[][] sourceIndexes = null;
	private DataType[] dataTypes = null;

	/**
	 * @param targetColumn
	 *            jméno sloupce cíle
	 * @param sourceColumns
	 *            jména sloupců zdroje, jejichž hodnoty datový typ spojí
	 * @param convertor
	 *            převodník každé hodnoty zdroje, nebo null
	 * @param settings
	 *            nastavení sloupce pro datový typ typu RowTransformConvertorCallback, nebo null
	 */
	public void addPairing(String targetColumn, String[] sourceColumns, IDTSConvertor convertor, Settings settings) {
		this.targetColumns.add(targetColumn);
		this.sourceColumns.add(sourceColumns);
		this.convertors.add(convertor);
		this.columnSettings.add(settings);
	}

	/**
	 * Najde párované sloupce v modelech zdroje a cíle.
	 */
	public void setModels(IDTSSourceModel sourceModel, IDTSTargetModel targetModel) throws Exception {
		int count = targetColumns.size();
		targetIndexes = new int[count];
		sourceIndexes = new int[count][];
		dataTypes = new DataType[count];
		for (int i = 0; i < count; i++) {
			targetIndexes[i] = indexOf(targetModel.getColumns(), targetColumns.get(i));
			dataTypes[i] = targetModel.getColumns().get(targetIndexes[i]).getDataType();
			String[] names = sourceColumns.get(i);
			sourceIndexes[i] = new int[names.length];
			for (int j = 0; j < names.length; j++) {
				sourceIndexes[i][j] = indexOf(sourceModel.getColumns(), names[j]);
			}
		}
	}

	private static int indexOf(List<DefaultColumn> columns, String name) throws Exception {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).getName().equals(name)) {
				return i;
			}
		}
		throw new Exception("Sloupec " + name + " neexistuje.");
	}

	/**
	 * Zapíše do řádku cíle hodnoty svých cílových sloupců spočtené z řádku zdroje.
	 */
	public void transform(IDTSRow source, IDTSRow target) throws Exception {
		for (int i = 0; i < targetIndexes.length; i++) {
			Object[] values = new Object[sourceIndexes[i].length];
			for (int j = 0; j < values.length; j++) {
				values[j] = source.get(sourceIndexes[i][j]);
				if (convertors.get(i) != null) {
					values[j] = convertors.get(i).convert(values[j]);
				}
			}
			if (dataTypes[i] instanceof RowTransformConvertorCallback && columnSettings.get(i) != null) {
				((RowTransformConvertorCallback) dataTypes[i]).parseSettings(columnSettings.get(i));
			}
			target.set(dataTypes[i].merge(values), targetIndexes[i]);
		}
	}
}

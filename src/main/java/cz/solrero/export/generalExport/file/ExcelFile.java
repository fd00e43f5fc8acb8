package cz.solrero.export.generalExport.file;

import java.io.File;

import jxl.CellType;
import jxl.Workbook;
import jxl.format.CellFormat;
import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Pairs an optional template read from source with the writable workbook saved to output. All
 * edits go to the output workbook; the source is only read.
 */
public class ExcelFile {
	
	private File source;
	private File output;
	private Workbook sourceWorkbook = null;
	private WritableWorkbook outputWorkbook = null;
	
	public ExcelFile(File source, File output) {
		this.source = source;
		this.output = output;
	}
	
	/**
	 * Opens the source excel file (if set) and creates the output workbook as its copy, otherwise creates an empty output workbook.
	 * @throws Exception
	 */
	public void open() throws Exception {
		// With a source, the output starts as a copy of the template's sheets, cells and formats,
		// so later writes land inside the template layout.
		if (source != null) {
			sourceWorkbook = Workbook.getWorkbook(source);
			// Copy original workbook to output
			outputWorkbook  = Workbook.createWorkbook(output, sourceWorkbook);
		}
		else {
			outputWorkbook  = Workbook.createWorkbook(output);
			// An empty workbook has no sheet: the export writes to its first one.
			outputWorkbook.createSheet("List1", 0);
		}
	}
	
	/**
	 * Insert row on position before row set as number.
	 * 
	 * @param sheetIndex Number of sheet in file.
	 * @param rowNumber
	 * @param copyPreviousRowHeight if true - new row will copy height of the row currently at that position
	 * @throws Exception
	 */
	public void insertRow(int sheetIndex, int rowNumber, boolean copyPreviousRowHeight) throws Exception {
		WritableSheet newRowSheet = outputWorkbook.getSheet(sheetIndex);
		// The height is read before the insert, while rowNumber still names the row that insertRow
		// then pushes down one place.
		int previousRowHeight = newRowSheet.getRowHeight(rowNumber);
		newRowSheet.insertRow(rowNumber);
		if (copyPreviousRowHeight)
			newRowSheet.setRowView(rowNumber, previousRowHeight);
	}
	
	/**
	 * Merge cells
	 * 
	 * @param sheetIndex Like as "jxl" index number
	 * @param col1 first column to merge
	 * @param row1 first row to merge
	 * @param col2 last column to merge
	 * @param row2 last row to merge
	 * @throws Exception
	 */
	public void mergeCells (int sheetIndex, int col1, int row1, int col2, int row2) throws Exception {
		WritableSheet sheet = outputWorkbook.getSheet(sheetIndex);
		sheet.mergeCells(col1,row1,col2,row2);
	}
	
	public WritableCell getCell (int sheet,int column, int row) {
		return outputWorkbook.getSheet(sheet).getWritableCell(column, row);
	}
	
	public void addCell (int sheet, WritableCell cell) throws Exception {
		outputWorkbook.getSheet(sheet).addCell(cell);
	}
	
	/**
	 * Needs open() to have run first. The output must be written before it is closed, or the file
	 * gets none of the edits.
	 */
	public void close() throws Exception {
		if (sourceWorkbook != null)
			sourceWorkbook.close();
		outputWorkbook.write();
		outputWorkbook.close();
	}
	
	/**
	 * Lets new cells take the look of an existing template cell.
	 */
	public CellFormat getCellFormat(int sheet, int column, int row) {
		WritableCell cell = outputWorkbook.getSheet(sheet).getWritableCell(column, row);
		return cell.getCellFormat();
		
	}
	
	/**
	 * Adding a cell at an occupied position replaces whatever cell was there.
	 */
	public void addCell (int sheet, int column, int row, String value, CellFormat format) throws RowsExceededException, WriteException, IndexOutOfBoundsException {
		Label newCell = new Label(column, row, value, format);
		outputWorkbook.getSheet(sheet).addCell(newCell);
	}
	
	public void addCell (int sheet, int column, int row, Double value, CellFormat format) throws RowsExceededException, WriteException, IndexOutOfBoundsException {
		jxl.write.Number newCell = new jxl.write.Number(column, row, value, format);
		outputWorkbook.getSheet(sheet).addCell(newCell);
	}
	
	 /**
	  * The formula text is parsed by jxl in spreadsheet syntax, without a leading '='.
	  */
	 public void addCellFormula(int sheetIndex, int column , int row, String formula, CellFormat format) throws RowsExceededException, WriteException, IndexOutOfBoundsException  {
		 WritableSheet s = outputWorkbook.getSheet(sheetIndex);
		 Formula f = new  Formula(column, row, formula,format);
	     s.addCell(f);
	 }
	
	public void write(int sheet, int column, int row, String value) {
		write(sheet, column, row, value, null);
	}
	
	/**
	 * Changes only a cell that is already a text label; any other cell type is left as it is and
	 * nothing is reported. The format changes only when one is given, so otherwise the template's
	 * formatting stays.
	 */
	public void write(int sheet, int column, int row, String value, CellFormat format) {
		WritableCell cell = outputWorkbook.getSheet(sheet).getWritableCell(column, row);
		System.err.println("Puvondi hodnota: "+cell.getContents());
		if (cell.getType() == CellType.LABEL) {
			 Label l = (Label) cell;
			 if (format != null)
				 l.setCellFormat(format);
			 l.setString(value);
		}
		
	}
	
	
	/**
	 * Manual check: fills header labels on sheet 0 of a copy of the template. Only cells that are
	 * labels in the template change.
	 */
	public static void main(String[] args) {
		try {
			File file = new File("src/resource/epa.xls");
			ExcelFile excelFile = new ExcelFile(file ,new File("output-test.xls"));
			excelFile.open();
			excelFile.write(0, 13, 1, "povinný údaj");
			excelFile.write(0, 13, 2, "prázdné pole");
			excelFile.write(0, 0, 2, "Odesílatel/Sender:");
			excelFile.write(0, 13, 4, "Udaná cena Declared value [PLN]");
			excelFile.write(0, 15, 4, "VS dobírkové poukázky\nCOD Reference number");
			excelFile.write(0, 16, 4, "VS zásilky\nPostal item reference number");
			excelFile.write(0, 17, 4, "Poznámka\nNote");
			excelFile.write(0, 19, 4, "Datum podání\nPosting date");
			excelFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}

/*
 * Base for exports that fill an Excel workbook. createWriterToExport builds an ExcelFileWriter
 * from the template a subclass supplies and the file set through setOutputFile, and the protected
 * helpers let subclass code add labels, numbers and formulas, merge cells and insert rows. Each
 * helper casts getWriter() to ExcelFileWriter and passes its arguments on unchanged, so it works
 * only while getWriter returns that writer. Sheet, column and row are zero-based jxl indexes.
 */
package cz.solrero.export.generalExport.file;

import cz.solrero.export.generalExport.ExportWriter;
import cz.solrero.export.generalExport.GeneralExporter;

import java.io.File;

import jxl.format.CellFormat;
import jxl.write.WritableCell;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public abstract class ExcelFileExporter extends GeneralExporter implements ExportingFile {
	
	private File outputFile;
	
	public File getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	@Override
	protected ExportWriter createWriterToExport() throws Exception {
		// Read only when the writer is built, so setOutputFile has to be called before that.
		File output = getOutputFile();
		return new ExcelFileWriter(getTemplate(), output);
	}
	
	/**
	 * A null template makes the writer start an empty workbook with a single sheet at index 0
	 * instead of copying a template.
	 */
	protected abstract File getTemplate();
	
	/**
	 * Returns the format of the cell already at that position in the output workbook, which can be
	 * handed to createCell to reuse it.
	 */
	protected CellFormat getCellFormat(int sheet, int column, int row) { 
		return ((ExcelFileWriter) getWriter()).getCellFormat(sheet, column, row);
	}
	
	protected void createCell(int sheet, int column, int row, String value, CellFormat format) throws RowsExceededException, WriteException, IndexOutOfBoundsException {
		((ExcelFileWriter) getWriter()).addCell(sheet, column, row, value, format);
	}
	
	protected void createCell (int sheet, WritableCell cell) throws Exception {
		((ExcelFileWriter) getWriter()).addCell(sheet, cell);
	}
	
	protected void createCell(int sheet, int column, int row, Double value, CellFormat format) throws RowsExceededException, WriteException, IndexOutOfBoundsException {
		((ExcelFileWriter) getWriter()).addCell(sheet, column, row, value, format);
	}
	
	protected void createCellFormula(int sheet, int column , int row, String formula, CellFormat format) throws RowsExceededException, WriteException, IndexOutOfBoundsException  {
		 ((ExcelFileWriter) getWriter()).addCellFormula(sheet, column, row, formula,format);
	}
	
	
	protected void insertRow(int sheet, int row , boolean copyPreviousRowHeight) throws Exception  {
		 ((ExcelFileWriter) getWriter()).insertRow(sheet, row, copyPreviousRowHeight);
	}
	
	
	/**
	 * Only cells that already hold text are changed; any other cell is left as it is and no error
	 * is raised.
	 */
	protected void write(int sheet, int column, int row, String value) {
		((ExcelFileWriter) getWriter()).write(sheet, column, row, value);
	}
	
	protected void write(int sheet, int column, int row, String value, CellFormat format) {
		((ExcelFileWriter) getWriter()).write(sheet, column, row, value, format);
	}
	
	public void mergeCells (int sheetIndex, int col1, int row1, int col2, int row2) throws Exception {
		((ExcelFileWriter) getWriter()).mergeCells(sheetIndex,col1,row1,col2,row2);
	}
	
	public WritableCell getCell (int sheetIndex , int col, int row) throws Exception {
		return ((ExcelFileWriter) getWriter()).getCell(sheetIndex,col,row);
	}

}

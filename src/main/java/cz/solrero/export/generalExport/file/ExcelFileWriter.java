/*
 * Adapts ExcelFile to the ExportWriter interface, and every method delegates one to one to the
 * single ExcelFile it owns. The constructor only records the template and output files. open reads
 * the template into a writable copy, or starts an empty one-sheet workbook when the template is
 * null, and the cell methods edit that copy. close then writes it to the output file, so open must
 * come before any cell call and close must come last.
 */
package cz.solrero.export.generalExport.file;

import cz.solrero.export.generalExport.ExportWriter;

import java.io.File;

import jxl.format.CellFormat;
import jxl.write.WritableCell;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExcelFileWriter implements ExportWriter {
	
	private ExcelFile file;

	public ExcelFileWriter(File source, File output) {
		file = new ExcelFile(source, output);
	}
	
	@Override
	public void open() throws Exception {
		file.open();
	}

	/**
	 * Rows are chosen by index in each cell call, so there is no line to end.
	 */
	@Override
	public void newLine() throws Exception {
		// do nothing
	}

	/**
	 * Closes the template and writes the workbook to the output file; nothing reaches that file
	 * before this call.
	 */
	@Override
	public void close() throws Exception {
		file.close();
		
	}
	
	public CellFormat getCellFormat(int sheet, int column, int row) {
		return file.getCellFormat(sheet, column, row);
	}
	
	public void addCell(int sheet, int column, int row, String value, CellFormat format) throws RowsExceededException, WriteException, IndexOutOfBoundsException {
		file.addCell(sheet, column, row, value, format);
	}
	
	public void addCell (int sheet, WritableCell cell) throws Exception {
		file.addCell(sheet, cell);
	}
	
	public void addCell(int sheet, int column, int row, Double value, CellFormat format) throws RowsExceededException, WriteException, IndexOutOfBoundsException {
		file.addCell(sheet, column, row, value, format);
	}
	
	public void addCellFormula(int sheet, int column , int row, String formula, CellFormat format) throws RowsExceededException, WriteException, IndexOutOfBoundsException  {
		 file.addCellFormula(sheet, column, row, formula,format);
	}
	
	public void insertRow(int sheet, int row , boolean copyPreviousRowHeight) throws Exception  {
		 file.insertRow(sheet, row, copyPreviousRowHeight);
	}
	
	public void write(int sheet, int column, int row, String value) {
		file.write(sheet, column, row, value);
	}
	
	public void write(int sheet, int column, int row, String value, CellFormat format) {
		file.write(sheet, column, row, value, format);
	}
	
	public void mergeCells (int sheetIndex, int col1, int row1, int col2, int row2) throws Exception {
		file.mergeCells(sheetIndex,col1,row1,col2,row2);
	}
	
	/**
	 * The cell comes from the output workbook, so changes made to it are written out on close.
	 */
	public WritableCell getCell (int sheet, int column, int row) {
		return file.getCell(sheet, column, row);
	}


}

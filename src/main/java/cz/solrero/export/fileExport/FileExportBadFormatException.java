package cz.solrero.export.fileExport;

/**
 * Vyhazuje exportZasilky pro jednu zasilku; FileExport ji preskoci a pokracuje dalsi.
 */
public class FileExportBadFormatException extends Exception {

	public FileExportBadFormatException(String message) {
		super(message);
	}
}

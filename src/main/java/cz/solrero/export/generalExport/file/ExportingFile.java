/*
 * Marks exports that produce a file and gives access to the output file and its name.
 */
package cz.solrero.export.generalExport.file;

import cz.solrero.export.generalExport.Exporting;

import java.io.File;

public interface ExportingFile extends Exporting {
	
	public File getOutputFile();
	
	public void setOutputFile(File outputFile);
	
	public String getFileName();

}

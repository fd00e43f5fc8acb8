/*
 * GeneralExporter catches this per item, reports notExported with its localized message and goes
 * on to the next item.
 */
package cz.solrero.export.generalExport;

public class ExportBadFormatException extends Exception
{
	public ExportBadFormatException()
	{
		super();
	}

	public ExportBadFormatException(String msg)
	{
		super(msg);
	}

	public ExportBadFormatException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ExportBadFormatException(Throwable cause)
	{
		super(cause);
	}

	
}

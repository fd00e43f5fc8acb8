package cz.solrero.export.generalExport;

/** 
 * Rozhrani pro filtrovani zasilek
 */
public interface ZasilkyFilter 
{
	/**
	 * Metoda obsahujici logiku filtru.
	 * @param zasilka Zasilka k filtrovani.
	 * @return True pokud chci zasilku akceptovat (a exportovat), jinak false.
	 */
	boolean accept(Zasilka zasilka);
}

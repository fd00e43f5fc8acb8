package cz.solrero.export.generalExport;

import java.util.Iterator;

/**
 * Implementations must let iteration start again after init, because GeneralExporter calls init
 * before each of its several passes.
 */
public abstract class KonvertorZasilek implements Iterable<Zasilka>
{
	/** 
	 * Metoda slouzici k vraceni Iteratoru, ktereho pouziji k iterovani nad jednotlivymi zasilkami.
	 */
	public abstract Iterator<Zasilka> iterator();
	
	/** 
	 * Metoda pro vraceni delky zasilek. 
	 * @return Vraci celkovy pocet zasilek kolekce.
	 */
	public abstract int size();
	
	/**
	 * Metoda pro inicializaci adaptoru pred pruchodem zasilkami.
	 */
	public abstract void init();
	
}

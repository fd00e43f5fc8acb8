package cz.solrero.export.fileExport;

import java.util.Iterator;

import cz.solrero.export.generalExport.Zasilka;

/** Tato abstraktni trida je predek pro jednotlive konvertory zasilek. Potomci
 * umi iterovat zasilky urcene k exportu. */
public abstract class KonvertorZasilek implements Iterable<Zasilka> {

	public abstract Iterator<Zasilka> iterator();

	/**
	 * FileExport does not use this; it counts filtered shipments itself.
	 */
	public abstract int size();

	/**
	 * pripravi konvertor pred pruchodem zasilkami
	 */
	public abstract void init();

}

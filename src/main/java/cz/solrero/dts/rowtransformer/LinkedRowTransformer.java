/*
 * Runs every added pairing set over the same source and target row, in the order they were added,
 * so the later set writes last to any column two sets share. An exception from one set stops the
 * rest.
 */
package cz.solrero.dts.rowtransformer;

import cz.solrero.dts.IDTSRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Řetěz sad párování, které plní tentýž řádek cíle v pořadí přidání.
 */
public class LinkedRowTransformer {

	private final List<PairingColumnSetTransformer> transformers = new ArrayList<PairingColumnSetTransformer>();

	public void addRowTransformer(PairingColumnSetTransformer transformer) {
		transformers.add(transformer);
	}

	public void transform(IDTSRow source, IDTSRow target) throws Exception {
		for (PairingColumnSetTransformer transformer : transformers) {
			transformer.transform(source, target);
		}
	}
}

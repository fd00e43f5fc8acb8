// Stand-in (stubs/), not part of the product: the activation code of the application's licence.
// This build holds no activation code, so no instance is ever made (see AktKodService).
package cz.solrero.aktkod;

public class ACodeSpec {

	private ACodeSpec() {
	}

	/**
	 * Cislo zakaznika z aktivacniho kodu
	 */
	public long getUserNumber() {
		throw new IllegalStateException("Aktivační kód není k dispozici.");
	}
}

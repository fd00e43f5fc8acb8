// Stand-in (stubs/), not part of the product: the store of the licence's activation code.
// It never holds a code: loadAppCode always throws, so the updater asks without a klientId.
package cz.solrero.aktkod.dao;

import cz.solrero.aktkod.ACodeSpec;

public class AktKodService {

	public static AktKodService aktKodDAO() {
		return new AktKodService();
	}

	public ACodeSpec loadAppCode() throws Exception {
		throw new Exception("Aktivační kód není uložen.");
	}
}

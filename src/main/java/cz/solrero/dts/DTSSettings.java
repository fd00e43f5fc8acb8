package cz.solrero.dts;

import cz.solrero.dts.rowtransformer.PairingColumnSetTransformer;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.dts.target.IDTSTargetModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Nastavení přenosu: zdroj, cíl, sady párování sloupců a původ nastavení.
 */
public class DTSSettings {

	private IDTSSource source = null;
	private IDTSTarget target = null;
	/**
	 * Odkud nastavení pochází (například uložená šablona importu); předá se zdroji.
	 */
	private Object origin = null;
	private final List<PairingColumnSetTransformer> pairingSets = new ArrayList<PairingColumnSetTransformer>();

	public IDTSSource getSource() {
		return source;
	}

	public void setSource(IDTSSource source) {
		this.source = source;
	}

	public IDTSTarget getTarget() {
		return target;
	}

	public void setTarget(IDTSTarget target) {
		this.target = target;
	}

	public Object getOrigin() {
		return origin;
	}

	public void setOrigin(Object origin) {
		this.origin = origin;
	}

	public void addPairingSet(PairingColumnSetTransformer pairingSet) {
		pairingSets.add(pairingSet);
	}

	/**
	 * Přenos lze spustit, je-li zdroj použitelný, je-li dán cíl a aspoň jedna sada párování.
	 */
	public boolean isViable() {
		return source != null && target != null && !pairingSets.isEmpty() && source.isViable();
	}

	public boolean prepare(Component parentComponent) throws Exception {
		return source.prepare(parentComponent);
	}

	/**
	 * Sady párování napojené na model zdroje a na daný model cíle. Zdroj bez modelu (v režimu
	 * záhlaví nemá žádný řádek) nemá co párovat: žádná sada.
	 */
	public PairingColumnSetTransformer[] getTransformers(IDTSTargetModel targetModel) throws Exception {
		IDTSSourceModel sourceModel = source.getSourceModel();
		if (sourceModel == null) {
			return new PairingColumnSetTransformer[0];
		}
		for (PairingColumnSetTransformer pairingSet : pairingSets) {
			pairingSet.setModels(sourceModel, targetModel);
		}
		return pairingSets.toArray(new PairingColumnSetTransformer[pairingSets.size()]);
	}
}

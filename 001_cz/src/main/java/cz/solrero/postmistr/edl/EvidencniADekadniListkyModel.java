package cz.solrero.postmistr.edl;

import cz.solrero.explorer.properties.ElementPropertyModel;

/** Model vlastnosti pro uzel Evidencni a dekadni listky.
 * Viz. i {@link cz.solrero.postmistr.edl.EvidencniADekadniListkyElement}.
 */
public class EvidencniADekadniListkyModel extends ElementPropertyModel {

	/** Instance modelu. */
	static ElementPropertyModel instance;

	/** Navrati instanci modelu. */
	public static ElementPropertyModel getInstance() {
		// This lazy singleton has no synchronisation, so calls from several threads at once could
		// create more than one instance.
		if (instance == null) {
			instance = new EvidencniADekadniListkyModel();
		}
		return instance;
	}


	public void init() {
		setModelName("EvidDekListkyModel");
	}
}

/*
 * Root node of the evidence and decade slip tree; it holds a list of strediska and an array of
 * evidence slips, which the Nápočet and print actions read back. The constructor sets the name,
 * description and icon, attaches the shared action set from UIActionProvider and the singleton
 * property model.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskoElement;

import java.util.ArrayList;

/** <code>EvidencniADekadniListkyElement</code> - element uzlu Evidencni a dekadni listky.
 *
 * Pouziva model vlastnosti <code>EvidencniADekadniListkyModel</code> a akce
 * <code>EvidencniADekadniListkyActions</code>.
 */
public class EvidencniADekadniListkyElement extends DefaultPropertyElement {

	/** Strediska. */
	private ArrayList<StrediskoElement> stredisko;

	/** Vlastni evidencky listek. */
	private EvidencniListekElement evidencniListek[];

	public EvidencniADekadniListkyElement() {
		setName("Evidenční a dekádní lístky");
		super.set("name", "Evidenční a dekádní lístky");
		super.set("description", "Evidenční a dekádní lístky");
		setIcon(PostmistrIcon.SCALE_48);
		setActions(UIActionProvider.getInstance(EvidencniADekadniListkyActions.class));
		setPropertyModel(EvidencniADekadniListkyModel.getInstance());
		setDescription("Evidenční a dekádní lístky");
	}


	public ArrayList<StrediskoElement> getStredisko() {
		return stredisko;
	}
	public void setStredisko(ArrayList<StrediskoElement> se) {
		this.stredisko = se;
	}


	public EvidencniListekElement[] getEvidencniListek() {
		return evidencniListek;
	}

	public void setEvidencniListek(EvidencniListekElement[] evidencniListek) {
		this.evidencniListek = evidencniListek;
	}


	/**
	 * Does nothing, so calling put on this node stores no data.
	 */
	public void put() throws Exception {
	}
}

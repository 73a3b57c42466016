package cz.solrero.postmistr.edl.tisk;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.edl.EvidencniListekElement;
import cz.solrero.postmistr.edl.PolozkaEvidencnihoListkuModel;

import java.util.List;

/**
 * Element pro tisk polozek evidencnich listku.
 */
public class EvidencniListekTiskElement extends DefaultPropertyElement{
	
	/**
	 * Pole dostupnych modu zobrazeni.
	 */
	static ViewMode viewModes[] = new ViewMode[0];
	
	/**
	 * The list is kept by reference, so later changes made through it by the caller show up on the
	 * next enumeration.
	 */
	private List<EvidencniListekElement> evidencniListek;
	
	/**
	 * Konstruktor elementu.
	 * @param evidencniListek Evidencni listky k tisku.
	 * @throws NullPointerException - evidencniListek je null.
	 */
	public EvidencniListekTiskElement(List<EvidencniListekElement> evidencniListek){
		// Only the constructor rejects null; setEvidencniListek accepts null, which leaves the
		// child enumeration empty.
		if(evidencniListek==null)throw new NullPointerException("Evidencni listek pro tisk nemuze byt null");
		this.evidencniListek = evidencniListek;
		setName("Tisk evidenčního lístku");
		// The enumeration reads this element's list through getEvidencniListek after casting its
		// parent.
		setChildren(EvidencniListekTiskEnumeration.class);
		setChildrenPropertyModel(PolozkaEvidencnihoListkuModel.getInstance());
		setDescription("Seznam tisknutých položek evidenčního lístku");
	}
	/**
	* Poskytne evidencni listky z nichz entita vznikla.
	* @return Seznam evidencnich listku.
	*/
	public List<EvidencniListekElement> getEvidencniListek(){
		return evidencniListek;
	}
	 /**
	 * Nastavi evidencni listky z nichz entita vznikla.
	 * @param evidencniListek Seznam evidencnich listku.
	 */
	public void setEvidencniListek(List<EvidencniListekElement> evidencniListek){
		this.evidencniListek = evidencniListek;
	}
	/**
	* Poskytne dostupne mody zobrazeni daneho objektu.
	* @return Pole modu zobrazeni.
	*/
	@Override
	public ViewMode[] getSupportedViewModes(){
		return viewModes;
	}
	/**
	 * Olousi jeden z podporovanych modu zobrazeni
	 * pro tento element.
	 * @return Preferovany mod zobrazeni.
	 */
	@Override
	public ViewMode getPreferredViewMode(){
		// viewModes is empty, so this always returns null.
		if(viewModes.length>0)return viewModes[0];
		return null;
	}	
}

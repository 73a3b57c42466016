package cz.solrero.postmistr.edl.tisk;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.edl.DekadniListekElement;
import cz.solrero.postmistr.edl.EvidencniListekModel;

/**
 * Element pro tisk dekadniho listku.
 */
public class DekadniListekTiskElement extends DefaultPropertyElement{
	
	/**
	 * Pole dostupnych modu zobrazeni.
	 */
	static ViewMode viewModes[] = new ViewMode[0];
	
	/**
	 * Only the constructor refuses null; setDekadniListek accepts it, and the enumeration then
	 * yields no children.
	 */
	private DekadniListekElement dekadniListek;
	
	/**
	 * Konstruktor elementu.
	 * @param dekadniListek Dekadni listek k tisku.
	 * @throws NullPointerException - dekadniListek je null.
	 */
	public DekadniListekTiskElement(DekadniListekElement dekadniListek){
		if(dekadniListek==null)throw new NullPointerException("Evidencni listek pro tisk nemuze byt null");
		this.dekadniListek = dekadniListek;
		setName("Tisk dekádního lístku");
		// The child enumeration is created by class and finds its source by casting its parent to
		// this type, so it does not receive the listek directly.
		setChildren(DekadniListekTiskEnumeration.class);
		setChildrenPropertyModel(EvidencniListekModel.getInstance());
		setDescription("Seznam tisknutých evidenčních lístků");
	}
	/**
	* Poskytne dekadni listek evidencnich listku z nichz entita vznikla.
	* @return Dekadni listek.
	*/
	public DekadniListekElement getDekadniListek(){
		return dekadniListek;
	}
	 /**
	 * Nastavi dekadni listek evidencnich listku z nichz entita vznikla.
	 * @param dekadniListek Dekadni listek.
	 */
	public void setDekadniListek(DekadniListekElement dekadniListek){
		this.dekadniListek = dekadniListek;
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
		// viewModes is always empty here, so this always returns null; callers must handle a
		// missing preferred mode.
		if(viewModes.length>0)return viewModes[0];
		return null;
	}	
}

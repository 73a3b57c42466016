package cz.solrero.postmistr.edl.tisk;

import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.edl.DekadniListekElement;

/**
 * Enumerace vyrikajici evidencni listky dekadniho listku pro tisk.
 */
public class DekadniListekTiskEnumeration extends DefaultElementEnumeration{
	
	private DekadniListekElement dekadniListek;
	
	/**
	 * This constructor signature is kept because setChildren in the element registers this class
	 * by type rather than passing an instance.
	 */
	public DekadniListekTiskEnumeration(Element parent,ElementFilter filter[]){
		super(parent,filter);
	}
	
	/**
	 * Vytvori elementy pro tisk z dekadniho listku.
	 */
	@Override
	public void init(){
		// The parent lookup runs only when no listek was set through setDekadniListek, so an
		// explicit value always takes precedence over the parent's.
		if(dekadniListek==null){
			Element parent = getParent();
			if(parent!=null && parent instanceof DekadniListekTiskElement){
				dekadniListek = ((DekadniListekTiskElement)parent).getDekadniListek();
			}
			// With no listek, init returns before super.init(), so no children are added and the
			// base enumeration is not initialised.
			if(dekadniListek==null)return;
		}
		super.init();
		// Every child of the dekadni listek is passed through unfiltered, because a null filter is
		// given.
		add(dekadniListek.getChildren((ElementFilter)null));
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
	
}

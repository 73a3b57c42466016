package cz.solrero.postmistr.edl.tisk;

import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.edl.EvidencniListekElement;
import cz.solrero.postmistr.edl.PolozkaEvidencnihoListkuElement;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Enumerace vyrikajici polozky evidencnich listku pro tisk, ve ktere jsou
 * stejne polozky se stejnou sazbou seskupeny do jedne.
 */
public class EvidencniListekTiskEnumeration extends DefaultElementEnumeration{
	
	private List<EvidencniListekElement> evidencniListek;
	
	public EvidencniListekTiskEnumeration(Element parent,ElementFilter filter[]){
		super(parent,filter);
	}
	
	/**
	 * Spocita a vytvori polozky z evidencnich listku
	 */
	@Override
	public void init(){
		if(evidencniListek==null){
			Element parent = getParent();
			if(parent!=null && parent instanceof EvidencniListekTiskElement){
				evidencniListek = ((EvidencniListekTiskElement)parent).getEvidencniListek();
			}
			// If no list is available, nothing is loaded and super.init() is skipped.
			if(evidencniListek==null)return;
		}
		super.init();
		List<PolozkaEvidencnihoListkuElement> polozkyTisk = new LinkedList<PolozkaEvidencnihoListkuElement>();
		// All item types are requested for every listek in a single call.
		polozkyTisk.addAll(EvidencniADekadniListkyAPI.getPolozkyEvidencnihoListku(
			evidencniListek.toArray(new EvidencniListekElement[0])
			,PolozkaEvidencnihoListkuElement.TypPolozky.VSECHNY
			,null));
		ArrayList<Integer> toRemove = new ArrayList<Integer>();
		// Each item i is compared only with the earlier items j, so when i matches, it is merged
		// into the first earlier match and marked for removal.
		for(int i=0;i<polozkyTisk.size();i++){
			for(int j=0;j<i;j++){
				String pNameI = polozkyTisk.get(i).getName();
				String pTypI = (String)polozkyTisk.get(i).get("P302_TYP");
				Object sazbaI = polozkyTisk.get(i).get("P302_SAZBA");
				String pNameJ = polozkyTisk.get(j).getName();
				String pTypJ = (String)polozkyTisk.get(j).get("P302_TYP");
				Object sazbaJ = polozkyTisk.get(j).get("P302_SAZBA");
				// Either an equal name or an equal P302_TYP is enough for a match. A null field on
				// i never matches.
				if((pNameI!=null && pNameI.equals(pNameJ))||(pTypI!=null && pTypI.equals(pTypJ))){
					boolean sazbaSedi = true;
					// Sazba blocks a merge only when i has a positive numeric rate that differs
					// from j's, or when i's rate is numeric and j's is not. For example, rates 10
					// and 10 merge, 10 and 20 do not, and 0 merges with any numeric rate.
					if(sazbaI instanceof Number){
						if(!(sazbaJ instanceof Number))sazbaSedi = false;
						else if(((Number)sazbaI).intValue()>0 && !sazbaI.equals(sazbaJ)) sazbaSedi = false;
					}
					// The contains check stops i from being added to a second earlier item. Items
					// j already marked for removal cannot absorb i, so no sum is lost when j
					// is removed.
					if(sazbaSedi && !toRemove.contains(i) && !toRemove.contains(j)){
						System.out.println("Shlukuji:"+pNameI+" Sazba:"+sazbaI);
						System.out.println(" a:"+pNameJ+" Sazba:"+sazbaJ);
						polozkyTisk.get(j).addCena(polozkyTisk.get(i));
						polozkyTisk.get(j).addPocet(polozkyTisk.get(i));
						toRemove.add(i);
					}
				}
			}
		}
		// indexy jsou vzestupne, maze se od konce
		for(int i=toRemove.size()-1;i>=0;i--){
			// intValue() selects remove(int index) rather than remove(Object), which would look
			// for an Integer element.
			polozkyTisk.remove(toRemove.get(i).intValue());
		}
		add(polozkyTisk.toArray(new PolozkaEvidencnihoListkuElement[0]));
	}
	
	/**
	* Poskytne evidencni listky.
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
	
}

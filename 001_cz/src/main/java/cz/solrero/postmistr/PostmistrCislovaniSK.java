/*
 * Chooses the numbering series for a shipment from the active numberings that PostmistrAPI returns
 * for the given centre, shipment type and contract. Only elements with numbering type 0 are
 * considered. Series 103 applies when a declared value is present. Series 104 applies to
 * registered items without a declared value. Series 102 applies to a zero declared value unless a
 * 104 match was already found. When several elements match, the last one assigned wins.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.postmistr.api.PostmistrAPI;

import java.util.ArrayList;

public class PostmistrCislovaniSK extends PostmistrCislovani2{

	@Override
	protected CislovaniElement getCislovani(Object strediskoId, Object smlouvaID, Object zasilkaID, double udana, double dobirka, int flag){
		
		// ziskej aktivni cislovani
		DefaultElement cislovani = PostmistrAPI.getCislovaniAPI().getAktivniCislovani(strediskoId, zasilkaID, smlouvaID);

		// cislovani se nepodarilo nastavit
		CislovaniElement navrat = null;
		boolean rada104 = false;
		// No active numbering was found, so no series can be chosen.
		if(cislovani==null){
			return null;
		}else{
			// pokud mam cislovani, nastav
			ArrayList<Object> cislovaniList = cislovani.getElements();
			for(int i=0; i<cislovaniList.size(); i++){
				if(cislovaniList.get(i)instanceof CislovaniElement){
					CislovaniElement cel = (CislovaniElement)cislovaniList.get(i);
					
					Object typCislO = cel.get("P012_TYP_CISL");
					// -1 stands for a missing or non-numeric value, so such elements match no
					// series.
					int typCisl = -1;
					if((typCislO!=null) && (typCislO instanceof Number)){
						typCisl = ((Number)typCislO).intValue();
					}

					Object typRadyO = cel.get("P012_TYP_RADY");
					int typRady = -1;
					if((typRadyO!=null) && (typRadyO instanceof Number)){
						typRady = ((Number)typRadyO).intValue();
					}

					boolean doporucena = false;
					if((flag & CislovaniElement.FLAG_DOPORUCENE)>0){
						doporucena = true;
					}
										
					// rada 103 se prideli, kdyz je udana cena vetsi nez nula
					if((typCisl == 0) && (typRady == 103) && (udana>0)){
						
						navrat = cel;
					}

					// rada 104 pro doporucene zasilky bez udane ceny
					if((typCisl == 0) && (typRady == 104) && (doporucena) && (Math.abs(udana)<0.01)){
						
						navrat = cel;
						rada104 = true;
					}
					// rada 102 se prideli, pokud je udana cena == 0
					if((typCisl == 0) && (typRady == 102) && (udana==0) && (!rada104)){					
						
						navrat = cel;
					}					
				}
			}
			return navrat;
		}
	}	

}

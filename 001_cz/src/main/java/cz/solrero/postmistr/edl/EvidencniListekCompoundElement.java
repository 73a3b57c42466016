/*
 * Groups several slips under one element and reports the code and date of the first one as the
 * group's own, returning null for both when the group is empty. The list is held by reference, so
 * setComposition replaces it and changes made through getComposition act on the element's own
 * list.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.explorer.DefaultPropertyElement;

import java.util.ArrayList;
import java.util.Date;

public class EvidencniListekCompoundElement extends DefaultPropertyElement {

    ArrayList<EvidencniListekElement> composition = new ArrayList<EvidencniListekElement>();
    
    public EvidencniListekCompoundElement() {

    }

    public ArrayList<EvidencniListekElement> getComposition() {
        return composition;
    }

    public void setComposition(ArrayList<EvidencniListekElement> composition) {
        this.composition = composition;
    }

    public Object getKod() {
       
        if(composition.size() > 0){
            return composition.get(0).getKod();
        
        }else{
            
            return null;
        }
        
    }
    
    
    public Date getDatum() {
       
        if(composition.size() > 0){
            return composition.get(0).getD(EvidencniListekModel.EVL_DATUM);
        
        }else{
            
            return null;
        }
        
    }

}

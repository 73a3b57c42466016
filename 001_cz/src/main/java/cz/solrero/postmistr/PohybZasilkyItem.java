/*
 * One parcel movement record using the shared item model; put stores it first through the base
 * class and then through the outgoing-parcel API.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.api.PostmistrAPI;

public class PohybZasilkyItem extends AbstractPropertyElement {
    
    public PohybZasilkyItem() {
        setIcon(PostmistrIcon.IMPORT_SOUBORU_O_POHYBU_ZASILEK);
        setPropertyModel(PohybZasilkyItemModel.getInstance());
    }
    
    public void put() throws Exception {
        super.put();
        PostmistrAPI.getOdchoziZasilkaAPI().put(this);        
    }
    
}

package cz.solrero.postmistr.poukazky.account;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.api.PostmistrAPI;

/**
 * Voucher account record. The inDB flag tells whether the record is already stored; it starts
 * false and is changed only through setInDB.
 */
public class PoukazkaAccountElement
     extends AbstractPropertyElement
    {

    public PoukazkaAccountElement() {
        super();
        setIcon(PostmistrIcon.POUK_ACCOUNT_32);
        setPropertyModel(PoukazkaAccountModel.getInstance());
        super.setActions(UIActionProvider.getInstance(PoukazkaAccountActions.class));
        
    }
    
    
    private boolean inDB = false;
    
    public boolean isInDB() {
        return inDB;
    }
    
    /**
     * Creates a new account that is already marked active with "A".
     */
    public static PoukazkaAccountElement factory() {
        PoukazkaAccountElement ucet = new PoukazkaAccountElement();
        ucet.set(PoukazkaAccountModel.AKTIVNI, "A");
        return ucet;
    }
    
    @Override
    public Object getId() {
        return get(PoukazkaAccountModel.ID);
    }

    public void setInDB(boolean inDB) {
        this.inDB = inDB;
    }


    /**
     * Saves through the voucher API. Failures are printed and passed on to the caller as an
     * unchecked exception, so callers such as the form's apply do not go on as if saved.
     */
    @Override
    public void put() {
        try {
            PostmistrAPI.getPenezniPoukazkaAPI().put(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
      
    }
    
    
}

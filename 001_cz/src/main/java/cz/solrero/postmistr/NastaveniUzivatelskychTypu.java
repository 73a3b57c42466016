/*
 * A single explorer node for user-defined shipment types, created lazily by getInstance with a
 * fixed name, icon, view mode and actions. refreshChildren loads the types from the
 * "uzivatelskeTypyDao" bean, makes this node their parent, hands the same list to
 * PostmistrBasePostAPI and sets it as this node's children. Running the node first notifies the
 * main frame and then runs the default behaviour.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.VedleSebe32ViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.actions.UzivatelskeTypyActions;
import cz.solrero.postmistr.dao.UzivatelskyTypZasilkyDao;
import cz.solrero.postmistr.model.UzivatelskyTypZasilky;

import java.util.ArrayList;

public class NastaveniUzivatelskychTypu extends DefaultPropertyElement {
    /**
     * Shared node, set up on the first call to getInstance and reused afterwards.
     */
    private static NastaveniUzivatelskychTypu instance;

    public static NastaveniUzivatelskychTypu getInstance() {
        if (instance==null) {
        	instance=new NastaveniUzivatelskychTypu();
        	instance.setIcon(PostmistrIcon.MAIL_48);
        	instance.setName("Uživatelské typy zásilek");
        	instance.setDescription("Nastavení uživatelem definovaných typů zásilek");
			VedleSebe32ViewMode vm = new VedleSebe32ViewMode();
        	instance.setSupportedViewModes(new ViewMode[] { vm });
            instance.setActions(new UzivatelskeTypyActions(true));
            instance.refreshChildren();
        }
        return instance;
    }
    
    /**
     * "name" and "description" are served from the getters; every other property name, including
     * null, goes to the superclass.
     */
    public Object get(String propertyName) {
        if (propertyName != null && propertyName.equals("name"))
            return super.getName();
        else if (propertyName != null && propertyName.equals("description"))
            return super.getDescription();
        else
            return super.get(propertyName);
    }

	/**
	 * The elements argument is not read; the children always come from the DAO.
	 */
	public void refreshChildren(ArrayList elements) {
    	UzivatelskyTypZasilkyDao dao = (UzivatelskyTypZasilkyDao) PostmistrFrame.getApliactionContext().getBean("uzivatelskeTypyDao");
    	ArrayList<UzivatelskyTypZasilky> typyZasilek = dao.getTypyZasilek();
		for (UzivatelskyTypZasilky uzivatelskyTypZasilky : typyZasilek) {
			uzivatelskyTypZasilky.setParentElement(this);
		}
		// The same list object is passed to the post API and used as the children, so both refer
		// to one set of types.
		PostmistrBasePostAPI.setUzivatelskeTypyZasilek(typyZasilek);
    	setElements(typyZasilek);		
	}

	public void exec(ExecEnv env) {
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}

}

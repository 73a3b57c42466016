/*
 * Property element for a data box, using DataBoxModel and DataBoxActions, with VedleSebe32 as its
 * only view mode. put and delete first run the superclass operation, then pass the element to
 * PostmistrAPI's data box API. Deleting also fires an element-changed event. getUrlBasicAuth
 * chooses between two fixed service addresses by the L001_TEST flag.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.viewmode.VedleSebe32ViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.DataBoxActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

public class DataBoxElement extends AbstractPropertyElement {

	public DataBoxElement() {
		this.setIcon(PostmistrIcon.DATA_BOX_48);
		this.setActions(UIActionProvider.getInstance(DataBoxActions.class));
		setPropertyModel(DataBoxModel.getInstance());
		
	}
	
	private void refresh() {
		if ( getChildren((ElementFilter)null)!=null) {
			System.err.println("Refresh datovych schranek");
			getChildren((ElementFilter)null).refresh();	
		}
		
	}
	
	ViewMode preferredViewMode = new VedleSebe32ViewMode();
	ViewMode[] viewModes = {preferredViewMode};
	
	/**
	 * New boxes start with L001_DELETED "N", active true and test false; the deleted flag is
	 * stored as a string, the other two as booleans.
	 */
	public static DataBoxElement createNewEmptyInstance() {
		DataBoxElement db = new DataBoxElement();
		db.set(DataBoxModel.DB_KEY_DELETED, "N");
		db.setB(DataBoxModel.DB_KEY_ACTIVE, true);
		db.set(DataBoxModel.DB_KEY_TEST, false);
		return db;
	}

	@Override
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}
	
	@Override
	public ViewMode getPreferredViewMode() {
		return preferredViewMode;
	}
	
	/**
	 * Failures are printed and shown in an error dialog instead of being thrown to the caller.
	 */
	@Override
	public void delete(){
		try {
			delete(true);
		} catch (Exception e) {
			e.printStackTrace();
			PostmistrDialogFactory.error(e);
		}
	}
	
	@Override
	public void delete(boolean eraseOnServer) throws Exception{
        // The superclass delete runs before the API call. If the API call throws, no change event
        // is fired.
        super.delete();
        PostmistrAPI.getDataBoxApi().deleteDataBox(this);
        fireElementChanged(new ElementEvent(this));
	}
	
	@Override
	public void put() throws Exception {
		super.put();
        PostmistrAPI.getDataBoxApi().put(this);
	}
	
	public boolean isActive() {
		return getB(DataBoxModel.DB_KEY_ACTIVE);
	}

	public String getUrlBasicAuth() {
		String messagesUrl = "";
		// A true L001_TEST selects the first address; false selects the second.
		if (getB(DataBoxModel.DB_KEY_TEST)) {
			messagesUrl = "https://ws1.czebox.cz/DS/";
		} else {
			messagesUrl = "https://ws1.mojedatovaschranka.cz/DS/";
		}
		return messagesUrl;
	}

    /**
     * The id comes from property L001_ID, the same key as DataBoxModel.DB_KEY_ID.
     */
    @Override
	public Object getId() {
		return get("L001_ID");
	}
    

}

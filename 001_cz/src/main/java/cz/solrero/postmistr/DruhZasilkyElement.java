/*
 * Explorer element for one shipment kind, keyed by P913_ID and described by the shared
 * DruhZasilkyModel. Deleting and storing go through the PostmistrAPI shipment API as well as the
 * inherited element logic.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.actions.DruhZasilekActions;
import cz.solrero.postmistr.api.PostmistrAPI;

public class DruhZasilkyElement extends AbstractPropertyElement {
	public DruhZasilkyElement() {
		super();
		setIcon(PostmistrIcon.DRUH_ZASILKY);
		setActions(UIActionProvider.getInstance(DruhZasilekActions.class));
		setPropertyModel(DruhZasilkyModel.getInstance());
		
	}

	@Override
	public void delete() {
		// Runs the inherited delete, then delete(true), which also erases on the server; a failure
		// there is only printed.
		super.delete();
		try {
			delete(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delete(boolean eraseOnServer) throws Exception {
		super.delete(eraseOnServer);
		if (eraseOnServer) {
			// The server is called only when eraseOnServer is true, after the inherited delete.
			PostmistrAPI.getDoslaZasilkaAPI().delete(this);
		}
	}

	/**
	 * Returns the id of this element as it was created in the database
	 */
	@Override
	public Object getId() {
		return get("P913_ID");
	}

	/**
	 * Stores the element to server.
	 */
	@Override
	public void put() throws Exception {
		// The server store runs first, and if it throws, super.put is not reached.
		PostmistrAPI.getDoslaZasilkaAPI().put(this);
		// finally super.put():
		super.put();
	}

	@Override
	public void setId(Object id) {
		set("P913_ID", id);
	}
}

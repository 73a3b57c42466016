package cz.solrero.postmistr;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.postmistr.actions.PracovnikActions;
import cz.solrero.postmistr.api.PostmistrAPI;

public class PracovnikElement extends PolozkaAdresareElement {
	
	{
		setIcon(PostmistrIcon.PRACOVNIK);
		setActions(UIActionProvider.getInstance(PracovnikActions.class));
		setPropertyModel(PracovnikModel.getInstance());
	}
	
	/**
	 * Creates a worker element with its contact type set.
	 * @return
	 */
	public static PracovnikElement factory() {
		PracovnikElement pracovnik = new PracovnikElement();
		// A901_ID holds the contact type; the property model marks it required with a default of
		// 4.
		pracovnik.set("A901_ID", PolozkaAdresareElementType.PRACOVNIK.getId());
		return pracovnik;
	}
	
	@Override
	public void put() throws Exception{
		// The superclass is saved first; if it throws, the worker API put is skipped.
		super.put();	
		PostmistrAPI.getPracovnikAPI().put(this);
	}
	@Override
	public Object getId() {
		return get("A001_ID");
	}
	@Override
	public void delete() {
		delete(true);
	}
	
	@Override
	public void delete(boolean deleteOnServer) {		
		// Server deletion errors are printed and rethrown unchecked, so the local delete is
		// skipped and the caller is told; deleteOnServer is not consulted.
		try {
			PostmistrAPI.getPracovnikAPI().delete(this);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}		
		super.delete();
	}
	@Override
	public PolozkaAdresareElementType getType() {
		return PolozkaAdresareElementType.PRACOVNIK;
	}
	
	
	public String getEmail() {
		return gets("A001_EMAIL");
	}
	
	public void setEmail(String email) {
		set("A001_EMAIL", email);
	}
	
	public void setTypAdresata(String typ) {
		set("A001_TYPADRESATA", typ);
	}

	@Override
	public String toString() {
		// Returns null when A001_OSOBA is unset, and throws ClassCastException if it holds a
		// non-String.
		return (String) get("A001_OSOBA");
	}
	
	
	
}

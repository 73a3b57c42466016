/*
 * A property element holding one colour setting, identified by its kod, with red, green and blue
 * stored as separate properties defined by NastaveniBarvyModel. It saves itself to the model's
 * table through put() and removes itself through delete(). The id is mirrored into the ID
 * property, and a colour counts as set only when all three components are non-null. equals and
 * hashCode depend on the kod alone, while sorting uses the localized display name.
 */
package cz.solrero.postmistr.nastaveni.barvy;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.HashCodeGenerator;

import java.awt.Color;
import java.text.Collator;

public class NastaveniBarvyElement extends AbstractPropertyElement  implements Comparable<NastaveniBarvyElement>  {

	/**
	 * The display name is NastaveniBarev's description for this kod, and the actions come from
	 * NastaveniBarvyActions.
	 */
	public NastaveniBarvyElement(String kod) {
		String name = getMessage("name");
		setName(name);
		super.set("name", name);
		super.set(NastaveniBarvyModel.KOD, kod);
    	setDisplayName(NastaveniBarev.getInstance().getPopisNastaveni(kod));
    	setPropertyModel(NastaveniBarvyModel.getInstance());
    	setDescription(name);
        setPreferredViewMode(new NastaveniBarvyViewMode());
        setSupportedViewModes(new NastaveniBarvyViewMode[] {new NastaveniBarvyViewMode()});
        setActions(UIActionProvider.getInstance(NastaveniBarvyActions.class));
	}
	

	/**
	 * Writes every model property with insertOrUpdate, keyed by ID and the current id. The
	 * returned id goes through setId, which also copies it into the ID property that the next
	 * put() writes.
	 */
	public void put() throws Exception {
		String[] propertyNames = getPropertyModel().getPropertyNames();
		Object id = DBUtil.insertOrUpdate(NastaveniBarvyModel.TABLE, propertyNames, getPropertyValues(propertyNames), NastaveniBarvyModel.ID, getId());
		setId(id);
	}

	/**
	 * The colour is cleared first, so the element reads as unset even when it has no id or the
	 * database delete fails. The delete condition is built by appending the id to "P060_ID = ".
	 */
	public void delete() {
		
		//nastavim barvu na null
		setColorNotSet();
		
		if (getId() != null) {
			try {
				DBUtil.delete(NastaveniBarvyModel.TABLE, NastaveniBarvyModel.ID+" = "+getId());	
			} catch (Exception e) {
				System.err.println("Kvuli vyjimce ("+e.getMessage()+") se nepodarilo vymazat nastaveni barvy z databaze - klic: "+getKod());
			}
		}
		super.delete();
	}
	
	/**
	 * Keeps the element id and the ID property equal, so the values passed to put() carry the id.
	 */
	public void setId(Object id) {
		super.setId(id);
		set(NastaveniBarvyModel.ID, id);
	}

	
	public String getKod() {
		return (String) get(NastaveniBarvyModel.KOD);
	}
	
	/**
	 * Any null component means unset. For example, (255, null, 0) is reported as not set, and
	 * getColor() then returns null.
	 */
	public boolean isColorSet() {
		if ((get(NastaveniBarvyModel.RGB_RED)   != null) && 
		    (get(NastaveniBarvyModel.RGB_GREEN) != null) && 
		    (get(NastaveniBarvyModel.RGB_BLUE)  != null)) {
			return true;
		}
		return false;
	}
	
	//nastavim barvu na null/prazdnou
	public void setColorNotSet() {
		set(NastaveniBarvyModel.RGB_RED  , null);
		set(NastaveniBarvyModel.RGB_GREEN, null);
		set(NastaveniBarvyModel.RGB_BLUE , null);
	}
	
	
	/**
	 * Equal only when both kods are equal and this kod is non-null. An element with a null kod
	 * equals nothing, not even itself.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof NastaveniBarvyElement) {
			NastaveniBarvyElement nbe = (NastaveniBarvyElement)obj;
			if (getKod() != null && getKod().equals(nbe.getKod())) {
				return true;
			}
		}
		return false;
	}
	
	public int hashCode() {
		return HashCodeGenerator.getInstance().getHashCode(new Object[] {getKod()});
	}

	
	/**
	 * Orders by display name with the default locale's Collator, fetched fresh for each
	 * comparison.
	 */
	public int compareTo(NastaveniBarvyElement other) {
		String name   = getDisplayName();
		String otherName = other.getDisplayName();
		Collator collator = Collator.getInstance();
		return collator.compare(name, otherName);
	}
	
	
	public String toString() {
		return "["+getKod()+", ("+get(NastaveniBarvyModel.RGB_RED)+", "+get(NastaveniBarvyModel.RGB_GREEN)+", "+get(NastaveniBarvyModel.RGB_BLUE)+")]";
	}
	
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("NastaveniBarvyElement."+code);
	}
	
	public Color getColor() {
		if (isColorSet()) {
			return new Color(geti(NastaveniBarvyModel.RGB_RED).intValue(),
				  			 geti(NastaveniBarvyModel.RGB_GREEN).intValue(),
				  			 geti(NastaveniBarvyModel.RGB_BLUE).intValue());
		}
		return null;
	}	

}

/*
 * Represents one evidence slip as a property element backed by EvidencniListekModel, with its
 * actions from EvidencniListekActions and saving through EvidencniADekadniListkyAPI.put. Besides
 * its properties it keeps references to its stredisko and its parent EvidencniListkyElement, which
 * the actions fill in. Setting the date rebuilds the action list so that slips not dated today
 * lose the edit action. Reading the code returns it trimmed.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;

import java.util.Calendar;
import java.util.Date;

public class EvidencniListekElement extends DefaultPropertyElement {

    private StrediskoElement stredisko;

    private EvidencniListkyElement evidencniListky;

    public EvidencniListekElement() {
        setName("Evidenční listek");
        super.set("name", "Evidenční listek");
        super.set("description", "Evidenční listek");
        setActions(UIActionProvider.getInstance(EvidencniListekActions.class));
        setPropertyModel(EvidencniListekModel.getInstance());
        setDescription("Evidenční a dekádní lístky");
    }



    /**
     * With no stredisko set, a StrediskoElement is built from the "p002_id" property on every call
     * and is not stored. Null comes back when neither is present.
     */
    public StrediskoElement getStredisko() {
        if (this.stredisko == null) {
            if (this.get("p002_id") != null) {
                return new StrediskoElement(this.get("p002_id"), "generated");
            }
        }

        return stredisko;
    }

    public void setStredisko(StrediskoElement stredisko) {
        this.stredisko = stredisko;
    }

    
    public EvidencniListkyElement getEvidencniListky() {
        return evidencniListky;
    }

    
    public void setEvidencniListky(EvidencniListkyElement evidencniListky) {
        this.evidencniListky = evidencniListky;
    }

    /**
     * Compares day, month and year of EVL_DATUM with the current local date and ignores the time.
     * EVL_DATUM must hold a Date, because the value is cast and passed to Calendar.setTime.
     */
    public boolean isToday() {
        Calendar today = Calendar.getInstance();

        Date eleDate = (Date) get(EvidencniListekModel.EVL_DATUM);
        Calendar eleDay = Calendar.getInstance();
        eleDay.setTime(eleDate);

        if ((today.get(Calendar.DAY_OF_MONTH) == eleDay.get(Calendar.DAY_OF_MONTH))
                && (today.get(Calendar.MONTH) == eleDay.get(Calendar.MONTH))
                && (today.get(Calendar.YEAR) == eleDay.get(Calendar.YEAR))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object getId() {
        return get(EvidencniListekModel.EVL_ID);
    }

    /**
     * The id is kept both in the superclass and in the EVL_ID property, which getId reads.
     */
    @Override
    public void setId(Object id) {
        super.setId(id);
        set(EvidencniListekModel.EVL_ID, id);
    }

    @Override
    public String toString() {
        return getId() + " : " + get(EvidencniListekModel.EVL_DATUM);
    }

    @Override
    public void put() throws Exception {
        EvidencniADekadniListkyAPI.put(this);

    }

    /**
     * EVL_KOD is matched case-insensitively and a String value comes back trimmed, so "  12 "
     * reads as "12"; other properties pass through unchanged.
     */
    @Override
    public Object get(String propertyName) {
        if (EvidencniListekModel.EVL_KOD.equalsIgnoreCase(propertyName)) {
            Object o = super.get(propertyName);
            if (o instanceof String) {
                return ((String) o).trim();
            }
        }
        return super.get(propertyName);
    }

    @Override
    public void set(String propertyName, Object value) {
        super.set(propertyName, value);
        // Only date changes rebuild the actions, so a slip created with today's date, as in
        // AddEvidencniListekAction, keeps Edit.
        if (propertyName.equals(EvidencniListekModel.EVL_DATUM)) {
            modifyActions();
        }
    }

    public Object getKod() {
        return get(EvidencniListekModel.EVL_KOD);
    }

    /**
     * For a slip not dated today, copies every action except EditEvidencniListekAction into a new
     * enumeration and installs it. For today's slips nothing changes, so setting today's date
     * again does not bring back a removed Edit.
     */
    private void modifyActions() {
        if (!isToday()) {
            UIActionEnumeration enabledActions = new UIActionEnumeration();
            for (int i = 0; i < getActions().getSize(); i++) {
                Object action = getActions().getElementAt(i);
                if (!(action instanceof EvidencniListekActions.EditEvidencniListekAction)) {
                    enabledActions.add((Element) action);
                }
            }
            setActions(enabledActions);
        }
    }

}

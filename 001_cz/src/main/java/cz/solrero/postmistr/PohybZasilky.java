/*
 * Explorer element listing the movement records of one outgoing parcel element. Its children come
 * from PohybZasilkyEnumerationDB and are described by the shared PohybZasilkyItemModel. The only
 * supported view is a table.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.api.PohybZasilkyEnumerationDB;

public class PohybZasilky extends AppElement {
    /**
     * Static, so all instances share one table mode, which is both the only supported mode and the
     * preferred one.
     */
    private static TableViewMode tableViewMode = new TableViewMode();
    static ViewMode[] viewModes = {tableViewMode};
    private OdchoziZasilkaElement odchoziZasilkaElement = null;
    
    
    public PohybZasilky(OdchoziZasilkaElement odchoziZasilkaElement) {
        this.odchoziZasilkaElement = odchoziZasilkaElement;
        setIcon(PostmistrIcon.IMPORT_SOUBORU_O_POHYBU_ZASILEK);
        setName("Pohyb zásilky");
        setCustomChildren(PohybZasilkyEnumerationDB.class);
        setChildrenPropertyModel(PohybZasilkyItemModel.getInstance());
    }
    
    public ViewMode[] getSupportedViewModes() {
        return viewModes;
    }
    
    public ViewMode getPreferredViewMode() {
        return tableViewMode;
    }
    
    /**
     * Returns the id of the parcel element passed to the constructor.
     */
    public Object getIdOZE() {
    	return odchoziZasilkaElement.getId();
    }
    
}

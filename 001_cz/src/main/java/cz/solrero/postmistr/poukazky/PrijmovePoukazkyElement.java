/*
 * Sets up an application element with the voucher icon and the name from message key
 * PrijmovePoukazkyElement.name, and offers no child elements.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ZasilkyPanelHeading;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.doslazasilka.DetailZasilkyForm;
import cz.solrero.postmistr.ui.doslazasilka.DosleZasilkyViewMode;

public class PrijmovePoukazkyElement extends AppElement {
    
    private ViewMode[] viewModes = {new DosleZasilkyViewMode()};
    /**
     * The heading uses the same message key as the element name, so both show the same text.
     */
    private ZasilkyPanelHeading heading = new ZasilkyPanelHeading(
            PostmistrI18nMessage.getInstance().getMessage("PrijmovePoukazkyElement.name"));
    private DetailZasilkyForm detailZasilky = new DetailZasilkyForm();
    
    public PrijmovePoukazkyElement() {
        super();
        
        this.setIcon(PostmistrIcon.POUKAZKA_128);
        this.setName(PostmistrI18nMessage.getInstance().getMessage("PrijmovePoukazkyElement.name"));
    }

    /**
     * Returns null, so there is no empty child instance to create.
     */
    public Element createEmptyChildrenInstance() {
        return null;
    }
    
}

/*
 * Modal dialog owned by the main frame that edits a received consignment on a single tab holding
 * SpisovkovaPoleForm, with save and cancel actions. On apply the tab container applies its form
 * first. If that succeeds and the element is a DoslaZasilkaElement, the element is stored with
 * put(), and a change event goes to its parent, or to the element itself when it has none.
 */
package cz.solrero.postmistr.ui.doslazasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;

/**
 * Formulární dialog pro zobrazení formuláre s dosle podanou zásilkou (prichozi zasilka).
 *
 */

public class DoslaZasilkaFormDialog extends ElementFormDialog {

    private TabbedFormExplorerVisual tabs = null;

    /**
     * Kontruktor bez parametru volá konstruktor s parametrem prefix=null.
     */
    public DoslaZasilkaFormDialog() {
        this(null);
    }

    /**
     * Předává PostmistrFrame jako nadřízené okno dialogu a identifikační klíč
     * "doslaZasilkaFormDialog".
     * @param prefix nepoužitý parametr
     *
     */
    public DoslaZasilkaFormDialog(String prefix) {
        super(PostmistrFrame.getInstance(), "doslaZasilkaFormDialog", "properties");
        setModal(true);
        tabs = new TabbedFormExplorerVisual(new FormExplorerVisual[]{new SpisovkovaPoleForm()}) {
            @Override
            public boolean apply() throws Exception {
                super.apply();
                // A false result stops here, so put() and the events follow only a successful
                // apply.
                if (!super.apply())
                    return false;
                if (getElement() instanceof DoslaZasilkaElement) {
                    DoslaZasilkaElement pe = (DoslaZasilkaElement) getElement();
                    pe.put();

                    if (pe.getParentElement() != null)
                        pe.getParentElement().fireElementChildrenChanged(new ElementEvent(pe.getParentElement()));
                    else
                        pe.fireElementChanged(new ElementEvent(pe));
                }
                return true;
            }

            @Override
            public void setup(Element element) {
                super.setup(element);
            }

        };
        setActions(getSaveCancelActions());
        setSize(400, 415);
        setForm(tabs);
        tabs.setDeferredSetup(false);
    }

}

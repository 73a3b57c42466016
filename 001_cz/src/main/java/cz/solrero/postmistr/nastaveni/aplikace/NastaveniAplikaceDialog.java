/*
 * Builds the modal application settings dialog as one tabbed form. Its tabs are the general,
 * DataBox proxy, SOCKS proxy, e-mail, e-shop and NAPI forms, plus the code tab and the attachment
 * tab when those customizations are on. The tabbed form's setup gives the e-mail tab a fresh
 * element of its own. Its apply saves that tab first, then applies the other tabs and stores the
 * application settings element. After storing, it fires changed and children-changed events on
 * that element, which makes listening views such as the read-only settings view refresh their
 * labels.
 */
package cz.solrero.postmistr.nastaveni.aplikace;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.attachzasilka.NastaveniAttachZasilkForm;
import cz.solrero.postmistr.eshop.ui.NastaveniEShopsForm;
import cz.solrero.postmistr.kodzasilky.NastaveniKodZasilkyForm;
import cz.solrero.postmistr.nastaveni.NastaveniAplikaceElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

/**
 * Dialog nastavenim Aplikace sestavajici z vice kariet: Obecne, Dokumenty v
 * priloze, Email, ...
 */
public class NastaveniAplikaceDialog extends ElementFormDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Tab order follows the list order: six fixed tabs, then the optional code tab, then the
     * optional attachment tab.
     */
    private List<FormExplorerVisual> pomTabs;

    /**
     * Kept as a field so the anonymous tabbed form can reach it in setup and apply.
     */
    private NastaveniEmailoveKomunikaceForm nastaveniEmailoveKomunikaceForm = new NastaveniEmailoveKomunikaceForm();

    public NastaveniAplikaceDialog(JFrame parent) {
	super(parent, "NastaveniAplikaceWindow", "properties");
        setModal(true);
        final NastaveniAplikaceForm obecneForm = new NastaveniAplikaceForm();
        final NastaveniAttachZasilkForm dokumentForm = new NastaveniAttachZasilkForm();
        final NastaveniKodZasilkyForm kodForm = new NastaveniKodZasilkyForm();
	DatBoxSettingsProxyForm proxyForm = new DatBoxSettingsProxyForm();
	NastaveniSocksProxyForm proxySocksForm = new NastaveniSocksProxyForm();
	NastaveniEShopsForm shopsForm = new NastaveniEShopsForm();
	NAPISettingsForm napiSettings = new NAPISettingsForm();

	pomTabs = new ArrayList<>(Arrays.asList(new FormExplorerVisual[] {
            obecneForm, proxyForm, proxySocksForm, nastaveniEmailoveKomunikaceForm, shopsForm, napiSettings}));
        
        if (PostmistrCustomizations.isEltodo()) {
            pomTabs.add(kodForm);
        }

        if (PostmistrCustomizations.isPrilohyKZasilceEnabled()) {
            pomTabs.add(dokumentForm);
        }

        FormExplorerVisual[] resultTabs = new FormExplorerVisual[pomTabs.size()];
	resultTabs = pomTabs.toArray(new FormExplorerVisual[0]);
        TabbedFormExplorerVisual tabs = new TabbedFormExplorerVisual(resultTabs) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean apply() throws Exception {
                // The e-mail tab has its own element, set in setup below, so it is saved
                // separately and before the rest.
                if (nastaveniEmailoveKomunikaceForm.getElement() != null) {
                    nastaveniEmailoveKomunikaceForm.apply();
                }

                Element el = getElement();
                // Short-circuit: super.apply runs only for a NastaveniAplikaceElement. With any
                // other type, or when a tab fails to apply, nothing is stored and false is
                // returned.
                if (el instanceof NastaveniAplikaceElement && super.apply()) {
                    ((NastaveniAplikaceElement) el).put();
                    // Both events go to the element's listeners, so views bound to it rebuild
                    // their content.
                    el.fireElementChanged(new ElementEvent(el));
                    el.fireElementChildrenChanged(new ElementEvent(el));
                    return true;
                } else {
                    System.err.println("Nepodarilo se ulozit nastaveni aplikace.");
                    return false;
                }
            }

            @Override
            public void setup(Element element) {
                super.setup(element);
                // A new e-mail element is created on every setup and passed to both setup and
                // setElement, so getElement is non-null when apply runs afterwards.
                NastaveniEmailoveKomunikaceElement neke = new NastaveniEmailoveKomunikaceElement(null);
                nastaveniEmailoveKomunikaceForm.setup(neke);
                nastaveniEmailoveKomunikaceForm.setElement(neke);
            }
        };

        // Save and cancel buttons, a 450 by 380 window, and the tabbed form as its content.
        setActions(getSaveCancelActions());
        setSize(450, 380);
        setForm(tabs);
        tabs.setDeferredSetup(false);
    }

    @Override
    public void maybeCloseWindow() {
        super.maybeCloseWindow();
    }
}

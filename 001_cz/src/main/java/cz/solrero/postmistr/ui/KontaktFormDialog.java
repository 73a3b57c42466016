/*
 * A modal dialog for editing a contact or a středisko element on tabs. All constructors end in the
 * (prefix, showPSCPodaciPosty) constructor; the no-argument form passes a null prefix and true. A
 * prefix equal to "P002_" selects five tabs, including the settings and parcel-code tabs; any
 * other prefix, including null, selects four tabs ending with the personal-data tab. The tabs are
 * wrapped in KontaktTabbedFormExplorerVisual, whose apply runs every tab's apply and then stores
 * the element with put(). It also notifies listeners, and for a středisko it shows a notice that
 * changes take effect after a restart.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.SelectAndScrollToElementListener;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.kodzasilky.StrediskoElementNastaveniKoduZasilky;
import cz.solrero.ui.CustomDialog;

/** Dialog pro úpravu kontaktu nebo střediska.
 */
public class KontaktFormDialog extends ElementFormDialog {

    private TabbedFormExplorerVisual tabs = null;

    /**
     * Kept so that setPSCRequired can reach the main contact tab after construction.
     */
    private KontaktElementForm kontaktForm = null;

    public KontaktFormDialog() {
        this(null);
    }

    public KontaktFormDialog(boolean showPSCPodaciPosty) {
        this(null, showPSCPodaciPosty);
    }

    /**
     * kontaktForm is assigned in every constructor, so the null check matters only if a call comes
     * from inside the superclass constructor.
     */
    public void setPSCRequired(boolean required) {
        if (kontaktForm != null) {
            kontaktForm.setPscRequired(required);
        }
    }

    public KontaktFormDialog(String prefix) {
        this(prefix, true);
    }

    public KontaktFormDialog(String prefix, boolean showPSCPodaciPosty) {
        super(PostmistrFrame.getInstance(), "KontaktElementWindow", "properties");
        this.setModal(true);
        kontaktForm = new KontaktElementForm(prefix, showPSCPodaciPosty);
        FormExplorerVisual[] formExplorerVisuals = null;

        // The comparison is null-safe because prefix is tested before equals is called.
        if(prefix!=null && prefix.equals("P002_"))
        	formExplorerVisuals = new FormExplorerVisual[] {kontaktForm, new KontaktElementBankForm(prefix),
        	                                            new KontaktElementOstatniForm(prefix), new KontaktElementNastaveniR(prefix), new StrediskoElementNastaveniKoduZasilky(prefix)}; 
        else
        	formExplorerVisuals = new FormExplorerVisual[] {kontaktForm, new KontaktElementBankForm(prefix),
        	                                            new KontaktElementOstatniForm(prefix), new KontaktElementOsobniForm()};


        tabs = new KontaktTabbedFormExplorerVisual(formExplorerVisuals);

        this.setActions(getSaveCancelActions());
        this.setSize(400, 445);
        this.setForm(tabs);
        tabs.setDeferredSetup(false);
    }

    private class KontaktTabbedFormExplorerVisual extends TabbedFormExplorerVisual {

        private KontaktTabbedFormExplorerVisual(FormExplorerVisual[] forms) {
            super(forms);
        }


        /** Uloží formulář. Nahlíží na třídu elementu a dle toho jej uloží
         * a upozorní posluchače.
         */
        @Override
		public boolean apply() throws Exception {
            // When any tab's apply fails, nothing is stored and no listener is notified.
            if (!super.apply()) {
                return false;
            }
            // The two instanceof checks are independent; each stores its element with put() and
            // then fires events.
            if (getElement() instanceof KontaktElement) {
                KontaktElement pe = (KontaktElement) getElement();
                pe.put();
                notifyKontaktListeners(pe);
            }
            if ( getElement() instanceof StrediskoElement) {
                StrediskoElement se = (StrediskoElement) getElement();
                se.put();
                notifyStrediskoListeners(se);
				// Shown only after a středisko element has been stored successfully.
				CustomDialog.show(
						this,
						KontaktFormDialog
								.getMessage("messages.zmenyAzPoRestartu.message"),
						new String[] { "OK" },
						KontaktFormDialog
								.getMessage("messages.zmenyAzPoRestartu.title"));
            }
            return true;
        }

        @Override
		public void setup(Element element) {
            super.setup(element);
        }

        private void notifyKontaktListeners(KontaktElement kontaktElement) {
            // When the element has a parent, the parent fires a children-changed event built to
            // select the element and scroll to it; otherwise the element fires a plain change
            // event on itself.
            if (kontaktElement.getParentElement() != null) {
                kontaktElement.getParentElement().fireElementChildrenChanged(
                        SelectAndScrollToElementListener.createSelectAndScrollElementEvent(kontaktElement));
            } else {
                kontaktElement.fireElementChanged(new ElementEvent(kontaktElement));
            }
        }

        private void notifyStrediskoListeners(StrediskoElement strediskoElement) {
            if (strediskoElement.getParentElement() != null) {
                strediskoElement.getParentElement().fireElementChildrenChanged(
                        SelectAndScrollToElementListener.createSelectAndScrollElementEvent(strediskoElement));
            } else {
                strediskoElement.fireElementChanged(new ElementEvent(strediskoElement));
            }
        }
    }

    private static String getMessage(String code) {
        // Keys are prefixed with "KontaktFormDialog.", so "messages.zmenyAzPoRestartu.title" is
        // looked up as "KontaktFormDialog.messages.zmenyAzPoRestartu.title".
        return PostmistrI18nMessage.getInstance().getMessage("KontaktFormDialog." + code);
    }

}

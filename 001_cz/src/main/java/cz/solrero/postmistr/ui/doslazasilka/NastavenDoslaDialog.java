/*
 * A modal dialog that edits the NastaveniDoslaElement settings on four tabs. setup first copies
 * the global station-number flag into the element, then sets up the tabs, then loads the
 * "doslaPosta.notifikace." template into the notification tab. apply saves only when every tab
 * accepts. It then stores the element, applies its station-number flag globally, stores the
 * template and fires change events.
 */
package cz.solrero.postmistr.ui.doslazasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.CisloStaniceElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.doslazasilka.NastaveniDoslaElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.odchozizasilka.SablonaUpozorneniAdresataElement;

public class NastavenDoslaDialog extends ElementFormDialog{
	
	TabbedFormExplorerVisual tabs = null;
	private CisloStaniceZasilkaForm cisloStaniceZasilkaForm = new CisloStaniceZasilkaForm();
	private EvidenceDoslePosty evidenceDoslePosty = new EvidenceDoslePosty();
	private NastaveniNotifikaceEmailemOdchoziZasilky notifikaceForm=
            new NastaveniNotifikaceEmailemOdchoziZasilky(PostmistrI18nMessage.getInstance().getMessage("nastaveniDosla.upozornenipracovniku.tab", "Upozornění pracovníka"));
	
	
	public NastavenDoslaDialog() {
		super(PostmistrFrame.getInstance(), "doslaNastaveniWindow", "properties");
		setModal(true);
		
		FormExplorerVisual[] forms = null;
		forms = new FormExplorerVisual[] {new DruhyZasilekForm(),
                                                        evidenceDoslePosty, 
                                                        cisloStaniceZasilkaForm, 
                                                        notifikaceForm};
		// An anonymous subclass adds saving and template loading around the tab set's own apply
		// and setup.
		tabs = new TabbedFormExplorerVisual(forms) {
			public boolean apply() throws Exception {
				// When any tab rejects its input, nothing is stored and no events are fired.
				if (!super.apply()) return false;
				if (getElement() instanceof NastaveniDoslaElement) {
					NastaveniDoslaElement noe = (NastaveniDoslaElement)getElement();
					noe.put();
					
					// After the element is stored, the global CisloStaniceElement takes its active
					// state from the element.
					CisloStaniceElement.getInstance().setActive(((NastaveniDoslaElement)getElement()).isPouzivatCisloStanice());
					
					if (notifikaceForm.getElement() != null) {
						((SablonaUpozorneniAdresataElement)notifikaceForm.getElement()).put();
					}
					
					// Listeners on the parent get a children-changed event before the element's
					// own change event. Without a parent, only the element event fires.
					// NastaveniDoslaViewMode refreshes on either event.
					if (noe.getParentElement() != null) {
						noe.getParentElement().fireElementChildrenChanged(new ElementEvent(noe.getParentElement()));
						noe.fireElementChanged(new ElementEvent(noe));
					} else {
						noe.fireElementChanged(new ElementEvent(noe));
					}
					
				}
				return true;
			}
			
			public void setup(Element element) {
				((NastaveniDoslaElement)getElement()).setPouzivatCisloStanice(CisloStaniceElement.getInstance().isActive());
				super.setup(element);
				
				// The template is fetched again by its key prefix on every setup, then given to
				// the form both for display and as its element.
				SablonaUpozorneniAdresataElement suae = SablonaUpozorneniAdresataElement.getSablona("doslaPosta.notifikace.");
				notifikaceForm.setup(suae);
				notifikaceForm.setElement(suae); 
			}			
		};
		setActions(getSaveCancelActions());
		setSize(600, 450);
		setForm(tabs);
		tabs.setDeferredSetup(false);
	}
	
	
	
	
	
}

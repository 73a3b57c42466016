/*
 * Supplies the actions for the evidence and decade slip tree: recalculating slip items (Nápočet),
 * printing an evidence slip, printing a decade report, and opening the slip window. Static helpers
 * gather evidence slips from the elements referenced by the execution environment, load today's
 * outgoing shipments for a stredisko, and merge slip items without and with rates into one
 * enumeration. Nápočet asks for confirmation and a filter, deletes the items without rates and
 * zeroes the counts of the items with rates. It then lets every item pick up today's shipments
 * again and redraws the form. Both print actions fill a parameter map through
 * TiskParametersProvider and pass a print element and a report template to PrintService.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.OdchoziZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.PrintService;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.edl.tisk.DekadniListekTiskElement;
import cz.solrero.postmistr.edl.tisk.EvidencniListekTiskElement;
import cz.solrero.postmistr.edl.ui.EvidencniADekadniListkyForm;
import cz.solrero.postmistr.edl.ui.EvidencniADekadniListkyWindow;
import cz.solrero.postmistr.filterting.ZasilkyDatumFilterFactory;
import cz.solrero.postmistr.filterting.ZasilkyStrediskoFilter;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.ValueSource;
import cz.solrero.ui.CustomDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Akce pro strom 'Evidendni a dekadni listky'.
 */
public class EvidencniADekadniListkyActions extends UIActionEnumeration {

	public EvidencniADekadniListkyActions() {
	}

	/**
	 * Adds a separator and then three actions, each registered with the same toolbar ExecEnv so
	 * they show in the toolbar; EvidencniListkyWindowAction is not added here.
	 */
	public void init() {
		super.addSeparator();
		// 'a' je zdedene pole z UIActionEnumeration
		a = adda(new NapocetAction());
		// One ExecEnv instance is shared by all three toolbar registrations.
		ExecEnv env = new ExecEnv(null, null, "toolbar");
		a.addEnv(env);

		a = adda(new TiskEvlAction());
		a.addEnv(env);

		a = adda(new TiskDekAction());
		a.addEnv(env);
	}


	/** Vraci pole evidencnich listku z execution environmentu.
	 *
	 * @param env - execution environment
	 * @return - ArrayList evidencnich listku.
	 */
	private static ArrayList<EvidencniListekElement> getEvidencniListekFromEnv(ExecEnv env) {
		// A referenced EvidencniADekadniListkyElement expands to its own slip array, a plain
		// EvidencniListekElement is taken as is, and any other element type is ignored. The method
		// never returns null; with no referenced elements it returns an empty list.
		ArrayList<EvidencniListekElement> navrat = new ArrayList<EvidencniListekElement>();
		Element[] listky = env.getRefElements();
		EvidencniListekElement[] evidencniListek = null;
		if (listky != null) {
			for (Element evl : listky) {
				if (evl instanceof EvidencniADekadniListkyElement) {
					EvidencniADekadniListkyElement evidADekListky = (EvidencniADekadniListkyElement) evl;
					evidencniListek = evidADekListky.getEvidencniListek();
					if (evidencniListek != null && evidencniListek.length > 0) {
						for (EvidencniListekElement evidencniListekElement : evidencniListek) {
							// Before each slip is added, its EvidencniListky reference is set to
							// null.
							EvidencniListkyElement evidencniListy = null;
							evidencniListekElement.setEvidencniListky(evidencniListy);
							navrat.add(evidencniListekElement);
						}
					}
				} else if (evl instanceof EvidencniListekElement) {
					navrat.add((EvidencniListekElement) evl);
				}
			}
		}
		return navrat;
	}


	/** Vrati dnesni "odchozi zasilky" ktere jsou z daneho strediska.
	 *
	 * @param stredisko
	 * @return
	 */
	private static ElementEnumeration getDnesniZasilky(StrediskoElement stredisko) {
		// The shipment list comes from a fresh node whose children are loaded by
		// OdchoziZasilkyEnumerationDBImpl. A compound filter combines the day filter for
		// SQLBuilder.getNow(false) with the stredisko filter, and the result is initialized before
		// it is returned.
		DefaultElement zasilky = new DefaultElement();
		zasilky.setChildren(OdchoziZasilkyEnumerationDBImpl.class);
		CompoundElementFilter dnesniZasilkyStrediskoFilter = new CompoundElementFilter(new ElementFilter[] {
				ZasilkyDatumFilterFactory.getFilterForDay(SQLBuilder.getNow(false)),
				new ZasilkyStrediskoFilter(stredisko) });
		ElementEnumeration zasilkyEnum = zasilky.getChildren(dnesniZasilkyStrediskoFilter);
		zasilkyEnum.ensureInitialized();
		return zasilkyEnum;
	}


	/** Vrati polozky evidencniho listku (uz vcetne naplnenych cen za jednotlive polozky) pro zadane evidencni listky.
	 *
	 * @param evidencniListek 	- pole evidencnich listku
	 * @param polozkyFilter 	- filter pro polozky
	 * @return ElementEnumeration s polozkamy evidencniho listku.
	 */
	private static ElementEnumeration getPolozkyEvidencnihoListku(EvidencniListekElement[] evidencniListek, ElementFilter polozkyFilter) {
		// Builds one enumeration holding the items without rates first, then the items with rates.
		// A part whose getChildren returns null is skipped, and each part is initialized before it
		// is added. The delete and clear steps pass a null filter here.
		DefaultElementEnumeration polozky = new DefaultElementEnumeration(null, new ElementFilter[]{});
		PolozkyEvidencnihoListkuBezSazbyElement polBezSazbyElem = new PolozkyEvidencnihoListkuBezSazbyElement(evidencniListek);
		ElementEnumeration polozkyBezSazby = polBezSazbyElem.getChildren(polozkyFilter);
		if (polozkyBezSazby != null) {
			polozkyBezSazby.ensureInitialized();
			polozky.add(polozkyBezSazby);
		}
		PolozkyEvidencnihoListkuSeSazbouElement polSeSazbouElem = new PolozkyEvidencnihoListkuSeSazbouElement(evidencniListek);
		ElementEnumeration polozkySeSazbou = polSeSazbouElem.getChildren(polozkyFilter);
		if (polozkySeSazbou != null) {
			polozkySeSazbou.ensureInitialized();
			polozky.add(polozkySeSazbou);
		}
		polozky.ensureInitialized();
		return polozky;
	}

	// ============================================================================
	//
	//		Akce.
	//
	// ============================================================================
	/** Akce pro provedeni vypocetu. */
	public static class NapocetAction extends UIAction {
		/**
		 * Position of "Pokračovat" in the two-button array used below (index 1); any other value
		 * returned by the dialog ends the action.
		 */
		private static final int POKRACOVAT_V_NAPOCTU_BUTTON = 1;

		public NapocetAction() {
			super();
			setName("Nápočet");
		}

		public void exec(ExecEnv env) {
			ArrayList<EvidencniListekElement> evidencniListky = getEvidencniListekFromEnv(env);
			if(evidencniListky == null) {
				CustomDialog.show(null, "Nemám evidenční lístek", new String[] { "OK"}, "Chyba");
				return;
			}
			int pokracovatVNapoctu = PostmistrDialogFactory.showCustomWarning(null, "Stávajíci hodnoty položek evidenčního lístku budou přepsány hodnotami z nápočtu. " +
					"Přejete si pokračovat?", "Nápočet - upozornění", new String[] {
					"Přerušit nápočet", "Pokračovat"});
			if (pokracovatVNapoctu != POKRACOVAT_V_NAPOCTU_BUTTON) {
				return;
			}
			// The settings window opens only for the first slip, and the filter it returns is
			// reused for every later slip; an empty list never opens it.
			NapocetPolozkyFilter polozkyFilter = null;
			for (EvidencniListekElement evidencniListek : evidencniListky) {
				ElementEnumeration zasilky = getDnesniZasilky(evidencniListek.getStredisko());
				zasilky.ensureInitialized();
				if (polozkyFilter == null) {
					NapocetSettingsWindow napocetSettingsWindow = new NapocetSettingsWindow();
					polozkyFilter = napocetSettingsWindow.showAndGetFilter();
				}
				// The order matters: items without rates are deleted and counts are zeroed before
				// assignment, so the new counts replace the old values instead of adding to them.
				// The item enumeration is built again after deletion, so the removed items are not
				// in it.
				EvidencniADekadniListkyForm.setWaitCursor(true);
				deleteAllPolozkyBezSazby(evidencniListek);
				clearAllPolozkySeSazbami(evidencniListek);
				assignZasielkyToPolozky(zasilky, getPolozkyEvidencnihoListku(new EvidencniListekElement[] {evidencniListek}, polozkyFilter));
			}
			// All processed slips are redrawn together, and only then is the wait cursor switched
			// off.
			refreshEvidecniADekadniListkyWindow(env, evidencniListky.toArray(new EvidencniListekElement[0]));
			EvidencniADekadniListkyForm.setWaitCursor(false);
		}


		/** Smaze vsechny polozky bez sazba daneho evidencniho listku.
		 *
		 * @param evidencniListek
		 */
		private void deleteAllPolozkyBezSazby(EvidencniListekElement evidencniListek) {
			// A failed database removal is logged to stderr and the loop goes on with the next
			// item, so some old items without rates can remain.
			ElementEnumeration polozky = getPolozkyEvidencnihoListku(new EvidencniListekElement[] { evidencniListek }, null);
			polozky.ensureInitialized();
			for (int i = 0; i < polozky.getSize(); i++) {
				PolozkaEvidencnihoListkuElement polozka = (PolozkaEvidencnihoListkuElement) polozky.getElementAt(i);
				if (PolozkaEvidencnihoListkuElement.TypPolozky.BEZ_SAZEB == polozka.getTypPolozky()) {
					try {
						EvidencniADekadniListkyAPI.remove(polozka);
					} catch (Exception e) {
						System.err.println("Polozka ev. listku (" + polozka + ") nemohla byt smazana z databaze.");
					}
				}
			}
		}


		/** Vynuluje pocet u vsech polozek se sazbami pro dany evidencni listek.
		 * - polozka.set(P302_POCET,0)
		 * @param evidencniListek
		 */
		private void clearAllPolozkySeSazbami(EvidencniListekElement evidencniListek) {
			ElementEnumeration polozky = getPolozkyEvidencnihoListku(new EvidencniListekElement[] { evidencniListek }, null);
			polozky.ensureInitialized();
			for (int i = 0; i < polozky.getSize(); i++) {
				PolozkaEvidencnihoListkuElement polozka = (PolozkaEvidencnihoListkuElement) polozky.getElementAt(i);
				if (PolozkaEvidencnihoListkuElement.TypPolozky.SE_SAZBAMI == polozka.getTypPolozky()) {
					// The P302_POCET count is set to 0 and saved at once; if the save fails, the
					// item keeps its old stored count and only a log entry is written.
					polozka.set("P302_POCET", Integer.valueOf(0));
					try {
						polozka.put();
					} catch (Exception e) {
						System.err.println("Nepodarilo se ulozit polozku do ev. listku.");
						e.printStackTrace();
					}
				}
			}
		}


		/** Projede polozky a do kazde automaticky priradi jeji rozpoznane zasilky
		 *
		 * @param zasilky - z jakeho strediska
		 * @param polozky - jake evidencni listky
		 */
		private static void assignZasielkyToPolozky(ElementEnumeration zasilky, ElementEnumeration polozky) {
			// Every item gets the same shipment enumeration and picks out its own shipments from
			// it.
			for (int i = 0; i < polozky.getSize(); i++) {
				PolozkaEvidencnihoListkuElement polozka = (PolozkaEvidencnihoListkuElement) polozky.getElementAt(i);
				polozka.assignZasielkyToPolozka(zasilky);
			}
		}


		/** Obnovi zobrazeni polozek v okne evidencnich a dekadnich listku.
		 *
		 * @param evidencniListek
		 */
		private static void refreshEvidecniADekadniListkyWindow(ExecEnv env, EvidencniListekElement[] evidencniListek) {
			// The display is refreshed only when the control of the environment is the slip
			// window; from any other caller nothing is redrawn.
			Object win = env.getControl();
			if (win instanceof EvidencniADekadniListkyWindow) {
				EvidencniADekadniListkyWindow evidWin = (EvidencniADekadniListkyWindow) win;
				EvidencniADekadniListkyForm evidForm = (EvidencniADekadniListkyForm) evidWin.getForm();
				evidForm.displayPolozky(evidencniListek);
			}
		}
	}

	/** Akce <strong>Tisk EVL</strong>. */
	public static class TiskEvlAction extends UIAction {

		public TiskEvlAction() {
			setName("Tisk evidenčního lístku");
		}

		/*
		 * Metody pro vyplnění promněnných se nachází v {@link TiskParametersProvider}
		 */
		public void exec(ExecEnv env) {
			List<EvidencniListekElement> evidencniListky = getEvidencniListekFromEnv(env);
			if(evidencniListky == null || evidencniListky.isEmpty()) {
				CustomDialog.show(null, "Nemám evidenční lístek", new String[] { "OK"}, "Chyba");
				return;
			}
			Map<String, Object> parameters = new HashMap<String, Object>();
			// Stays Integer 0 unless exactly one slip is selected, in which case it is that slip's
			// stredisko id. For example, two slips give 0. The cast at the discount card call
			// needs the id to be an Integer.
			Object strediskoId = new Integer(0);
			if(evidencniListky.size() == 1) {
				strediskoId = evidencniListky.get(0).getStredisko().getId();
			}
			TiskParametersProvider.fillInformaceOPodavateli(strediskoId, parameters);
			// The slip number and the date are both taken from the first slip only.
			TiskParametersProvider.fillCisloEvidencnihoListku(evidencniListky.get(0), parameters);
			TiskParametersProvider.fillCisloSlevoveKarty((Integer) strediskoId, parameters);
			TiskParametersProvider.fillDatum(evidencniListky.get(0), parameters);
			EvidencniListekTiskElement evidencniListekTisk = new EvidencniListekTiskElement(evidencniListky);
			PrintService.tisk("/resource/tisk/evidencni_listek_A5.class", evidencniListekTisk, parameters);
		}
	}

	/** Action: <strong>Tisk DVL</strong>. */
	public static class TiskDekAction extends UIAction {

		public TiskDekAction() {
			setName("Tisk dekádního lístku");
		}

		public void exec(ExecEnv env) {
			List<EvidencniListekElement> evidencniListky = getEvidencniListekFromEnv(env);
			if(evidencniListky == null || evidencniListky.isEmpty()) {
				CustomDialog.show(null, "Nemám evidenční lístek", new String[] { "OK"}, "Chyba");
				return;
			}
			// Strediska are deduplicated with contains, which uses equals, and first-seen order is
			// kept: slips from A, B, A give [A, B].
			ArrayList<StrediskoElement> strediska = new ArrayList<StrediskoElement>();
			for (EvidencniListekElement evl:evidencniListky) {
				StrediskoElement sel = evl.getStredisko();
				if(!strediska.contains(sel)) {
					strediska.add(sel);
				}
			}
			// The decade is taken from the P301_DATUM date of the first slip.
			DekadniListekElement dekadniListek = new DekadniListekElement(strediska, (Date)evidencniListky.get(0).get("P301_DATUM"));
			DekadniListekTiskElement dekadniListekTisk = new DekadniListekTiskElement(dekadniListek);
			ElementEnumeration evidListky = dekadniListekTisk.getChildren(new ElementFilter[0]);
			evidListky.ensureInitialized();
			ArrayList<AbstractElement> evidencniListkyChildren = new ArrayList<AbstractElement>();
			// The children are copied into a list so the value source can reach them by row index.
			// The enumeration is then reset so the print service reads it again from the start.
			while(evidListky.hasMoreElements()) {
				AbstractElement element = (AbstractElement) evidListky.nextElement();
				evidencniListkyChildren.add(element);
			}
			evidListky.reset();

			Map<String,Object> parameters = new HashMap<String, Object>();
			parameters.put("cena_valueSource", new ValueSource() {
				// Rows are 1-based, so row 1 maps to list index 0. A compound slip adds up the
				// total prices of its parts that have ids, and a plain slip uses its own id. A
				// null price adds nothing, and a row past the end of the list returns 0.0.
				public Object getValue(int row) {
					System.out.println(".getValue() "+row+" " + evidencniListkyChildren.size());
					if(row-1 < evidencniListkyChildren.size()) {
						List<Object> ids = new ArrayList<Object>();
						AbstractElement listek = evidencniListkyChildren.get(row-1);
						if(listek instanceof EvidencniListekCompoundElement) {
							ArrayList<EvidencniListekElement> listky = ((EvidencniListekCompoundElement) listek).getComposition();
							for (EvidencniListekElement l : listky) {
								if(l.getId() != null) {
									ids.add(l.getId());
								}
							}
						} else {
							ids.add(listek.getId());
						}
						double soucet = 0;
						for (Object id : ids) {
							Number num = PostmistrAPI.getEvidencniADekadniListkyAPI().getCelkovaCena(id);
							if(num != null) {
								soucet += num.doubleValue();
							}
						}

						return new Double(soucet);
					}
					return new Double(0);	// radek mimo
				}
			});
			// Same stredisko id rule as in the evidence slip print: 0 unless exactly one slip is
			// selected.
			Object strediskoId = new Integer(0);
			if(evidencniListky.size() == 1) {
				strediskoId = evidencniListky.get(0).getStredisko().getId();
			}
			TiskParametersProvider.fillInformaceOPodavateli(strediskoId, parameters);
			TiskParametersProvider.fillCisloSlevoveKarty((Integer) strediskoId, parameters);
			TiskParametersProvider.fillMesicDekada(dekadniListek,  parameters);
			PrintService.tisk("/resource/tisk/dekadni_vykaz.class", dekadniListekTisk, parameters);
		}
	}

	/** Akce <strong>Evidenční a dekádní lístky</strong>.
	 * Otevře okno s obsahem evidenčních a dekádních lístků.
	 * @see cz.solrero.postmistr.edl.ui.EvidencniADekadniListkyWindow
	 */
	public static class EvidencniListkyWindowAction extends UIAction {
		public EvidencniListkyWindowAction() {
			super();
			setName("Evidenční a dekádní lístky");
			setIcon(PostmistrIcon.CABINET_48);
		}
		/**
		 * Every call creates a new root node, binds it to a new window, stores the caller
		 * environment in the window and shows it.
		 */
		public void exec(ExecEnv env) {
			super.exec(env);
			System.out.println("Evidencni a dekadni listky - show window.");
			EvidencniADekadniListkyElement evidDekElement = new EvidencniADekadniListkyElement();
			EvidencniADekadniListkyWindow win = new EvidencniADekadniListkyWindow(PostmistrFrame.getInstance(), evidDekElement);
			win.setupElement(evidDekElement);
			win.setElement(evidDekElement);
			win.setCallerEnv(env);
			win.setVisible(true);
		}
	}
}

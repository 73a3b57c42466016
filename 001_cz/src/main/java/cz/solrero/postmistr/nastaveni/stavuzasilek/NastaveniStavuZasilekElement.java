/*
 * Explorer element for the shipment-state settings, with a name, icon, description, actions and a
 * single view mode. It stores one state name under property P137_STAVZASILKY. Reading the list of
 * states delegates to the cache in NastaveniStavuZasilekAPI. Saving passes this element to
 * NastaveniStavuZasilekAPI.put.
 */
package cz.solrero.postmistr.nastaveni.stavuzasilek;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.doslazasilka.NastaveniDoslaViewMode;

import java.util.ArrayList;

public class NastaveniStavuZasilekElement extends AbstractPropertyElement {

	/**
	 * Created on the first getInstance call; the public constructor still lets callers such as the
	 * form build separate instances.
	 */
	private static NastaveniStavuZasilekElement instance = null;

	private static ViewMode vm = new NastaveniDoslaViewMode();

	/**
	 * One static array shared by every instance.
	 */
	private static ViewMode[] viewModes = { vm };
	private ArrayList stavy;

	public static NastaveniStavuZasilekElement getInstance() {
		if (instance == null) {
			instance = new NastaveniStavuZasilekElement();
		}
		return instance;
	}

	public NastaveniStavuZasilekElement() {
		setName(PostmistrI18nMessage.getInstance().getMessage("NastaveniStavuZasilekElement.name"));
		setIcon(PostmistrIcon.ODCHOZI_ZASILKA_CONFIG);
		setActions(UIActionProvider.getInstance(NastaveniStavuZasilekActions.class));
		setDescription(PostmistrI18nMessage.getInstance().getMessage("NastaveniStavuZasilekElement.description"));
		setSupportedViewModes(viewModes);
	}

	public void exec(ExecEnv env) {

		// The frame is told about this element before the base class handles the execution.
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}

	/**
	 * Uses the same column name that NastaveniStavuZasilekAPI.put reads from the element.
	 */
	public void setStavZasilky(Object stav) {
		set("P137_STAVZASILKY", stav);
	}
	
	public ArrayList getStavyZasilek() {
		return NastaveniStavuZasilekAPI.getStavyZasilkyList();
	}
	
	/**
	 * Database errors are printed and rethrown unchecked, so the caller can tell whether the save
	 * worked.
	 */
	public void put() {
		try {
			NastaveniStavuZasilekAPI.put(this);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}

/*
 * Tree element that stands for the delivery-state settings, plus a UI action that opens the
 * settings dialog. A shared instance is created lazily through getInstance.
 * spustitNastaveniStavuZasilek runs NastaveniStavuExec, which builds a
 * NastaveniStavuZasilekDialog, hands it the element from the exec environment and shows it.
 */
package cz.solrero.postmistr.stav.nastavevni;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

/**
 * <<Element Gateway>> v ramci hierarchie Elementu je singleton
 */
public class NastaveniStavuZasilekElement extends AbstractElement {

	//**********
	// Attribute
	//**********
	
	public static NastaveniStavuZasilekElement instance = null;

	
	//********
	// METHODS
	//********
	
	public static NastaveniStavuZasilekElement getInstance() {
		// The instance is created on the first call and reused afterwards; there is no locking
		// around the check.
		if (instance == null) {
			instance = new NastaveniStavuZasilekElement();
		}
		return instance;
	}
	
	/**
	 * The constructor is public, so instances other than the shared one can exist.
	 */
	public NastaveniStavuZasilekElement() {
		setName(PostmistrI18nMessage.getInstance().getMessage("NastaveniStavuZasilekElement.name"));
		setIcon(PostmistrIcon.NASTAVENI_STAVU_ZASILEK);
		setDescription(PostmistrI18nMessage.getInstance().getMessage("NastaveniStavuZasilekElement.description"));
	}


	public static void spustitNastaveniStavuZasilek() {
		NastaveniStavuExec pom = new NastaveniStavuExec();
		// A new element is built here instead of using getInstance(), so the action receives a
		// fresh object.
		pom.exec(new NastaveniStavuZasilekElement());
	}
	
	public static class NastaveniStavuExec extends UIAction {
		
		public NastaveniStavuExec() {
			setName("Spustit nastaveni stavu zasilek");
			setIcon(PostmistrIcon.ODCHOZI_ZASILKA);
		}
		
		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			NastaveniStavuZasilekDialog dlg = new NastaveniStavuZasilekDialog();
			// Whatever env.getRef() returns becomes the dialog's element.
			dlg.setElement(env.getRef());
			dlg.setVisible(true);
		}
		
	}
	
	@Override
	public void exec(ExecEnv env) {
		// The main frame is told about this element before the inherited exec runs.
		PostmistrFrame.getInstance().leftActionPerformed(this);
		
		super.exec(env);
	}
	
}

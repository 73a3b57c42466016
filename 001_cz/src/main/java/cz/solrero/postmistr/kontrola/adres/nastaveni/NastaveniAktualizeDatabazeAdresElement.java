/*
 * Presents the address-database update settings as an explorer element with a localized name,
 * description and icon. Executing the element notifies the main frame first, then runs the
 * inherited handling. The nested action and the static launcher each open a fresh non-modal
 * settings dialog bound to the element they receive.
 */
package cz.solrero.postmistr.kontrola.adres.nastaveni;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

/**
 *	Element nastaveni aktualizace databaze adres.
 */
public class NastaveniAktualizeDatabazeAdresElement extends AbstractElement {

	public static NastaveniAktualizeDatabazeAdresElement instance = null;
	
	public static NastaveniAktualizeDatabazeAdresElement getInstance(){
		if (instance == null){
			instance = new NastaveniAktualizeDatabazeAdresElement();
		}
		return instance;
	}
	
	/**
	 *	Konstruktor.
	 */
	public NastaveniAktualizeDatabazeAdresElement() {
		setName(PostmistrI18nMessage.getInstance().getMessage("NastaveniAktualizaceDatabazeElement.name"));
		setIcon(PostmistrIcon.NASTAVENI_DATABAZE_ADRES_DOMEK_48);
		setDescription(PostmistrI18nMessage.getInstance().getMessage("NastaveniAktualizaceDatabazeElement.description"));
	}
	
	
	/**
	 * Passes a newly constructed element, not the shared one from getInstance, as the execution
	 * environment.
	 */
	public static void spustitNastaveniAktualizeDatabazeAdresElement(){
		NastaveniAktualizeDatabazeAdresExec pom = new NastaveniAktualizeDatabazeAdresExec();
		pom.exec(new NastaveniAktualizeDatabazeAdresElement());
	}
	
	public static class NastaveniAktualizeDatabazeAdresExec extends UIAction {
		/**
		 *	Konstruktor.
		 */
		public NastaveniAktualizeDatabazeAdresExec() {
			setName("Spustit nastaveni stavu zasilek");
			setIcon(PostmistrIcon.ODCHOZI_ZASILKA);
		}
		
		/**
		 * A new dialog is built on every call, so repeated runs open separate windows; its element
		 * is env.getRef().
		 */
		public void exec(ExecEnv env) {
			super.exec(env);
			
			NastaveniAktualizaceDatabazeDialog dlg = new NastaveniAktualizaceDatabazeDialog();
			dlg.setElement(env.getRef());
			dlg.setVisible(true);
		}
	};
	
	public void exec(ExecEnv env) {
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}
}

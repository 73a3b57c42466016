/*
 * Builds a non-modal settings dialog for the address database update, owned by the main Postmistr
 * frame. Its content is a tab container holding the one update-execution form, and its texts come
 * from the i18n bundle under a shared key prefix.
 */
package cz.solrero.postmistr.kontrola.adres.nastaveni;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Dimension;

/**
 *	Dialog pro nastaveni aktualizace databaze adres.
 */
public class NastaveniAktualizaceDatabazeDialog extends ElementFormDialog {
	private static final int WINDOW_MIN_WIDTH = 390;
	private static final int WINDOW_WIDTH = 180;
	private static final int WINDOW_HEIGHT = 190;
	
	private TabbedFormExplorerVisual tabs = null;
	
	
	/**
	 * Created as a field initializer, so it exists before the constructor wraps it in the tab
	 * container; the title lookup works here because getMessage is static.
	 */
	NastaveniAktualizaceAdresProvedeniAktualizaceForm nastaveniAktualizaceAdresProvedeniAktualizaceForm =  new NastaveniAktualizaceAdresProvedeniAktualizaceForm(getMessage("nastaveniAdres.provedeniAktualizaceForm.title"));

	public NastaveniAktualizaceDatabazeDialog() {
		super( PostmistrFrame.getInstance(), getMessage("title"), "properties");
		setModal(false);
		
		
		this.tabs = new TabbedFormExplorerVisual(new FormExplorerVisual[]{nastaveniAktualizaceAdresProvedeniAktualizaceForm}){
		};

		this.setMinimumSize(new Dimension(WINDOW_MIN_WIDTH, WINDOW_HEIGHT));
		setSize(new Dimension(240, WINDOW_HEIGHT));
		setTitle(getMessage("title"));
		setForm(this.tabs);
	}
	
	/**
	 * Prefixes each code, e.g. "title" becomes "NastaveniAktuailzaceDatabazeDialog.title".
	 */
	private static String getMessage(String code){
		return PostmistrI18nMessage.getInstance().getMessage("NastaveniAktuailzaceDatabazeDialog."+code);
	}
	
	  
}

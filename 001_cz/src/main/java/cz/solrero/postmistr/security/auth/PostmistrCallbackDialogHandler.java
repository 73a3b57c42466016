/*
 * Shows the login dialog and turns what the user typed into a LoginInformation. The incoming
 * callbacks set the dialog's warning text and prefill the name. The call blocks while the modal
 * dialog is open and returns null unless it was closed with Ok.
 */
package cz.solrero.postmistr.security.auth;

import java.util.List;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.TextOutputCallback;

/**
 * CallbackHandler pro získávání uživatelských informací z dialogového okna.
 * Obaluje třídu PostmistrLoginDialog
 * 
 */
public class PostmistrCallbackDialogHandler extends PostmistrCallbackHandler{

	public PostmistrCallbackDialogHandler(PostmistrCallbackInput callbackInput) {
		super(callbackInput);
	}

	/**
	 * Načítá uživatelské údaje z přihlašovacího okna.
	 */
	@Override
	protected LoginInformation loadLoginInfo(List<Callback> collected) {
		// The cast requires the callback input given to the constructor to be a
		// PostmistrLoginDialog; any other PostmistrCallbackInput throws ClassCastException here.
		PostmistrLoginDialog dialog = (PostmistrLoginDialog)getCallbackInput();
		String message = "";
		if ( collected != null && collected.size() > 0 ){
			/* Zobrazí výstupní zprávu v lablu
			 * Pokud je již název uživatele znám, zobrazí ho v okně */
			for (Callback first : collected) {
			if (first instanceof javax.security.auth.callback.TextOutputCallback)
				message =  ( (TextOutputCallback) first).getMessage();
			if (first instanceof javax.security.auth.callback.NameCallback){
				String lastLoginName = ( (NameCallback) first).getName();
				/* Předvyplní jméno, kterým byl uživatel naposledy přihlášen. */
				dialog.setLoginName(lastLoginName);
			}
			}
		}
		dialog.setMessage(message);
		System.out.println("Bude se zobrazovat prihlasovaci okno s varovnou hlaskou: "+message);
		// Result is reset before each showing, so an Ok left over from an earlier round cannot
		// pass for a confirmation when the user cancels this time.
		dialog.setResult(PostmistrLoginDialog.RESULT_NULL);
		dialog.setFocus();
		// The dialog is modal, so this returns only once the dialog has been hidden again.
		dialog.setVisible(true);
		if(dialog.getResult() != PostmistrLoginDialog.RESULT_OK){
			System.out.println("Nacitani prihlasovacich udaju zruseno.");
			return null;
		}
		PostmistrCallbackHandler.LoginInformation info = new PostmistrCallbackHandler.LoginInformation();
		info.setUserName(getCallbackInput().getUserName());
		System.out.println("Jmeno uzivatele, ktery se prihlasuje, je \""+getCallbackInput().getUserName()+"\"");
		info.setUserPassword(getCallbackInput().getUserPassword());
		// The dialog returns null for the database and server names, so both stay null in the
		// info.
		info.setDatabaseName(getCallbackInput().getDatabaseName());
		info.setServerName(getCallbackInput().getServerName());
		return info;
	}
}

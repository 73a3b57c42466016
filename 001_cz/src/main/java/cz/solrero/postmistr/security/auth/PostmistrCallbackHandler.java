/*
 * Fills JAAS callbacks from a single LoginInformation fetched on each handle call; subclasses
 * supply it through loadLoginInfo, which gets the callbacks as a list. Name and password callbacks
 * receive the user name and password, text input callbacks the server or database name, and output
 * callbacks are left untouched.
 */
package cz.solrero.postmistr.security.auth;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * CallbackHandler, ktery ziskava prihlasovaci udaje metodou loadLoginInfo (podtridy je nacitaji
 * z dialogu) a vyplni jimi callbacky prihlasovaciho modulu. Kdyz uzivatel prihlaseni zrusi, prvni
 * callback se vyprazdni a modul prihlaseni ukonci.
 */
public abstract class PostmistrCallbackHandler implements CallbackHandler {

	private PostmistrCallbackInput callbackInput;

	public PostmistrCallbackHandler(PostmistrCallbackInput callbackInput) {
		this.callbackInput = callbackInput;
	}

	public PostmistrCallbackInput getCallbackInput() {
		return callbackInput;
	}

	/**
	 * Nacte prihlasovaci udaje; null znamena zruseni prihlaseni.
	 */
	protected abstract LoginInformation loadLoginInfo(List<Callback> collected);

	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		LoginInformation info = loadLoginInfo(Arrays.asList(callbacks));
		if (info == null) {
			// On cancel the first slot of the caller's own array is set to null and no callback is
			// filled, so the code that called handle sees the null.
			callbacks[0] = null;
			return;
		}
		for (Callback callback : callbacks) {
			if (callback instanceof NameCallback) {
				((NameCallback) callback).setName(info.userName);
			} else if (callback instanceof PasswordCallback) {
				((PasswordCallback) callback).setPassword(info.userPassword);
			} else if (callback instanceof TextInputCallback) {
				TextInputCallback input = (TextInputCallback) callback;
				// Only a prompt equal to KEY_PRINCIPAL_SERVER_NAME gets the server name; any other
				// text input prompt receives the database name.
				input.setText(PostmistrLoginModule.KEY_PRINCIPAL_SERVER_NAME.equals(input.getPrompt()) ? info.serverName : info.databaseName);
			} else if (!(callback instanceof TextOutputCallback)) {
				// Any other callback type stops handling with UnsupportedCallbackException;
				// callbacks earlier in the array keep the values already set.
				throw new UnsupportedCallbackException(callback);
			}
		}
	}

	/**
	 * Prihlasovaci udaje zadane uzivatelem.
	 */
	public static class LoginInformation {
		private String userName;
		private char[] userPassword;
		private String serverName;
		private String databaseName;

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setUserPassword(char[] userPassword) {
			this.userPassword = userPassword;
		}

		public void setServerName(String serverName) {
			this.serverName = serverName;
		}

		public void setDatabaseName(String databaseName) {
			this.databaseName = databaseName;
		}
	}
}

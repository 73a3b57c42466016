/*
 * JAAS login module that asks its callback handler for a name, password, server and database and
 * checks them against the database. On success it records a name principal and a type principal
 * for the user. login repeats handler rounds until validation succeeds or the handler fails, and
 * each failed round passes its reason to the next round as a TextOutputCallback. commit copies the
 * recorded principals into the subject, and abort and logout remove them again. The name of the
 * last successful login is stored in SPConfigure and preloaded into the name callback.
 */
package cz.solrero.postmistr.security.auth;

import cz.solrero.application.DefaultApp;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.security.user.User;
import cz.solrero.postmistr.security.user.UserAPI;
import cz.solrero.tools.SPConfigure;

import java.io.IOException;
import java.security.Principal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Modul pro autentizaci uživatele aplikace.
 * Implementovaný ze sady LoginModule
 */

public class PostmistrLoginModule implements LoginModule {
	
	/* Klíče pro získávání / ukládání vlastností Principálu */
	public static final String KEY_PRINCIPAL_USER_NAME = "Uživatelské jméno";
	public static final String KEY_PRINCIPAL_USER_PASSWORD = "Heslo";
	public static final String KEY_PRINCIPAL_SERVER_NAME = "Server";
	public static final String KEY_PRINCIPAL_DATABASE_NAME = "Databáze";
	
	/* Klíč pro ukládání posledního jména uživatele */
	public static final String KEY_CONFIG_USER_NAME = "PostmistrLoginModule.login.name";
	
	/**
	 * Holds NOT, OK or COMMIT. It becomes OK when login validates a user and COMMIT after commit;
	 * abort and logout set it back to NOT.
	 */
	private int status;
	private Subject subject;
	private CallbackHandler callbackHandler;
	/**
	 * Principals gathered by login wait here until commit adds them to the subject; abort and
	 * logout remove exactly these.
	 */
	private Set<Principal> principals = new HashSet<Principal>();
	private Set<Object> credentials = new HashSet<Object>();
	/**
	 * Reason for the last failed validation, set by validate and handed to the handler in the next
	 * round.
	 */
	private String message;

	private static final int NOT = 0;
	private static final int OK = 1;
	private static final int COMMIT = 2;

	public PostmistrLoginModule() {
	}

	@Override
	public void initialize(Subject subject, CallbackHandler callbackHandler,
	  Map<String, ?> sharedState, Map<String, ?> options) {
		this.callbackHandler = callbackHandler;
		this.subject = subject;
		status = NOT;
	}

	
	@Override
	public boolean login() throws LoginException {
		System.out.println("PostmistrLoginModul.login()");
		if (callbackHandler == null)
			throw new LoginException("No callback handler is available");

		/* Callback se používá, aby získal jméno a heslo uživatele */
		NameCallback nameCb = new NameCallback(KEY_PRINCIPAL_USER_NAME);
		PasswordCallback passCb = new PasswordCallback(KEY_PRINCIPAL_USER_PASSWORD, true);
		TextInputCallback serverCb = new TextInputCallback(KEY_PRINCIPAL_SERVER_NAME);
		TextInputCallback databazeCb = new TextInputCallback(KEY_PRINCIPAL_DATABASE_NAME);
		/* Nahraje jméno, kterým byl poslední uživatel přihlášen */
		String lastLoginName = SPConfigure.getConfig().get(KEY_CONFIG_USER_NAME);
		// An empty stored name counts as no stored name and leaves the name callback unset.
		if (lastLoginName != null && !lastLoginName.isEmpty())
			/* ^^^ Pokud byla nastavena hodnota posledniho prihlaseni */
			nameCb.setName(lastLoginName);

		Callback[] callbacks = {
				nameCb, passCb, serverCb, databazeCb
		};
		// The original count of 4 is kept so that the error callback always lands at index 4. The
		// first failure grows the array from 4 to 5 elements, and later failures overwrite that
		// same slot instead of growing it again.
		int callbackLength = callbacks.length;

		/* Dokud se neprihlasi uzivatel. */
		while (status != OK)
			try {
				callbackHandler.handle(callbacks);
				if (callbacks[0] != null){
					User user = validate(nameCb.getName()
							, new String(passCb.getPassword())
							, serverCb.getText()
							, databazeCb.getText());

					if (user != null) {
						System.out.println("Autentizace probehla v poradku.");
						/* Uloží uživatele jako posledního přihlášeného */
						SPConfigure.getConfig().set(KEY_CONFIG_USER_NAME, nameCb.getName());
						status = OK;
						// The principals are only recorded here; the subject does not see them
						// until commit.
						principals.add(new PostmistrUserNamePrincipal(user.getName()));
						principals.add(new PostmistrUserTypePrincipal(user.getType()));
					} else {
						System.out.println("Pri autentizaci doslo k nejake chybe.");
						/* Chybová zpráva se předá handleru v dalším kole jako callback navíc */
						TextOutputCallback outputCallback = new TextOutputCallback(
								TextOutputCallback.ERROR, message);
						if (callbacks.length == callbackLength) {
							Callback[] copy = new Callback[callbacks.length + 1];
							System.arraycopy(callbacks, 0, copy, 0,
									callbacks.length);
							callbacks = copy;
						}
						callbacks[callbackLength] = outputCallback;
					}
				}
				else {
					status = NOT;
					break;
				}
			} catch (IOException ioe) {
				System.out.println("Chyba pri autentizaci.");
				ioe.printStackTrace();
				// A handler error stops the loop, so login() returns false.
				status = NOT;
				break;
			} catch (UnsupportedCallbackException uce) {
				System.out.println("Chyba pri autentizaci.");
				uce.printStackTrace();
				status = NOT;
				break;
			} catch (Exception e) {
				System.out.println("Neocekavana chyba pri autentizaci.");
				e.printStackTrace();
				status = NOT;
			}
		return status == OK;
	}



	/**
	 * Připojí se k databázi a ověří jméno a heslo uživatele.
	 * @param userName
	 * @param userPassword
	 * @param serverName
	 * @param databazeName
	 * @return nalezený uživatel, nebo null při chybě (důvod je v message)
	 */
	private User validate(String userName, String userPassword
			, String serverName, String databazeName) {
		try {
			// The connection is opened and installed before the input is checked, so a database
			// failure is reported even when the name or password is empty.
			DefaultApp.setConn(DefaultApp.getConn(PostmistrFrame.CONNECTION_PREFIX));
		} catch (Exception e) {
			System.out.println("Chyba pri prihlaseni k databazi.");
			e.printStackTrace();
			message = "Chyba připojení k databázi.";
			System.out.println("Chyba pri prihlasovani: "+message);
			return null;
		}
		if (userName == null || userName.trim().isEmpty() || userPassword == null){
			message = "Nebylo zadáno jméno nebo heslo.";
			System.out.println("Chyba pri prihlasovani: "+message);
			return null;
		}
		
		// Checks run in this order: connection, input, user lookup, password. The first failing
		// check sets message; for example, an unknown name gives "Uživatel nenalezen." and the
		// password is never checked.
		User user = UserAPI.getInstance().getUser(userName);
		if (user == null){
			message = "Uživatel nenalezen.";
			System.out.println("Chyba pri prihlasovani: "+message);
			return null;
		}
		if (!user.validatePassword(userPassword)){
			message = "Zadané heslo je nesprávné.";
			System.out.println("Chyba pri prihlasovani: "+message);
			return null;
		}
		return user;
	}

	@Override
	public boolean commit() throws LoginException {
		System.out.println("PostmistrLoginModul.commit()");
		// Without a successful login or a subject, commit returns false and leaves the subject
		// unchanged.
		if (status == NOT)
			return false;
		if (subject == null)
			return false;
		Set<Principal> entities = subject.getPrincipals();

		for (Principal principal : principals) {
			// Principals already in the subject are skipped, so committing twice does not add them
			// twice.
			if (!entities.contains(principal))
				entities.add(principal);
		}
		status = COMMIT;
		return true;
	}

	@Override
	public boolean abort() throws LoginException {
		System.out.println("PostmistrLoginModul.abort()");
		if (subject != null) {
			Set<Principal> entities = subject.getPrincipals();
			entities.removeAll(principals);
		}

		subject = null;
		status = NOT;
		// System.exit(0) ends the JVM here, so an aborted login closes the application and the
		// return below is never reached.
		System.exit(0);
		return true;
	}

	@Override
	public boolean logout() throws LoginException {
		System.out.println("PostmistrLoginModul.logout()");
		try {
			// The disconnect runs first; if anything in this block throws, the method returns
			// false with status and subject unchanged.
			DefaultApp.getConn(PostmistrFrame.CONNECTION_PREFIX).disconnect();
			subject.getPrincipals().removeAll(principals);
			status = NOT;
			subject = null;
			return true;
		} catch (Exception ex) {
			System.err.println("Nepodarilo se ukoncit pripojeni k DB");
			ex.printStackTrace();
			return false;
		}
		
	}
}

package cz.solrero.postmistr.security.auth;

import cz.solrero.postmistr.security.user.User;
import cz.solrero.postmistr.security.user.UserAPI;

import java.security.Principal;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * Staticka trida drzici subject prihlaseneho uzivatele a poskytujici k nemu pristup kdekoliv v aplikaci
 * 
 */
public class PostmistrAuthUtil {
	
	/**
	 * Ulozeny subject prihlaseneho uzivatele
	 */
	private static Subject subject;
	
	/**
	 * Nastavi subject do vnitrního statického objektu
	 * @param Nastavovaný Subject (private)
	 */
	public static void setSubject(Subject collegeUser) {
		// One static Subject for the whole application; a later login replaces it for every
		// caller.
		PostmistrAuthUtil.subject = collegeUser;
	}

	/**
	 * Vrací aktuální Subject nebo null pokud není nastavený
	 * @return Aktuální Subject
	 */
	public static Subject getSubject() {
		return PostmistrAuthUtil.subject;
	}
	
	/**
	 * Vrací true pokud je akutálně přihlášený uživatal admin. Jinak vrací false.
	 */
	public static boolean isAdmin(){

		// Throws NullPointerException if no subject has been set yet.
		Set<PostmistrUserTypePrincipal> typePrincipals = PostmistrAuthUtil.subject.getPrincipals(PostmistrUserTypePrincipal.class);
		for(Principal p : typePrincipals){
			if("admin".equals(p.getName())) return true;
		}
		return false;
	}

	/**
	 * Vrací aktuálně přihlášeného uživatele
	 * @return Instance objektu User
	 * @see User
	 */
	public static User getCurrentUser(){

		Set<PostmistrUserNamePrincipal> namePrincipals = PostmistrAuthUtil.subject.getPrincipals(PostmistrUserNamePrincipal.class);
		// Returns the user of the first name principal only; with no name principal, next() throws
		// NoSuchElementException.
		for(Iterator<PostmistrUserNamePrincipal> i = namePrincipals.iterator();;){
			return UserAPI.getInstance().getUser(i.next().getName());
		}
	}
}

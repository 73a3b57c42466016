/*
 * Supplies a JavaMail Authenticator whose user name and password are read once, in the
 * constructor, from the e-mail settings element. The outgoing address is used as the user name.
 */
package cz.solrero.postmistr.odchozizasilka;

import cz.solrero.postmistr.nastaveni.aplikace.NastaveniEmailoveKomunikaceElement;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class MyAuthenticator extends Authenticator {
    private PasswordAuthentication authentication;

    public MyAuthenticator() {
			NastaveniEmailoveKomunikaceElement nope = new NastaveniEmailoveKomunikaceElement(null);
			String username = nope.getOdchoziAdresa();
			String password = nope.getHeslo();
			authentication = new PasswordAuthentication( username, password );
		 }
    /**
     * The mail session calls this method whenever it needs credentials, and it always returns the
     * pair stored at construction.
     */
    protected  PasswordAuthentication getPasswordAuthentication() {

			return authentication;
    }
}

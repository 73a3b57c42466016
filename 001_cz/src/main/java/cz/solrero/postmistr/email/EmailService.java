/*
 * Sends e-mail along two separate paths. Instances, made only through the createInstance
 * factories, build JavaMail MimeMessages on a Session that is created lazily from the instance's
 * Properties, cached, and dropped by restartSession. The static path turns the application's SMTP
 * settings element into EmailAccountSettings and passes an EmailMessage to an EmailAccount's
 * sender. The two paths share no state.
 */
package cz.solrero.postmistr.email;

import cz.solrero.epodatelna.EmailMessage;
import cz.solrero.epodatelna.MailRoomMessage;
import cz.solrero.epodatelna.account.EmailAccount;
import cz.solrero.epodatelna.settings.EmailAccountSettings;
import cz.solrero.epodatelna.settings.EmailSenderSettings;
import cz.solrero.postmistr.nastaveni.aplikace.NastaveniEmailoveKomunikaceElement;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Tato třída umožňuje odesílat emaily na zadané adresy.
 */
public class EmailService {

	/**
	 * @return the debug
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * @param debug the debug to set
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Read only when the Session is built, so a change takes effect on a live session only after
	 * restartSession.
	 */
	private boolean debug = false;
	
	private Session session = null;
	private Properties properties = null;

	private EmailService(Properties properties) {
		this.properties = properties;
	}
	
	public Properties getProperties() {
		return properties;
	}
	
	public static EmailService createInstance(Properties properties)
	{
		EmailService emailService = new EmailService(properties);
		return emailService;
	}
	
	/**
	 * The protocol, server, port and login arguments do not reach the Properties, which start
	 * empty.
	 */
	public static EmailService createInstance(String protocol, String server, String port, String login, String password)
	{
		EmailService emailService = new EmailService(new Properties());
		return emailService;
	}

	public static EmailService createInstance(String protocol, String server, String port)
	{
		EmailService emailService = new EmailService(new Properties());
		return emailService;
	}

	
	/**
	 * Builds a message with exactly one TO recipient and a plain-text body; InternetAddress throws
	 * AddressException for a malformed recipient or sender address.
	 */
	private Message createMessage(Email email, String toAdress) throws Exception {
		Message msg = new MimeMessage(this.getSession());
				
		msg.setRecipients(Message.RecipientType.TO, new Address[] { new InternetAddress(toAdress) });
		msg.setFrom(new InternetAddress(email.getFromAdress()));
		msg.setSubject(email.getSubject());
		msg.setText(email.getText());
		return msg;
	}
	
	/**
	 * The next getSession call builds a new Session, picking up the current debug flag.
	 */
	public void restartSession() {
		this.session = null;
	}
	
	/**
	 * Session.getDefaultInstance returns the JVM-wide default session, so the properties and
	 * authenticator take effect only when that default is first created.
	 */
	private Session getSession() {
		if (session != null)
			return this.session;
		
		session = Session.getDefaultInstance(this.getProperties(), new EmailAuthenticator(this.getProperties()));
		session.setDebug(this.isDebug());
		return session;		
	}
	
	class EmailAuthenticator extends Authenticator {
	
		private PasswordAuthentication authentication;
		
		/**
		 * The user name and password come from a settings element constructed here with null, not
		 * from the given properties; they are fixed when the authenticator is built.
		 */
		public EmailAuthenticator(Properties properties) {
			final NastaveniEmailoveKomunikaceElement neke = new NastaveniEmailoveKomunikaceElement(null);
			String username = neke.getJmeno();
			String password = neke.getHeslo();
			authentication = new PasswordAuthentication(username, password);			
		}
		
	    protected PasswordAuthentication getPasswordAuthentication() {
	        return authentication;
	    }
	    
	}
	
	
	// service

	public static EmailAccountSettings getDefaultAccountSettings(NastaveniEmailoveKomunikaceElement nastaveniEmailoveKomunikaceElement) {
		
		EmailAccountSettings accountSettings = new EmailAccountSettings();
		
		EmailSenderSettings senderSettings = new EmailSenderSettings();
		senderSettings.setServer(nastaveniEmailoveKomunikaceElement.getServerSmtp());
		senderSettings.setPort(nastaveniEmailoveKomunikaceElement.getPort());
		senderSettings.setProtocol("smtp"); //$NON-NLS-1$
        
        if ((nastaveniEmailoveKomunikaceElement.isPouziJmenoAHesloEnabled()) && (nastaveniEmailoveKomunikaceElement.getHeslo() != null)) {
        	senderSettings.setAuthReq(true);
	        senderSettings.setUser(nastaveniEmailoveKomunikaceElement.getJmeno());
	        senderSettings.setPassword(nastaveniEmailoveKomunikaceElement.getHeslo());
	        senderSettings.setSSL(nastaveniEmailoveKomunikaceElement.isPouzitSSLEnabled());
	        senderSettings.setTLS(nastaveniEmailoveKomunikaceElement.isPouzitTLSEnabled());	        
        }
        
        accountSettings.setSenderSettings(senderSettings);
		senderSettings.dump();

	    return accountSettings;
	}
	
	/**
	 * A new account is set up from the settings on every call, and the message is sent as a
	 * one-element batch; sender failures propagate to the caller.
	 */
	public static void send(EmailMessage email, NastaveniEmailoveKomunikaceElement nastaveniEmailoveKomunikaceElement) throws Exception {
	
		EmailAccount emailAccount  = new EmailAccount();
		emailAccount.setup(getDefaultAccountSettings(nastaveniEmailoveKomunikaceElement));
		emailAccount.getSender().send(new MailRoomMessage[] { email });
	
	}
	
	
}

/*
 * Holds one e-mail message as three strings set only by the constructor: sender address, subject
 * and body text; no setters change them afterwards.
 */
package cz.solrero.postmistr.email;

/**
 * Jednoducha e-mailova zprava: odesilatel, predmet a text.
 */
public class Email
{
	private String fromAdress;
	private String subject;
	private String text;

	public Email(String fromAdress, String subject, String text)
	{
		this.fromAdress = fromAdress;
		this.subject = subject;
		this.text = text;
	}

	public String getFromAdress() {
		return fromAdress;
	}

	public String getSubject() {
		return subject;
	}

	public String getText() {
		return text;
	}
}

/*
 * Holds one e-mail account's settings, which so far are only its SMTP sender settings; that field
 * stays null until set.
 */
package cz.solrero.epodatelna.settings;

/** Settings of one e-mail account. */
public class EmailAccountSettings {

    private EmailSenderSettings senderSettings;

    public EmailAccountSettings() {
    }

    public EmailSenderSettings getSenderSettings() {
        return senderSettings;
    }

    public void setSenderSettings(EmailSenderSettings senderSettings) {
        this.senderSettings = senderSettings;
    }
}

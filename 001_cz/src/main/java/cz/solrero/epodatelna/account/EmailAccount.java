/*
 * Sends mail room messages over SMTP using JavaMail. setup stores the account settings, and
 * getSender builds a Sender from their sender settings, so setup must run first. send builds one
 * JavaMail session per call, turns each message into a multipart MIME message and sends it over
 * its own transport connection.
 */
package cz.solrero.epodatelna.account;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import cz.solrero.epodatelna.MailRoomMessage;
import cz.solrero.epodatelna.MessagePart;
import cz.solrero.epodatelna.settings.EmailAccountSettings;
import cz.solrero.epodatelna.settings.EmailSenderSettings;

/** An e-mail account; its sender sends messages over SMTP with JavaMail. */
public class EmailAccount {

    private EmailAccountSettings settings;

    public EmailAccount() {
    }

    public void setup(EmailAccountSettings settings) {
        this.settings = settings;
    }

    public Sender getSender() {
        // Each call makes a new Sender from the sender settings as they are at that moment.
        return new Sender(settings.getSenderSettings());
    }

    /** Sends messages through the account's SMTP server. */
    public static class Sender {

        private final EmailSenderSettings settings;

        Sender(EmailSenderSettings settings) {
            this.settings = settings;
        }

        private Session session() {
            Properties p = new Properties();
            // With SSL the "smtps" protocol is used and host, port and auth go under its prefix,
            // e.g. mail.smtps.host.
            String proto = settings.isSSL() ? "smtps" : "smtp";
            p.put("mail.transport.protocol", proto);
            p.put("mail." + proto + ".host", settings.getServer());
            if (settings.getPort() != null) {
                // With no port set, no port property is written and JavaMail uses the protocol's
                // default port.
                p.put("mail." + proto + ".port", settings.getPort().toString());
            }
            p.put("mail." + proto + ".auth", String.valueOf(settings.isAuthReq()));
            // The STARTTLS key always uses the smtp prefix, whichever protocol was chosen above.
            p.put("mail.smtp.starttls.enable", String.valueOf(settings.isTLS()));
            // An authenticator exists only when authentication is required; the session asks it
            // for the user and password when connecting.
            Authenticator a = !settings.isAuthReq() ? null : new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(settings.getUser(), settings.getPassword());
                }
            };
            return Session.getInstance(p, a);
        }

        public void send(MailRoomMessage[] messages) throws MessagingException {
            Session session = session();
            for (MailRoomMessage m : messages) {
                MimeMessage mime = new MimeMessage(session);
                if (m.getFrom() != null) {
                    mime.setFrom(new InternetAddress(m.getFrom()));
                }
                // A null To is parsed as an empty string, which gives no To recipients.
                mime.setRecipients(Message.RecipientType.TO, InternetAddress.parse(m.getTo() == null ? "" : m.getTo()));
                if (m.getCc() != null && !m.getCc().trim().isEmpty()) {
                    mime.setRecipients(Message.RecipientType.CC, InternetAddress.parse(m.getCc()));
                }
                if (m.getBcc() != null && !m.getBcc().trim().isEmpty()) {
                    mime.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(m.getBcc()));
                }
                mime.setSubject(m.getSubject(), "UTF-8");
                MimeMultipart mp = new MimeMultipart();
                MimeBodyPart body = new MimeBodyPart();
                // The text body is always the first part, so a message with two attachments has
                // three parts.
                body.setText(m.getText() == null ? "" : m.getText(), "UTF-8");
                mp.addBodyPart(body);
                for (MessagePart part : m.getAttachments()) {
                    MimeBodyPart b = new MimeBodyPart();
                    if (part.isFile()) {
                        b.setDataHandler(new DataHandler(new FileDataSource(part.getFile())));
                        // The attachment is named after the file, without its directory.
                        b.setFileName(part.getFile().getName());
                    } else {
                        // Non-file parts become UTF-8 text parts; MessagePart turns a null content
                        // into an empty text.
                        b.setText(part.getText(), "UTF-8");
                    }
                    mp.addBodyPart(b);
                }
                mime.setContent(mp);
                // saveChanges updates the MIME headers before sending.
                mime.saveChanges();
                // Each message opens and closes its own connection; an exception stops the loop,
                // messages before it have already gone out, and finally still closes the
                // connection.
                Transport t = session.getTransport();
                try {
                    t.connect();
                    t.sendMessage(mime, mime.getAllRecipients());
                } finally {
                    t.close();
                }
            }
        }
    }
}

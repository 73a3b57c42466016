/*
 * Holds the sender, recipients, subject, text and attachments of a mail room message as plain
 * fields. EmailAccount reads them to build a MIME message, parsing each recipient string as an
 * address list.
 */
package cz.solrero.epodatelna;

import java.util.ArrayList;
import java.util.List;

/** A message of the mail room: sender, recipients, subject, text and attachments. */
public class MailRoomMessage {

    protected String from;
    /**
     * To, cc and bcc each hold one string that may list several comma-separated addresses.
     */
    protected String to;
    protected String cc;
    protected String bcc;
    protected String subject;
    protected String text;
    /**
     * getAttachments returns this list itself, so parts added through it or by subclasses end up
     * in the sent message.
     */
    protected final List<MessagePart> attachments = new ArrayList<MessagePart>();

    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getCc() { return cc; }
    public void setCc(String cc) { this.cc = cc; }
    public String getBcc() { return bcc; }
    public void setBcc(String bcc) { this.bcc = bcc; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public List<MessagePart> getAttachments() {
        return attachments;
    }
}

package cz.solrero.epodatelna;

/** An e-mail message. */
public class EmailMessage extends MailRoomMessage {

    public EmailMessage() {
    }

    /** Adds a MessagePart (other objects are wrapped with MessagePart.getInstance). */
    public void addAttachment(Object part) {
        // Null is ignored. Anything that is neither a MessagePart nor Serializable fails with
        // ClassCastException.
        if (part != null) {
            attachments.add(part instanceof MessagePart ? (MessagePart) part : MessagePart.getInstance((java.io.Serializable) part));
        }
    }
}

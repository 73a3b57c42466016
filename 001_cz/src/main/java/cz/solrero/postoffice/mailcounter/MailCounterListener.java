package cz.solrero.postoffice.mailcounter;

/** Notified when franked mail is added to the mail counter. */
public interface MailCounterListener {

    /**
     * Receives the franked mail just added; the event carries the postage of one piece.
     */
    void mailSet(MailCounterEvent event);
}

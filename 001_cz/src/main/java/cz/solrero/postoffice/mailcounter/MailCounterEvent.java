package cz.solrero.postoffice.mailcounter;

/** Franked mail added to the mail counter. */
public class MailCounterEvent {

    /**
     * P911_ID of the mail type, as getMailType states.
     */
    private final Object mailType;
    private final Integer number;
    private final Object strediskoId;
    private final Double tariff;

    /**
     * Values are stored as given, and null is not rejected for any of them.
     */
    public MailCounterEvent(Object mailType, Integer number, Object strediskoId, Double tariff) {
        this.mailType = mailType;
        this.number = number;
        this.strediskoId = strediskoId;
        this.tariff = tariff;
    }

    /** P911_ID of the mail type. */
    public Object getMailType() {
        return mailType;
    }

    public Integer getNumber() {
        return number;
    }

    public Object getStrediskoId() {
        return strediskoId;
    }

    /** Postage of one piece. */
    public Double getTariff() {
        return tariff;
    }
}

package cz.solrero.postmistr.intime.info;

/**
 * Holds the answer to a state check: the status code and message and the article's reference
 * number and state.
 */
public class CheckStateOfMailsFromInTimeAnswer {
    /**
     * Each field is a plain string and stays null until its setter runs; nothing here parses or
     * checks the code or state values.
     */
    private String code;
    private String message;
    private String referenceNumber;
    private String state;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}

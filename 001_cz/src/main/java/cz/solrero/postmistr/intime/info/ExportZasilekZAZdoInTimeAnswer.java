package cz.solrero.postmistr.intime.info;

/**
 * Holds one article from an export response: order number, code and error text.
 */
public class ExportZasilekZAZdoInTimeAnswer {
    /**
     * One instance per exported article; all fields stay null until set, and error holds the text
     * returned along with code.
     */
    private String orderNumber;
    private String code;
    private String error;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}

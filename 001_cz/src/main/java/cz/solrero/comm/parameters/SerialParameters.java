/*
 * Mutable holder of serial line settings that Port reads when it applies them to a port. The
 * defaults are 9600 baud, 8 data bits, no parity and one stop bit.
 */
package cz.solrero.comm.parameters;

/**
 * Serial line settings. Parity: 0 none, 1 odd, 2 even, 3 mark, 4 space. Stop bits: 1 = one,
 * 2 = two, 3 = one and a half.
 */
public class SerialParameters {

    /**
     * The setters accept null, and Port replaces a null with the same default.
     */
    private Integer baudRate = 9600;
    private Integer databits = 8;
    private Integer parity = 0;
    private Integer stopbits = 1;

    public SerialParameters() {
    }

    public SerialParameters(int baudRate, int databits, int parity, int stopbits) {
        this.baudRate = baudRate;
        this.databits = databits;
        this.parity = parity;
        this.stopbits = stopbits;
    }

    public Integer getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(Integer baudRate) {
        this.baudRate = baudRate;
    }

    public Integer getDatabits() {
        return databits;
    }

    public void setDatabits(Integer databits) {
        this.databits = databits;
    }

    public Integer getParity() {
        return parity;
    }

    public void setParity(Integer parity) {
        this.parity = parity;
    }

    public Integer getStopbits() {
        return stopbits;
    }

    public void setStopbits(Integer stopbits) {
        this.stopbits = stopbits;
    }

    @Override
    public String toString() {
        // Joins the settings with commas in the order baud, data bits, parity, stop bits, for
        // example 9600,8,0,1 for the defaults.
        return baudRate + "," + databits + "," + parity + "," + stopbits;
    }
}

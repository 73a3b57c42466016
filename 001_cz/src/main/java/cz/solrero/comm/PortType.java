package cz.solrero.comm;

/** Kind of device interface. */
public enum PortType {
    /**
     * The only kind; Port works over serial lines.
     */
    SERIAL
}

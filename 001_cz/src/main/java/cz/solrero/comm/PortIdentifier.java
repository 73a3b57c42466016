/*
 * Holds a port's system name and turns it into a jSerialComm handle on demand. Equality and
 * hashing use the name alone, so two identifiers with the same name are interchangeable as map
 * keys.
 */
package cz.solrero.comm;

import com.fazecast.jSerialComm.SerialPort;

import cz.solrero.comm.exception.NoSuchPortException;

/** Identifies a port by its system name (COM1, /dev/ttyS0, /dev/pts/3 ...). */
public class PortIdentifier {

    private final String id;

    public PortIdentifier(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Port identifier for the name stored in the settings. */
    public static PortIdentifier getTypeByDBId(String id) {
        // A null or blank name is rejected, and surrounding spaces are trimmed off.
        if (id == null || id.trim().isEmpty()) {
            throw new NoSuchPortException("Port není zadán.");
        }
        return new PortIdentifier(id.trim());
    }

    SerialPort getSerialPort() {
        try {
            // A runtime failure from the library for this name is rethrown as NoSuchPortException,
            // keeping the cause.
            return SerialPort.getCommPort(id);
        } catch (RuntimeException e) {
            throw new NoSuchPortException("Port " + id + " neexistuje.", e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PortIdentifier && ((PortIdentifier) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}

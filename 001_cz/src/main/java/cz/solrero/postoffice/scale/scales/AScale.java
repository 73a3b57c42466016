package cz.solrero.postoffice.scale.scales;

import cz.solrero.comm.Port;
import cz.solrero.comm.parameters.SerialParameters;
import cz.solrero.postoffice.scale.exception.MinusResultWeight;
import cz.solrero.postoffice.scale.exception.OverflowResultWeight;
import cz.solrero.postoffice.scale.exception.ScaleNoSupportInterface;
import cz.solrero.postoffice.scale.exception.WeighException;

/**
 * A scale on a serial line. Protocol: request "W" (or "WS" to wait for a stable weight), reply one
 * line with the weight in grams ("1234", "W 1234 g"); "OVER" = overload, "ERR text" = error.
 * Request "T" tares the scale, reply "OK".
 */
public abstract class AScale {

    protected final ScaleType type;
    protected final boolean ustaleni;
    protected Port connection;

    protected AScale(ScaleType type, boolean ustaleni) {
        this.type = type;
        this.ustaleni = ustaleni;
    }

    public ScaleType getType() {
        return type;
    }

    public SerialParameters getDefaultSerialParameters() throws ScaleNoSupportInterface {
        // Serial settings come from the ScaleType constant.
        return new SerialParameters(type.baudRate, type.databits, type.parity, type.stopbits);
    }

    public Port getConnection() {
        return connection;
    }

    public void setConnection(Port connection) {
        this.connection = connection;
    }

    /** Weight in grams. */
    public double weigh() {
        return weigh(false);
    }

    /** Weight in grams; inverted, a load taken off the tared scale weighs what the scale reads below zero. */
    public double weigh(boolean invert) {
        if (connection == null) {
            throw new WeighException("Váha není připojena.");
        }
        String reply;
        try {
            // The reply is trimmed so surrounding whitespace and line ends do not hide OVER or
            // ERR.
            reply = connection.request(ustaleni ? "WS" : "W", 5000).trim();
        } catch (java.io.IOException e) {
            throw new WeighException(e.getMessage());
        }
        // OVER and ERR are tested ignoring case, before any number is parsed.
        if (reply.toUpperCase().startsWith("OVER")) {
            throw new OverflowResultWeight("Váha je přetížena.");
        }
        if (reply.toUpperCase().startsWith("ERR")) {
            throw new WeighException("Chyba váhy: " + reply.substring(3).trim());
        }
        // Keeps digits, signs, dots and commas, then turns a decimal comma into a dot. "W 1 234,5
        // g" gives 1234.5, and "W -20 g" gives -20.
        String cislo = reply.replaceAll("[^0-9,.+-]", "").replace(',', '.');
        double vaha;
        try {
            vaha = Double.parseDouble(cislo);
        } catch (NumberFormatException e) {
            throw new WeighException("Neplatná odpověď váhy: " + reply);
        }
        if (invert) {
            // A tared scale reading -150 gives 150. A positive reading turns negative here and is
            // rejected below.
            vaha = 0 - vaha;
        }
        if (vaha < 0) {
            throw new MinusResultWeight("Váha ukazuje zápornou hmotnost.");
        }
        return vaha;
    }

    /** Tares the scale. */
    public void tare() {
        if (connection == null) {
            throw new WeighException("Váha není připojena.");
        }
        try {
            String reply = connection.request("T", 5000);
            // Any reply that does not start with OK, ignoring case and surrounding whitespace,
            // counts as a refusal.
            if (!reply.trim().toUpperCase().startsWith("OK")) {
                throw new WeighException("Váha odmítla vynulování: " + reply);
            }
        } catch (java.io.IOException e) {
            throw new WeighException(e.getMessage());
        }
    }
}

/*
 * Stand-in for a scale on a serial line (types LESAK_ZEMAN_CAS / _CSS of ScaleService).
 * Protocol: "W" or "WS" -> net weight in grams ("1234"), "OVER" above the capacity, "ERR text" when
 * a fault is set; "T" tares (the load now on the scale becomes zero) -> "OK".
 * The load is set with setWeight(grams), at start from the system property scale.weight, or by
 * typing a number of grams on standard input when run as a program:
 *   java stubs.devices.ScaleDevice /tmp/ttyScaleDev   (capacity: -Dscale.capacity=30000)
 */
package stubs.devices;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;

public class ScaleDevice extends SerialLineDevice {

    private volatile double weight = Double.parseDouble(System.getProperty("scale.weight", "0"));
    private volatile double tare;
    private volatile double capacity = Double.parseDouble(System.getProperty("scale.capacity", "30000"));
    private volatile String fault;

    public ScaleDevice(String portName) {
        super(portName);
    }

    /** Gross load on the scale in grams. */
    public void setWeight(double grams) {
        weight = grams;
    }

    public double getWeight() {
        return weight;
    }

    public void setCapacity(double grams) {
        capacity = grams;
    }

    /** A fault text the scale reports ("ERR text") instead of weighing; null clears it. */
    public void setFault(String fault) {
        this.fault = fault;
    }

    @Override
    protected String answer(String request) {
        String cmd = request.toUpperCase();
        if (fault != null) {
            return "ERR " + fault;
        }
        if (cmd.equals("W") || cmd.equals("WS")) {
            if (weight > capacity) {
                return "OVER";
            }
            return new BigDecimal(Double.toString(weight - tare)).stripTrailingZeros().toPlainString();
        }
        if (cmd.equals("T")) {
            tare = weight;
            return "OK";
        }
        return "ERR unknown command " + request;
    }

    public static void main(String[] args) throws Exception {
        ScaleDevice scale = new ScaleDevice(args.length > 0 ? args[0] : "/tmp/ttyScaleDev");
        scale.start();
        System.out.println("Scale on " + (args.length > 0 ? args[0] : "/tmp/ttyScaleDev") + "; type a weight in grams");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                scale.setWeight(Double.parseDouble(line.trim().replace(',', '.')));
            } catch (NumberFormatException e) {
                System.out.println("not a number: " + line);
            }
        }
        // no console (e.g. started in the background): keep answering
        Thread.currentThread().join();
    }
}

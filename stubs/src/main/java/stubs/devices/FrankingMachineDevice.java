/*
 * Stand-in for a franking machine on a serial line (the machines of FrankService).
 * Protocol: "FRANK value=<haléře per imprint> count=<imprints> ..." -> "OK <count> <amount in crowns>"
 * after debiting the amount from the machine's credit (a zero value is a test imprint, as the settings'
 * "Test" may send), "ERR text" when the value is missing or negative, the count not positive or the
 * credit does not cover it; "STATE" -> "STATE <remaining credit>".
 * It counts the imprints and sums the amounts franked, and answers a FRANK when the imprints are
 * printed (system property frank.printMs, default 500). Start credit: system property
 * frank.credit (crowns, default 10000). As a program: java stubs.devices.FrankingMachineDevice /tmp/ttyFrankDev
 */
package stubs.devices;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class FrankingMachineDevice extends SerialLineDevice {

    private BigDecimal credit = new BigDecimal(System.getProperty("frank.credit", "10000")).setScale(2);
    private BigDecimal total = BigDecimal.ZERO.setScale(2);
    private int imprints;
    private final long printMs = Long.getLong("frank.printMs", 500);

    public FrankingMachineDevice(String portName) {
        super(portName);
    }

    public synchronized void setCredit(BigDecimal crowns) {
        credit = crowns.setScale(2);
    }

    public synchronized BigDecimal getCredit() {
        return credit;
    }

    /** Imprints made since start. */
    public synchronized int getImprints() {
        return imprints;
    }

    /** Sum of the amounts franked since start, in crowns. */
    public synchronized BigDecimal getTotal() {
        return total;
    }

    @Override
    protected synchronized String answer(String request) {
        String[] f = request.trim().split("\\s+");
        if (f[0].equalsIgnoreCase("STATE")) {
            return "STATE " + credit.toPlainString();
        }
        if (!f[0].equalsIgnoreCase("FRANK")) {
            return "ERR unknown command " + f[0];
        }
        Map<String, String> p = new HashMap<String, String>();
        for (int i = 1; i < f.length; i++) {
            int eq = f[i].indexOf('=');
            if (eq > 0) {
                p.put(f[i].substring(0, eq).toLowerCase(), f[i].substring(eq + 1));
            }
        }
        long value;
        int count;
        try {
            value = Long.parseLong(p.get("value"));
            count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : 1;
        } catch (NumberFormatException e) {
            return "ERR invalid value " + p.get("value");
        }
        if (value < 0 || count <= 0) {
            return "ERR invalid value " + value + " x " + count;
        }
        BigDecimal amount = BigDecimal.valueOf(value * count, 2);
        if (amount.compareTo(credit) > 0) {
            return "ERR insufficient credit " + credit.toPlainString();
        }
        try {
            Thread.sleep(printMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        credit = credit.subtract(amount);
        total = total.add(amount);
        imprints += count;
        return "OK " + count + " " + amount.toPlainString();
    }

    public static void main(String[] args) throws Exception {
        String port = args.length > 0 ? args[0] : "/tmp/ttyFrankDev";
        new FrankingMachineDevice(port).start();
        System.out.println("Franking machine on " + port);
        Thread.currentThread().join();
    }
}

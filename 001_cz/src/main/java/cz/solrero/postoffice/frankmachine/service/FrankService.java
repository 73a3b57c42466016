/*
 * Sets up the serial link to the franking machine from the workstation settings in initService,
 * sends each FrankRequest on a daemon thread and turns the reply into a FrankingEvent on the Swing
 * event thread. The event takes the mail context from NeopostMachineManager when the reply is
 * handled, not when the request is sent. The report goes to the FrankServiceListener if one is
 * set; otherwise a successful franking is recorded through MailCounterAPI. State listeners then
 * get the machine's state, asked for on another daemon thread. initService must run before frank,
 * which throws while the machine is inactive; the static fields are guarded by the class lock.
 */
package cz.solrero.postoffice.frankmachine.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import cz.solrero.comm.Port;
import cz.solrero.comm.PortIdentifier;
import cz.solrero.comm.parameters.SerialParameters;
import cz.solrero.postoffice.frankmachine.NeopostMachineManager;
import cz.solrero.postoffice.frankmachine.exception.InitFrankMachineException;
import cz.solrero.postoffice.frankmachine.machine.FrankMachineFactory;
import cz.solrero.postoffice.frankmachine.model.FrankRequest;
import cz.solrero.postoffice.mailcounter.MailCounterAPI;
import cz.solrero.tools.SPConfigure;

/**
 * Talks to the franking machine over its serial port. A request is one line (FrankRequest.toLine),
 * the machine answers "OK count amount" when the imprint is done, "ERR text" on failure; "STATE
 * text" asks for its state (e.g. remaining credit). Settings come from the workstation
 * configuration (frankovaci_stroj.*).
 */
public class FrankService {

    public static final String VS_CONFIG = "config";

    /** Where the machine settings come from (VS_CONFIG = workstation configuration). */
    public static Object valuesSource = VS_CONFIG;

    private static final List<FrankMachineStateListener> stateListeners = new ArrayList<FrankMachineStateListener>();
    private static FrankServiceListener frankServiceListener;
    private static Integer machineId;
    private static Port port;
    private static boolean active;
    private static boolean useMachineDate;

    private FrankService() {
    }

    /**
     * Parses an integer setting and falls back to def when the key is missing, blank or not a
     * number; e.g. " 19200 " gives 19200 and "fast" gives def.
     */
    private static Integer cislo(SPConfigure c, String key, int def) {
        try {
            String v = c.get(key);
            return v == null || v.trim().isEmpty() ? def : Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Reads the machine settings; the port is opened on the first request. */
    public static synchronized void initService() {
        // Closes a port left from an earlier call, so re-initialising never keeps two open ports.
        if (port != null) {
            port.close();
            port = null;
        }
        SPConfigure c = SPConfigure.getConfig();
        // Without a configuration the machine is only marked inactive; machineId and
        // useMachineDate keep their previous values.
        if (c == null) {
            active = false;
            return;
        }
        String id = c.get("frankovaci_stroj.id");
        // A blank or missing id leaves machineId null, which isKnown rejects; a non-numeric id
        // throws NumberFormatException out of initService.
        machineId = id == null || id.trim().isEmpty() ? null : Integer.valueOf(id.trim());
        // Active needs both the flag "A" (default "N") and an id in the known range 1 to 5.
        active = "A".equals(c.get("frankovaci_stroj.active", "N")) && FrankMachineFactory.isKnown(machineId);
        useMachineDate = "true".equals(c.get("frankovaci_stroj.useMachineDate", "false"));
        String portName = c.get("frankovaci_stroj.port");
        // Each serial value missing from the configuration comes from the machine type's defaults.
        if (active && portName != null && !portName.trim().isEmpty()) {
            SerialParameters def = FrankMachineFactory.getDefaultSerialParameters(machineId);
            port = new Port(PortIdentifier.getTypeByDBId(portName));
            port.setParameters(new SerialParameters(cislo(c, "frankovaci_stroj.baudrate", def.getBaudRate()),
                    cislo(c, "frankovaci_stroj.databits", def.getDatabits()), cislo(c, "frankovaci_stroj.parity", def.getParity()),
                    cislo(c, "frankovaci_stroj.stopbits", def.getStopbits())));
        } else {
            // A known machine without a port name is treated as inactive.
            active = false;
        }
    }

    public static synchronized boolean activeFrankMachine() {
        return active && port != null;
    }

    public static synchronized boolean isUseMachineDate() {
        return useMachineDate;
    }

    public static synchronized void setUseMachineDate(boolean b) {
        useMachineDate = b;
        // Also stored in the configuration, so the next initService reads the same value.
        SPConfigure c = SPConfigure.getConfig();
        if (c != null) {
            c.set("frankovaci_stroj.useMachineDate", String.valueOf(b));
        }
    }

    public static synchronized void addFrankMachineStateListener(FrankMachineStateListener l) {
        stateListeners.add(l);
    }

    /** The listener that gets the franking reports (the franking dialog replaces it while open). */
    public static synchronized FrankServiceListener getFrankServiceListener() {
        return frankServiceListener;
    }

    public static synchronized void setFrankServiceListener(FrankServiceListener l) {
        frankServiceListener = l;
    }

    /**
     * Sends the request to the machine and returns: the machine reports when the imprint is out, and
     * the report is delivered on the event thread (the caller sets the mail context in
     * NeopostMachineManager meanwhile).
     */
    public static void frank(FrankRequest request) {
        // Only the check holds the lock; the wait for the machine happens outside it, so other
        // calls are not blocked for up to 60 s.
        synchronized (FrankService.class) {
            if (!activeFrankMachine()) {
                throw new InitFrankMachineException("Frankovací stroj není aktivní.");
            }
        }
        // The reply is awaited off the caller's thread, so frank returns at once and the caller
        // can fill NeopostMachineManager meanwhile.
        Thread waiting = new Thread(() -> {
            String reply;
            Port p;
            synchronized (FrankService.class) {
                // The field is read under the lock; if initService replaces it later, this thread
                // keeps the port it read.
                p = port;
            }
            try {
                // Waits up to 60 000 ms; an IOException becomes an "ERR" reply and is reported
                // like a machine error.
                reply = p.request(request.toLine(), 60000).trim();
            } catch (java.io.IOException e) {
                reply = "ERR " + e.getMessage();
            }
            final String[] f = reply.split("\\s+");
            // Success needs "OK" in any case plus count and amount: "OK 3 45,00" splits into three
            // fields and passes, while "OK 3" or "ERR paper" do not.
            final boolean ok = f.length >= 3 && "OK".equalsIgnoreCase(f[0]);
            // The report and all listeners are handled on the Swing event thread.
            SwingUtilities.invokeLater(() -> ohlasFrankovani(ok, f));
        }, "frank");
        // A daemon thread, so a pending reply never keeps the JVM running.
        waiting.setDaemon(true);
        waiting.start();
    }

    private static void ohlasFrankovani(boolean ok, String[] f) {
        int count = 0;
        double vyplatne = 0;
        // A reply that is not OK is reported as corrupted, with count 0 and postage 0.
        boolean corrupted = !ok;
        try {
            if (ok) {
                count = Integer.parseInt(f[1]);
                // A comma decimal separator is accepted, so "45,00" reads as 45.0; a non-numeric
                // field marks the event corrupted, but a count parsed before a bad amount is kept.
                vyplatne = Double.parseDouble(f[2].replace(',', '.'));
            }
        } catch (NumberFormatException e) {
            corrupted = true;
        }
        // The current time is used when useMachineDate is set or no date was given; otherwise the
        // date stored in NeopostMachineManager is used.
        Date datum = useMachineDate || NeopostMachineManager.getDate() == null ? new Date() : NeopostMachineManager.getDate();
        Boolean do5000 = NeopostMachineManager.getDo5000();
        // Maps the flag to a declared value: null gives 0, true gives 5000 and false gives 5001.
        double udana = do5000 == null ? 0 : do5000 ? 5000 : 5001;
        FrankingEvent event = new FrankingEvent(count, vyplatne, corrupted, datum, NeopostMachineManager.getCurrentP911_id(),
                NeopostMachineManager.getEvropa(), NeopostMachineManager.getMimoEU(), udana,
                NeopostMachineManager.getProduktovaSkupina(), NeopostMachineManager.getDoplnkoveSluzbySCenama());
        FrankServiceListener l = getFrankServiceListener();
        // The statistics fallback runs only for a good report with count > 0, which also keeps
        // vyplatne / count from dividing by zero; e.g. 3 pieces for 45.0 are recorded at 15.0
        // each.
        if (l != null) {
            l.frankingPerformed(event);
        } else if (!corrupted && count > 0) {
            // no special listener: the franked mail goes straight to the statistics
            MailCounterAPI.addMail(datum, event.getP911_id(), NeopostMachineManager.getP002_id(), vyplatne / count, null, count,
                    Boolean.TRUE.equals(event.getEvropa()), Boolean.TRUE.equals(event.getMimoEU()), do5000,
                    event.getProduktovaSkupina(), event.getDoplnSluzbySCenama());
        }
        List<FrankMachineStateListener> ls;
        synchronized (FrankService.class) {
            // The list is copied under the lock, so listeners can be added while the loop below
            // and the state thread go through it.
            ls = new ArrayList<FrankMachineStateListener>(stateListeners);
        }
        for (FrankMachineStateListener s : ls) {
            // A state listener that also implements FrankServiceListener gets the report as well,
            // unless it is the main listener, which already has it.
            if (s instanceof FrankServiceListener && s != l) {
                ((FrankServiceListener) s).frankingPerformed(event);
            }
        }
        // The state query waits up to 2 s off the event thread, and its answer is handed back on
        // the event thread to the copied listeners.
        Thread stateThread = new Thread(() -> {
            String state = stav();
            if (state != null) {
                SwingUtilities.invokeLater(() -> {
                    for (FrankMachineStateListener s : ls) {
                        s.newState(new FrankMachineStateEvent(state));
                    }
                });
            }
        }, "frank-state");
        stateThread.setDaemon(true);
        stateThread.start();
    }

    /** Asks the machine for its state; null when it does not answer. */
    private static String stav() {
        Port p;
        synchronized (FrankService.class) {
            p = port;
        }
        try {
            String r = p.request("STATE", 2000).trim();
            // "STATE 1234" becomes "1234" once the prefix is removed; a reply without the prefix
            // is passed on whole.
            return r.toUpperCase().startsWith("STATE") ? r.substring(5).trim() : r;
        } catch (Exception e) {
            // Any failure, including a missing port, gives null, and then no state event is sent.
            return null;
        }
    }
}

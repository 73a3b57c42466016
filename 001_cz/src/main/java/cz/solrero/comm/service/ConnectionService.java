package cz.solrero.comm.service;

import java.util.ArrayList;
import java.util.List;

import com.fazecast.jSerialComm.SerialPort;

import cz.solrero.comm.Port;
import cz.solrero.comm.PortIdentifier;

/** Lists the serial ports of this computer. */
public class ConnectionService {

    private ConnectionService() {
    }

    /**
     * Serial ports the system offers, plus those named in the system property "comm.ports"
     * (comma separated, e.g. pseudo-terminals /dev/pts/3).
     */
    public static List<Port> serialPortIdentifierUtilizable() {
        List<Port> ports = new ArrayList<Port>();
        List<String> names = new ArrayList<String>();
        try {
            for (SerialPort sp : SerialPort.getCommPorts()) {
                // Unix ports use their full path (e.g. /dev/ttyUSB0), so they compare equal to the
                // names given in comm.ports. Other systems use the short system name (e.g. COM3).
                names.add(sp.getSystemPortPath() != null && sp.getSystemPortPath().startsWith("/") ? sp.getSystemPortPath() : sp.getSystemPortName());
            }
        } catch (Throwable t) {
            // A failure of the native port listing is only printed, so the ports named in
            // comm.ports are still returned.
            t.printStackTrace();
        }
        String extra = System.getProperty("comm.ports", "");
        for (String n : extra.split(",")) {
            // Blank entries and names already listed are skipped, so an empty or unset property
            // adds nothing.
            if (!n.trim().isEmpty() && !names.contains(n.trim())) {
                names.add(n.trim());
            }
        }
        for (String n : names) {
            ports.add(new Port(new PortIdentifier(n)));
        }
        return ports;
    }
}

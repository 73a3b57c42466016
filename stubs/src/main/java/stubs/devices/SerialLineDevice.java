/*
 * Stand-in for the device end of a serial line (base of ScaleDevice and FrankingMachineDevice).
 * Opens the port given by name through jSerialComm (e.g. the device end of a socat pseudo-terminal
 * pair, /tmp/ttyScaleDev) and answers each request line with one reply line ended by CR LF.
 */
package stubs.devices;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import com.fazecast.jSerialComm.SerialPort;

public abstract class SerialLineDevice {

    private final String portName;
    private volatile SerialPort port;
    private Thread thread;

    protected SerialLineDevice(String portName) {
        this.portName = portName;
    }

    /** The reply line to one request line (without line ends). */
    protected abstract String answer(String request);

    /** Opens the port and answers requests in a background thread until stop(). */
    public synchronized void start() {
        if (port != null) {
            return;
        }
        SerialPort sp = SerialPort.getCommPort(portName);
        sp.setComPortParameters(9600, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
        sp.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 200, 0);
        if (!sp.openPort()) {
            throw new IllegalStateException("Cannot open port " + portName);
        }
        port = sp;
        thread = new Thread(this::run, getClass().getSimpleName() + " " + portName);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        SerialPort sp = port;
        port = null;
        if (sp != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            sp.closePort();
        }
    }

    private void run() {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        byte[] b = new byte[1];
        SerialPort sp;
        while ((sp = port) != null) {
            int n = sp.readBytes(b, 1);
            if (n < 0) {
                if (port != null && sp.isOpen()) {
                    System.err.println(getClass().getSimpleName() + ": read from " + portName + " failed");
                }
                return;
            }
            if (n == 0 || b[0] == '\r') {
                continue;
            }
            if (b[0] != '\n') {
                line.write(b[0]);
                continue;
            }
            String request = line.toString(StandardCharsets.ISO_8859_1).trim();
            line.reset();
            if (request.isEmpty()) {
                continue;
            }
            String reply;
            try {
                reply = answer(request);
            } catch (RuntimeException e) {
                reply = "ERR " + e.getMessage();
            }
            System.out.println(getClass().getSimpleName() + ": " + request + " -> " + reply);
            byte[] data = (reply + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
            sp.writeBytes(data, data.length);
        }
    }
}

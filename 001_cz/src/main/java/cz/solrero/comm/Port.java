/*
 * Wraps one jSerialComm port for line-based request and reply exchanges. The port opens lazily:
 * writeLine and readLine first call open, which takes the handle from the identifier, applies the
 * current settings and opens it. close drops the handle, so the next call reopens the port. All
 * methods that touch the port are synchronized, so one request's write and read are not
 * interleaved with another thread's.
 */
package cz.solrero.comm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.fazecast.jSerialComm.SerialPort;

import cz.solrero.comm.exception.InitException;
import cz.solrero.comm.exception.PortInUseException;
import cz.solrero.comm.parameters.SerialParameters;

/** An open-able serial port: devices talk over it with one request line and one reply line. */
public class Port {

    private final PortIdentifier portIdentifier;
    private SerialParameters parameters = new SerialParameters();
    private SerialPort port;

    public Port(PortIdentifier portIdentifier) {
        this.portIdentifier = portIdentifier;
    }

    public PortIdentifier getPortIdentifier() {
        return portIdentifier;
    }

    public SerialParameters getParameters() {
        return parameters;
    }

    /** Applies line settings (also to an already open port). */
    public void setParameters(SerialParameters parameters) {
        // A null argument keeps the current settings, but still re-applies them when the port is
        // open.
        if (parameters != null) {
            this.parameters = parameters;
        }
        if (port != null) {
            apply();
        }
    }

    private void apply() {
        SerialParameters p = parameters;
        // Null or 1 gives one stop bit and 2 gives two. Any other value gives one and a half.
        int stop = p.getStopbits() == null || p.getStopbits() == 1 ? SerialPort.ONE_STOP_BIT
                : p.getStopbits() == 2 ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_POINT_FIVE_STOP_BITS;
        // Missing values default to 9600 baud, 8 data bits and parity 0. The parity number is
        // passed to jSerialComm unchanged.
        port.setComPortParameters(p.getBaudRate() == null ? 9600 : p.getBaudRate(),
                p.getDatabits() == null ? 8 : p.getDatabits(), stop, p.getParity() == null ? 0 : p.getParity());
    }

    public synchronized boolean isOpen() {
        return port != null && port.isOpen();
    }

    /** Opens the port; PortInUseException when another program holds it. */
    public synchronized void open() {
        if (isOpen()) {
            return;
        }
        SerialPort sp = portIdentifier.getSerialPort();
        port = sp;
        apply();
        // If opening fails, the handle is dropped so isOpen stays false and a later call tries
        // again.
        if (!sp.openPort()) {
            port = null;
            throw new PortInUseException("Port " + portIdentifier.getId() + " nelze otevřít (je používán nebo neexistuje).");
        }
    }

    public synchronized void close() {
        if (port != null) {
            port.closePort();
            port = null;
        }
    }

    /** Sends one line (CR LF ended). */
    public synchronized void writeLine(String line) {
        open();
        // ISO-8859-1 gives one byte per character. Characters outside that set are sent as '?'. A
        // partial write throws InitException.
        byte[] data = (line + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
        if (port.writeBytes(data, data.length) != data.length) {
            throw new InitException("Zápis na port " + portIdentifier.getId() + " selhal.");
        }
    }

    /** Reads one line (without its end); null when nothing whole came within the timeout. */
    public synchronized String readLine(int timeoutMs) {
        open();
        // The semi-blocking 100 ms read timeout makes each readBytes return soon when the line is
        // idle, so the loop can check its overall deadline.
        port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 100, 0);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        long konec = System.currentTimeMillis() + timeoutMs;
        byte[] b = new byte[1];
        while (System.currentTimeMillis() < konec) {
            int n = port.readBytes(b, 1);
            if (n < 0) {
                throw new InitException("Čtení z portu " + portIdentifier.getId() + " selhalo.");
            }
            if (n == 0) {
                continue;
            }
            // LF ends the line and CR bytes are skipped, so CRLF and bare LF endings both work.
            // Bytes after the LF stay unread for the next call.
            if (b[0] == '\n') {
                return buf.toString(StandardCharsets.ISO_8859_1).trim();
            }
            if (b[0] != '\r') {
                buf.write(b[0]);
            }
        }
        // A partial line received before the deadline is thrown away.
        return null;
    }

    /** Sends a request line and waits for the reply line. */
    public synchronized String request(String line, int timeoutMs) throws IOException {
        writeLine(line);
        String reply = readLine(timeoutMs);
        if (reply == null) {
            throw new IOException("Zařízení na portu " + portIdentifier.getId() + " neodpovídá.");
        }
        return reply;
    }

    @Override
    public String toString() {
        return portIdentifier.getId();
    }
}

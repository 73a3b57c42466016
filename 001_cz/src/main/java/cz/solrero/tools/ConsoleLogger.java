/*
 * Mirrors console output into a new log file and logs memory use every minute. startInstance reads
 * logFile.dir from SPConfigure, picks the first free file name, and swaps System.out and
 * System.err for print streams that write both to the old stream and to one shared file stream. It
 * then starts a daemon thread that prints memory use every minute. Everything printed afterwards,
 * including that memory line, reaches both the console and the file. The other two static helpers
 * print the system properties and order log entries.
 */
package cz.solrero.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;

/**
 * Copies everything written to System.out and System.err into a log file
 * logFile.dir/postmistrYYYYMMDD_HHMMSS_n.txt, and logs the used memory every minute from the
 * thread "consoleLogger.logMemoryThread". Its type is a window, as the log sender dialog
 * (ProtokolovaniSender) recognises a ConsoleLogger owner frame.
 */
public class ConsoleLogger extends JFrame {

    private static final long serialVersionUID = 1L;
    private static final String LOG_NAME = "postmistr";
    /**
     * Guarded by the class lock of startInstance, so only the first call sets up logging.
     */
    private static boolean started;

    private ConsoleLogger() {
        super("Protokol aplikace");
    }

    public static synchronized void startInstance() {
        if (started) {
            return;
        }
        // Set before the file is opened, so if opening fails, later calls do not try again.
        started = true;
        String dirName = SPConfigure.getConfig().get("logFile.dir", ".");
        // An empty configured directory falls back to the working directory.
        File dir = new File(dirName.isEmpty() ? "." : dirName);
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        int n = 1;
        File logFile;
        // The counter starts at 1 and is incremented after use: if stamp_1 exists, stamp_2 is
        // tried, and so on, until the name is free.
        do {
            logFile = new File(dir, LOG_NAME + stamp + "_" + n++ + ".txt");
        } while (logFile.exists());
        try {
            final OutputStream file = new FileOutputStream(logFile, true);
            // Each Tee wraps the stream current at this moment, so console output continues.
            // Autoflush makes each println reach the file at once.
            System.setOut(new PrintStream(new Tee(System.out, file), true));
            System.setErr(new PrintStream(new Tee(System.err, file), true));
        } catch (IOException e) {
            System.err.println("Nelze vytvorit log " + logFile + ": " + e);
            return;
        }
        Thread memory = new Thread("consoleLogger.logMemoryThread") {
            @Override
            public void run() {
                // Used memory is total minus free, and integer division by 1024*1024 truncates.
                // With 200 MB total and 50.5 MB free, it prints 149. Being a daemon, the thread
                // does not keep the JVM alive, and an interrupt during the sleep ends it.
                while (!isInterrupted()) {
                    Runtime rt = Runtime.getRuntime();
                    System.out.println("Pamet: pouzito " + (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024) + " MB z "
                            + rt.maxMemory() / (1024 * 1024) + " MB");
                    try {
                        Thread.sleep(60000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        memory.setDaemon(true);
        memory.start();
    }

    public static void printSystemProperties() {
        // Property keys are plain Objects, so they are ordered by their text form.
        Map<Object, Object> sorted = new TreeMap<Object, Object>((a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
        sorted.putAll(System.getProperties());
        System.out.println("Systemove promenne:");
        for (Map.Entry<Object, Object> e : sorted.entrySet()) {
            System.out.println("  " + e.getKey() + " = " + e.getValue());
        }
    }

    /**
     * Orders log entries (String[] of the parts of a log name: whole name, prefix, year, month,
     * day, hour, minute, second) from the newest to the oldest.
     */
    public static Comparator<? super Object> getFiledateComparator() {
        return new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // The arguments are swapped, so larger keys (newer logs) come first.
                return key(o2).compareTo(key(o1));
            }

            // The key joins the parts from index 2 on (year to second), followed by the whole name
            // as a tie-break. The parts must have fixed widths for text order to follow time
            // order. Within one second, _9 sorts before _10, because the names are compared as
            // text.
            private String key(Object o) {
                if (o instanceof String[]) {
                    String[] parts = (String[]) o;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 2; i < parts.length; i++) {
                        sb.append(parts[i]);
                    }
                    return sb.append(parts.length > 0 ? parts[0] : "").toString();
                }
                // Anything other than a String[] is ordered by its String.valueOf text.
                return String.valueOf(o);
            }
        };
    }

    /** Writes to the console and to the log file. */
    private static class Tee extends OutputStream {
        private final OutputStream console;
        private final OutputStream file;

        Tee(OutputStream console, OutputStream file) {
            this.console = console;
            this.file = file;
        }

        @Override
        public void write(int b) throws IOException {
            console.write(b);
            // Both Tee objects share one file stream, so locking on it keeps an out write and an
            // err write from mixing within one call. The console is written first, so if it
            // throws, the file misses that write.
            synchronized (file) {
                file.write(b);
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            console.write(b, off, len);
            synchronized (file) {
                file.write(b, off, len);
            }
        }

        @Override
        public void flush() throws IOException {
            console.flush();
            synchronized (file) {
                file.flush();
            }
        }
    }
}

package cz.solrero.debug;

import cz.solrero.application.DefaultApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Debug output switched by the debug level (0 = off), and a debug timer that prints the count of
 * SQL statements and the used memory every second while it runs.
 */
public class Debugger {

    /**
     * volatile, so a level set on one thread is seen by every thread that prints.
     */
    private static volatile int debugLevel = 0;
    private static Timer debugTimer;

    public static int getDebugLevel() {
        return debugLevel;
    }

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static boolean isDebug() {
        return debugLevel > 0;
    }

    public static void print(String text) {
        if (isDebug()) {
            System.out.println(text);
        }
    }

    /**
     * Synchronized, so all callers share one timer. It is only created here; callers start and
     * stop it.
     */
    public static synchronized Timer getDebugTimer() {
        if (debugTimer == null) {
            debugTimer = new Timer(1000, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Runtime rt = Runtime.getRuntime();
                    // Used heap is total minus free memory, in whole megabytes (rounded down).
                    System.out.println("Debug timer: SQL prikazu " + DefaultApp.debugSQLCount + ", pamet "
                            + (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024) + " MB");
                }
            });
        }
        return debugTimer;
    }
}

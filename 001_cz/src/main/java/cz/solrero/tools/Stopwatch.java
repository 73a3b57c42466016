/*
 * Times named intervals: start stores System.nanoTime() under a name in a shared map, and stop
 * removes that entry and prints the elapsed time.
 */
package cz.solrero.tools;

import java.util.HashMap;
import java.util.Map;

/** Named time measurements printed to the log. */
public class Stopwatch {

    private static final String DEFAULT = "stopwatch";
    private static final Map<String, Long> starts = new HashMap<String, Long>();

    public static void start() {
        start(DEFAULT);
    }

    public static synchronized void start(String name) {
        starts.put(name, System.nanoTime());
    }

    public static void stop() {
        stop(DEFAULT);
    }

    public static synchronized void stop(String name) {
        Long start = starts.remove(name);
        if (start != null) {
            // Integer division truncates, so 1,999,999 ns prints as 1 ms; a stop with no pending
            // start prints nothing.
            System.out.println("Stopwatch " + name + ": " + (System.nanoTime() - start) / 1000000 + " ms");
        }
    }
}

package cz.solrero.postmistr.stahovaniAktualit;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Hardware information of a Windows workstation, read with the system's wmic tool.
 */
public class Hardware4Win {

	/**
	 * The processor id reported by "wmic cpu get ProcessorId", or null when it cannot be read
	 * (other systems, missing tool).
	 */
	public static String getCPUSerialNumber() {
		// The "" default keeps a missing os.name from throwing; every system other than Windows
		// gets null without starting a process.
		if (!System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
			return null;
		}
		try {
			// The error stream is merged into stdout so that one reader drains all output and the
			// process cannot block on a full pipe.
			Process process = new ProcessBuilder("wmic", "cpu", "get", "ProcessorId").redirectErrorStream(true).start();
			String result = null;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					// Only the first non-empty line after the header is kept; further lines, such
					// as a second processor, are ignored.
					if (!line.isEmpty() && !line.equalsIgnoreCase("ProcessorId") && result == null) {
						result = line;
					}
				}
			}
			// Called only after the output is fully read, so waiting cannot deadlock on unread
			// output.
			process.waitFor();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

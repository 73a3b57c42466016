package cz.solrero.postmistr;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import cz.solrero.tools.SPConfigure;

/**
 * Gives each test JVM its own copy of the workstation configuration (postmistr.properties, as
 * scripts/firebird.sh wrote it), so that settings a test class saves stay with it, and ends a test JVM
 * whose test waits longer than 240 s. Registered with Surefire as a run listener: it runs before any
 * test class touches the configuration.
 */
public class TestConfig extends RunListener {

	/**
	 * Both the run listener and TestDatabase.prepare call isolate; only the first call copies.
	 */
	private static boolean isolated;
	/**
	 * Channels stay open until the JVM ends, because closing one releases its lock.
	 */
	private static final List<FileChannel> LOCKS = new ArrayList<FileChannel>();

	/**
	 * 0 between tests; volatile because the watchdog thread reads it.
	 */
	private volatile long testStarted;

	@Override
	public void testRunStarted(Description description) {
		isolate();
		Thread watchdog = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					return;
				}
				// Checked every 5 s, so a stuck test ends between 240 and 245 s after it started.
				if (testStarted > 0 && System.currentTimeMillis() - testStarted > 240000) {
					// a test left waiting (e.g. on a modal dialog) must not hold the build
					System.err.println("Test bezi dele nez 240 s, JVM se ukoncuje.");
					// halt ends the JVM without running shutdown hooks, so nothing the stuck test
					// holds can delay it.
					Runtime.getRuntime().halt(3);
				}
			}
		}, "test watchdog");
		// A daemon, so it does not keep a finished JVM alive.
		watchdog.setDaemon(true);
		watchdog.start();
	}

	@Override
	public void testStarted(Description description) {
		testStarted = System.currentTimeMillis();
	}

	@Override
	public void testFinished(Description description) {
		testStarted = 0;
	}

	public static synchronized void isolate() {
		if (isolated) {
			return;
		}
		try {
			// Named by process id, so parallel test JVMs never share a copy.
			File config = new File("target/test-config/T" + ProcessHandle.current().pid() + ".properties").getAbsoluteFile();
			config.getParentFile().mkdirs();
			Files.copy(new File("postmistr.properties").toPath(), config.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// From here on the program reads and saves its configuration in this copy.
			SPConfigure.configFileLocation = config.getPath();
			isolated = true;
		} catch (Exception e) {
			throw new IllegalStateException("Konfigurace testu: " + e, e);
		}
	}

	/**
	 * Waits until no other test JVM holds the file of the working directory that the program reads by
	 * its fixed name (e.g. emailConfig.properties), and holds it until this JVM ends.
	 */
	public static synchronized void lock(String file) {
		try {
			File lock = new File("target/test-config/" + file + ".lock");
			lock.getParentFile().mkdirs();
			// A separate lock file serves as the lock; the named file itself is never locked.
			FileChannel channel = FileChannel.open(lock.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
			// Blocks until no other JVM holds it; within one JVM a second lock on the same file
			// throws OverlappingFileLockException.
			channel.lock();
			LOCKS.add(channel);
		} catch (Exception e) {
			throw new IllegalStateException("Zamek " + file + ": " + e, e);
		}
	}

	/** lock(file), and the file is put back as it is now when this JVM ends (for a test whose job saves settings in it). */
	public static synchronized void keep(String file) {
		lock(file);
		try {
			// Read after the lock is held, so the saved bytes are not another JVM's edits in
			// progress.
			byte[] saved = Files.readAllBytes(new File(file).toPath());
			// The hook writes back the contents as they were when keep was called.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					Files.write(new File(file).toPath(), saved);
				} catch (Exception e) {
					System.err.println(file + " nebyl obnoven: " + e);
				}
			}));
		} catch (Exception e) {
			throw new IllegalStateException(file + ": " + e, e);
		}
	}
}

package cz.solrero.postmistr;

import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;


/** Drives the windows a job opens: runs the job on its own thread and waits for its (modal) windows. */
public final class TestWindows {

	private TestWindows() {
	}

	/** Runs the job on a new thread; the result is there once its modal windows are closed. */
	public static <T> CompletableFuture<T> start(Callable<T> job) {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Thread t = new Thread(() -> {
			try {
				result.complete(job.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		t.setDaemon(true);
		t.start();
		return result;
	}

	public static <T> T result(CompletableFuture<T> job) throws Exception {
		return job.get(60, TimeUnit.SECONDS);
	}

	/** The first showing window of the type (waits up to 20 s). */
	public static <T extends Window> T await(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}
}

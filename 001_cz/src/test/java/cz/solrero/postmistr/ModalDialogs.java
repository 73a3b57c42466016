package cz.solrero.postmistr;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import cz.solrero.dts.target.FileTarget;
import cz.solrero.dts.ui.DTSWizard;

/**
 * Answers the modal dialogs a job opens (tests run under a display), one queued answer per dialog: a
 * caption presses that button; a Consumer&lt;JDialog&gt; fills the dialog in, then its default button
 * is pressed unless it closed the dialog; with no answer queued the default (else first) button is pressed. Keeps the texts shown.
 * Runs a job on its own thread and waits for the (modal) windows it opens.
 */
public final class ModalDialogs {

	/**
	 * Shared by every test in the JVM; answer() clears it, add() appends to it.
	 */
	private static final Deque<Object> answers = new ArrayDeque<Object>();
	private static final List<String> shown = new ArrayList<String>();
	/**
	 * The listener and the watcher are installed once per JVM; later calls only queue answers.
	 */
	private static boolean installed;

	private ModalDialogs() {
	}

	/** Starts answering with the given answers (captions or Consumer&lt;JDialog&gt;), in order. */
	public static synchronized void answer(Object... captions) {
		answers.clear();
		shown.clear();
		add(captions);
	}

	/** Queues more answers after those not used yet. */
	public static synchronized void add(Object... captions) {
		for (Object c : captions) {
			answers.add(c);
		}
		if (!installed) {
			installed = true;
			// Receives every window event; only modal JDialogs are answered.
			Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
				if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog
						&& ((JDialog) e.getSource()).isModal()) {
					JDialog d = (JDialog) e.getSource();
					// answered a moment later, once the dialog's modal loop runs (a dialog closed before that keeps its show() waiting)
					javax.swing.Timer later = new javax.swing.Timer(300, t -> press(d));
					later.setRepeats(false);
					later.start();
				}
			}, AWTEvent.WINDOW_EVENT_MASK);
			// a dialog whose opening event was missed is found by looking at the windows
			Thread watch = new Thread(() -> {
				// Polls every 500 ms until interrupted.
				while (true) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
					SwingUtilities.invokeLater(() -> {
						JDialog top = null; // the newest showing modal dialog is the one waiting for an answer
						for (java.awt.Window w : java.awt.Window.getWindows()) {
							if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing()) {
								top = (JDialog) w;
							}
						}
						if (top != null) {
							press(top);
						}
					});
				}
			});
			// Daemon thread, so the endless loop does not keep the JVM alive.
			watch.setDaemon(true);
			watch.start();
		}
	}

	/** When each dialog was answered; one still showing 2 s later (its answer came too early) gets its default button again. */
	private static final java.util.Map<JDialog, Long> pressed = new java.util.WeakHashMap<JDialog, Long>();
	/** The dialogs whose Consumer answer still runs (e.g. in a modal window it opened): not pressed again meanwhile. */
	private static final java.util.Set<JDialog> answering = new java.util.HashSet<JDialog>();

	/** The texts (labels) of the dialogs answered since the last answer(...) call, one entry per dialog. */
	public static synchronized List<String> shown() {
		return new ArrayList<String>(shown);
	}

	@SuppressWarnings("unchecked")
	private static void press(JDialog d) {
		if (!d.isShowing() || !settled()) { // closed meanwhile (by the job or the test itself), or a job still runs (the watcher presses it later)
			return;
		}
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		StringBuilder text = new StringBuilder();
		collect(d.getContentPane(), buttons, text);
		Object answer = null;
		synchronized (ModalDialogs.class) {
			Long at = pressed.get(d);
			// A dialog pressed less than 2 s ago, or whose Consumer still runs, is left alone.
			// Past that, it is pressed again without taking a new answer.
			if (at != null && (System.currentTimeMillis() - at < 2000 || answering.contains(d))) {
				return;
			}
			// Only on a dialog's first press: a queued caption naming a disabled button stays
			// queued, and the next try presses it.
			if (at == null && answers.peek() instanceof String) {
				for (AbstractButton b : buttons) {
					if (answers.peek().equals(b.getText()) && !b.isEnabled()) {
						return; // e.g. "Dokončit" of a job still running: pressed once it is enabled
					}
				}
			}
			// Recorded before the answer runs, so the timer and the watcher do not both answer the
			// same dialog.
			pressed.put(d, System.currentTimeMillis());
			// shown and answers advance only on a dialog's first press; repeat presses use the
			// default button.
			if (at == null) {
				shown.add(text.toString());
				answer = answers.poll();
			}
		}
		// Runs outside the lock because the Consumer may open modal windows of its own, which are
		// answered meanwhile.
		if (answer instanceof Consumer) {
			synchronized (ModalDialogs.class) {
				answering.add(d);
			}
			try {
				((Consumer<JDialog>) answer).accept(d);
			} finally {
				synchronized (ModalDialogs.class) {
					answering.remove(d);
				}
			}
			// The Consumer closed the dialog, so there is nothing left to press.
			if (!d.isDisplayable()) {
				return;
			}
			answer = null;
		}
		// With no answer, the default button wins over the first button.
		if (answer == null && d.getRootPane().getDefaultButton() != null) {
			d.getRootPane().getDefaultButton().doClick();
			return;
		}
		// With no answer, the first button in layout order is pressed; with a caption, the button
		// showing that text.
		for (AbstractButton b : buttons) {
			if (answer == null || answer.equals(b.getText())) {
				b.doClick();
				return;
			}
		}
		// No button matched, so the dialog is disposed so that its show() returns.
		d.dispose();
	}

	/** The components of the given type inside c, in layout order (for fields a form keeps private). */
	public static <T extends Component> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	private static void collect(Container c, List<AbstractButton> buttons, StringBuilder text) {
		for (Component child : c.getComponents()) {
			// Check boxes and radio buttons are left out, so the first-button fallback never
			// toggles one.
			if (child instanceof AbstractButton && !(child instanceof javax.swing.JToggleButton)) {
				buttons.add((AbstractButton) child);
			} else if (child instanceof JLabel && ((JLabel) child).getText() != null) {
				text.append(((JLabel) child).getText()).append('\n');
			}
			if (child instanceof Container) {
				collect((Container) child, buttons, text);
			}
		}
	}

	/** Hands the next dialog to the answer (of the type; it closes the dialog or its default button is pressed). */
	public static <T extends Dialog> void add(Class<T> type, Consumer<T> answer) {
		// Throws ClassCastException when the next modal dialog is not of the type.
		add((Consumer<JDialog>) d -> answer.accept(type.cast(d)));
	}

	/** Types the text into the next dialog's text field and presses the button. */
	public static void type(String text, String caption) {
		// Throws NullPointerException when the dialog has no editable field or no button with that
		// caption.
		add((Consumer<JDialog>) d -> {
			field(d).setText(text);
			button(d, caption).doClick();
		});
	}

	/** The answer to an open or save dialog: the file chosen. */
	public static Consumer<JDialog> choose(File file) {
		return d -> {
			// Throws when the dialog holds no JFileChooser.
			JFileChooser chooser = find(d, JFileChooser.class).get(0);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		};
	}

	/** The answer to the DTS wizard of an export: the file typed in as its target, then "Dokončit". */
	public static Consumer<JDialog> exportTo(File file) {
		return d -> {
			// The dialog's content pane must be a DTSWizard.
			DTSWizard wizard = (DTSWizard) d.getContentPane();
			wizard.getDtsSettings().getTargetSettings().put(FileTarget.KEY_FILE, file);
			// Makes Finish the default button, which press() clicks once this Consumer returns.
			d.getRootPane().setDefaultButton(wizard.getButton(DTSWizard.FINISH));
		};
	}

	/**
	 * The first button with that caption in layout order, or null.
	 */
	public static AbstractButton button(Container c, String caption) {
		for (AbstractButton b : find(c, AbstractButton.class)) {
			if (caption.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	/**
	 * The first enabled and editable text component, or null.
	 */
	static JTextComponent field(Container c) {
		for (JTextComponent f : find(c, JTextComponent.class)) {
			if (f.isEnabled() && f.isEditable()) {
				return f;
			}
		}
		return null;
	}

	/** The threads of the jobs started. */
	private static final List<Thread> jobs = new java.util.concurrent.CopyOnWriteArrayList<Thread>();

	/**
	 * True when no job thread runs: each waits (in its modal dialog's loop, for Swing's thread or an answer). A dialog shown
	 * off Swing's thread runs its modal loop on Swing's thread only then; pressed before, a button that opens another modal
	 * dialog would have that loop run inside the new one's, and the new one's show() would not return when it closes.
	 */
	private static boolean settled() {
		// CopyOnWriteArrayList allows removing finished jobs while iterating.
		for (Thread t : jobs) {
			Thread.State s = t.getState();
			if (s == Thread.State.TERMINATED) {
				jobs.remove(t);
			} else if (s != Thread.State.WAITING && s != Thread.State.TIMED_WAITING) {
				return false;
			}
		}
		return true;
	}

	/** Runs the job on a new thread; the result is there once its modal windows are closed. */
	public static <T> CompletableFuture<T> start(Callable<T> job) {
		CompletableFuture<T> result = new CompletableFuture<T>();
		// Every Throwable, AssertionError included, reaches the future rather than dying with the
		// thread.
		Thread t = new Thread(() -> {
			try {
				result.complete(job.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		// Daemon thread, so a job stuck in an unanswered dialog does not keep the JVM alive.
		t.setDaemon(true);
		jobs.add(t);
		t.start();
		return result;
	}

	public static <T> T result(CompletableFuture<T> job) throws Exception {
		// Throws TimeoutException after 120 s; a failure of the job comes wrapped in
		// ExecutionException.
		return job.get(120, TimeUnit.SECONDS);
	}

	/** The first showing window of the type, once the jobs wait (up to 60 s). */
	public static <T extends Window> T await(Class<T> type) throws InterruptedException {
		// 1200 tries × 50 ms = 60 s.
		for (int i = 0; i < 1200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					// Waits at most 200 × 50 ms = 10 s for the jobs to settle, then returns the
					// window anyway.
					for (int j = 0; j < 200 && !settled(); j++) {
						Thread.sleep(50);
					}
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}
}

package cz.solrero.postmistr.ui;

import cz.solrero.postmistr.PostmistrIcon;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Wrapper okolo PostmistrProgressMonitoru, ktery implementuje threadove proaufy tak, 
 * aby je bylo mozne pouzivat v pozadavku na threadove listenery.
 */
public abstract class PostmistrListenerProgressMonitor {
	private final PostmistrProgressMonitor ppm = new PostmistrProgressMonitor();
	
	private static final String MESSAGE_LINE_SEPARATOR = "\n   ";


	public void progressStarted(final String title, final String desc1, final String desc2, final String message) {
		// monitor dialogu musi byt vzdy zajisten pres EDT
		SwingUtilities.invokeLater(new Thread() { public void run() {
				ppm.clear();
				ppm.setIcon(PostmistrIcon.GEAR);
				ppm.setTitle(title);
				ppm.setHeaderText(desc1);
				ppm.setDescText(desc2);
				ppm.setVisibleAbortButton(false);
				ppm.logPrubehBold(message);
				ppm.setVisible(true);
			
		}});
	}
	
	public void setProgressRange(final Integer count) {
		// monitor dialogu musi byt vzdy zajisten pres EDT
		SwingUtilities.invokeLater(new Thread() { public void run() {
				ppm.setProgressMaximum(count);
				ppm.setProgressValue(0);
		}});
	}

	/**
	 * Appends each warning on its own indented line, logs the text as an error or as progress, and
	 * moves the bar forward by one.
	 */
	public void progressIncremented(final Object object, final String message, final List<String> warningMessages, final boolean error) {
		// monitor dialogu musi byt vzdy zajisten pres EDT
		SwingUtilities.invokeLater(new Thread() { public void run() {
				String output = message + getObjectTextIdent(object);
				if (warningMessages != null && !warningMessages.isEmpty()) {
					for (int i=0; i < warningMessages.size(); i++) {
						output += MESSAGE_LINE_SEPARATOR + warningMessages.get(i);
					}
				}
				if (error)
					ppm.logError(output);
				else
					ppm.logPrubeh(output);
				// Increments from the bar's current value, so it relies on setProgressRange having
				// reset the bar to 0 first.
				ppm.setProgressValue(ppm.getProgressBar().getValue() + 1);
			
		}});
	}

	protected abstract String getObjectTextIdent(final Object object);
	
	/**
	 * The unsuccessful count is countOfAll minus countOfSuccessful; for example 10 and 7 give 3.
	 * Each line is logged only when its message and the counts it needs are non-null.
	 */
	public void progressFinished(final String message, final String messageOfAll, final Integer countOfAll,	final String messageOfSuccessful, final Integer countOfSuccessful, final String messageOfUnsuccessful) {
		// monitor dialogu musi byt vzdy zajisten pres EDT
		SwingUtilities.invokeLater(new Thread() { public void run() {
				if (message != null)
					ppm.logPrubehBold(message);
				if (messageOfSuccessful != null && countOfSuccessful != null)
					ppm.logPrubeh(messageOfSuccessful + countOfSuccessful);
				if (messageOfUnsuccessful != null && countOfAll != null && countOfSuccessful != null)
					ppm.logPrubeh(messageOfUnsuccessful + (countOfAll.intValue() - countOfSuccessful.intValue()));
				if (messageOfAll != null && countOfAll != null)
					ppm.logPrubeh(messageOfAll + countOfAll);
				ppm.finished();
			
		}});
	}

	public void messagePublished(final String message) {
		// monitor dialogu musi byt vzdy zajisten pres EDT
		SwingUtilities.invokeLater(new Thread() { public void run() {
			ppm.logPrubeh(message);
		}});
	}

	public void messagePublishedBold(final String message) {
		// monitor dialogu musi byt vzdy zajisten pres EDT
		SwingUtilities.invokeLater(new Thread() { public void run() {
			ppm.logPrubehBold(message);
		}});
	}

	public void errorPublished(final String errorMessage) {
		// monitor dialogu musi byt vzdy zajisten pres EDT
		SwingUtilities.invokeLater(new Thread() { public void run() {
			ppm.logError(errorMessage);
		}});
	}
	
	/**
	 * Reads ppm directly on the calling thread, without going through the EDT.
	 */
	public boolean isAbort() {
		return ppm.isAbort();
	}
}

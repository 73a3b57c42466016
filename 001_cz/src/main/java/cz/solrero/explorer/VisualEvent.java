package cz.solrero.explorer;

/**
 * An event between visuals of one explorer (selection moved, element changed, content info). Events
 * caused by another event keep it as their "in reply to" event, so a chain can be followed back.
 */
public interface VisualEvent {

	/**
	 * Null at the start of a chain.
	 */
	VisualEvent getInReplyTo();

	/** The visual that raised the event (may be null). */
	ExplorerVisual getSourceVisual();
}

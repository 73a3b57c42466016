/*
 * Immutable record of a changed selection span, with the visual as its EventObject source.
 */
package cz.solrero.explorer;

import java.util.EventObject;

/** The selection of a visual changed (rows firstIndex..lastIndex, -1 when unknown). */
public class VisualSelectionEvent extends EventObject implements VisualEvent {

	private static final long serialVersionUID = 1L;

	private final int firstIndex;
	private final int lastIndex;
	private final boolean adjusting;
	private final VisualEvent inReplyTo;

	/**
	 * EventObject throws IllegalArgumentException on a null source, so a visual must be given; the
	 * indexes are stored as passed, unchecked.
	 */
	public VisualSelectionEvent(ExplorerVisual source, int firstIndex, int lastIndex, boolean adjusting, VisualEvent inReplyTo) {
		super(source);
		this.firstIndex = firstIndex;
		this.lastIndex = lastIndex;
		this.adjusting = adjusting;
		this.inReplyTo = inReplyTo;
	}

	/**
	 * Only an ExplorerVisual can be given as source to the constructor, so this cast holds for
	 * events it creates.
	 */
	public ExplorerVisual getSourceVisual() {
		return (ExplorerVisual) getSource();
	}

	public VisualEvent getInReplyTo() {
		return inReplyTo;
	}

	public int getFirstIndex() {
		return firstIndex;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	public boolean isAdjusting() {
		return adjusting;
	}
}

/*
 * Carries a visual's switch from one element to another. The one-argument constructor sets only
 * the old element, so the source visual, the new element and the answered event stay null; the
 * four-argument constructor chains to it, then fills them in.
 */
package cz.solrero.explorer;

/** A visual was switched to another element; carries the element shown before. */
public class VisualChangedEvent implements VisualEvent {

	private final Element oldElement;
	private Element newElement;
	private ExplorerVisual sourceVisual;
	private VisualEvent inReplyTo;

	public VisualChangedEvent(Element oldElement) {
		this.oldElement = oldElement;
	}

	public VisualChangedEvent(ExplorerVisual sourceVisual, Element oldElement, Element newElement, VisualEvent inReplyTo) {
		this(oldElement);
		this.sourceVisual = sourceVisual;
		this.newElement = newElement;
		this.inReplyTo = inReplyTo;
	}

	public Element getOldElement() {
		return oldElement;
	}

	public Element getNewElement() {
		return newElement;
	}

	public ExplorerVisual getSourceVisual() {
		return sourceVisual;
	}

	public VisualEvent getInReplyTo() {
		return inReplyTo;
	}
}

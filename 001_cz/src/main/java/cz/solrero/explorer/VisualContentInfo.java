package cz.solrero.explorer;

/** Information about what a visual shows (number of elements and a text for the status bar). */
public class VisualContentInfo implements VisualEvent {

	private final ExplorerVisual sourceVisual;
	private final int size;
	private final String text;

	public VisualContentInfo(ExplorerVisual sourceVisual, int size, String text) {
		this.sourceVisual = sourceVisual;
		this.size = size;
		this.text = text;
	}

	public ExplorerVisual getSourceVisual() {
		return sourceVisual;
	}

	public VisualEvent getInReplyTo() {
		// This event never answers another one, so a chain always ends here.
		return null;
	}

	public int getSize() {
		return size;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		// Falls back to the element count, so a status bar shows at least a number.
		return text != null ? text : String.valueOf(size);
	}
}

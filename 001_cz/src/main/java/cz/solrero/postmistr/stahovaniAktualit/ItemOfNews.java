package cz.solrero.postmistr.stahovaniAktualit;

/**
 * One news message, filled from the aktuality/aktualita/text element during parsing.
 */
public class ItemOfNews {

	/**
	 * Null until the parser sets it.
	 */
	private String text;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

}

package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.ui.SPIcon;

/**
 * A titled group of elements (modules or actions) in the left panel of the main window, shown by
 * PostmistrMainActionGroupViewMode.
 */
public class PostmistrMainActionGroupElement extends DefaultElement {

	private String caption;
	private SPIcon titleIcon;

	public PostmistrMainActionGroupElement() {
		// Every group element gets its own view mode instance.
		setPreferredViewMode(new PostmistrMainActionGroupViewMode());
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		// The caption also becomes the element name; setting only the name leaves the caption
		// unchanged.
		this.caption = caption;
		setName(caption);
	}

	public SPIcon getTitleIcon() {
		return titleIcon;
	}

	public void setTitleIcon(SPIcon titleIcon) {
		this.titleIcon = titleIcon;
	}
}

package cz.solrero.explorer;

/** A window that browses elements and can tell the element the user chose. */
public interface ElementBrowser {

	Element getSelectedElement();
}

/*
 * Chooser button for print forms that adds the element's count to its label. setupVisual appends "
 * (n)" to whatever label text the superclass set, while visualizeFocus rebuilds the label from the
 * element name and adds the count only when it is above zero. Both cast a PrintFormElement to
 * BaseFilterElementFromXML to read the count.
 */
package cz.solrero.postmistr.tisk;

import cz.solrero.explorer.Element;
import cz.solrero.postmistr.BaseFilterElementFromXML;
import cz.solrero.postmistr.TiskDialogChooserButton;

/**
 * Tlačítko pro výběr tiskového formuláře, u formuláře zobrazuje počet položek.
 */
class TiskDialogFormChooserButton extends TiskDialogChooserButton {

    public TiskDialogFormChooserButton() {
        super(false);
    }

    @Override
    protected void setupVisual(Element element) {
        super.setupVisual(element);
        if (element instanceof PrintFormElement) {
            String text = super.getTextLabel().getText();
            text += " (" +((BaseFilterElementFromXML) element).getCount() + ")";
            super.getTextLabel().setText(text);
        }
    }

    @Override
    public void visualizeFocus(boolean visualize) {
        super.visualizeFocus(visualize);
        Element element = super.getElement();
        if (element instanceof PrintFormElement) {
            // With a count of 0 the label is just the name, for example "A" rather than "A (0)".
            String text = (((BaseFilterElementFromXML) element).getCount() > 0) ?
                element.getName() + " (" +((BaseFilterElementFromXML) element).getCount() + ")" :
                element.getName();
            super.getTextLabel().setText(text);
        }
    }
}

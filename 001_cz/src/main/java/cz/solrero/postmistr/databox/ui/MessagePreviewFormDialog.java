/*
 * Modal dialog that previews a message in two tabs, general information and additional
 * information. It is owned by the main frame and offers only a cancel action. The tabbed form
 * delegates setup to its parent class before checking the element type.
 */
package cz.solrero.postmistr.databox.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.databox.IncomingMessageElement;
import cz.solrero.postmistr.databox.OutgoingMessageElement;

public class MessagePreviewFormDialog extends ElementFormDialog {

    /**
     * Used by setSize in the constructor to give the dialog a fixed 400 by 420 size.
     */
    public static final int WIDTH = 400;
    public static final int HEIGHT = 420;

    private TabbedFormExplorerVisual tabs;

    public MessagePreviewFormDialog() {
        super(PostmistrFrame.getInstance(), "messagePreviewFormDialog", "properties");
        setModal(true);

        tabs = new TabbedFormExplorerVisual(new FormExplorerVisual[]{
            new GeneralInfoMessagePreviewForm(),
            new AdditionalInfoMessagePreviewForm()
        }) {
            public void setup(Element element) {
                super.setup(element);
                if (getElement() instanceof IncomingMessageElement || getElement() instanceof OutgoingMessageElement) {
                }
            }
        };

        setActions(getCancelOnlyActions());
        setSize(WIDTH, HEIGHT);
        setForm(tabs);
    }
}

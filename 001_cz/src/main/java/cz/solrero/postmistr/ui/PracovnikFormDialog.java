/*
 * Modal dialog owned by the main frame that hosts a PracovnikForm with save and cancel actions,
 * sized 320 by 400 so the form's absolutely placed fields fit.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.PostmistrFrame;

/**
 * Dialog s formulářem pracovnika.
 *
 */
public class PracovnikFormDialog extends ElementFormDialog {

    public static Object WINDOW_NAME = "pracovnikFormDialog";
    public static Object WINDOW_CLASS = "properties";

    public PracovnikFormDialog() {
        super(PostmistrFrame.getInstance(), WINDOW_NAME, WINDOW_CLASS);
        setModal(true);
        setActions(getSaveCancelActions());
        setSize(320, 400);
        setForm(new PracovnikForm());
    }


}

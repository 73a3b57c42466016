package cz.solrero.ui;

import java.awt.Component;

/**
 * Shorthand dialogs: exception reports and confirmations (see SPDialog.confirmStr for the codes).
 */
public class Dlg {

    public Dlg() {
    }

    public static void exception(Exception e) {
        CustomDialog.exception(e);
    }

    /**
     * Returns the SPDialog code of the pressed button, or 0 when the dialog was closed.
     */
    public static int confirmStr(Component parent, String message, String title, String buttons, int messageType) {
        return SPDialog.confirmStr(parent, message, title, buttons, messageType);
    }
}

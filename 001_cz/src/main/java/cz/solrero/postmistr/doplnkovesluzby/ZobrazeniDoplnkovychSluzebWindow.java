/*
 * A modal dialog that builds ZobrazeniDoplnkovychSluzebForm for one predplneni element and shows
 * it with save and cancel actions.
 */
package cz.solrero.postmistr.doplnkovesluzby;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Dimension;
import java.awt.Frame;

/**
 * Dialog for setting Postmistr online Doplnkove sluzby predplneni.
 *
 */
public class ZobrazeniDoplnkovychSluzebWindow extends ElementFormDialog {
    /** Creates new Window */
    public ZobrazeniDoplnkovychSluzebWindow(final Frame parent,
        final PredplneniDoplnkovychSluzebElement predplneni) {
        super(parent, ZobrazeniDoplnkovychSluzebWindow.class.getSimpleName(), "properties");
        // A null element is rejected with a localized message before any form is built.
        if (predplneni == null) {
            throw new IllegalArgumentException(getMessage("error.nullElement"));
        }
        predplneniElement = predplneni;
        setModal(true);
        final ZobrazeniDoplnkovychSluzebForm zobrazeniForm = new ZobrazeniDoplnkovychSluzebForm();
        // The form is filled with the element before it is attached to the dialog.
        zobrazeniForm.setup(predplneniElement);
        // The dialog opens at 440 by 435 pixels and can shrink only to a width of 300.
        setMinimumSize(new Dimension(WINDOW_MIN_WIDTH, WINDOW_HEIGHT));
        setSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
        setForm(zobrazeniForm);
        setActions(getSaveCancelActions());
    }

    private static String getMessage(final String code) {
        return PostmistrI18nMessage.getInstance().getMessage("ZobrazeniDoplnkovychSluzebWindow." + code);
    }

    private static final long serialVersionUID = 1L;
    private static final int WINDOW_MIN_WIDTH = 300;
    private static final int WINDOW_WIDTH = 440;

    private static final int WINDOW_HEIGHT = 435;
    private PredplneniDoplnkovychSluzebElement predplneniElement;
}

/*
 * Shows ChoosableJListForm in a fixed-size modal dialog owned by the PostmistrFrame singleton,
 * with save and cancel actions; the caller reads the choice afterwards through getSelectedValue.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.PostmistrFrame;

import java.awt.Frame;
import java.util.List;

public class ChoosableJListDialog extends ElementFormDialog {

    public static final int WIDTH = 245;
    public static final int HEIGHT = 243;
    private ChoosableJListForm form;

    public ChoosableJListDialog(Frame parent, String title, List<String> list, String message) {
        super(PostmistrFrame.getInstance(), "ChoosableJListDialog.name", "properties");

        setResizable(false);
        setTitle(title);
        setSize(WIDTH, HEIGHT);
        super.setModal(true);
        setActions(getSaveCancelActions());

        form = new ChoosableJListForm(list, message);
        form.setup(new DefaultElement());
        setForm(form);

        setElement(new DefaultElement());
    }

    /**
     * Returns what the form recorded when its apply ran, which is null until an apply has seen a
     * selection.
     */
    public String getSelectedValue()
    {
        return this.form.getSelectedValue();
    }
}

package cz.solrero.postmistr.ui;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Seznam prvku formatu nad DefaultListModel; polozky se zobrazuji svym toString.
 */
public class DList extends JList {

    /**
     * The list displays the given model itself, so items added to the model later appear in the
     * list.
     */
    public DList(DefaultListModel model) {
        super(model);
    }
}

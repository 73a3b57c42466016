/*
 * Lays out a message label above a single-selection list of the given strings, placed in a scroll
 * pane at fixed pixel positions. The selection is copied into selectedValue only when apply runs,
 * and getSelectedValue returns that copy rather than the list's live selection.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

class ChoosableJListForm extends FormExplorerVisual {

    public static final int LABEL_MARGIN_TOP = 15;
    public static final int LABEL_MARGIN_LEFT = 15;
    public static final int LABEL_WIDTH = 150;
    public static final int LABEL_HEIGHT = 18;
    /**
     * TABLE_MARGIN_TOP = 43 leaves a 10 px gap under the label, which spans y 15 to 33.
     */
    public static final int TABLE_MARGIN_TOP = 43;
    public static final int TABLE_MARGIN_LEFT = 15;
    public static final int TABLE_WIDTH = 200;
    public static final int TABLE_HEIGHT = 100;

    private JList jList;
    private String selectedValue;

    public ChoosableJListForm(List<String> list, String message) {
        super();

        System.out.println("new ChoosableJListForm");
        this.init(list, message);
    }

    /**
     * With no layout manager the label and the scroll pane are placed by setBounds. The strings
     * are added in list order, and a null list throws NullPointerException.
     */
    private void init(List<String> list, String message){
        this.setLayout(null);

        JLabel label = new JLabel(message);
        label.setBounds(LABEL_MARGIN_LEFT, LABEL_MARGIN_TOP, LABEL_WIDTH, LABEL_HEIGHT);
        this.add(label);

        DefaultListModel model = new DefaultListModel();

        for (int i = 0; i < list.size(); i++) {
            model.addElement(list.get(i));
        }

        jList = new JList();
        jList.setModel(model);
        jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane jScrollPane = new JScrollPane(jList);
        jScrollPane.setBounds(TABLE_MARGIN_LEFT, TABLE_MARGIN_TOP, TABLE_WIDTH, TABLE_HEIGHT);
        this.add(jScrollPane);
    }

    @Override
    public void setup(Element element) {
        return;
    }

    @Override
    public boolean apply() throws Exception {
        super.apply();
        this.initSelectedValue();
        return true;
    }

    public String getSelectedValue() {
        return this.selectedValue;
    }

    /**
     * With nothing selected the previous value is kept, so selectedValue stays null until a
     * selection is seen.
     */
    public void initSelectedValue() {
        Object o = jList.getSelectedValue();
        if (o != null) {
            this.selectedValue = o.toString();
        }
    }
}

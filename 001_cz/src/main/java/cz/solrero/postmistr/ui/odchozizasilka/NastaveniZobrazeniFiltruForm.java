/*
 * Shows one checkbox per supported header filter and stores each checkbox's state as a boolean
 * configuration entry keyed by the filter id. initForm places a fixed heading label with absolute
 * coordinates. setup rebuilds the checkboxes from OdchoziZasilkyElement.getPodporovaneFiltry()
 * when it is given a NastaveniOdchoziElement. apply writes every checkbox back to the
 * configuration, shows a restart-needed message and then returns the superclass result. The
 * checkbox list is shared between setup and apply, so apply saves only what the last setup built.
 */
package cz.solrero.postmistr.ui.odchozizasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.NastaveniOdchoziElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.filterting.HeaderFilterDescriptor;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.SPConfigure;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class NastaveniZobrazeniFiltruForm extends FormExplorerVisual {

    /**
     * Holds the checkboxes currently on the form; each one's action command is the filter id that
     * apply uses as its configuration key.
     */
    private List<JCheckBox> checkBoxes = new ArrayList<JCheckBox>();

    public NastaveniZobrazeniFiltruForm(String name) {
        setName(name);
        initForm();
    }

    @Override
    public void setup(Element element) {
        // The checkboxes of an earlier setup are dropped first, so each filter has one checkbox.
        for (JCheckBox checkBox : checkBoxes) {
            remove(checkBox);
        }
        checkBoxes.clear();
        // For any other element the form keeps only the heading, and apply then has nothing to
        // save.
        if (element instanceof NastaveniOdchoziElement) {
            NastaveniOdchoziElement noe = (NastaveniOdchoziElement) element;
            HeaderFilterDescriptor[] filters = OdchoziZasilkyElement.getPodporovaneFiltry();
            int counter = 0;
            for (HeaderFilterDescriptor desc : filters) {
                JCheckBox checkBox = new JCheckBox(desc.getText());
                checkBox.setActionCommand(desc.getFilterId());
                // Row n sits at y = 33 + 23n. For example, the third filter (counter 2) goes to y
                // 79, and the first row starts just below the heading at y 5 with height 18.
                checkBox.setBounds(10, counter * 23 + 33, 350, 18);
                // A filter with no stored value counts as shown, because the default is true.
                checkBox.setSelected(SPConfigure.getConfig().getBoolean(desc.getFilterId(), true));

                add(checkBox);
                checkBoxes.add(checkBox);
                counter++;
            }
        }

    }

    private void initForm() {
        // With no layout manager, every component must be placed with setBounds.
        setLayout(null);

        JLabel nastaveniFiltruLabel = new JLabel(getMessage("nastaveniFiltruLabel"));
        nastaveniFiltruLabel.setBounds(10, 5, 350, 18);
        add(nastaveniFiltruLabel);

        if (PostmistrCustomizations.isEshopModuleEnabled()) {
        }
    }

    @Override
    public boolean apply() throws Exception {
        for (JCheckBox jCheckBox : checkBoxes) {
            SPConfigure.getConfig().setBoolean(jCheckBox.getActionCommand(), jCheckBox.isSelected());
        }
        PostmistrDialogFactory.show(PostmistrI18nMessage.getInstance().getMessage("NastaveniAplikaceForm.restartNeeded.text"));
        return super.apply();
    }

    private static String getMessage(String code) {
        // The key is prefixed with the class name, so "nastaveniFiltruLabel" is looked up as
        // "NastaveniZobrazeniFiltruForm.nastaveniFiltruLabel".
        return PostmistrI18nMessage.getInstance().getMessage("NastaveniZobrazeniFiltruForm." + code);
    }
}

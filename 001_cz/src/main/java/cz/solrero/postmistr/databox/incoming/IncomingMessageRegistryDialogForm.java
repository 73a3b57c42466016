/*
 * Registry tab of the incoming message dialog: a checkbox, a worker combo and a text field placed
 * at fixed pixel positions. The three fields are bound by key to the dialog element through
 * setupUtils and applyUtils. getInfoElement and setInfoElement separately convert them to and from
 * an IncomingMessageInfoElement for the info record that the owning dialog keeps.
 */
package cz.solrero.postmistr.databox.incoming;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.api.SimpleSelectFactory;
import cz.solrero.postmistr.databox.info.IncomingMessageInfoElement;
import cz.solrero.postmistr.databox.info.IncomingMessageInfoEntity;
import cz.solrero.postmistr.ui.AbstractKontaktElementForm;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.JLabel;

public class IncomingMessageRegistryDialogForm extends AbstractKontaktElementForm {

    private JLabel vyridilL;

    private EComboBox vyridilField;


    private JLabel iconLabel;


    private ECheckBox predanoKVyrizeni;

    /**
     * Fields passed to setupUtils and applyUtils; a field left out of this array is neither loaded
     * from nor written to the dialog element.
     */
    private EFormField[] elements;

    private JLabel skartacniZnakL;

    private ETextField skartacniZnakTF;

    public IncomingMessageRegistryDialogForm() {
        initialize();
        setName("Spisová pole");
    }

    private void initialize() {

        setSize(new Dimension(409, 425));
        // With a null layout, every component needs an explicit setBounds call, or it stays at
        // zero size and is not visible.
        setLayout(null);
        setPreferredSize(new Dimension(409, 318));


        // predano k vyrizeni

        predanoKVyrizeni = new ECheckBox("P000_PREDANO_K_VYRIZENI");
        add(predanoKVyrizeni);
        predanoKVyrizeni.setText("Předáno k vyřízení");
        predanoKVyrizeni.setBounds(86, 22, 231, 18);
        predanoKVyrizeni.setOpaque(false);

	    // ikonka

	    iconLabel = new JLabel(PostmistrIcon.SPISOVKOVA_POLE_BIG);
	    add(iconLabel);
        iconLabel.setBounds(10, 10, 64, 64);

        // vyridil
        vyridilL = new JLabel();
        add(vyridilL);
        vyridilL.setText("Vyřídil");
        vyridilL.setBounds(86, 47, 61, 21);


        vyridilField = new EComboBox("P000_VYRIDIL");
        // getInfoElement and setInfoElement expect the combo entries to be
        // SimpleSelect.DefaultSimpleSelectRecord objects whose value is an Integer id.
        vyridilField.setModel(SimpleSelectFactory.pracovniciFactory());


        add(vyridilField);
        vyridilField.setBounds(141, 47, 154, 21);


        skartacniZnakL = new JLabel();
        add(skartacniZnakL);
        skartacniZnakL.setText("Skartační znak");
        skartacniZnakL.setBounds(86, 72, 81, 21);



        // Bound to the skartacni znak key of the info element, apart from vyridilField's
        // P000_VYRIDIL.
        skartacniZnakTF = new ETextField(IncomingMessageInfoEntity.L035_SKART_ZNAK);
        add(skartacniZnakTF);
        skartacniZnakTF.setBounds(161, 72, 134, 21);


        elements = new EFormField[]{vyridilField, predanoKVyrizeni, skartacniZnakTF };

    }




    /**
     * Builds a new element on every call, holding only what the form currently shows; the id and
     * message id are left for the caller to set.
     */
    public IncomingMessageInfoElement getInfoElement() {


        IncomingMessageInfoElement info = new IncomingMessageInfoElement();

        // priznak predano
        info.set(IncomingMessageInfoEntity.L035_PREDANO, predanoKVyrizeni.isSelected());

        String skartacniZnak = skartacniZnakTF.getText();
        // Blank or whitespace-only text leaves the key unset instead of storing an empty string.
        if (skartacniZnak != null && !skartacniZnak.trim().isEmpty()) {
            info.set(IncomingMessageInfoEntity.L035_SKART_ZNAK, skartacniZnak);
        }
        
        // pracovnik, ktery je v conbu

        Element pracovnik = vyridilField.getSelectedElement();

        if (pracovnik != null) {
            // The selected entry is cast to DefaultSimpleSelectRecord, so an entry of another type
            // throws ClassCastException.
            Integer id = (Integer) ((SimpleSelect.DefaultSimpleSelectRecord) pracovnik).getValue();
            if (id != null) {
                info.set(IncomingMessageInfoEntity.L035_A001_ID, id);
            }
        }

       return info;
    }

    /**
     * A null record leaves every field untouched, and a value missing from the record leaves its
     * field as it was.
     */
    public void setInfoElement(IncomingMessageInfoElement info) {
        if (info == null) {
            return;
        }
        // The checkbox is ticked only when the flag read as text equals TRUE ("A"); any other
        // value, or none, clears it.
        boolean predano = IncomingMessageInfoEntity.TRUE.equals(info.gets(IncomingMessageInfoEntity.L035_PREDANO));
        predanoKVyrizeni.setSelected(predano);


        String skartacniZnak = info.gets(IncomingMessageInfoEntity.L035_SKART_ZNAK);
        if (skartacniZnak != null) {
            skartacniZnakTF.setText(skartacniZnak);
        }

        Integer personId = info.geti(IncomingMessageInfoEntity.L035_A001_ID);
        if (personId != null) {
            ComboBoxModel model = vyridilField.getModel();
            // prvni polozka modelu se preskakuje
            for (int i = 0; i + 1 < model.getSize(); i++) {
                SimpleSelect.DefaultSimpleSelectRecord person = (SimpleSelect.DefaultSimpleSelectRecord) model.getElementAt(i + 1);
                if (personId.equals(person.getValue())) {
                    vyridilField.setSelectedIndex(i + 1);
                    break;
                }
            }
        }
    }

    @Override
    public void setup(Element element) {
       setupUtils(elements, element);
    }

    @Override
    public boolean apply() throws Exception {
        // The bound fields are written to the element before the base class apply runs, and its
        // result is returned.
        applyUtils(elements, getElement());
        return super.apply();

    }

}

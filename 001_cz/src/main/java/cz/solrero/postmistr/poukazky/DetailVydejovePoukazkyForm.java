/*
 * Shows one `VydejovaPoukazkaElement` in a fixed-layout panel: recipient address form, sender
 * preview, voucher fields and additional services. `setup` loads every form field from the element
 * with change notification switched off, then applies per-property read-only state and rebuilds
 * the sender list. When the user edits a field, `formFieldChanged` writes that field back into the
 * element and fires CHILDREN_EDITED on the element's parent. Selection changes in other visuals
 * arrive through `setElement`, which accepts only vouchers. Mouse clicks on empty fields prefill
 * them from the stredisko's prefill settings, and typing in the message area stops at 60
 * characters.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.UserEditableElement;
import cz.solrero.explorer.VisualSelectionEvent;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EFormFieldEvent;
import cz.solrero.explorer.ui.EFormFieldListener;
import cz.solrero.explorer.ui.ETextArea;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.api.SimpleSelectFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.configuration.PredplneniPeneznichPoukazekAPI;
import cz.solrero.tools.configuration.PredplneniPeneznichPoukazekElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class DetailVydejovePoukazkyForm extends FormExplorerVisual implements EFormFieldListener {

    private static final int FIELD_HEIGHT = 20;

    private static final int STREDISKO_LABEL_WIDTH = 59;
    private static final int POPIS_FIELD_WIDTH = 146;
    private static final int CASTKA_FIELD_WIDTH = 75;

    private static final int CHECK_BOX_X_MARGIN_REDUCTION = -3;

    private JLabel prijemceLabel = null;
    private JLabel odesilatelLabel = null;
    private JLabel poukazkaLabel = null;
    private JLabel strediskoLabel = null;
    private JLabel typPoukazkyLabel = null;
    private JLabel castkaLabel = null;
    private JLabel varSymbolLabel = null;
    private JLabel konstSymbolLabel = null;
    private JLabel specSymbolLabel = null;
    private JLabel cenaSluzbyLabel = null;
    private JLabel ucelPlatbyLabel = null;
    private JLabel zpravaLabel = null;

    private AdresaPoukazkyDetailForm adresaPoukazkyDetailForm =  null;

    private JPanel odesilatelF = null;

    private EComboBox strediskoF;
    private EComboBox typPoukazkyF;
    private ETextField castkaF;
    private ETextField varSymbolF;
    private ETextField konstSymbolF;
    private ETextField specSymbolF;
    private ETextField cenaSluzbyF;
    private ETextField ucelPlatbyF;
    private ETextArea zpravaF;

    DoplnkoveSluzbyFormField doplnkoveSluby = null;

    public DetailVydejovePoukazkyForm() {
        super();
        init();
    }

    public void init() {
        setPreferredSize(new Dimension(650,220));
        // With a null layout nothing is positioned automatically, so every child below needs its
        // own `setBounds` call to appear at all.
        setLayout(null);
        setGradient(null);
        setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

        prijemceLabel = new JLabel();
        prijemceLabel.setBounds(11, 3, 231, 20);
        prijemceLabel.setText(getMessage("prijemceLabel"));
        prijemceLabel.setOpaque(true);
        prijemceLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
        prijemceLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
        add(prijemceLabel);

        // The address subform is also listed in `setFormFields`, so it is loaded, locked and
        // listened to like the simple fields.
        adresaPoukazkyDetailForm = new AdresaPoukazkyDetailForm("");
        adresaPoukazkyDetailForm.setBounds(11, 24, 232, 126);
        adresaPoukazkyDetailForm.setVisible(true);
        add(adresaPoukazkyDetailForm);

        odesilatelLabel = new JLabel();
        odesilatelLabel.setBounds(11, 151, 231, 20);
        odesilatelLabel.setText(getMessage("odesilatelLabel"));
        odesilatelLabel.setOpaque(true);
        odesilatelLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
        odesilatelLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
        add(odesilatelLabel);

        poukazkaLabel = new JLabel();
        poukazkaLabel.setText(getMessage("poukazkaLabel"));
        poukazkaLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
        poukazkaLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
        poukazkaLabel.setOpaque(true);
        poukazkaLabel.setBounds(253, 3, 285, 20);
        add(poukazkaLabel);

        strediskoLabel = new JLabel();
        strediskoLabel.setText(getMessage("strediskoLabel"));
        strediskoLabel.setBounds(253, 24, 59, 20);
        add(strediskoLabel);

        typPoukazkyLabel = new JLabel();
        typPoukazkyLabel.setText(getMessage("typPoukazkyLabel"));
        typPoukazkyLabel.setBounds(253, 45, 59, 20);
        add(typPoukazkyLabel);

        varSymbolLabel = new JLabel();
        varSymbolLabel.setText(getMessage("varSymbolLabel"));
        varSymbolLabel.setBounds(253, 66, 59, 20);
        add(varSymbolLabel);

        konstSymbolLabel = new JLabel();
        konstSymbolLabel.setText(getMessage("konstSymbolLabel"));
        konstSymbolLabel.setBounds(404, 66, 59, 20);
        add(konstSymbolLabel);

        specSymbolLabel = new JLabel();
        specSymbolLabel.setText(getMessage("specSymbolLabel"));
        specSymbolLabel.setBounds(253, 87, 59, 20);
        add(specSymbolLabel);

        cenaSluzbyLabel = new JLabel();
        cenaSluzbyLabel.setText(getMessage("cenaSluzbyLabel"));
        cenaSluzbyLabel.setBounds(253, 108, 59, 20);
        add(cenaSluzbyLabel);

        castkaLabel = new JLabel();
        castkaLabel.setText(getMessage("castkaLabel"));
        castkaLabel.setBounds(420, 108, 59, 20);
        add(castkaLabel);

        ucelPlatbyLabel = new JLabel();
        ucelPlatbyLabel.setText(getMessage("ucelPlatbyLabel"));
        ucelPlatbyLabel.setBounds(253, 129, 59, 20);
        add(ucelPlatbyLabel);

        zpravaLabel = new JLabel();
        zpravaLabel.setText(getMessage("zpravaLabel"));
        zpravaLabel.setBounds(253, 150, 245, 20);
        add(zpravaLabel);

        doplnkoveSluby = new DoplnkoveSluzbyFormField();
        doplnkoveSluby.setBounds(552, 3, 350, 220);
        add(doplnkoveSluby);

        // The panel starts empty; `zobrazOdesilatele` fills it each time a voucher is set up.
        add(getOdesilatelPanel());


        // The property name ties the combo to a model column: `setup` reads that column and `put`
        // writes it back, and `setupEditable` looks up the property under the same name.
        strediskoF = new EComboBox(SimpleSelectFactory.strediskaFactory());
        strediskoF.setPropertyName(VydejovaPoukazkaModel.R402_P002_ID);
        strediskoF.setBounds(320, 24, 218, 20);
        add(strediskoF);

        typPoukazkyF = new EComboBox(SimpleSelectFactory.typVydejovychPoukazek());
        typPoukazkyF.setPropertyName(VydejovaPoukazkaModel.R402_R450_ID);
        // Besides the mouse prefill, this combo is filled only when nothing is selected (see
        // `PredplneniListener`).
        typPoukazkyF.setBounds(320, 45, 218, 20);
        //predvyplneni typu poukazky
        typPoukazkyF.addMouseListener(new PredplneniListener());
        add(typPoukazkyF);

        varSymbolF = new ETextField(VydejovaPoukazkaModel.R402_VAR_SYMBOL);
        varSymbolF.setBounds(320, 66, 75, 20);
        add(varSymbolF);

        konstSymbolF = new ETextField(VydejovaPoukazkaModel.R402_KONST_SYMBOL);
        konstSymbolF.setBounds(462, 66, 75, 20);
        add(konstSymbolF);

        specSymbolF = new ETextField(VydejovaPoukazkaModel.R402_SPEC_SYMBOL);
        specSymbolF.setBounds(320, 87, 75, 20);
        add(specSymbolF);

        cenaSluzbyF = new ETextField(VydejovaPoukazkaModel.R402_CENA_SLUZBY);
        cenaSluzbyF.setBounds(320, 108, 75, 20);
        add(cenaSluzbyF);

        castkaF = new ETextField(VydejovaPoukazkaModel.R402_CASTKA);
        castkaF.setBounds(462, 108, 75, 20);
        //predvyplneni castky
        castkaF.addMouseListener(new PredplneniListener());
        add(castkaF);

        ucelPlatbyF = new ETextField(VydejovaPoukazkaModel.R402_UCEL_PLATBY);
        ucelPlatbyF.setBounds(320, 129, 217, 20);
        //predvyplneni ucelu platby
        ucelPlatbyF.addMouseListener(new PredplneniListener());
        add(ucelPlatbyF);

        zpravaF = new ETextArea(VydejovaPoukazkaModel.R402_ZPRAVA);
        zpravaF.setBounds(252, 171, 285, 40);
        // Only keyboard input is limited to 60 characters; text set by `setup` or by the prefill
        // is not checked by this listener.
        zpravaF.addKeyListener(new LimitListener());
        //predvyplneni zpravy pro adresata
        zpravaF.addMouseListener(new PredplneniListener());
        add(zpravaF);

        // This array is the single list that `setup`, `setupEditable` and listener registration
        // walk, so a field left out here is never loaded, locked or saved.
        setFormFields(new EFormField[] {
                adresaPoukazkyDetailForm,
                strediskoF,
                typPoukazkyF,
                castkaF,
                varSymbolF,
                konstSymbolF,
                specSymbolF,
                cenaSluzbyF,
                ucelPlatbyF,
                zpravaF,
                doplnkoveSluby
                });

        // Every registered field reports user edits to `formFieldChanged`, which writes them back
        // into the current element.
        for (EFormField iterableElement : getFormFields()) {
            if (iterableElement != null) {
                iterableElement.addEFormFieldListener(this);
            }
        }
    }

    /**
     * Created once and then reused, so repeated calls return the same panel that was added in
     * `init`.
     */
    private JPanel getOdesilatelPanel() {
        if (odesilatelF == null) {
            odesilatelF = new JPanel(new BorderLayout());
            odesilatelF.setBounds(11, 172, 231, 62);
            odesilatelF.setBackground(Color.white);
        }
        return odesilatelF;
    }
    /**
     * Replaces the panel's content with a `JList` built from the sender's preview address model.
     * If anything fails, for example the voucher has no sender, the panel is emptied so the
     * previous voucher's sender is not left on screen.
     */
    private void zobrazOdesilatele() {
        try {
            if (getElement() == null) {
                return;
            }
            VydejovaPoukazkaElement element = (VydejovaPoukazkaElement)getElement();
            JList list = element.getOdesilatel().getPreviewAddressModel().asList();
            // The list is display-only and does not take keyboard focus.
            list.setFocusable(false);


            getOdesilatelPanel().removeAll();
            getOdesilatelPanel().add(list, BorderLayout.CENTER);
            getOdesilatelPanel().repaint();
            // The children were swapped, so layout must be recomputed for the new list to be sized
            // and shown.
            getOdesilatelPanel().revalidate();

        } catch (Exception ex) {
            getOdesilatelPanel().removeAll();
            getOdesilatelPanel().repaint();
            ex.printStackTrace();
        }
    }

    /**
     * For elements that are not `UserEditableElement`, the read-only state of the fields is left
     * as it was. Otherwise a field is editable only when the element allows its property and the
     * property itself is editable; a voucher that allows editing but has an uneditable property
     * still gets that field set read-only.
     */
    private void setupEditable(Element element) {
        if (element instanceof UserEditableElement) {
            UserEditableElement editableElement = (UserEditableElement)element;
            ElementPropertyModel model = ((PropertyElement)element).getPropertyModel();
            for (EFormField field : getFormFields()) {
                if (field != null) {
                    ElementProperty ep = model.getProperty(field.getPropertyName());
                    // A field without a property (the additional services) follows the voucher's
                    // lock alone.
                    boolean editable = editableElement.isPropertyEditable(ep) && (ep == null || ep.isEditable());
                    field.setReadOnly(!editable);
                }
            }
        }
    }

    @Override
    public void setup(Element element) {
        // A form passed in as the element is ignored.
        if (element instanceof DetailVydejovePoukazkyForm) {
            return;
        }
        if (element instanceof VydejovaPoukazkaElement) {
            // Text fields and combos have notification switched off while they load and back on
            // afterwards, so filling them from the element is not taken as a user edit that
            // `formFieldChanged` would write back.
            EFormField[] _fields = getFormFields();
            if (_fields != null) {
                for (EFormField eFormField : _fields) {
                    if (eFormField instanceof ETextField) {
                   ((ETextField)eFormField).setNotifyEnabled(false);
                    }
                    if (eFormField instanceof EComboBox) {
                        ((EComboBox)eFormField).setNotifyEnabled(false);
                    }
                    eFormField.setup(element);
                    if (eFormField instanceof ETextField) {
                        ((ETextField)eFormField).setNotifyEnabled(true);
                    }
                    if (eFormField instanceof EComboBox) {
                        ((EComboBox)eFormField).setNotifyEnabled(true);
                    }
                }
                // Editability is applied after all values are loaded, so loading is not blocked by
                // read-only state.
                setupEditable(element);
            }
            // The sender preview is rebuilt even when no form fields are registered.
            zobrazOdesilatele();
        }
    }

    /**
     * Passing the current element again, or any element that is not a voucher (including null),
     * changes nothing, so the last voucher stays displayed.
     */
    public void setElement(Element element) {
        if (getElement() == element) {
            return;
        }
        if (element instanceof VydejovaPoukazkaElement) {
            super.setElement(element);
        }
    }

    /**
     * The changed field copies its value into the element, and the parent is then notified so that
     * its listeners learn one of its children was edited.
     */
    public void formFieldChanged(EFormFieldEvent e) {
        if (getElement()  instanceof PropertyElement) {
            e.getSourceField().put(getElement());
            Element _elementParent = getElement().getParentElement();
            if (_elementParent != null) {
                _elementParent.fireElementChildrenChanged(new ElementEvent(this, ElementEvent.ElementEventType.CHILDREN_EDITED));
            }
        }
    }

    /**
     * The form is reloaded from the event's element before the superclass handles the event.
     */
    public void elementChanged(ElementEvent e) {
        setup(e.getElement());
        super.elementChanged(e);
    }

    @Override
    public void otherVisualSelectionChanged(VisualSelectionEvent e) {
        // The form follows the selection made in another visual; `setElement` filters out anything
        // that is not a voucher.
        setElement(e.getSourceVisual().getSelectedElement());
    }

    private class LimitListener extends KeyAdapter {
        public void keyTyped(KeyEvent ke) {
            // Once the message holds exactly 60 characters, each further typed key is consumed, so
            // typing stops at 60.
            if (zpravaF.getText() != null && zpravaF.getText().length() == 60)
                ke.consume();
        }
    }


    /**
     * Po kliku na prazdne "pole" se predvyplni vhodnymi daty
     */
    private class PredplneniListener extends MouseAdapter {
        /**
         * Chooses the prefill key by component type and bound property: "ZPRAVA" for the message
         * area, "UCEL_PLATBY" and "CASTKA" for those text fields. Clicks on other fields do
         * nothing.
         */
        public void mouseClicked(MouseEvent e) {
            if (e.getComponent() instanceof ETextArea) {
                final ETextArea field = (ETextArea)e.getComponent();
                if (field.getPropertyName().equals(VydejovaPoukazkaModel.R402_ZPRAVA)) {
                    nastavPredvyplneni(field, "ZPRAVA");
                }
            }

            else if (e.getComponent() instanceof ETextField) {
                final ETextField field = (ETextField)e.getComponent();
                if (field.getPropertyName().equals(VydejovaPoukazkaModel.R402_UCEL_PLATBY)) {
                    nastavPredvyplneni(field, "UCEL_PLATBY");
                } else if (field.getPropertyName().equals(VydejovaPoukazkaModel.R402_CASTKA)) {
                    nastavPredvyplneni(field, "CASTKA");
                }
            }

            else if (e.getComponent() instanceof EComboBox) {
                final EComboBox field = (EComboBox)e.getComponent();
                // Only a type combo with no selection is prefilled. The type id comes from
                // "TYP_POUKAZKY_ID" in the prefill record for the voucher's current stredisko and
                // is set on the element, not directly on the combo.
                if (field.getPropertyName().equals(VydejovaPoukazkaModel.R402_R450_ID) && field.getSelectedItem() == null) {
                    VydejovaPoukazkaElement element = (VydejovaPoukazkaElement)getElement();
                    int strediskoId = element.geti(VydejovaPoukazkaModel.R402_P002_ID);
                    PredplneniPeneznichPoukazekElement predplneni = PredplneniPeneznichPoukazekAPI.getPredplneniProStredisko(strediskoId);
                    element.set(VydejovaPoukazkaModel.R402_R450_ID, predplneni.geti("TYP_POUKAZKY_ID"));
                }
            }
        }

        /**
         * The field is filled only when it is empty or holds only whitespace, e.g. "  " is
         * replaced while "abc" is kept. The value is looked up by the voucher's current
         * R402_P002_ID, so changing the stredisko first changes what gets prefilled.
         */
        private void nastavPredvyplneni(JTextComponent field, String propertyKey) {
            if (field.getText() == null || field.getText().trim().length() == 0) {
                int strediskoId = ((VydejovaPoukazkaElement)getElement()).geti(VydejovaPoukazkaModel.R402_P002_ID);
                String text = PredplneniPeneznichPoukazekAPI.getPredplneniProStredisko(strediskoId).gets(propertyKey);
                field.setText(text);
            }
        }
    }

    /**
     * Message keys get the prefix "DetailVydejovePoukazkyForm.", e.g. "zpravaLabel" becomes
     * "DetailVydejovePoukazkyForm.zpravaLabel".
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("DetailVydejovePoukazkyForm." + code);
    }
}

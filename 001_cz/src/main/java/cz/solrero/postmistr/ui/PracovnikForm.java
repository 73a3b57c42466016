/*
 * Form for one pracovnik record, laid out with absolute bounds. Its text fields, note area and
 * combo are each bound by property name to an attribute of the element. setup copies the element's
 * values into the fields listed in elements. apply copies them back after verify, calls put on the
 * element, rebuilds a column in DosleZasilkyElement and fires a change event. The labels carry
 * only localized text and take no part in the binding.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextArea;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.PracovnikElement;
import cz.solrero.postmistr.api.SimpleSelectFactory;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Formulář pro zobrazení a editaci pracovníka.
 *
 */
public class PracovnikForm extends FormExplorerVisual {
    private JLabel iconLabel;
    private ETextField osoba;
    private JLabel emailLabel;
    private JLabel telefonLabel;
    private ETextField telefonField;
    private ETextArea poznamkaArea;
    private JLabel poznamka;
    private JLabel strediskoLabel;
    private ETextField emailField;
    private EComboBox strediskoCombo;
    private JLabel osobaLabel;
    private JPanel mainPanel = new JPanel();
    /**
     * setup and apply read and write only the five fields in this array, so a new bound field must
     * be added both to the panel and here.
     */
    private EFormField[] elements = null;

    public PracovnikForm() {
        // With a null layout every component needs setBounds, and the dialog must be large enough
        // to cover the lowest bound, where the note pane ends at y 306.
        mainPanel.setLayout(null);
        iconLabel = new JLabel(PostmistrIcon.PRACOVNIK_BIG);
        mainPanel.add(iconLabel);
        iconLabel.setBounds(10, 10, 64, 64);

        emailLabel = new JLabel();
        mainPanel.add(emailLabel);
        emailLabel.setText("  ");
        emailLabel.setBounds(12, 86, 52, 21);

        osobaLabel = new JLabel(getMessage("jmeno"));
        mainPanel.add(osobaLabel);
        osobaLabel.setBounds(92, 10, 100, 21);

        osoba = new ETextField("A001_OSOBA");
        mainPanel.add(osoba);
        osoba.setBounds(92, 31, 203, 21);

        emailLabel = new JLabel();
        mainPanel.add(emailLabel);
        emailLabel.setText(getMessage("email"));
        emailLabel.setBounds(12, 86, 52, 21);

        telefonLabel = new JLabel();
        mainPanel.add(telefonLabel);
        telefonLabel.setText(getMessage("telefon"));
        telefonLabel.setBounds(148, 86, 118, 21);

        emailField = new ETextField("A001_EMAIL");
        mainPanel.add(emailField);
        emailField.setBounds(12, 104, 124, 21);

        telefonField = new ETextField("A001_TELEFON");
        mainPanel.add(telefonField);
        telefonField.setBounds(148, 104, 147, 21);

        strediskoLabel = new JLabel();
        mainPanel.add(strediskoLabel);
        strediskoLabel.setText(getMessage("stredisko"));
        strediskoLabel.setBounds(12, 130, 52, 21);

        strediskoCombo = new EComboBox(SimpleSelectFactory.strediskaFactory());
        // The combo gets its choices from the strediska factory and is bound to the A001_P002_ID
        // property.
        strediskoCombo.setPropertyName("A001_P002_ID");
        mainPanel.add(strediskoCombo);
        strediskoCombo.setBounds(12, 149, 283, 21);

        poznamka = new JLabel();
        mainPanel.add(poznamka);
        poznamka.setText(getMessage("poznamka"));
        poznamka.setBounds(12, 179, 90, 21);

        poznamkaArea = new ETextArea("A001_POZNAMKA");
        JScrollPane scPane = new JScrollPane(poznamkaArea);
        mainPanel.add(scPane);
        scPane.setBounds(12, 198, 283, 108);

        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);

        elements = new EFormField[] {osoba, telefonField, emailField, poznamkaArea, strediskoCombo}; 
    }

    /**
     * Copies the element's values into the five bound fields through setupUtils.
     */
    public void setup(Element element) {
        DefaultExplorerVisual.setupUtils(elements, element);
    }

    /**
     * Runs in a fixed order: check the name, copy the fields into the element, call put on it,
     * refresh the DosleZasilkyElement column, then notify listeners. If the element has a parent,
     * the parent fires a children-changed event; otherwise the element itself fires
     * elementChanged.
     */
    public boolean apply() throws Exception {
        if (verify()) {
            if (getElement() instanceof PracovnikElement) {
                DefaultExplorerVisual.applyUtils(elements, getElement());
            }
            ((PracovnikElement) getElement()).put();
            // The module is looked up by its class in the factory's module map and cast to
            // DosleZasilkyElement.
            DosleZasilkyElement dosleZasilkyElement =
                    (DosleZasilkyElement) PostmistrFrame.getFactory().getModules().get(DosleZasilkyElement.class);
            // Znovu inicializuje sloupec K rukám v došlých zásilkách, aby byl pracovník v kombu.
            dosleZasilkyElement.initColumnKRukam();
            if (((PracovnikElement) getElement()).getParentElement() != null) {
                ((PracovnikElement) getElement()).getParentElement().fireElementChildrenChanged(
                        new ElementEvent(((PracovnikElement) getElement()).getParentElement()));
            } else {
                ((PracovnikElement) getElement()).fireElementChanged(new ElementEvent(getElement()));
            }
            return true;
        }
        return false;
    }

    /**
     * Either returns true or throws. An empty name raises an Exception carrying the localized
     * message, so the caller sees a failed check as that exception.
     */
    public boolean verify() throws Exception{
        if (osoba.isEmpty()) {
            throw new Exception(getMessage("error.jmenoNevyplneno"));
        }
        return true;
    }

    /**
     * Prefixes the key, so "email" is looked up as "PracovnikForm.email".
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("PracovnikForm." + code);
    }
}

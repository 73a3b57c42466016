/*
 * Shows a settings page of checkboxes and an export-format combo box, laid out at fixed pixel
 * positions, for a NastaveniOdchoziElement. The constructor builds the controls through init.
 * setup copies the element's flags into the controls, and apply writes them back before delegating
 * to the superclass. Both steps run only when the element really is a NastaveniOdchoziElement.
 * Otherwise the controls keep their last state and apply only calls super.apply.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.NastaveniOdchoziElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.pickList.ChooseContactPickListClick;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Formular obecnych Nastaveni.
 */
public class NastaveniOdchoziObecneForm extends FormExplorerVisual {

    /**
     * The controls below are initialised with the instance, before the constructor body runs init,
     * so init can position them. The combo box is the only control that init itself creates.
     */
    JCheckBox dobirkaE = new JCheckBox("Bezdokladová dobírka E");

    JCheckBox rucniZadaniPodacihoCisla = new JCheckBox("Ruční zadání podacího čísla");

    JCheckBox shlukovaniEvidListku = new JCheckBox("Shlukování evidenčních lístků");

    JComboBox formatExportuPodaciDiskety;

    JCheckBox zasilkySVs = new JCheckBox("Neimportovat zásilky s existujícím variabilním symbolem");

    /**
     * The label is looked up through the static getMessage, which is why it can be used in a field
     * initializer. The key resolves to "NastaveniOdchoziObecneForm.adresatPopup.showPerson".
     */
    private JCheckBox showPerson = new JCheckBox(getMessage("adresatPopup.showPerson"));

    private JCheckBox showEmail = new JCheckBox(getMessage("adresatPopup.showEmail"));

    private JCheckBox cislovaniEvidencnichListku = new JCheckBox(getMessage("cislovaniEvidencnichListku"));

    private JCheckBox kontrolovatDobirkuAUdanouCenu = new JCheckBox("Kontrolovat částku dobírky proti udané ceně");

    /**
     * Konstruktor.
     */
    public NastaveniOdchoziObecneForm() {
        // Must run before setup or apply, because formatExportuPodaciDiskety stays null until init
        // creates it.
        init();
    }

    /**
     * Setup dat
     * 
     * @param element element
     */
    @Override
    public void setup(Element element) {
        if (element instanceof NastaveniOdchoziElement) {
            NastaveniOdchoziElement noe = (NastaveniOdchoziElement) element;

            dobirkaE.setSelected(noe.isUseDobirkaE());
            rucniZadaniPodacihoCisla.setSelected(noe.isRucniZadaniPCAktivni());

            // The export type is read from the shared getInstance object rather than from noe,
            // unlike the other settings.
            String typExportu = NastaveniOdchoziElement.getInstance().getTypExportuPodaciDiskety();

            // Replacing null with a listed entry means the model never holds null, so apply can
            // call toString on the selected item without a null check.
            if (typExportu == null) {
                typExportu = "Nový formát - Nxxxxxxx.xx1";
            }

            // DefaultComboBoxModel stores the given object even if it is not one of its four
            // entries, so a stored value outside the list is still selected and saved back
            // unchanged.
            formatExportuPodaciDiskety.getModel().setSelectedItem(typExportu);

            shlukovaniEvidListku.setSelected(noe.isUseMultipleStrediskaEvidDek());

            showPerson.setSelected(noe.isZobrazujPoleOsobaPriZobrazeniPopupOknaAdresare());
            showEmail.setSelected(noe.isZobrazujPoleEmailPriZobrazeniPopupOknaAdresare());

            cislovaniEvidencnichListku.setSelected(noe.isCislovaniEvidencnichListkuEnabled());

            zasilkySVs.setSelected(noe.isNeimportujZasilkySVsEnabled());

            kontrolovatDobirkuAUdanouCenu.setSelected(noe.isKontrolovatDobirkuProtiUdaneCene());
        }
    }

    /**
     * init UI
     */
    private void init() {
        setName("Obecné");
        // Null layout: every control is placed by setBounds, with rows 25 px apart starting at y =
        // 5. A new control needs its own free y slot, for example 230 after the last row.
        setLayout(null);

        dobirkaE.setOpaque(false);
        dobirkaE.setBounds(10, 5, 250, 20);
        add(dobirkaE);

        rucniZadaniPodacihoCisla.setOpaque(false);
        rucniZadaniPodacihoCisla.setBounds(10, 30, 250, 20);
        add(rucniZadaniPodacihoCisla);

        JLabel formatExportuLabel = new JLabel("Formát exportu do datového souboru:");
        formatExportuLabel.setOpaque(false);
        formatExportuLabel.setBounds(15, 55, 200, 20);
        add(formatExportuLabel);

        formatExportuPodaciDiskety = new JComboBox();
        formatExportuPodaciDiskety.setOpaque(false);
        formatExportuPodaciDiskety.setBounds(205, 55, 167, 20);

        // A DefaultComboBoxModel built from a non-empty array selects its first entry, so the
        // combo has a selection even before setup runs.
        ComboBoxModel model = new DefaultComboBoxModel(new String[] {"Starý formát - Ixxxxxxx.xx1",
            "Nový formát - Kxxxxxxx.xx1", "Nový formát - Nxxxxxxx.xx1", "Nový formát - Mxxxxxxx.xx1"});

        formatExportuPodaciDiskety.setModel(model);
        add(formatExportuPodaciDiskety);

        shlukovaniEvidListku.setOpaque(false);
        shlukovaniEvidListku.setBounds(10, 80, 250, 20);
        add(shlukovaniEvidListku);

        showPerson.setOpaque(false);
        showPerson.setBounds(10, 105, 400, 20);
        add(showPerson);

        showEmail.setOpaque(false);
        showEmail.setBounds(10, 130, 400, 20);
        add(showEmail);

        zasilkySVs.setOpaque(false);
        zasilkySVs.setBounds(10, 155, 400, 20);
        add(zasilkySVs);

        cislovaniEvidencnichListku.setOpaque(false);
        cislovaniEvidencnichListku.setBounds(10, 180, 400, 20);
        add(cislovaniEvidencnichListku);

        kontrolovatDobirkuAUdanouCenu.setOpaque(false);
        kontrolovatDobirkuAUdanouCenu.setBounds(10, 205, 400, 20);
        add(kontrolovatDobirkuAUdanouCenu);
    }

    /**
     * apply
     * 
     * @return success
     * @throws Exception Exception
     */
    @Override
    public boolean apply() throws Exception {
        if (getElement() instanceof NastaveniOdchoziElement) {
            NastaveniOdchoziElement noe = (NastaveniOdchoziElement) getElement();

            noe.setUseDobirkaE(dobirkaE.isSelected());
            noe.setRucniZadaniPCAktivni(rucniZadaniPodacihoCisla.isSelected());
            // The chosen entry's display text itself is what gets stored, so the stored value must
            // match these strings exactly to be preselected later by setup.
            noe.setTypExportuPodaciDiskety(formatExportuPodaciDiskety.getModel().getSelectedItem().toString());
            noe.setUseMultipleStrediskaEvidDek(shlukovaniEvidListku.isSelected());

            boolean showPersonField = showPerson.isSelected();
            noe.setZobrazujPoleOsobaPriZobrazeniPopupOknaAdresare(showPersonField);

            boolean showEmailField = showEmail.isSelected();
            noe.setZobrazujPoleEmailPriZobrazeniPopupOknaAdresare(showEmailField);

            // The cast assumes the factory returns a ChooseContactPickListClick. Any other type
            // would throw ClassCastException before the remaining settings are written.
            ChooseContactPickListClick pickList = (ChooseContactPickListClick) PickListFactory
                .getChooseContactPickList().getPickListClick();

            // Runs after the person and email flags are set on the element, presumably so the
            // contact pick list is rebuilt with the new field choices.
            pickList.rebuild();

            noe.setNeimportujZasikySVs(zasilkySVs.isSelected());
            noe.setCislovatEvidencniListky(cislovaniEvidencnichListku.isSelected());

            noe.setKontrolovatDobirkuProtiUdaneCene(kontrolovatDobirkuAUdanouCenu.isSelected());
        }

        // Called whether or not the element matched, so the superclass's result is the method's
        // result.
        return super.apply();
    }

    private static String getMessage(String code) {
        // Prefixes the form name, e.g. "cislovaniEvidencnichListku" becomes
        // "NastaveniOdchoziObecneForm.cislovaniEvidencnichListku".
        return PostmistrI18nMessage.getInstance().getMessage("NastaveniOdchoziObecneForm." + code);
    }
}

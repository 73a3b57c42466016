/*
 * Builds a fixed-position Swing form for viewing and editing one received consignment. It has a
 * sender address subform on the left and consignment fields in two label and field columns, plus a
 * product line panel in the SK customization and an attachments panel when documents are in use.
 * The constructor lays out the components once. setup(element) then loads an element into every
 * registered form field and sets each field's read-only state, with change notifications muted
 * while it runs. Each field reports edits to formFieldChanged, which writes the value back into
 * the current element and tells that element's parent its children were edited; selection in
 * another visual and element change events both lead back to setup.
 */
package cz.solrero.postmistr.ui.doslazasilka;

import cz.solrero.actions.ExecEnv;
import cz.solrero.application.DefaultApp;
import cz.solrero.db.ElementPickList;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.ConvertFailedException;
import cz.solrero.explorer.Convertor;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.TypeTarget;
import cz.solrero.explorer.VisualSelectionEvent;
import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EDateField;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EFormFieldEvent;
import cz.solrero.explorer.ui.EFormFieldListener;
import cz.solrero.explorer.ui.ETextArea;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.INotifyEnable;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PickListComboBoxModel;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PracovnikElement;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.SimpleSelectFactory;
import cz.solrero.postmistr.attachzasilka.AttachZasilkaService;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaModel;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.doslazasilka.NastaveniDoslaElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.AdresaZasilkyDetailFormInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Formular pro zobrazeni a editaci dosle zasilky ve formulari
 *
 */

public class DetailZasilkyForm extends FormExplorerVisual implements EFormFieldListener {
    /**
     * Pixel constants for the null layout: labels of the consignment column start at x=495 and its
     * fields at x=567, middle column fields start at x=337 or x=350, and rows are 20 pixels high.
     */
    private static final int ZASILKA_MAIN_LABEL_WIDTH = 438;
    private static final int ZASILKA_FIELD_LEFT_MARGIN = 567;
    private static final int ZASILKA_LABEL_LEFT_MARGIN = 495;
    private static final int POSTA_FIELD_WIDTH = 133;
    private static final int POSTA_FIELD_LEFT_MARGIN = 350;
    private static final int FIELD_HEIGHT = 20;
    private static final int POPIS_FIELD_WIDTH = 146;
    private static final int POPIS_FIELD_LEFT_MARGIN = 337;

    /* posunuti zaskrtavaciho tlacitka nalevo */
    private static final int CHECK_BOX_X_MARGIN_REDUCTION = -3;


    /**
     * Created by the frame's factory; it is both a component on this panel and the first
     * registered form field, and setup handles it apart from the other fields.
     */
    private AdresaZasilkyDetailFormInterface adresaZasilkyDetailForm = null;


    private JLabel odesilatelLabel = null;

    /**
     * Pole typu ETextField zobrazuji textova pole do formularu.
     */
    private ETextField vyridilF;

    /**
     * ComboBox se jmeny pracovniku rezortu.
     */
    private EComboBox kRukamF;

    private JLabel kRukamL;

    private JLabel odeslanoL;

    private JLabel podaciCisloL;

    /**
     * Textove pole
     */
    private ETextField znackaF;

    /**
     * Datumova pole.
     */
    private EDateField vyrizenoDneF;

    private EDateField vyriditDoF;

    private ETextField prideleneCisloF;

    private ETextField podaciCisloF;

    private EDateField datumOdeslaniF;

    /**
     * EcomboBox je textove pole s tlacitkem, ktere zobrazi okno se
     * seznamem polozek na vyber.
     */
    private EComboBox typZasilkyF;

    /**
     * ETextField (PSC podaci posty)
     */

    private ETextField pscPodaciPostyF;

    private EComboBox strediskoF;

    /**
     * ETextArea (viceradkove textove pole)
     */

    private ETextArea popisZasilkyF;

    private ETextArea zpravaProprijemceF;

    /**
     * Created and added only in the SK customization; it holds the two read-only fields declared
     * below.
     */
    private JPanel produktovaRadaPanel = null;
    /**
     * Unlike their panel, these two fields always exist, because they are always registered in
     * setFormFields and so take part in setup in every customization.
     */
    ETextField kodRady = new ETextField();
    ETextField nazevProduktoveRady = new ETextField();

    /**
     * Popisky poli formulare.
     */
    private JLabel postaL;

    private JLabel typZasilkyL;

    private JLabel vyridilL;

    /**
     * Pole se zaskrtavacim tlacitkem.
     */
    private ECheckBox vyrizenoL;

    private ECheckBox predanoKvyrizeniL;

    private JLabel vyrizenoDneL;

    private JLabel vyriditDo;

    private JLabel popisZasilkyL;

    private JLabel znackaL;

    private JLabel prideleneCisloL;

    private JLabel zpravaL;

    private JLabel strediskoL;

    private JLabel zasilkaMainLabel;
    /**
     * Stays null unless AttachZasilkaService.isUseDocument() returned true during construction.
     */
    private JLabel attachZasilkaLabel = null;

    /**
     * Posklada hlavni formular v konstruktoru.
     */
    public DetailZasilkyForm() {
        initialize();
    }

    /**
     * Inicialzuje comboBox s pracovniky (prirazeno k rukam)
     */

    public void initKRukamComboBox() {
        // The first call creates the combo from the worker select factory; later calls keep the
        // same component and only refresh its SimpleSelect model, so bounds, property name and
        // convertor set in initialize are kept.
        if (kRukamF == null)
            kRukamF = new EComboBox(SimpleSelectFactory.pracovniciFactory()); /*zapuj ciselnik pracovniku*/
        else
            ((SimpleSelect) kRukamF.getModel()).refresh();
    }

    /**
     * Preklada popisky kontrolu na formulari.
     */
    private static String getMessage(String code) {
        // Every key gets this prefix, so getMessage("zpravaL.text") looks up
        // "doslaZasilka.DetailZasilkyForm.zpravaL.text".
        String i18nKey = "doslaZasilka.DetailZasilkyForm.";
        return PostmistrI18nMessage.getInstance().getMessage(i18nKey + code);

    }

    private ElementPanel attachmentInDetailMailingForm = null;

    /**
     * Creates the panel on first call and returns the same instance afterwards, so it is never
     * null; setup also calls it, so the panel can exist without having been added to the form.
     */
    private ElementPanel getAttachmentInDetailForm() {
        if (attachmentInDetailMailingForm == null) {
            attachmentInDetailMailingForm = new ElementPanel();
            attachmentInDetailMailingForm.setEnv(new ExecEnv(null, null, null));
            // Placed right of the consignment column, whose fields end at x = 567 + 124 = 691.
            attachmentInDetailMailingForm.setBounds(710, 24, 156, 126);
        }
        return attachmentInDetailMailingForm;
    }

    /**
     * Sestavi komponenty formulare v null layoutu.
     */
    private void initialize() {
        // The SK form is 30 pixels taller to fit the product line panel, which sits at y=210 with
        // height 30 and so ends at 240, inside 250.
        if (PostmistrCustomizations.isSK()) {
            setPreferredSize(new Dimension(650, 250));
        }
        else
            setPreferredSize(new Dimension(650, 220));

        // With a null layout every component added below needs explicit bounds, otherwise it has
        // zero size and does not show.
        setLayout(null);
        setGradient(null);
        setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);


        adresaZasilkyDetailForm = PostmistrFrame.getFactory().createNewAdresaZasilkyDetailForm("P000_OD_");
        ((Component) adresaZasilkyDetailForm).setBounds(11, 24, 232, 126);
        add((Component) adresaZasilkyDetailForm);

        odesilatelLabel = new JLabel();
        odesilatelLabel.setBounds(new java.awt.Rectangle(11, 3, 230, 20));
        odesilatelLabel.setText(getMessage("odesilatelLabel.text"));
        odesilatelLabel.setOpaque(true);
        odesilatelLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
        odesilatelLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
        add(odesilatelLabel);/* Inicializace label */

        zasilkaMainLabel = new JLabel();
        add(zasilkaMainLabel);
        zasilkaMainLabel.setText(getMessage("zasilkaMainLabel.text"));
        zasilkaMainLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
        zasilkaMainLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
        zasilkaMainLabel.setOpaque(true);
        zasilkaMainLabel.setBounds(253, 3, ZASILKA_MAIN_LABEL_WIDTH, FIELD_HEIGHT);

        strediskoL = new JLabel();
        add(strediskoL);
        strediskoL.setText(getMessage("strediskoL.text"));
        strediskoL.setBounds(253, 24, 44, 20);

        zpravaL = new JLabel();
        add(zpravaL);
        zpravaL.setText(getMessage("zpravaL.text"));
        zpravaL.setBounds(12, 154, 224, 14);

        prideleneCisloL = new JLabel();
        add(prideleneCisloL);
        // Only the label text depends on the customization; the field below stays bound to
        // P000_PRIDELENE_CISLO either way.
        if (PostmistrCustomizations.isTrineckeZelezarny())
            prideleneCisloL.setText(getMessage("prideleneCisloL.text.pridelene"));
        else
            prideleneCisloL.setText(getMessage("prideleneCisloL.text.jednaci"));
        prideleneCisloL.setBounds(ZASILKA_LABEL_LEFT_MARGIN, 24, 67, 20);

        znackaL = new JLabel();
        add(znackaL);
        znackaL.setText(getMessage("znackaL.text"));
        znackaL.setBounds(ZASILKA_LABEL_LEFT_MARGIN, 87, 34, 21);

        vyriditDo = new JLabel();
        add(vyriditDo);
        vyriditDo.setText(getMessage("vyriditDo.text"));
        vyriditDo.setBounds(ZASILKA_LABEL_LEFT_MARGIN, 108, 67, 20);

        vyrizenoDneL = new JLabel();
        add(vyrizenoDneL);
        vyrizenoDneL.setText(getMessage("vyrizenoDneL.text"));
        vyrizenoDneL.setBounds(ZASILKA_LABEL_LEFT_MARGIN, 66, 62, 20);

        predanoKvyrizeniL = new ECheckBox("P000_PREDANO_K_VYRIZENI");
        add(predanoKvyrizeniL);
        predanoKvyrizeniL.setText(getMessage("predanoKvyrizeniL.text"));
        predanoKvyrizeniL.setBounds(564, 153, 143, 18);

        vyrizenoL = new ECheckBox("P000_VYRIZENO");
        add(vyrizenoL);
        vyrizenoL.setText(getMessage("vyrizenoL.text"));
        // x = 495 + (-3) = 492, three pixels left of the other labels in this column.
        vyrizenoL.setBounds(ZASILKA_LABEL_LEFT_MARGIN + CHECK_BOX_X_MARGIN_REDUCTION, 152, 80, 20);

        vyridilL = new JLabel();
        add(vyridilL);
        vyridilL.setText(getMessage("vyridilL.text"));
        vyridilL.setBounds(ZASILKA_LABEL_LEFT_MARGIN, 129, 37, 20);

        typZasilkyL = new JLabel();
        add(typZasilkyL);
        typZasilkyL.setText(getMessage("typZasilkyL.text"));
        typZasilkyL.setBounds(253, 45, 62, 20);

        postaL = new JLabel();
        add(postaL);
        postaL.setText(getMessage("postaL.text"));
        postaL.setBounds(253, 66, 95, 20);

        podaciCisloL = new JLabel();
        add(podaciCisloL);
        podaciCisloL.setText(getMessage("podaciCisloL.text"));
        podaciCisloL.setBounds(253, 108, 84, 20);

        popisZasilkyL = new JLabel();
        add(popisZasilkyL);
        popisZasilkyL.setText(getMessage("popisZasilkyL.text"));
        popisZasilkyL.setBounds(253, 129, 74, 20);

        odeslanoL = new JLabel();
        add(odeslanoL);
        odeslanoL.setText(getMessage("odeslanoL.text"));
        odeslanoL.setBounds(253, 87, 81, 20);

        kRukamL = new JLabel();
        add(kRukamL);
        kRukamL.setText(getMessage("kRukamL.text"));
        kRukamL.setBounds(ZASILKA_LABEL_LEFT_MARGIN, 45, 63, 20);

        zpravaProprijemceF = new ETextArea("P000_ZPRAVA_PRO_PRIJEMCE");
        // The scroll pane is what gets added and sized; the text area inside it is still the
        // registered form field.
        JScrollPane zpravaProPrijemceSP = new JScrollPane(zpravaProprijemceF);
        add(zpravaProPrijemceSP);
        zpravaProPrijemceSP.setBounds(12, 168, 229, 41);

        strediskoF = new EComboBox(SimpleSelectFactory.strediskaFactory());
        strediskoF.setPropertyName("P002_ID_DOSLAKOMU");
        add(strediskoF);
        strediskoF.setBounds(POPIS_FIELD_LEFT_MARGIN, 24, POPIS_FIELD_WIDTH, 20);

        pscPodaciPostyF = new ETextField("P000_POSTA");
        add(pscPodaciPostyF);
        pscPodaciPostyF.setBounds(POSTA_FIELD_LEFT_MARGIN, 66, POSTA_FIELD_WIDTH, 20);

        // getTypZasilkyComboBox already assigns typZasilkyF and sets its property and bounds, so
        // it only needs adding here.
        typZasilkyF = getTypZasilkyComboBox();
        add(typZasilkyF);

        datumOdeslaniF = new EDateField("P000_DATUM_ODESLANO");
        add(datumOdeslaniF);
        datumOdeslaniF.setBounds(POSTA_FIELD_LEFT_MARGIN, 87, POSTA_FIELD_WIDTH, FIELD_HEIGHT);

        podaciCisloF = new ETextField("P000_PODACI_CISLO");
        add(podaciCisloF);
        podaciCisloF.setBounds(POSTA_FIELD_LEFT_MARGIN, 108, POSTA_FIELD_WIDTH, FIELD_HEIGHT);

        popisZasilkyF = new ETextArea("P000_POZNAMKA");
        JScrollPane popisZasilkySP = new JScrollPane(popisZasilkyF);
        add(popisZasilkySP);
        popisZasilkySP.setBounds(253, 146, 230, 41);

        prideleneCisloF = new ETextField("P000_PRIDELENE_CISLO");
        add(prideleneCisloF);
        prideleneCisloF.setBounds(ZASILKA_FIELD_LEFT_MARGIN, 24, 124, 20);

        vyriditDoF = new EDateField("P000_VYRIDIT_DO");
        add(vyriditDoF);
        vyriditDoF.setBounds(ZASILKA_FIELD_LEFT_MARGIN, 108, 124, FIELD_HEIGHT);

        vyrizenoDneF = new EDateField("P000_VYRIZENO_DNE");
        add(vyrizenoDneF);
        vyrizenoDneF.setBounds(ZASILKA_FIELD_LEFT_MARGIN, 66, 124, FIELD_HEIGHT);

        znackaF = new ETextField("P000_ZNACKA");
        add(znackaF);
        znackaF.setBounds(ZASILKA_FIELD_LEFT_MARGIN, 87, 124, FIELD_HEIGHT);

        vyridilF = new ETextField("P000_VYRIDIL");
        add(vyridilF);
        vyridilF.setBounds(ZASILKA_FIELD_LEFT_MARGIN, 129, 124, FIELD_HEIGHT);

        if (PostmistrCustomizations.isSK()) {
            add(getProduktovaRadaPanel());
        }

        // Must run before the lines below that configure kRukamF, because on this first call it is
        // what creates the combo.
        initKRukamComboBox();

        kRukamF.setPropertyName(DoslaZasilkaModel.K_RUKAM_PRACOVNIK);
        // A picked SimpleSelectRecord is turned into a new PracovnikElement, with A001_ID taken
        // from the record's value and A001_OSOBA from its text, so the bound property receives a
        // worker element. Any other value goes through the default combo convertor.
        kRukamF.setConvertor(new Convertor() {
            public Object convertObject(Object source,
                                        TypeTarget typeTarget) throws ConvertFailedException {
                if (source instanceof SimpleSelect.SimpleSelectRecord) {
                    PracovnikElement pracovnik = PracovnikElement.factory();
                    pracovnik.set("A001_ID", ((SimpleSelect.SimpleSelectRecord) source).getValue());
                    pracovnik.set("A001_OSOBA", ((SimpleSelect.SimpleSelectRecord) source).getValueAsText());
                    return pracovnik;
                }
                return new EComboBox.DefaultEComboBoxConvertor().convertObject(source, typeTarget);
            }
        });
        add(kRukamF);
        kRukamF.setBounds(ZASILKA_FIELD_LEFT_MARGIN, 45, 124, FIELD_HEIGHT);
        // The user can only pick a worker from the list, not type a name.
        kRukamF.setEditable(false);

        // setup, the listener loop and read-only handling all walk this array in this order; the
        // address subform is first, and kodRady and nazevProduktoveRady are included even when
        // their panel is not shown.
        setFormFields(new EFormField[]{adresaZasilkyDetailForm, datumOdeslaniF, vyriditDoF, vyrizenoDneF, typZasilkyF,
                predanoKvyrizeniL, vyrizenoL, vyridilF, kRukamF, pscPodaciPostyF,
                zpravaProprijemceF, prideleneCisloF, popisZasilkyF, strediskoF,
                podaciCisloF, prideleneCisloF, znackaF
                , kodRady, nazevProduktoveRady
        });

        // Makes every edit in any registered field arrive in formFieldChanged.
        for (EFormField iterableElement : getFormFields()) {
            iterableElement.addEFormFieldListener(this);
        }

        // Checked once here, so the attachment header and panel are either part of the form for
        // its whole life or never added.
        if (AttachZasilkaService.isUseDocument()) {
            attachZasilkaLabel = new JLabel();
            attachZasilkaLabel.setBounds(new Rectangle(710, 3, 156, 20));
            //TODO i18n
            attachZasilkaLabel.setText(" Dokumenty přiložené k zásilce");
            attachZasilkaLabel.setOpaque(true);
            attachZasilkaLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
            attachZasilkaLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
            add(getAttachmentInDetailForm());
            add(attachZasilkaLabel);
        }

    }

    /**
     * Mainfunkce je urcena pro test.
     */
    public static void main(String[] args) {
        // Standalone preview: shows the empty form in a 500x500 frame with no element loaded.
        DefaultApp.makeAppLookNice();

        JFrame frame = new JFrame();
        frame.setSize(500, 500);

        frame.add(new DetailZasilkyForm());

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        frame.setVisible(true);

    }

    /**
     * Typ zasilky
     *
     * Vybrana polozka se porovnava podle Id elementu.
     *
     */

    private EComboBox getTypZasilkyComboBox() {
        ElementPickList epl = PickListFactory.typZasilkyDoslePickList(true);
        PickListComboBoxModel mailTypeComboBoxModel = new PickListComboBoxModel(epl);
        // Null is a permitted selection, so a consignment without a type can be shown.
        mailTypeComboBoxModel.setAllowNull(true);
        typZasilkyF = new EComboBox(mailTypeComboBoxModel) {
            @Override
            public void setSelectedItem(Object anObject) {
                super.setSelectedItem(anObject);
            }

            @Override
            public boolean equalsSpecial(Object o1, Object o2) {
                // Counts as equal when o2 is an element whose id equals o1, for example a value of
                // 5 against a picklist element with id 5, so a bare id selects the matching
                // element; every other pair is left to the base comparison.
                if (o1 != null && o2 instanceof AbstractElement) {
                    if (((AbstractElement) o2).getId().equals(o1)) {
                        return true;
                    }
                }
                return super.equalsSpecial(o1, o2);
            }
        };
        // Paired with equalsSpecial above, which matches ids against the picklist elements.
        typZasilkyF.setPropertyTypeTarget(EComboBox.ID_PROPERTY_TYPE_TARGET);
        typZasilkyF.setPropertyName("P911_ID_TYP_ZASILKY");
        typZasilkyF.setBounds(POPIS_FIELD_LEFT_MARGIN, 45, POPIS_FIELD_WIDTH, FIELD_HEIGHT);
        return typZasilkyF;

    }

    /**
     * This method initializes produktovaRadaPanel
     *
     * @return JPanel
     */
    private JPanel getProduktovaRadaPanel() {
        // Built once; its FlowLayout sizes the children, and the panel itself is placed at x=11,
        // y=210, 750 wide and 30 high.
        if (produktovaRadaPanel == null) {
            produktovaRadaPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
            JLabel label = new JLabel(PostmistrI18nMessage.getInstance().getMessage("DetailZasilkyForm.produktovaRada"));
            produktovaRadaPanel.add(label);
            kodRady.setReadOnly(true);
            kodRady.setPropertyName("P000_REP_TYP");
            // Both fields take their height from kodRady's preferred height; widths are 60 for the
            // code and 525 for the name.
            kodRady.setPreferredSize(new Dimension(60, kodRady.getPreferredSize().height));
            produktovaRadaPanel.add(kodRady);
            nazevProduktoveRady.setPreferredSize(new Dimension(525, kodRady.getPreferredSize().height));
            nazevProduktoveRady.setPropertyName("NAZEV_PROD_SKUPINY");
            nazevProduktoveRady.setReadOnly(true);
            produktovaRadaPanel.add(nazevProduktoveRady);
            produktovaRadaPanel.setBounds(11, 210, 750, 30);
            produktovaRadaPanel.setOpaque(false);
        }
        return produktovaRadaPanel;
    }

    @Override
    public void setup(Element element) {
        System.err.println("setup detail: " + element);
        // Any other element type is handled like no element, so the form is cleared and made
        // read-only below.
        if (!(element instanceof DoslaZasilkaElement))
            element = null;

        // The attachment panel is filled for a real element and cleared when there is none.
        // The cast to ZasilkaElement relies on DoslaZasilkaElement
        // being one.
        if (getAttachmentInDetailForm() != null) {
            getAttachmentInDetailForm().setElement(element != null ? ((ZasilkaElement) element).getAttachments() : null);
        }

        // Notifications are switched off while values are loaded, so that filling the fields is
        // not reported as user edits; they are switched back on at the end.
        for (EFormField iterableElement : getFormFields()) {
            if (iterableElement instanceof INotifyEnable)
                ((INotifyEnable) iterableElement).setNotifyEnabled(false);
        }

        // Loads the element, or null, into all registered fields in one call before read-only
        // states are set.
        FormExplorerVisual.setupUtils(getFormFields(), element);

        if (element instanceof DoslaZasilkaElement) {
            DoslaZasilkaElement dze = (DoslaZasilkaElement) element;
            // When a recipient name is stored without a worker id, a record is built from the
            // stored values and selected, so the name still shows in the combo.
            if (dze.get("P000_K_RUKAM") != null &&
                    dze.get("P000_A001_ID_K_RUKAM") == null) {
                SimpleSelect.SimpleSelectRecord record = ((SimpleSelect) kRukamF.getModel()).
                        createNewRecord(dze.gets("P000_K_RUKAM"), dze.gets("p000_a001_id_k_rukam"));
                kRukamF.setSelectedItem(record);
            }

            // Editable unless the parent is the received consignments list and the settings forbid
            // editing older records; then the parent decides for this consignment.
            boolean editable = true;
            if (dze.getParentElement() instanceof DosleZasilkyElement) {
                /* zjisteni, zda lze editovat starsi zaznamy */
                NastaveniDoslaElement nastaveniDoslaElement =
                        NastaveniDoslaElement.getInstance();
                if (!nastaveniDoslaElement.isEditaceStarychZaznamu()) {
                    editable = ((DosleZasilkyElement) dze.getParentElement()).isZasilkaEditable(dze);
                }
            }
            // A field becomes read-only when the whole record is locked or the element locks that
            // field's property. The address subform instead gets the element through its own setup
            // and its read-only state is not changed here.
            for (EFormField iterableElement : getFormFields()) {
                if (iterableElement == adresaZasilkyDetailForm) {
                    adresaZasilkyDetailForm.setup(element);
                    continue;
                }
                boolean fieldEditable = dze.isFieldEditable(iterableElement.getPropertyName());
                iterableElement.setReadOnly(!editable || !fieldEditable);
            }
        } else if (element == null) {
            // With no element, every field including the address subform is made read-only and
            // cleared.
            for (EFormField iterableElement : getFormFields()) {
                iterableElement.setReadOnly(true);
                iterableElement.setup(null);
            }
        }

        // Runs on every path, so notifications are always restored after setup.
        for (EFormField iterableElement : getFormFields()) {
            if (iterableElement instanceof INotifyEnable)
                ((INotifyEnable) iterableElement).setNotifyEnabled(true);
        }
    }

    @Override
    public void setElement(Element element) {
        super.setElement(element);
    }

    /**
     * DetailZasilkyForm implements EFormFieldListener
     *
     * @param e Event ma v sobe referenci na EFormField, ktery zmenu
     *          vyvolal; jeho hodnota se zapise do aktualniho Elementu
     */
    @Override
    public void formFieldChanged(EFormFieldEvent e) {

        // Edits are written only when the current element is a PropertyElement; otherwise the
        // change stays in the field.
        if (getElement() instanceof PropertyElement) {
            Element kRukamVybranyElement = kRukamF.getSelectedElement();
            System.err.println("Zmena hodnoty: " + kRukamVybranyElement);
            // The changed field puts its own value into the element, so one event writes one
            // property.
            e.getSourceField().put(getElement());

            Element elementParent = getElement().getParentElement();

            // The parent receives CHILDREN_EDITED so views of the list can refresh; an element
            // without a parent gets no event.
            if (elementParent != null) {
                elementParent.fireElementChildrenChanged(
                        new ElementEvent(this, ElementEvent.
                                ElementEventType.CHILDREN_EDITED));
            }
        }

    }

    /**
     * Pri zmene Elementu znovu naplni pole formulare.
     *
     */
    @Override
    public void elementChanged(ElementEvent e) {
        System.out.println("DetailZasilkyForm.elementChanged() ");
        // Fields are reloaded from the changed element before the base class handles the event.
        setup(e.getElement());
        super.elementChanged(e);
    }

    @Override
    public void otherVisualSelectionChanged(VisualSelectionEvent e) {

        // Follows another visual: its selected element becomes this form's element.
        setElement(e.getSourceVisual().getSelectedElement());

    }

}

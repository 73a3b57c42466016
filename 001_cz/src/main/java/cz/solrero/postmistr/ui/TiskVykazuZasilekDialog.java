/*
 * Shows a modal dialog that lets the user choose a report form for outgoing or incoming mail and
 * which items to print, then builds the print parameters and passes them to PrintService. The
 * constructor runs initGUI, which fills the form combo from one of two static record arrays and
 * restores the last form saved in the configuration. setupElement then binds a TiskVykazuElement
 * and its buttons. The confirm action disposes the dialog and calls tisk, which collects date,
 * centre/status and print-form parameters and saves the chosen form. doTisk then picks the item
 * set, optionally groups it by mail type, and prints. The radio buttons, the combos and printForm
 * are shared state that these steps read. moznostiTiskuAction is the only method that sets
 * printForm.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.LiveElementEnumerationElement;
import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.PrintService;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.TiskVykazuElement;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.filterting.DatumHeaderFilter;
import cz.solrero.postmistr.filterting.DefaultPickListHeaderFilter;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.status.StatusAPI;
import cz.solrero.postmistr.status.StatusEntity;
import cz.solrero.postmistr.tisk.ParametryTisku;
import cz.solrero.postmistr.tisk.PrintEngine;
import cz.solrero.postmistr.tisk.PrintFormElement;
import cz.solrero.postmistr.tisk.PrintParameterElement;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog pro vytisknuti vykazu odchozi nebo dosle posty.
 *
 */
public class TiskVykazuZasilekDialog extends ElementDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Source of print offsets and extra form parameters; it stays null until moznostiTiskuAction
     * finds a form, and until then tisk adds no form parameters and doTisk prints with zero
     * offsets.
     */
    private PrintFormElement printForm;
    private JComboBox typTiskuCBox;
    private JComboBox strediskaCBox;
    private JComboBox statusCBox;
    private JLabel typTiskuL;
    private JRadioButton vybraneZasilkyRB = new JRadioButton();
    private JRadioButton vybratVsechnyZasilkyRB = new JRadioButton();
    /**
     * This option joins the button group and the panel only under the customization check, so
     * elsewhere it is never selected and the item choice falls through to "all" or "selected".
     */
    JRadioButton tiskPodleStrediskaAStatusuRB = new JRadioButton();
    private ButtonGroup vyberZasilekGroup = new ButtonGroup();
    private JPanel elementContent = new JPanel();
    /**
     * Model wrapping one of the two static record arrays; tisk takes the form name from its
     * selected record.
     */
    private DefaultComboBoxModel ss;
    private TiskVykazuZasilekType typeDialog = null;
    private ElementWindowHead dialogHeading;
    /**
     * Combined with the enum key to form a per-type configuration key, e.g.
     * "tisk.vykazu.zasilek.type.key.dosla" for incoming mail.
     */
    private String PREFIX_KEY = "tisk.vykazu.zasilek.type.key.";
    /**
     * Built once when the class loads and shared by every dialog instance; each record's id is a
     * form identifier from the factory and its text is a localized label.
     */
    private static SimpleSelect.DefaultSimpleSelectRecord[] ssModelOdchoziPost = new SimpleSelect.DefaultSimpleSelectRecord[3];
    private static SimpleSelect.DefaultSimpleSelectRecord[] ssModelDoslaPost;

    static {

        // The order in the arrays matters, because getTypeToConfig falls back to the id of element
        // 0 when nothing is saved.
        SimpleSelect.DefaultSimpleSelectRecord pom = new SimpleSelect.DefaultSimpleSelectRecord();
        pom.setId(PostmistrFrame.getFactory().getClassVykazOdchoziPosty());
        pom.setValueAsText(getMessage("odchoziPosta"));
        ssModelOdchoziPost[0] = pom;

        pom = new SimpleSelect.DefaultSimpleSelectRecord();
        pom.setId(PostmistrFrame.getFactory().getClassVykazOdchoziPostyRozsireni());
        pom.setValueAsText(getMessage("odchoziPostaRozsireni"));
        ssModelOdchoziPost[1] = pom;

        pom = new SimpleSelect.DefaultSimpleSelectRecord();
        pom.setId(PostmistrFrame.getFactory().getClassVykazOdchoziPostySouhrn());
        pom.setValueAsText(getMessage("odchoziPostaSouhrn"));
        ssModelOdchoziPost[2] = pom;

        ssModelDoslaPost = new SimpleSelect.DefaultSimpleSelectRecord[3];
        pom = new SimpleSelect.DefaultSimpleSelectRecord();
        pom.setId(PostmistrFrame.getFactory().getClassVykazDoslePosty());
        pom.setValueAsText(getMessage("doslaPosta"));
        ssModelDoslaPost[0] = pom;

        pom = new SimpleSelect.DefaultSimpleSelectRecord();
        pom.setId(PostmistrFrame.getFactory().getClassVykazDoslePosty2());
        pom.setValueAsText(getMessage("doslaPosta2"));
        ssModelDoslaPost[1] = pom;
        
        pom = new SimpleSelect.DefaultSimpleSelectRecord();
        pom.setId(PostmistrFrame.getFactory().getClassVykazDoslePosty3());
        pom.setValueAsText(getMessage("doslaPosta3"));
        ssModelDoslaPost[2] = pom;
    }

    /**
     * All dialog texts are looked up under the class-name prefix, e.g. code "odchoziPosta" becomes
     * key "TiskVykazuZasilekDialog.odchoziPosta".
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("TiskVykazuZasilekDialog." + code);
    }

    /**
     * Created lazily and then reused, so initGUI and setupElement share the same heading instance.
     */
    protected ElementWindowHead getHeading() {
        if (dialogHeading == null) {
            dialogHeading = new PostmistrWindowHead();
        }
        return dialogHeading;
    }

    /**
     * typeDialog must be assigned before initGUI, because every branch in initGUI tests it; a null
     * type fails with a NullPointerException at the first equals call.
     */
    public TiskVykazuZasilekDialog(TiskVykazuZasilekType typeDialog) {
        super(PostmistrFrame.getInstance());
        this.typeDialog = typeDialog;
        initGUI();
    }

    private String getTypeConfigKey() {
        return PREFIX_KEY + typeDialog.getKey();
    }

    private void setTypeToConfig(String value) {
        SPConfigure.getConfig().set(getTypeConfigKey(), value);
    }

    /**
     * Returns the form id saved for this dialog type, or the string form of the first record's id
     * for that type when the key is absent.
     */
    private String getTypeToConfig() {
        if (typeDialog.equals(TiskVykazuZasilekType.DOSLE_ZASILKY)) {
            return SPConfigure.getConfig().get(getTypeConfigKey(), ssModelDoslaPost[0].getId().toString());
        } else {
            return SPConfigure.getConfig().get(getTypeConfigKey(), ssModelOdchoziPost[0].getId().toString());
        }
    }

    /**
     * Sets up a fixed-size modal window whose content panel uses absolute positioning, then adds
     * the controls in a fixed order.
     */
    private void initGUI() {
        setSize(280, 240);

        setResizable(false);
        setModal(true);

        // The button group makes the radio choices mutually exclusive, so doTisk can test them one
        // after another.
        vyberZasilekGroup.add(vybraneZasilkyRB);
        vyberZasilekGroup.add(vybratVsechnyZasilkyRB);

        if (PostmistrCustomizations.isTrineckeZelezarny() && typeDialog.equals(TiskVykazuZasilekType.DOSLE_ZASILKY)) {
            vyberZasilekGroup.add(tiskPodleStrediskaAStatusuRB);
        }

        elementContent.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

        getMainPanel().setLayout(new BorderLayout());
        getMainPanel().add(getHeading(), BorderLayout.NORTH);
        getMainPanel().add(elementContent, BorderLayout.CENTER);
        // With a null layout, every component below appears only where its setBounds call places
        // it.
        elementContent.setLayout(null);

        if (typeDialog.equals(TiskVykazuZasilekType.DOSLE_ZASILKY)) {
            ss = new DefaultComboBoxModel(ssModelDoslaPost);
        } else {
            ss = new DefaultComboBoxModel(ssModelOdchoziPost);
        }

        typTiskuCBox = new JComboBox(ss);
        // Index 0 is the default; the loops below override it only when a record id equals the
        // saved value.
        typTiskuCBox.setSelectedIndex(0);

        // Each record id is compared with the saved string (the configuration is read again on
        // every pass). The last match wins, and if nothing matches the first record stays
        // selected.
        if (typeDialog.equals(TiskVykazuZasilekType.DOSLE_ZASILKY)) {
            for (SimpleSelect.DefaultSimpleSelectRecord pomElement : ssModelDoslaPost) {
                if (pomElement.getId().equals(getTypeToConfig())) {
                    typTiskuCBox.setSelectedItem(pomElement);
                }
            }
        } else {
            for (SimpleSelect.DefaultSimpleSelectRecord pomElement : ssModelOdchoziPost) {
                if (pomElement.getId().equals(getTypeToConfig())) {
                    typTiskuCBox.setSelectedItem(pomElement);
                }
            }
        }

        elementContent.add(typTiskuCBox);
        typTiskuCBox.setBounds(12, 31, 187, 21);
        typTiskuCBox.setOpaque(false);

        typTiskuL = new JLabel();
        elementContent.add(typTiskuL);
        typTiskuL.setText(getMessage("typTiskuL"));
        typTiskuL.setBounds(12, 10, 190, 21);

        vybratVsechnyZasilkyRB.setOpaque(false);
        // "All items" is the starting choice; setupElement may switch to "selected items"
        // afterwards.
        vybratVsechnyZasilkyRB.setSelected(true);
        elementContent.add(vybratVsechnyZasilkyRB);
        vybratVsechnyZasilkyRB.setText(getMessage("vybratVsechnyZasilkyRB"));
        vybratVsechnyZasilkyRB.setBounds(8, 62, 324, 16);

        elementContent.add(vybraneZasilkyRB);
        vybraneZasilkyRB.setText(getMessage("vybraneZasilkyRB"));
        vybraneZasilkyRB.setOpaque(false);
        vybraneZasilkyRB.setBounds(8, 81, 220, 18);
        
        if (PostmistrCustomizations.isTrineckeZelezarny() && typeDialog.equals(TiskVykazuZasilekType.DOSLE_ZASILKY)) {
            // Enlarges the window so the extra radio button and the two combos fit in the fixed
            // layout.
            setSize(320, 270);
            elementContent.add(tiskPodleStrediskaAStatusuRB);
            tiskPodleStrediskaAStatusuRB.setOpaque(false);
            tiskPodleStrediskaAStatusuRB.setBounds(8, 103, 150, 28);
            tiskPodleStrediskaAStatusuRB.setText(getMessage("tiskPodleStrediskaRB"));
            // A ChangeListener fires on any button model change, including rollover and press, but
            // it re-reads isSelected each time, so the combos' enabled state always follows the
            // selection.
            tiskPodleStrediskaAStatusuRB.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    boolean selected = ((JRadioButton)e.getSource()).isSelected();
                    setEnabledTiskDleStrediskaAStatusu(selected);
                }
            });
            tiskPodleStrediskaAStatusuRB.setSelected(false);
            // setSelectedIndex(0) is applied only when at least one centre exists.
            strediskaCBox = new JComboBox(EvidencniADekadniListkyAPI.getStrediska().toArray());
            if (strediskaCBox.getItemCount() > 0) {
                strediskaCBox.setSelectedIndex(0);
            }
            strediskaCBox.setBounds(145, 103, 140, 21);
            elementContent.add(strediskaCBox);
            
            // The status model starts with a null entry, so index 0 always exists and stands for
            // no status filter.
            statusCBox = new JComboBox(getStatusComboBoxModel());
            statusCBox.setBounds(145, 128, 140, 21);
            statusCBox.setSelectedIndex(0);
            elementContent.add(statusCBox);
            
            // Starts disabled to match the unselected option button.
            setEnabledTiskDleStrediskaAStatusu(false);
        }
    }
    
    /**
     * Both combos exist only after the customization branch of initGUI, so this may be called only
     * when that branch ran.
     */
    private void setEnabledTiskDleStrediskaAStatusu(boolean enabled) {
        strediskaCBox.setEnabled(enabled);
        statusCBox.setEnabled(enabled);
    }

    /**
     * Puts a leading null entry first, then every status in the order StatusAPI returns them.
     */
    private ComboBoxModel getStatusComboBoxModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(null);
        List<StatusEntity> statuses = StatusAPI.getInstance().getAllStatuses();
        for (StatusEntity status : statuses) {
            model.addElement(status);
        }
        return model;
    }

    /**
     * Ignores any element that is not a TiskVykazuElement; such elements get no actions, no super
     * setup and no heading update. Otherwise it attaches the default print action and a close
     * action, both placed in the "buttons" environment.
     */
    @Override
    public void setupElement(Element e) {
        TiskVykazuElement tve = null;

        if (e instanceof TiskVykazuElement) {
            tve = (TiskVykazuElement) e;
        } else {
            return;
        }

        UIActionEnumeration actions = new UIActionEnumeration();

        UIAction a = actions.adda(getAnoZavrit());
        a.setDefault();
        a.addEnv(new ExecEnv(null, null, "buttons"));

        a = actions.adda(getAkceZavrit());
        a.addEnv(new ExecEnv(null, null, "buttons"));

        ((AbstractElement) e).setActions(actions);

        // Switches to "selected items" only when more than one item is selected; with exactly one
        // selected item, "all items" stays chosen.
        if (tve.getVybraneZasilky() != null && tve.getVybraneZasilky().getElements() != null && tve.getVybraneZasilky().getElements().size() > 1) {
            vybraneZasilkyRB.setSelected(true);
        }

        super.setupElement(e);
        getHeading().setElement(e);
    }

    /**
     * Builds the parameter map in this order: date, then centre/status, then print-form
     * parameters, so form parameters with the same key overwrite the earlier values. It then saves
     * the form choice and prints.
     */
    private void tisk() {
        Map<String, Object> parameters = new HashMap<String, Object>();
        // The form name is the string form of the selected record's id, the same value
        // getTypeToConfig compares against.
        String formName = ((SimpleSelect.DefaultSimpleSelectRecord)ss.getSelectedItem()).getId().toString();
        TiskVykazuElement tiskVykazu = (TiskVykazuElement) getElement();
        ZasilkyElement ze = getVsechnyZasilkyElement(tiskVykazu);
        setupDatumParam(parameters, ze);
        // Centre and status parameters are added only for the two known mail collection types; a
        // null ze from getVsechnyZasilkyElement skips this step.
        if (ze instanceof OdchoziZasilkyElement || ze instanceof DosleZasilkyElement) {
            setupHeaderFilterStrediskoParam(parameters, ze);
        }
        if (printForm != null) {
            setupPrintFormParameters(parameters);
        }
        
        // Saved before printing, so the next dialog of the same type opens with this form
        // preselected.
        setTypeToConfig(formName);

        System.err.println("formName" + formName);
        doTisk(parameters, formName);
    }

    /**
     * Offsets default to zero without a print form. The item set comes from the same three-way
     * radio choice that getMailsElement uses.
     */
    private void doTisk(Map<String, Object> parameters, String formName) {
        int posunX = 0;
        int posunY = 0;
        if (printForm != null) {
            posunX = printForm.getOffsetX();
            posunY = printForm.getOffsetY();
        }
        Element elements = null;
        if (vybratVsechnyZasilkyRB.isSelected()) {
            elements = ((TiskVykazuElement) getElement()).getVsechnyZasilky();
        } else if (tiskPodleStrediskaAStatusuRB.isSelected()) {
            // The centre id is cast to Integer and passed, together with the possibly null status,
            // to the element's own query.
            Integer strediskoId = (Integer) ((StrediskoElement) strediskaCBox.getSelectedItem()).getId();
            StatusEntity status = (StatusEntity) statusCBox.getSelectedItem();
            elements = ((TiskVykazuElement) getElement()).getZasilky(strediskoId, status);
        } else {
            elements = ((TiskVykazuElement) getElement()).getVybraneZasilky();
        }
        //Pokud vybral uzivatel vykaz odchozi posty, tak dojde k souhrnemu tisku, jinak jen prida header a paticku
        if (formName.contains("/vykaz_posty.class")) {
            groupZasilky();
        }
        PrintService.tisk(formName, elements, parameters, posunX, posunY);

    }

    /**
     * Makes the same choice as doTisk: all items, items filtered by centre and status, or the
     * selected items.
     */
    private Element getMailsElement() {
        Element mails = null;
        TiskVykazuElement tiskVykazuElement = (TiskVykazuElement) getElement();
        if (vybratVsechnyZasilkyRB.isSelected()) {
            mails = tiskVykazuElement.getVsechnyZasilky();
        } else if (tiskPodleStrediskaAStatusuRB.isSelected()) {
            Integer strediskoId = (Integer) ((StrediskoElement) strediskaCBox.getSelectedItem()).getId();
            StatusEntity status = (StatusEntity) statusCBox.getSelectedItem();
            mails = tiskVykazuElement.getZasilky(strediskoId, status);
        } else {
            mails = tiskVykazuElement.getVybraneZasilky();
        }

        return mails;
    }

    /**
     * Vraci {@link ZasilkyElement} z ktereho se ziskaji data pro tisk vykazu.
     *
     * Konkretni typ ZasilkyElement zavisi na tom, zda se tiskne odchozi nebo
     * dosla posta.
     *
     * @param tiskVykazu element reprezentujici tisk vykazu odchozi nebo dosle posty
     * @return element schopny poskytnout data pro vytisknuti vykazu (muze vratit null)
     */
    private ZasilkyElement getVsechnyZasilkyElement(TiskVykazuElement tiskVykazu) {
        // Returns null when the all-items element is neither a ZasilkyElement nor a live
        // enumeration whose parent is one; callers handle that by skipping the date and filter
        // parameters.
        ZasilkyElement ze = null;
        // Zasilky element je primo v parent elementu...
        if (tiskVykazu.getVsechnyZasilky() instanceof ZasilkyElement) {
            ze = (ZasilkyElement) tiskVykazu.getVsechnyZasilky();
        } else if (tiskVykazu.getVsechnyZasilky() instanceof LiveElementEnumerationElement) {
            // ...nebo v parent elementu zastoupenem enumeration elementem
            LiveElementEnumerationElement zasilkyLiveEnum = (LiveElementEnumerationElement) tiskVykazu.getVsechnyZasilky();
            if (zasilkyLiveEnum.getLiveEnumParentElement() instanceof ZasilkyElement) {
                ze = (ZasilkyElement) zasilkyLiveEnum.getLiveEnumParentElement();
            }
        }
        return ze;
    }

    /**
     * Replaces the items with one synthetic element per P911_ID_TYP_ZASILKY value, holding POCET
     * (count) and CENA (sum of amounts). Items without a type are dropped. For example, types 5,
     * 5, 7 with amounts 10.0, 20.0 and null give type 5 with POCET 2 and CENA 30.0, and type 7
     * with POCET 1 and CENA 0.0. Group order follows HashMap iteration, not input order.
     */
    private void groupZasilky() {
        System.out.println("Grupovani zasilek pro tisk souhrneho vykazu odchozi posty.");
        ArrayList<OdchoziZasilkaElement> zasilky = null;
        if (vybratVsechnyZasilkyRB.isSelected()) {
            System.out.println("Budou se tisknout vsechny zasilky.");
            Element element = ((TiskVykazuElement) getElement()).getVsechnyZasilky();
            LiveElementEnumerationElement liveElement = (LiveElementEnumerationElement) element;
            ElementEnumeration enumeration = liveElement.getLiveEnumeration();
            // The live enumeration is initialized before its size is read, so the loop sees every
            // loaded item.
            enumeration.ensureInitialized();
            zasilky = new ArrayList();
            for (int i = 0; i < enumeration.getSize(); i++) {
                zasilky.add((OdchoziZasilkaElement)enumeration.getElementAt(i));
            }
        } else {
            System.out.println("Budou se tisknout jen vybrane zasilky.");
            Element element = ((TiskVykazuElement) getElement()).getVybraneZasilky();
            DefaultPropertyElement vybraneZasilky = (DefaultPropertyElement) element;
            zasilky = vybraneZasilky.getElements();
        }
        Map<Integer, OdchoziZasilkaElement> zasilkyMap = new HashMap();
        System.out.println("Pocet zasilek je (vcetne tech,co nemaji zadany typ)" + zasilky.size() + ".");
        for (OdchoziZasilkaElement zasilka : zasilky) {
            Integer typId = zasilka.geti("P911_ID_TYP_ZASILKY");
            if (typId == null) {
                continue;
            }
            if (!zasilkyMap.containsKey(typId)) {
                OdchoziZasilkaElement newZasilka = new OdchoziZasilkaElement();
                // Notifications are switched off on each synthetic element before its type, count
                // and price fields are filled.
                newZasilka.setNotifyEnabled(false);
                newZasilka.set("P911_ID_TYP_ZASILKY", typId);
                newZasilka.set("POCET", 0);
                newZasilka.set("CENA", 0.0d);
                zasilkyMap.put(typId, newZasilka);
            }
            OdchoziZasilkaElement groupedZasilka = zasilkyMap.get(typId);
            groupedZasilka.set("POCET", groupedZasilka.geti("POCET") + 1);
            // A null amount adds to the count but leaves CENA unchanged.
            Double cena = (Double) zasilka.getCastka();
            if (cena != null) {
                groupedZasilka.set("CENA", (Double) groupedZasilka.get("CENA") + cena);
            }
        }
        System.out.println("Pocet skupin je " + zasilkyMap.size() + ".");
        // Writes the groups back: for "all items" the live enumeration is replaced by the children
        // of a temporary property element holding the groups; otherwise the selected-items list is
        // replaced directly.
        if (vybratVsechnyZasilkyRB.isSelected()) {
            Element element = ((TiskVykazuElement) getElement()).getVsechnyZasilky();
            LiveElementEnumerationElement liveElement = (LiveElementEnumerationElement) element;
            DefaultPropertyElement vsechnyZasilky = new DefaultPropertyElement();
            vsechnyZasilky.setElements(new ArrayList(zasilkyMap.values()));
            liveElement.setLiveEnumeration(vsechnyZasilky.getChildren((ElementFilter)null));
        } else {
            Element element = ((TiskVykazuElement) getElement()).getVybraneZasilky();
            DefaultPropertyElement vybraneZasilky = (DefaultPropertyElement) element;
            vybraneZasilky.setElements(new ArrayList(zasilkyMap.values()));
        }        
    }

    /**
     * When ze exists, param_datum is always set, to an empty string if the date filter is off;
     * param_isObdobi is added only while the date filter is enabled.
     */
    private void setupDatumParam(Map<String, Object> parameters, ZasilkyElement ze) {
        if (ze != null) {
            String date = "";
            if (ze.getDatumHeaderFilter().isEnabled()) {
                setupObdobiParam(parameters, ze);
                date = ze.getDatumHeaderFilter().getFilterShortLabelText();
            }
            parameters.put("param_datum", date);
        }
    }

    /**
     * Setup boolean parametr oznacujici zda datumovy filtr za aktualni pohled
     * na zasilky vybira dany den, nebo interval nastaveny filtru.
     * @param ze objekt reprezentujici zasilky, jejichz tisk vykazu pro pozice je
     * tvoren
     */
    private void setupObdobiParam(Map<String, Object> parameters, ZasilkyElement ze) {
        // Only the date-range filter sets param_isObdobi to true; any other filter type, or none
        // at all, counts as a single day.
        String datumFilterType = ze.getDatumHeaderFilter().getCurrentFilter();
        if (datumFilterType != null) {
            if (datumFilterType.equals(DatumHeaderFilter.FILTER_DATE_RANGE)) {
                parameters.put("param_isObdobi", Boolean.TRUE);
            } else {
                parameters.put("param_isObdobi", Boolean.FALSE);
            }
        } else { // default je stejne nastaven vybrany den
            parameters.put("param_isObdobi", Boolean.FALSE);
        }
    }

    /**
     * With the centre/status option selected, the parameters come from the two combos, and a null
     * status entry adds no param_status. Otherwise they come from the collection's header filters.
     */
    private void setupHeaderFilterStrediskoParam(Map<String, Object> parameters, ZasilkyElement ze) {
        if (tiskPodleStrediskaAStatusuRB.isSelected()) {
            if (strediskaCBox.getSelectedItem() != null) {
                StrediskoElement stredisko = (StrediskoElement)strediskaCBox.getSelectedItem();
                parameters.put("param_stredisko", stredisko.getName());
            }
            if (statusCBox.getSelectedItem() != null) {
                StatusEntity status = (StatusEntity)statusCBox.getSelectedItem();
                parameters.put("param_status", status.getName());
            }
        } else {
            DefaultPickListHeaderFilter strediskoFilter = ze.getStrediskoHeaderFilter();
            if (strediskoFilter.isEnabled()) {
                parameters.put("param_stredisko", strediskoFilter.getValuesAsHumanString());
            }
            
            String statusParam = getStatusParameterFromHeaderFilter(ze);
            if (statusParam != null) {
                parameters.put("param_status", statusParam);
            }
        }
    }
    
    /**
     * Only incoming mail has a status header filter, looked up by its key; for outgoing mail, or
     * when that filter is missing or disabled, the result is null and no status parameter is
     * added.
     */
    private String getStatusParameterFromHeaderFilter(ZasilkyElement zasilkyElement) {
        String result = null;
        
        if (zasilkyElement instanceof DosleZasilkyElement) {
            DosleZasilkyElement dosleZasilky = (DosleZasilkyElement)zasilkyElement;
            DefaultPickListHeaderFilter statusFilter = (DefaultPickListHeaderFilter)dosleZasilky.getHeaderFilter("Nastaveni.filter.dosleZasilky.status");
            if (statusFilter != null && statusFilter.isEnabled()) {
                result = convertStatusesToString(statusFilter.getSelectedElements());
            }
        }
        
        return result;
    }
    
    /**
     * Joins status names with ", ", e.g. two statuses named A and B give "A, B". An empty list
     * gives an empty string, which is not null, so param_status is still added.
     */
    private String convertStatusesToString(List<AbstractElement> elements) {
        String result = "";
        for (AbstractElement element : elements) {
            // The intermediate cast to Object is needed because the list is declared as
            // AbstractElement, while the entries are read here as StatusEntity.
            StatusEntity status = (StatusEntity) (Object) element;
            if (!result.isEmpty()) {
                result += ", ";
            }
            result += status.getName();
        }
        return result;
    }

    /**
     * Vlozi do parametru pro tisk i parametry tiskoveho formulare.
     * @param parameters do ktereho bude parametr vkladat
     */
    private void setupPrintFormParameters(Map<String, Object> parameters) {
        // Null entries are skipped. A parameter whose id is not a String is reported on the error
        // stream and skipped, and the loop goes on with the remaining parameters.
        PrintParameterElement[] formParams = printForm.getParams();
        for (int i = 0; i < formParams.length; i++) {
            PrintParameterElement param = formParams[i];
            if (param != null) {
                try {
                    parameters.put((String) param.getId(),
                            param.getValue());
                } catch (ClassCastException cce) {
                    // id parametru neni String
                    System.err.println("Nepodarilo se nastavit parameter "
                            + param.getName() + ".Id parametru neni typu String!");
                }
            }
        }
    }

    /**
     * Closes the dialog without printing.
     */
    protected UIAction getAkceZavrit() {
        return new UIAction(getMessage("akce.zavrit")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void exec(ExecEnv env) {
                dispose();
            }
        };
    }

    protected UIAction getAnoZavrit() {
        UIAction akce = new UIAction(getMessage("akce.anoZavrit"),
                new SPIcon(PostmistrIcon.TISK.getScaledInstance(16))) {

            private static final long serialVersionUID = 1L;

            @Override
            public void exec(ExecEnv env) {
                // The dialog is disposed before printing; its components keep their state, so tisk
                // can still read the selections and combos.
                dispose();
                tisk();
            }
        };
        return akce;
    }

    /**
     * Action that opens the print settings dialog through moznostiTiskuAction.
     */
    protected UIAction getMoznostiAction() {
        UIAction moznosti = new UIAction(getMessage("akce.moznosti")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void exec(ExecEnv env) {
                moznostiTiskuAction();
            }
        };
        return moznosti;
    }

    /**
     * Takes the first form registered for the outgoing-report kind and keeps it in printForm for
     * later prints. If none is found, an earlier value is kept. If printForm is still null, an
     * error dialog appears, and the settings dialog is then opened with a null element.
     */
    public void moznostiTiskuAction() {
        TiskVykazuNastaveniDialog dialog = new TiskVykazuNastaveniDialog(this);
        PrintFormElement[] forms = PrintEngine.getInstance().getFormulare(ParametryTisku.VYKAZ_ODCHOZI_DRUH_ID);

        if (forms.length > 0) {
            printForm = forms[0];
        }

        if (printForm == null) {
            CustomDialog.exception(new Exception(
                    getMessage("akce.moznostiTisku.exception")));
        }

        dialog.setElement(printForm);
        dialog.setVisible(true);
    }

    /**
     * The key becomes the suffix of the configuration key under which each type keeps its own last
     * chosen form.
     */
    public enum TiskVykazuZasilekType {

        ODCHOZI_ZASILKY("odchozi"),
        DOSLE_ZASILKY("dosla");
        private String key;

        TiskVykazuZasilekType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}

/*
 * Edits a multi-piece shipment: the first mail in the constructor's list is the main mail, shown
 * read-only at the top as number 1, and the rest become table rows numbered from 2. Cell changes
 * reach valueChanged through the data source listener. There a changed row is checked by isValid,
 * turned into a child cloned from the main mail when it has none, given a submission number,
 * written back by saveZasilka and stored, and updateSharedInfo then refreshes the header totals.
 * beforeValueChanged and beforeRowDeleted record old values in fields that the following limit
 * checks and renumbering read. Buttons, double clicks, Enter and focus events each take their own
 * path, and most switch the table's focusability off while they work. OK commits the pending edit,
 * drops empty rows and sets the multi-piece and pallet services before closing.
 */
package cz.solrero.postmistr;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.db.Column;
import cz.solrero.db.DataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.DataSourceValueChangedEvent;
import cz.solrero.db.DataSourceValueChangedListener;
import cz.solrero.db.SimpleDataServer;
import cz.solrero.db.ValueModifier;
import cz.solrero.db.ui.DBComplexTable;
import cz.solrero.db.ui.DBTable;
import cz.solrero.db.ui.DBTextField;
import cz.solrero.debug.Debugger;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.nastaveniDopravcu.NastaveniDopravcuElement;
import cz.solrero.postmistr.scale.ScaleSettingsUtil;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postoffice.korespondence.zasilky.odchozi.RozmerValueModifier;
import cz.solrero.tools.HelpPanel;
import cz.solrero.tools.SPAction;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.SPMaskFormatter;
import cz.solrero.ui.CenterDialog;
import cz.solrero.ui.SPDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog k editaci vícekusových zásilek.
 */
public class VicekusovaZasilkaDialog
        extends CenterDialog
        implements ActionListener, DataSourceValueChangedListener, MouseListener {

    /**
     * Counts table rows only. The main mail is shown in the header, so a full table plus the main
     * mail gives five pieces, the limit stated in the help text.
     */
    final private static int MAX_NUMBER_ROWS = 4;

    private javax.swing.JPanel mainPanel;

    private javax.swing.JPanel spolecneUdajePanel;

    private javax.swing.JPanel mainTablePanel;

    /**
     * Table model for the child rows. Its columns are defined in initDataSource, and its cell and
     * row events come back to this dialog's listener methods.
     */
    private DataSource masterSource;

    private JButton okButton;

    private JButton deleteAllButton;

    private cz.solrero.db.ui.DBComplexTable zasilkyComplexTable;

    private JCheckBox autoCreatePodCislo;

    private JButton addButton;

    private JButton removeButton;

    private JTextField nameField;

    private JTextField uliceField;

    private JTextField mestoField;

    private JTextField typField;

    private JTextField hmotnostField;

    private JTextField rozmerField;

    private JTextField udanaField;

    private JTextField dobrikaField;

    private JTextField podCisloField;

    private JTextField celkovaCastkaField;

    private JTextField objemovaHmotnostField;

    private JTextField celkovaHmotnostField;

    /**
     * Main mail, taken from index 0 of the constructor list. It is number 1, it is shown in the
     * header, and new children are cloned from it.
     */
    private OdchoziZasilkaElement parent;

    /**
     * The caller's own list after its first element was removed. Children created in the table are
     * appended and removed pieces are taken out, and the header totals iterate it.
     */
    private List<OdchoziZasilkaElement> children;

    /**
     * Column keys of the data source, also used as meta names. The Enter handler spells out the
     * submission-number key literally, so a change to that key must be made there too.
     */
    private static String KEY_TABLE_ZASILKA = "ZASILKA";

    private static String KEY_TABLE_HMOTNOST = "HMOTNOST";

    private static String KEY_TABLE_UDANA_CENA = "UDANA_CENA";

    private static String KEY_TABLE_ROZMER = "ROZMER";

    private static String KEY_TABLE_PODACI_CISLO = "P000_PODACI_CISLO";

    private static String KEY_POCET_PALET = "POCET_PALET";

    private static String KEY_VYSKA = "VYSKA";

    private static String KEY_SIRKA = "SIRKA";

    private static String KEY_DELKA = "DELKA";

    /**
     * Old value of the edited weight cell, filled by beforeValueChanged and read by
     * isWeightBigger. Null or 0 means the row had no weight before.
     */
    private Double staraHmotnost;

    /**
     * Old dimensions of the edited cell, filled by beforeValueChanged. Only the dimension that is
     * changing is non-zero, and isVolumeWeightBigger uses that to decide which one to replace.
     */
    private Integer staraDelka = 0;

    private Integer staraVyska = 0;

    private Integer staraSirka = 0;

    /*
     * Urcuje, zda se pri prideleni podaciho cisla zobrazi dialog s prirazenym podacim
     * cislem.
     */
    private boolean otevriDialogPrirazeniPodaciCisla = true;

    /*
     * Urcuje, zda se pri zmene radku doplnuje podaci cislo (po stisknuti OK uz ne).
     */
    private boolean vyplnPodaci = true;

    /**
     * Doplňkové služby hlavní zásilky, které se přenášejí i na vedlejší zásilky.
     **/
    String[] zachovaneDoplnkoveSluzby = {"36C", "DOB", "DDA"};

    /**
     * @param zasilky - seznam zasilek. Prvni je nadrazena.
     * @throws Exception
     */
    public VicekusovaZasilkaDialog(List<OdchoziZasilkaElement> zasilky)
            throws Exception {
        super(0);
        System.out.println("Otevira se VicekusovaZasilkaDialog");
        // A null or empty list is rejected before any component is built, because the main mail is
        // always taken from index 0.
        if (zasilky == null || zasilky.isEmpty()) { throw new IllegalArgumentException(
                "zasilky"); }
        System.out.println(
                "Celkovy pocet zasilek zobrazeny v dialogu VicekusovaZasilkaDialog je: "
                        + zasilky.size());
        this.parent = zasilky.get(0);
        // remove(0) changes the caller's own list, and that same list object then becomes
        // children. Later additions and removals made in this dialog are therefore visible to the
        // caller, and the list must be modifiable, since List.remove throws
        // UnsupportedOperationException on an unmodifiable list.
        zasilky.remove(0);
        this.children = zasilky;
        initialize();
    }

    private void initialize() throws Exception {
        // The order matters. getMainPanel creates zasilkyComplexTable and getButtonsPanel creates
        // okButton, so both must run before setDefaultButton and initDataSource use them.
        this.getContentPane().add(getMainPanel(), BorderLayout.CENTER);
        this.getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
        this.getContentPane().add(getHelpPanel(), BorderLayout.EAST);
        this.setMinimumSize(new Dimension(700, 520));
        // The panels inside use null layouts with fixed bounds, so they do not follow a change of
        // window size.
        this.setResizable(false);
        this.setTitle("Vícekusové zásilky");
        this.getRootPane().setDefaultButton(okButton);
        initDataSource();
    }

    private JPanel getMainPanel() {
        // Built once and cached. The three children carry their own absolute bounds because this
        // panel's layout is null.
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(null);
            mainPanel.add(getSpolecneUdajePanel());
            mainPanel.add(getCheckBox());
            mainPanel.add(getMainTablePanel());

        }
        return mainPanel;
    }

    private JPanel getSpolecneUdajePanel() {
        // Lazily built header for the main mail. Every field is read-only and unfocusable, so
        // keyboard focus never lands in the header. The fields are kept in instance fields so that
        // updateSharedInfo can rewrite them later.
        if (spolecneUdajePanel == null) {
            // labels
            final JLabel nameLabel = new JLabel("Název");

            final JLabel uliceLabel = new JLabel("Ulice");

            final JLabel mestoLabel = new JLabel("Město");

            final JLabel typLabel = new JLabel("Typ");

            // The main mail is always number 1. Table rows start at 2 in initDataSource and in
            // rowAdded.
            final JLabel cisloPuvodniZasilkyLabel = new JLabel("Číslo zásilky: 1");

            final JLabel hmotnostLabel = new JLabel("Hmotnost");

            final JLabel rozmerLabel = new JLabel("Rozměr");

            final JLabel udanaLabel = new JLabel("Udaná cena");

            final JLabel dobirkaLabel = new JLabel("Dobírka");

            final JLabel podCisloLabel = new JLabel("Podací číslo");

            final JLabel celkovaCastkaLabel = new JLabel("Celková částka");

            final JLabel objemovaHmotnostLabel = new JLabel("Objemová hmotnost");

            final JLabel celkovaHmotnostLabel = new JLabel("Celková hmotnost");

            // setting bounds of labels
            nameLabel.setBounds(new java.awt.Rectangle(10, 9, 74, 15));
            uliceLabel.setBounds(new java.awt.Rectangle(10, 31, 74, 15));
            mestoLabel.setBounds(new java.awt.Rectangle(10, 53, 74, 15));
            typLabel.setBounds(new java.awt.Rectangle(10, 75, 74, 15));
            cisloPuvodniZasilkyLabel.setBounds(new java.awt.Rectangle(10, 97, 74, 15));
            hmotnostLabel.setBounds(new java.awt.Rectangle(205, 9, 74, 15));
            rozmerLabel.setBounds(new java.awt.Rectangle(205, 31, 74, 15));
            udanaLabel.setBounds(new java.awt.Rectangle(205, 53, 74, 15));
            dobirkaLabel.setBounds(new java.awt.Rectangle(205, 75, 74, 15));
            podCisloLabel.setBounds(new java.awt.Rectangle(205, 97, 74, 15));
            celkovaCastkaLabel.setBounds(new java.awt.Rectangle(205, 119, 74, 15));
            objemovaHmotnostLabel.setBounds(new java.awt.Rectangle(205, 141, 74, 15));
            celkovaHmotnostLabel.setBounds(new java.awt.Rectangle(205, 163, 74, 15));

            // text fields
            // innitialization
            nameField = new JTextField();
            nameField.setEditable(false);
            nameField.setFocusable(false);
            nameField.setText(getNazev(parent));

            uliceField = new JTextField();
            uliceField.setEditable(false);
            uliceField.setFocusable(false);
            uliceField.setText(getUlice(parent));

            mestoField = new JTextField();
            mestoField.setEditable(false);
            mestoField.setFocusable(false);
            mestoField.setText(getMesto(parent));

            typField = new JTextField();
            typField.setEditable(false);
            typField.setFocusable(false);
            typField.setText(getTyp(parent));

            hmotnostField = new JTextField();
            hmotnostField.setEditable(false);
            hmotnostField.setFocusable(false);
            hmotnostField.setText("" + getHmotnost(parent));
            hmotnostField.setHorizontalAlignment(SwingConstants.TRAILING);

            rozmerField = new JTextField();
            rozmerField.setEditable(false);
            rozmerField.setFocusable(false);
            rozmerField.setText("" + getRozmer(parent));
            rozmerField.setHorizontalAlignment(SwingConstants.TRAILING);

            udanaField = new JTextField();
            udanaField.setEditable(false);
            udanaField.setFocusable(false);
            udanaField.setText("" + getCena(parent));
            udanaField.setHorizontalAlignment(SwingConstants.TRAILING);

            dobrikaField = new JTextField();
            dobrikaField.setEditable(false);
            dobrikaField.setFocusable(false);
            dobrikaField.setText("" + getDobirka(parent));
            dobrikaField.setHorizontalAlignment(SwingConstants.TRAILING);

            podCisloField = new JTextField();
            podCisloField.setEditable(false);
            podCisloField.setFocusable(false);
            podCisloField.setText("" + getPodaciCislo(parent));
            podCisloField.setHorizontalAlignment(SwingConstants.TRAILING);

            celkovaCastkaField = new JTextField();
            celkovaCastkaField.setEditable(false);
            celkovaCastkaField.setFocusable(false);
            // A failure while computing the total is only logged and leaves the field empty, so
            // the dialog still opens. The dot is swapped for a comma for display, e.g. 123.5
            // becomes 123,5.
            try {
                celkovaCastkaField.setText(
                        ("" + getCelkovaCastka(parent)).replace(".", ","));
            } catch (Exception e) {
                System.out.println("Neocekavana chyba pri inicializaci okna "
                        + "vicekus. zasilky pri vypoctu celkove castky.");
                e.printStackTrace();
            }
            celkovaCastkaField.setHorizontalAlignment(SwingConstants.TRAILING);

            objemovaHmotnostField = new JTextField();
            objemovaHmotnostField.setEditable(false);
            objemovaHmotnostField.setFocusable(false);
            // Unlike the amount, this text keeps Double's dot notation, e.g. 30.0.
            // isVolumeWeightBigger parses it back with Double.parseDouble, and a comma here would
            // make that parse throw.
            objemovaHmotnostField.setText("" + getCelkovaObjemovaHmotnost());
            objemovaHmotnostField.setHorizontalAlignment(SwingConstants.TRAILING);

            celkovaHmotnostField = new JTextField();
            celkovaHmotnostField.setEditable(false);
            celkovaHmotnostField.setFocusable(false);
            // getCelkovaHmotnost already divides by 1000 when weight.unit is kg, so this shows the
            // value in the configured unit.
            celkovaHmotnostField.setText("" + getCelkovaHmotnost());
            celkovaHmotnostField.setHorizontalAlignment(SwingConstants.TRAILING);

            // setting bounds
            nameField.setBounds(new java.awt.Rectangle(50, 6, 135, 20));
            uliceField.setBounds(new java.awt.Rectangle(50, 28, 135, 20));
            mestoField.setBounds(new java.awt.Rectangle(50, 50, 135, 20));
            typField.setBounds(new java.awt.Rectangle(50, 72, 135, 20));
            hmotnostField.setBounds(new java.awt.Rectangle(275, 6, 97, 20));
            rozmerField.setBounds(new java.awt.Rectangle(275, 28, 97, 20));
            udanaField.setBounds(new java.awt.Rectangle(275, 50, 97, 20));
            dobrikaField.setBounds(new java.awt.Rectangle(275, 72, 97, 20));
            podCisloField.setBounds(new java.awt.Rectangle(275, 94, 97, 20));
            celkovaCastkaField.setBounds(new java.awt.Rectangle(275, 116, 97, 20));
            objemovaHmotnostField.setBounds(new java.awt.Rectangle(275, 138, 97, 20));
            celkovaHmotnostField.setBounds(new java.awt.Rectangle(275, 160, 97, 20));

            JPanel udajePanel = new JPanel();
            udajePanel.setLayout(null);
            udajePanel.setOpaque(false);
            udajePanel.add(nameLabel);
            udajePanel.add(uliceLabel);
            udajePanel.add(mestoLabel);
            udajePanel.add(typLabel);
            udajePanel.add(cisloPuvodniZasilkyLabel);

            udajePanel.add(hmotnostLabel);
            udajePanel.add(rozmerLabel);
            udajePanel.add(udanaLabel);
            udajePanel.add(dobirkaLabel);
            udajePanel.add(podCisloLabel);
            udajePanel.add(celkovaCastkaLabel);
            udajePanel.add(objemovaHmotnostLabel);
            udajePanel.add(celkovaHmotnostLabel);

            udajePanel.add(nameField);
            udajePanel.add(uliceField);
            udajePanel.add(mestoField);
            udajePanel.add(typField);

            udajePanel.add(udanaField);
            udajePanel.add(hmotnostField);
            udajePanel.add(rozmerField);
            udajePanel.add(dobrikaField);
            udajePanel.add(podCisloField);
            udajePanel.add(celkovaCastkaField);
            udajePanel.add(objemovaHmotnostField);
            udajePanel.add(celkovaHmotnostField);

            spolecneUdajePanel = new JPanel();
            spolecneUdajePanel.setBackground(Color.lightGray);

            spolecneUdajePanel.setLayout(new java.awt.BorderLayout());
            spolecneUdajePanel.add(udajePanel, BorderLayout.CENTER);
            // A height of 194 at y=10 leaves room below for the checkbox at y=206 and the table
            // panel at y=230 inside mainPanel.
            spolecneUdajePanel.setBounds(new java.awt.Rectangle(10, 10, 450, 194));
        }

        return spolecneUdajePanel;
    }

    /**
     * Aktualizuje hodnoty ve sdilenych polich.
     */
    private void updateSharedInfo(OdchoziZasilkaElement zasilka) {
        // The values come from parent and from the children list, because these fields show the
        // main mail and totals over all pieces. saveZasilka and smazPotomka call this after
        // changing a child, so the totals follow each save and removal.
        nameField.setText(getNazev(parent));
        uliceField.setText(getUlice(parent));
        mestoField.setText(getMesto(parent));
        typField.setText(getTyp(parent));
        hmotnostField.setText("" + getHmotnost(parent));
        udanaField.setText("" + getCena(parent));
        dobrikaField.setText("" + getDobirka(parent));
        podCisloField.setText("" + getPodaciCislo(parent));
        // As at build time, a failing total is only logged, and the field keeps its previous text.
        try {
            celkovaCastkaField.setText(
                    ("" + getCelkovaCastka(parent)).replace(".", ","));
        } catch (Exception e) {
            System.out.println("Chyba pri vypoctu celkove castky vicekusove zasilky"
                    + " behem updatu informaci o hlavni vicekusove zasilce v"
                    + " okne s vicekusovyma zasilkama.");
            e.printStackTrace();
        }
        objemovaHmotnostField.setText("" + getCelkovaObjemovaHmotnost());
        celkovaHmotnostField.setText("" + getCelkovaHmotnost());
    }

    /**
     * CheckBox pro automaticke prideleni podaciho cisla. Stav se uklada do konfigurace.
     * 
     * @return
     */
    private JCheckBox getCheckBox() {
        // Read from SPConfigure with a default of true when nothing is stored. valueChanged checks
        // it before assigning a number automatically.
        if (autoCreatePodCislo == null) {
            autoCreatePodCislo = new JCheckBox();
            boolean selected = SPConfigure.getConfig().getBoolean(
                    "VicekusovaZasilkaDialog.autoCreatePodCislo", true);
            autoCreatePodCislo.setSelected(selected);
            autoCreatePodCislo.setText(
                    "Po přidání zásilky automaticky přidělit podací číslo.");
            autoCreatePodCislo.setBounds(new java.awt.Rectangle(10, 206, 371, 23));
            autoCreatePodCislo.setOpaque(false);
            autoCreatePodCislo.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent arg0) {
                    // Each click writes the new state under the same key that was read above, so
                    // the stored value follows the checkbox.
                    SPConfigure.getConfig().setBoolean(
                            "VicekusovaZasilkaDialog.autoCreatePodCislo",
                            getCheckBox().isSelected());
                }
            });
        }
        return autoCreatePodCislo;
    }

    /**
     * Hlavní panel se zasílkama
     * 
     * @return
     */
    private JPanel getMainTablePanel() {
        if (mainTablePanel == null) {
            // zasilkyComplexTable
            zasilkyComplexTable = new DBComplexTable();
            zasilkyComplexTable.getDBTable().setAutoResizeMode(
                    JTable.AUTO_RESIZE_NEXT_COLUMN);
            // This dialog is the table's mouse listener, so double clicks reach mouseClicked. The
            // add and remove buttons report to actionPerformed, which tells all buttons apart by
            // reference.
            zasilkyComplexTable.getDBTable().addMouseListener(this);

            // add button
            addButton = new JButton("Přidat");
            addButton.setBackground(ColorScheme.LEFT_PANEL_BG);
            addButton.addActionListener(this);

            // remove button
            removeButton = new JButton("Odebrat");
            removeButton.setBackground(ColorScheme.LEFT_PANEL_BG);
            removeButton.addActionListener(this);

            // buttonPanel
            JPanel buttonTablePanel = new JPanel();
            BoxLayout layout = new BoxLayout(buttonTablePanel, BoxLayout.LINE_AXIS);
            buttonTablePanel.setBorder(BorderFactory.createEmptyBorder(7, 0, 0, 0));
            buttonTablePanel.setLayout(layout);
            buttonTablePanel.setBackground(ColorScheme.LEFT_PANEL_BG);
            // The 250-pixel rigid area pushes both buttons toward the right edge of the
            // 450-pixel-wide panel.
            buttonTablePanel.add(Box.createRigidArea(new Dimension(250, 0)));
            buttonTablePanel.add(addButton);
            buttonTablePanel.add(Box.createRigidArea(new Dimension(6, 0)));
            buttonTablePanel.add(removeButton);

            mainTablePanel = new JPanel();
            mainTablePanel.setLayout(new BorderLayout());
            mainTablePanel.add(zasilkyComplexTable, BorderLayout.CENTER);
            mainTablePanel.add(buttonTablePanel, BorderLayout.SOUTH);
            mainTablePanel.setBounds(new java.awt.Rectangle(10, 230, 450, 170));
        }
        return mainTablePanel;
    }

    /**
     * Vytvori panel s tlacitky OK a Smazat vse.
     * 
     * @return
     */
    private JPanel getButtonsPanel() {
        // Each call makes new buttons and stores them in the fields that actionPerformed compares
        // by reference. initialize calls it once, before setDefaultButton uses okButton.
        okButton = new JButton();
        okButton.setText("OK");

        okButton.addActionListener(this);

        deleteAllButton = new JButton();
        deleteAllButton.setText("Smazat vše");
        deleteAllButton.addActionListener(this);

        final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        buttonsPanel.add(okButton);
        buttonsPanel.add(deleteAllButton);

        return buttonsPanel;
    }

    /**
     * Helppanel.
     * 
     * @return
     */
    private JPanel getHelpPanel() {
        // Static help text shown on the right side. Its limit of five pieces matches
        // MAX_NUMBER_ROWS, four table rows, plus the main mail.
        HelpPanel helpPanel = new HelpPanel();
        helpPanel.setTitle("Vícekusová zásilka");
        helpPanel.setContent(
                "<html>Jedná se o více samostatně zabalených kusů, podaných v jeden okamžik pro jednoho adresáta, dodaných jako jedna zásilka. Maximální počet ks podaných jako jedna zásilka je 5.<br>"
                        + "<br>"
                        + "Toto okno slouží k odbavení vícekusové zásilky. V horní části okna je zobrazena hlavní zásilka a veškeré její údaje. Dobírka, cena a doplňkové služby se zadávají jen k hlavní zásilce. K vedlejším zásilkám se zadává pouze hmotnost a podací číslo.<br>"
                        + "<br>"
                        + "Po stisknutí tlačítka <i>OK</i> se zadané zásilky zavedou do evidence odchozí pošty, poté můžete provést tisky potřebných formulářů (štítky, podací arch) a export datového souboru.</html>");
        helpPanel.setPreferredSize(new Dimension(230, 350));

        final JPanel wrapperPanel = new JPanel();
        wrapperPanel.setLayout(new BorderLayout());
        wrapperPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        wrapperPanel.setOpaque(false);
        wrapperPanel.add(helpPanel, BorderLayout.CENTER);
        return wrapperPanel;
    }

    /**
     * Změní stávající horní panel.
     * 
     * @param panel The panel to set.
     */
    public void changeHeaderPanel(JPanel panel) {
        // A null panel is ignored. Otherwise the panel goes into the NORTH slot of the content
        // pane, which initialize leaves free.
        if (panel == null) return;
        this.getContentPane().add(panel, java.awt.BorderLayout.NORTH);
    }

    /**
     * Inicializuje datasource.
     */
    private void initDataSource() {
        // inicializace
        SimpleDataServer server = new SimpleDataServer();
        // The data source wraps a SimpleDataServer that receives the initial rows below.
        // SplitMailDataSource caps the rows that can be added. Registering this dialog as listener
        // sends cell changes to beforeValueChanged and valueChanged, and row changes to rowAdded
        // and the delete callbacks.
        masterSource = new SplitMailDataSource(server);
        masterSource.killEditMode();
        masterSource.setMaxNewLinesCount(99);
        masterSource.setVysedniKdyzNejdeEditovat(true);
        masterSource.addDataSourceValueChangedListener(this);

        // 1. sloupec - cislo dodelene zasilky
        Column col = null;
        // The column order here fixes where each value sits in the Object arrays added to the
        // server below. A new column must be inserted at the same position in those arrays.
        col = new Column("CISLOZASILKY", "Číslo zásilky", Integer.class, true, false,
                false, 100);
        masterSource.addColumn(col);

        // 2. sloupec - hmotnost
        col = new Column(KEY_TABLE_HMOTNOST, "Hmotnost", BigDecimal.class, true, false,
                true, 100);
        col.setMetaOriginalName(KEY_TABLE_HMOTNOST);
        col.setMaskFormatter(SPMaskFormatter.desetinneCislo(10, 3));
        masterSource.addColumn(col);

        // 3. sloupec - cena
        col = new Column(KEY_TABLE_UDANA_CENA, "Udaná cena", Integer.class, true, false,
                true, 100);
        col.setMetaOriginalName(KEY_TABLE_UDANA_CENA);
        masterSource.addColumn(col);

        // 4. sloupec - rozmer
        col = new Column(KEY_TABLE_ROZMER, "Rozmer", Integer.class, true, false, true,
                100);
        col.setValueModifier(RozmerValueModifier.getInstance());
        col.setMetaOriginalName(KEY_TABLE_ROZMER);
        masterSource.addColumn(col);

        /**
         * 5. sloupec - podaci cislo
         **/
        col = new Column(KEY_TABLE_PODACI_CISLO, "Podací číslo", String.class, true,
                false, true, 180);
        col.setMetaOriginalName(KEY_TABLE_PODACI_CISLO);
        masterSource.addColumn(col);

        /**
         * 6. sloupec - pocet palet, editovatelny jen u NADROZM.
         **/
        col = new Column(KEY_POCET_PALET, "Počet palet", Integer.class, true, false, true,
                135);
        col.setMetaOriginalName(KEY_POCET_PALET);
        // The pallet count and the three dimensions stay editable only when the main mail's code
        // is NADROZM; for other codes they are shown but locked. isVolumeWeightBigger and
        // isRozmeryUBalikuNadrzmVyplneny also act only for NADROZM.
        if (!parent.getKodZasilky().equals("NADROZM")) col.setEditable(false);
        masterSource.addColumn(col);

        /**
         * 7. sloupec - vyska
         **/
        col = new Column(KEY_VYSKA, "Výška", Integer.class, true, false, true, 95);
        col.setMetaOriginalName(KEY_VYSKA);
        if (!parent.getKodZasilky().equals("NADROZM")) col.setEditable(false);
        masterSource.addColumn(col);

        /**
         * 8. sloupec - sirka
         */
        col = new Column(KEY_SIRKA, "Šířka", Integer.class, true, false, true, 95);
        col.setMetaOriginalName(KEY_SIRKA);
        if (!parent.getKodZasilky().equals("NADROZM")) col.setEditable(false);
        masterSource.addColumn(col);

        /**
         * 9. sloupec - delka
         */
        col = new Column(KEY_DELKA, "Délka", Integer.class, true, false, true, 95);
        col.setMetaOriginalName(KEY_DELKA);
        if (!parent.getKodZasilky().equals("NADROZM")) col.setEditable(false);
        masterSource.addColumn(col);

        // 10. sloupec - reference na zasilku
        col = new Column(KEY_TABLE_ZASILKA, "Zasilka", OdchoziZasilkaElement.class,
                false, false, false, 100);
        col.setMetaOriginalName(KEY_TABLE_ZASILKA);
        masterSource.addColumn(col);

        /**
         * Do tabulky jsou přidány záznamy - vicekusove zasilky
         **/
        Integer cisloZasilky = 2;
        for (int i = 0; i < children.size(); i++) {
            // pridame jednotlive polozky do server
            if (i < children.size()) server.add(new Object[] {
                        cisloZasilky + i,
                        getHmotnost(children.get(i)),
                        getUdanaCena(children.get(i)),
                        getRozmer(children.get(i)),
                        getPodaciCislo(children.get(i)),
                        getPocetPalet(children.get(i)),
                        getVyska(children.get(i)),
                        getSirka(children.get(i)),
                        getDelka(children.get(i)),
                        children.get(i)});
            else server.add(new Object[] {
                        new BigDecimal(0),
                        new BigDecimal(0),
                        ""
                });

        }

        // nastavime view
        try {
            // Any failure while binding the view or attaching the action and listeners is only
            // printed. The dialog still opens, without whatever failed.
            zasilkyComplexTable.setDataSource(masterSource);

            // The delete entry among the table's default actions names removeAction, the public
            // method that clicks the remove button, so it follows the same remove path in
            // actionPerformed.
            SPAction action = new SPAction(this, "removeAction", "Smazat", 8, 12,
                    "nav_delete.png", "nav_delete16.png");
            masterSource.getTable().getDefaultTableActions().setAction(action);
            masterSource.getTable().addKeyListener(new KeyListener() {

                public void keyTyped(KeyEvent e) {

                }

                public void keyPressed(KeyEvent e) {

                }

                public void keyReleased(KeyEvent e) {

                    // Handles a plain Enter, with no modifiers, in the submission-number column of
                    // a row that has no number yet, and assigns one. PodaciCisloPPLDialog does
                    // this when the row's mail code has carrier PPL and PPL is enabled; otherwise
                    // pridelitPodaciCislo does. The number is then written into the row, and
                    // editing resumes on that column.
                    if (e.getKeyCode() == KeyEvent.VK_ENTER && e
                            .getModifiers() == 0) {
                        // Only events whose source is a DBTextField are handled. Its getColumn
                        // tells which column the key was typed in.
                        if (e.getSource() instanceof DBTextField) {

                                // While the table is unfocusable, it cannot regain focus and fire
                                // focusGained, which runs this same assignment. Focus is allowed
                                // again after the block.
                                masterSource.getTable().setFocusable(false);

                                DBTextField table = (DBTextField) e.getSource();

                                OdchoziZasilkaElement zasilkaElement = (OdchoziZasilkaElement) masterSource
                                        .getValueAt(masterSource.getTable()
                                                .getSelectedRow(), KEY_TABLE_ZASILKA);

                                Zasilka zasilka = KalkApi
                                        .getZasilka(zasilkaElement.getKodZasilky());

                                // The column is matched by the literal P000_PODACI_CISLO, the
                                // value of KEY_TABLE_PODACI_CISLO. The emptiness test reads the
                                // current row and treats null and an empty string alike.
                                if (table.getColumn().getColumnName()
                                        .equals("P000_PODACI_CISLO") && (masterSource
                                                .getValueAt(masterSource
                                                        .getCurrentRow(),
                                                        masterSource
                                                                .getColumnIndex(
                                                                        KEY_TABLE_PODACI_CISLO)) == null || "".equals(masterSource
                                                                                .getValueAt(
                                                                                        masterSource
                                                                                                .getCurrentRow(),
                                                                                        masterSource
                                                                                                .getColumnIndex(
                                                                                                        KEY_TABLE_PODACI_CISLO))))) {

                                    // Editing stops first, so no cell edit is open while the
                                    // number is assigned and written in.
                                    masterSource.stopTableEditing();

                                    // In the PPL branch, PodaciCisloPPLDialog sets the number on
                                    // the element, and the number is read back from the element
                                    // once setVisible returns.
                                    if (zasilka.getDopravce() != null && zasilka
                                            .getDopravce().equals("PPL") && (NastaveniDopravcuElement
                                                    .isPPLEnabled() || PostmistrCustomizations
                                                            .isPplAndInTimeEnabled())) {

                                        OdchoziZasilkaElement odchZasEl = zasilkaElement;
                                        PodaciCisloPPLDialog podCisPPlDialog = new PodaciCisloPPLDialog(
                                                odchZasEl, odchZasEl.getTypZasilkyId(),
                                                odchZasEl.getStrediskoId());
                                        podCisPPlDialog.setVisible(true);

                                    }
                                    else
                                        zasilkaElement.pridelitPodaciCislo();

                                    // Whichever branch ran, the number is read from the element
                                    // and copied into the row, so the table and the mail show the
                                    // same value.
                                    String podCislo = (String) zasilkaElement
                                            .getPodaciCislo();
                                    masterSource.setValueAt(podCislo, masterSource
                                            .getCurrentRow(), KEY_TABLE_PODACI_CISLO);

                                    masterSource.startTableEditing();
                                    // Selection returns to the number column of the same row.
                                    masterSource.getTable().changeSelection(
                                            masterSource.getTable()
                                                    .getSelectedRow(), masterSource
                                                            .getColumnIndex(
                                                                    KEY_TABLE_PODACI_CISLO),
                                            false, false);

                                }
                            }

                        masterSource.getTable().setFocusable(true);
                    }
                }
            });

            masterSource.getTable().addFocusListener(new FocusListener() {

                @Override
                public void focusGained(FocusEvent e) {
                    DBTable table = (DBTable) e.getSource();

                    // When the table gains focus with an empty cell selected in the column headed
                    // Podací číslo, the same assignment as on Enter runs. The column is matched by
                    // its header text here, not by the key used in keyReleased, so the two tests
                    // depend on different strings.
                    String columnName = table
                            .getColumnName(table.getSelectedColumn());

                    OdchoziZasilkaElement zasilkaElement = (OdchoziZasilkaElement) masterSource
                            .getValueAt(masterSource.getTable().getSelectedRow(),
                                    KEY_TABLE_ZASILKA);

                    // The carrier is looked up through KalkApi from the mail code of the selected
                    // row's element.
                    Zasilka zasilka = KalkApi.getZasilka(zasilkaElement.getKodZasilky());

                    if (columnName.equals("Podací číslo") && (table
                            .getValueAt(table.getSelectedRow(),
                                    table.getSelectedColumn()) == null || "".equals(table
                                            .getValueAt(table.getSelectedRow(),
                                                    table.getSelectedColumn())))) {
                        // Same sequence as the Enter handler: stop editing, assign the number
                        // through the PPL dialog or pridelitPodaciCislo, then copy it into the
                        // row.
                        masterSource.stopTableEditing();
                        if (zasilka.getDopravce() != null && zasilka.getDopravce()
                                .equals("PPL") && (NastaveniDopravcuElement
                                        .isPPLEnabled() || PostmistrCustomizations
                                                .isPplAndInTimeEnabled())) {

                            OdchoziZasilkaElement odchZasEl = zasilkaElement;
                            PodaciCisloPPLDialog podCisPPlDialog = new PodaciCisloPPLDialog(
                                    odchZasEl, odchZasEl.getTypZasilkyId(),
                                    odchZasEl.getStrediskoId());
                            podCisPPlDialog.setVisible(true);

                        }
                        else
                            zasilkaElement.pridelitPodaciCislo();

                        masterSource.getTable().getSelectedRow();

                        String podCislo = (String) zasilkaElement.getPodaciCislo();
                        // The number goes to the table's selected row. Selection then moves to the
                        // number column before editing restarts.
                        masterSource.setValueAt(podCislo, table.getSelectedRow(),
                                KEY_TABLE_PODACI_CISLO);
                        masterSource.getTable().changeSelection(masterSource.getTable()
                                .getSelectedRow(), masterSource
                                        .getColumnIndex(KEY_TABLE_PODACI_CISLO), false,
                                false);
                        masterSource.startTableEditing();
                    }
                }

                @Override
                public void focusLost(FocusEvent e) {

                }

            });
        }

        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void removeAction() {
        try {
            // Clicking the remove button sends the work through actionPerformed. Any exception
            // that reaches here is shown with the localized error.nelzeOdstranit message, and its
            // stack trace is printed only in debug mode.
            removeButton.doClick();
        } catch (Exception ex) {
            if (Debugger.isDebug()) ex.printStackTrace();
            SPDialog.messageStr(getMessage("error.nelzeOdstranit"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /** ********************************************************** */
    /**
     * Get hodnoty hlavičky
     ***************************************************************/

    private String getNazev(OdchoziZasilkaElement zasilka) {
        // Addressee name of the given mail. The header passes parent.
        return zasilka.getAdresat().getName();
    }

    private String getUlice(OdchoziZasilkaElement zasilka) {
        return zasilka.getAdresat().getUliceACislo();
    }

    private String getMesto(OdchoziZasilkaElement zasilka) {
        // The town is the addressee's A001_OBEC value.
        return zasilka.getAdresat().getS("A001_OBEC");
    }

    private String getTyp(OdchoziZasilkaElement zasilka) {
        return zasilka.getNazevTypuZasilky();
    }

    private double getHmotnost(OdchoziZasilkaElement zasilka) {
        // The stored weight first goes through the shared weight modifier's DB-out conversion. The
        // result may be a BigDecimal or a Double; null gives 0, and any other type is rejected
        // with IllegalArgumentException. This value fills the header and the initial table rows.
        Object hmotnostObject = ValueModifier.getHmotnostVM()
                .modifyValueDBOut(zasilka.getHmotnost());
        if (hmotnostObject == null) return 0d;

        if (hmotnostObject instanceof BigDecimal) return ((BigDecimal) hmotnostObject)
                .doubleValue();
        if (hmotnostObject instanceof Double) return (Double) hmotnostObject;

        throw new IllegalArgumentException("Nepodařilo se zkonvertovat hmotnost.");
    }

    private double getUdanaCena(OdchoziZasilkaElement zasilka) {
        // Negative amounts become 0, e.g. -1 gives 0; 0 and above pass through unchanged.
        if (zasilka.getUdanaCenaDouble() >= 0) return zasilka.getUdanaCenaDouble();

        return 0;
    }

    private int getRozmer(OdchoziZasilkaElement zasilka) {
        // Same clamping as getUdanaCena: a negative size becomes 0.
        if (zasilka.getRozmerInteger() >= 0) return zasilka.getRozmerInteger();
        return 0;

    }

    private String getPodaciCislo(OdchoziZasilkaElement zasilka) {
        // A missing number becomes an empty string, so initial rows hold "" rather than null in
        // the number column.
        Object podCis = zasilka.getPodaciCislo();
        if (podCis == null) return "";
        return (String) podCis;
    }

    /** ************************************************************** */
    /**
     * Get hodnoty přehledové tabulky
     ***************************************************************/

    public Number getCena(OdchoziZasilkaElement zasilka) {
        // Declared value as a double, without the clamping done in getUdanaCena. It fills the
        // header field.
        return zasilka.getUdanaCenaDouble();
    }

    public Integer getPocetPalet(OdchoziZasilkaElement zasilka) {
        // The pallet count may be null, and it is placed into the row as it is.
        return zasilka.getPocetPalet();
    }

    public Integer getVyska(OdchoziZasilkaElement zasilka) {
        // Cast to int, so any fractional part is dropped. The same holds for width and length.
        return (int) zasilka.getVyska();
    }

    public Integer getSirka(OdchoziZasilkaElement zasilka) {
        return (int) zasilka.getSirka();
    }

    public Integer getDelka(OdchoziZasilkaElement zasilka) {
        return (int) zasilka.getDelka();
    }

    public Number getDobirka(OdchoziZasilkaElement zasilka) {
        return zasilka.getDobirkaDouble();
    }

    public Number getCelkovaCastka(OdchoziZasilkaElement zasilka) throws Exception {
        // The amount for the whole shipment comes from the main mail's
        // getVicekusovaZasilkaVyplatne; null becomes 0.
        Double castka = zasilka.getVicekusovaZasilkaVyplatne();
        if (castka == null) return 0;
        return castka;
    }

    public Double getObjemovaHmotnost(OdchoziZasilkaElement zasilka) {
        // Volume weight of one mail: height × width × length / 4000, e.g. 40, 50 and 60 give
        // 120000 / 4000 = 30.
        return zasilka.getVyska() * zasilka.getSirka() * zasilka.getDelka() / 4000;
    }

    private Double getCelkovaObjemovaHmotnost() {
        // Sums the same formula over the main mail and every element in children. Rows not yet
        // turned into a child are not counted. A main mail of 30 and one child of 15 give 45.
        double parentObjemovaHmotnost = parent.getVyska() * parent.getSirka() * parent
                .getDelka() / 4000;
        double celkovaObjemovaHmotnost = parentObjemovaHmotnost;
        for (int i = 0; i < children.size(); i++)
            celkovaObjemovaHmotnost += children.get(i).getVyska() * children.get(i)
                    .getSirka() * children.get(i).getDelka() / 4000;

        return celkovaObjemovaHmotnost;
    }

    private Double getCelkovaHmotnost() {
        // Adds getHmotnostDouble of the main mail and every child, then divides by 1000 when
        // weight.unit is kg. For example, 1500 and 2500 give 4000, or 4.0 with kg.
        double parentHmotnost = parent.getHmotnostDouble();
        double celkovaHmotnost = parentHmotnost;
        for (int i = 0; i < children.size(); i++)
            celkovaHmotnost += children.get(i).getHmotnostDouble();

        // pokud je nastavena jednotka kg, prevedu hmotnost z gramu na kg
        if (SPConfigure.getConfig().get("weight.unit", "g").equals("kg"))
            celkovaHmotnost /= 1000;

        return celkovaHmotnost;
    }

    /**
     * Vraci true, pokud je platne.
     */
    protected boolean isValid(int index, String columnName) {
        // Returning false stops valueChanged from saving the row. An existing PPL row with a
        // weight is accepted at once, skipping every check below. A weight or volume limit breach
        // shows an error and resets the changed cell to 0, but still returns true. The 11EMSBO
        // conflict either unchecks that service on the main mail or returns false.
        boolean result = true;

        // pravidlo: pokud je v listu více než 99 zásilek, pak nevalidní.
        if (masterSource.getRowCount() > 99) result = false;

        Number hmotnost = (Number) masterSource.getValueAt(index, KEY_TABLE_HMOTNOST);
        Number rozmer = (Number) masterSource.getValueAt(index, KEY_TABLE_ROZMER);
        Object zasilka = masterSource.getValueAt(index, KEY_TABLE_ZASILKA);

        if (zasilka != null) {
            System.out.println("Zasilka se uz nachazi v DB");

            Zasilka zas = KalkApi.getZasilka(
                    ((OdchoziZasilkaElement) zasilka).getKodZasilky());
            if (hmotnost != null && zas.getDopravce() != null && zas.getDopravce()
                    .equals("PPL") && (NastaveniDopravcuElement.isPPLEnabled()
                            || PostmistrCustomizations.isPplAndInTimeEnabled())) return true;
        }

        // A row is rejected only when the weight is negative and the size is 0 or less together;
        // either one alone passes.
        if (hmotnost != null && hmotnost.doubleValue() < 0 && rozmer != null && rozmer
                .intValue() <= 0) result = false;

        // Uses the main mail's type text, since each child is cloned from the main mail. The check
        // shows its own error when it fails.
        if (!checkMaxPovolenaHmotnost((String) parent.getTypZasilkyText(),
                (Double) hmotnost)) result = false;

        // rowData is the whole changed row, keyed by column name. The two checks below compare it
        // with totals that do not yet include this edit, because the row is saved only after
        // isValid returns.
        Map rowData = masterSource.getRowData(index);

        // je vyplnena objemova hmotnost
        if (isVolumeWeightBigger(rowData) && (columnName.equals(KEY_VYSKA) || columnName
                .equals(KEY_SIRKA) || columnName.equals(KEY_DELKA))) {
            PostmistrDialogFactory
                    .error(getMessage("errorDialog.velkaObjemovaHmotnost"));

            masterSource.setActualValue(0, columnName);
            result = true;
        }

        // je vyplnena hmotnost
        else if (columnName.equals(KEY_TABLE_HMOTNOST)) {
            if (isWeightBigger(rowData)) {

                PostmistrDialogFactory.error(getMessage("errorDialog.velkaHmotnost"));
                masterSource.setActualValue(0, KEY_TABLE_HMOTNOST);
                result = true;
            }
        }

        // A weight above 10000 conflicts with service 11EMSBO on the main mail. Answer 0 unchecks
        // the service on the main mail and keeps result; any other answer makes result false.
        if (hmotnost != null && hmotnost.doubleValue() > 10000 && parent
                .isSluzbaChecked("11EMSBO")) {

            String title = "Nastavení hmotnosti zásilky";
            String message = "Pokud má zásilka více než 10 kg, nemůže být zaškrtnuta služba Křehce.\n"
                    + "Dokud nebude tato služba odstraněna, zásilka s touto hmotností nemůže být uložena.\n"
                    + "Přejete si tuto službu odstranit?";

            int answer = PostmistrDialogFactory.showAnoNe(this, message, title);

            if (answer == 0) parent.setSluzbaChecked("11EMSBO",
                    false);
            else
                result = false;

        }
        return result;
    }

    /**
     * Kontroluje dle typu zasilky, zda je zadana hmotnost mensi nez je povolena
     * 
     * @param typZasilky - kod zasilky
     * @param hmotnost - hmotnost zasilky
     * @return - true, pokud v limitu, false, pokud neni v limitu
     */
    private boolean checkMaxPovolenaHmotnost(String typZasilky, Double hmotnost) {

        // zjistim nastavenou jednotku pro vahu
        String nastavenaHmotnostniJednotka = SPConfigure.getConfig()
                .get("weight.unit", "g");

        // podle jednotky
        if (nastavenaHmotnostniJednotka.equals("g")) { // v gramech
            // The limits depend on weight.unit: g compares in grams, and any other unit compares
            // in kilograms. For example, BONP with 31000 in grams exceeds 30000, shows
            // bonp.velkaHmotnost and returns false. Codes other than BODR, BONP and NADROZM have
            // no limit here.
            if (typZasilky.equals("BODR") && hmotnost > 50000) { // 50 kilo pro BR

                PostmistrDialogFactory
                        .error(getMessage("errorDialog.balikDoRuky.velkaHmotnost"));

                return false;
            }
            else if (typZasilky.equals("BONP") && hmotnost > 30000) { // 30 kilo pro
                                                                      // BNP

                PostmistrDialogFactory
                        .error(getMessage("errorDialog.bonp.velkaHmotnost"));

                return false;
            }
            else if (typZasilky.equals("NADROZM") && hmotnost > 850000) { // 850 kilo
                                                                          // pro NADROZ

                PostmistrDialogFactory
                        .error(getMessage("errorDialog.nadrozmer.velkaHmotnost"));

                return false;
            }
        }
        else { // v kilech
            // The kilogram branch repeats the same three limits divided by 1000, so 51 for BODR
            // fails.
            if (typZasilky.equals("BODR") && hmotnost > 50) { // 50 kilo pro BR

                PostmistrDialogFactory
                        .error(getMessage("errorDialog.balikDoRuky.velkaHmotnost"));

                return false;
            }
            else if (typZasilky.equals("BONP") && hmotnost > 30) { // 30 kilo pro BNP

                PostmistrDialogFactory
                        .error(getMessage("errorDialog.bonp.velkaHmotnost"));

                return false;
            }
            else if (typZasilky.equals("NADROZM") && hmotnost > 850) { // 850 kilo pro
                                                                       // NADROZ

                PostmistrDialogFactory
                        .error(getMessage("errorDialog.nadrozmer.velkaHmotnost"));
                return false;
            }
        }
        return true;
    }

    /**
     * Prevede hmotnost v kg na podle nastavene jednotky
     * 
     * @param hmotnostKg- hmotnost v kg
     * @return - hmotnost podle nastaveni
     */
    private double converWight(Double hmotnostKg) {
        // Converts a kilogram value into the configured unit. With g it multiplies by 1000, so
        // 1000 becomes 1000000; any other unit returns the value unchanged.
        String unit = SPConfigure.getConfig().get("weight.unit", "g");
        if (unit.equals("g")) {
            return hmotnostKg * 1000;
        }
        return hmotnostKg;
    }

    /**
     * Pokud je typ zasilky Nadrozm, je potreba kontrolovat zda je zadan pocet palet.
     * 
     * @return true, pokud neni co kontrolovat. false, pokud je treba informovat
     *         uzivatele.
     */
    private boolean isPocetPaletUHlZasilkyVyplnen() {
        // Only NADROZM main mails are checked. The result is false when the pallet count is null,
        // or when service 68C is checked and the count is 0 or less; a count of 0 without 68C
        // passes. On false, OK only shows a notice.
        String typZasilky = this.parent.getKodZasilky();
        Integer pocetPalet = this.parent.getPocetPalet();
        if (typZasilky.equalsIgnoreCase("NADROZM") && (pocetPalet == null || (parent
                .isSluzbaChecked("68C") && pocetPalet <= 0))) return false;
        else
            return true;
    }

    /**
     * Obsluha tlacitek OK, Smazat vse, Pridat a Odebrat.
     * 
     * @param - actionevent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The table is made unfocusable before any question below can open, so closing those
        // dialogs does not hand focus back to it and trigger focusGained.
        masterSource.getTable().setFocusable(false);
        JButton sourceButton = (JButton) e.getSource();
        if (sourceButton == okButton) {
            // With vyplnPodaci cleared before stopTableEditing, a pending edit committed here
            // reaches valueChanged without a number being assigned. The flag is never set back, so
            // that assignment stays off for the rest of this dialog.
            vyplnPodaci = false;
            // Becomes true only when the user declines the missing-dimension warning.
            boolean keepDialogOpen = false;

            System.out.println("VicekusovaZasilkaDialog.actionPerformed(okButton)");
            masterSource.stopTableEditing();

            // Empty rows are dropped before the service and dimension checks, so those checks see
            // only rows that hold an element. isRozmeryUBalikuNadrzmVyplneny reads each row's
            // element without a null test.
            deleteEmptyMails();

            // zaskrtnuti/odskrtnuti sluzeb PALETA a VICEKUSOVA BO
            zaskrtniDoplnkovouSluzbuPaleta();
            zaskrtniDoplnkovouSluzbuVicekusoveBO();

            if (!isRozmeryUBalikuNadrzmVyplneny()) {

                // Missing NADROZM dimensions only produce a warning. Answering no or closing the
                // question keeps the dialog open; yes lets it close.
                int buttonPressed = PostmistrDialogFactory.showAnoNe(
                        getMessage("notice.chybiRozmery"),
                        "Upozornění");

                if (buttonPressed == JOptionPane.NO_OPTION ||
                        buttonPressed == JOptionPane.CLOSED_OPTION) {
                    keepDialogOpen = true;
                }

            }

            /**
             * Kontrola, ze je vyplnen pocet palet v rodici, jestli je typ zasilky
             * NADROZ.
             **/
            if (!isPocetPaletUHlZasilkyVyplnen()) {
                PostmistrDialogFactory.notice(
                        getMessage("notice.neniVyplnenPocetPaletUHlavniZasilky"));
            }

            // Hides the dialog unless the dimension question asked to keep it open. The rows were
            // already stored one by one by saveZasilka.
            setVisible(keepDialogOpen);

        }
        else if (sourceButton == deleteAllButton) {
            try {
                // The dialog is disabled while smazRodice deletes the main mail element, then
                // hidden.
                this.setEnabled(false);
                smazRodice();
                this.setVisible(false);
            } catch (Exception ex) {
                ex.printStackTrace();
                PostmistrDialogFactory.error("Chyba při mazání zásilek:\n"
                        + ex.getMessage());
            }
        }
        else if (sourceButton == addButton) {
            System.out.println("VicekusovaZasilkaDialog.actionPerformed(addButton)");
            // SplitMailDataSource.canAddRow caps the rows at MAX_NUMBER_ROWS. rowAdded numbers the
            // new row and selects it.
            masterSource.addRow();

        }
        else if (sourceButton == removeButton) {
            System.out.println("VicekusovaZasilkaDialog.actionPerformed(removeButton)");
            try {
                // The current row's element decides the path. A stored child goes through
                // smazPotomka's delete-or-detach question, and unless that is cancelled the
                // multi-piece service is recomputed over the remaining pieces. A row with no
                // element is simply removed from the table.
                OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) masterSource
                        .getActualValue(KEY_TABLE_ZASILKA);
                if (zasilka != null) {
                    if (smazPotomka(zasilka)) zaskrtniDoplnkovouSluzbuVicekusoveBO();
                }
                else { // zasilka neni v DB zadna
                    // Editing is stopped around the delete, so no open cell edit is attached to
                    // the row being removed.
                    masterSource.stopTableEditing();
                    masterSource.delete();
                    masterSource.startTableEditing();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                PostmistrDialogFactory.error("Nastala chyba při mazání zásilky.\n"
                        + ex.getMessage());
            }
        }
    }

    /**
     * Smaze z gridu zasilky, ktere maji hmotnost 0 a nemaji pcislo
     * 
     */
    private void deleteEmptyMails() {
        // The loop runs from the last row down, so deleting a row does not move any row that is
        // still to be checked.
        for (int i = masterSource.getRowCount() - 1; i >= 0; i--) {
            // A row is empty when it has no element, or when its element has no positive weight
            // and no submission number; a weight of 0 with a number set is kept. An existing
            // element is deleted before its row goes.
            OdchoziZasilkaElement odchZas = (OdchoziZasilkaElement) masterSource
                    .getValueAt(i, KEY_TABLE_ZASILKA);
            if (odchZas == null || ((odchZas.getHmotnost() == null || (Double) odchZas
                    .getHmotnost() <= 0) && (odchZas.getPodaciCislo() == null || ""
                            .equals(odchZas.getPodaciCislo())))) {
                if (odchZas != null) odchZas.delete();
                masterSource.setCurrentRow(i);
                try {
                    // The confirmation question is switched off, so the user is not asked once for
                    // each removed row.
                    masterSource.setDeleteQuestionEnabled(false);
                    masterSource.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Neni-li zasilka nadrozm, nebo jsou-li u vsech zasilek vyplneny vsechny rozmery,
     * vraci true.
     * 
     * @return
     */
    private boolean isRozmeryUBalikuNadrzmVyplneny() {
        // Returns false at the first row whose element has a height, width or length of 0. Only
        // table rows are checked, not the main mail.
        if (!parent.getKodZasilky().equals("NADROZM")) return true;
        for (int i = 0; i < masterSource.getRowCount(); i++) {
            OdchoziZasilkaElement odchZasEl = (OdchoziZasilkaElement) masterSource
                    .getValueAt(i, KEY_TABLE_ZASILKA);
            if (odchZasEl.getVyska() == 0d || odchZasEl.getSirka() == 0d || odchZasEl
                    .getDelka() == 0d) return false;
        }
        return true;
    }

    /**
     * Zaskrtne sluzbu 68C (paleta) potomkum s paletami a pripadne i rodici.
     */
    private void zaskrtniDoplnkovouSluzbuPaleta() {
        // Because && binds tighter than ||, a child gets 68C when its own pallet count is above 0,
        // or whenever the main mail already has 68C. If any child got it, the main mail gets it
        // too. Nothing is unchecked here, and with no children nothing happens.
        if (children.size() > 0) {
            boolean check = false;

            for (OdchoziZasilkaElement child : children) {

                if (child.getPocetPalet() != null && child
                        .getPocetPalet() > 0 || parent.isSluzbaChecked("68C")) {
                    child.setSluzbaChecked("68C", true);
                    check = true;
                }

            }

            // po kontrole vsech potomku, pokud nadrazena zasilka neni zasrtnuta, tak je zaskrtnuta
            if (check && !parent.isSluzbaChecked("68C")) parent
                    .setSluzbaChecked("68C", true);

        }

    }

    /**
     * Zaskrtne/odskrtne sluzbu (69C pro NADROZM nebo 70BO pro ostatni)
     * 
     */
    private void zaskrtniDoplnkovouSluzbuVicekusoveBO() {
        // aspon jedno dite
        if (children.size() > 0) {
            // With at least one child, check is true whenever parent is set, so every child and
            // the main mail get the service. With no children left, the main mail's service is
            // unchecked, which is the state after its last child is removed.
            boolean check = false;
            if (parent != null) check = true;
            for (OdchoziZasilkaElement child : children)
                zaskrtniZasilceDoplSluzbuVicekusoveBO(child, check);

            // zaskrtnu i parenta
            zaskrtniZasilceDoplSluzbuVicekusoveBO(parent, true);
        }
        // jen parent
        else if (parent != null) zaskrtniZasilceDoplSluzbuVicekusoveBO(parent, false);
    }

    /**
     * Zaskrtne/odskrtne zasilce sluuzbu prislusejici vicekusove zasilce
     * 
     * @param zasilka - zasilka, ktere sluzbu zaskrtavam
     * @param check - true, nebo false, podle toho, jestli sluzbu mam zaskrtnout nebo
     *        odskrtnout
     */
    private void zaskrtniZasilceDoplSluzbuVicekusoveBO(OdchoziZasilkaElement zasilka,
            boolean check) {
        // NADROZM mails use service 69C and every other code uses 70BO. countVyplatne recomputes
        // the price after the change.
        if (zasilka.getKodZasilky().equals("NADROZM")) zasilka
                .setSluzbaChecked("69C", check);
        else
            zasilka.setSluzbaChecked("70BO", check);
        zasilka.countVyplatne();
    }

    /**
     * Smaže potomka (nebo ho označí jako ne-vícekusový) a aktualizuje sdílená pole.
     */
    private boolean smazPotomka(OdchoziZasilkaElement zasilka) throws Exception {

        // There are three answers. 0 removes the row and deletes the mail. 1 removes the row but
        // keeps the mail as a separate one, clearing its KEY_VICEKUSOVKA_PARENT link and
        // unchecking 70BO before put stores it. Anything else, such as Storno, changes nothing and
        // returns false.
        String title = "Smazání vícekusové zásilky";
        String message = "Přejete si zásilku smazat nebo ji jen označit jako ne-vícekusovou?";
        String[] buttons = new String[] {"Smazat", "Označit jako ne-vícekusovou",
                "Storno"};
        int answer = PostmistrDialogFactory.showCustomWarning(this, message, title,
                buttons);

        if (answer == 0) {

            // Rows are matched by object identity with the element, so only the row holding this
            // very instance is removed.
            for (int i = 0; i < masterSource.getRowCount(); i++)
                if (masterSource.getValueAt(i, KEY_TABLE_ZASILKA) == zasilka) {
                    masterSource.setDeleteQuestionEnabled(false);
                    masterSource.delete(new int[] {i});
                }

            // The child also leaves children, which the header totals iterate, before
            // updateSharedInfo recomputes those totals.
            children.remove(zasilka);
            zasilka.delete();
            updateSharedInfo(zasilka);

            return true;
        }
        else if (answer == 1) {
            for (int i = 0; i < masterSource.getRowCount(); i++)
                if (masterSource.getValueAt(i, KEY_TABLE_ZASILKA) == zasilka) {
                    masterSource.setDeleteQuestionEnabled(false);
                    masterSource.delete(new int[] {i});
                }

            children.remove(zasilka);

            zasilka.set(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT, null);
            zasilka.setSluzbaChecked("70BO", false);
            zasilka.put();

            updateSharedInfo(zasilka);
            return true;
        }

        // storno
        return false;
    }

    /**
     * Smaže potomky a aktualizuje sdílená pole.
     */
    @SuppressWarnings("unused")
    private void smazPotomky() throws Exception {
        // Works on an array copy of children because smazPotomka removes from that list during the
        // loop. Each piece asks its own question.
        Object[] zasilky = children.toArray();
        for (Object zasilka : zasilky)
            smazPotomka((OdchoziZasilkaElement) zasilka);
    }

    /**
     * Smaže rodiče.
     */
    private void smazRodice() {
        // Deletes only the main mail element; this method does not touch the children list or the
        // table.
        parent.delete();
    }

    public void valueChanged(DataSourceValueChangedEvent e) {
        // Only the editable data columns trigger any work. Changes to the number, reference and
        // submission-number columns, which the handlers write themselves, fall through, so those
        // writes do not run the validation and save again.
        String columnName = e.getColumn().getColumnName();
        int rowIndex = e.getRow();

        System.out.println("VicekusovaZasilkaDialog.valueChanged(rowIndex=" + rowIndex
                + "column=" + columnName + ")");

        // reaguji jen na zmenu editovatelnych sloupcu s udaji zasilky
        if (KEY_TABLE_UDANA_CENA.equals(columnName) || KEY_TABLE_HMOTNOST
                .equals(columnName) || KEY_TABLE_ROZMER.equals(columnName) || KEY_SIRKA
                        .equals(columnName) || KEY_VYSKA.equals(columnName) || KEY_DELKA
                                .equals(columnName) || KEY_POCET_PALET.equals(columnName)) {
            // The table stays unfocusable while dialogs may open, and it is made focusable again
            // at the end whether or not the row was saved.
            masterSource.getTable().setFocusable(false);
            System.out.println("Zmenila se hmotnost.");
            if (isValid(rowIndex, columnName)) {
                System.out.println("Radek je dostatecne vyplnen. "
                        + "Bude se ukladat.");

                // vytahnu a potvrdim zasilku
                Object zasilka = masterSource.getValueAt(rowIndex, KEY_TABLE_ZASILKA);

                try {
                    // A row typed into the table has no element yet. A child is cloned from the
                    // main mail, stored in the row and appended to children, so the header totals
                    // include it once it is saved.
                    if (zasilka == null) {
                        zasilka = createChild();
                        masterSource.setValueAt(zasilka, rowIndex, KEY_TABLE_ZASILKA);
                        children.add((OdchoziZasilkaElement) zasilka);
                    }

                    if (zasilka != null) {

                        Zasilka zas = KalkApi.getZasilka(
                                ((OdchoziZasilkaElement) zasilka).getKodZasilky());

                        /**
                         * Pokud je dopravce PPL (a PPL je povoleno), zobrazim dialog pro
                         * přidělení podacího čísla.
                         **/
                        if (vyplnPodaci && zas.getDopravce() != null && zas.getDopravce()
                                .equals("PPL") && (NastaveniDopravcuElement
                                        .isPPLEnabled() || PostmistrCustomizations
                                                .isPplAndInTimeEnabled())) {

                            // The PPL dialog sets the number on the element, and the number is
                            // then read back and written into the row. After OK, vyplnPodaci is
                            // false, which skips both number-assignment paths.
                            OdchoziZasilkaElement odchZasEl = (OdchoziZasilkaElement) zasilka;
                            PodaciCisloPPLDialog podaciCisloPPLDialog = new PodaciCisloPPLDialog(
                                    odchZasEl, odchZasEl.getTypZasilkyId(),
                                    odchZasEl.getStrediskoId());
                            podaciCisloPPLDialog.setVisible(true);
                            String podCislo = (String) ((OdchoziZasilkaElement) zasilka)
                                    .getPodaciCislo();

                            masterSource.setValueAt(podCislo, rowIndex,
                                    KEY_TABLE_PODACI_CISLO);
                        }

                        // kontrola podaciho cisla, pokud neni nadefinovano, priradim
                        // automaticky
                        else if (vyplnPodaci && getCheckBox().isSelected() && masterSource
                                .getActualValue(KEY_TABLE_PODACI_CISLO) == null) {

                            // podaci cislo se prideli bez dialogu
                            if (!otevriDialogPrirazeniPodaciCisla) {
                                // Automatic assignment needs the checkbox selected and the current
                                // row's number cell to be null; an empty string does not count.
                                // With the flag already false, pridelitPodaciCislo(false) assigns
                                // the number without the informative dialog.
                                masterSource.stopTableEditing();
                                ((OdchoziZasilkaElement) zasilka)
                                        .pridelitPodaciCislo(false);
                            }
                            // bude se zobrazovat informativni dialog s prirazenym
                            // podacim cislem
                            else {
                                masterSource.stopTableEditing();
                                // The return value of pridelitPodaciCislo replaces the flag, so
                                // the call itself decides whether the next assignment shows the
                                // dialog again.
                                otevriDialogPrirazeniPodaciCisla = ((OdchoziZasilkaElement) zasilka)
                                        .pridelitPodaciCislo(
                                                otevriDialogPrirazeniPodaciCisla);
                            }
                            // The assigned number is read from the element and copied into the
                            // changed row.
                            String podCislo = (String) ((OdchoziZasilkaElement) zasilka)
                                    .getPodaciCislo();
                            masterSource.startTableEditing();
                            masterSource.setValueAt(podCislo, rowIndex,
                                    KEY_TABLE_PODACI_CISLO);

                        }
                        // saveZasilka writes the row into the mail before the additional services
                        // are reset, so the services kept from the parent are applied to the
                        // stored mail; its price, counted there with all of the parent's services,
                        // is then counted again from its own and stored.
                        saveZasilka((OdchoziZasilkaElement) zasilka, rowIndex,
                                columnName);

                        ((OdchoziZasilkaElement) zasilka).setDoplnkoveSluzbyEnumeration(
                                null);
                        // Only 36C, DOB and DDA are copied back from the main mail, and only when
                        // it has them. A main mail with DOB and 70BO leaves the child with DOB
                        // only, until OK or a removal sets the multi-piece service again.
                        for (String zachovanaDoplnkoveSluzba : zachovaneDoplnkoveSluzby) {
                            if (parent.isSluzbaChecked(zachovanaDoplnkoveSluzba)) {
                                ((OdchoziZasilkaElement) zasilka).setSluzbaChecked(
                                        zachovanaDoplnkoveSluzba, true);
                            }
                        }
                        ((OdchoziZasilkaElement) zasilka).countVyplatne(false);

                        // vymazani cache vicekusovych zasilek rodice
                        parent.clearVicekusoveZasilkyCache();

                    }

                    else
                        saveZasilka((OdchoziZasilkaElement) zasilka, rowIndex,
                                columnName);

                } catch (Exception ex) {
                    // A failure is only printed, and the row stays in the table with the values
                    // typed into it.
                    ex.printStackTrace();
                }

            }

            masterSource.getTable().setFocusable(true);

        }
    }

    /**
     * Kontroluje, zda celkova hmotnost nepresahuje povolenou hmotnost
     * 
     * @param rowData - zasilkaData ktere se zobrazuji v tabulce
     * @return - true, kdyz je to vic, jinak false
     */
    private boolean isWeightBigger(Map rowData) {

        // je zadana hodnota hmotnost
        if (rowData.get(KEY_TABLE_HMOTNOST) != null && parent.getKodZasilky()
                .equals("NADROZM")) {

            // Acts only for NADROZM with a weight in the row, and the limit is 1000 kg in the
            // configured unit. The stored total lacks this edit, so the difference from the old
            // value is applied. In grams, a total of 900000 with old 0 and new 150000 gives
            // 1050000, which is above 1000000, so the result is true.
            double maximalniHmotnost = converWight(new Double(1000)); // převedu 1000 kg
                                                                      // podle
                                                                      // nastaveni

            Double hmotnost = getCelkovaHmotnost();
            Double novaHmotnost = 0D;

            // A whole-number weight may arrive as an Integer and is widened to Double; any other
            // value is cast to Double directly.
            if (rowData.get(KEY_TABLE_HMOTNOST) instanceof Integer) novaHmotnost = new Double(
                    (Integer) rowData.get(KEY_TABLE_HMOTNOST));
            else
                novaHmotnost = (Double) rowData.get(KEY_TABLE_HMOTNOST);

            // An old value of null or 0 means the row had no weight before, so the new value is
            // added in full.
            if (staraHmotnost == null || staraHmotnost == 0) hmotnost += novaHmotnost;

            else if (staraHmotnost == novaHmotnost) return false;

            else if (staraHmotnost > novaHmotnost)

                // odečtu starou
                hmotnost -= (staraHmotnost - novaHmotnost);

            else if (staraHmotnost < novaHmotnost)

                // přičtu novou
                hmotnost += (novaHmotnost - staraHmotnost);

            if (maximalniHmotnost != 0 && hmotnost > maximalniHmotnost) return true;
            return false;

        }
        return false;
    }

    /**
     * Kontroluje nastavenou objemovou hmotnost
     * 
     * @param rowData - zasilkaData ktere se zobrazuji v tabulce
     * @return - true, kdyz je to vic, jinak false
     */
    private boolean isVolumeWeightBigger(Map rowData) {

        // kontroluje se jen u nadrozm
        if (parent.getKodZasilky().equals("NADROZM")) {

            // The running total is parsed back from the header field and truncated to int, e.g.
            // 45.0 gives 45.
            Integer objemovaHmotnost = (int) Double
                    .parseDouble(objemovaHmotnostField.getText());
            Integer novaObjemovaHmotnost = 0;
            Integer vyska;
            Integer sirka;
            Integer delka;

            // pokud jsou vyplneny vsechny rozmery
            if (rowData.get(KEY_VYSKA) != null && rowData.get(KEY_SIRKA) != null
                    && rowData.get(KEY_DELKA) != null) {

                // pokud je to long tuto hodnotu prevedu na integer
                if (rowData.get(KEY_VYSKA) instanceof Long) vyska = ((Long) rowData
                        .get(KEY_VYSKA)).intValue();
                else
                    vyska = (Integer) rowData.get(KEY_VYSKA);

                // Each dimension may arrive as a Long or an Integer; a Long is narrowed with
                // intValue.
                if (rowData.get(KEY_SIRKA) instanceof Long) sirka = ((Long) rowData
                        .get(KEY_SIRKA)).intValue();
                else
                    sirka = (Integer) rowData.get(KEY_SIRKA);

                if (rowData.get(KEY_DELKA) instanceof Long) delka = ((Long) rowData
                        .get(KEY_DELKA)).intValue();
                else
                    delka = (Integer) rowData.get(KEY_DELKA);

                // Integer arithmetic truncates, e.g. 40 × 50 × 60 / 4000 = 30, while 10 × 10 × 10
                // / 4000 = 0.
                novaObjemovaHmotnost = vyska * sirka * delka / 4000;
                // The old volume is recomputed with the one old dimension that beforeValueChanged
                // recorded, in place of the changed one. For example, width going from 50 to 100
                // with 40 and 60 gives an old volume of 30 and a new one of 60, so the total rises
                // by 30.
                Integer staraObjemovaHmotnost = 0;
                // spocitam starou objemovou hmotnost
                if (staraVyska != null && staraVyska != 0)
                    staraObjemovaHmotnost = (staraVyska) * sirka * delka / 4000;
                else if (staraSirka != null && staraSirka != 0)
                    staraObjemovaHmotnost = vyska * (staraSirka) * delka / 4000;
                else if (staraDelka != null && staraDelka != 0)
                    staraObjemovaHmotnost = vyska * sirka * (staraDelka) / 4000;

                if (staraObjemovaHmotnost == null || staraObjemovaHmotnost == 0)
                    objemovaHmotnost += novaObjemovaHmotnost;

                else if (staraObjemovaHmotnost == novaObjemovaHmotnost)
                    return false;

                else if (staraObjemovaHmotnost > novaObjemovaHmotnost)

                    // odečtu starou
                    objemovaHmotnost -= (staraObjemovaHmotnost - novaObjemovaHmotnost);

                else if (staraObjemovaHmotnost < novaObjemovaHmotnost)

                    // přičtu novou
                    objemovaHmotnost += (novaObjemovaHmotnost - staraObjemovaHmotnost);
            }
            // The limit of 3000 applies to the total after the change. When the row lacks any of
            // the three dimensions, the unchanged total is tested.
            if (objemovaHmotnost > 3000) return true;
            return false;

        }
        return false;
    }

    /**
     * Zapise data radku do zasilky a zasilku ulozi.
     */
    private OdchoziZasilkaElement saveZasilka(OdchoziZasilkaElement zasilka, int row,
            String columnName) throws Exception {
        // Notifications are off while the row values are copied into the mail, and they are turned
        // back on just before put stores it. The weight goes through the weight modifier's
        // modifyValue on the way in.
        Map<String, Object> data = masterSource.getRowData(row);
        zasilka.setNotifyEnabled(false);
        zasilka.set(OdchoziZasilkaModel.HMOTNOST, ValueModifier.getHmotnostVM()
                .modifyValue(data.get(KEY_TABLE_HMOTNOST)));
        zasilka.set(OdchoziZasilkaModel.ROZMER, data.get(KEY_TABLE_ROZMER));
        zasilka.set(OdchoziZasilkaModel.UDANA, data.get(KEY_TABLE_UDANA_CENA));
        // Both DOBIRKA fields are always cleared on a child, so values cloned from the main mail
        // are not kept.
        zasilka.set(OdchoziZasilkaModel.DOBIRKA, null);
        zasilka.set(OdchoziZasilkaModel.DOBIRKOVA_POUKAZKA, null);
        zasilka.set(OdchoziZasilkaModel.KEY_VYSKA, data.get(KEY_VYSKA));
        zasilka.set(OdchoziZasilkaModel.KEY_SIRKA, data.get(KEY_SIRKA));
        zasilka.set(OdchoziZasilkaModel.KEY_DELKA, data.get(KEY_DELKA));
        // The price is counted here before the parent link is set. valueChanged and mouseClicked
        // count it again after resetting the services.
        zasilka.countVyplatne();

        // The main mail's id links this child to the shipment. The detach path in smazPotomka
        // clears the same field.
        zasilka.set(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT, parent.getId());

        /**
         * Pokud není pocet palet null nastavim hodnotu.
         **/
        if (data.get(KEY_POCET_PALET) != null) {
            // The pallet count is written only when present, converting a Long to int. A null
            // count leaves the mail's value as it was cloned.
            if (data.get(KEY_POCET_PALET) instanceof Integer) zasilka
                    .set("P000_POCET_PALET", data.get(KEY_POCET_PALET));

            else
                zasilka.set("P000_POCET_PALET",
                        ((Long) data.get(KEY_POCET_PALET)).intValue());
        }

        zasilka.setNotifyEnabled(true);
        zasilka.put();
        // Refreshing the header here keeps the totals in step after every save.
        updateSharedInfo(zasilka);
        return zasilka;
    }

    /**
     * Vytvori z rodice ditko.
     */
    private OdchoziZasilkaElement createChild() throws CloneNotSupportedException {
        // The child starts as a clone of the main mail, so address, type and services carry over.
        // Its id and each part of the submission number are cleared, so it holds neither the main
        // mail's id nor its number.
        OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) parent.clone();
        zasilka.setNotifyEnabled(false);
        zasilka.set(OdchoziZasilkaModel.ID, null);
        zasilka.set(OdchoziZasilkaModel.PODACI_CISLO, null);
        zasilka.set("p000_podaci", null);
        zasilka.set("p000_sufix", null);
        zasilka.set("p000_kontrc", null);
        zasilka.set("p000_prefix", null);
        zasilka.setNotifyEnabled(true);
        return zasilka;
    }

    public void beforeValueChanged(DataSourceValueChangedEvent e) {
        String columnName = e.getColumn().getColumnName();
        // Records the old value of the edited cell for isWeightBigger and isVolumeWeightBigger.
        // The fields are reset on every call, so a change in another column leaves the old weight
        // and dimensions at 0 instead of a stale value. An Integer weight is widened to Double.
        staraHmotnost = 0D;

        if (columnName.equals(KEY_TABLE_HMOTNOST) && e
                .getOldValue() instanceof Integer) staraHmotnost = new Double(
                        (Integer) e.getOldValue());

        else if (columnName.equals(KEY_TABLE_HMOTNOST)) staraHmotnost = (Double) e
                .getOldValue();

        // Only the dimension being changed gets its old value, narrowed from Long when needed.
        // isVolumeWeightBigger relies on the other two being 0 to pick the right one.
        staraSirka = 0;
        staraDelka = 0;
        staraVyska = 0;

        if (columnName.equals(KEY_DELKA) && e.getOldValue() != null && e
                .getOldValue() instanceof Long) staraDelka = ((Long) e.getOldValue())
                        .intValue();
        else if (columnName.equals(KEY_DELKA)) staraDelka = (Integer) e.getOldValue();

        if (columnName.equals(KEY_SIRKA) && e.getOldValue() != null && e
                .getOldValue() instanceof Long) staraSirka = ((Long) e.getOldValue())
                        .intValue();

        else if (columnName.equals(KEY_SIRKA)) staraSirka = (Integer) e.getOldValue();

        if (columnName.equals(KEY_VYSKA) && e.getOldValue() != null && e
                .getOldValue() instanceof Long) staraVyska = ((Long) e.getOldValue())
                        .intValue();
        else if (columnName.equals(KEY_VYSKA)) staraVyska = (Integer) e.getOldValue();
    }

    public void beforeRowAdded(DataSourceValueChangedEvent e) {

    }

    public void rowAdded(DataSourceValueChangedEvent e) {
        // Renumbering: the new row gets number rowCount + 1 (the main mail has number 1).
        masterSource.setValueAt(masterSource.getRowCount() + 1, masterSource
                .getRowCount() - 1, "CISLOZASILKY");

        // The new row is selected at column 1 so that entry starts there. With two rows after the
        // add, the new row at index 1 gets number 3.
        masterSource.getTable().changeSelection(masterSource.getCurrentRow(), 1, false,
                false);

    };

    /**
     * Set by beforeRowDeleted and read by rowDeleted, the pair of callbacks that run around each
     * deletion.
     */
    Integer indexDeletedRow = null;

    /**
     * Actions on a row deletion.
     */
    public void beforeRowDeleted(DataSourceValueChangedEvent e) {
        // Remember position of the row to be deleted.
        indexDeletedRow = e.getRow();
    };

    public void rowDeleted(DataSourceValueChangedEvent e) {
        // renumbering of the rows after the deleted one
        for (int i = indexDeletedRow + 1; i <= masterSource.getRowCount(); ++i) {
            // Each row after the deleted one gets its new index + 2. For example, deleting index 0
            // of rows numbered 2, 3 and 4 leaves two rows numbered 2 and 3.
            masterSource.setValueAt(i + 1, i - 1, "CISLOZASILKY");
        }
    }

    public void reopened(DataSourceValueChangedEvent e) {
    }

    public void setColorHeadingBG(java.awt.Color color) {
    }

    public void setColorHeadingFG(java.awt.Color color) {
    }

    public void setColorSubWindowBG(java.awt.Color color) {
        // The sub-window colour goes to the header panel, and the main panel is made transparent,
        // so the content pane background set by setColorWindowBG shows around the header.
        getSpolecneUdajePanel().setBackground(color);
        getMainPanel().setOpaque(false);

    }

    public void setColorSubWindowFG(java.awt.Color color) {
        getSpolecneUdajePanel().setForeground(color);
    }

    public void setColorWindowBG(java.awt.Color color) {
        getContentPane().setBackground(color);
    }

    public void setColorWindowFG(java.awt.Color color) {
        getContentPane().setForeground(color);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        /**
         * Pokud se dvojnasobne klikne do policka tabulky s podacim cislem automaticky se
         * vygeneruje podaci cislo, do policka s hmotnosti se zasilka zvazi
         **/
        if (e.getClickCount() == 2) {
            // Acts only on double clicks. On the submission-number column, a missing child is
            // created and saved first, then a number is assigned: through the PPL dialog, or for
            // other carriers by pridelitPodaciCislo when isValid accepts the row and its cell is
            // empty. On the weight column, an empty or zero weight is read from the scale.
            masterSource.getTable().setFocusable(false);
            System.out.println("Double click ta policko tabulky v okne s vicekusovkou.");
            JTable target = (JTable) e.getSource();
            // The selected view column is shifted by one before the data source column is looked
            // up, so view column 3 gives data source column 4, the submission number.
            String columnName = masterSource.getColumn(target.getSelectedColumn() + 1)
                    .getColumnName();
            int rowIndex = target.getSelectedRow();

            System.out.println("VicekusovaZasilkaDialog.beforeValueChanged(rowIndex="
                    + rowIndex + "column=" + columnName + ")");

            // na podaci cislo double clickuju
            if (KEY_TABLE_PODACI_CISLO.equals(columnName)) {
                System.out.println("Edituje se podaciCislo.");

                // vytahnu a potvrdim zasilku
                Object zasilka = masterSource
                        .getValueAt(masterSource.getTable().getSelectedRow(),
                                KEY_TABLE_ZASILKA);

                // pokud v radku neni zadna zasilka tak nejdrive vytvorim zasilku a
                // zasilku ulozim do db
                if (zasilka == null) {
                    // This path saves the new child even when it has no weight yet. It applies the
                    // same service reset, price recount and cache clearing as valueChanged.
                    try {
                        zasilka = createChild();
                        masterSource.setValueAt(zasilka, rowIndex, KEY_TABLE_ZASILKA);
                        children.add((OdchoziZasilkaElement) zasilka);
                        saveZasilka((OdchoziZasilkaElement) zasilka, rowIndex,
                                columnName);
                        ((OdchoziZasilkaElement) zasilka).setDoplnkoveSluzbyEnumeration(
                                null);
                        for (String zachovanaDoplnkoveSluzba : zachovaneDoplnkoveSluzby) {
                            if (parent.isSluzbaChecked(zachovanaDoplnkoveSluzba)) {
                                ((OdchoziZasilkaElement) zasilka).setSluzbaChecked(
                                        zachovanaDoplnkoveSluzba, true);
                            }
                        }
                        ((OdchoziZasilkaElement) zasilka).countVyplatne(false);

                        // vymazani cache vicekusovych zasilek rodice
                        parent.clearVicekusoveZasilkyCache();

                    } catch (CloneNotSupportedException e1) {
                        e1.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                // zasilka v radku existuje
                if (zasilka != null) {
                    System.out.println("Zasilka se uz nachazi v DB");

                    Zasilka zas = KalkApi.getZasilka(
                            ((OdchoziZasilkaElement) zasilka).getKodZasilky());

                    // pokud je zasilka PPL
                    if (zas.getDopravce() != null && zas.getDopravce().equals("PPL") && (
                            NastaveniDopravcuElement.isPPLEnabled() || PostmistrCustomizations
                                    .isPplAndInTimeEnabled())) {

                        // For PPL, editing stops and selection moves to column 0 before the dialog
                        // opens, then returns to the number column once the number is written.
                        masterSource.stopTableEditing();
                        masterSource.getTable().changeSelection(
                                masterSource.getCurrentRow(), 0, false, false);

                        OdchoziZasilkaElement odchZasEl = (OdchoziZasilkaElement) zasilka;
                        PodaciCisloPPLDialog podCisPPlDialog = new PodaciCisloPPLDialog(
                                odchZasEl, odchZasEl.getTypZasilkyId(),
                                odchZasEl.getStrediskoId());
                        podCisPPlDialog.setVisible(true);

                        String podCislo = (String) ((OdchoziZasilkaElement) zasilka)
                                .getPodaciCislo();
                        masterSource.setValueAt(podCislo, rowIndex,
                                KEY_TABLE_PODACI_CISLO);

                        masterSource.startTableEditing();
                        masterSource.getTable().changeSelection(
                                masterSource.getCurrentRow(), masterSource
                                        .getColumnIndex(KEY_TABLE_PODACI_CISLO), false,
                                false);
                    }

                    // ostatni dopravci
                    else {
                        // For other carriers the row must pass isValid, which may show its own
                        // errors, before an empty number is assigned.
                        if (isValid(rowIndex, columnName)) {
                            System.out.println("Zasilka je validni");

                            String podCislo = (String) masterSource.getValueAt(rowIndex,
                                    KEY_TABLE_PODACI_CISLO);
                            if (podCislo == null || podCislo.isEmpty()) {

                                masterSource.stopTableEditing();

                                System.out.println(
                                        "Zasilka nema pod. cislo a je zatrzeno automaticke pridelovani.");

                                ((OdchoziZasilkaElement) zasilka).pridelitPodaciCislo();
                                podCislo = (String) ((OdchoziZasilkaElement) zasilka)
                                        .getPodaciCislo();

                                masterSource.setValueAt(podCislo, rowIndex,
                                        KEY_TABLE_PODACI_CISLO);
                                masterSource.startTableEditing();

                                masterSource.getTable().changeSelection(
                                        masterSource.getCurrentRow(), masterSource
                                                .getColumnIndex(KEY_TABLE_PODACI_CISLO),
                                        false, false);

                            }

                        }

                    }

                }
            }

            // na hmotnost double clickuju
            else if (KEY_TABLE_HMOTNOST.equals(columnName)) {
                System.out.println("Edituje se hmotnost.");
                Double hmotnost = (Double) masterSource.getValueAt(rowIndex,
                        KEY_TABLE_HMOTNOST);
                // Only a missing or zero weight triggers weighing. A failed or non-positive
                // reading returns without changing the cell.
                if (hmotnost == null || hmotnost == 0) {

                    System.out.println("Hmotnost je null nebo 0 - bude se vazit.");

                    // váha
                    try {
                        hmotnost = new Double(ScaleSettingsUtil.weigh());
                        System.out.println("Podarilo se navazit hodnotu " + hmotnost);
                    } catch (Exception e1) {
                        System.err.println(
                                "VicekusovaZasilkaDialog: Nepodarilo se zvazit. "
                                        + e1.getMessage());
                        return;
                    }
                    if (hmotnost == null || hmotnost <= 0) return;
                    // The reading goes into the current row, and the data source is then set on
                    // the table again; a failure there is shown as an error.
                    masterSource.setValueAt(hmotnost, masterSource.getCurrentRow(),
                            KEY_TABLE_HMOTNOST);
                    try {
                        zasilkyComplexTable.setDataSource(masterSource);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        String message = "Vyskytla se neočekávaná chyba při vážení:\n"
                                + e1.getMessage();
                        PostmistrDialogFactory.error(message);
                    }
                }

            }
        }
        masterSource.getTable().setFocusable(true);
    }

    @Override
    public void mouseEntered(MouseEvent arg0) {

    }

    @Override
    public void mouseExited(MouseEvent arg0) {

    }

    @Override
    public void mousePressed(MouseEvent arg0) {

    }

    @Override
    public void mouseReleased(MouseEvent arg0) {

    }

    // vrati lokalizovanou zpravu pro kod v ramci tohoto dialogu
    private String getMessage(String code) {
        // Keys are prefixed with the dialog name, so error.nelzeOdstranit becomes
        // VicekusovaZasilkaDialog.error.nelzeOdstranit.
        return PostmistrI18nMessage.getInstance().getMessage("VicekusovaZasilkaDialog." + code);
    }

    class SplitMailDataSource extends DataSource {

        public SplitMailDataSource(DataServer dataServer) {
            super(dataServer);
        }

        @Override
        public boolean canAddRow() {
            // Adds the row limit to the base rule: a row may be added only if the base class
            // allows it and fewer than MAX_NUMBER_ROWS rows exist. With 4 rows, no more can be
            // added.
            if (super.canAddRow() && getRowCount() < MAX_NUMBER_ROWS) return true;

            else
                return false;
        }

    }
}

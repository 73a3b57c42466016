/*
 * Collects an applicant's details in a modal form of nine text fields and, on OK, turns them into
 * a plain-text request email opened in the desktop mail client. getContent builds the fields once
 * and names them with the string constants. getProperties reads them back under those names, and
 * the OK action looks each one up again to write one localized line per non-empty field. The body
 * also carries today's date and the value held by AktivacniKodElement, and is URL-encoded into a
 * mailto URI built from a localized template. Both actions close the dialog, and all visible text
 * comes from message keys prefixed with the class name.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.AktivacniKodElement;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.DateUtil;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AktivacniKodZadostDialog extends ElementDialog {

    /**
     * Each constant is both the Swing name given to one text field and the key under which
     * getProperties stores that field's text, so the OK action reads each value back by the same
     * constant.
     */
    public static final String NAME = "name";
    public static final String OSOBA = "osoba";
    public static final String EMAIL = "email";
    public static final String ULICE = "ulice";
    public static final String OBEC = "obec";
    public static final String PSC = "psc";
    public static final String STAT = "stat";
    public static final String IC = "ic";
    public static final String DIC = "dic";

    /**
     * Builds a new map from field name to current text for the nine fields. A field not yet
     * created or without a name is skipped, so the map is empty before getContent has run. An
     * empty field still gets an entry holding empty text.
     */
    public Map<String, Object> getProperties() {
        Map<String, Object> properties = new HashMap<>();
        for (JTextField field : new JTextField[]{nazevField, osobaField, emailField, uliceField, obecField, pscField, statField, icField, dicField}) {
            if (field != null && field.getName() != null) {
                properties.put(field.getName(), field.getText());
            }
        }
        return properties;
    }

    /**
     * Writes each map value into the field whose name is its key. A key missing from the map
     * passes null to setText, a value that is not a String throws ClassCastException, and a null
     * map throws NullPointerException.
     */
    public void setProperties(Map<String, Object> properties) {
        for (JTextField field : new JTextField[]{nazevField, osobaField, emailField, uliceField, obecField, pscField, statField, icField, dicField}) {
            if (field != null && field.getName() != null) {
                field.setText((String)properties.get(field.getName()));
            }
        }
    }

    /**
     * Owned by and centred on the PostmistrFrame singleton. The element built here carries the
     * localized name, description and icon for this dialog, and it is attached only after
     * initialize has built the panels.
     */
    public AktivacniKodZadostDialog() {
        super(PostmistrFrame.getInstance());
        setModal(true);
        initialize();
        DefaultElement del = new DefaultElement();
        del.setName(getMessage("name"));
        del.setDescription(getMessage("description"));
        del.setIcon(PostmistrIcon.COLLECTION_ACCOUNT_48);
        setElement(del);
        setLocationRelativeTo(PostmistrFrame.getInstance());
    }

    /**
     * Same setup as the default constructor, but the dialog is owned by and centred on the given
     * ElementDialog instead of the main frame.
     */
    public AktivacniKodZadostDialog(ElementDialog dialog) {
        super(dialog);
        setModal(true);
        initialize();
        DefaultElement del = new DefaultElement();
        del.setName(getMessage("name"));
        del.setDescription(getMessage("description"));
        del.setIcon(PostmistrIcon.COLLECTION_ACCOUNT_48);
        setElement(del);
        setLocationRelativeTo(dialog);
    }

    /**
     * Fixed window size and pixel offsets for the absolute layout in getContent. Every field
     * starts right after the label column at x = 20 + 60 = 80, so a wide field ends at 310, inside
     * the 350 px window.
     */
    private static final int WIDTH = 350;
    private static final int HEIGHT = 400;
    private static final int TOP_MARGIN = 15;
    private static final int LEFT_MARGIN = 20;
    private static final int ROW_GAP = 10;

    private static final int LABEL_WIDHT = 60;
    private static final int LABEL_HEIGHT = 14;
    private static final int FIELD_WIDHT_SHORT = 100;
    private static final int FIELD_WIDHT_WIDE = 230;
    private static final int FIELD_HEIGHT = 18;

    /**
     * Created lazily by getHeading and getContent; they stay null until initialize has called
     * those methods, which both constructors do.
     */
    private ElementWindowHead dialogHeading;
    private JPanel content;
    private JTextField nazevField;
    private JTextField osobaField;
    private JTextField emailField;
    private JTextField uliceField;
    private JTextField obecField;
    private JTextField pscField;
    private JTextField statField;
    private JTextField icField;
    private JTextField dicField;

    /**
     * Sets a fixed 350 x 400 size that cannot be resized, puts the heading at the top of the
     * BorderLayout and lets the field panel fill the rest.
     */
    private void initialize() {
        this.setSize(new Dimension(WIDTH, HEIGHT));
        this.setResizable(false);
        this.setTitle(getMessage("title"));
        this.getMainPanel().setLayout(new BorderLayout());
        this.getMainPanel().add(getHeading(), BorderLayout.NORTH);
        this.getMainPanel().add(getContent(), BorderLayout.CENTER);
    }

    /**
     * Creates the PostmistrWindowHead on the first call and returns the same instance afterwards,
     * so initialize and setupElement work on one heading.
     */
    protected ElementWindowHead getHeading() {
        if (dialogHeading == null) {
            dialogHeading = new PostmistrWindowHead();
        }
        return dialogHeading;
    }

    /**
     * Builds the form once, and later calls return the same panel, so the field references never
     * change. The panel has no layout manager, so every label and field needs explicit bounds or
     * it will not be shown.
     */
    private JPanel getContent() {
        if (content == null) {
            content = new JPanel();
            content.setLayout(null);
            content.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

            JLabel jLabel = new JLabel();
            jLabel.setBounds(new Rectangle(LEFT_MARGIN, TOP_MARGIN, LABEL_WIDHT, LABEL_HEIGHT));
            jLabel.setText(getMessage("labels.nazev"));
            content.add(jLabel, null);

            nazevField = new JTextField();
            // Each field sits (FIELD_HEIGHT - LABEL_HEIGHT) / 2 = (18 - 14) / 2 = 2 px above its
            // label's top, which centres the 18 px field on the 14 px label. For the first row the
            // label is at y = 15 and the field at y = 13.
            nazevField.setBounds(new Rectangle(LEFT_MARGIN + LABEL_WIDHT, TOP_MARGIN - (FIELD_HEIGHT - LABEL_HEIGHT)/2,
                    FIELD_WIDHT_WIDE, FIELD_HEIGHT));
            nazevField.setName(NAME);
            content.add(nazevField, null);

            // rows are 26 px apart
            int rowCount = 1;

            jLabel = new JLabel();
            // Row n puts its label at TOP_MARGIN + n * 26. For example the ulice row, n = 3, puts
            // its label at 15 + 78 = 93 and its field at 91.
            jLabel.setBounds(new Rectangle(LEFT_MARGIN, TOP_MARGIN + rowCount * 26, LABEL_WIDHT, LABEL_HEIGHT));
            jLabel.setText(getMessage("labels.osoba"));
            content.add(jLabel, null);
            osobaField = new JTextField();
            osobaField.setBounds(new Rectangle(LEFT_MARGIN + LABEL_WIDHT,
                        TOP_MARGIN + rowCount * 26 - (FIELD_HEIGHT - LABEL_HEIGHT)/2,
                        FIELD_WIDHT_WIDE, FIELD_HEIGHT));
            osobaField.setName(OSOBA);
            content.add(osobaField, null);
            // rowCount must be incremented after every row, or the next row is drawn over this
            // one. The first (nazev) row uses no counter, so the counter starts at 1 for the
            // second row.
            rowCount++;

            jLabel = new JLabel();
            jLabel.setBounds(new Rectangle(LEFT_MARGIN, TOP_MARGIN + rowCount * 26, LABEL_WIDHT, LABEL_HEIGHT));
            jLabel.setText(getMessage("labels.email"));
            content.add(jLabel, null);
            emailField = new JTextField();
            emailField.setBounds(new Rectangle(LEFT_MARGIN + LABEL_WIDHT,
                        TOP_MARGIN + rowCount * 26 - (FIELD_HEIGHT - LABEL_HEIGHT)/2,
                        FIELD_WIDHT_WIDE, FIELD_HEIGHT));
            emailField.setName(EMAIL);
            content.add(emailField, null);
            rowCount++;

            jLabel = new JLabel();
            jLabel.setBounds(new Rectangle(LEFT_MARGIN, TOP_MARGIN + rowCount * 26, LABEL_WIDHT, LABEL_HEIGHT));
            jLabel.setText(getMessage("labels.ulice"));
            content.add(jLabel, null);
            uliceField = new JTextField();
            uliceField.setBounds(new Rectangle(LEFT_MARGIN + LABEL_WIDHT,
                        TOP_MARGIN + rowCount * 26 - (FIELD_HEIGHT - LABEL_HEIGHT)/2,
                        FIELD_WIDHT_WIDE, FIELD_HEIGHT));
            uliceField.setName(ULICE);
            content.add(uliceField, null);
            rowCount++;

            jLabel = new JLabel();
            jLabel.setBounds(new Rectangle(LEFT_MARGIN, TOP_MARGIN + rowCount * 26, LABEL_WIDHT, LABEL_HEIGHT));
            jLabel.setText(getMessage("labels.obec"));
            content.add(jLabel, null);
            obecField = new JTextField();
            obecField.setBounds(new Rectangle(LEFT_MARGIN + LABEL_WIDHT,
                        TOP_MARGIN + rowCount * 26 - (FIELD_HEIGHT - LABEL_HEIGHT)/2,
                        FIELD_WIDHT_WIDE, FIELD_HEIGHT));
            obecField.setName(OBEC);
            content.add(obecField, null);
            rowCount++;

            jLabel = new JLabel();
            jLabel.setBounds(new Rectangle(LEFT_MARGIN, TOP_MARGIN + rowCount * 26, LABEL_WIDHT, LABEL_HEIGHT));
            jLabel.setText(getMessage("labels.psc"));
            content.add(jLabel, null);
            pscField = new JTextField();
            pscField.setBounds(new Rectangle(LEFT_MARGIN + LABEL_WIDHT,
                        TOP_MARGIN + rowCount * 26 - (FIELD_HEIGHT - LABEL_HEIGHT)/2,
                        FIELD_WIDHT_SHORT, FIELD_HEIGHT));
            pscField.setName(PSC);
            content.add(pscField, null);
            rowCount++;

            jLabel = new JLabel();
            jLabel.setBounds(new Rectangle(LEFT_MARGIN, TOP_MARGIN + rowCount * 26, LABEL_WIDHT, LABEL_HEIGHT));
            jLabel.setText(getMessage("labels.stat"));
            content.add(jLabel, null);
            statField = new JTextField();
            statField.setBounds(new Rectangle(LEFT_MARGIN + LABEL_WIDHT,
                        TOP_MARGIN + rowCount * 26 - (FIELD_HEIGHT - LABEL_HEIGHT)/2,
                        FIELD_WIDHT_WIDE, FIELD_HEIGHT));
            statField.setName(STAT);
            content.add(statField, null);
            rowCount++;

            jLabel = new JLabel();
            jLabel.setBounds(new Rectangle(LEFT_MARGIN, TOP_MARGIN + rowCount * 26, LABEL_WIDHT, LABEL_HEIGHT));
            jLabel.setText(getMessage("labels.ic"));
            content.add(jLabel, null);
            icField = new JTextField();
            icField.setBounds(new Rectangle(LEFT_MARGIN + LABEL_WIDHT,
                        TOP_MARGIN + rowCount * 26 - (FIELD_HEIGHT - LABEL_HEIGHT)/2,
                        FIELD_WIDHT_SHORT, FIELD_HEIGHT));
            icField.setName(IC);
            content.add(icField, null);
            rowCount++;

            jLabel = new JLabel();
            jLabel.setBounds(new Rectangle(LEFT_MARGIN, TOP_MARGIN + rowCount * 26, LABEL_WIDHT, LABEL_HEIGHT));
            jLabel.setText(getMessage("labels.dic"));
            content.add(jLabel, null);
            dicField = new JTextField();
            dicField.setBounds(new Rectangle(LEFT_MARGIN + LABEL_WIDHT,
                        TOP_MARGIN + rowCount * 26 - (FIELD_HEIGHT - LABEL_HEIGHT)/2,
                        FIELD_WIDHT_SHORT, FIELD_HEIGHT));
            // The last row has rowCount 8, so its label sits at 15 + 208 = 223 and its field at
            // 221.
            dicField.setName(DIC);
            content.add(dicField, null);

        }
        return content;
    }

    @Override
    public void setupElement(Element e) {
        UIActionEnumeration actions = new UIActionEnumeration();
        UIAction a = actions.adda(getAkceOK());
        a.addEnv(new ExecEnv(null, null, "buttons"));
        a.setDefault();
        a = actions.adda(getAkceStorno());
        a.addEnv(new ExecEnv(null, null, "buttons"));
        ((AbstractElement) e).setActions(actions);
        getHeading().setElement(e);
        super.setupElement(e);
    }

    /**
     * Each call returns a new action object. When run, it assembles the body, opens the mail
     * client if the platform supports Desktop, and disposes the dialog whether or not that worked.
     */
    protected UIAction getAkceOK() {
        return new UIAction(getMessage("action.ok")) {
            @Override
            public void exec(ExecEnv env) {
                System.out.println("AktivacniKodZadostDialog.getAkceOK().exec()");
                try{
                    Map<String, Object> properties = AktivacniKodZadostDialog.this.getProperties();
                    String body = "";
                    body += getMessage("action.ok.informaceOzadosti") + "\n";
                    // Formats the current date from DateUtil with the default locale's date
                    // format.
                    String now = SimpleDateFormat.getDateInstance().format(DateUtil.getDateNow());
                    body += getMessageWithParams("action.ok.datumZadosti", now) + "\n";
                    // The current value from the AktivacniKodElement singleton is included even
                    // when every applicant field is empty.
                    body += getMessageWithParams("action.ok.stavajiciAktivacniKod", AktivacniKodElement.getInstance().getAktivacniKod()) + "\n";
                    body += "\n";
                    body += getMessage("action.ok.informaceOpodavateli") + "\n";

                    // Each applicant field adds a line only when its text is non-null and
                    // non-empty, so blank fields leave no bare label in the email. The lines
                    // follow the order of the form rows.
                    String name = (String)properties.get(NAME);
                    if (name != null && !name.isEmpty()) {
                        body += getMessageWithParams("action.ok.name", name) + "\n";
                    }
                    String osoba = (String)properties.get(OSOBA);
                    if (osoba != null && !osoba.isEmpty()) {
                        body += getMessageWithParams("action.ok.osoba", osoba) + "\n";
                    }
                    String email = (String)properties.get(EMAIL);
                    if (email != null && !email.isEmpty()) {
                        body += getMessageWithParams("action.ok.email", email) + "\n";
                    }
                    String ulice = (String)properties.get(ULICE);
                    if (ulice != null && !ulice.isEmpty()) {
                        body += getMessageWithParams("action.ok.ulice", ulice) + "\n";
                    }
                    String obec = (String)properties.get(OBEC);
                    if (obec != null && !obec.isEmpty()) {
                        body += getMessageWithParams("action.ok.obec", obec) + "\n";
                    }
                    String psc = (String)properties.get(PSC);
                    if (psc != null && !psc.isEmpty()) {
                        body += getMessageWithParams("action.ok.psc", psc) + "\n";
                    }
                    String stat = (String)properties.get(STAT);
                    if (stat != null && !stat.isEmpty()) {
                        body += getMessageWithParams("action.ok.stat", stat) + "\n";
                    }
                    String ic = (String)properties.get(IC);
                    if (ic != null && !ic.isEmpty()) {
                        body += getMessageWithParams("action.ok.ic", ic) + "\n";
                    }
                    String dic = (String)properties.get(DIC);
                    if (dic != null && !dic.isEmpty()) {
                        body += getMessageWithParams("action.ok.dic", dic) + "\n";
                    }

                    body += "\n";
                    body += getMessage("action.ok.emailAutomatickyVygenerovan");
                    // Without Desktop support the body is built but never used, and the dialog
                    // still closes below.
                    if (Desktop.isDesktopSupported()) {
                        Desktop dt=Desktop.getDesktop();
                        // code to auto generate mail content
                        String subject=getMessage("action.ok.subject");
                        // spaces must end up as %20, not '+', in the mailto URI
                        body = body.replaceAll(" ", "SPACESPACE");
                        // URLEncoder uses form encoding, turning spaces into '+' and newlines into
                        // %0A. The placeholder keeps spaces away from it and is swapped for %20
                        // afterwards, so "a b\n" ends up as "a%20b%0A".
                        body = URLEncoder.encode(body, "UTF-8");
                        body = body.replaceAll("SPACESPACE", "%20");
                        // The localized template receives the subject and the encoded body as its
                        // parameters. If the result is not a valid URI, URISyntaxException is
                        // thrown and caught below.
                        URI uri = new URI(getMessageWithParams("action.ok.mailto", subject, body));

                        // Desktop.mail throws UnsupportedOperationException when the mail action
                        // is unavailable and IOException when no mail client can be launched; both
                        // end in the catch below.
                        dt.mail(uri);
                    }
                } catch (Exception e) {
                    // Any failure while building or opening the mail is only printed to the error
                    // stream, and the dialog is still disposed right after.
                    e.printStackTrace();
                }
                AktivacniKodZadostDialog.this.dispose();
            }
        };
    }

    /**
     * Closes the dialog without reading the fields or sending anything.
     */
    protected UIAction getAkceStorno() {
        return new UIAction(getMessage("action.storno")) {
            @Override
            public void exec(ExecEnv env) {
                AktivacniKodZadostDialog.this.dispose();
            }
        };
    }

    /**
     * Every key is looked up under the "AktivacniKodZadostDialog." prefix, so "title" reads
     * "AktivacniKodZadostDialog.title". The method is static, so it can be used while the
     * components are being built.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("AktivacniKodZadostDialog."+code);
    }

    /**
     * Uses the same prefix and passes the parameters on in the order given, as the mailto template
     * receives subject and then body.
     */
    private static String getMessageWithParams(String code, Object ... params) {
        return PostmistrI18nMessage.getInstance().getMessageWithParams("AktivacniKodZadostDialog."+code, params);
    }

}

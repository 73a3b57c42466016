/*
 * Edits the settings of the chosen source. A source that supplies its own settings form gets that
 * form. Text, fixed-width text and XML sources otherwise get built-in file fields with a file
 * preview, and ODBC sources get URL, login, password and table fields. enter() rebuilds the page
 * only when the source has changed since the last visit. leave() writes the fields into the source
 * settings node, calls setupSource and keeps the page shown until the source reports itself
 * viable.
 */
package cz.solrero.dts.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import cz.solrero.dts.DTSSettingsNode;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.source.ODBCPreviewData;
import cz.solrero.dts.source.ODBCSource;
import cz.solrero.dts.source.SourcePreview;
import cz.solrero.dts.source.TxtFixedSource;
import cz.solrero.dts.source.TxtSource;
import cz.solrero.dts.source.XMLSource;
import cz.solrero.ui.DefaultSettingsForm;

/**
 * Settings of the chosen source: the source's own settings form, or the built-in fields of the
 * text, fixed-width text, XML and ODBC (JDBC) sources, with a preview of the file.
 */
class SourceSettingsForm extends DTSWizardStep {
    /**
     * The combo box is editable, so any name can be typed; updatePreview keeps the previous
     * charset for names Charset rejects.
     */
    private static final String[] CHARSETS = { "windows-1250", "UTF-8", "ISO-8859-2", "IBM852" };
    /**
     * Source the page was last built for; while it matches the current source the fields still
     * hold the user's input.
     */
    private IDTSSource shownFor;
    /**
     * The source's own form while it is shown, else null; leave() applies it.
     */
    private Object ownForm;
    private final JTextField file = new JTextField(30);
    private final JComboBox<String> charset = new JComboBox<String>(CHARSETS);
    private final JTextField delimiter = new JTextField(";", 4);
    private final JCheckBox heading = new JCheckBox("První řádek obsahuje názvy sloupců");
    private final JTextField widths = new JTextField(20);
    private final JTextField rowNode = new JTextField(15);
    private final JComboBox<Object> url = new JComboBox<Object>();
    private final JTextField login = new JTextField(12);
    private final JPasswordField password = new JPasswordField(12);
    private final JComboBox<Object> table = new JComboBox<Object>();
    private final SourcePreview preview = new SourcePreview(0);

    public String getStepName() { return "Nastavení zdroje dat"; }

    /**
     * Components are placed in enter(), because the layout depends on the source chosen on an
     * earlier page.
     */
    protected void build() {
        charset.setEditable(true);
        url.setEditable(true);
    }

    @Override
    protected boolean isApplicable() {
        IDTSSource s = settings().getSource();
        // The page is shown for one of the built-in source kinds or for any source that creates
        // its own form; formOf caches that form for enter().
        return s != null && (s instanceof TxtSource || s instanceof XMLSource || s instanceof ODBCSource || formOf(s) != null);
    }

    /**
     * formFor and form cache one form for one source, so isApplicable, builtIn and enter all work
     * with the same instance.
     */
    private IDTSSource formFor;
    private Object form;

    /** The source's own settings form, made once per source. */
    private Object formOf(IDTSSource s) {
        // Compares by identity and keeps only the last source, so switching to another source and
        // back creates a new form.
        if (s != formFor) {
            formFor = s;
            form = s.createSourceSettingsForm();
        }
        return form;
    }

    private boolean builtIn(IDTSSource s) {
        // A built-in kind that returns its own form uses that form instead of the built-in fields.
        return formOf(s) == null && (s instanceof TxtSource || s instanceof XMLSource || s instanceof ODBCSource);
    }

    @Override
    protected void enter() {
        IDTSSource s = settings().getSource();
        // The early return keeps the user's edits when the page is revisited with the same source.
        if (s == shownFor) return;
        shownFor = s;
        // removeAll also drops the title added by init, so title() adds a new one that names the
        // source.
        content.removeAll();
        JPanel north = new JPanel();
        north.setLayout(new javax.swing.BoxLayout(north, javax.swing.BoxLayout.Y_AXIS));
        north.add(title());
        content.add(north, BorderLayout.NORTH);
        DTSSettingsNode st = settings().getSourceSettings();
        if (!builtIn(s)) {
            ownForm = formOf(s);
            // setup loads the stored source settings into the form before it is shown.
            if (ownForm instanceof DefaultSettingsForm) ((DefaultSettingsForm) ownForm).setup(st);
            if (ownForm instanceof Component) content.add((Component) ownForm, BorderLayout.CENTER);
        } else {
            ownForm = null;
            // ODBC gets connection fields and no file preview; the other built-in kinds get the
            // file panel.
            north.add(s instanceof ODBCSource ? odbcPanel(st) : filePanel(s, st));
            if (!(s instanceof ODBCSource)) content.add(preview, BorderLayout.CENTER);
            // Runs after filePanel has filled the file and charset fields that the preview reads.
            updatePreview();
        }
        content.revalidate();
        content.repaint();
    }

    private JLabel title() {
        JLabel title = new JLabel(getStepName() + ": " + settings().getSource().getDisplayName());
        title.setFont(title.getFont().deriveFont(java.awt.Font.BOLD, 14f));
        return title;
    }

    private static JPanel row(String label, Component c) {
        JPanel p = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        p.add(new JLabel(label));
        p.add(c);
        return p;
    }

    private JPanel filePanel(IDTSSource s, DTSSettingsNode st) {
        JPanel p = new JPanel(new GridLayout(0, 1));
        // Each field takes the stored setting first and the source's own value second; here a
        // stored file wins over the source's file.
        File f = st.getFile(TxtSource.KEY_FILE);
        if (f == null && s instanceof TxtSource) f = ((TxtSource) s).getFile();
        file.setText(f != null ? f.getPath() : "");
        JButton choose = new JButton("...");
        choose.addActionListener(e -> {
            JFileChooser fc = new JFileChooser(file.getText());
            if (fc.showOpenDialog(content) == JFileChooser.APPROVE_OPTION) {
                file.setText(fc.getSelectedFile().getPath());
                updatePreview();
            }
        });
        JPanel fr = row("Soubor:", file);
        fr.add(choose);
        p.add(fr);
        if (s instanceof TxtSource) {
            charset.setSelectedItem(st.getString(TxtSource.KEY_CHARSET) != null ? st.getString(TxtSource.KEY_CHARSET) : ((TxtSource) s).getCharset());
            charset.addActionListener(e -> updatePreview());
            // get() checks whether the key is present at all, so a missing key falls back to the
            // source's own heading flag.
            heading.setSelected(st.get(TxtSource.KEY_HEADING) != null ? st.getBoolean(TxtSource.KEY_HEADING) : ((TxtSource) s).isFirstLineIsHeading());
            JPanel r = row("Kódování:", charset);
            if (s instanceof TxtFixedSource) {
                String w = st.getString(TxtFixedSource.KEY_WIDTHS);
                widths.setText(w != null ? w : "");
                r.add(new JLabel("Šířky sloupců (např. 10,20,5):"));
                r.add(widths);
            } else {
                String d = st.getString(TxtSource.KEY_DELIMITER);
                delimiter.setText(d != null ? d : ((TxtSource) s).getDelimiter());
                r.add(new JLabel("Oddělovač (TAB = tabulátor):"));
                r.add(delimiter);
            }
            p.add(r);
            p.add(heading);
        } else {
            String rn = st.getString(XMLSource.KEY_ROW_NODE);
            // Stored row node first, then the XML source's own row node name, then an empty
            // string.
            rowNode.setText(rn != null ? rn : s instanceof XMLSource && ((XMLSource) s).getRowNodeName() != null ? ((XMLSource) s).getRowNodeName() : "");
            p.add(row("Element řádku (prázdné = potomci kořene):", rowNode));
        }
        return p;
    }

    private JPanel odbcPanel(DTSSettingsNode st) {
        JPanel p = new JPanel(new GridLayout(0, 1));
        // Lists the offered data sources; since the box is editable, a URL not in the list can
        // also be typed.
        url.setModel(new javax.swing.DefaultComboBoxModel<Object>(ODBCSource.getAvailableODBCDataSources()));
        url.setSelectedItem(st.getString("sourceName") != null ? st.getString("sourceName") : "");
        login.setText(st.getString("login") != null ? st.getString("login") : "");
        password.setText(st.getString("password") != null ? st.getString("password") : "");
        table.setSelectedItem(st.getString("sourceTable"));
        p.add(row("JDBC URL:", url));
        JPanel lp = row("Uživatel:", login);
        lp.add(new JLabel("Heslo:"));
        lp.add(password);
        p.add(lp);
        JButton load = new JButton("Načíst tabulky");
        // Builds a temporary ODBCSource from the current field values, separate from the chosen
        // source and its settings, only to list its tables; the previous table choice is selected
        // again after the model is replaced.
        load.addActionListener(e -> {
            try {
                ODBCSource o = new ODBCSource();
                DTSSettingsNode odbcSettings = new DTSSettingsNode();
                applyOdbc(odbcSettings);
                o.setupSource(odbcSettings);
                Object sel = table.getSelectedItem();
                table.setModel(new javax.swing.DefaultComboBoxModel<Object>(o.getTableNames()));
                table.setSelectedItem(sel);
                o.close();
            } catch (Exception ex) {
                wizard.error(ex);
            }
        });
        JButton show = new JButton("Náhled dat");
        // Uses the same kind of temporary source to open a data preview dialog.
        show.addActionListener(e -> {
            try {
                ODBCSource o = new ODBCSource();
                DTSSettingsNode odbcSettings = new DTSSettingsNode();
                applyOdbc(odbcSettings);
                o.setupSource(odbcSettings);
                ODBCPreviewData d = new ODBCPreviewData();
                d.setup(o);
                d.setVisible(true);
                o.close();
            } catch (Exception ex) {
                wizard.error(ex);
            }
        });
        JPanel tp = row("Tabulka:", table);
        table.setEditable(true);
        tp.add(load);
        tp.add(show);
        p.add(tp);
        return p;
    }

    private void applyOdbc(DTSSettingsNode st) {
        // The URL is trimmed and its keys match those read in odbcPanel; login and password are
        // stored as typed.
        st.put("sourceName", url.getSelectedItem() != null ? url.getSelectedItem().toString().trim() : null);
        st.put("login", login.getText());
        st.put("password", new String(password.getPassword()));
        st.put("sourceTable", table.getSelectedItem() != null ? table.getSelectedItem().toString() : null);
    }

    private void updatePreview() {
        try {
            // String.valueOf turns a null selection into the text "null", which lands in the catch
            // like any other unknown name.
            preview.setCharset(java.nio.charset.Charset.forName(String.valueOf(charset.getSelectedItem())));
        } catch (Exception e) {
            // unknown charset: keep the previous one
        }
        // An empty file field shows the text source's own preview lines; for an XML source the
        // preview is then left as it was.
        if (!file.getText().trim().isEmpty()) preview.setFile(new File(file.getText().trim()));
        else if (settings().getSource() instanceof TxtSource) preview.setLines(((TxtSource) settings().getSource()).getPreview().getLines());
    }

    @Override
    protected boolean leave() throws Exception {
        IDTSSource s = settings().getSource();
        DTSSettingsNode st = settings().getSourceSettings();
        // A source's own DefaultSettingsForm takes precedence, then ODBC, then the built-in file
        // fields.
        if (ownForm instanceof DefaultSettingsForm) {
            DefaultSettingsForm f = (DefaultSettingsForm) ownForm;
            // apply runs only after verify passes; either one returning false keeps the page
            // shown.
            if (!f.verify() || !f.apply(st)) return false;
        } else if (s instanceof ODBCSource) {
            applyOdbc(st);
        } else if (builtIn(s)) {
            // An empty field stores null rather than a File for an empty path.
            st.put(TxtSource.KEY_FILE, file.getText().trim().isEmpty() ? null : new File(file.getText().trim()));
            if (s instanceof TxtSource) {
                // The charset is stored as typed, even a name the preview rejected.
                st.put(TxtSource.KEY_CHARSET, String.valueOf(charset.getSelectedItem()));
                st.put(TxtSource.KEY_HEADING, heading.isSelected());
                if (s instanceof TxtFixedSource) st.put(TxtFixedSource.KEY_WIDTHS, widths.getText().trim());
                else st.put(TxtSource.KEY_DELIMITER, delimiter.getText());
            } else {
                st.put(XMLSource.KEY_ROW_NODE, rowNode.getText().trim());
            }
        }
        // setupSource runs on every branch, so the source always reads the node as this page left
        // it.
        s.setupSource(st);
        if (!s.isViable()) {
            JOptionPane.showMessageDialog(content, "Zdroj dat není úplně nastaven.", getStepName(), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }
}

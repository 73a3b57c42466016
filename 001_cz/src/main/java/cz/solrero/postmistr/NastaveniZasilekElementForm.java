/*
 * Builds the settings form for a center (StrediskoElement). The form lists shipment types in two
 * scrolling columns, domestic and foreign, each with a checkbox saying whether the center uses
 * that type. apply writes every checkbox back through the settings API and then fires a change
 * event so the explorer tree refreshes. Rows whose type has numbering elements, and domestic PPL
 * rows, also get a button whose action command is the type code. actionPerformed turns that code
 * into an id and opens a modal dialog with the inner CislovaniForm, which shows either the PPL
 * numbering panel or the general one and saves it on apply. setup must run before apply, because
 * apply reads the checkbox list that setup rebuilds.
 */
package cz.solrero.postmistr;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.calc.ZasilkaComparator;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.SelectAndScrollToElementListener;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.nastaveniDopravcu.NastaveniDopravcuElement;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postoffice.ZadaneUdaje;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class NastaveniZasilekElementForm extends FormExplorerVisual implements ActionListener {
    /**
     * Holds one checkbox per shown shipment type, with the type code as its action command. setup
     * fills it and apply reads it.
     */
    ArrayList<JCheckBox> checkBoxList = new ArrayList<JCheckBox>();

    public NastaveniZasilekElementForm() {
        // The name comes from the i18n key "NastaveniZasilekElementForm.name", built by getMessage
        // below.
        setName(getMessage("name"));
    }

    //Dialog pro nastaveni cislovani k zadane zasilce
    class CislovaniForm
            extends FormExplorerVisual {
        /**
         * setup creates only one of these two panels. apply checks both for null, so it saves only
         * the panel that is present.
         */
        NastaveniCislovaniPanel panel = null;
        NastaveniCislovaniPPLPanel panelPPL = null;

        /**
         * This is the shipment type id that actionPerformed resolves from the button's type code.
         * apply and setup turn it back into a code to load the Zasilka.
         */
        Object zasilkaId = null;

        public CislovaniForm(Object zasilkaId) {
            //Zjistime si Id zasilky
            this.zasilkaId = zasilkaId;

        }

        @Override
        public boolean apply() throws Exception {
            Zasilka zas = KalkApi.getZasilka(PostmistrBasePostAPI.getCodeZasilkyById(zasilkaId));
            // The PPL panel is written with no contract or validity check.
            if (panelPPL != null) {
                panelPPL.updateDB();
            }
            if (panel != null) {
                //u obecneho cislovani test(panel.isCorrect();) navic, jestli je smlouva platna
                NastaveniCislaRadek[] radky = panel.getRadky();
                // A null row array is treated as empty, so no contract check runs.
                for (NastaveniCislaRadek radek : radky != null ? radky : new NastaveniCislaRadek[0]) {
                    // Only the first selected non-general row triggers the contract check, and the
                    // loop breaks after it. The contract is therefore loaded at most once per
                    // apply.
                    if (radek.isSelected() && !radek.isObecna()) {
                        StrediskoElement strediskoEl = (StrediskoElement) getElement();
                        SmlouvaZasilkyElement smlZas = PostmistrAPI.getNastaveniAPI().
                                getSmlouvaZasilky(strediskoEl.get("P011_ID"));
                        // Outside the SK customization, a contract whose sender type is a space
                        // character is refused. A warning is shown and false is returned before
                        // the panel is validated or written.
                        if (!PostmistrCustomizations.isSK() &&
                                (smlZas.getTypPodavatele() == ' ')) {
                            PostmistrDialogFactory.warning(NastaveniZasilekElementForm.getMessage("chybnaSmlouva"));
                            return false;
                        }
                        break;
                    }
                }

                // Validation comes after the contract check. updateDB runs only when both pass.
                if (!panel.isCorrect()) {
                    return false;
                }
                panel.updateDB();
            }

            return super.apply();
        }

        @Override
        public void setup(Element element) {
            this.setLayout(new BorderLayout());
            // removeAll drops any panel added by an earlier setup, so calling setup again does not
            // stack panels.
            this.removeAll();
            Zasilka zas = KalkApi.getZasilka(PostmistrBasePostAPI.getCodeZasilkyById(zasilkaId));
            // The PPL panel is used only when the carrier is exactly "PPL" and either PPL is
            // enabled or the PPL-and-InTime customization is on. Every other type gets the general
            // panel, which is given the contract id from the element's "P011_ID" value and the
            // center id.
            if (zas.getDopravce() != null && zas.getDopravce().equals("PPL") &&
                    (NastaveniDopravcuElement.isPPLEnabled() || PostmistrCustomizations.isPplAndInTimeEnabled())) {
                panelPPL = new NastaveniCislovaniPPLPanel(zasilkaId, ( (StrediskoElement) getElement()).getId());
                this.add(panelPPL, "Center");
            }
            else {
                panel = new NastaveniCislovaniPanel(zasilkaId);
                panel.setSmlouvaId( ( (StrediskoElement) getElement()).get("P011_ID"));
                panel.setStrediskoId(( (StrediskoElement) getElement()).getId());
                this.add(panel, "Center");
            }

        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The action command is the type code set on the row's button. Events without a command
        // are ignored.
        if (e.getActionCommand() != null) {
            Object zasilkaId = PostmistrBasePostAPI.getIdZasilkyByCode(e.getActionCommand());
            ElementFormDialog dlg = null;

            // The dialog owner is the window that holds this form if it is a JDialog or a JFrame.
            // Otherwise the application's PostmistrFrame instance is used.
            Window w = SwingUtilities.windowForComponent(this);
            if (w instanceof JDialog) {

                dlg = new ElementFormDialog( (JDialog) w,
                        getMessage("cislovani.windowName"), "properties");
            }
            else if (w instanceof JFrame) {
                dlg = new ElementFormDialog( (JFrame) w,
                        getMessage("cislovani.windowName"), "properties");
            }
            else {
                dlg = new ElementFormDialog(PostmistrFrame.getInstance(),
                        getMessage("cislovani.windowName"), "properties");
            }
            // The title is the localized prefix followed by the shipment type's name, for example
            // the prefix plus the type's stored name.
            dlg.setTitle(getMessage("cislovani.title") +
                         PostmistrBasePostAPI.getNazevZasilkyById(zasilkaId));
            dlg.setForm(new CislovaniForm(zasilkaId));
            dlg.setActions(ElementFormDialog.getSaveCancelActions());
            dlg.setResizable(false);
            // Because the dialog is modal, setVisible below blocks until the user closes it.
            dlg.setModal(true);

            // The dialog gets this form's element, which CislovaniForm.setup casts to
            // StrediskoElement for its ids.
            dlg.setElement(getElement());
            dlg.pack();
            dlg.setVisible(true);
        }

    }

    @Override
    public boolean apply() throws Exception {
        //Pro kazdy typ zasilky ulozime ke stredisku, zda se pouziva
        StrediskoElement stredisko = (StrediskoElement) getElement();
        // A missing center only prints a diagnostic to stderr.
        if (stredisko == null) {
            System.err.println("Stredisko je null (NastaveniZasilekElementForm)");
        }
        // Every listed type is written, not only changed ones. Each call stores the center id, the
        // type id resolved from the code, and the checked state.
        for (JCheckBox chb : checkBoxList) {
            String kod = chb.getActionCommand();
            if (kod == null) {
                System.err.println("Kod je null (NastaveniZasilekElementForm)");
                continue;
            }
            PostmistrAPI.getNastaveniAPI().setPouzitTypZasilky(stredisko.
                    getId(),
                    PostmistrBasePostAPI.getIdZasilkyByCode(kod),
                    chb.isSelected());
        }

        // When the center has a parent, the parent fires children-changed with a select-and-scroll
        // event for the center, so the center stays selected in the tree. Without a parent, the
        // center fires its own change event.
        if (stredisko != null) {
            if (stredisko.getParentElement() != null) {
                stredisko.getParentElement().fireElementChildrenChanged(SelectAndScrollToElementListener.
                        createSelectAndScrollElementEvent(
                        stredisko));
            }
            else {
                stredisko.fireElementChanged(new ElementEvent(stredisko));
            }
        }
        // The base class apply runs only after all type settings are stored.
        return super.apply();
    }

    @Override
    public void setup(Element element) {
        // Any element that is not a StrediskoElement leaves the form unchanged.
        if (element instanceof StrediskoElement) {
            StrediskoElement sel = (StrediskoElement) element;

            // The list is cleared before rows are rebuilt, so a repeated setup does not add
            // duplicate checkboxes that apply would write twice.
            this.checkBoxList.clear();
            setBackground(ColorScheme.LEFT_PANEL_BG);
            setGradient(null);
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            //Ceska posta
            JPanel ceskaPostaPanel = new JPanel(new BorderLayout());
            ceskaPostaPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
            JPanel cpHeader = new JPanel(new FlowLayout(FlowLayout.LEADING));
            JLabel cpHeaderLabel = new JLabel(getMessage("zasilky.posta"));
            cpHeaderLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
            cpHeader.add(cpHeaderLabel);
            cpHeader.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
            ceskaPostaPanel.add(cpHeader, BorderLayout.NORTH);
            JPanel cpMainPanel = new JPanel();
            cpMainPanel.setLayout(new BoxLayout(cpMainPanel, BoxLayout.X_AXIS));
            cpMainPanel.setOpaque(false);
            //tuzemske zasilky pro panel

            ArrayList<Object> zasilkyId = PostmistrAPI.getNastaveniAPI().
                    getPouziteTypyZasilek(sel.getId());

            Zasilka[] zas = KalkApi.getZasilky();

            List<Zasilka> zasList = new ArrayList<Zasilka>();
            // The array is copied into an ArrayList because the list from Arrays.asList is
            // fixed-size, and the removal below would throw UnsupportedOperationException on it.
            zasList = new ArrayList<Zasilka>(Arrays.asList(zas));

            // PPL types are dropped unless PPL is enabled and the PPL-and-InTime customization is
            // also on. After a removal, i is decremented so the element that moved into slot i is
            // still checked. For [A, PPL1, PPL2, B], removing PPL1 at i=1 moves PPL2 to index 1.
            // Without i--, PPL2 would be skipped.
            for (int i = 0; i < zasList.size(); i++) {
                Zasilka zasilka = zasList.get(i);

                if (zasilka.getDopravce() != null && zasilka.getDopravce().equals("PPL") &&
                        (!NastaveniDopravcuElement.isPPLEnabled() || !PostmistrCustomizations.isPplAndInTimeEnabled())) {
                    zasList.remove(i);
                    i--;
                }
            }

            //seradime zasilky
            Collections.sort(zasList, new ZasilkaComparator());

            // The left column holds domestic types.
            JPanel pane = new JPanel();
            pane.setOpaque(true);
            pane.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
            pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
            pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));

            JLabel typHeader = new JLabel();
            typHeader.setFont(typHeader.getFont().deriveFont(Font.BOLD));
            typHeader.setText(getMessage("zasilky.tuzemske"));
            JPanel typHeaderPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
            typHeaderPanel.add(typHeader);
            typHeaderPanel.setOpaque(false);
            pane.add(typHeaderPanel);

            for (int i = 0; i < zasList.size(); i++) {

                if (ZadaneUdaje.isTuzemska(zasList.get(i).getKod())) {
                    Object id = PostmistrBasePostAPI.getIdZasilkyByCode(zasList.get(i).getKod());

                    // A type with no stored name gets no row and no checkbox, so apply never
                    // writes its setting.
                    if (PostmistrBasePostAPI.getNazevZasilkyById(id) == null) {
                        continue;
                    }

                    JPanel zasilkaPanel = new JPanel(new BorderLayout());
                    zasilkaPanel.setOpaque(false);
                    JCheckBox chB = new JCheckBox(PostmistrBasePostAPI.getNazevZasilkyById(
                            id));
                    chB.setSelected(zasilkyId.contains(id));
                    chB.setOpaque(false);
                    // apply reads this code back to resolve the type id.
                    chB.setActionCommand(zasList.get(i).getKod());
                    //Zdroj z kteryho se nastavuje data, ten ukladam, abych mohl
                    //volat pak ty zmeny
                    checkBoxList.add(chB);
                    zasilkaPanel.add(chB, BorderLayout.CENTER);

                    // Looks up the numbering configuration for this center and type. Its child
                    // elements decide whether a settings button is shown.
                    DefaultElement cislovani = PostmistrAPI.getCislovaniAPI().
                            getCislovaniKZasilce(sel.getId(),
                                    id);

                    Zasilka zasilka = zasList.get(i);
                    // The button appears when numbering has at least one child element or the
                    // carrier is PPL. PPL rows reach this point only if they passed the filter
                    // above.
                    if ( (cislovani != null && cislovani.getElements() != null &&
                          cislovani.getElements().size() > 0) ||
                        (zasilka.getDopravce() != null && zasilka.getDopravce().equals("PPL"))) {
                        JButton nastavitButton = new JButton(getMessage("nastavitButton"));
                        // The button's height is fixed at 18 pixels, and its width keeps the
                        // natural preferred width. The maximum size is pinned to the same values.
                        nastavitButton.setPreferredSize(new Dimension(nastavitButton.
                                getPreferredSize().width,
                                18));
                        nastavitButton.setMaximumSize(new Dimension(nastavitButton.
                                getPreferredSize().width, 18));
                        nastavitButton.setActionCommand(zasList.get(i).getKod());

                        //dialog nastaveni
                        nastavitButton.addActionListener(this);
                        zasilkaPanel.add(nastavitButton, BorderLayout.EAST);
                    }
                    pane.add(zasilkaPanel);

                }

            }
            // Vertical glue keeps the rows packed at the top when the column is taller than its
            // content.
            pane.add(Box.createVerticalGlue());
            JScrollPane scrollPane = new JScrollPane(pane);
            scrollPane.
                    setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            cpMainPanel.add(scrollPane);
            // A 10 pixel strut separates the domestic and foreign columns.
            cpMainPanel.add(Box.createHorizontalStrut(10));

            //zahranicni zasilky panel
            pane = new JPanel();
            pane.setOpaque(true);
            pane.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
            pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
            pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));

            typHeader = new JLabel();
            typHeader.setFont(typHeader.getFont().deriveFont(Font.BOLD));
            typHeader.setText(getMessage("zasilky.zahranicni"));
            typHeaderPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
            typHeaderPanel.add(typHeader);
            typHeaderPanel.setOpaque(false);
            pane.add(typHeaderPanel);

            for (int i = 0; i < zasList.size(); i++) {

                if (!ZadaneUdaje.isTuzemska(zasList.get(i).getKod())) {
                    Object id = PostmistrBasePostAPI.getIdZasilkyByCode(zasList.get(i).getKod());

                    if (PostmistrBasePostAPI.getNazevZasilkyById(id) == null) {
                        continue;
                    }

                    JPanel zasilkaPanel = new JPanel(new BorderLayout());
                    zasilkaPanel.setOpaque(false);
                    JCheckBox chB = new JCheckBox(PostmistrBasePostAPI.getNazevZasilkyById(
                            id));
                    chB.setSelected(zasilkyId.contains(id));
                    chB.setActionCommand(zasList.get(i).getKod());
                    chB.setOpaque(false);
                    checkBoxList.add(chB);
                    zasilkaPanel.add(chB, BorderLayout.CENTER);
                    DefaultElement cislovani = PostmistrAPI.getCislovaniAPI().
                            getCislovaniKZasilce(sel.getId(),
                                    id);

                    if (cislovani != null && cislovani.getElements() != null &&
                        cislovani.getElements().size() > 0) {
                        JButton nastavitButton = new JButton(getMessage("nastavitButton"));
                        nastavitButton.setPreferredSize(new Dimension(nastavitButton.
                                getPreferredSize().width,
                                18));
                        nastavitButton.setMaximumSize(new Dimension(nastavitButton.
                                getPreferredSize().width, 18));
                        nastavitButton.setActionCommand(zasList.get(i).getKod());

                        //dialog nastaveni
                        nastavitButton.addActionListener(this);
                        zasilkaPanel.add(nastavitButton, BorderLayout.EAST);
                    }
                    pane.add(zasilkaPanel);
                }
            }
            pane.add(Box.createVerticalGlue());
            scrollPane = new JScrollPane(pane);
            scrollPane.
                    setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

            cpMainPanel.add(scrollPane);

            // Both columns sit in the body below the header, and the whole section is added to
            // this form.
            ceskaPostaPanel.add(cpMainPanel);
            add(ceskaPostaPanel);

        }

    }

    /**
     * Every key is prefixed with "NastaveniZasilekElementForm.", so "name" is looked up as
     * "NastaveniZasilekElementForm.name".
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("NastaveniZasilekElementForm." + code);
    }

}

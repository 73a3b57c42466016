/*
 * Lets the user pick one restriction for an invoice import: a date, a range of variable symbols, a
 * range of numbers in the note, or no restriction. The note option is built only when
 * PostmistrCustomizations.isDante() is true. getMainPanel builds the controls once and init starts
 * with the date option selected. Each radio button's handler selects its own button, deselects the
 * others by hand and enables only its own input fields. The components sit in public static fields
 * and are read through instance getters, while pressing OK sets MoneyS3Source.isPrepadeOK and
 * disposes the dialog.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.explorer.ui.EDateField;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ImportFromMoneyLimitDialog extends PostmistrDialog {

    /**
     * Used as both the minimum and the preferred size; with setResizable(false) in the
     * constructor, the dialog stays 300 by 400 pixels.
     */
    private Dimension fixSize = new Dimension(300, 400);
    private JPanel mainPanel = null;
    /**
     * The controls are static, so every instance shares them. Building the panel of a new dialog
     * replaces them, and the getters of any instance then read the newest ones.
     */
    public static JRadioButton datumRadioButton;
    public static JRadioButton VSRadioButton;
    public static JRadioButton bezOmezeniButton;
    /**
     * The note button and its two fields stay null unless the panel was built while isDante() was
     * true. The handlers and getters check for null for that reason.
     */
    public static JRadioButton poznamkaRadioButton;
    public static EDateField datumField;
    public static JTextField vsOdField;
    public static JTextField vsDoField;
    public static JTextField poznamkaOdField;
    public static JTextField poznamkaDoField;

    public ImportFromMoneyLimitDialog() {
        super(PostmistrFrame.getInstance());

        setMinimumSize(fixSize);
        setPreferredSize(fixSize);
        setResizable(false);
    }

    @Override
    protected String getDescHeading() {
        return "Omezení na import faktur";
    }

    @Override
    protected SPIcon getIcon() {
        return PostmistrIcon.IMPORT;
    }

    /**
     * Builds the panel on the first call and returns the same one afterwards, while the colours
     * are applied to the dialog on every call. Controls get absolute bounds on a null-layout
     * panel, so positions and sizes are all fixed pixel values.
     */
    @Override
    protected JPanel getMainPanel() {
        setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
        setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);

        if (mainPanel == null) {

            mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
            mainPanel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);
            mainPanel.setOpaque(true);
            // Vertical shift for the no-restriction row: 0 normally and 91 when the note block is
            // shown. That moves the row from y=161 to y=252, just below the note fields, which end
            // at y=207+21=228.
            int posun = 0;

            if (PostmistrCustomizations.isDante()) {
                posun = 91 ;
            }

            JPanel stredPanel = new JPanel();
            stredPanel.setLayout(null);
            stredPanel.setOpaque(false);

            JLabel datumLabel = new JLabel(getMessage("zdrojDatum"));
            datumLabel.setBounds(30, 20, 50, 21);


            datumField = new EDateField();
            datumField.setBounds(80, 20, 100, 21);
            datumField.setOpaque(false);

            JLabel vsOdLabel = new JLabel(getMessage("zdrojVSOD"));
            JLabel vsDoLabel = new JLabel(getMessage("zdrojVSDO"));

            JLabel variabilniSymbolText = new JLabel("Variabilní symbol");
            variabilniSymbolText.setBounds(30, 70, 250, 21);
            JLabel bezOmezeniLabel = new JLabel(getMessage("zdrojBezOmezeni"));
            bezOmezeniLabel.setBounds(30, 161+posun, 250, 21);

            vsOdLabel.setBounds(30, 91, 50, 21);
            vsOdLabel.setOpaque(false);
            vsDoLabel.setBounds(30, 116, 50, 21);
            vsDoLabel.setOpaque(false);

            vsOdField = new JTextField();
            vsDoField = new JTextField();
            vsOdField.setBounds(80, 91, 100, 21);
            vsDoField.setBounds(80, 116, 100, 21);

            // The note block takes the rows from y=161 to y=228, the slot the no-restriction row
            // uses when this block is absent.
            if (PostmistrCustomizations.isDante()) {
                poznamkaOdField = new JTextField();
                poznamkaDoField = new JTextField();

                JLabel poznamkaOdLabel = new JLabel(getMessage("zdrojVSOD"));
                JLabel poznamkaDoLabel = new JLabel(getMessage("zdrojVSDO"));
                JLabel poznamkaText = new JLabel("Číslo v poznámce");
                poznamkaText.setBounds(30, 161, 250, 21);
                poznamkaOdLabel.setBounds(30, 182, 50, 21);
                poznamkaOdLabel.setOpaque(false);
                poznamkaDoLabel.setBounds(30, 207, 50, 21);
                poznamkaDoLabel.setOpaque(false);

                poznamkaOdField.setBounds(80, 182, 100, 21);
                poznamkaDoField.setBounds(80, 207, 100, 21);

                poznamkaRadioButton = new JRadioButton();

                poznamkaRadioButton.setOpaque(false);
                poznamkaRadioButton.setBounds(5, 161, 21, 21);

                poznamkaRadioButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        PoznamkaRadioButton_actionPerformed(e);
                    }
                });

                stredPanel.add(poznamkaOdField);
                stredPanel.add(poznamkaDoField);
                stredPanel.add(poznamkaOdLabel);
                stredPanel.add(poznamkaDoLabel);
                stredPanel.add(poznamkaText);
                stredPanel.add(poznamkaRadioButton);
            }

            // No ButtonGroup joins these buttons, so the only thing that keeps exactly one
            // selected is init and the handlers setting every other button's state.
            datumRadioButton = new JRadioButton();
            datumRadioButton.setOpaque(false);
            VSRadioButton = new JRadioButton();
            VSRadioButton.setOpaque(false);

            datumRadioButton.setBounds(5, 20, 21, 21);
            VSRadioButton.setBounds(5, 70, 21, 21);

            bezOmezeniButton = new JRadioButton();
            bezOmezeniButton.setOpaque(false);
            bezOmezeniButton.setBounds(5, 161+posun, 21, 21);

            // Must run after all radio buttons and VS fields have been created, because init reads
            // and sets every one of them.
            init();

            datumRadioButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    datumRadioButton_actionPerformed(e);
                }
            });
            VSRadioButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    VSRadioButton_actionPerformed(e);
                }
            });

            bezOmezeniButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    bezOmezeniRadioButton_actionPerformed(e);
                }
            });

            stredPanel.add(datumRadioButton);
            stredPanel.add(VSRadioButton);
            stredPanel.add(vsOdField);
            stredPanel.add(vsDoField);
            stredPanel.add(vsOdLabel);
            stredPanel.add(vsDoLabel);
            stredPanel.add(datumLabel);
            stredPanel.add(datumField);
            stredPanel.add(variabilniSymbolText);
            stredPanel.add(bezOmezeniLabel);
            stredPanel.add(bezOmezeniButton);


            mainPanel.add(stredPanel);
        }
        return mainPanel;
    }

    /**
     * Makes the date option the start state: with datumRadioButton selected, every other button is
     * deselected and the VS and note fields are disabled. datumField keeps its default enabled
     * state.
     */
    void init() {
        datumRadioButton.setSelected(true);

        vsDoField.setEnabled(!datumRadioButton.isSelected());
        vsOdField.setEnabled(!datumRadioButton.isSelected());
        VSRadioButton.setSelected(!datumRadioButton.isSelected());
        bezOmezeniButton.setSelected(!datumRadioButton.isSelected());

        if (poznamkaRadioButton != null && poznamkaDoField != null && poznamkaOdField != null) {
            poznamkaRadioButton.setSelected(!datumRadioButton.isSelected());
            poznamkaDoField.setEnabled(!datumRadioButton.isSelected());
            poznamkaOdField.setEnabled(!datumRadioButton.isSelected());
        }
    }

    /**
     * Setting the clicked button selected again keeps it on, since a JRadioButton outside a
     * ButtonGroup toggles off when clicked while selected. Every other state is then derived from
     * it: the date field is enabled, and the VS and note fields are disabled.
     */
    void datumRadioButton_actionPerformed(ActionEvent e) {
        datumRadioButton.setSelected(true);
        datumField.setEnabled(datumRadioButton.isSelected());

        VSRadioButton.setSelected(!datumRadioButton.isSelected());
        vsDoField.setEnabled(!datumRadioButton.isSelected());
        vsOdField.setEnabled(!datumRadioButton.isSelected());
        bezOmezeniButton.setSelected(!datumRadioButton.isSelected());

        if (poznamkaRadioButton != null && poznamkaDoField != null && poznamkaOdField != null) {
            poznamkaRadioButton.setSelected(!datumRadioButton.isSelected());
            poznamkaDoField.setEnabled(!datumRadioButton.isSelected());
            poznamkaOdField.setEnabled(!datumRadioButton.isSelected());
        }
    }

    /**
     * Same scheme for the variable-symbol range: vsOdField and vsDoField are enabled, datumField
     * is disabled, and the other buttons are deselected.
     */
    void VSRadioButton_actionPerformed(ActionEvent e) {

        VSRadioButton.setSelected(true);
        vsDoField.setEnabled(VSRadioButton.isSelected());
        vsOdField.setEnabled(VSRadioButton.isSelected());
        datumRadioButton.setSelected(!VSRadioButton.isSelected());
        datumField.setEnabled(!VSRadioButton.isSelected());
        bezOmezeniButton.setSelected(!VSRadioButton.isSelected());

        if (poznamkaRadioButton != null && poznamkaDoField != null && poznamkaOdField != null) {
            poznamkaRadioButton.setSelected(!VSRadioButton.isSelected());
            poznamkaDoField.setEnabled(!VSRadioButton.isSelected());
            poznamkaOdField.setEnabled(!VSRadioButton.isSelected());
        }
    }

    /**
     * Has no null check because its only caller is the listener on poznamkaRadioButton, which is
     * created together with both note fields.
     */
    void PoznamkaRadioButton_actionPerformed(ActionEvent e) {

        poznamkaRadioButton.setSelected(true);
        poznamkaDoField.setEnabled(poznamkaRadioButton.isSelected());
        poznamkaOdField.setEnabled(poznamkaRadioButton.isSelected());
        VSRadioButton.setSelected(!poznamkaRadioButton.isSelected());
        vsDoField.setEnabled(!poznamkaRadioButton.isSelected());
        vsOdField.setEnabled(!poznamkaRadioButton.isSelected());
        datumRadioButton.setSelected(!poznamkaRadioButton.isSelected());
        datumField.setEnabled(!poznamkaRadioButton.isSelected());
        bezOmezeniButton.setSelected(!poznamkaRadioButton.isSelected());
    }

    /**
     * Choosing no restriction disables every input field, because this option has no field of its
     * own.
     */
    void bezOmezeniRadioButton_actionPerformed(ActionEvent e) {

        bezOmezeniButton.setSelected(true);
        datumRadioButton.setSelected(!bezOmezeniButton.isSelected());
        datumField.setEnabled(!bezOmezeniButton.isSelected());
        VSRadioButton.setSelected(!bezOmezeniButton.isSelected());
        vsDoField.setEnabled(!bezOmezeniButton.isSelected());
        vsOdField.setEnabled(!bezOmezeniButton.isSelected());

        if (poznamkaRadioButton != null && poznamkaDoField != null && poznamkaOdField != null) {
            poznamkaRadioButton.setSelected(!bezOmezeniButton.isSelected());
            poznamkaDoField.setEnabled(!bezOmezeniButton.isSelected());
            poznamkaOdField.setEnabled(!bezOmezeniButton.isSelected());
        }
    }

    /**
     * Only disables the button. If it is already selected it stays selected, and
     * isBezOmezeniButtonSelected still returns true.
     */
    public void disableBezOmezeniButton(){
        bezOmezeniButton.setEnabled(false);
    }

    private void getZdrojImportu() {
    }

    @Override
    protected String getTitleHeading() {
        return getMessage("VolbyImportu");
    }

    @Override
    protected String getTitleWindow() {
        return getMessage("VolbyImportu");
    }

    /**
     * FlowLayout places and sizes the OK button, so the bounds set on it are replaced when the
     * panel is laid out.
     */
    @Override
    protected JPanel getSouthPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton OKButton = new JButton();
        OKButton.setBounds(100, 110, 60, 22);
        OKButton.setText("OK");
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jOKButton_actionPerformed(e);
            }
        });
        panel.add(OKButton);
        return panel;
    }

    /**
     * This class sets the confirmation flag on MoneyS3Source only here. Closing the dialog any
     * other way does not set it from this class.
     */
    void jOKButton_actionPerformed(ActionEvent e) {
        MoneyS3Source.isPrepadeOK = true;
        dispose();

    }

    public boolean isBezOmezeniButtonSelected() {
        return bezOmezeniButton.isSelected();
    }

    public boolean isDatumButtonSelected() {
        return datumRadioButton.isSelected();
    }

    public boolean isVSRadioButtonSelected() {
        return VSRadioButton.isSelected();
    }

    /**
     * When the note controls were never built, the note option reads as not selected and both ends
     * of its range read as empty strings.
     */
    public boolean isPoznamkaRadioButtonSelected() {
        if (poznamkaRadioButton != null) {
            return poznamkaRadioButton.isSelected();
        }
        return false;
    }

    public String getPoznamkaOdFieldValue() {
        if (poznamkaOdField != null) {
            return poznamkaOdField.getText();
        }
        return "";
    }

    public String getPoznamkaDoFieldValue() {
        if (poznamkaDoField != null) {
            return poznamkaDoField.getText();
        }
        return "";
    }

    public String getVSOdFieldValue() {
        return vsOdField.getText();
    }

    public String getVSDoFieldValue() {
        return vsDoField.getText();
    }

    public Date getDatumFieldValue() {
        return datumField.getValue();
    }

    /**
     * Enabling or disabling a radio button does not change which one is selected.
     */
    public void setDatumButtonEnabled(boolean enabled) {
        datumRadioButton.setEnabled(enabled);
    }

    public void setVSButtonEnabled(boolean enabled) {
        VSRadioButton.setEnabled(enabled);
    }

    public void setPoznamkaButtonEnabled(boolean enabled){
        if (poznamkaRadioButton != null) {
            poznamkaRadioButton.setEnabled(enabled);
        }
    }

    /**
     * Keys are prefixed, so getMessage("VolbyImportu") looks up "MoneyS3Source.VolbyImportu".
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("MoneyS3Source." + code);
    }

}

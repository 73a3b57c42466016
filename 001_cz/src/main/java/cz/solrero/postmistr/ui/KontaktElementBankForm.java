package cz.solrero.postmistr.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.adresar.BankySimpleSelect;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.CisloUctuUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;

/**
 * Kontaktni forma rozsiruje AbstractKontaktForm o bankovni ucet.
 */
public class KontaktElementBankForm extends AbstractKontaktElementForm {
    /** Nazev uctu */
    public ETextField nazevF = null;
    /** Cislo uctu */
    public ETextField ucetF = null;
    /** Cislo uctu - ABO formular */
    public ETextField ucetABOLF = null;
    /** Cislo uctu - IBAN formular */
    public ETextField ucetIBANF = null;
    /** Kod banky u cisla uctu */
    public EComboBox bankCodeF = null;
    /** Nazev uctu */
    private JLabel nazevL = new JLabel(getMessage("KontaktModel.ucet.nazev"));
    /** Cislo uctu */
    private JLabel ucetL = null;
    private JLabel ucetABOL = null;
    private JLabel ucetIBANL = null;
    /** Vsechny polozky formulare */
    private EFormField[] elements = null;
    
    /**
     * Konstruktor
     */
    public KontaktElementBankForm() {this(null);}
    /**
     * Konstruktor
     */
    public KontaktElementBankForm(String prefix) {
        super();
        // The prefix must be set before initialize, because getFieldName uses it when the fields
        // are created.
        this.setPrefix(prefix);
        initialize();
        this.setName(getMessage("KontaktElementBankForm.name"));
    }
    /**
     * Vraci zpravu z i18n vazaneho na aktualni tridu 
     * @param code kod zpravy
     * @return zprava
     */
    private static String getMessage(String code) {
        return (PostmistrI18nMessage.getInstance().getMessage(code));
    }
    /**
     * Create the component graphics
     */
    private void initialize() {
        ucetIBANL = new JLabel();
        // Fixed pixel bounds under a null layout; labels sit in a column at x=9 and fields start
        // at x=78, 24 px apart vertically.
        ucetIBANL.setBounds(new Rectangle(9, 90, 24, 21));
        nazevL.setBounds(new Rectangle(9, 18, 54, 21));
        ucetIBANL.setText(getMessage("KontaktModel.ucet.iban"));
        ucetABOL = new JLabel(getMessage("KontaktModel.ucet.abo"));
        ucetABOL.setBounds(new Rectangle(9, 66, 24, 21));
        ucetL = new JLabel(getMessage("KontaktModel.ucet"));
        ucetL.setBounds(new Rectangle(9, 42, 54, 21));
        this.setLayout(null);
        this.setSize(new Dimension(412, 96));
        this.add(ucetL, null);
        this.add(ucetABOL, null);
        this.add(ucetIBANL, null);
        this.add(getUcetF(), null);
        this.add(getUcetABOLF(), null);
        this.add(getUcetIBANF(), null);
        this.add(getBankCodeF(), null);
        this.add(nazevL, null);
        this.add(getNazevF(), null);
        // Fixed list driving setup and apply; a field added to the form but not here is neither
        // loaded nor stored.
        this.elements = new EFormField[]{
            getNazevF(),
            getUcetF(),
            getUcetABOLF(),
            getUcetIBANF(),
            getBankCodeF()
        };
    }
    /**
     * Napne element do komponent
     * @param element element
     */
    public void setup(Element element) {
        // A null element leaves the fields unchanged instead of clearing them.
        if (element == null) {return;}
        try {
            // One failing field aborts the remaining ones, since the loop is inside a single try.
            for (EFormField item : elements) {item.setup(element);}
        }
        catch(Exception ex) {ex.printStackTrace();}
    }
    /**
     * Verifikuje hodnoty polozek formulare. Vyhazuje chybu v pripade chybne zadane hodnoty.
     * @return TRUE
     * @throws Exception Chybna zadana hodnota
     */
    public boolean verify() throws Exception {
        // Cislo uctu
        if (getUcetF().getText() != null && !getUcetF().getText().equals("")) {
            // Only a non-empty account number is checked; an empty one passes without checking the
            // ABO field.
            String cisloUctu = getUcetF().getText();
            // Kontrola validity formatu
            if (!CisloUctuUtils.formatCislaValid(cisloUctu) ||
                !CisloUctuUtils.modulo11Valid(cisloUctu)) {
                // Both the format and the modulo 11 checksum must pass before the ABO form is
                // compared.
                throw new Exception(getMessage("KontaktElementBankForm.messages.spatnyFormat"));
            }
            
            // Kontrola ABO
            if (getUcetABOLF().getText() == null || getUcetABOLF().getText().equals("")) {
                throw new Exception(getMessage("KontaktElementBankForm.messages.emptyABO"));
            }
            // The ABO field must equal exactly the form derived from the account number; any hand
            // edit that differs is rejected.
            if (!getUcetABOLF().getText().equals(CisloUctuUtils.getABOFormat(cisloUctu))) {
                throw new Exception(getMessage("KontaktElementBankForm.messages.spatnyFormatABO"));
            }
        }
        return (true);
    }
    /**
     * Aplikuje formular do elementu
     * @return TRUE/FALSE
     */
    public boolean apply() throws Exception {
        // verify throws on bad input rather than returning false, so the exception reaches the
        // caller and nothing is written.
        if (!verify()) {return (false);}
        PropertyElement pe = (PropertyElement)getElement();
        // Values are written only after verification, so a rejected form leaves the element
        // unchanged.
        for (EFormField item : elements) {item.put(pe);}
        return (true);
    }
    /**
     * Vyplni ABO format cisla uctu
     */
    private void vyplnABO() {
        // Fills in the ABO form only when that field is blank, so a value already entered is never
        // overwritten.
        if (getUcetABOLF().getText() == null || getUcetABOLF().getText().trim().equals("")) {
            // Zisk cisla uctu
            String cisloUctu = getUcetF().getText();
            // Kontrola validity
            if (CisloUctuUtils.formatCislaValid(cisloUctu) && 
                CisloUctuUtils.modulo11Valid(cisloUctu)) {
                // Vyplni ABO format cisla uctu
                getUcetABOLF().setText(CisloUctuUtils.getABOFormat(cisloUctu));
            }
        }
    }
    
    /**
     * Return the nazevF property value.
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getNazevF() {
        if (nazevF == null) {
            nazevF = new ETextField(getFieldName("A001_UCET_NAZEV"));
            nazevF.setBounds(new Rectangle(78, 18, 216, 21));
        }
        return nazevF;
    }
    
    /**
     * Return the ucetF property value.
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getUcetF() {
        if (ucetF == null) {
            ucetF = new ETextField(getFieldName("A001_UCET"));
            ucetF.setBounds(new Rectangle(78, 42, 137, 21));
            ucetF.addFocusListener(
                new FocusListener() {
                    public void focusGained(FocusEvent e) {}
                    // Deriving the ABO form on focus loss keeps it in step with the account number
                    // before verify compares the two.
                    public void focusLost(FocusEvent e) {vyplnABO();}
                }
            );
        }
        return ucetF;
    }
    /**
     * Return the ucetABOLF property value.
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getUcetABOLF() {
        if (ucetABOLF == null) {
            ucetABOLF = new ETextField(getFieldName("A001_UCET_ABO"));
            ucetABOLF.setBounds(new Rectangle(78, 66, 216, 21));
        }
        return ucetABOLF;
    }
    /**
     * Return the ucetIBANF property value.
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getUcetIBANF() {
        if (ucetIBANF == null) {
            ucetIBANF = new ETextField(getFieldName("A001_UCET_IBAN"));
            ucetIBANF.setBounds(new Rectangle(78, 90, 216, 21));
        }
        return ucetIBANF;
    }

    /**
     * Return the bankCodeF property value.
     * @return cz.solrero.explorer.ui.EComboBox
     */
    private EComboBox getBankCodeF() {
        if (bankCodeF == null) {
            BankySimpleSelect select = new BankySimpleSelect();
            bankCodeF = new EComboBox(select);
            // The combo is bound to the bank id column, not the displayed bank code.
            bankCodeF.setPropertyName(getFieldName("A903_ID"));
            bankCodeF.setBounds(new Rectangle(217, 42, 148, 21));
        }
        return bankCodeF;
    }
}

/*
 * Edit form for a voucher bank account with four fields: name, account number, bank picked from a
 * bank list, and the ABO form of the number. setup fills the fields from an element. apply runs
 * verify, copies the fields back, marks the account active, saves it and fires a change event on
 * the parent or on the element itself. Leaving the account number field fills the read-only ABO
 * field when the number passes the format and modulo 11 checks. A double click on the ABO field
 * makes it editable by hand.
 */
package cz.solrero.postmistr.poukazky.account;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.adresar.BankySimpleSelect;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.CisloUctuUtils;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class PoukazkaAccountElementForm
     extends FormExplorerVisual {
    
    private static final String PoukazkaAccountElement = null;
        
    private JLabel nazevL = null;
    
     private JLabel cisloUctuL = null;
     private JLabel bankaL = null;   
     private JLabel ucetABOL = null;
     private JLabel dvojClickL = null;
     
     private ETextField nazevF = null;
     private ETextField cisloUctuF = null;
     private ETextField ucetABOLF = null;
     
     private EComboBox bankCodeF = null;
    
    /**
     * Holds the four fields in one array so that setup and apply can loop over them. It is built
     * at the end of initialize and is null until then.
     */
    private EFormField[] elements = null;
    
    public PoukazkaAccountElementForm(){
        super();
        initialize();
        setName(PoukazkaAccountElementForm.getMessage("PoukazkaAccountForm.name"));
    }
    
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }


    private void initialize() {
                
        nazevL = new JLabel(getMessage("PoukazkaAccountModel.nazev"));
        nazevL.setBounds(9, 18, 65, 21);
        add(nazevL, null);
        
        cisloUctuL = new JLabel(getMessage("PoukazkaAccountModel.cislo"));
        cisloUctuL.setBounds(9, 42, 65, 21);
        add(cisloUctuL, null);
        
        bankaL = new JLabel(getMessage("PoukazkaAccountModel.banka"));
        bankaL.setBounds(9, 66, 65, 21);
        add(bankaL, null);

        ucetABOL = new JLabel(getMessage("PoukazkaAccountModel.abo"));
        ucetABOL.setBounds(9, 90, 65, 21);
        add(ucetABOL, null);
        
        dvojClickL = new JLabel(getMessage("PoukazkaAccountForm.dvojclick"));
        dvojClickL.setBounds(80, 114, 250, 21);
        add(dvojClickL, null);
        
        // With a null layout, every component keeps the absolute bounds given by setBounds: labels
        // sit at x 9, fields at x 80, and rows are 24 pixels apart starting at y 18.
        setLayout(null);        
        
        
        setPreferredSize(new Dimension(412, 215));

        add(getNazevF(), null);       
        add(getCisloUctuF(), null);
        add(getBankCodeF(), null);
        add(getUcetABOLF(), null);

        // The getters are lazy, so the array holds the same field instances that were added to the
        // panel just above.
        elements = new EFormField[] {
            getNazevF(),
            getCisloUctuF(),
            getBankCodeF(),
            getUcetABOLF()
        };
    }



    /**
     * Inicializuje formulář z daného elementu
     *
     * @param element z něhož se data plní do formuláře
     */
    @Override
    public void setup(Element element) {
        // A null element leaves the fields as they are. An exception from any field is printed and
        // ends the loop, so the fields after it keep their previous values.
        if(element==null) return;
        try {
            for(EFormField item : elements) item.setup(element);        
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }    
    
    /**
     * Zkontroluje data ve formuláři,
     *  totiž platnost čísla účtu
     *  
     * @return true pokud je vše OK
     * @throws Exception pokud jsou data neplatná. Obsahuje zprávu o chybě
     */
    @Override
    public boolean verify() throws Exception {
      
        // Name, account number and bank are checked only for null. The account number is checked
        // for format and modulo 11 only when it is non-empty.
        if(getNazevF().getText()==null) {
            throw new Exception(PoukazkaAccountElementForm.getMessage(
                               "PoukazkaAccountForm.message.nazevUctu.zadnyNazev"));
        }      
        String cisloUctu = getCisloUctuF().getText();        
        if(cisloUctu==null) {
            throw new Exception(PoukazkaAccountElementForm.getMessage(
                               "PoukazkaAccountForm.message.cisloUctu.zadneCislo"));
        }
        if(cisloUctu!=null && !cisloUctu.equals("")) {
            if(!CisloUctuUtils.formatCislaValid(cisloUctu) ||
               !CisloUctuUtils.modulo11Valid(cisloUctu)) {
                throw new Exception(PoukazkaAccountElementForm.getMessage(
                                      "PoukazkaAccountForm.message.cisloUctu.spatnyFormat"));
            }
        }
        if(getBankCodeF().getText()==null) {
            throw new Exception(PoukazkaAccountElementForm.getMessage(
                               "PoukazkaAccountForm.message.kodBanky.zadnaBanka"));
        }
        
        // When the ABO text differs from the form derived from the account number, the user is
        // asked whether to replace it. A return of 0 from showAnoNe overwrites the field, any
        // other answer keeps the typed value, and verify goes on to return true either way.
        String aboFormat = getUcetABOLF().getText();
        
        if(aboFormat!=null && !aboFormat.equals(CisloUctuUtils.getABOFormat(cisloUctu))) {
            int volba = PostmistrDialogFactory.showAnoNe(
                        PoukazkaAccountElementForm.getMessage(
                                      "PoukazkaAccountForm.message.spatnyFormatABO"),
                        PoukazkaAccountElementForm.getMessage(
                                      "PoukazkaAccountForm.message.spatnyFormatABO.title"));
            if(volba==0) {
                getUcetABOLF().setText(CisloUctuUtils.getABOFormat(cisloUctu));
            }
        }  
        
        return true;
    }


    /**
     * Uloží data z formuláře
     *
     * @return true, pokud se uložení povedlo
     * @throws Exception pokud nastaly při ukládání problémy.
     *   Exception obsahuje zprávu o chybě
     */
    @Override
    public boolean apply() throws Exception {
        // verify comes first because it may rewrite the ABO field, and the put loop below must
        // copy that final text into the element.
        if(!verify()) {
            return false;
        }
        
        PropertyElement pe = (PropertyElement) getElement();
        for(EFormField item : elements) item.put(pe);
        
        // The account is saved as active no matter what the element held before.
        pe.set(PoukazkaAccountModel.AKTIVNI, "A");
        
        PoukazkaAccountElement ucet = (PoukazkaAccountElement) pe;
        // put rethrows save failures as an unchecked exception, so the change events below fire
        // only after a successful save.
        ucet.put();
        
        Element elementParent = getElement().getParentElement();
        
        // When there is a parent, the parent announces that its children changed so that listings
        // refresh. A top-level element announces its own change instead.
        if (elementParent != null){
           getElement().getParentElement().fireElementChildrenChanged(new ElementEvent(getElement()));
        } else {
            getElement().fireElementChanged(new ElementEvent(getElement()));
        }
        
        return true;
    }

     /**
     * Vyplní do formuláře ABO formát na základě zadaného čísla účtu
     */
    private void vyplnABO() {
        // Returns quietly when the number is empty. An invalid number leaves the ABO field
        // untouched, and verify later reports the bad format.
        if(getCisloUctuF()==null || getCisloUctuF().isEmpty()) {
            return;
        }
        String cisloUctu = getCisloUctuF().getText();
        if(CisloUctuUtils.formatCislaValid(cisloUctu) &&
           CisloUctuUtils.modulo11Valid(cisloUctu)) {
            getUcetABOLF().setText(CisloUctuUtils.getABOFormat(cisloUctu));
        }
    }


     private ETextField getNazevF() {
         if(nazevF == null) {
              nazevF = new ETextField(PoukazkaAccountModel.NAZEV);
              nazevF.setBounds(80, 18, 216, 21);
         }
         return nazevF;
     }
     
    /**
     * The focus-lost hook refreshes the ABO field each time the user leaves the account number
     * field.
     */
    private ETextField getCisloUctuF() {
        if(cisloUctuF == null) {
             cisloUctuF = new ETextField(PoukazkaAccountModel.CISLO);
             cisloUctuF.setBounds(80, 42, 216, 21);
             cisloUctuF.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    vyplnABO();              
                }
                
             });                           
        }        
        return cisloUctuF;
    }    
    
    /**
     * The combo box takes its choices from BankySimpleSelect and is bound to the bank id property.
     */
    private EComboBox getBankCodeF() {
        if(bankCodeF == null) {
            BankySimpleSelect select = new BankySimpleSelect();
            bankCodeF = new EComboBox(select);
            bankCodeF.setPropertyName(PoukazkaAccountModel.BANKA);
            bankCodeF.setBounds(80, 66, 216, 21);           
        }
        return bankCodeF;
    }    

    
    private ETextField getUcetABOLF() {
        if(ucetABOLF == null) {
             ucetABOLF = new ETextField(PoukazkaAccountModel.ABO);
             ucetABOLF.setBounds(80, 90, 216, 21);
             // The field starts read-only, so its value normally comes from vyplnABO. The mouse
             // listener can unlock it.
             ucetABOLF.setEditable(false);
             ucetABOLF.addMouseListener(new ABOListener2());                            
        }        
        return ucetABOLF;
    }    
    
    private class ABOListener2
         extends MouseAdapter {
        
        @Override
            public void mouseClicked(MouseEvent me) {
                // Two or more clicks unlock the field for manual entry. Nothing in this class sets
                // it back to read-only.
                if(me.getClickCount()>=2) {
                    // nastavení položky na editable
                    getUcetABOLF().setEditable(true);
                }            
            }
        
            
    }
    
    
}

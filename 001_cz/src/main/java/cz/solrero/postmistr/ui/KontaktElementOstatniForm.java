/*
 * Shows a contact's remaining data on one tab: phones, fax, email, IČ, DIČ, letter and numeric
 * codes, data box id, delivery post office name and PSC, location id and a note. The components
 * are placed at absolute positions in initialize, which also fills the elements array shared by
 * setup and apply. setup copies element values into that array's fields. apply calls verify first
 * and, on success, writes them back. verify reports each problem by throwing an Exception with a
 * localized message: a bad IČ checksum, a DIČ over 20 characters, or a numeric code already in
 * use. The numeric code field also carries CisloInputVerifier, which checks its range while the
 * user is typing.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextArea;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class KontaktElementOstatniForm extends AbstractKontaktElementForm {

    private JLabel emailL = null;

    private JLabel telefonL = null;

    private JLabel mobilL = null;

    private JLabel faxL = null;

    private JLabel icoL = null;

    private JLabel dicL = null;

    private JLabel kodCiselnyL = null;

    private JLabel kodZnakL = null;

    /**
     * Built at field initialization rather than in initialize; getMessage is static, so it can run
     * before the constructor body.
     */
    private JLabel poznamkaL = new JLabel(getMessage("KontaktModel.poznamka"));
    
    private JLabel dataBoxIdL;

    private ETextField emailF = null;

    private ETextField telefonF = null;

    private ETextField mobilF = null;

    private ETextField faxF = null;

    private ETextField icoF = null;

    private ETextField dicF = null;

    private ETextField kodCiselnyF = null;

    private ETextField kodZnakF = null;

    private ETextArea poznamkaF = null;
    
    private ETextField dataBoxIdF;

    /**
     * The fields copied by setup and apply; filled in initialize, so it is null until the
     * constructor has run.
     */
    private EFormField[] elements = null;

    private JLabel nazevDodaciPostyL = null;

    private ETextField nazevDodaciPostyF = null;

    private JLabel pscDodaciPostyL = null;

    private ETextField pscDodaciPostyF = null;

    private JLabel locationIdL = null;

    private ETextField locationIDF = null;

    public KontaktElementOstatniForm(String prefix) {
        super();
        // The prefix is set before initialize runs, so it is already in place when the field
        // getters call getFieldName.
        setPrefix(prefix);
        initialize();
        setName(getMessage("KontaktElementOstatniForm.name"));
    }

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }

    private void initialize() {
        faxL = new JLabel();
        faxL.setBounds(new java.awt.Rectangle(9,42,23,21));
        faxL.setText(getMessage("KontaktModel.fax"));
        mobilL = new JLabel();
        mobilL.setBounds(new java.awt.Rectangle(9,66,39,21));
        mobilL.setText(getMessage("KontaktModel.mobil"));
        telefonL = new JLabel();
        telefonL.setBounds(new java.awt.Rectangle(9,18,39,21));
        telefonL.setText(getMessage("KontaktModel.telefon"));
        emailL = new JLabel();
        emailL.setBounds(new java.awt.Rectangle(9,90,32,21));
        emailL.setText(getMessage("KontaktModel.email"));
        poznamkaL.setBounds(new java.awt.Rectangle(9,312,70,21));
        this.add(poznamkaL, null);
        this.setLayout(null);
        this.setSize(new java.awt.Dimension(390,213));
        this.add(emailL, null);
        this.add(telefonL, null);
        this.add(mobilL, null);
        this.add(faxL, null);
        this.add(getEmailF(), null);
        this.add(getTelefonF(), null);
        this.add(getMobilF(), null);
        this.add(getFaxF(), null);
        this.add(getNazevDodaciPostyF(), null);
        this.add(getPSCDodaciPostyF(), null);
        this.add(getLocationIDF(), null);
        // The note area sits inside a scroll pane, so the bounds go on the pane and the area
        // itself gets none.
        JScrollPane scrollPane = new JScrollPane(getPoznamkaF());
        scrollPane.setBounds(new java.awt.Rectangle(9, 336, 264, 60));
        this.add(scrollPane, null);
        // Some getters here run before their components are added further down; because the
        // getters are lazy, the later add calls reuse these same instances.
        elements = new EFormField[]{getEmailF(), getTelefonF(), getMobilF(), getFaxF(), getIcoT(), getDicF(),
                getKodCiselnyF(), getKodZnakF(), getDataBoxIdF(), getPoznamkaF(), getNazevDodaciPostyF(),
                getPSCDodaciPostyF(), getLocationIDF()};
        kodZnakL = new JLabel();
        kodZnakL.setBounds(new java.awt.Rectangle(9,162,70,21));
        kodZnakL.setText(getMessage("KontaktModel.kod.znak"));
        kodCiselnyL = new JLabel();
        kodCiselnyL.setBounds(new java.awt.Rectangle(9,186,70,21));
        kodCiselnyL.setText(getMessage("KontaktModel.kod.cislo"));
        dicL = new JLabel();
        dicL.setBounds(new java.awt.Rectangle(9,138,32,21));
        dicL.setText(getMessage("KontaktModel.dic"));
        icoL = new JLabel();
        icoL.setText(getMessage("KontaktModel.ico"));
        icoL.setBounds(new java.awt.Rectangle(9,114,32,21));
        dataBoxIdL=new JLabel();
        dataBoxIdL.setBounds(9,212,110,21);
        dataBoxIdL.setText(getMessage("KontaktModel.dataBoxId"));
        nazevDodaciPostyL = new JLabel();
        nazevDodaciPostyL.setBounds(9, 236, 110, 21);
        nazevDodaciPostyL.setText(getMessage("KontaktModel.adresa.posta.nazev"));
        pscDodaciPostyL = new JLabel();
        pscDodaciPostyL.setBounds(9, 260, 110, 21);
        pscDodaciPostyL.setText(getMessage("KontaktModel.adresa.posta.psc"));
        locationIdL = new JLabel();
        locationIdL.setBounds(9, 284, 110, 21);
        locationIdL.setText("Location id");
        
        this.add(dataBoxIdL);
        this.add(getDataBoxIdF());
        this.add(nazevDodaciPostyL, null);
        this.add(pscDodaciPostyL, null);
        this.add(locationIdL, null);
        this.add(icoL, null);
        this.add(dicL, null);
        this.add(getIcoT(), null);
        this.add(getDicF(), null);
        this.add(kodCiselnyL, null);
        this.add(getKodCiselnyF(), null);
        this.add(kodZnakL, null);
        this.add(getKodZnakF(), null);

    }

    @Override
    public void setup(Element element) {
        if (element == null) {
            return;
        }
        // A null argument leaves the fields as they are; otherwise the values come from
        // getElement().
        DefaultExplorerVisual.setupUtils(elements, getElement());
    }

    /** Metoda kontroluje, zda-li IČ odpovídá kontrolnímu součtu
     * (první číslice mají váhy 8 .. 2, modulo 11).
     * 
     * @param IC kontrolované IČ
     * @return true, pokud poslední číslice odpovídá kontrolnímu součtu
     */
    public boolean verifyIC(String IC) {
    	// Anything other than exactly 8 characters fails at once; a non-digit character makes
    	// Integer.valueOf throw NumberFormatException, which leaves verify as that exception
    	// rather than the localized message.
    	if(IC.length()!=8){
    		return false;
    	}
    	int pomIC=0;  //IC po násobení čísla ICO s jeho váhou
    	// The first seven digits are weighted 8 down to 2. Example "12345679": 8+14+18+20+20+18+14
    	// = 112, and 112 % 11 = 2.
    	for(int i=0;i<7;i++){
    		if(i<=IC.length())
    			pomIC+=Integer.valueOf(String.valueOf(IC.charAt(i)))*(8-i);
    	}
    	// Remainder 0 or 10 expects check digit 1, remainder 1 expects 0, and any other remainder
    	// r expects 11 − r; for the example, 11 − 2 = 9.
    	int TestPosledniCislo=pomIC%11;
    	int posledniCislo=0;
    	if(TestPosledniCislo==0)
    		posledniCislo=1;
    	else if(TestPosledniCislo==10)
    		posledniCislo=1;
    	else if(TestPosledniCislo==1)
    		posledniCislo=0;
    	else posledniCislo=11-TestPosledniCislo;
    	
		// The eighth character is compared with the expected check digit, so "12345679" passes and
		// "12345670" fails.
		return Integer.valueOf(String.valueOf(IC.charAt(IC.length()-1)))==posledniCislo;
    }

    @Override
    public boolean verify() throws Exception {
    	// An empty IČ skips the check.
    	if( (icoF.getText()!=null && !icoF.getText().equals("") && !verifyIC(icoF.getText()))){
    		throw new Exception(getMessage("KontaktElementOstatniForm.messages.spatnyFormatIC"));
    	}
    	// DIČ is limited only by length; content and format are not examined.
    	if(dicF.getText() !=null && dicF.getText().length() >20 ) {
    		throw new Exception(getMessage("KontaktElementOstatniForm.messages.spatnyFormatDIC"));
    	}
    	// The numeric code is checked against the element's P002_ID through the středisko API, and
    	// a true result means the code is taken. getElement() must be a PropertyElement here for
    	// the cast to succeed.
    	if( getKodCiselnyF().getText()!=null && !getKodCiselnyF().getText().equals("")
    			&& PostmistrAPI.getStrediskoAPI().isUserNumberCode(getKodCiselnyF().getText(),
                ((PropertyElement) getElement()).geti("P002_ID"))){
    		throw new Exception(getMessage("KontaktElementOstatniForm.messages.cisleny.kod.je.pouzity"));
    	}
        return true;
    }

    @Override
    public boolean apply() throws Exception {
        // Problems reach the caller as exceptions thrown from verify; the fields are copied only
        // when all three checks pass.
        if (!verify()) {
            return false;
        }
        DefaultExplorerVisual.applyUtils(elements, getElement());
        return true;
    }

    /**
     * This method initializes emailF
     * 
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getEmailF() {
        if (emailF == null) {
            emailF = new ETextField(getFieldName("A001_EMAIL"));
            emailF.setBounds(new java.awt.Rectangle(54,90,223,21));
        }
        return emailF;
    }

    /**
     * This method initializes telefonF
     * 
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getTelefonF() {
        if (telefonF == null) {
            telefonF = new ETextField(getFieldName("A001_TELEFON"));
            telefonF.setBounds(new java.awt.Rectangle(54,18,223,21));
        }
        return telefonF;
    }

    /**
     * This method initializes mobilF
     * 
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getMobilF() {
        if (mobilF == null) {
            mobilF = new ETextField(getFieldName("A001_MOBIL"));
            mobilF.setBounds(new java.awt.Rectangle(54,66,223,21));
        }
        return mobilF;
    }

    /**
     * This method initializes faxF
     * 
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getFaxF() {
        if (faxF == null) {
            faxF = new ETextField(getFieldName("A001_FAX"));
            faxF.setBounds(new java.awt.Rectangle(54,42,223,21));
        }
        return faxF;
    }

    /**
     * This method initializes icoF
     * 
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getIcoT() {
        if (icoF == null) {
            icoF = new ETextField(getFieldName("A001_ICO"));
            icoF.setBounds(new java.awt.Rectangle(54,114,156,21));
        }
        return icoF;
    }

    /**
     * This method initializes kodZnakF
     * 
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getKodZnakF() {
        if (kodZnakF == null) {
            kodZnakF = new ETextField(getFieldName("A001_KODZNAK"));
            kodZnakF.setBounds(new java.awt.Rectangle(84,162,126,21));
        }
        return kodZnakF;
    }

    /**
     * This method initializes dicF
     * 
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getDicF() {
        if (dicF == null) {
            dicF = new ETextField(getFieldName("A001_DIC"));
            dicF.setBounds(new java.awt.Rectangle(54,138,156,21));
        }
        return dicF;
    }

    /**
     * This method initializes kodCiselnyF
     * 
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getKodCiselnyF() {
        if (kodCiselnyF == null) {
            kodCiselnyF = new ETextField(getFieldName("A001_KODCISLO"));
            kodCiselnyF.setBounds(new java.awt.Rectangle(84,186,126,21));
            // Swing asks this verifier before focus leaves the field and keeps focus there while
            // it returns false.
            kodCiselnyF.setInputVerifier(new CisloInputVerifier());
        }
        return kodCiselnyF;
    }

    /**
     * This method initializes poznamkaF
     * 
     * @return cz.solrero.explorer.ui.ETextArea
     */
    private ETextArea getPoznamkaF() {
        if (poznamkaF == null) {
            // No bounds are set here; the area takes its size from the scroll pane built in
            // initialize.
            poznamkaF = new ETextArea(getFieldName("A001_POZNAMKA"));
        }
        return poznamkaF;
    }
    
    /**
     * This method initializes dataBoxIdF
     * 
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getDataBoxIdF() {
        if (dataBoxIdF == null) {
            dataBoxIdF = new ETextField(getFieldName("A001_DATABOX_ID"));
            dataBoxIdF.setBounds(119, 212, 91, 21);
        }
        return dataBoxIdF;
    }

    /**
     * This method initializes nazevDodaciPostyF
     * 
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getNazevDodaciPostyF() {
        if (nazevDodaciPostyF == null) {
            nazevDodaciPostyF = new ETextField(getFieldName("A001_DODACIPOSTANAZEV"));
            nazevDodaciPostyF.setBounds(119, 236, 91, 21);
        }
        return nazevDodaciPostyF;
    }

    /**
     * This method initializes pscDodaciPostyF
     * 
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getPSCDodaciPostyF() {
        if (pscDodaciPostyF == null) {
            pscDodaciPostyF = new ETextField(getFieldName("A001_DODACIPOSTAPSC"));
            pscDodaciPostyF.setBounds(119, 260, 91, 21);
        }
        return pscDodaciPostyF;
    }

    /**
     * This method initializes locationIDF
     * 
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getLocationIDF() {
        if (locationIDF == null) {
            locationIDF = new ETextField(getFieldName("A001_LOCATION_ID"));
            locationIDF.setBounds(119, 284, 91, 21);
        }
        return locationIDF;
    }

    /**
     * Accepts only whole numbers from 0 to 99999 and colours the field red on failure and white on
     * success. Examples: "42" passes, while "-1", "100000", "abc" and an empty field fail.
     */
    public class CisloInputVerifier extends InputVerifier {
        @Override
        public boolean verify(JComponent input) {
            String text = ((JTextField) input).getText();
            try {
                Integer value = new Integer(text);
                if (value.intValue() < 0 || value.intValue() > 99999) {
                    // Throwing here sends an out-of-range number into the same red branch as a
                    // parse failure.
                    throw new Exception("Cislo neni v platnem rozsahu");
                }
            } catch (Exception e) {
                input.setBackground(java.awt.Color.red);
                return false;
            }
            input.setBackground(java.awt.Color.white);
            return true;
        }
    }
}

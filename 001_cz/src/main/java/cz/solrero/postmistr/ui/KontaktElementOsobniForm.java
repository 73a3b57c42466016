/*
 * Edits a contact's birth number and birth date on one tab, bound to the A001_RODNECISLO and
 * A001_DATUMNAROZENI fields. The date text field is read-only and is filled only from the date
 * picker's action listener, always in dd.MM.yyyy. setup copies the current element's values into
 * the registered form fields. apply first runs verify, which compares the birth number digits with
 * the date and asks the user to confirm on a mismatch. It then writes the fields back to the
 * element. Field getters create their components lazily, so initialize and setFormFields share the
 * same instances.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.EDateField;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class KontaktElementOsobniForm extends AbstractKontaktElementForm {

    private JLabel rodneCisloL = null;
    private javax.swing.JLabel datumNarozeniL = null;

    private ETextField rodneCisloF = null;
    private ETextField datumNarozeniF = null;
	private EDateField datumNarozeniEDate = null;
	/**
	 * Holds the last date taken from the picker; it is written only in
	 * dialogVyberDataNarozeni_actionPerformed.
	 */
	private Date zalozniDatum = null;

    public KontaktElementOsobniForm() {
        super();
        initialize();
        setName(getMessage("KontaktElementOsobniForm.name"));
    }

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }

    private void initialize() {
        datumNarozeniL = new javax.swing.JLabel();
        datumNarozeniL.setBounds(new java.awt.Rectangle(9,42,100,21));
        datumNarozeniL.setText(getMessage("KontaktModel.datumNarozeni"));
        rodneCisloL = new JLabel();
        rodneCisloL.setBounds(new java.awt.Rectangle(9,18,100,21));
        rodneCisloL.setText(getMessage("KontaktModel.rodneCislo"));
        this.setLayout(null);
        this.setSize(new java.awt.Dimension(390,213));
        this.add(rodneCisloL, null);
        this.add(datumNarozeniL, null);
        this.add(getTelefonF(), null);
        this.add(getFaxF(), null);
        this.add(getEdateNarozeni(), null);

        // Only these three components take part in setupUtils and applyUtils; the labels are
        // layout only.
        setFormFields(new EFormField[]{getTelefonF(), getFaxF(), getEdateNarozeni()});

    }


    @Override
    public void setup(Element element) {
        // A null argument leaves the fields untouched; otherwise the values come from
        // getElement(), and the argument serves only as the null guard.
        if (element == null) {
            return;
        }
        DefaultExplorerVisual.setupUtils(getFormFields(), getElement());
    }

    /**
     * Returns true when either field is empty, since there is nothing to compare. Example: birth
     * number "855215" gives year 85, month 52 and day 15; month 52 becomes 2, and date
     * "15.02.1985" gives day 15, month 2 and year "85", so the result is true.
     */
    private boolean kontrolaRCaDataNarozeni(){
    	if((datumNarozeniF.getText()==null||rodneCisloF.getText()==null||(datumNarozeniF.getText()).equals("")||(rodneCisloF.getText()).equals("")))
    		return true;
		String datumNarozeni=datumNarozeniF.getText();
		String rodneCislo=rodneCisloF.getText();
		// A date shorter than 8 characters or a birth number shorter than 6 counts as a mismatch,
		// not as a parse error.
		if(datumNarozeni.length()<8||rodneCislo.length()<6) return false;
		int mesicRC,rokRC,denRC,denDatum,mesicDatum,rokDatum;
		try{			
			String pomDatumNarozeni=datumNarozeniF.getText();
			// The date is split on dots into day, month and year, and only characters 2–3 of the
			// year take part, so a four-digit year is expected.
			String[] parseDatumNarozeni=pomDatumNarozeni.split("\\.");
			mesicRC=Integer.valueOf(rodneCislo.substring(2,4));
			rokRC=Integer.valueOf(rodneCislo.substring(0,2));
			denRC=Integer.valueOf(rodneCislo.substring(4,6));
			denDatum=Integer.valueOf(parseDatumNarozeni[0]);
			mesicDatum=Integer.valueOf(parseDatumNarozeni[1]);
			rokDatum=Integer.valueOf(parseDatumNarozeni[2].substring(2,4));
		}catch(Exception e){
			System.out.println("Špatný formát rodneho čísla nebo data narození");
			return false;
		}
		// Month values 51 to 62 are reduced by 50 before the comparison, so 52 compares equal to
		// 2.
		if(mesicRC>=51&&mesicRC<=62)
			mesicRC=mesicRC-50;
		if(mesicRC!=mesicDatum||rokRC!=rokDatum||denRC!=denDatum){
			return false;
		}
		return true;

    }

    @Override
    public boolean verify() throws Exception {
		boolean stav=true;		
		if(!kontrolaRCaDataNarozeni()){
			int dialogStav=PostmistrDialogFactory.showAnoNeWarning("Rodné číslo je odlišné od data narození opravdu chcete kontakt uložit?", "Kontrola rodného čísla a data narození");
			if(dialogStav!=JOptionPane.OK_OPTION)
				stav=false;
			else stav=true;
		}
		return stav;
	}

    @Override
    public boolean apply() throws Exception {
        if (!verify()) {
            return false;
        }
        // Runs only after verify returns true, so a declined confirmation writes nothing to the
        // element.
        DefaultExplorerVisual.applyUtils(getFormFields(), getElement());
        return true;
    }

    /**
     * This method initializes rodneCisloF
     * 
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getTelefonF() {
        // Despite its name, this getter builds and returns the birth number field; the first call
        // creates it and later calls return the same instance.
        if (rodneCisloF == null) {
            rodneCisloF = new ETextField(getFieldName("A001_RODNECISLO"));
            rodneCisloF.setBounds(new java.awt.Rectangle(94,18,80,21));
        }
        return rodneCisloF;
    }

    /**
     * This method initializes datumNarozeniF
     * 
     * @return cz.solrero.explorer.ui.ETextField
     */
    private ETextField getFaxF() {
        if (datumNarozeniF == null) {
            datumNarozeniF = new ETextField(getFieldName("A001_DATUMNAROZENI"));
            datumNarozeniF.setBounds(new java.awt.Rectangle(94,42,80,21));
            // Made non-editable so that the birth date can only arrive through the picker in the
            // format that kontrolaRCaDataNarozeni parses.
            datumNarozeniF.setEditable(false);
        }
        return datumNarozeniF;
    }
    /**
	 * This method initializes datumNarozeniEDate	
	 * 	
	 * @return cz.solrero.explorer.ui.EDateField	
	 */
	private EDateField getEdateNarozeni() {
		if (datumNarozeniEDate == null) {
			datumNarozeniEDate = new EDateField(); 
            datumNarozeniEDate.setBounds(new java.awt.Rectangle(174,42,19,21));
            // The picker's action copies its chosen date into the read-only text field.
            datumNarozeniEDate.addActionListener(new java.awt.event.ActionListener() { 
            					@Override
            					public void actionPerformed(java.awt.event.ActionEvent e) {    
            						dialogVyberDataNarozeni_actionPerformed(e);
            					}
            			});				
		}
		return datumNarozeniEDate;
	}
    
	void dialogVyberDataNarozeni_actionPerformed(ActionEvent e) {  		
		// A null picker value is ignored, so the text field keeps its previous date.
		if(datumNarozeniEDate.getValue()!=null){
			zalozniDatum=datumNarozeniEDate.getValue();
			// The pattern must match the dot-separated split in kontrolaRCaDataNarozeni; for
			// example, a picked date gives "15.02.1985".
			DateFormat df = new SimpleDateFormat("dd.MM.yyyy"); 
			String reportDate = df.format(datumNarozeniEDate.getValue());		
			datumNarozeniF.setText(reportDate);
		}
	}

}

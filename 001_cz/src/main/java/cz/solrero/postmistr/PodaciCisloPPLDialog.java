/*
 * Shows a Swing dialog for an 11-digit PPL submission number. It pre-fills the number from the
 * numbering rows for the centre, contract and shipment type, and keeps a check digit updated as
 * digits are typed. On OK it checks the length and duplicates, requires the number to lie in every
 * row's interval, and records it as the last used number in those rows before storing them. The
 * number, check digit and their concatenation go either into the shipment or into a
 * PodaciCisloPPLElement. Once the user opts out of the dialog, setVisible skips display and
 * setNextPodaci writes the pre-filled number without any checks.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;
import cz.solrero.postmistr.ui.OdchoziZasilkyViewMode;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrWindowHead;
import cz.solrero.postoffice.korespondence.zasilky.odchozi.PodaciCisloPartDocument;
import cz.solrero.ui.CenterDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PodaciCisloPPLDialog extends CenterDialog 
									implements ActionListener {
    
	/**
	 * Panel holding the number and check-digit fields, built in init and exposed through
	 * getMainPanel.
	 */
	private JPanel pcp = null;
	private JTextField podaciField = new JTextField();
	private JTextField kontrolniField = new JTextField();
	/**
	 * Read only when a button is pressed, to set showDialogNextTime.
	 */
	private JCheckBox showDialogNextTimeCheckBox = 
		new JCheckBox("Příště tento dialog už nezobrazovat");
	private OdchoziZasilkaElement zasilka = null;
	/**
	 * Stays true until a button press with the box ticked, or a call to setNextPodaci, sets it to
	 * false; setVisible reads it to decide whether to show the dialog at all.
	 */
	public boolean showDialogNextTime = true;
	/**
	 * Receives the result only when the dialog has no shipment to fill.
	 */
	private PodaciCisloPPLElement podaciCisloPPLElement = 
		new PodaciCisloPPLElement();
	/**
	 * Both ids select the numbering rows read in getPosledniPodaci and actionPerformed, so they
	 * must be set before init runs.
	 */
	private Integer typZasilkyId = null;
	private Integer strediskoId = null;
	
	Object p016_id = null;
    
    
	
	public PodaciCisloPPLDialog() {
		super(0);
		this.setSize(new Dimension(280, 185));
		init();
	}
    
    
    
    /**
     * The fields are assigned before init because init pre-fills the number through
     * getPosledniPodaci, which looks up the centre by strediskoId.
     */
    public PodaciCisloPPLDialog(OdchoziZasilkaElement zasilka, 
    		Integer typZasilkyId, Integer strediskoId) {
		super(0);
		this.setSize(new Dimension(280, 185));
		this.zasilka = zasilka;
		this.typZasilkyId = typZasilkyId;
		this.strediskoId = strediskoId;
		init();
		prepocitejKontrolni();
	}
    
    
    /**
     * Tato funkce vrátí další číslo k použití
     * z číslovacího elementu k danému středisku, smlouvě a typu zásilky.
     * Funkce načte číslovací element a v něm řádky pro PPL. Pokud řádek
     * obsahuje neprázdné pole P012_ROZSAH_ODPPL, použije se první číslo z rozsahu.
     * Pokud je obsazena hodnota P012_POSLPPL, má přednost: připočte se
     * k ní 1 a vrátí se tato hodnota. Pokud není číslo nalezeno, vrátí se null. 
     * @return Další číslo nebo null, jestli žádné číslo nenalezlo.
     */
    public String getPosledniPodaci() { 
    	StrediskoElement strediskoElement = PostmistrAPI.getNastaveniAPI()
    	   	           .getStredisko(this.strediskoId);
    	
    	Long posledniPuziteCislo = null;
    	
    	DefaultElement cislovaniElement = 
    		PostmistrAPI.getCislovaniAPI().getCislovani(this.strediskoId,
    				this.typZasilkyId, strediskoElement.getSmlouvaId(), true);
    	
    	boolean pouzitaCisla[] = new boolean[cislovaniElement.getElements().size()];
		
		CislovaniElement cel = null;
		// Each CislovaniElement overwrites the result, so the last such row decides, and within a
		// row P012_POSLPPL plus one beats the range start; e.g. range start "10000000000" and last
		// "10000000005" give "10000000006".
		for (int i=0; i<cislovaniElement.getElements().size(); i++) {
			
			if (cislovaniElement.getElements().get(i) instanceof CislovaniElement) {
				cel = (CislovaniElement) cislovaniElement.getElements().get(i);
				if (!cel.getS("P012_ROZSAH_ODPPL").isEmpty()) {
					posledniPuziteCislo = Long.parseLong(cel.gets("P012_ROZSAH_ODPPL"));
				}
				if (cel.gets("P012_POSLPPL") != null) {
					posledniPuziteCislo = Long.parseLong(cel.gets("P012_POSLPPL"));
					posledniPuziteCislo += 1; 
				}
			}
		}
		
		if (posledniPuziteCislo != null) {
			return posledniPuziteCislo.toString();
		}
    	
    	return null;	
    }
    
    
    public JPanel getMainPanel() {
    	return this.pcp;
    }
    
    public PodaciCisloPPLElement getPodaciCisloPPLElement() {
    	return podaciCisloPPLElement;
    }
    
	public void init() {
        this.getContentPane().setLayout(new BorderLayout());
        this.setTitle(PostmistrI18nMessage
        		.getInstance().getMessage("PodaciCisloPPLDialog.messages.title"));
        this.setResizable(false);
        
        JPanel mainPanel = new JPanel();
        // Absolute layout: every child is placed with setBounds.
        mainPanel.setLayout(null);
        mainPanel.setOpaque(false);
        
        pcp = this.getPodaciCisloPanel();
        // A Swing component has only one parent, so adding the checkbox to mainPanel below moves
        // it out of pcp.
        pcp.add(showDialogNextTimeCheckBox);
        pcp.setBounds(65, 15, 150, 23);
        mainPanel.add(pcp);
        
        showDialogNextTimeCheckBox.setBounds(35, 40, 200, 23);
        showDialogNextTimeCheckBox.setOpaque(false);
        mainPanel.add(showDialogNextTimeCheckBox);
        
        
        JPanel buttonsPanel = new JPanel();
        JButton okButton = new JButton(getMessage("buttons.ok"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        buttonsPanel.add(okButton);
        
        JButton cancelButton = new JButton(getMessage("buttons.cancel"));
        cancelButton.setActionCommand("Storno");
        cancelButton.addActionListener(this);
        buttonsPanel.add(cancelButton);
        
        this.getRootPane().setDefaultButton(okButton);
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        
        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
        this.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        
        PostmistrWindowHead head = new PostmistrWindowHead();
		DefaultElement del = new DefaultElement(PostmistrI18nMessage
			.getInstance().getMessage("PodaciCisloPPLDialog.messages.podaciCislo"), 
				PostmistrIcon.BARCODE_48);
       	head.setElement(del);
        
        this.getContentPane().add(head, BorderLayout.NORTH);
        this.getContentPane().setBackground(ColorScheme.LEFT_PANEL_BG);
	}
	
	
	
	private String getPodaci() {
		return null;
	}
	
	
	private JPanel getPodaciCisloPanel() {
    	
		JPanel podaciCisloPanel = new JPanel();
		podaciCisloPanel.setOpaque(false);
        podaciField.setPreferredSize(new Dimension(80, 18));
        
        PodaciCisloPartDocument podaciCisloDocument = new PodaciCisloPartDocument(
    			11, true);
        // removeUpdate does nothing, so deleting digits leaves the previous check digit shown
        // until the field again holds 11 digits.
        podaciCisloDocument.addDocumentListener(new DocumentListener() {

			public void changedUpdate(DocumentEvent e) {
				prepocitejKontrolni();
			}

			public void removeUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				prepocitejKontrolni();
			}
        	
        });
        
        // The listener is attached before setText, so the pre-filled number already triggers a
        // check-digit calculation.
        podaciField.setDocument(podaciCisloDocument);
        String podaci = null;
        // getPodaci returns null, so the pre-fill always comes from getPosledniPodaci.
        if (getPodaci() == null) {
        	podaci = getPosledniPodaci();
        }
        else {
        	podaci = getPodaci();
        }
        
        podaciField.setText(podaci);
        
        podaciCisloPanel.add(podaciField);
        
        kontrolniField.setPreferredSize(new Dimension(25, 18));
        // The check-digit field holds one character and is read-only; only prepocitejKontrolni
        // fills it.
        kontrolniField.setDocument(new PodaciCisloPartDocument(1, true));
        kontrolniField.setEditable(false);
        podaciCisloPanel.add(kontrolniField);
        
        podaciCisloPanel.doLayout();
                
        return podaciCisloPanel;
    }
    
    /**
     * Weights digits at even indexes (six digits) by 3 and digits at odd indexes (five digits) by
     * 1, then picks the digit 0–9 that rounds the sum up to a multiple of ten. For example,
     * "12345678901" gives liche 26 and sude 20, so the sum is 26*3+20 = 98 and the check digit is
     * 2. Any other length leaves the field unchanged.
     */
    public void prepocitejKontrolni() {
    	String podacicislo = podaciField.getText();
    	
    	Integer sude = 0;
    	Integer liche = 0;
    	Integer mezisoucet = 0;
    	Integer kontrolniCislo = null;
    	
    	boolean lichy = true;
    	
    	if (podacicislo.length() == 11) {
    		for (int i=0; i<podacicislo.length(); i++) {
    			if (lichy) {
    				liche += Integer.parseInt(podacicislo.substring(i, i+1));
    				lichy = false;
    			}
    			else {
    				sude += Integer.parseInt(podacicislo.substring(i, i+1));
    				lichy = true;
    			}
    		}
    	
	    	mezisoucet = liche * 3 + sude;
	    	
	    	// Exactly one i in 0..9 makes the sum a multiple of ten, so kontrolniCislo is always
	    	// set here.
	    	for (int i=0; i<10; i++) {
	        	if ((mezisoucet + i) % 10 == 0) {
	        		kontrolniCislo = i;
	        	}
	        }
	        if (kontrolniCislo != null) {
	        	kontrolniField.setText(kontrolniCislo.toString());
	        }
    	}
    }
    
    
    /**
     * Returns true only when both bounds are present and the entered number lies between them,
     * inclusive. A missing or empty bound counts as outside the interval.
     */
    private boolean isInInterval(CislovaniElement cel) {
    	if (!cel.getS("P012_ROZSAH_ODPPL").isEmpty() &&
    		!cel.getS("P012_ROZSAH_DOPPL").isEmpty()) {
    		Long intervalOd = Long.parseLong(
    				cel.gets("P012_ROZSAH_ODPPL"));
    		Long intervalDo = Long.parseLong(
    				cel.gets("P012_ROZSAH_DOPPL"));
    		Long podaci = Long.parseLong(podaciField.getText());
    		if ((podaci >= intervalOd) && (podaci <= intervalDo)) {
    			return true;
    		}
	    	else return false;
		}
    	else return false;
    	    	
    }
    
	/**
	 * Storno cancels and closes. OK validates and, if every check passes, updates and stores the
	 * numbering rows and hands the number over. Each validation failure returns before dispose, so
	 * the dialog stays open for correction.
	 */
	public void actionPerformed(ActionEvent e) {  
	    
    	if (e.getActionCommand().equals("Storno")) {
    		this.setReturnValue(CANCEL);
    		this.dispose();
        }
        
        if (e.getActionCommand().equals("OK")) {
        	
        	
        	// Only a length check; the number is parsed with Long.parseLong in isInInterval
        	// further on.
        	if (podaciField.getText().length() < 11) {
        		PostmistrDialogFactory.error("Podací číslo pro PPL zásilky musí mít 11 číslic.");
        		return;
        	}
        	
        	
        	//zkontroluj, jestli podací číslo už nebylo použito
        	boolean duplicitni = PostmistrAPI.getCislovaniAPI().isPodaciPouzito(podaciField.getText()); 
        	if (duplicitni) {
    	    	// A reused number is allowed only after the user explicitly answers yes.
    	    	int dialogResult = PostmistrDialogFactory.showAnoNe(this, 
    	        		PostmistrI18nMessage.getInstance().getMessageWithParams(
    	        				"PodaciCisloDialog.messages.duplicitni.msg",
    	        				new Object[] { podaciField.getText() }),
    	        		PostmistrI18nMessage
    	        		.getInstance().getMessage("PodaciCisloDialog.messages.duplicitni.title"));
    	        if (dialogResult != JOptionPane.YES_OPTION) {
    	        	return;
    	        }
        	}
      		
    		// nastav poslední používané číslo pokud ve zvoleném intervalu
    	    
            StrediskoElement strediskoElement = PostmistrAPI.getNastaveniAPI()
                    .getStredisko(this.strediskoId);
            DefaultElement cislovaniElement = PostmistrAPI.getCislovaniAPI().getCislovani(this.strediskoId,
                    this.typZasilkyId, strediskoElement.getSmlouvaId(), true);
    		
    		boolean pouzitaCisla[] = new boolean[cislovaniElement.getElements().size()];
    		
    		CislovaniElement cel = null;
    		// Every CislovaniElement row must contain the number; the first row that does not
    		// aborts before anything is stored, although rows earlier in the loop already carry
    		// the new P012_POSLPPL in memory.
    		for (int i=0; i<cislovaniElement.getElements().size(); i++) {
    			if (cislovaniElement.getElements().get(i) instanceof CislovaniElement) {
    				cel = (CislovaniElement) cislovaniElement.getElements().get(i);
    				if (isInInterval(cel)) {
    					cel.set("P012_POSLPPL", podaciField.getText());
    				}
    				else {
    					PostmistrDialogFactory.error("Zadané podací číslo přesáhlo nastavený " +
    							"interval, nebo není interval pro přiřazení nastaven.");
    					return;
    				}
    			}
    		}
    		// cel is still null only when there is no CislovaniElement row at all, because any
    		// out-of-range row returned above; a new row for this type and contract is then added.
    		if (cel == null) { //nebydlí tu pro daný interval žádné
    			cel = new CislovaniElement();
    			cel.set("P012_POSLPPL", podaciField.getText());
				cel.set("P911_ID", typZasilkyId);
				cel.set("P011_ID", strediskoElement.getSmlouvaId());				
				cislovaniElement.addChild(cel);
    		}
        	//naplnit máku, pokud je na co
        	if (zasilka != null) {        	
	        	zasilka.set("P000_PODACI", podaciField.getText());    
	        	zasilka.set("P000_KONTRC", kontrolniField.getText());
	        	// The full number is the 11 digits followed by the check digit, e.g. "12345678901"
	        	// + "2".
	        	String podaciCisloCele = podaciField.getText()+kontrolniField.getText();
	        	zasilka.set("P000_PODACI_CISLO", podaciCisloCele);
        	}
        	else {
        		podaciCisloPPLElement.setkontrolniCislo(kontrolniField.getText());
        		podaciCisloPPLElement.setPodaci(podaciField.getText());
        		String podaciCisloCele = podaciField.getText()+kontrolniField.getText();
        		podaciCisloPPLElement.setPodaciCislo(podaciCisloCele);
        	}
       		// Every CislovaniElement, or the newly created one, is stored. A storage error is
       		// shown to the user.
       		try {
    			for (Object o : cislovaniElement.getElements()) {
    				if (o instanceof CislovaniElement) {
    					((CislovaniElement) o).put();
    				}
    			}
    		}
    		catch (Exception e1) {
    			e1.printStackTrace();
    			PostmistrDialogFactory.exception(e1);
    		}
    	    
        }
        
        // Reached after Storno and after a successful OK, so the checkbox choice is kept either
        // way.
        if (showDialogNextTimeCheckBox.isSelected()) {
        	showDialogNextTime = false;
        }
        else {
        	showDialogNextTime = true;
        }
                
        dispose();
        
	}
	
	/**
	 * Runs when the dialog is suppressed. It only acts when the frame's first supported view mode
	 * shows the outgoing-shipment explorer and a shipment is set. It writes the pre-filled number
	 * into the shipment and into every numbering row without the length, duplicate or interval
	 * checks. Here the centre and type come from the shipment, not from the dialog's fields.
	 */
	public void setNextPodaci() {
		ViewMode[] supporterViewModes = PostmistrFrame.getInstance().getElement().getSupportedViewModes();
		ViewMode viewMode = supporterViewModes[0];
		// Assumes the frame's first view mode is an OdchoziZasilkyViewMode; any other type throws
		// ClassCastException here.
		OdchoziZasilkyViewMode odchZasViewMode = (OdchoziZasilkyViewMode)viewMode;
		
    	if (odchZasViewMode.getVisual() instanceof OdchoziZasilkyExplorerVisual) {
    		
    		//naplnit máku, pokud je na co
        	if (zasilka != null) {        	
	        	zasilka.set("P000_PODACI", podaciField.getText());    
	        	zasilka.set("P000_KONTRC", kontrolniField.getText());
	        	String podaciCisloCele = podaciField.getText()+kontrolniField.getText();
	        	zasilka.set("P000_PODACI_CISLO", podaciCisloCele);
        	
        		// nastav poslední používané číslo
	    	    
	            StrediskoElement strediskoElement = PostmistrAPI.getNastaveniAPI()
	                    .getStredisko(zasilka.getStredisko());
	            DefaultElement cislovaniElement = PostmistrAPI.getCislovaniAPI().getCislovani(zasilka.getStredisko(),
	                    zasilka.getTypZasilkyId(), strediskoElement.getSmlouvaId(), true);
	    		
	    		CislovaniElement cel = null;
	    		for (int i=0; i<cislovaniElement.getElements().size(); i++) {
	    			if (cislovaniElement.getElements().get(i) instanceof CislovaniElement) {
	    				cel = (CislovaniElement) cislovaniElement.getElements().get(i);
	    				cel.set("P012_POSLPPL", podaciField.getText());
	    			}
	    		}
	    		
	    		if (cel == null) { //nebydlí tu pro daný interval žádné
	    			cel = new CislovaniElement();
	    			cel.set("P012_POSLPPL", podaciField.getText());
					cel.set("P911_ID", zasilka.getTypZasilkyId());
					cel.set("P011_ID", strediskoElement.getSmlouvaId());				
					cislovaniElement.addChild(cel);
	    		}
	       		try {
	    			for (Object o : cislovaniElement.getElements()) {
	    				if (o instanceof CislovaniElement) {
	    					((CislovaniElement) o).put();
	    				}
	    			}
	    		}
	    		catch (Exception e1) {
	    			e1.printStackTrace();
	    			PostmistrDialogFactory.exception(e1);
	    		}
            }
        }
    		
    	// Set even when nothing was written, so later setVisible calls also skip the dialog.
    	showDialogNextTime = false;
	}
	
	public boolean isShowDialogNextTime() {
		return showDialogNextTime;
	}
	
	@Override
	public void setVisible(boolean visible){
		if (isShowDialogNextTime()) {
			super.setVisible(visible);
		}
		else {
			super.setVisible(false);
			setNextPodaci();
		}
	}
	
	/**
	 * Setting the text fires the document listener, so a full 11-digit value also recomputes the
	 * check digit; null keeps the current text.
	 */
	public void setPodaciField(String podaciFieldValue) {
		if (podaciFieldValue != null) {
			this.podaciField.setText(podaciFieldValue);
		}
	}
	
	public void setKontrolniField(String kontrolniCislo) {
		if (kontrolniCislo != null) {
			this.kontrolniField.setText(kontrolniCislo);
		}
	}
	
    /**
     * Button labels are looked up under the "PodaciCisloDialog." key prefix.
     */
    private static String getMessage(String code) {
    	return PostmistrI18nMessage.getInstance().getMessage("PodaciCisloDialog." + code);
    }
}

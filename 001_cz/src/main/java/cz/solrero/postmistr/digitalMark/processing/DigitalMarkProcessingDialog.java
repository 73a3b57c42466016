package cz.solrero.postmistr.digitalMark.processing;

import cz.solrero.check.Adresa;
import cz.solrero.db.PickList;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ex.UnsupportedComparatorException;
import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.postmistr.AdresniElement;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.adresar.DoplnovacMestaFocusListener;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.frankovacistroj.automatickeZpracovani.AutomatickeZpracovaniZasilekDialog;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.pickList.ChooseContactPickListClick;
import cz.solrero.postmistr.ui.PickListDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postoffice.mailcounter.MailCounterAPI;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DigitalMarkProcessingDialog extends AutomatickeZpracovaniZasilekDialog {

	/**
	 * Parsed form of the last scanned mark, set by proccessMail. It is null until a mark has been
	 * parsed, and clearZasilkaInfo drops it only in sequential mode, so in free entry the previous
	 * mark stays until the next scan replaces it.
	 */
	DigitalMarkProcessingElement barcodeProcessingElement = null;
	private JTextField nazevTextField;
	private JTextField osobaTextField;
	private JTextField jcTextField;
	private JTextField uliceTextField;
	private JTextField mestoTextField;
	private JTextField statTextField;
	private JTextField pscTextField;
	/**
	 * Optional piece range. When both ends are filled, saveCodeToStatistics counts end minus start
	 * plus one pieces, and the focus listeners disable the create button.
	 */
	private JTextField pocetOdTextField;
	private JTextField pocetDoTextField;
	private JComboBox typComboBox;
	private JComboBox strediskaComboBox;
	/**
	 * Weight, price, cumulative register and date are labels, so the user cannot edit them; they
	 * are filled from the mark or the table row and read back as text when saving.
	 */
	private JLabel hmotnostField;
	private JLabel cenaLabel;
	private JLabel kumulativniRegistrLabel;
	private JLabel datumLabel;
	private JCheckBox postupneZpracovavaniCheckBox;
	private JCheckBox automatickyUkladatDoStatistik;
	/**
	 * Recipient whose values fillAdresaInfo copies into the address fields. ulozZasilku replaces
	 * it with a contact rebuilt from those fields and sets it to null once the put succeeds.
	 */
	private KontaktElement kontaktElement;
	private JButton vytvoreniZasilkyButton;
	JButton ulozeniDoStatistikButton;
	JButton openAdresarButton;
	
	/**
	 * Shipment the dialog currently works on: the viewed one, the current table row in sequential
	 * mode, or null in free entry, where the template held by the chosen type record is saved
	 * instead.
	 */
	OdchoziZasilkaElement oze = null;
	/**
	 * Filtered and sorted rows of the parent table, set only by createZasilkyByTableOrder; it
	 * stays null when the dialog was opened without a shipment.
	 */
	ElementEnumeration zasilkyEnumeration = null;
	/**
	 * True while an existing marked shipment is only viewed; fillZasilkaInfo resets it to false at
	 * the end of its first run with a parsed mark.
	 */
	boolean onlyShowDialog = false;
	/**
	 * Position of oze within zasilkyEnumeration; nactiDalsiZasilkuVPoradi raises it past rows that
	 * already carry a cumulative register.
	 */
	Integer indexPosledniZasilky = 0;

	// Dimension Settings
	private static final int WIDTH = 600;
	private static final int HEIGHT = 490; 
	
	/**
	 * With a stored mark code the code is put into the scan field and every control is locked;
	 * without one the table order is loaded and sequential mode with automatic statistics is
	 * switched on; with null the licence owner's centre is preselected and the form is left empty.
	 */
	public DigitalMarkProcessingDialog(Frame owner, Element parent, OdchoziZasilkaElement oze) {
		super(owner, parent);
		setSize(WIDTH, HEIGHT);
		if(oze!=null && oze.getCodeOfDigitalMark()!=null) {
			
			onlyShowDialog = true;
			// The code is only shown, not parsed, so barcodeProcessingElement stays null and this
			// branch fills the address only.
			insertIntoCarovyKodField(oze.getCodeOfDigitalMark());
			
			selectStredisko(oze.getStrediskoId());
			kontaktElement = oze.getAdresat();
			if(oze.getPrideleneCislo()!=null) {
				jcTextField.setText(oze.getPrideleneCislo());
			}
			postupneZpracovavaniCheckBox.setSelected(false);
			automatickyUkladatDoStatistik.setSelected(false);

			// kontaktElement comes straight from the shipment and fillAdresaInfo reads it without
			// a null check, so the shipment needs a recipient here.
			fillAdresaInfo();
			
			setAllFieldEditable(false);
			setAdresaEditable(false);

		} else if(oze!=null && oze.getCodeOfDigitalMark()==null){
			
			onlyShowDialog = false;
			createZasilkyByTableOrder(oze);
			OdchoziZasilkaElement ochzZasEl = null;
			// getIndex finds the passed row inside the sorted enumeration, and the element at that
			// index becomes the working shipment, so nactiDalsiZasilkuVPoradi continues from this
			// row in the order the table shows.
			indexPosledniZasilky = zasilkyEnumeration.getIndex(oze);
			ochzZasEl = (OdchoziZasilkaElement)zasilkyEnumeration.getElementAt(indexPosledniZasilky);	
			this.oze = ochzZasEl;
			selectStredisko(this.oze.getStrediskoId());

			kontaktElement = this.oze.getAdresat();
			
			postupneZpracovavaniCheckBox.setSelected(true);
			automatickyUkladatDoStatistik.setSelected(true);
			// barcodeProcessingElement is still null at this point, so fillZasilkaInfo takes its
			// first branch and shows the row's own type, weight, price, date and country.
			fillZasilkaInfo();
			fillAdresaInfo();
			
		} else {
			selectStredisko(StrediskoElement.VLASTNIK_LICENCE_ID);
		}
	}


	/**
	 * Builds the bottom row: the two mode checkboxes stacked vertically, then the create,
	 * statistics and close buttons along the x axis.
	 */
	@Override
	protected JPanel getTlacitkaPanel() {

		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setMaximumSize(new Dimension(1000, 26));
		
		// postupne zpracovavani + ukladani do statistik
		JPanel panelForCheckBoxes = new JPanel();
		panelForCheckBoxes.setOpaque(false);
		panelForCheckBoxes.setLayout(new BoxLayout(panelForCheckBoxes, BoxLayout.Y_AXIS));
		postupneZpracovavaniCheckBox = new JCheckBox(getMessage("postupneZpracovavaniCheckBox"));
        postupneZpracovavaniCheckBox.setOpaque(false);
        // The statistics checkbox is enabled exactly while sequential processing is selected; the
        // create handler also checks isEnabled, so a tick left in a disabled box is ignored.
        postupneZpracovavaniCheckBox.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent arg0) {
				AbstractButton abstractButton = (AbstractButton)arg0.getSource();
			    ButtonModel buttonModel = abstractButton.getModel();
			    boolean isSelected = buttonModel.isSelected();
			    automatickyUkladatDoStatistik.setEnabled(isSelected);
			}
		});
        panelForCheckBoxes.add(postupneZpracovavaniCheckBox); 
        
        panelForCheckBoxes.add(Box.createVerticalStrut(5));
        
        automatickyUkladatDoStatistik = new JCheckBox(getMessage("automatickyUkladatDoStatistik"));
        automatickyUkladatDoStatistik.setOpaque(false);
        panelForCheckBoxes.add(automatickyUkladatDoStatistik);
        panel.add(panelForCheckBoxes);
        				
		// Vytvoreni zasilky button
		vytvoreniZasilkyButton = new JButton(getMessage("vytvoreniZasilkyButton"));
		vytvoreniZasilkyButton.setMaximumSize(new Dimension(115,26));
		vytvoreniZasilkyButton.addActionListener(new ActionListener() {
			// A stored shipment with the same cumulative register makes the handler ask first, and
			// only a returned 0 continues; with no duplicate selectedButton stays 0 and the save
			// runs at once.
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// v rezimu pouhého zobrazeni se zasilka vytvari jen pri postupnem zpracovani
				if(!onlyShowDialog || postupneZpracovavaniCheckBox.isSelected()){
					// kontrola, zda zasilka se stejnym kumulativnim registrem uz neexistuje
					int selectedButton=0;
					// The register is read from the last parsed mark, so a mark must have been
					// scanned before this button is used.
					if(checkIfZasilkaAlreadyExists(barcodeProcessingElement.getCounterRegister())){
						selectedButton = PostmistrDialogFactory.showAnoNe(getMessage("zasilkaAlreadyExistsAnoNeDialog"), "");
					}

					if(selectedButton==0) {
						// ulozeni zasilky do Evidencniku odchozi posty
						if(!ulozZasilku()) {
							return;
						}
						// podle checkboxu zapise i do statistik
						if(automatickyUkladatDoStatistik.isEnabled() && automatickyUkladatDoStatistik.isSelected()){
							saveCodeToStatistics();
							showCarovyKodMessage("Zásilka byla uložena do tabulky i do statistik");
						} else {
							showCarovyKodMessage("Zásilka byla uložena pouze do tabulky odchozí pošty.");
						}

						// kdyz je za fajfku checkbox na postupne zpracovavani, tak se automaticky vezme nova zasilka
						if(postupneZpracovavaniCheckBox.isSelected()){
							nactiDalsiZasilkuVPoradi();
						} else {
							oze=null;
						}
						// Runs only after a successful save, once oze has already been advanced or
						// cleared.
						refreshParent();
					}
				}
			}
		});
		panel.add(vytvoreniZasilkyButton);
		panel.add(Box.createHorizontalStrut(10));
		
		// Ulozeni do statistiky button
		ulozeniDoStatistikButton = new JButton(getMessage("ulozeniDoStatistikButton"));
		ulozeniDoStatistikButton.setMaximumSize(new Dimension(115,26));
		// Writes only the statistics record, without a shipment row and without the duplicate
		// check, then advances or clears oze the same way the create button does.
		ulozeniDoStatistikButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				saveCodeToStatistics();
				showCarovyKodMessage("Zásilka byla uložena do statistik.");
				
				// kdyz je za fajfku checkbox na postupne zpracovavani, tak se automaticky vezme nova zasilka
				if(postupneZpracovavaniCheckBox.isSelected()){
					nactiDalsiZasilkuVPoradi();
				} else {
					oze = null;	
				}
			}
		});
		panel.add(ulozeniDoStatistikButton);			
		panel.add(Box.createHorizontalStrut(10));
		
		// close button
		JButton closeButton = new JButton(getMessage("close"));
		closeButton.setMaximumSize(new Dimension(100,26));
		// Closing only hides the dialog, so this instance keeps its fields and its table position.
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				DigitalMarkProcessingDialog.this.setVisible(false);
			}
		});
		
		panel.add(closeButton);

		return panel;
	}
	
	/**
	 * The index is raised before any check, so the current row is never picked again; for example,
	 * starting at index 2 with rows 3 and 4 already registered and row 5 not, the loop stops at 5.
	 */
	private void nactiDalsiZasilkuVPoradi(){
    	OdchoziZasilkaElement ochzZasEl = null;
    	indexPosledniZasilky = indexPosledniZasilky+1;
    	
		// Without a table enumeration there are no rows to step through, so the dialog falls back
		// to free entry with both checkboxes cleared.
		if(zasilkyEnumeration==null) {
			postupneZpracovavaniCheckBox.setSelected(false);
			automatickyUkladatDoStatistik.setSelected(false);
			clearZasilkaInfo();
			oze = null;
			return;
		} else {
			// preskoci zasilky, ktere uz maji kumulativni registr
			while(indexPosledniZasilky < zasilkyEnumeration.getSize()
					&& ((OdchoziZasilkaElement)zasilkyEnumeration.getElementAt(indexPosledniZasilky)).get("P000_KUMULATIVNIREGISTR")!=null){
				indexPosledniZasilky = indexPosledniZasilky+1;
			}
		}

		// Reached when the skip loop ran past the last row, for example index 5 in a table of size
		// 5. Sequential mode and statistics are turned off so the scanner no longer triggers
		// automatic saves, and the last mail is let go, so the next mark makes a mail of its own.
		if(indexPosledniZasilky>zasilkyEnumeration.getSize()-1) {
			
			showCarovyKodMessage("Byla načtena a zpracována poslední zásilka z tabulky.");
			postupneZpracovavaniCheckBox.setSelected(false);
			automatickyUkladatDoStatistik.setSelected(false);
			clearZasilkaInfo();
			oze = null;
			PostmistrDialogFactory.notice("Byla načtena a zpracována poslední zásilka z tabulky.");
			return;
		}		
		
	  	ochzZasEl = (OdchoziZasilkaElement)zasilkyEnumeration.getElementAt(indexPosledniZasilky);
	    	
    	// pro vyber zasilky
		PostmistrFrame.getInstance().getElementPanel().getCurrentChildren().setImmediateChildren(true);
		PostmistrAPI.getOdchoziZasilkaAPI().setSelectedElement(ochzZasEl);
		PostmistrFrame.getInstance().getElementPanel().getCurrentChildren().setImmediateChildren(false);

		oze = ochzZasEl;
		selectStredisko(oze.getStrediskoId());
		kontaktElement = oze.getAdresat();

		// Both callers run this only with sequential processing selected, so clearZasilkaInfo also
		// drops barcodeProcessingElement and fillZasilkaInfo shows the new row's own data.
		clearCarovyKodField();
		clearZasilkaInfo();

		fillZasilkaInfo();
		fillAdresaInfo();
		showCarovyKodMessage("Byla načtena další zásilka v pořadí.");
	}
	
    /**
     * Takes the rows the parent table shows after its header filters and applies the table's sort
     * comparators, so the enumeration walks them in the order the user sees. If a comparator is
     * not supported, the stack trace is printed and the rows keep their unsorted order.
     */
    private boolean createZasilkyByTableOrder(OdchoziZasilkaElement oze){
		OdchoziZasilkyElement ozasElement = (OdchoziZasilkyElement) oze.getParentElement();
		zasilkyEnumeration = ozasElement.getHeaderFilteredChildren();
		
        try {
			zasilkyEnumeration.setComparators(ozasElement.getSortColumnComparators());
		} catch (UnsupportedComparatorException e) {
			e.printStackTrace();
		} 
        
        // The enumeration is initialised here, before the constructor calls getIndex and
        // getElementAt on it.
        zasilkyEnumeration.ensureInitialized();
        zasilkyEnumeration.getInfo();
  
		if(zasilkyEnumeration==null) return false;
		return true;
    }
	
	
	/**
	 * Locks or unlocks the type and centre combos, the piece range, both buttons and both
	 * checkboxes; the address fields are switched separately by setAdresaEditable. jcTextField is
	 * disabled here, while setAdresaEditable only changes whether it can be edited.
	 */
	private void setAllFieldEditable(boolean editable) {
		typComboBox.setEnabled(editable);
		strediskaComboBox.setEnabled(editable);
		pocetDoTextField.setEditable(editable);
		pocetOdTextField.setEditable(editable);
		ulozeniDoStatistikButton.setEnabled(editable);
		vytvoreniZasilkyButton.setEnabled(editable);
		postupneZpracovavaniCheckBox.setEnabled(editable);
		automatickyUkladatDoStatistik.setEnabled(editable);
		jcTextField.setEnabled(editable);
	}
	
	
	/**
	 * Stores the shown shipment as an outgoing mail row and returns whether the put succeeded. The
	 * element saved is oze when set, otherwise the OdchoziZasilkaElement held by the chosen type
	 * record; weight, number, address, date, centre, mark code, price and register are written
	 * into it, followed by one active link row for each ticked additional service.
	 */
	private boolean ulozZasilku() {

		OdchoziZasilkaElement odchZasElement = null;

		// key - nazev, value - pricloveny element z tabulek
		SimpleSelect.SimpleSelectRecord simpleSelect = null;
		
		// pokud je vybrany nejaky typ zasilkyz ComboBoxu a neni prazdny
		if(typComboBox.getSelectedItem() instanceof SimpleSelect.SimpleSelectRecord && typComboBox.getSelectedItem() != "") {
			// The chosen index is stored per postal product code, so fillZasilkaInfo can preselect
			// the same type when the next mark of that product is scanned.
			simpleSelect = (SimpleSelect.SimpleSelectRecord) typComboBox.getSelectedItem();
			if(barcodeProcessingElement!=null) {
				// ulozim si naposled zvoleny element typu zasilky
				SPConfigure.getConfig().set("DigitalMarkProcessing."+barcodeProcessingElement.getKodPostovnihoProduktu()+".selectedIndex",typComboBox.getSelectedIndex());
			}
		}

		if(oze!=null){
			odchZasElement = oze;
			// pokud v elementu neni vybran typu zasilky, tak k tomu odchoznimu elementu priveduje typ z db
			if(oze.getTypZasilky()==null && simpleSelect != null && simpleSelect.getValue() instanceof OdchoziZasilkaElement) {
				odchZasElement.setTypZasilky(((OdchoziZasilkaElement) simpleSelect.getValue()).getTypZasilky());

				ArrayList<String> selectedSluzby = ((OdchoziZasilkaElement) simpleSelect.getValue()).getSelectedSluzbyList();

				for(int i=0;i<selectedSluzby.size();i++){
					odchZasElement.setSluzbaChecked(selectedSluzby.get(i), true);
				}
			}	
		} else if (simpleSelect != null && simpleSelect.getValue() instanceof OdchoziZasilkaElement){
			
			// naplnim ZasilkaElement udaji z tabulek
			odchZasElement = (OdchoziZasilkaElement) simpleSelect.getValue();
		}

		if(odchZasElement!=null) {
			// The weight label stays empty for a code without weight; the weight is then left unset.
			if(!hmotnostField.getText().isEmpty()) {
				odchZasElement.setHmotnost(Double.valueOf(hmotnostField.getText()));
			}
			odchZasElement.set("P000_PRIDELENE_CISLO", jcTextField.getText());
			
			// A new contact is built from the address fields, so whatever was typed or picked from
			// the address book is saved, not the contact loaded earlier.
			kontaktElement = new KontaktElement();
			Adresa adresa = new Adresa();
			adresa.setMesto(mestoTextField.getText());
			adresa.setStat(statTextField.getText());
			adresa.setPsc(pscTextField.getText());
			adresa.setUlice(uliceTextField.getText());
			kontaktElement.setAdresa(adresa);

			kontaktElement.set("A001_OSOBA", osobaTextField.getText());
			kontaktElement.set("A001_NAZEV", nazevTextField.getText());
			odchZasElement.setAdresa(kontaktElement);
			
	        Calendar datum = Calendar.getInstance();
	        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
	        try {
				// The label text is parsed with the same dd/MM/yy pattern fillZasilkaInfo writes
				// it with; if parsing fails, the trace is printed and the current time from
				// getInstance is stored instead.
				datum.setTime(sdf.parse(datumLabel.getText()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			odchZasElement.set("P000_DATUM", datum.getTime());
			odchZasElement.set("P000_TYP", "Z");
			// The centre combo needs a selection here, since selectStredisko leaves index -1, and
			// then no selected item, for an unknown centre.
			Integer strediskoId = (Integer)((StrediskoElement)strediskaComboBox.getSelectedItem()).getId();
			odchZasElement.setStredisko(strediskoId);
			// This stored code is what the constructor later checks to open the shipment in
			// view-only mode.
			odchZasElement.setCodeOfDigitalMark(barcodeProcessingElement.getCode());
			
			// Price and register are stored as the label strings exactly as shown.
			odchZasElement.set("P000_CASTKA", cenaLabel.getText());
			odchZasElement.set("P000_KUMULATIVNIREGISTR", kumulativniRegistrLabel.getText());
			// A new shipment is stored only now, whole, by the put below: while its fields were set
			// it stayed transient, so no half-filled row (with no date yet) was written.
	        odchZasElement.setTransientElement(false);
		}
		super.selectCarovyKodEmediatly();
		try {
			// A null odchZasElement reaches this point when there is no oze and no template. The
			// resulting exception lands in the catch, and kontaktElement is then not reset.
			// A failure is shown and false returned, so the caller neither reports the shipment
			// as saved nor moves on.
			odchZasElement.put();
			// The link rows follow the put and take the shipment id read after it, each marked
			// active with A and pointing at one ticked service.
			for(DoplnkovaSluzbaElement element : odchZasElement.getZaskrtnuteDoplnkoveSluzby()) {
				DoplnkovaSluzbaElement doplnkovaSluzbaElement = DoplnkovaSluzbaElement.createNewElement();
				doplnkovaSluzbaElement.set("P000_ID", odchZasElement.getId());
				doplnkovaSluzbaElement.set("P912_ID", element.getId());
				doplnkovaSluzbaElement.set("P105_AKTIVNI", "A");
				doplnkovaSluzbaElement.put();
			}
			
			kontaktElement = null;
		} catch (Exception e) {
			PostmistrDialogFactory.exception(e);
			return false;
		} 
		return true;
	}
	
	/**
	 * Adds one statistics record through MailCounterAPI.addMail from the date label, the type id,
	 * the centre, the price label, the services text and the piece count. It chooses the shipment
	 * the same way as ulozZasilku, including giving an untyped row the template's type, but puts
	 * nothing; with neither a row nor a template it shows an error instead.
	 */
	private void saveCodeToStatistics(){
		Calendar datum = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
		try {
			datum.setTime(sdf.parse(datumLabel.getText()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		OdchoziZasilkaElement odchZasElement = null;
		
		// key - nazev, value - pricloveny element z tabulek
		SimpleSelect.SimpleSelectRecord simpleSelect = null;
			
		// pokud je vybrany nejaky typ zasilkyz ComboBoxU a neni prazdny
		if(typComboBox.getSelectedItem() instanceof SimpleSelect.SimpleSelectRecord && typComboBox.getSelectedItem() != "") {
			simpleSelect = (SimpleSelect.SimpleSelectRecord) typComboBox.getSelectedItem();
			
			if(barcodeProcessingElement!=null) {
				// ulozim si naposled zvoleny element typu zasilky
				SPConfigure.getConfig().set("DigitalMarkProcessing."+barcodeProcessingElement.getKodPostovnihoProduktu()+".selectedIndex",typComboBox.getSelectedIndex());
			}
		}
		
		if(oze!=null){
			odchZasElement = oze;
			// pokud v elementu neni vybran typu zasilky, tak k tomu odchoznimu elementu priveduje typ z db
			if(oze.getTypZasilky()==null && simpleSelect != null && simpleSelect.getValue() instanceof OdchoziZasilkaElement) {
				odchZasElement.setTypZasilky(((OdchoziZasilkaElement) simpleSelect.getValue()).getTypZasilky());
				
				ArrayList<String> selectedSluzby = ((OdchoziZasilkaElement) simpleSelect.getValue()).getSelectedSluzbyList();
				
				for(int i=0;i<selectedSluzby.size();i++){
					odchZasElement.setSluzbaChecked(selectedSluzby.get(i), true);
				}
			}	
		} else if (simpleSelect != null && simpleSelect.getValue() instanceof OdchoziZasilkaElement){
			
			// naplnim ZasilkaElement udaji z tabulek
			odchZasElement = (OdchoziZasilkaElement) simpleSelect.getValue();
		}
		
		String doplnSluzby = null;
		Integer typZasilkyId = null;
		if(odchZasElement!=null) {
				doplnSluzby = (String)odchZasElement.getDoplnkoveSluzbyString(false);
			
			typZasilkyId = odchZasElement.getTypZasilkyId();
				// cenaLabel is parsed as a double, so a price must be shown before statistics are
				// written.
				Double cena = Double.valueOf(cenaLabel.getText());
			Integer strediskoId = (Integer)((StrediskoElement)strediskaComboBox.getSelectedItem()).getId();
			
			
			// Without both range ends one piece is counted; with both the range is inclusive, so
			// from 10 to 14 gives 14 - 10 + 1 = 5 pieces.
			Integer pocet = 1;
			if(!pocetDoTextField.getText().isEmpty()&&!pocetOdTextField.getText().isEmpty()){
				pocet=Integer.parseInt(pocetDoTextField.getText())-Integer.parseInt(pocetOdTextField.getText())+1;
			}
			MailCounterAPI.addMail(datum.getTime(), typZasilkyId, strediskoId, cena, doplnSluzby, pocet);
			super.selectCarovyKodEmediatly();
		}
		else{
			PostmistrDialogFactory.error(getMessage("saveCodeToStatisticsDialog.error"));
		}
	}

	@Override
	protected void proccessMail(String carovyKod) {
		// Outside sequential and view modes the form is cleared first, so each scan starts a new
		// shipment; in sequential mode the loaded row keeps its data and the mark fills only what
		// is still empty.
		if(!postupneZpracovavaniCheckBox.isSelected() && !onlyShowDialog){
			clearZasilkaInfo();
		}
		
		try {
			// A code that cannot be parsed shows an error and returns before filling or saving,
			// leaving the previous barcodeProcessingElement in place.
			barcodeProcessingElement = DigitalMarkProcessingElement.create(carovyKod);
		} catch (Exception e) {
			e.printStackTrace();
			PostmistrDialogFactory.error(getMessage("processMail.nactenSpatnyKodError"));
			return;
		}
				
		fillZasilkaInfo();
		
		// kdyz je za fajfku checkbox na postupne zpracovavani, tak se kliknu na tlacitko
		if(postupneZpracovavaniCheckBox.isSelected()){
			// doClick runs the create listener at once, which saves and moves to the next row;
			// while the button is disabled, for example because both range ends are filled, the
			// click has no effect.
			vytvoreniZasilkyButton.doClick();
		}
	}
	
	@Override
	protected void clearZasilkaInfo() {
		nazevTextField.setText("");
		osobaTextField.setText("");
		jcTextField.setText("");
		uliceTextField.setText("");
		mestoTextField.setText("");
		statTextField.setText("");
		pscTextField.setText("");
		jcTextField.setText("");
		
		DefaultComboBoxModel defaulComboBoxModel = new DefaultComboBoxModel();
		// An empty model leaves no selected item, which lets fillZasilkaInfo install the product's
		// type list on the next scan.
		typComboBox.setModel(defaulComboBoxModel);
		
		hmotnostField.setText("");
		cenaLabel.setText("");
		kumulativniRegistrLabel.setText("");
		datumLabel.setText("");
		pocetOdTextField.setText("");
		pocetDoTextField.setText("");
		
		if(postupneZpracovavaniCheckBox.isSelected()){
			barcodeProcessingElement = null;
		}
		
		setAdresaEditable( false);	
	}
	
	
	
	private void clearCarovyKodField() {
		carovyKodField.setText("");
	}

	@Override
	public void fillZasilkaInfo() {
				
		if(barcodeProcessingElement==null && oze!=null){
			// The combo then holds only the type name as a String, not a SimpleSelectRecord, so
			// ulozZasilku finds no template and the row keeps its existing type.
			DefaultComboBoxModel defaulComboBoxModel = new DefaultComboBoxModel(new String[] { oze.getNazevTypuZasilky()});
			typComboBox.setModel(defaulComboBoxModel);
			
			hmotnostField.setText(String.valueOf(oze.getHmotnostDouble()));
			
			if(oze.getCastka() != null ) {
				cenaLabel.setText(String.valueOf(oze.getCastka()));
			}

			// The register is emptied because a mark's register is written only into an empty
			// label, so the next scan can fill it.
			kumulativniRegistrLabel.setText("");
			
			if(oze.getDatum() != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");

				String dateS = sdf.format(oze.getDatum());
				datumLabel.setText(dateS);
			}
					
			statTextField.setText((String)oze.getStat());
			
		} else if(barcodeProcessingElement!=null || oze!=null) {
			
			// This branch runs only with barcodeProcessingElement set, because a null mark with a
			// row goes to the first branch and with neither nothing is filled. The type list is
			// looked up by the mark's postal product code and country.
			SimpleSelect.DefaultSimpleSelectRecord[] zasilkySimpleSelect = barcodeProcessingElement.getMailTypeSimpleSelect(barcodeProcessingElement.getKodPostovnihoProduktu(), barcodeProcessingElement.getCountry());
			
			DefaultComboBoxModel defaulComboBoxModel = new DefaultComboBoxModel(zasilkySimpleSelect);

			// nastavi nejakou z nabidky Zasilek ComboboxU
			if(zasilkySimpleSelect!=null && typComboBox.getSelectedItem()==null){
				typComboBox.setModel(defaulComboBoxModel);				
			}
			
			// kdyz je v configu ulozen naposled zvoleny typ zasilky, tak se vybere
			// The stored index is a place in this product's list, so it is applied only while the
			// combo shows that list (in sequential mode it can hold the table row's one type).
			if(typComboBox.getModel()==defaulComboBoxModel && SPConfigure.getConfig().getInt("DigitalMarkProcessing."+barcodeProcessingElement.getKodPostovnihoProduktu()+".selectedIndex",-1)>=0){
				// getInt gives -1 when no index is stored for this product code, and the combo
				// then keeps its first entry selected.
				typComboBox.setSelectedIndex(SPConfigure.getConfig().getInt("DigitalMarkProcessing."+barcodeProcessingElement.getKodPostovnihoProduktu()+".selectedIndex",-1));
			}

			
	        // set Hmotnost as string
			Double hmotnost = barcodeProcessingElement.getHmotnost();
			
			if (hmotnost != null && hmotnost > 0.0) {
				// A shown weight counts as missing when it parses to 0, so a row stored with 0.0
				// takes the mark's weight, while a row with 1.5 keeps 1.5.
				if (hmotnostField.getText().isEmpty() || Double.parseDouble(hmotnostField.getText())==0){
					hmotnostField.setText(String.valueOf(hmotnost));
					hmotnostField.setAlignmentX(JLabel.LEFT_ALIGNMENT);
				}
			}
	        // set Cena as string
	        if (barcodeProcessingElement.getCena() != null) {
	        	// The same rule as for weight: an empty or zero price is replaced by the mark's
	        	// price, any other price is kept.
	        	if (cenaLabel.getText().isEmpty() || Double.parseDouble(cenaLabel.getText())==0){
		        	String cena = String.valueOf(barcodeProcessingElement.getCena());
		        	cenaLabel.setText(cena);
	        	}
	        }

	        if (barcodeProcessingElement.getCounterRegister() != null) {
	        	if (kumulativniRegistrLabel.getText().isEmpty()) {
					String kumulativniRegistr = String.valueOf(barcodeProcessingElement.getCounterRegister());
					kumulativniRegistrLabel.setText(kumulativniRegistr);
	        	}
	        }
	        //set Datum jako string
	        if (barcodeProcessingElement.getDate() != null) {
	        	if (datumLabel.getText().isEmpty()) {
		        	Date date = barcodeProcessingElement.getDate().getTime();
		        	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
	
		        	String dateS = sdf.format(date);
		        	
		        	datumLabel.setText(dateS);
	        	}
	        }
        	if (barcodeProcessingElement.getCountry() != null) {
	        	if (statTextField.getText().isEmpty()) {
					String stat = barcodeProcessingElement.getCountry();
					statTextField.setText(stat);
	        	}
	        }
        	
        	// After each fill the range starts at 1 and its end is left empty, which counts as one
        	// piece.
        	pocetOdTextField.setText("1");
        	
			// View mode keeps the form locked for its first parsed mark only; the flag is reset
			// below, so the next scan unlocks the fields.
			if(!onlyShowDialog){
				// zpristupni moznost odklikavat adresu zasilky
				setAdresaEditable(true);
				setAllFieldEditable(true);
			}
			
			onlyShowDialog=false;
		}
	}

	
	/**
	 * Method checks if a zasilka with the given kumulativni registr already exists.
	 * @param kumulativniRegistr value of the P000_KUMULATIVNIREGISTR field
	 * @return <b>TRUE</b> if exists<br> 
	 * <b>FALSE</b> if doesn't exist
	 * */
	private boolean checkIfZasilkaAlreadyExists(String kumulativniRegistr){
		// One or more stored matches give true, and the create handler then asks before saving
		// another shipment with the same register.
		List<ZasilkaElement> zasilkyList = PostmistrAPI.getOdchoziZasilkaAPI().getZasilkyBySpecificAttribut("P000_KUMULATIVNIREGISTR", kumulativniRegistr);
		if(zasilkyList.isEmpty()){
			return false;
		}
		return true;
	}
	
	
	/**
	 * Method controls fileds and buttons possibility to described with <b>active</b> condition.<br>
	 * <i>If the <b>active=true</b> the fileds are editable, otherwise not.</i>
	 * @param active
	 */
	private void setAdresaEditable(boolean active) {					
		nazevTextField.setEditable(active);
		osobaTextField.setEditable(active);
		jcTextField.setEditable(active);
		uliceTextField.setEditable(active);
		mestoTextField.setEditable(active);
		statTextField.setEditable(active);
		pscTextField.setEditable(active);
		// The address book button follows the same flag, so a contact can only be picked while the
		// address is editable.
		openAdresarButton.setEnabled(active);
	}

	/**
	 * Builds a new combo on each call and stores it in the field; the centre list is read once, at
	 * panel build time, and is not reloaded.
	 */
	private JComboBox getStrediskaComboBox() {
		strediskaComboBox = new JComboBox();
		DefaultComboBoxModel model = new DefaultComboBoxModel(EvidencniADekadniListkyAPI.getStrediska().toArray());		
		strediskaComboBox.setModel(model);
		
		strediskaComboBox.setSize(new Dimension(350,22));
		strediskaComboBox.setMinimumSize(new Dimension(350,22));
		strediskaComboBox.setMaximumSize(new Dimension(350,22));

		return strediskaComboBox;
	}

	@Override
	protected JPanel getZasilkaInfoPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		BorderLayout borderLayout = new BorderLayout();
		mainPanel.setLayout(borderLayout);
		
		// upper panel
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		// panel for containing label and combobox
		JPanel upperPanel = createPanelRow(getMessage("zasilka.stredisko"), getStrediskaComboBox());
		
		// center panel
		JPanel centerAreaPanel = new JPanel();
		centerAreaPanel.setOpaque(false);
		centerAreaPanel.setLayout(new GridLayout(1, 2, 25, 2));
		
		JPanel leftPanel = new JPanel();
		leftPanel.setOpaque(false);
		leftPanel.setLayout(new GridLayout(7, 1));
		
		JPanel rightPanel = new JPanel();
		rightPanel.setOpaque(false);
		rightPanel.setLayout(new GridLayout(6, 1));

		nazevTextField = new JTextField();
		
		// A contact chosen from this pick list is written through the anonymous AdresniElement,
		// which copies name, street, city, postcode and country into the fields but not the
		// person, and whose getAdresa returns null.
		PickList adresaPickList = PickListFactory.getChooseContactPickList(true);
		final ChooseContactPickListClick viewableAdresaPickList = (ChooseContactPickListClick)adresaPickList.getPickListClick();
		AdresniElement stubElement = new AdresniElement() {
			@Override
			public void setAdresa(KontaktElement element) {
				nazevTextField.setText(element.gets("A001_NAZEV"));
				uliceTextField.setText(element.getUliceACislo());
				mestoTextField.setText(element.getMesto());
				pscTextField.setText(element.getPSC());
				statTextField.setText(element.getStat());
			}
			@Override
			public KontaktElement getAdresa() {
				return null;
			}
		};
		nazevTextField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
			}
			@Override
			public void focusGained(FocusEvent e) {
				viewableAdresaPickList.setTargetComponent(nazevTextField);
			}
		});
		viewableAdresaPickList.setTargetElement(stubElement);
		
		osobaTextField = new JTextField();
		jcTextField = new JTextField();
		uliceTextField = new JTextField();
		mestoTextField = new JTextField();
		statTextField = new JTextField();
		pscTextField = new JTextField();

		leftPanel.add(createPanelRow(getMessage("zasilka.jc"),jcTextField));
		
		// kdyz je Ministerstvo Zemedelstvi, tak se jako prvni polozka vypisuji osoba, pak je hlavicka firma/instutice
		if(PostmistrCustomizations.isMinisterstvoZemedelstvi()){
			leftPanel.add(createPanelRow(getMessage("zasilka.osoba"),osobaTextField));
			leftPanel.add(createPanelRow(getMessage("zasilka.nazev"),nazevTextField));
		}
		else{
			leftPanel.add(createPanelRow(getMessage("zasilka.nazev"),nazevTextField));
			leftPanel.add(createPanelRow(getMessage("zasilka.osoba"),osobaTextField));
		}

		leftPanel.add(createPanelRow(getMessage("zasilka.ulice"),uliceTextField));
		
		leftPanel.add(createPanelRow(getMessage("zasilka.psc"),pscTextField));
		leftPanel.add(createPanelRow(getMessage("zasilka.mesto"),mestoTextField));
		leftPanel.add(createPanelRow(getMessage("zasilka.stat"),statTextField));
		
		// funkcionality for adding Mesto from PSC
		pscTextField.addFocusListener(new DoplnovacMestaFocusListener(mestoTextField));
		
		typComboBox = new JComboBox();
		hmotnostField = new JLabel();
		cenaLabel = new JLabel();
		kumulativniRegistrLabel = new JLabel();
		datumLabel = new JLabel();
		
		pocetOdTextField = new JTextField();
		pocetOdTextField.addFocusListener(new FocusListener(){

			@Override
			public void focusGained(FocusEvent e) {
	        }

	        @Override
	        public void focusLost(FocusEvent e) {
	    		// Once both range ends are filled, creating a shipment is disabled, so a range can
	    		// be saved only through the statistics button; emptying either end enables it
	    		// again.
	    		if(pocetOdTextField.getText().isEmpty() || pocetDoTextField.getText().isEmpty()){
	    			vytvoreniZasilkyButton.setEnabled(true);
	    		}
	    		else if(!pocetOdTextField.getText().isEmpty() && !pocetDoTextField.getText().isEmpty()){
	    			vytvoreniZasilkyButton.setEnabled(false);
	    		}
	        }
		});
		pocetDoTextField = new JTextField();
		pocetDoTextField.addFocusListener(new FocusListener(){

			@Override
			public void focusGained(FocusEvent e) {
	        }

	        @Override
	        public void focusLost(FocusEvent e) {
	    		if(pocetOdTextField.getText().isEmpty() || pocetDoTextField.getText().isEmpty()){
	    			vytvoreniZasilkyButton.setEnabled(true);
	    		}
	    		else if(!pocetOdTextField.getText().isEmpty() && !pocetDoTextField.getText().isEmpty()){
	    			vytvoreniZasilkyButton.setEnabled(false);
	    		}
	        }
		});
		
		// A JLabel serves as the container here; its FlowLayout places the two range fields with a
		// slash between them.
		JLabel odDoPanel = new JLabel();
		odDoPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		pocetOdTextField.setPreferredSize(new Dimension(40,22));
		pocetDoTextField.setPreferredSize(new Dimension(40,22));
		odDoPanel.add(pocetOdTextField);
		odDoPanel.add(new JLabel("/"));
		odDoPanel.add(pocetDoTextField);

		rightPanel.add(createPanelRow(getMessage("zasilka.datum"),datumLabel));
		rightPanel.add(createPanelRow(getMessage("zasilka.typ"),typComboBox));
		rightPanel.add(createPanelRow(getMessage("zasilka.hmotnost"),hmotnostField));
		rightPanel.add(createPanelRow(getMessage("zasilka.cena"),cenaLabel));
		rightPanel.add(createPanelRow(getMessage("zasilka.kumulativniRegistr"),kumulativniRegistrLabel));
		rightPanel.add(createPanelRow(getMessage("zasilka.pocet"),odDoPanel));

		centerAreaPanel.add(leftPanel);
		centerAreaPanel.add(rightPanel);
		
		final JPanel centerForLayout = new JPanel();
		centerForLayout.setOpaque(false);
		centerForLayout.setLayout(new BorderLayout());
		centerForLayout.add(centerAreaPanel, BorderLayout.PAGE_START);

		mainPanel.add(centerForLayout, BorderLayout.CENTER);
		mainPanel.add(upperPanel, BorderLayout.PAGE_START);
		mainPanel.setBorder(new TitledBorder(getMessage("zasilka")));

		// down panel
		JPanel zasilkaButtonPanel = new JPanel();
		zasilkaButtonPanel.setOpaque(false);
		zasilkaButtonPanel.setLayout(new BoxLayout(zasilkaButtonPanel, BoxLayout.X_AXIS));
		openAdresarButton = getOpenAdresarButton();
		zasilkaButtonPanel.add(openAdresarButton);
		zasilkaButtonPanel.add(Box.createHorizontalGlue());
		mainPanel.add(zasilkaButtonPanel, BorderLayout.PAGE_END);
		
		return mainPanel;
	}
	
	/**
	 * The label keeps its minimum height but gets a width of 80 pixels, so every row's component
	 * starts at the same place.
	 */
	private JPanel createPanelRow(String label, JComponent component) {
		final JPanel panelRow = new JPanel(new BorderLayout());
		panelRow.setOpaque(false);
		JLabel jLabel = new JLabel(label);
		Dimension labelMinSize = jLabel.getMinimumSize();
		labelMinSize.width = 80;
		jLabel.setPreferredSize(labelMinSize);
		panelRow.add(jLabel, BorderLayout.LINE_START);
		panelRow.add(component, BorderLayout.CENTER);
		return panelRow;
	}
	
	/**
	 * The value is read right after setVisible, which relies on the pick dialog blocking until
	 * closed. Only an OK return with a KontaktElement replaces kontaktElement and refills the
	 * address; any other result leaves the form as it was.
	 */
	private JButton getOpenAdresarButton() {
		JButton button = new JButton(getMessage("zasilka.openAdresarButton"));
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PickListDialog dlg = new PickListDialog(PostmistrFrame.getInstance());
				dlg.setWindowName("vyberKontaktu");
				dlg.setElement(new AdresarKontaktuElement());
				dlg.setVisible(true);
				if (dlg.getReturnValue() == PickListDialog.RETURN_OK) {
					Element selectedElement = dlg.getSelectedElement();
			        if(selectedElement instanceof KontaktElement){
			        	
			        	kontaktElement = (KontaktElement) selectedElement;
			    		fillAdresaInfo();

			        }
				}
			}
		}
	);
		
		return button;
	}
	
	/**
	 * Copies each non-null contact value into its field and leaves a field untouched when the
	 * value is null, so earlier text survives. City, country and postcode are read from raw
	 * columns with toString, and kontaktElement must be set before the call.
	 */
	private void fillAdresaInfo() {
		
		if(kontaktElement.getName()!=null){
			nazevTextField.setText(kontaktElement.getName());
		}
		if(kontaktElement.gets("A001_OSOBA")!=null) {
			osobaTextField.setText(kontaktElement.gets("A001_OSOBA"));		
		}
		if(kontaktElement.getUliceACislo()!=null) {
			uliceTextField.setText(kontaktElement.getUliceACislo());
		}
		if(kontaktElement.get("A001_OBEC")!=null) {
		mestoTextField.setText(kontaktElement.get("A001_OBEC").toString());
		}
		if(kontaktElement.get("A900_ID_STAT")!=null) {
			statTextField.setText(kontaktElement.get("A900_ID_STAT").toString());
		}
		if(kontaktElement.get("A001_PSC")!=null) {
			pscTextField.setText(kontaktElement.get("A001_PSC").toString());
		}
	}
	
	/**
	 * Method finds the "stredisko" with the given ID and selects it
	 * @param strediskoId
	 */
	private void selectStredisko(Integer strediskoId){
		// A null id, or one not in the list, leaves the index at -1, which clears the selection;
		// an id found at position 2 selects index 2.
		int selectedStrediskoIndex = -1;
		if(strediskoId!=null) {
			for(int i=0; i<strediskaComboBox.getModel().getSize(); i++) {
				StrediskoElement selectedStredisko = (StrediskoElement)strediskaComboBox.getModel().getElementAt(i); 
				if(strediskoId.equals(selectedStredisko.getId())) {
					selectedStrediskoIndex = i;
					break;
				}
			}
		}
		strediskaComboBox.setSelectedIndex(selectedStrediskoIndex);	
	}
	
	
	/**
	 * Only sets the scan field text; the code is parsed later by proccessMail.
	 */
	public void insertIntoCarovyKodField(String kod){
		carovyKodField.setText(kod);
	}
	
	
	@Override
	protected String getTitleWindow() {
		return getMessage("title");
	}


	@Override
	protected SPIcon getIcon() {
		return PostmistrIcon.FRANK_STROJ_32;
	}

	@Override
	protected String getTitleHeading() {
		return getMessage("titleHeading");
	}

	@Override
	protected String getDescHeading() {
		return null;
	}
	
	/**
	 * Every text is looked up under the DigitalMarkProcessingDialog. prefix, so the code title
	 * becomes DigitalMarkProcessingDialog.title.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("DigitalMarkProcessingDialog." + code);
	}

}

/*
 * Lays out a fixed-position Swing form for a contact address and keeps a live preview of the
 * printed address label under it. initialize builds labels and lazily created fields at absolute
 * coordinates and gathers the fields into one array. setup fills every field from an Element;
 * apply validates and then writes every field back into the element. Each key release in an
 * address field, and each setup, rebuilds the preview from the current field texts. When the
 * postal-code field loses focus and the city is blank, the city is looked up through
 * ZipCodeManager.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.adresar.model.PreviewAddressModel;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.zipmanager.ZipCodeManager;
import cz.solrero.ui.StrokeLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class KontaktElementForm extends AbstractKontaktElementForm 
									implements FocusListener{

	/**
	 * Read only inside initialize, so it must be set before initialize runs, as the three-argument
	 * constructor does. When false, the posta label and field are not added to the panel, but the
	 * field is still created and kept in elements, so setup and apply still handle it.
	 */
	private boolean showPSCPodaciPosty = true;

	public boolean isShowPSCPodaciPosty() {
		return showPSCPodaciPosty;
	}

	public void setShowPSCPodaciPosty(boolean showPSCPodaciPosty) {
		this.showPSCPodaciPosty = showPSCPodaciPosty;
	}

	/**
	 * When true, verify rejects an empty postal-code field.
	 */
	private boolean pscRequired = true;
	
	private JLabel nazevProTiskL = null;
	private JLabel uliceL = null;
	private JLabel mestoL = null;
	private JLabel statL = null;
	private JLabel nazevL = null;
	private JLabel  jmenoOdesilateleLabel =null;
	private JLabel  prijmeniOdesilateleLabel =null;
	public ETextField nazevProTiskTF = null;
	public ETextField uliceTF = null;
	public ETextField mestoTF = null;
	public EComboBox statTF = null;

	public ETextField coTF = null;
	public ETextField cpTF = null;
	public ETextField pscTF = null;
	public ETextField postaTF = null;

	public ETextField osobaTF = null;
	public ETextField orgJedTF = null;
	public ETextField castObceTF = null;
	public ETextField nayevTF = null;
	public ETextField jmenoOdesilateleTF = null;
	public ETextField prijmeniOdesilateleTF = null;

	private JLabel pscL = null;
	private JLabel postaL = null;

	private JLabel orgL = null;
	private JLabel osobaL = null;
	private JLabel castObceL = null;
	private JLabel coL = null;
	private JLabel cpL = null;


	private JPanel adresniStitekPanel = new JPanel(new BorderLayout());
	private StrokeLabel nahledAdresyLabel = new StrokeLabel(getMessage("KontaktElementForm.nahledAdresyLabel"));
	private AdresniStitekListener adresniStitekListener = new AdresniStitekListener();
	
	private EFormField[] elements = null;
	/**
	 * Vertical offset subtracted from nearly every y coordinate. The default of 21 pulls the
	 * layout up one row because no second-name row is shown; prefix "P002_" sets it to 0 so that
	 * row fits at y=18. For example, the street label sits at 114-21=93 normally and at 114 under
	 * "P002_".
	 */
	private int BEZ_NAZVU_PRO_TISK = 21;
		
	public KontaktElementForm() {
		this(null);
	}
	
	public KontaktElementForm(String prefix) {
		this(prefix,true);
	}
	/**
	 * The prefix and the flag are set before initialize because initialize compares the prefix,
	 * reads the flag and builds property names through getFieldName.
	 */
	public KontaktElementForm(String prefix,boolean showPSCPodaciPosty) {
		
		setPrefix(prefix);
		setShowPSCPodaciPosty(showPSCPodaciPosty);
		
		initialize();
		setName(getMessage("KontaktElementForm.name"));
	}
	
	
	private static String getMessage(String  code) {
		return PostmistrI18nMessage.getInstance().getMessage(code);
	}
	
	private void initialize() {
		
		
		
				
		// With a null layout, every child is placed only by its own setBounds call.
		this.setSize(new Dimension(409, 425));
		this.setLayout(null);
		
		if (getPrefix() != null && getPrefix().equals("P002_")) {
			nazevL =  new JLabel();
			nazevL.setBounds(new Rectangle(9, 18, 91, 21));
			nazevL.setText(getMessage("KontaktModel.secondNazev"));
			nazevL.setVisible(true);
			// This must happen before any other bounds are set, since every later coordinate reads
			// the offset.
			BEZ_NAZVU_PRO_TISK = 0;
		}
			
		adresniStitekPanel.setOpaque(false); 
		adresniStitekPanel.setBounds(new Rectangle(9, 276-BEZ_NAZVU_PRO_TISK, 350, 98));
		
		
		osobaL = new JLabel();
		osobaL.setBounds(new Rectangle(9, 234-BEZ_NAZVU_PRO_TISK, 81, 21));
		osobaL.setText(getMessage("KontaktModel.osoba"));
		
		orgL = new JLabel();
		orgL.setBounds(new Rectangle(9, 210-BEZ_NAZVU_PRO_TISK, 106, 21));
		orgL.setText(getMessage("KontaktElementForm.orgL"));
		
		castObceL = new JLabel();
		castObceL.setBounds(new Rectangle(9, 186-BEZ_NAZVU_PRO_TISK, 106, 21));
		castObceL.setText(getMessage("KontaktElementForm.castObceL"));
		
		postaL = new JLabel();
		postaL.setBounds(new Rectangle(9, 162-BEZ_NAZVU_PRO_TISK, 91, 21));
		postaL.setText(getMessage("KontaktModel.posta"));
		
		pscL = new JLabel();
		pscL.setBounds(new Rectangle(9, 138-BEZ_NAZVU_PRO_TISK, 26, 21));
		pscL.setText(getMessage("KontaktModel.psc"));
		
		coL = new JLabel();
		coL.setBounds(new Rectangle(277, 114-BEZ_NAZVU_PRO_TISK, 26, 21));
		coL.setText(getMessage("KontaktModel.ciso"));
		
		cpL = new JLabel();
		cpL.setBounds(new Rectangle(180, 114-BEZ_NAZVU_PRO_TISK, 26, 21));
		cpL.setText(getMessage("KontaktModel.cisp"));
		
		statL = new JLabel();
		statL.setBounds(new Rectangle(180, 162-BEZ_NAZVU_PRO_TISK, 34, 21));
		statL.setText(getMessage("KontaktModel.stat.id"));
		
		mestoL = new JLabel();
		mestoL.setBounds(new Rectangle(180, 138-BEZ_NAZVU_PRO_TISK, 30, 21));
		mestoL.setText(getMessage("KontaktModel.obec"));
		
		uliceL = new JLabel();
		uliceL.setBounds(new Rectangle(9, 114-BEZ_NAZVU_PRO_TISK, 34, 21));
		uliceL.setText(getMessage("KontaktModel.ulice"));
		
		nazevProTiskL = new JLabel();
		nazevProTiskL.setBounds(new Rectangle(9, 42-BEZ_NAZVU_PRO_TISK, 91, 21));
		
		jmenoOdesilateleLabel = new JLabel("Jmeno odesilatele");
		jmenoOdesilateleLabel.setBounds(new Rectangle(9, 66-BEZ_NAZVU_PRO_TISK, 110, 21));
		
		prijmeniOdesilateleLabel = new JLabel("Prijmeni odesilatele");
		prijmeniOdesilateleLabel.setBounds(new Rectangle(9, 90-BEZ_NAZVU_PRO_TISK, 110, 21));
		
		if (getPrefix() != null && getPrefix().equals("P002_")) {
			nazevProTiskL.setText(getMessage("KontaktModel.nazevProNastaveniStredisek"));
		} else {
			nazevProTiskL.setText(getMessage("KontaktModel.nazev"));
		}
		
		nahledAdresyLabel.setBounds(new Rectangle(9, 262-BEZ_NAZVU_PRO_TISK, 350, 10));
		this.add(nazevProTiskL, null);
		this.add(uliceL, null);
		this.add(mestoL, null);
		this.add(statL, null);
		this.add(getNazevTF(), null);
		
		if (getPrefix() != null && getPrefix().equals("P002_")) {
			this.add(getSecondNazev(), null);	
			this.add(nazevL, null);
		} 
		this.add(jmenoOdesilateleLabel);
		this.add(getJmenoOdesilateleTF());
		this.add(prijmeniOdesilateleLabel);
		this.add(getPrijmeniOdesilateleTF());
		
		this.add(getUliceTF(), null);
		this.add(getMestoTF(), null);
		
		this.add(getStatTF(), null);
		this.add(cpL, null);
		this.add(getCoTF(), null);
		this.add(coL, null);
		this.add(getCpTF(), null);

		this.add(pscL, null);
		this.add(getPscTF(), null);
		if(showPSCPodaciPosty) {
			this.add(postaL, null);
			this.add(getPostaTF(), null);
		}
		this.add(orgL, null);
		this.add(castObceL, null);
		this.add(osobaL, null);
		
		this.add(getOsobaTF(), null);
		this.add(getOrgJedTF(), null);
		this.add(getCastObceTF(), null);
		
		this.add(adresniStitekPanel);
		this.add(nahledAdresyLabel);
		
		// Builds the first preview; if getElement returns null at this point, the list is empty.
		adresniStitekPanel.add(getAdresniStitek());
		
		
		// Includes the second-name and posta fields even when they are not on screen, so setup and
		// apply always run over all fourteen fields. The order of this array is the order of setup
		// and put calls.
		elements = new EFormField[] {getStatTF(),
				getNazevTF(),  getSecondNazev(),
				getUliceTF(), getMestoTF(),
				getCoTF(), getCpTF(), 
				getPscTF(), getPostaTF(),
				getCastObceTF(), getOsobaTF(),getOrgJedTF(),
				getJmenoOdesilateleTF(), getPrijmeniOdesilateleTF()};
		
		
	}
	
	
	
	/**
	 * A null element leaves the fields and preview unchanged. If any field throws, the trace is
	 * printed and the remaining fields are skipped, but the preview is still rebuilt from whatever
	 * the fields now hold.
	 */
	public void setup(Element element) {
	
		if (element == null) {
			return;
		}
		
		try {
			
			for (EFormField item : elements) {
				item.setup(element);
			}
			
			// The state combo is set up again after the loop, in addition to its turn inside it.
			getStatTF().setup(element);
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		initAdresniStitekPanel();
		
				
	}
	
	
	/**
	 * Spaces are removed before the length check, so "110 00" becomes "11000" and passes, while
	 * "1100" throws. A five-character value that is not a number is reported through an error
	 * dialog rather than an exception. Whenever nothing is thrown, the method returns true.
	 */
	public boolean verify() throws Exception {
		
		if(isPscRequired() && getPscTF().isEmpty()) {
			throw new Exception(getMessage("KontaktElementForm.verify.messages.pscEmpty"));
		}
		
		String postaText;
		if(!getPostaTF().isEmpty()) {
			postaText = getPostaTF().getText();
			postaText = postaText.trim().replace(" ", "");
			if(postaText.length() != 5) {
				throw new Exception(getMessage("KontaktElementForm.verify.messages.postaZlyFormat"));	
			}
	
			try {
				Integer.valueOf(postaText);
			} catch (Exception ex) {
				ex.printStackTrace();
				PostmistrDialogFactory.error("KontaktElementForm.verify.messages.postaZlyFormat");
			}
		}
		return true;
	}
	/**
	 * Before writing, an empty main name (null text) is taken from the second-name field when that
	 * field exists and has text. Each field then puts its value into the element, and the state
	 * combo is put once more at the end.
	 */
	public boolean apply() throws Exception {
		
		if (verify() == false) {
			return false; 
		}
			
		if (nazevProTiskTF.getText() == null) {
			if (nayevTF != null) {
				if (!nayevTF.getText().isEmpty()) {
					nazevProTiskTF.setText(nayevTF.getText());
				}
			}
		}
		
		// Throws ClassCastException if the current element is not a PropertyElement.
		PropertyElement pe = (PropertyElement) getElement();
		
		for (EFormField item : elements) {
			
			if(item.getPropertyName().equalsIgnoreCase("P002_PRIJMENIODESILATELE")) {
				int i = 0;
			}
			
			item.put(pe);
		}
		getStatTF().put(pe);
					
		return true;
			
	}
	
	
	/**
	 * Each getter creates its field only once, so the repeated calls in initialize and in the
	 * elements array all return the same instance. In both layouts the field ends at x=359: 80+279
	 * under "P002_", 42+317 otherwise.
	 */
	private ETextField getNazevTF() {
		if (nazevProTiskTF == null) {
			nazevProTiskTF = new ETextField(getFieldName("A001_NAZEV"));
			
			if (getPrefix() != null && getPrefix().equals("P002_")) {
				nazevProTiskTF.setBounds(new Rectangle(80, 42-BEZ_NAZVU_PRO_TISK, 279, 21));
			} else {
				nazevProTiskTF.setBounds(new Rectangle(42, 42-BEZ_NAZVU_PRO_TISK, 317, 21));
			}
		
			nazevProTiskTF.addKeyListener(adresniStitekListener);
		}
		
		return nazevProTiskTF;
	}
	
	
	/**
	 * Placed at a fixed y=18 with no offset, because it is added to the panel only when the offset
	 * is 0.
	 */
	private ETextField getSecondNazev() {
		if (nayevTF == null) {
			nayevTF = new ETextField(getFieldName("SECONDNAME"));
			
			
			nayevTF.setBounds(new Rectangle(42, 18, 317, 21));
			
			nayevTF.addKeyListener(adresniStitekListener);
		}
		
		nayevTF.getText();
		return nayevTF;
	}
	/**
	 * The sender fields use fixed property names instead of getFieldName and have no key listener,
	 * so typing in them does not refresh the preview.
	 */
	private ETextField getJmenoOdesilateleTF(){
		if (jmenoOdesilateleTF == null) {
			jmenoOdesilateleTF = new ETextField("P002_JMENOODESILATELE");
			jmenoOdesilateleTF.setBounds(new Rectangle(121, 66-BEZ_NAZVU_PRO_TISK, 238, 21));
		}
		
		return jmenoOdesilateleTF;
	}
	private ETextField getPrijmeniOdesilateleTF() {
		if (prijmeniOdesilateleTF == null) {
			prijmeniOdesilateleTF = new ETextField("P002_PRIJMENIODESILATELE");
			prijmeniOdesilateleTF.setBounds(new Rectangle(121, 90-BEZ_NAZVU_PRO_TISK, 238, 21));
		}
		
		return prijmeniOdesilateleTF;
	}
	
	private ETextField getUliceTF() {
		if (uliceTF == null) {
			uliceTF = new ETextField(getFieldName("A001_ULICE"));
			uliceTF.setBounds(new Rectangle(42, 114-BEZ_NAZVU_PRO_TISK, 131, 21));
			uliceTF.addKeyListener(adresniStitekListener);
		}
		return uliceTF;
	}
	private ETextField getMestoTF() {
		if (mestoTF == null) {
			
			mestoTF = new ETextField(getFieldName("A001_OBEC"));
			mestoTF.setBounds(new Rectangle(211, 138-BEZ_NAZVU_PRO_TISK, 148, 21));
			mestoTF.addKeyListener(adresniStitekListener);
			
		}
		return mestoTF;
	}
	
	/**
	 * The property name goes through getFieldName, so the prefix applies to the state value as to
	 * the other address fields.
	 */
	private EComboBox getStatTF() {
		
		if (statTF == null) {
			SimpleSelect simpleSelect = new SimpleSelect("simpleSelect.stat","A900STAT",
					"A900_ID", "A900_NAZEV", "A900_NAZEV", null,null,false);
			
			statTF = new EComboBox(simpleSelect);
			statTF.setPropertyName( getFieldName("A900_ID_STAT"));
			statTF.setBounds(new Rectangle(211, 162-BEZ_NAZVU_PRO_TISK, 148, 21));
			statTF.addKeyListener(adresniStitekListener);
		}
		
		return statTF;
	}
	
	private ETextField getCoTF() {
		if (coTF == null) {
			coTF = new ETextField(getFieldName("A001_CISO"));
			coTF.setBounds(new Rectangle(304, 114-BEZ_NAZVU_PRO_TISK, 55, 21));
			coTF.addKeyListener(adresniStitekListener);
		}
		return coTF;
	}
	
	/**
	 * The second setBounds replaces the first, leaving the field at x=211 with width 58.
	 */
	private ETextField getCpTF() {
		if (cpTF == null) {
			cpTF = new ETextField(getFieldName("A001_CISP"));
			cpTF.setBounds(new Rectangle(304, 114-BEZ_NAZVU_PRO_TISK, 55, 21));
			cpTF.setBounds(new Rectangle(211, 114-BEZ_NAZVU_PRO_TISK, 58, 21));
			cpTF.addKeyListener(adresniStitekListener);
		}
		return cpTF;
	}
	
	/**
	 * The form registers itself as focus listener so that focusLost can fill the city from this
	 * field.
	 */
	private ETextField getPscTF() {
		if (pscTF == null) {
			pscTF = new ETextField(getFieldName("A001_PSC"));
			pscTF.setBounds(new Rectangle(127, 138-BEZ_NAZVU_PRO_TISK, 46, 21));
			pscTF.addKeyListener(adresniStitekListener);
			pscTF.addFocusListener(this);
		}
		
		return pscTF;
	}

	private ETextField getPostaTF() {
		if (postaTF == null) {
			postaTF = new ETextField(getFieldName("A001_POSTA"));
			postaTF.setBounds(new Rectangle(127, 162-BEZ_NAZVU_PRO_TISK, 46, 21));
			postaTF.addKeyListener(adresniStitekListener);
		}
		
		return postaTF;
	}
	
	private ETextField getOsobaTF() {
		if (osobaTF == null) {
			osobaTF = new ETextField(getFieldName("A001_OSOBA"));
			osobaTF.setBounds(new Rectangle(119, 234-BEZ_NAZVU_PRO_TISK, 245, 21));
			osobaTF.addKeyListener(adresniStitekListener);
		}
		return osobaTF;
	}
	
	private ETextField getCastObceTF() {
		if (castObceTF == null) {
			castObceTF = new ETextField(getFieldName("A001_CASTOBCE"));
			castObceTF.setBounds(new Rectangle(119, 186-BEZ_NAZVU_PRO_TISK, 245, 21));
			castObceTF.addKeyListener(adresniStitekListener);
		}
		return castObceTF;
	}
	
	private ETextField getOrgJedTF() {
		if (orgJedTF == null) {
			orgJedTF = new ETextField(getFieldName("A001_ORGJEDNOTKA"));
			orgJedTF.setBounds(new Rectangle(119, 210-BEZ_NAZVU_PRO_TISK, 245, 21));
			orgJedTF.addKeyListener(adresniStitekListener);
		}
		return orgJedTF;
	}
	
	/**
	 * Kept so the current preview can be removed before its replacement is added.
	 */
	JList adresniStitek = null;
	
	/**
	 * The old list is removed first so the panel never holds two previews. revalidate makes the
	 * layout take in the new child.
	 */
	public void initAdresniStitekPanel() {
		
		if (adresniStitek != null) {
			adresniStitekPanel.remove(adresniStitek);
		}
		
		adresniStitek = getAdresniStitek();
		adresniStitekPanel.add(adresniStitek);
		adresniStitekPanel.repaint();
		adresniStitekPanel.revalidate();
		
	}
	
	
	/**
	 * Returns a new JList on each call, built from the current field texts through
	 * PreviewAddressModel's six rows with blank rows dropped. With no element, the list is empty.
	 * The renderer is made transparent together with the list so the panel shows through.
	 */
	public JList getAdresniStitek() {

		ArrayList data = new ArrayList();
		
		
		
		
		if(getElement() != null) {
			
			
			PreviewAddressModel model = new PreviewAddressModel();
			model.setCity(getMestoTF().getText());
			model.setContactPerson(getOsobaTF().getText());
			model.setStreet(getUliceTF().getText());
			
			model.setCountry(getStatTF().getText());
			model.setCP(getCpTF().getText());
			model.setCO(getCoTF().getText());
			model.setPSC(getPscTF().getText());
			model.setMainName(getNazevTF().getText());
			
			model.setOrganization(getOrgJedTF().getText());
			model.setCastObce(getCastObceTF().getText());
			model.setPost(getPostaTF().getText());
				
			pridejPolozkuAdresnihoStritku(data, model.firstRow());
			pridejPolozkuAdresnihoStritku(data, model.secondRow());
			pridejPolozkuAdresnihoStritku(data, model.thirdRow());
			pridejPolozkuAdresnihoStritku(data, model.fourthRow());  
			pridejPolozkuAdresnihoStritku(data, model.fifthRow());
			pridejPolozkuAdresnihoStritku(data, model.sixthRow());
			
			
			
		}
		
		

			
		javax.swing.JList dataList = new javax.swing.JList(data.toArray());
			
		dataList.setOpaque(false);
		((JComponent) dataList.getCellRenderer()).setOpaque(false); 
		
		
		return dataList;
		
	}
	
	/**
	 * Null or whitespace-only rows are skipped, so a missing row leaves no gap in the label.
	 */
	private void pridejPolozkuAdresnihoStritku(ArrayList data, String polozka) {
		if (polozka == null || polozka.trim().equals("")) {
			return;
		}
		
		data.add(polozka);
	}
	
	
	public void setPscRequired(boolean pscRequired) {
		this.pscRequired  = pscRequired;
	}
	public boolean isPscRequired() {
		return pscRequired;
	}
	
	/**
	 * Works on key release because by then the field text already includes the keystroke.
	 */
	class AdresniStitekListener implements KeyListener {

		public void keyPressed(KeyEvent e) {
			
		
		}

		public void keyReleased(KeyEvent e) {
			initAdresniStitekPanel() ;
		}

		public void keyTyped(KeyEvent e) {
		}
		
	}

	public void focusGained(FocusEvent e) {
		
		
	}

	/**
	 * Acts only for the postal-code field and only when the city is blank, so a city the user
	 * typed is never overwritten. If the lookup returns null, the city stays as it was.
	 */
	public void focusLost(FocusEvent e) {
		
		System.out.println("KontaktElementForm.focusLost() ");
		
		if(e.getComponent() == pscTF) {
		
			String psc = pscTF.getText();
			
			if((psc!=null)&&(mestoTF.getText() == null || mestoTF.getText().trim().length() ==0)) {
				Object posta = ZipCodeManager.getInstance().getCity(psc);
				if( posta != null) {
					mestoTF.setText(posta.toString());
				}
			}
		}
		
	}
	
}

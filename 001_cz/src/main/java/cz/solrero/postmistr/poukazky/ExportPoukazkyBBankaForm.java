/*
 * Swing panel that lets the user pick a bank account and shows it in two read-only text fields
 * placed at fixed pixel positions. The button runs VyberUctuAction, then reads the account held in
 * the static selectedElement, which setElement fills and every instance shares. From that element
 * it copies the ID, name, number and ABO, and resolves the bank ID to a code and a name through
 * the money order API. It then writes the account name and a combined "number/code (bank name)"
 * string into the two fields.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.actions.VydejovePoukazkyActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.poukazky.account.PoukazkaAccountElement;
import cz.solrero.postmistr.poukazky.account.PoukazkaAccountModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExportPoukazkyBBankaForm extends JPanel {

	private ExportPoukazkyBBankaModel model;
	private JButton vyberUctuButton;

	public void setVyberUctuButton(JButton vyberUctuButton) {
		this.vyberUctuButton = vyberUctuButton;
	}
	 
	/**
	 * Account details start as empty strings, so getCelyFormatUctu returns an empty string before
	 * any selection.
	 */
	private String cisloUctu = "";
	private String kodBanky = "";
	private String abo = "";
	private String nazevUctu = "";
	private String nazevBanky = "";  
	private String celyFormatUctu = ""; 
	
	private JTextField numberBank;
	/**
	 * Static, so a selection made through setElement is visible to every form instance; vyberUcet
	 * reads it right after the selection action runs.
	 */
	private static PoukazkaAccountElement selectedElement = null;
	/**
	 * ID of the last account taken in vyberUcet; stays 0 until an account is selected.
	 */
	private int elementID = 0;
	public void setElementID(int elementID) {
		this.elementID = elementID;
	}
	public int getElementID() {
		return elementID;
	}
	private JTextField jTextField1;
	private JTextField nameField;
	
	
	public JTextField getNameField() {
		return nameField;
	}
	public void setNameField(JTextField nameField) {
		this.nameField = nameField;
	}
	public void setNumberBank(JTextField numberBank) {
		this.numberBank = numberBank;
	}
	
	private Dimension sizeForm = new Dimension(220, 150);
	
	public ExportPoukazkyBBankaForm(ExportPoukazkyBBankaModel model) {		
		super();
		initUI();
	}
	private void initUI(){
		// Null layout: each child is placed by the setBounds call in its getter, and both rows end
		// at x 299, inside the 305 by 51 preferred size.
		this.setLayout(null);
		this.setPreferredSize(new Dimension(305, 51));
		// Adding through the lazy getters creates the components here, so the fields that
		// vyberUcet writes to already exist after construction.
		this.add(getJTextField1());
		this.add(getNumberBank());
		this.add(getVyberUctuButton());
		this.setOpaque(false);
	}
	
	public void setupModel(ExportPoukazkyBBankaModel model){
		this.model = model;
	}


	public String getCisloUctu() {
		return cisloUctu;
	}


	public String getKodBanky() {
		return kodBanky;
	}


	public void setCisloUctu(String cislo) {
		this.cisloUctu = cislo;
		
	}

	public void setKodBanky(String kod) {
		this.kodBanky = kod;
		
	}


	public String getAbo() {
		return abo;
	}


	public void setAbo(String abo) {
		this.abo = abo;
	}


	public String getNazevUctu() {
		return nazevUctu;
	}


	public void setNazevUctu(String nazevUctu) {
		this.nazevUctu = nazevUctu;
	}


	public String getNazevBanky() {
		return nazevBanky;
	}

	
	public void setNazevBanky(String nazevBanky) {
		this.nazevBanky = nazevBanky;
	}   
	
	public String getCelyFormatUctu() {
		// A null or empty value in any of number, bank code or bank name yields an empty string;
		// the ABO and the account name are not checked.
		if((this.getCisloUctu()==null)||(this.getKodBanky()==null)||(this.getNazevBanky()==null)||(this.getCisloUctu().equals(""))||(this.getKodBanky().equals(""))||(this.getNazevBanky().equals(""))){
			celyFormatUctu = "";  
		}else{
			// Example: number "123", code "0800" and bank name "X" give "123/0800 (X)".
			celyFormatUctu = this.getCisloUctu() + "/" +  this.getKodBanky() + " (" + this.getNazevBanky() +")";
		}
		return celyFormatUctu;
	}
	
	/**
	 * This method initializes jTextField1	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextField1() {
		if (jTextField1 == null) {
			jTextField1 = new JTextField();
			jTextField1.setBounds(0, 0, 181, 21);
			jTextField1.setEditable(false);
			jTextField1.setOpaque(false);
		}
		return jTextField1;   
	}


	/**
	 * This method initializes numberBank	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getNumberBank() {
		if (numberBank == null) {
			numberBank = new JTextField();
			numberBank.setBounds(0, 24, 299, 21);
			numberBank.setEditable(false);
			numberBank.setOpaque(false);
		}
		return numberBank;   
	}
	
	
	
	/**
	 * This method initializes vyberUctuButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	public JButton getVyberUctuButton() {
		if (vyberUctuButton == null) {
			vyberUctuButton = new JButton();
			vyberUctuButton.setText("Vybrat účet");
			vyberUctuButton.setBounds(186, 0, 113, 21);
			vyberUctuButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					vyberUcet();
				}
			});
		}
		return vyberUctuButton;
	}

	public Element getElement() {
		return (Element)selectedElement;
	}

	/**
	 * @param element The selected account element to set.
	 */
	public static void setElement(Element element) {
		selectedElement = (PoukazkaAccountElement)element;
		
	}   
	public void vyberUcet() {
		// Runs the account selection action first; the values below are taken from selectedElement
		// as it stands after that call.
		new VydejovePoukazkyActions.VyberUctuAction().exec(new ExecEnv());  

		try{
			// The ID is cast to Integer and unboxed, so a null ID raises NullPointerException and
			// goes to the catch.
			setElementID((Integer)selectedElement.get(PoukazkaAccountModel.ID));  
			setNazevUctu((String)selectedElement.get(PoukazkaAccountModel.NAZEV));
			setCisloUctu((String)selectedElement.get(PoukazkaAccountModel.CISLO));
			Object idBanky = selectedElement.get(PoukazkaAccountModel.BANKA);	  
			
			// Element 0 of the returned list is taken as the bank code and element 1 as the bank
			// name.
			ArrayList<Object> banka = PostmistrAPI.getPenezniPoukazkaAPI().getKodaNazevBanky((Integer)idBanky);
			int index = 0;
			setKodBanky((String)banka.get(index));
			index++;
			setNazevBanky((String)banka.get(index));   
			setAbo((String)selectedElement.get(PoukazkaAccountModel.ABO));
			
			// The text fields are updated only after every value is read. An exception earlier
			// leaves them showing the previous selection, while setters already called keep their
			// new values.
			jTextField1.setText(this.getNazevUctu());
			numberBank.setText(this.getCelyFormatUctu());  
		}catch(Exception ex){
			// A NullPointerException gets an extra message naming the account table before the
			// stack trace; other exceptions print only the trace.
			if (ex instanceof NullPointerException)
				System.err.println("Hodnota jedneho ze sloupcu v tabulce "+PoukazkaAccountModel.TABLE_NAME+" je null");
			ex.printStackTrace();
		}
		
	}
	
}

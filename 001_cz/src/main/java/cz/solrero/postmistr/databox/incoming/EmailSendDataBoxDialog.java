/*
 * A Swing dialog that collects mail recipients one row per person, each row being a panel of type
 * combo, read-only address field, employee-picker button, plus and minus buttons. The fields
 * typAdresataBox, emailTextField, plusButton and pracovnik always point at one "current" row;
 * vyberRadek switches them to another row and parks the previous row's pracovnik in
 * panelPracovnikMap under its panel. Each pracovnik is filed into the To, Cc or Bcc list by the
 * combo selection, when plus adds a row and when Odeslat files the last row. After the dialog
 * hides, callers read getReturnValue and the three result lists.
 */
package cz.solrero.postmistr.databox.incoming;

import cz.solrero.explorer.Element;
import cz.solrero.postmistr.AdresarPracovnikuElement;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PracovnikElement;
import cz.solrero.postmistr.ui.PickListDialog;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.SPIcon;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EmailSendDataBoxDialog extends PostmistrDialog implements ActionListener {

	private final String TITLE_HEADING = "Hromadné odesílání emailů";
	private final String TITLE_WINDOW = "Hromadné odesílání emailů";
	/**
	 * Values stored in isOdeslat and compared against getReturnValue; they are instance fields,
	 * not constants.
	 */
	public int ODESLAT_OK = 1;
	public int ODESLAT_neOK = 0;
	
	private int isOdeslat = ODESLAT_neOK;			//promenna slouzi k zjisteni, zda byl nastaven ok nebo Neok (na akci close je nastaveno NEok)
	private JPanel contentPanel;
	private JTextField emailTextField;
	private JComboBox typAdresataBox;
	private JButton minusButton;
	private JButton plusButton;
	
	/**
	 * Recipient lists filled by addPracovnikToList and handed out unchanged by the getResult
	 * methods.
	 */
	private ArrayList<PracovnikElement> emailyBcc = new ArrayList<PracovnikElement>();
	private ArrayList<PracovnikElement> emailyCc = new ArrayList<PracovnikElement>();
	private ArrayList<PracovnikElement> emailyTo = new ArrayList<PracovnikElement>();
	/**
	 * Maps each row panel to its pracovnik; the current row's element lives in the pracovnik field
	 * and is written here only when vyberRadek or addRow leaves that row.
	 */
	private Map<JPanel, PracovnikElement> panelPracovnikMap = new HashMap<JPanel, PracovnikElement>();  
	PracovnikElement pracovnik = new PracovnikElement();		//pracovnik prave editovaneho radku, pridava se do seznamu v addPracovnikToList
	/**
	 * Rebuilt for every new row, but every instance calls textChanged, which acts on whichever row
	 * is current.
	 */
	private DocumentListener emailTextListener;
	
	public EmailSendDataBoxDialog(Frame parent) {
		super(parent);

		initialize();
	}
	
	/**
	 * Fixed 550x600 size with resizing off, matching the maximum sizes given to the inner panels.
	 */
	private void initialize() {
		setSize(new Dimension(550, 600));
		this.setResizable(false);
	}
	
	private JPanel getActionButtonsPanel(){
		JPanel actionsButtonPanel = new JPanel();
		actionsButtonPanel.add(getOdeslatEmailButton());
		actionsButtonPanel.add(getZavritButton());
		actionsButtonPanel.setOpaque(false);
		actionsButtonPanel.setVisible(true);
		actionsButtonPanel.setMaximumSize(new Dimension(550, 20));
		actionsButtonPanel.setLayout(new BoxLayout(actionsButtonPanel, BoxLayout.X_AXIS));
		
		return actionsButtonPanel;
	}
	
	
	/**
	 * Holds the rows stacked vertically and starts with exactly one; later rows are appended by
	 * addRow and dropped by removeRow.
	 */
	private JPanel getContentPanel(){
		contentPanel = new JPanel();
		contentPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setOpaque(false);
		contentPanel.add(getEmailPanel());
		contentPanel.setMaximumSize(new Dimension(550,500));
		
		return contentPanel;
		
	}
	
	/**
	 * The add order gives fixed indices (0 combo, 1 text field, 3 plus button) that vyberRadek
	 * relies on. Each call also repoints the row fields at the new row's components.
	 */
	private JPanel getEmailPanel(){
		JPanel emailPanel = new JPanel();
		emailPanel.add(getKomuComboBox());
		emailPanel.add(getEmailTextField());
		emailPanel.add(getVyberZamestnancuButton());
		emailPanel.add(getPlusButton());
		emailPanel.add(getMinusButton());
		emailPanel.setLayout(new BoxLayout(emailPanel, BoxLayout.X_AXIS));
		emailPanel.setMaximumSize(new Dimension(550,20));
		emailPanel.setOpaque(true);
		emailPanel.setVisible(true);
		
		return emailPanel;
	}
	
	private JComboBox getKomuComboBox(){
		typAdresataBox = new JComboBox();
		ComboBoxModel comboBoxModel = new DefaultComboBoxModel(new String[]{"Komu: ", "Kopie: ", "Skrytá kopie: "});
		typAdresataBox.setModel(comboBoxModel);
		typAdresataBox.setVisible(true);
		typAdresataBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Changing the recipient type rewrites A001_TYPADRESATA on this row's pracovnik
				// immediately and moves it to the matching list if it is already filed.
				vyberRadek(e.getSource());
				// The non-short-circuit | makes all three removes run, so the element leaves
				// whichever list held it; e.g. filed only in Cc gives false|true|false = true, and
				// it is refiled under the new type.
				boolean zarazen = emailyTo.remove(pracovnik) | emailyCc.remove(pracovnik) | emailyBcc.remove(pracovnik);
				setNovehodnotyPracovnika();
				if(zarazen){
					addPracovnikToList();
				}
				
			}
		});
		
		return typAdresataBox;
	}
	
	private JTextField getEmailTextField(){
		
		emailTextField = new JTextField();
		// Not editable, so its text changes only through setText in the employee picker.
		emailTextField.setEditable(false);
		emailTextField.setVisible(true);
		emailTextListener = new DocumentListener() { 
			
			@Override 
			public void removeUpdate(DocumentEvent arg0) { 
				textChanged(arg0); 
			} 
			 
			@Override 
			public void insertUpdate(DocumentEvent arg0) { 
				textChanged(arg0); 
			} 
			 
			@Override 
			public void changedUpdate(DocumentEvent arg0) { 
				textChanged(arg0); 
			} 
		}; 
		emailTextField.getDocument().addDocumentListener(emailTextListener);		
		
		return emailTextField;		
	}
	
	private void textChanged(DocumentEvent arg0) {
		// Keeps the plus button usable only while the current row has an address, and copies the
		// address and type into the current pracovnik.
		if(emailTextField.getText().length() >= 1){
			
			typAdresataBox.getSelectedItem().toString();		
			setNovehodnotyPracovnika();

			
			plusButton.setEnabled(true);

		} else {
			plusButton.setEnabled(false);
		}
		
	}
	
	private JButton getVyberZamestnancuButton() {
		JButton vyberZamestnancuButton = new JButton("Zaměstnanci");
		vyberZamestnancuButton.setVisible(true);
		vyberZamestnancuButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Element selectedElement;
				PickListDialog dlg = new PickListDialog(PostmistrFrame.getInstance());
			    dlg.setWindowName("vyberPracovnika");
			    dlg.setElement(new AdresarPracovnikuElement());
			    dlg.setVisible(true);
			    // A cancelled pick leaves the row untouched.
			    if(dlg.getReturnValue() == PickListDialog.RETURN_OK) {
			    	selectedElement = dlg.getSelectedElement();
			     				
			    	PracovnikElement novyPracovnik = (PracovnikElement)selectedElement;
			    	// Only an employee with a non-empty address replaces the row's recipient;
			    	// otherwise the error below is shown.
			    	if(novyPracovnik.get("A001_EMAIL")!=null && !novyPracovnik.get("A001_EMAIL").equals("")){
			    		vyberRadek(e.getSource());
			    		// The old element is taken out of every list so that only the new one can
			    		// be filed for this row.
			    		boolean zarazen = emailyTo.remove(pracovnik) | emailyCc.remove(pracovnik) | emailyBcc.remove(pracovnik);
			    		// setText fires textChanged while pracovnik is still the previous element,
			    		// so that element receives the address before being replaced on the next
			    		// line.
			    		emailTextField.setText((String) novyPracovnik.get("A001_EMAIL"));
				    	pracovnik = novyPracovnik;
				    	setNovehodnotyPracovnika();
				    	// The new element is filed only if the row's previous element was filed,
				    	// keeping the row's filed state.
				    	if(zarazen){
				    		addPracovnikToList();
				    	}
				    	plusButton.setEnabled(true);
				    	
			    	}
			    	System.out.println("Jako adresat byl vybran pracovnik s mailovou adresou: "+ novyPracovnik.get("A001_EMAIL"));
			    	if(novyPracovnik.get("A001_EMAIL") == null || novyPracovnik.get("A001_EMAIL").equals("")){
			    	
				    	PostmistrDialogFactory.error("Vybraný pracovník neobsahuje emailovou adresu.");
				    	
				    } 
			    } else {
					return;
				}
			}
		});
		
		return vyberZamestnancuButton;
	}
	
	private JButton getPlusButton(){
		plusButton = new JButton("+");
		plusButton.setVisible(true);
		plusButton.setEnabled(false);
		plusButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Whatever row's plus was clicked, the last row is made current, so its pracovnik
				// is filed and the new row is appended at the end.
				vyberPosledniRadek();
				addRow();
								
			}
		});
		
		return plusButton;
	}
	
	
	private JButton getMinusButton(){
		minusButton = new JButton("-");
		minusButton.setVisible(true);
		minusButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				removeRow(e);
				
			}
		});
		
		return minusButton;
		
	}
	
	
	private JButton getOdeslatEmailButton(){
		JButton odeslatEmailButton = new JButton("Odeslat");
		odeslatEmailButton.setVisible(true);
		odeslatEmailButton.setMaximumSize(new Dimension(100, 26));
		odeslatEmailButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// Rows above the last were filed when their plus was pressed; only the last row
				// still needs filing here.
				vyberPosledniRadek();
				addPracovnikToList();
				isOdeslat = ODESLAT_OK;
				setVisible(false);
				
				
			}
		});
		
		return odeslatEmailButton;
	}

	
	private JButton getZavritButton(){
		JButton zavriButton = new JButton("Zavřít");
		zavriButton.setVisible(true);
		zavriButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				isOdeslat = ODESLAT_neOK;
				setVisible(false);
			}
		});
		return zavriButton;
		
	}
	
	private void addRow(){
		// The map entry must be written before getEmailPanel, because afterwards typAdresataBox
		// belongs to the new row.
		addPracovnikToList();
		panelPracovnikMap.put((JPanel) typAdresataBox.getParent(), pracovnik);
		contentPanel.add(getEmailPanel(), contentPanel.getComponents().length);
		// Fresh element for the new row, which is now current.
		pracovnik = new PracovnikElement();
		contentPanel.revalidate();
		contentPanel.repaint();
		
	}
	
	private void vyberRadek(Object zdroj){
		// zdroj must be a direct child of a row panel, i.e. one of the row's own controls.
		JPanel radek = (JPanel) ((JComponent) zdroj).getParent();
		// Parks the outgoing row's element first; if the clicked row is the current one, the get
		// below returns that same element.
		panelPracovnikMap.put((JPanel) typAdresataBox.getParent(), pracovnik);
		typAdresataBox = (JComboBox) radek.getComponent(0);
		emailTextField = (JTextField) radek.getComponent(1);
		plusButton = (JButton) radek.getComponent(3);
		pracovnik = panelPracovnikMap.get(radek);
	}
	
	private void vyberPosledniRadek(){
		// Passes the row's combo, since vyberRadek takes the parent of what it is given.
		vyberRadek(((JPanel) contentPanel.getComponent(contentPanel.getComponentCount() - 1)).getComponent(0));
	}
	
	private void setNovehodnotyPracovnika(){
		
		// Copies the field text and combo selection into the element only when unset or different.
		if(pracovnik.get("A001_EMAIL") == null || !pracovnik.get("A001_EMAIL").equals(emailTextField.getText())){
			pracovnik.setEmail(emailTextField.getText());
		}
		
		if(pracovnik.get("A001_TYPADRESATA") == null || !pracovnik.get("A001_TYPADRESATA").equals(typAdresataBox.getSelectedItem().toString())){
			pracovnik.setTypAdresata(typAdresataBox.getSelectedItem().toString());
			}				
	}
	
	private void addPracovnikToList() {

		// Elements whose type was never set are not filed. The list is chosen by the combo's
		// current label, and add does not check for an existing entry.
		if((pracovnik.get("A001_TYPADRESATA") != null) && (pracovnik.get("A001_TYPADRESATA") != "")){
		
			if(typAdresataBox.getSelectedItem().toString().equals("Komu: ")){
				emailyTo.add(pracovnik);
			} 
			if(typAdresataBox.getSelectedItem().toString().equals("Kopie: ")){
				emailyCc.add(pracovnik);
			} 
			if(typAdresataBox.getSelectedItem().toString().equals("Skrytá kopie: ")){
				emailyBcc.add(pracovnik);
			
			}
		}
			
	}
	
	
	/**
	 * Mirrors addPracovnikToList; it relies on the combo listener having already moved the element
	 * whenever the type changed.
	 */
	private void removePracovnikFromList(){
	
		if((pracovnik.get("A001_TYPADRESATA") != null) && (pracovnik.get("A001_TYPADRESATA") != "")){
		
		if(typAdresataBox.getSelectedItem().toString().equals("Komu: ")){
			emailyTo.remove(pracovnik);
		} 
		if(typAdresataBox.getSelectedItem().toString().equals("Kopie: ")){
			emailyCc.remove(pracovnik);
		} 
		if(typAdresataBox.getSelectedItem().toString().equals("Skrytá kopie: ")){
			emailyBcc.remove(pracovnik);	
			
			}
		}		
	}
	
	/**
	 * The buttons register their own listeners; this method does nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		
	}
	
	
	private void removeRow(ActionEvent e){
		// Runs only while contentPanel holds more than one row.
		if(contentPanel.getComponents().length > 1){

			vyberRadek(e.getSource());
			// Kept so the removed panel can be dropped from the map after the current row moves.
			JPanel field = (JPanel) ((JComponent) e.getSource()).getParent();
			removePracovnikFromList();
			contentPanel.remove(field);
			// This re-puts the removed panel into the map, since typAdresataBox still sits in it,
			// so the map removal must come afterwards.
			vyberPosledniRadek();
			panelPracovnikMap.remove(field);
			// Acts on the last remaining row's element, which Odeslat files again.
			removePracovnikFromList();

			contentPanel.revalidate();
			contentPanel.repaint();
		}
		
	}
	



	@Override
	protected JPanel getMainPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		// Rows above, action buttons below.
		mainPanel.add(getContentPanel());
		mainPanel.add(getActionButtonsPanel());
		mainPanel.setVisible(true);
		mainPanel.setOpaque(true);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		return mainPanel;
	}

	@Override
	protected String getTitleWindow() {
		return TITLE_WINDOW;
	}

	@Override
	protected SPIcon getIcon() {
		return null;
	}

	@Override
	protected String getTitleHeading() {
		return TITLE_HEADING;
	}

	@Override
	protected String getDescHeading() {
		return null;
	}

	
	/**
	 * The live lists, not copies.
	 */
	public ArrayList<PracovnikElement> getResultCc() {
		return emailyCc;
	}
	
	public ArrayList<PracovnikElement> getResultBcc() {
		return emailyBcc;
	}
	
	public ArrayList<PracovnikElement> getResultTo() {
		return emailyTo;
	}
	
	public int getReturnValue() {
		return isOdeslat;
	}
	
	
}

/*
 * A modal Swing dialog for searching data box owners and picking contacts from the results. The
 * type combo decides which name, firm and IC fields are editable. The search button checks those
 * fields, builds a DataBoxOwnerInfoElement and asks DataBoxServiceAPI for matching contacts. Each
 * contact is shown as one printContact line, and the contact objects are kept in searchResult at
 * the same positions as the list rows. The select and add-and-select actions copy the selected
 * contacts into result, the latter also saving them to the address book, and then dispose the
 * dialog. Callers read result through getResult.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.adresar.AdresarKontaktuAPI;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.databox.DataBoxElement;
import cz.solrero.postmistr.databox.DataBoxOwnerInfoElement;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.wsds.bo.DataBoxType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class DataBoxSearchDialog extends ElementDialog implements ItemListener, ActionListener {
	
	private static final int MARGINT_LEFT = 10;
	private static final int MARGINT_TOP = 10;
	
	private static final int PANEL_MARGIN_LEFT = 10;
	private static final int PANEL_MARGIN_TOP = 20;
	
	private static final int LABEL_WIDTH = 115;
	private static final int LABEL_HEIGHT = 21;
	
	private static final int LABEL_GAP = 5;
	private static final int LABEL_ROW_GAP = 5;
	
	private static final int FIELD_WIDTH = 180;
	private static final int FIELD_HEIGHT = 21;
	
	private static final int BUTTON_WIDTH = 80;
	private static final int BUTTON_HEIGHT = 20;
	
	private static final int SEARCH_PANEL_HEIGHT = 200;
	private static final int RESULT_PANEL_HEIGHT = 150;
	private static final int RESULT_LIST_WIDTH = 300;
	private static final int RESULT_LIST_HEIGHT = 50;
	
	private static final int WIDTH = 340;
	
	private JPanel contentPanel;
	private JPanel searchPanel;
	private JPanel resultPanel;
	private ElementWindowHead dialogHeading;
	private JComboBox typCombo;
	private JList resultJList;
	private JButton vyhledatButton;
	
	private JTextField firmNameField;
	private JTextField icField;
	private JTextField idField;
	private JTextField firstNameField;
	private JTextField lastNameField;
	private JLabel firmNameLabel;
	private JLabel icLabel;
	private JLabel lastNameLabel;
	private JLabel firstNameLabel;
	
	private DataBoxElement dataBox;
	/**
	 * Holds the contacts of the last search in the same order as the rows of resultJList, so a
	 * selected row index is also an index into this list.
	 */
	private List<KontaktElement> searchResult = new ArrayList<KontaktElement>();
	/**
	 * Replaced by each select action with the chosen contacts. It stays empty until an action
	 * succeeds, and getResult exposes it.
	 */
	private List<KontaktElement> result = new ArrayList<KontaktElement>();
	
	public DataBoxSearchDialog(DataBoxElement dataBox) {
		super(PostmistrFrame.getInstance());
		this.dataBox = dataBox;
		// Because the dialog is modal, showing it blocks the caller until one of the actions
		// disposes it, after which getResult can be read.
		this.setModal(true);
		initialize();
		DefaultElement del = new DefaultElement();
		del.setName(getMessage("headTitle1"));
		del.setDescription(getMessage("headTitle2"));
		del.setIcon(PostmistrIcon.DATA_BOX_WRITE_48);
		setElement(del);
		setLocationRelativeTo(PostmistrFrame.getInstance());
	}

	private void initialize() {
		// The height is the heading height plus 32, the top margin, both panels and two button
		// heights. For example, a 60 px heading gives 60+32+10+200+150+40 = 492.
		setSize(new Dimension(WIDTH,getHeading().getSize().height+32+MARGINT_TOP+SEARCH_PANEL_HEIGHT+RESULT_PANEL_HEIGHT+BUTTON_HEIGHT*2));
		setResizable(false);
		setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		setTitle(getMessage("title"));
		getMainPanel().add(getHeading(),BorderLayout.NORTH);
		getMainPanel().add(getContent(),BorderLayout.CENTER);
	}
	
	protected ElementWindowHead getHeading() {
		if ( dialogHeading == null ) {
			dialogHeading = new PostmistrWindowHead();
		}
		return dialogHeading;
	}
	
	private JPanel getContent() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
			// With a null layout nothing is placed automatically, so each panel sets its own
			// bounds in its getter.
			contentPanel.setLayout(null);
			contentPanel.add(getSearchPanel());
			contentPanel.add(getResultPanel());
		}
		return contentPanel;
	}
	
	private JPanel getSearchPanel() {
		if( searchPanel == null ) {
			searchPanel = createSubPanel(getMessage("parametryVyhledavani"));
			
			JLabel label = new JLabel(getMessage("typSchranky"));
			// Rows follow y = PANEL_MARGIN_TOP + n*(LABEL_HEIGHT+LABEL_ROW_GAP), which is 20+26n.
			// Each field sits 2 px above its label, so for row 3 (last name) the label is at y 98
			// and the field at y 96.
			label.setBounds(PANEL_MARGIN_LEFT,PANEL_MARGIN_TOP,LABEL_WIDTH, LABEL_HEIGHT);
			searchPanel.add(label);
			
			JComboBox typCombo = getTypCombo();
			typCombo.setBounds(PANEL_MARGIN_LEFT+LABEL_WIDTH+LABEL_GAP,PANEL_MARGIN_TOP-2,FIELD_WIDTH, FIELD_HEIGHT);
			searchPanel.add(typCombo);
			
			label = new JLabel(getMessage("idSchranky"));
			label.setBounds(PANEL_MARGIN_LEFT,PANEL_MARGIN_TOP+LABEL_HEIGHT+LABEL_ROW_GAP,LABEL_WIDTH, LABEL_HEIGHT);
			searchPanel.add(label);
			
			idField = new JTextField();
			idField.setBounds(PANEL_MARGIN_LEFT+LABEL_WIDTH+LABEL_GAP,PANEL_MARGIN_TOP+LABEL_HEIGHT+LABEL_ROW_GAP-2,FIELD_WIDTH, FIELD_HEIGHT);
			searchPanel.add(idField);
			
			firstNameLabel = new JLabel(getMessage("firstName"));
			firstNameLabel.setBounds(PANEL_MARGIN_LEFT,PANEL_MARGIN_TOP+(LABEL_HEIGHT+LABEL_ROW_GAP)*2,LABEL_WIDTH, LABEL_HEIGHT);
			searchPanel.add(firstNameLabel);
			
			firstNameField = new JTextField();
			firstNameField.setBounds(PANEL_MARGIN_LEFT+LABEL_WIDTH+LABEL_GAP,PANEL_MARGIN_TOP+(LABEL_HEIGHT+LABEL_ROW_GAP)*2-2,FIELD_WIDTH, FIELD_HEIGHT);
			searchPanel.add(firstNameField);
			
			lastNameLabel = new JLabel(getMessage("lastName"));
			lastNameLabel.setBounds(PANEL_MARGIN_LEFT,PANEL_MARGIN_TOP+(LABEL_HEIGHT+LABEL_ROW_GAP)*3,LABEL_WIDTH, LABEL_HEIGHT);
			searchPanel.add(lastNameLabel);
			
			lastNameField = new JTextField();
			lastNameField.setBounds(PANEL_MARGIN_LEFT+LABEL_WIDTH+LABEL_GAP,PANEL_MARGIN_TOP+(LABEL_HEIGHT+LABEL_ROW_GAP)*3-2,FIELD_WIDTH, FIELD_HEIGHT);
			searchPanel.add(lastNameField);
			
			firmNameLabel = new JLabel(getMessage("nazevOrganizace"));
			firmNameLabel.setBounds(PANEL_MARGIN_LEFT,PANEL_MARGIN_TOP+(LABEL_HEIGHT+LABEL_ROW_GAP)*4,LABEL_WIDTH, LABEL_HEIGHT);
			searchPanel.add(firmNameLabel);
			
			firmNameField = new JTextField();
			firmNameField.setBounds(PANEL_MARGIN_LEFT+LABEL_WIDTH+LABEL_GAP,PANEL_MARGIN_TOP+(LABEL_HEIGHT+LABEL_ROW_GAP)*4-2,FIELD_WIDTH, FIELD_HEIGHT);
			searchPanel.add(firmNameField);
			
			icLabel = new JLabel(getMessage("ic"));
			icLabel.setBounds(PANEL_MARGIN_LEFT,PANEL_MARGIN_TOP+(LABEL_HEIGHT+LABEL_ROW_GAP)*5,LABEL_WIDTH, LABEL_HEIGHT);
			searchPanel.add(icLabel);
			
			icField = new JTextField();
			icField.setBounds(PANEL_MARGIN_LEFT+LABEL_WIDTH+LABEL_GAP,PANEL_MARGIN_TOP+(LABEL_HEIGHT+LABEL_ROW_GAP)*5-2,FIELD_WIDTH, FIELD_HEIGHT);
			searchPanel.add(icField);
			
			vyhledatButton = new JButton(getMessage("vyhledat"));
			vyhledatButton.addActionListener(this);
			// x = 10+115+5+180-80 = 230, so the button's right edge at 310 lines up with the
			// fields' right edge. y = 20+26*6 = 176 puts it one row below IC and inside the 200 px
			// panel.
			vyhledatButton.setBounds(PANEL_MARGIN_LEFT+LABEL_WIDTH+LABEL_GAP+FIELD_WIDTH-BUTTON_WIDTH,PANEL_MARGIN_TOP+(LABEL_HEIGHT+LABEL_ROW_GAP)*6,BUTTON_WIDTH, BUTTON_HEIGHT);
			vyhledatButton.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
			searchPanel.add(vyhledatButton);
			
			// set the type of data box on FO as default and disable fields related to the concrete type of data box - set the others enable
			DataBoxType type = DataBoxType.getDataBoxTypeByKey("FO");
			// This must run after every field exists, because the item listener calls
			// setSpecificComponentsEnable, which touches them. The explicit call on the next line
			// covers the case where FO is already the selected item, since then no item event
			// fires.
			this.getTypCombo().setSelectedItem(type);
			setSpecificComponentsEnable(type.getKey());
			
			// The search panel sits at (10,10) and is 340x200. getResultPanel places its panel
			// directly below it at y 210.
			searchPanel.setBounds(MARGINT_LEFT,MARGINT_TOP,WIDTH, SEARCH_PANEL_HEIGHT);
		}
		return searchPanel;
	}
	
	private JComboBox getTypCombo() {
		if( typCombo == null) {
			typCombo = new JComboBox();
			typCombo.addItemListener(this);
			// The combo offers every DataBoxType constant in declaration order. The listener is
			// attached before the model, so later selection changes reach itemStateChanged.
			DefaultComboBoxModel model = new DefaultComboBoxModel(DataBoxType.values());
			typCombo.setModel(model);
		}
		return typCombo;
	}

	private JPanel createSubPanel(String title) {
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		JLabel label = new JLabel(title);
		label.setBounds(3,0,180,13);	//NOSONAR
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		panel.add(label);
		return panel;
	}
	
	private JPanel getResultPanel() {
		if( resultPanel == null ) {
			resultPanel = createSubPanel(getMessage("nalezeneDatoveSchranky"));
			
			JLabel label = new JLabel(getMessage("zvolteSchranky"));
			label.setBounds(PANEL_MARGIN_LEFT,PANEL_MARGIN_TOP,LABEL_WIDTH, LABEL_HEIGHT);
			resultPanel.add(label);
			
			// Holds only the printContact strings. actionPerformed replaces its model on each
			// search.
			resultJList = new JList();
			JScrollPane resultScrollPane = new JScrollPane(resultJList);
			resultScrollPane.setBounds(PANEL_MARGIN_LEFT,PANEL_MARGIN_TOP+LABEL_HEIGHT+LABEL_ROW_GAP, RESULT_LIST_WIDTH, RESULT_LIST_HEIGHT);
			resultPanel.add(resultScrollPane);
			
			resultPanel.setBounds(MARGINT_LEFT,MARGINT_TOP+SEARCH_PANEL_HEIGHT, WIDTH, RESULT_PANEL_HEIGHT);
		}
		return resultPanel;
	}

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("DataBoxSearchDialog." + code);
	}
	
	private void setSpecificComponentsEnable (String typeOfDataBox) {
		// Everything is reset first, so switching type never leaves a field from the previous type
		// enabled. idField and the type combo are never touched here and stay editable.
		setAllSpecificComponentsEnabled(false);
		if ( typeOfDataBox.equals("FO") ) {
			firstNameField.setEnabled(true);
			lastNameField.setEnabled(true);
		} else if ( typeOfDataBox.equals("PFO") ) {
			firstNameField.setEnabled(true);
			lastNameField.setEnabled(true);
			icField.setEnabled(true);
			firmNameField.setEnabled(true);
		} else {
			icField.setEnabled(true);
			firmNameField.setEnabled(true);
		}
	}
	
	private void setAllSpecificComponentsEnabled(boolean enable) {
		icField.setEnabled(enable);
		firmNameField.setEnabled(enable);
		firstNameField.setEnabled(enable);
		lastNameField.setEnabled(enable);
	}

	/**
	 * Returns null when checkOwnerInfo rejects the input. Only the fields belonging to the
	 * selected type are copied, so text left in disabled fields is not sent.
	 */
	private DataBoxOwnerInfoElement getOwnerInfo() {
		String firstName = firstNameField.getText();
		String lastName = lastNameField.getText();
		String firmName = firmNameField.getText();
		String ic = icField.getText();
		String id = idField.getText();
		String type = ((DataBoxType)this.getTypCombo().getSelectedItem()).getKey();
		
		if ( checkOwnerInfo(firstName, lastName, firmName, ic, id, type)) {
		
			DataBoxOwnerInfoElement ownerInfo = new DataBoxOwnerInfoElement();
			
			ownerInfo.set("TYP_DATOVE_SCHRANKY", type);
			ownerInfo.set("ID_SCHRANKY", id);
			
			// column is set according to the type of data box
			if (type.equals("FO")) {
				ownerInfo.set("JMENO", firstName);
				ownerInfo.set("PRIJMENI", lastName);
				
			} else if (type.equals("PFO")) {
				ownerInfo.set("JMENO", firstName);
				ownerInfo.set("PRIJMENI", lastName);
				ownerInfo.set("NAZEV_ORGANIZACE", firmName);
				ownerInfo.set("IC", ic);
				
			} else {
				ownerInfo.set("NAZEV_ORGANIZACE", firmName);
				ownerInfo.set("IC", ic);
			}
			
			return ownerInfo;
		}
		return null;
	}
	
	/**
	 * Rejects the input only when every field relevant to the type is empty, and one filled field
	 * is enough. For example, an FO search with only the firm name filled fails, because
	 * firstName, lastName and id are all empty.
	 */
	private boolean checkOwnerInfo(String firstName, String lastName, String firmName, String ic, String id, String type) {
		boolean result = true;
		
		if (type.equals("FO")) {
			if (isEmpty(firstName) && isEmpty(lastName) && isEmpty(id)) {
				result = false;
			}
		} else if (type.equals("PFO")) {
			if (isEmpty(firstName) && isEmpty(lastName) && isEmpty(id) && isEmpty(firmName) && isEmpty(ic)) {
				result = false;
			}
		} else {
			if (isEmpty(id) && isEmpty(firmName) && isEmpty(ic)) {
				result = false;
			}
		}
		
		return result;
	}
	
	private static boolean isEmpty(String text) {
		// A string of spaces counts as non-empty here.
		return ( null == text ) || text.isEmpty();
	}
	
	/**
	 * Vrati textovy popis daneho kontaktu (nazev, osoba nebo ID schranky a adresa)
	 * @param contact
	 */
	public static String printContact(KontaktElement contact) {
		String contactString = "";
		String nazev = contact.gets("A001_NAZEV");
		String osoba = contact.gets("A001_OSOBA");
		if ( !isEmpty(nazev) ) {
			contactString += nazev;
		} else if( !isEmpty(osoba) ) {
			contactString += osoba;
		} else {
			contactString += contact.gets("A001_DATABOX_ID");
		}
		
		String address = DataBoxServiceAPI.getAddressOfContact(contact);
		if ( !isEmpty(address) ) {
			contactString += " / " + address;
		}
		return contactString;
	}
	
	/**
	 * Returns a read-only view of the list result refers to at the time of the call. A later
	 * select action assigns a new list, which a view obtained earlier does not follow.
	 */
	public List<KontaktElement> getResult() {
		return Collections.unmodifiableList(result);
	}
	
	/**
	 * Storno goes to the "buttons" environment and becomes the default action, while both select
	 * actions go to "toolbar.2". The heading receives the element before the superclass setup
	 * runs.
	 */
	public void setupElement(Element e) {
		UIActionEnumeration actions = new UIActionEnumeration();
		UIAction action = actions.adda(getAkceStorno());
		action.addEnv( new ExecEnv(null, null, "buttons"));
		action.setDefault();
		action = actions.adda(getAkceVybrat());
		action.addEnv( new ExecEnv(null,null,"toolbar.2"));
		action = actions.adda(getAkcePridatAVybrat());
		action.addEnv( new ExecEnv(null,null,"toolbar.2"));
		((AbstractElement)e).setActions(actions);
		getHeading().setElement(e);
		super.setupElement(e);
	}
	
	protected UIAction getAkceVybrat() {
		return new UIAction(getMessage("akce.vybrat")) {

			public void exec(ExecEnv env) {
				// An empty selection shows an error and keeps the dialog open, but result is still
				// replaced by the empty list.
				result = getSelectedContacts();
				if ( result.isEmpty()) {
					PostmistrDialogFactory.error(DataBoxSearchDialog.this, getMessage("zadnyVybranyKontakt"));
				} else {
					dispose();
				}
			}
			
		};
	}
	
	/**
	 * getSelectedIndices returns indices in ascending order, so contacts keep the list order. This
	 * depends on searchResult staying aligned with the list model.
	 */
	private List<KontaktElement> getSelectedContacts() {
		List<KontaktElement> contacts = new ArrayList<KontaktElement>();
		if ( !resultJList.isSelectionEmpty() ) {
			for( int i : resultJList.getSelectedIndices() ) {
				contacts.add(searchResult.get(i));
			}
		}
		return contacts;
	}

	protected UIAction getAkcePridatAVybrat() {
		return new UIAction(getMessage("akce.pridatAVybrat")) {

			public void exec(ExecEnv env) {
				result = getSelectedContacts();
				if ( result.isEmpty()) {
					PostmistrDialogFactory.error(DataBoxSearchDialog.this, getMessage("zadnyVybranyKontakt"));
				} else {
					// If saving throws, the trace is printed and the dialog stays open, while
					// result already holds the selection.
					try {
						saveContacts();
						dispose();
					} catch (Exception e ) {
						e.printStackTrace();
					}
				}
			}
			
		};
	}
	
	/**
	 * Ulozi vybrane kontakty do adresare.
	 * Kdyz je v adresari nalezen kontakt s danym IC, zepta se uzivatele, zda jej
	 * chce prepsat, vytvorit novy, nebo neukladat.
	 * @throws Exception
	 */
	private void saveContacts() throws Exception {
		// Contacts are handled in selection order. Choosing the third option stops the whole loop,
		// so later contacts are not saved either.
		for( KontaktElement contact : result ) {
			String ic = contact.gets("A001_ICO");
			// A contact without an IC is saved directly with no lookup. An empty IC string is not
			// null and is still looked up.
			if(ic != null) {
				List<KontaktElement> contacts = AdresarKontaktuAPI.getContactsWithIC(ic);
				if (contacts.isEmpty()) {
					contact.put();
				} else {
					int returnVal = PostmistrDialogFactory.showCustomWarning(this, 
							"Kontakt je v adresáři již uložen. Přejete si jej přepsat?", 
							"Varování", new String[]{"Přepsat","Vytvořit nový","Neukládat"});
					if ( returnVal==0 ) {
						// Overwriting copies A001_ID from the first matching contact onto the new
						// one before put, and any further matches are ignored.
						contact.set("A001_ID", contacts.get(0).gets("A001_ID"));
						contact.put();
					} else if( returnVal==1 ) {
						contact.put();
					} else {
						break;
					}
				}
			} else {
				contact.put();
			}
		}
	}

	protected UIAction getAkceStorno() {
		return new UIAction(getMessage("akce.storno")) {

			public void exec(ExecEnv env) {
				dispose();
			}
			
		};
	}

	/**
	 * Provede se po kliknuti na listu Typ schranky (podle vybraneho typu schranky se odblokuji
	 * prislusne pole)
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		// The event fires for both deselection and selection. Each time it reads the combo's
		// current item, so the final state matches the new type.
		if ( event.getSource() == typCombo) {
			DataBoxType type = (DataBoxType)typCombo.getSelectedItem();
			setSpecificComponentsEnable(type.getKey());
		}
		
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		if ( event.getSource() == vyhledatButton ) {
			DataBoxOwnerInfoElement ownerInfo = getOwnerInfo();
			if( ownerInfo==null ) {
				PostmistrDialogFactory.error(this, getMessage("neuplneZadani"));
			} else {
				// Clearing the list and the model before the call means that a failed search
				// leaves an empty list. This keeps the indices from pointing at stale contacts.
				searchResult.clear();
				resultJList.setModel(new DefaultListModel());
				try {
					List<KontaktElement> contacts = DataBoxServiceAPI.getInstance().findDataBoxOwnerContacts(dataBox, ownerInfo);
					DefaultListModel model = new DefaultListModel();
					for( KontaktElement contact : contacts ) {
						model.addElement(printContact(contact));
						searchResult.add(contact);
					}
					// The model is installed only after every contact has been added to both it
					// and searchResult, so the two stay the same length.
					resultJList.setModel(model);
				} catch (Exception e) {
					System.err.println(e.getMessage());
					e.printStackTrace();
					// Errors are reported and the results stay empty, and the dialog remains open
					// for another search.
					PostmistrDialogFactory.error(e);
				}
			}
		}
		
	}
}

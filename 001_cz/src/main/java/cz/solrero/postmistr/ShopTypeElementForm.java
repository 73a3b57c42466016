/*
 * Settings tab that lets the user add e-shops: one checkbox per available shop type, each with a
 * name field and, for types that need one, a URL field. Checking a box makes its fields editable
 * through actionPerformed, and apply saves one shop record per checked type under the stredisko
 * with id 0. The row widgets live in parallel lists indexed like shopTypes, so the URL lists hold
 * null for types without a URL; every index lookup in actionPerformed and apply relies on that
 * alignment.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.hibernate.HibernateElementsEnumeration;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.attachzasilka.AttachZasilkaService;
import cz.solrero.postmistr.eshop.data.bo.EShopElement;
import cz.solrero.postmistr.eshop.data.bo.EShopTypeElement;
import cz.solrero.postmistr.eshop.data.service.EShopServiceAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ShopTypeElementForm extends FormExplorerVisual implements
		ActionListener {

	JPanel settingsPanel = new JPanel();
	/**
	 * Loaded once in the constructor; the rows and apply both index into this list by position.
	 */
	private List<EShopTypeElement> shopTypes;
	private List<JCheckBox> checkBoxes = null;
	private List<JLabel> nameLabels = null;
	private List<ETextField> nameTextFields = null;
	private List<JLabel> urlLabels = null;
	private List<ETextField> urlTextFields = null;
	HibernateElementsEnumeration<EShopElement> shopEnumeration = new HibernateElementsEnumeration<EShopElement>(EShopElement.class);
	
	public ShopTypeElementForm() {

		// reference na dostupne typy E-shopu
		shopTypes = EShopServiceAPI.getInstance().getEShopTypes();
		
		/* Tab name
		 */
		setName(getMessage("name"));
		
		initializeGUI();

	}
	
	private static String getMessage(String code){
		return(PostmistrI18nMessage.getInstance().getMessage("ShopTypeElementForm." + code));
	}

	private void initializeGUI() {
		
		// Constructing the form also sets the external storage path to its default when none is
		// configured yet.
		if(AttachZasilkaService.getElUlozistePath() == null){
			AttachZasilkaService.setElUlozistePath(AttachZasilkaService.EXTERNAL_STORAGE_DEFAULT_VALUE);
		}

		/** Panel s checkboxy a poli pro zadani nazvu */
		JPanel mainPanel = new JPanel(null);
		mainPanel.setOpaque(false);

		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
		settingsPanel.setOpaque(false);
		settingsPanel.add(getShopTypeCheckBoxPanel());
		
		setLayout(new BorderLayout());

		// mainPanel has no layout manager, so the settings panel is shown only because of these
		// explicit bounds.
		settingsPanel.setBounds(new Rectangle(0, 10, 400, 250));
		mainPanel.add(settingsPanel);

		add(mainPanel);
	}

	public JPanel getShopTypeCheckBoxPanel() {
		
		JCheckBox eShopCheckBox;
		JPanel shopTypeCheckBoxPanel = new JPanel();
		shopTypeCheckBoxPanel.setLayout(null);
		shopTypeCheckBoxPanel.setBounds(new Rectangle(0, 10, 400, 250));
		shopTypeCheckBoxPanel.setOpaque(false);
		// Rows are placed absolutely: a type takes 42 px, or 67 px with a URL row. For two types
		// where only the first needs a URL, the first checkbox sits at 21, its name at 42 and its
		// URL at 67; the second checkbox then sits at 88 and its name at 109.
		int y_coordinate = 21;
		
		checkBoxes = new ArrayList<JCheckBox>();
		nameLabels = new ArrayList<JLabel>();
		nameTextFields = new ArrayList<ETextField>();
		urlLabels = new ArrayList<JLabel>();
		urlTextFields= new ArrayList<ETextField>();
		
		for (int i=0; i<shopTypes.size(); i++) {
			
			eShopCheckBox = new JCheckBox();
			eShopCheckBox.setBounds(10, y_coordinate, 250, 21);
			eShopCheckBox.setOpaque(false);
			eShopCheckBox.setText(shopTypes.get(i).getName());
			eShopCheckBox.addActionListener(this);
			
			checkBoxes.add(eShopCheckBox);
			shopTypeCheckBoxPanel.add(eShopCheckBox);
			y_coordinate += 21;
			
			JLabel nameLabel = new JLabel(getMessage("jmenoEShopu"));
			nameLabel.setBounds(20, y_coordinate, 120, 21);
			nameLabel.setOpaque(false);
			nameLabel.setEnabled(false);
			nameLabels.add(nameLabel);
			shopTypeCheckBoxPanel.add(nameLabel);
			
			ETextField nameField = new ETextField();
			nameField.setBounds(145, y_coordinate, 200, 21);
			nameField.setEditable(false);
			nameTextFields.add(nameField);
			shopTypeCheckBoxPanel.add(nameField);
			
			if (shopTypes.get(i).isUrlNeeded()) {
				y_coordinate += 25;
				JLabel urlLabel = new JLabel(getMessage("urlEShopu"));
				urlLabel.setBounds(20, y_coordinate, 120, 21);
				urlLabel.setOpaque(false);
				urlLabel.setEnabled(false);
				urlLabels.add(urlLabel);
				shopTypeCheckBoxPanel.add(urlLabel);
				ETextField urlField = new ETextField();
				urlField.setBounds(145, y_coordinate, 200, 21);
				urlField.setEditable(false);
				urlTextFields.add(urlField);
				shopTypeCheckBoxPanel.add(urlField);
			}
			
			else {
				// These nulls keep urlLabels and urlTextFields the same length as shopTypes, so an
				// index still points at the right type.
				urlTextFields.add(null);
				urlLabels.add(null);
			}
			y_coordinate += 21;
		}
		
		return shopTypeCheckBoxPanel;
	}

	public void setup(Element element) {
		
	}

	public boolean apply() throws Exception {

		// The owner is always the stredisko with id 0, and its P002_ID becomes the owner id of
		// every shop saved below.
		StrediskoElement vlastnik = PostmistrAPI.getNastaveniAPI().getStredisko(new Integer(0));
		for(int i=0; i<shopTypes.size(); i++){
			// Each type is saved in its own try, so a failing save is printed and the remaining
			// checked types are still processed.
			try {
				if(checkBoxes.get(i).isSelected()){
					
					EShopElement shopElement = new EShopElement();
					
					// An empty name field falls back to the shop type's own name. The URL is set
					// only when the type needs one and the field is not empty.
					if(nameTextFields.get(i).isEmpty()){
						shopElement.setName(shopTypes.get(i).getName());
					}else{
						shopElement.setName(nameTextFields.get(i).getText());
					}
					
					if(shopTypes.get(i).isUrlNeeded() && !urlTextFields.get(i).isEmpty()){
						shopElement.setUrl(urlTextFields.get(i).getText());
					}
					shopElement.setShopType(shopTypes.get(i));
					shopElement.setStrediskoId(vlastnik.geti("P002_ID"));
					shopElement.setDeleted(false);
					
					EShopServiceAPI.getInstance().saveOrUpdate(shopElement);
					// The e-shop module flag is switched on after each successful save.
					SPConfigure.getConfig().setBoolean("EShopModuleEnabled", true);
				}
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return false;
	}
	
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() instanceof JCheckBox){
			JCheckBox checkBox = (JCheckBox) e.getSource();
			// The row index is the checkbox's position in checkBoxes. URL widgets are toggled only
			// for types that need a URL, because the other entries are null.
			int index = checkBoxes.indexOf(e.getSource());
			nameLabels.get(index).setEnabled(checkBox.isSelected());
			nameTextFields.get(index).setEditable(checkBox.isSelected());
			if(shopTypes.get(index).isUrlNeeded()){
				urlLabels.get(index).setEnabled(checkBox.isSelected());
				urlTextFields.get(index).setEditable(checkBox.isSelected());
			}
		}
	}

}

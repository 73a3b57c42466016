/*
 * Form for a shop's name, stredisko, type and URL, laid out with absolute bounds. setup() fills
 * the fields from an existing EShopElement and remembers its id, and verify() checks the input.
 * apply() builds a new EShopElement from the fields with getElementFromForm() and passes it to
 * EShopServiceAPI.saveOrUpdate. The URL field is editable only while the selected type is
 * OxyOnline or pagio eshop, and only for those types is the URL copied into the saved element.
 */
package cz.solrero.postmistr.eshop.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.postmistr.api.SimpleSelectFactory;
import cz.solrero.postmistr.eshop.data.bo.EShopElement;
import cz.solrero.postmistr.eshop.data.bo.EShopTypeElement;
import cz.solrero.postmistr.eshop.data.service.EShopServiceAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

class EShopNewFormExplorerVisual extends FormExplorerVisual {

	private JTextField nameField;
	private JComboBox shopTypeCombo;
	private JTextField urlField;
	private JComboBox strediskoCombo;
	
	private JLabel urlLabel;
	
	/**
	 * Id of the shop loaded by setElementToForm, or null for a new shop; it is copied onto the
	 * built element so saving targets the same record.
	 */
	private Object shopId;
	
	public EShopNewFormExplorerVisual() {
		System.out.println("new EShopNewFormExplorerVisual");
		init();
	}
	
	private void init() {
		setLayout(null);
		
		JLabel label = new JLabel(getMessage("name"));
		label.setBounds(10, 10, 50, 21);
		add(label);
		
		nameField = new JTextField();
		nameField.setBounds(65, 10, 200, 21);
		add(nameField);
		
		label = new JLabel(getMessage("stredisko"));
		label.setBounds(10, 37, 50, 21);
		add(label);

		strediskoCombo = new JComboBox<SimpleSelect.DefaultSimpleSelectRecord>();
		strediskoCombo.setBounds(65, 37, 200, 21);
		initStrediskoCombo();
		add(strediskoCombo);	
		
		label = new JLabel(getMessage("type"));
		label.setBounds(10, 64, 50, 21);
		add(label);

		shopTypeCombo = new JComboBox<EShopTypeElement>();
		shopTypeCombo.setBounds(65, 64, 200, 21);
		// Enables URL input only for the two types that carry a URL, matching OxyOnline exactly
		// and pagio eshop without regard to case; a null selection disables it.
		shopTypeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				EShopTypeElement type = (EShopTypeElement)shopTypeCombo.getSelectedItem();
				if (type != null
						&& ("OxyOnline".equals(type.getName()) || "pagio eshop".equalsIgnoreCase(type.getName()))) {
					urlLabel.setEnabled(true);
					urlField.setEditable(true);
				} else {
					urlLabel.setEnabled(false);
					urlField.setEditable(false);
				}
			}
		});
		initShopTypeCombo();
		add(shopTypeCombo);
		
		urlLabel = new JLabel(getMessage("url"));
		urlLabel.setBounds(10, 91, 50, 21);
		add(urlLabel);
		
		urlField = new JTextField();
		urlField.setBounds(65, 91, 200, 21);
		add(urlField);		
	}
	
	private void initShopTypeCombo() {
		List<EShopTypeElement> types = EShopServiceAPI.getInstance().getEShopTypes();
		ComboBoxModel model = new DefaultComboBoxModel(new Vector(types));
		shopTypeCombo.setModel(model);
	}	
	
	private void initStrediskoCombo() {
		Vector<Object> vector = new Vector<Object>();
		// Starts at index 1, so the first entry of the strediska factory is not offered in the
		// combo.
		for (int i = 1; i < SimpleSelectFactory.strediskaFactory().getSize(); i++) {
			vector.add(SimpleSelectFactory.strediskaFactory().getElementAt(i));
		}		
    	ComboBoxModel model = new DefaultComboBoxModel(vector);		
		strediskoCombo.setModel(model);
	}	
	
	public boolean apply() throws Exception {
		try {
			// Saves only when the superclass apply returns true. A store failure is rewrapped with
			// a localized message, shown in an error dialog and reported as false. Without an
			// exception the method returns true, even when nothing was saved.
			if (super.apply()) {
				EShopElement shopElement = getElementFromForm();
				try {
					EShopServiceAPI.getInstance().saveOrUpdate(shopElement);
				} catch (Exception e) {
					throw new Exception(getMessage("error.store"), e);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			PostmistrDialogFactory.error(e);
			return false;
		}
	}
	
	public EShopElement getElementFromForm() {
		EShopElement shopElement = new EShopElement();
		if (shopId != null) {
			shopElement.setId(shopId);
		}
		shopElement.setName(nameField.getText());
		shopElement.setDeleted(false);		
		EShopTypeElement type = (EShopTypeElement)shopTypeCombo.getSelectedItem();
		shopElement.setShopType(type);
		// For any other type the URL is not copied, even if the field still holds text from an
		// edited shop.
		if ("OxyOnline".equals(type.getName())
				|| "pagio eshop".equalsIgnoreCase(type.getName())) {
			shopElement.setUrl(urlField.getText());
		}
		Object id = ((SimpleSelect.DefaultSimpleSelectRecord)strediskoCombo.getSelectedItem()).getValue();
		shopElement.setStrediskoId((Integer)id);
		
		return shopElement;
	}
	
	public void setElementToForm(EShopElement shop) {
		shopId = shop.getId();
		nameField.setText(shop.getName());
		shopTypeCombo.setSelectedItem(shop.getShopType());
		urlField.setText(shop.getUrl());
		
		// Selects the first combo entry whose value equals the stored id and stops there; if the
		// id is null or nothing matches, the combo keeps its current selection.
		Integer strediskoId = shop.getStrediskoId();
		if (strediskoId != null) {
			for (int i = 0; i < strediskoCombo.getModel().getSize(); i++ ) {
				Object id = ((SimpleSelect.DefaultSimpleSelectRecord)strediskoCombo.getModel().getElementAt(i)).getValue();
				if (id != null && ((Integer)id).equals(strediskoId)) {
					strediskoCombo.setSelectedIndex(i);
					return;
				}
			}
		}
	}	
	
	public boolean verify() throws Exception {
			
		String name = nameField.getText();
		EShopTypeElement type = (EShopTypeElement)shopTypeCombo.getSelectedItem();
		if (type == null) {
			throw new IllegalArgumentException(getMessage("error.emptyType"));	
		}
		String typeName = type.getName();
		
		String url = urlField.getText();
		
		// The name must contain non-whitespace text. The URL is required only for OxyOnline, so a
		// pagio eshop shop passes with an empty URL.
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException(getMessage("error.emptyName"));
		}
		
		if ("OxyOnline".equals(typeName)) {
			if (url == null || url.trim().length() == 0) {
				throw new IllegalArgumentException(getMessage("error.emptyUrl"));				
			}
		}
		
		return true;
	}	
	
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("EShopNewFormExplorerVisual." + code);
	}

	@Override
	public void setup(Element element) {
		// Null means a new shop: the fields keep their defaults and shopId is left as it is.
		if (element == null) return;
		setElementToForm((EShopElement)element);	
	}
}

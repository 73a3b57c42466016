/*
 * Builds the form that edits one stredisko's basic money-order prefill, placing each panel with
 * absolute bounds taken from the size constants. A stredisko combo sits on top, label and field
 * rows for type, amount, purpose and message fill the centre, and OK and Cancel sit at the bottom.
 * Choosing a stredisko reloads the element through PredplneniPeneznichPoukazekAPI and refreshes
 * the rows via fillFields(). OK validates the amount, copies the rows into the element, stores it
 * through the API and closes the dialog with RETURN_YES; Cancel closes it with RETURN_NO.
 * getWidth() and getHeight() return the summed panel sizes that the dialog sizes itself by.
 */
package cz.solrero.tools.configuration;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.StrediskaEnumerationDBImpl;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.poukazky.PoukazkyService;
import cz.solrero.postmistr.poukazky.TypPoukazkyElement;
import cz.solrero.postmistr.poukazky.TypPoukazkyModel;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PredplneniPeneznichPoukazekFormExplorerVisual extends FormExplorerVisual 
implements ItemListener, ActionListener {
	
	/**
	 * Pixel sizes for the null-layout panels. The panel width and height getters add them up, so
	 * changing one changes the dialog size.
	 */
	private static final int buttonWidth = 80;
	private static final int buttonHeight = 23;
	private static final int buttonGap = 20;
	private static final int buttonVerticalMargin = 10;
	private static final int buttonHorizontalMargin = 15;
	private static final int labelWidth = 70;
	private static final int labelHeight = 20;
	private static final int labelGap = 5;
	private static final int labelVerticalMargin = 20;
	private static final int labelHorizontalMargin = 20;
	private static final int valueFieldGap = 10;
	private static final int valueFieldWidth = 200;
	private static final int valueFieldHorizontalMargin = 20;
	private static final int strediskoLabelPositionX = 20;
	private static final int strediskoLabelPositionY = 15;
	private static final int strediskoLabelWidth = 60;
	private static final int strediskoLabelHeight = 20;
	private static final int strediskoBoxGap = 20;
	private static final int strediskoBoxWidth = 200;
	private static final int strediskoBoxHorizontalMargin = 20;
		
	private JButton okButton;
	private JButton cancelButton;
	private JComboBox strediskoCombo;
	/**
	 * Assigned by getTypPoukazkyComboBox(), which getItems() calls once; fillFields() and
	 * updatePredplneni() read it.
	 */
	private JComboBox typCombo;
	
	private JPanel centerPanel;
	
	/**
	 * Rows keyed by property name. Because this is a HashMap, the centre panel shows rows in its
	 * iteration order, not in the order they were added.
	 */
	private Map<String, PredplneniFormItem> items;
	
	private PredplneniPeneznichPoukazekDialog dialog;
	
	/**
	 * Replaced whenever another stredisko is selected, so OK saves the element of the stredisko
	 * shown at that moment.
	 */
	private PredplneniPeneznichPoukazekElement predplneni;
	
	/**
	 * Only stores references; the components are built later in setup().
	 */
	public PredplneniPeneznichPoukazekFormExplorerVisual(PredplneniPeneznichPoukazekDialog dialog,
			PredplneniPeneznichPoukazekElement predplneni) {
		this.dialog = dialog;
		this.predplneni = predplneni;
	}

	@Override
	public void setup(Element element) {
		setLayout(new BorderLayout());
		add(getStrediskoPanel(), BorderLayout.NORTH);
		add(getCenterPanel(), BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
	}
	
	/**
	 * A preferred width of 1 is enough because BorderLayout stretches the north panel to the full
	 * width; only the height, 50 pixels, matters.
	 */
	private JPanel getStrediskoPanel() {
		JPanel strediskoPanel = new JPanel();
		strediskoPanel.setLayout(null);
		
		JLabel label = new JLabel(getMessage("stredisko"));
		label.setBounds(strediskoLabelPositionX, 
				strediskoLabelPositionY,
				strediskoLabelWidth,
				strediskoLabelHeight );
		strediskoPanel.add(label);
		
		strediskoPanel.add(getStrediskoComboBox());
		
		strediskoPanel.setPreferredSize(new Dimension(1, getStrediskoPanelHeight()));
		strediskoPanel.setOpaque(true);
		strediskoPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		return strediskoPanel;
	}
	
	/**
	 * Built once. The owner stredisko moves to index 0 and the entries before it shift down by
	 * one. For A, owner, B, the first loop sets plusJedna to 1; then A goes to index 1, the owner
	 * goes to 0 with plusJedna reset, and B stays at 2, giving owner, A, B. The selection defaults
	 * to index 0 unless a non-owner's id equals the element's STREDISKO_ID.
	 */
	protected JComboBox getStrediskoComboBox() {
		if (strediskoCombo == null) {
			StrediskaEnumerationDBImpl strediskaEnumeration = new StrediskaEnumerationDBImpl(null);
			strediskaEnumeration.init();
			int selectedIndex = 0;
			Object[] strediskoModel = new Object[strediskaEnumeration.getSize()];
			
			// the owner stredisko always goes first; the others are shifted by one until it is found
			int plusJedna = 0;
			for (int i = 0; i < strediskaEnumeration.getSize(); i++) {
				StrediskoElement s = (StrediskoElement) strediskaEnumeration.getElementAt(i);
				if (s != null && s.isVlastnik()) {
					plusJedna = 1;
				}
			}
			for (int i = 0; i < strediskaEnumeration.getSize(); i++) {
				StrediskoElement stredisko = (StrediskoElement) strediskaEnumeration.getElementAt(i);
				if (stredisko != null) {
					if(stredisko.isVlastnik() ) {
						strediskoModel[0] = stredisko;
						plusJedna = 0;
					}	else {
						strediskoModel[i+plusJedna] = stredisko;
						if(stredisko.getId().equals(predplneni.geti(PredplneniPeneznichPoukazekModel.STREDISKO_ID) )) {
							selectedIndex=i+plusJedna;
						}
					}
				}
			}
			strediskoCombo = new JComboBox(); 
			// The box starts at x = 20 + 60 + 20 = 100, to the right of the label.
			strediskoCombo.setBounds(strediskoLabelPositionX + strediskoLabelWidth + strediskoBoxGap, 
					strediskoLabelPositionY, 
					strediskoBoxWidth, 
					strediskoLabelHeight);
			strediskoCombo.setModel(new DefaultComboBoxModel(strediskoModel));
			// Selecting before adding the listener keeps this initial choice from firing
			// itemStateChanged and reloading the element.
			strediskoCombo.setSelectedIndex(selectedIndex);
			strediskoCombo.addItemListener(this);
		}
		return strediskoCombo;
	}
	
	
	
	/**
	 * 20 + 60 + 20 + 200 + 20 = 320 pixels.
	 */
	private int getStrediskoPanelWidth() {
		return strediskoLabelPositionX + strediskoLabelWidth + strediskoBoxGap + strediskoBoxWidth + 
		strediskoBoxHorizontalMargin ;
	}
	
	/**
	 * 15 + 20 + 15 = 50 pixels: the label offset, the label height and a bottom margin.
	 */
	private int getStrediskoPanelHeight() {
		return strediskoLabelPositionY + strediskoLabelHeight + 15;
	}
	
	
	/**
	 * Rows stack from y = 20, each 25 pixels below the last (20 high plus a 5-pixel gap). Labels
	 * sit at x = 20 and are 70 wide; fields sit at x = 100 and are 200 wide, so the fourth row is
	 * at y = 95. The preferred height is reset on every call, even when the panel already exists.
	 */
	private JPanel getCenterPanel() {
		
		if(centerPanel == null) {
			centerPanel = new JPanel();
			centerPanel.setLayout(null);
			centerPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
			
			int positionY = labelVerticalMargin;
			for(Map.Entry<String, PredplneniFormItem> entry : getItems().entrySet() ) {
				PredplneniFormItem item = entry.getValue();
				JLabel label = item.label;
				label.setBounds(labelHorizontalMargin,positionY,labelWidth,labelHeight);
				centerPanel.add(label);
				
				JComponent component = item.component;
				component.setBounds(labelHorizontalMargin+labelWidth+valueFieldGap, positionY, valueFieldWidth, labelHeight);
				centerPanel.add(component);
				
				positionY = positionY + labelHeight + labelGap;
			}
			
		}
		centerPanel.setPreferredSize(new Dimension(1,getCenterPanelHeight()));
		return centerPanel;
	}
	
	/**
	 * Builds the four rows once. The type row's combo comes from getTypPoukazkyComboBox(), and the
	 * text fields start with the element's current values.
	 */
	private Map<String, PredplneniFormItem> getItems() {
		if(items == null) {
			items = new HashMap<String, PredplneniFormItem>();
			String name = PredplneniPeneznichPoukazekModel.TYP_POUKAZKY_ID; 
			PredplneniFormItem item = new PredplneniFormItem();
			item.label = new JLabel(getMessage("typPoukazkyKod"));
			item.component = getTypPoukazkyComboBox();
			item.name = name;
			items.put(name, item);
			
			name = PredplneniPeneznichPoukazekModel.CASTKA;
			item = new PredplneniFormItem();
			item.label = new JLabel(getMessage("castka"));
			item.component = new JTextField(predplneni.gets(name));
			item.name = name;
			items.put(name, item);
			
			name = PredplneniPeneznichPoukazekModel.UCEL_PLATBY; 
			item = new PredplneniFormItem();
			item.label = new JLabel(getMessage("ucelPlatby"));
			item.component = new JTextField(predplneni.gets(name));
			item.name = name;
			items.put(name, item);
			
			name = PredplneniPeneznichPoukazekModel.ZPRAVA;
			item = new PredplneniFormItem();
			item.label = new JLabel(getMessage("zprava"));
			item.component = new JTextField(predplneni.gets(name));
			item.name = name;
			items.put(name, item);
			
		}
		return items;
	}
	
	/**
	 * Needs getItems() to have run, since it reads items and typCombo. The type search starts at
	 * index 1 because index 0 is the blank entry. A type id that is not among the listed active
	 * types leaves the previous selection unchanged, and a missing id selects the blank entry.
	 */
	private void fillFields(){
		String name;
		
		name = PredplneniPeneznichPoukazekModel.CASTKA;
		((JTextField)items.get(name).component).setText(predplneni.gets(name));
		name = PredplneniPeneznichPoukazekModel.ZPRAVA;
		((JTextField)items.get(name).component).setText(predplneni.gets(name));
		name = PredplneniPeneznichPoukazekModel.UCEL_PLATBY;
		((JTextField)items.get(name).component).setText(predplneni.gets(name));
		
		name = PredplneniPeneznichPoukazekModel.TYP_POUKAZKY_ID;
		Integer typId = predplneni.geti(name);
		if(typId != null) {
			ComboBoxModel model = typCombo.getModel();
			for(int k=1; k<model.getSize(); k++) {
				TypComboItem typ = (TypComboItem) model.getElementAt(k);
				if(typId.equals(typ.id)) {
					typCombo.setSelectedIndex(k);
					return;
				}
			}
		}else{
			typCombo.setSelectedIndex(0);
		}
		
	}
	
	/**
	 * Index 0 is a blank item with a null id and name, meaning no type; the element's type is
	 * preselected if it is among the active types. This combo's item events reach itemStateChanged
	 * but are ignored there, because they are not StrediskoElement items.
	 */
	protected JComboBox getTypPoukazkyComboBox() {
		List<TypPoukazkyElement> typy = PoukazkyService.getAktivniTypyVydajovychPoukazek();
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.addElement(new TypComboItem());
		
		Integer selectedTypeId = null;
		
		selectedTypeId = predplneni.geti(PredplneniPeneznichPoukazekModel.TYP_POUKAZKY_ID);
		
		for(TypPoukazkyElement typ : typy) {
			TypComboItem item = new TypComboItem();
			item.id = typ.geti(TypPoukazkyModel.ID_TYPU);
			item.name = typ.gets(TypPoukazkyModel.POPIS_POUKAZKY);
			model.addElement(item);
			if(selectedTypeId != null && selectedTypeId.equals(item.id)){
				model.setSelectedItem(item);
			}
		}
		
		typCombo = new JComboBox();
		typCombo.setModel(model);
		typCombo.addItemListener(this);
		
		return typCombo;
	}
	
	private int getCenterPanelWidth() {
		return labelHorizontalMargin +
			labelWidth + 
			valueFieldGap +
			valueFieldWidth +
			valueFieldHorizontalMargin;
	}
	
	/**
	 * 20 * 2 + 4 * (20 + 5) = 140 pixels for the four rows.
	 */
	private int getCenterPanelHeight() {
		return labelVerticalMargin*2 + getItems().size() * (labelHeight + labelGap);
	}

	/**
	 * Uses this form's getWidth(), 320, to right-align the buttons: OK at x = 320 - 10 - 160 - 20
	 * = 130 and Cancel at x = 320 - 15 - 80 = 225.
	 */
	private JPanel getButtonPanel() {
		okButton = new JButton(getMessage("okButton"));
		okButton.setBounds(getWidth()-buttonVerticalMargin-buttonWidth*2-buttonGap, 
				buttonVerticalMargin, 
				buttonWidth, 
				buttonHeight);
		okButton.addActionListener(this);
		cancelButton = new JButton(getMessage("cancelButton"));
		cancelButton.setBounds(getWidth()-buttonHorizontalMargin-buttonWidth, 
				buttonVerticalMargin, 
				buttonWidth, 
				buttonHeight);
		cancelButton.addActionListener(this);
		
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		panel.add(okButton);
		panel.add(cancelButton);
		
		panel.setPreferredSize(new Dimension(1,getButtonPanelHeight()));
		return panel;
	}
	
	/**
	 * 15 * 2 + 20 + 80 * 2 = 210 pixels.
	 */
	private int getButtonPanelWidth() {
		return 	buttonHorizontalMargin*2+
			buttonGap+
			buttonWidth*2;
	}
	
	/**
	 * 10 * 2 + 23 = 43 pixels.
	 */
	private int getButtonPanelHeight() {
		return 	buttonVerticalMargin*2+
		buttonHeight;
	}
	
	
	/**
	 * Overrides the component height to return the computed content height, 50 + 140 + 43 = 233,
	 * rather than the laid-out size; the dialog uses it for sizing.
	 */
	public int getHeight() {

		return getStrediskoPanelHeight() + 
		getCenterPanelHeight() +
		getButtonPanelHeight();
	}

	/**
	 * Width of the widest of the three panels: max(320, 320, 210) = 320.
	 */
	public int getWidth() {
		int width = Math.max(getStrediskoPanelWidth(), getCenterPanelWidth());
		return Math.max(width, getButtonPanelWidth());
	}
	

	/**
	 * Only SELECTED events count, because a combo change also fires DESELECTED for the old item.
	 * Only stredisko changes act: the element is reloaded from configuration, and fillFields()
	 * overwrites anything typed but not yet saved.
	 */
	public void itemStateChanged(ItemEvent e) {
		
		if(e.getStateChange() != ItemEvent.SELECTED ) return;
		
		if(e.getItem() instanceof StrediskoElement) {
			Object strediskoId = ((StrediskoElement) e.getItem()).getId();
			predplneni = PredplneniPeneznichPoukazekAPI.getPredplneniProStredisko((Integer) strediskoId);
			fillFields();
		}
	}
	
	/**
	 * Blank trimmed text is stored as null, and the blank type entry (null id) clears the type.
	 */
	private void updatePredplneni() {
		String name;
		String text;
		
		name = PredplneniPeneznichPoukazekModel.CASTKA;
		text = ((JTextField)items.get(name).component).getText().trim();
		predplneni.set(name, (text==null || text.length()==0) ? null : text );
		
		name = PredplneniPeneznichPoukazekModel.ZPRAVA;
		text = ((JTextField)items.get(name).component).getText().trim();
		predplneni.set(name, (text==null || text.length()==0) ? null : text );
		
		name = PredplneniPeneznichPoukazekModel.UCEL_PLATBY;
		text = ((JTextField)items.get(name).component).getText().trim();
		predplneni.set(name, (text==null || text.length()==0) ? null : text );
		
		name = PredplneniPeneznichPoukazekModel.TYP_POUKAZKY_ID;
		TypComboItem typ = (TypComboItem) typCombo.getSelectedItem();
		predplneni.set(name, (typ == null || typ.id==null ) ? null : String.valueOf(typ.id));
	}
	
	
	/**
	 * Returns an error message or null. The amount may be blank; otherwise it must parse as an int
	 * after trimming, so "120" passes and "12.5" yields the castkaError message.
	 */
	private String check() {
		String name = PredplneniPeneznichPoukazekModel.CASTKA;
		String text = ((JTextField)items.get(name).component).getText();
		try {
			if(text != null && text.trim().length()!=0) {
				Integer.parseInt(text.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return getMessage("castkaError");
		}
		return null;
	}

	/**
	 * Validation runs before updatePredplneni(), so invalid input never reaches the element or the
	 * stored configuration, and the dialog stays open after the error message.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == okButton) {
			dialog.setReturnValue(PredplneniPeneznichPoukazekDialog.RETURN_YES);
			String error = check();
			if(error != null) {
				PostmistrDialogFactory.show(error);
				return;
			}
			updatePredplneni();
			PredplneniPeneznichPoukazekAPI.put(this.predplneni);
			dialog.dispose();
			return;
		} 
		if (e.getSource() == cancelButton) {
			dialog.setReturnValue(PredplneniPeneznichPoukazekDialog.RETURN_NO);
			dialog.dispose();
			return;
		}
	}
	
	/**
	 * Looks up keys such as "PredplneniPeneznichPoukazekFormExplorerVisual.castka".
	 */
	private static String getMessage(String code){
		return PostmistrI18nMessage.getInstance().getMessage(PredplneniPeneznichPoukazekFormExplorerVisual.class.getSimpleName() + "." + code);
	}

	/**
	 * One centre-panel row: its label, its editor component and the property name it edits.
	 */
	private class PredplneniFormItem {
		JLabel label;
		JComponent component;
		String name;
	}
	
	/**
	 * toString() gives the combo's display text, the type description; id is the value stored on
	 * the element.
	 */
	private class TypComboItem {
		String name;
		Integer id;
		public String toString() {
			return name;
		}
	}
}

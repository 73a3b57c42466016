package cz.solrero.tools.configuration;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EDateField;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.StrediskaEnumerationDBImpl;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.poukazky.PoukazkyService;
import cz.solrero.postmistr.poukazky.TypPoukazkyElement;
import cz.solrero.postmistr.poukazky.TypPoukazkyModel;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.DateUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Formulář umožňující nastavení předplněných doplňkových služeb peněžních poukázek.
 */
@SuppressWarnings("serial")
public class PredplneniDoplnkovychSluzebPeneznichPoukazekFormExplorerVisual
		extends FormExplorerVisual
		implements ItemListener, ActionListener{

	private final static int buttonWidth = 80;
	private final static int buttonHeight = 23;
	private final static int buttonGap = 20;
	private final static int buttonVerticalMargin = 10;
	private final static int buttonHorizontalMargin = 15;

	private final static int checkBoxWidth = 200;
	private final static int checkBoxHeight = 20;
	private final static int checkBoxGap = 2;
	private final static int checkBoxVerticalMargin = 10;
	private final static int checkBoxHorizontalMargin = 20;
	
	private final static int valueFieldGap = 10;
	private final static int valueFieldWidth = 80;
	private final static int labelWidth = 115;

	private final static int strediskoLabelHorizontalMargin = 20;
	private final static int strediskoLabelVerticalMargin = 15;
	private final static int strediskoLabelWidth = 60;
	private final static int strediskoLabelHeight = 20;
	private final static int strediskoBoxGap = 20;
	private final static int strediskoBoxWidth = 200;
	private final static int strediskoBoxHorizontalMargin = 20;
	
	private final static int zasilkaLabelHorizontalMargin = 20;
	private final static int zasilkaLabelVerticalMargin = 20;
	private final static int zasilkaLabelGap = 5;
	private final static int zasilkaLabelWidth = 60;
	private final static int zasilkaLabelHeight = 20;
	private final static int zasilkaBoxGap = 20;
	private final static int zasilkaBoxWidth = 200;
	private final static int zasilkaBoxHorizontalMargin = 20;
	
	private JButton okButton;
	private JButton cancelButton;
	private JComboBox strediskoCombo;
	private JComboBox typPoukazkyCombo;
	
	private JPanel centerPanel;

	private Map<String, PredplneniFormItem> items; // Prvky formuláře (názvy checkBoxů a jejich odpovídající komponenty)

	private PredplneniDoplnkovychSluzebPeneznichPoukazekDialog dialog;
	private PredplneniDoplnkovychSluzebPeneznichPoukazekElement predplneni;
	
	public PredplneniDoplnkovychSluzebPeneznichPoukazekFormExplorerVisual(
			PredplneniDoplnkovychSluzebPeneznichPoukazekDialog parent,
			PredplneniDoplnkovychSluzebPeneznichPoukazekElement predplneni) {
		this.dialog = parent;
		this.predplneni = predplneni;
	}
	
	@Override
	public void setup(Element element) {	 
		 setLayout(new BorderLayout());
		 add(getNorthPanel(), BorderLayout.NORTH);
		 add(getCenterPanel(), BorderLayout.CENTER);
		 add(getButtonPanel(), BorderLayout.SOUTH);
	}
	
	/**
	 * Panel obsahující výběr strediska a typu pro něž má být definovány předplněné služby.
	 * V případě, že se vybere jiné středisko nebo jiný typ, provede se načtení jeho předplněných služeb
	 * a zobrazí příslušné hodnoty.
	 *
	 * @return Nastavený panel s výběry a popisky.
	 */
	protected JPanel getNorthPanel() {
		JPanel northPanel = new JPanel();
		northPanel.setLayout(null);
	       
		JLabel label = new JLabel(getMessage("stredisko"));
		label.setBounds(strediskoLabelHorizontalMargin, strediskoLabelVerticalMargin, strediskoLabelWidth, strediskoLabelHeight);
		northPanel.add(label);
		northPanel.add(getStrediskoComboBox());
	       
		label = new JLabel(getMessage("typPoukazky"));
		label.setBounds(zasilkaLabelHorizontalMargin, zasilkaLabelVerticalMargin + zasilkaLabelHeight, zasilkaLabelWidth, zasilkaLabelHeight);
		northPanel.add(label);
		northPanel.add(getPoukazkaComboBox());
		
		northPanel.setPreferredSize( new Dimension(1, getNorthPanelHeight()) );
		northPanel.setOpaque(true);
		northPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
	       
		return northPanel;
	}
	
	/**
	 * Výběr střediska - kategorie pro kterou chceme definovat předplněné doplňkové služby
	 * či v rámci typu editovat existující.
	 * 
	 * @return Combobox s výběrem střediska.
	 */
	protected JComboBox getStrediskoComboBox() {
		if ( strediskoCombo == null ) {
			StrediskaEnumerationDBImpl strediskaEnumeration = new StrediskaEnumerationDBImpl(null);
			strediskaEnumeration.init();

			int selectedIndex = 0;
			Object[] strediskoModel = new Object[strediskaEnumeration.getSize()];
			
			// Naplňme pole jednotlivými středisky a nastavme jako vybrané střídisko 
			// stredisko editovaného předplnění služeb.
			int plusJedna = 0; // Střediska před vlastníkem se posouvají o jedno místo, aby první index zůstal vlastníkovi.
			for (int i = 0; i < strediskaEnumeration.getSize(); i++) {
				StrediskoElement s = (StrediskoElement)strediskaEnumeration.getElementAt(i);
				if( s != null && s.isVlastnik() )
					plusJedna = 1;
			}
			for (int i = 0; i < strediskaEnumeration.getSize(); i++) {
				StrediskoElement stredisko = (StrediskoElement)strediskaEnumeration.getElementAt(i);
				if( stredisko != null ) {
					if( stredisko.isVlastnik() ) { // Vlastníkovi střídisek dáme jako neuspořádanu položku první index.
						strediskoModel[0] = stredisko;
						plusJedna = 0;
					} else {
						strediskoModel[i + plusJedna] = stredisko;
						// The owner centre is never preselected; with no match index 0 (the owner)
						// stays selected.
						if( stredisko.getId().equals(predplneni.geti("strediskoId")) )
							selectedIndex = i + plusJedna;
					}
				} 
			}

			strediskoCombo = new JComboBox();
			strediskoCombo.setBounds(strediskoLabelHorizontalMargin + strediskoLabelWidth + strediskoBoxGap, strediskoLabelVerticalMargin, strediskoBoxWidth, strediskoLabelHeight);
			// Creating the combo before adding the listener keeps the initial setSelectedIndex
			// from triggering a reload.
			strediskoCombo.setModel(new DefaultComboBoxModel(strediskoModel));
			strediskoCombo.setSelectedIndex(selectedIndex);
			strediskoCombo.addItemListener(this);
		}
		
		return strediskoCombo;
	}
	
	/**
	 * Výběr typu pro který chceme definovat předplněné doplňkové služby
	 * či v rámci střediska editovat existující.
	 * 
	 * @return Combobox s výběrem typu.
	 */
	protected JComboBox getPoukazkaComboBox() {
		if( typPoukazkyCombo == null ) {
			List<TypPoukazkyElement> typy = PoukazkyService.getAktivniTypyVydajovychPoukazek();
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			for (TypPoukazkyElement typ: typy) {
				TypComboItem item = new TypComboItem();
				item.id = typ.geti(TypPoukazkyModel.ID_TYPU);
				item.name = typ.gets(TypPoukazkyModel.POPIS_POUKAZKY);
				model.addElement(item);
				if( item.id.equals(predplneni.geti("typPoukazky")) )
					model.setSelectedItem(item);
			}
			typPoukazkyCombo = new JComboBox();
			typPoukazkyCombo.setModel(model);
			typPoukazkyCombo.setBounds(zasilkaLabelHorizontalMargin + zasilkaLabelWidth + zasilkaBoxGap, zasilkaLabelVerticalMargin + zasilkaLabelHeight, zasilkaBoxWidth, zasilkaLabelHeight);
			// The initial selection follows the type of predplneni; the listener is added after it,
			// so it does not trigger a reload.
			typPoukazkyCombo.addItemListener(this);		      
		}	
		
		return typPoukazkyCombo;
	}
	
	/**
	 * Vrátí šířku pro panel který obsahuje výběr strediska a typu pro který mají být doplňkové služby nastavené.
	 * 
	 * @return Šířka severního panelu.
	 */
	private int getNorthPanelWidth() {
		int strediskoWidth = strediskoLabelHorizontalMargin + strediskoLabelWidth + strediskoBoxGap + strediskoBoxWidth + strediskoBoxHorizontalMargin;
		int zasilkaWidth = zasilkaLabelHorizontalMargin + zasilkaLabelWidth + zasilkaBoxGap + zasilkaBoxWidth + zasilkaBoxHorizontalMargin;
		return Math.max(strediskoWidth, zasilkaWidth);
	}	
	
	/**
	 * Vrátí výšku pro panel výběrem strediska a typu pro který mají být doplňkové služby nastavené.
	 * 
	 * @return Výška severního panelu.
	 */
	private int getNorthPanelHeight() {
		// Two rows: e.g. 2*20 + 2*20 = 80 pixels.
		return 2*zasilkaLabelHeight + 2*zasilkaLabelVerticalMargin;
	}	
	
	
	/**
	 * Panel se zadefinovanými předplněnými doplňkovými službami.
	 * 
	 * @return Nastavený panel se zadefinovanými hodnotami.
	 */
	private JPanel getCenterPanel() {
		if ( centerPanel == null ) {
			centerPanel = new JPanel();
			centerPanel.setLayout(null);
			centerPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
			
			int positionY = checkBoxVerticalMargin;
			
			// HashMap iteration order decides row order, so rows do not follow the order of the
			// service names.
			for (Map.Entry<String, PredplneniFormItem> entry : getItems().entrySet()) {
			    PredplneniFormItem item = entry.getValue();
			
			    centerPanel.add( item.component );
			    
			    if( item.label != null ) {
			    	item.label.setBounds(checkBoxHorizontalMargin, positionY, labelWidth , checkBoxHeight);
			    	centerPanel.add( item.label );
			    	item.component.setBounds(checkBoxHorizontalMargin + labelWidth + valueFieldGap, positionY, valueFieldWidth, checkBoxHeight);
			    } else
			    	item.component.setBounds(checkBoxHorizontalMargin, positionY, checkBoxWidth, checkBoxHeight);
			    positionY += checkBoxHeight + checkBoxGap;
			}
		}
		
		// Preferred width 1 leaves the width to BorderLayout; only the height matters.
		centerPanel.setPreferredSize( new Dimension(1, getCenterPanelHeight()) );
		
		return centerPanel;
	}
	
	/**
	 * Vrátí šířku pro středový panel se zaškrtávacími prvky pro výběr doplňkových služeb.
	 * 
	 * @return Šířka středového panelu.
	 */
	private int getCenterPanelWidth() {
		// e.g. 40+115+10+80 = 245 versus 40+200 = 240, so 245.
		int width1 = 2*checkBoxHorizontalMargin + labelWidth + valueFieldGap + valueFieldWidth;
		int width2 = 2*checkBoxHorizontalMargin + checkBoxWidth;
		
		return Math.max(width1, width2);
	}	
	
	/**
	 * Vrátí výšku pro  středový panel se zaškrtávacími prvky pro výběr doplňkových služeb.
	 * 
	 * @return Výška středového panelu.
	 */
	private int getCenterPanelHeight() {
		// e.g. 6 items: 20 + 6*22 = 152 pixels.
		return 2*checkBoxVerticalMargin + getItems().size()*(checkBoxHeight + checkBoxGap);
	}		
	
	
	/**
	 * Podle názvů doplňkových služeb pro typ poukázky sestaví dynamický formulář
	 * s checkBoxy inicializovanými ke stavům nastaveným v elementu předplnění.
	 * 
	 * Služby pro kategorii B jsou:
	 * 
	 * - Doručit do vlastních rukou
	 * - Dodejka
	 * - Nedosílat
	 * - Neukládat
	 * - Výhradně do vlastních rukou
	 * - Nevyplácet před datem
	 * 
     * @return Prvky formuláře podle názvů služeb. 
     */
	private Map<String, PredplneniFormItem> getItems() {
		if ( items == null ) {
			items = new HashMap<String, PredplneniFormItem>();
			
			// Uses the type stored in the element at first build; the item set is never rebuilt
			// when another type is chosen later.
			String[][] names = PredplneniDoplnkovychSluzebPeneznichPoukazekElement.getNazvyAKodyDoplnkovychSluzeb(
				predplneni.geti("typPoukazky") );
	  
			// A type other than B makes names null and throws NullPointerException here.
			for (String name : names[0]) {
				PredplneniFormItem item = new PredplneniFormItem();
				item.name = name;
				if( name.equals("nevyplacetPred") ) { // Jako jediný prvek se vytahuje datum.
					item.label = new JLabel(getMessage(name));
					EDateField date = new EDateField();
					// Setting null on the new date field gets its calendar ready before a real
					// value is set.
					date.setValue( null ); // Aby se inicializoval kalendář
					item.component = date;
				} else {
					JCheckBox checkBox = new JCheckBox(getMessage(name));
					checkBox.setOpaque(false);
					item.component = checkBox;
				}
				items.put(name, item);
			}
	        
			fillFields();
		}
		
		return items;
	}
	
	/**
	 * V případě editace předplněných služeb byly vybrány a vstupem jsou tak 
	 * předplněné doplňkové služby pro jedno konkrétní středisko a typ.
	 * Metoda tedy inicializuje dynamický formulář hodnotami z elementu
	 * {@link PredplneniDoplnkovychSluzebPeneznichPoukazekElement}. 
	 */
	private void fillFields() {
		// Assumes items already holds every name; for another type with other names get would
		// return null.
		String[][] names = PredplneniDoplnkovychSluzebPeneznichPoukazekElement.getNazvyAKodyDoplnkovychSluzeb(
			predplneni.geti("typPoukazky") );
		  
		// Provedme nastavení checkboxů (formulář je dynamický, tudíž aby se nastavení zobrazilo, je nutné
		// je inicializovat pro jednotlivé komponenty formuláře).
		// Dále pak informaci o nastavené výjimce (nyní pouze datum) pro  komponentu.
		for (String name : names[0]) {
			if( name.equals("nevyplacetPred") ) {
				EDateField dateField = (EDateField)items.get(name).component;
				Date date = DateUtil.convertToDate( (String)predplneni.get(name) );
				dateField.setValue(date);
			} else {
				JCheckBox checkBox = (JCheckBox)items.get(name).component;
				checkBox.setSelected( predplneni.getB(name) );
			}
		}
	}
	
	private JPanel getButtonPanel(){
		okButton = new JButton(getMessage("okButton"));
		// Uses the horizontal width with buttonVerticalMargin, unlike the cancel button, which
		// uses buttonHorizontalMargin.
		okButton.setBounds(getWidth() - buttonVerticalMargin - 2*buttonWidth - buttonGap
			,buttonVerticalMargin, buttonWidth, buttonHeight);
		okButton.addActionListener(this);
	       
		cancelButton = new JButton(getMessage("cancelButton"));
		cancelButton.setBounds(getWidth() - buttonHorizontalMargin - buttonWidth
			,buttonVerticalMargin, buttonWidth, buttonHeight);
		cancelButton.addActionListener(this);
		
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		
		panel.add(okButton);
		panel.add(cancelButton);
		
		panel.setPreferredSize( new Dimension(1, getButtonPanelHeight()) );
		
		return panel;
	}	
	
	/**
	 * Vrátí šířku pro panel s tlačítky potvrzení a zrušení.
	 * 
	 * @return Šířka panelu.
	 */
	private int getButtonPanelWidth() {
		// 30 + 160 + 20 = 210 pixels.
		return 2*buttonHorizontalMargin + 2*buttonWidth + buttonGap;
	}	
	
	/**
	 * Vrátí výšku pro panel s tlačítky potvrzení a zrušení.
	 * 
	 * @return Výška panelu.
	 */
	private int getButtonPanelHeight() {
		return 2*buttonVerticalMargin + buttonHeight;
	}		
	
	/**
	 * Overridden to return the computed layout size, which the dialog uses to size itself.
	 */
	@Override
	public int getHeight() {
		return getNorthPanelHeight() + getCenterPanelHeight() + getButtonPanelHeight();
	}
	
	@Override
	public int getWidth() {
		// max of 320, 245 and 210 gives 320 pixels.
		int width = Math.max(getNorthPanelWidth(), getCenterPanelWidth());
		return Math.max(width, getButtonPanelWidth());
	}
	
	/**
	 * Metoda implementuje událost při změně výběru střediska nebo typu.
	 * V obou případech provede načtení předplněných služeb pro vybranou
	 * záležitost a jejich následné zobrazení v dynamickém formuláři.
	 * 
	 * @param e stavová událost
	 */	
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Ignores DESELECTED, which Swing sends together with SELECTED on each change, so the data
		// loads once.
		if( e.getStateChange() == ItemEvent.SELECTED ) {

			// Zjistíme identifikátor vybraného střediska.
			StrediskoElement stredisko = (StrediskoElement)getStrediskoComboBox().getSelectedItem();
			Integer strediskoId = (Integer)stredisko.getId();
			
			// Zjistíme identifikátor vybraného typu.
			TypComboItem typPoukazky = (TypComboItem)getPoukazkaComboBox().getSelectedItem();
			Integer poukazkaId = typPoukazky.id;
			
			// Načteme předplnění pro vybrané středisko a typ.
			predplneni = PredplneniPeneznichPoukazekAPI.getPredplneniDoplSluzeb(strediskoId, poukazkaId);
			fillFields();
		}
	}
	
	/**
	 * Přenese stav doplňkových služeb z formuláře do atributů elementu predplneni.
	 */
	private void updatePredplneni() {
		
		TypComboItem typPoukazky = (TypComboItem)getPoukazkaComboBox().getSelectedItem();
		Integer poukazkaId = typPoukazky.id;
		// Service names come from the selected type; the fields must have been built for that same
		// type.
		String[][] names = PredplneniDoplnkovychSluzebPeneznichPoukazekElement.getNazvyAKodyDoplnkovychSluzeb( (int)poukazkaId );    	
    	for (String name : names[0]) {
          if( name.equals("nevyplacetPred") ) {
        	  EDateField dateField = (EDateField)items.get(name).component;
        	  Date date = dateField.getValue();
        	  predplneni.set( name, DateUtil.dateToString(date) );
          } else {
        	  JCheckBox checkBox = (JCheckBox)items.get(name).component;
        	  predplneni.setB(name, checkBox.isSelected());
          }
        }
	}
	
	/**
	 * Kontrola zadaného data, před kterým se nemá vyplácet.
	 * 
	 * @return <code>null</code> pokud jsou vstupy z formuláře připraveny k uložení. 
	 *         Jinak vrátí chybovou hlášku. 
	 */
	public String check(){
		
        // Only the date field can fail; getValue throwing on bad input is treated as a validation
        // error.
        EDateField field = (EDateField)items.get("nevyplacetPred").component;
		try {
			field.getValue();
		} catch (Exception e) {
			return getMessage("dateError");
		}
		
		return null;
	}
	
	/**
	 * Metoda implementuje událost tlačítek potvrzení a zrušení.
	 * V případě výběru tlačítka zrušení není provedena žádná operace,
	 * jen jsou nastaveny návratové hodnoty na RETURN_NO. Na druhou stranu
	 * výběr tlačítka OK znamená uložení aktuálního stavu, tudíž po kontrole
	 * vstupů je předplnění uloženo.
	 * 
	 * @param e stavová událost.
	 */	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton ) {
			// The return value is set before the check, so it stays RETURN_YES even if the check
			// fails and the dialog remains open.
			dialog.setReturnValue( PredplneniDoplnkovychSluzebPeneznichPoukazekDialog.RETURN_YES );
			
			String error = check();
			if(error != null ) {
				PostmistrDialogFactory.show(error);
				return;
			}
			
			updatePredplneni();
			
			// The form values are copied into the element before it is saved, and the dialog
			// closes only afterwards.
			PredplneniPeneznichPoukazekAPI.put(predplneni);
			dialog.dispose();
		}
		
		if (e.getSource() == cancelButton) {
			dialog.setReturnValue( PredplneniDoplnkovychSluzebPeneznichPoukazekDialog.RETURN_NO );
			dialog.dispose();
		}
	}	
	
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("PredplneniDoplnkovychSluzebPeneznichPoukazekFormExplorerVisual." + code);
	}
	
	private class PredplneniFormItem {
		JLabel label;
		JComponent component;
		String name;
	}
	
	private class TypComboItem {
		String name;
		Integer id;
        @Override
        public String toString() {
        	return name;
        }
	}
}

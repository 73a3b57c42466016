package cz.solrero.postmistr.filterting;

import cz.solrero.db.ElementPickList;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Implementace default filtru s mozny zadanim hodnot
 */
public class DefaultPickListHeaderFilter extends HeaderElementFilter implements ActionListener, ItemListener {
	
	/**
	 * The display name. The check box text is set from it in init(), because at field
	 * initialisation it is still null.
	 */
	String filterName = null;
	String property = null;
	ElementPickList pickList = null;
	JCheckBox chb = new JCheckBox(filterName);
	private boolean useLabel = false;
	JRadioButton singleSelect = new JRadioButton(getMessage("DefaultPickListHeaderFilter.singleSelect"));
	JRadioButton multiSelect = new JRadioButton(getMessage("DefaultPickListHeaderFilter.multiSelect"));
	JButton vybratButton = new JButton(getMessage("DefaultPickListHeaderFilter.vybratButton"));
	JComboBox comboSingleSelection = new JComboBox();
	
	/**
	 * The current selection. Single mode holds one element, and multi mode holds whatever the
	 * dialog returned.
	 */
	ArrayList<AbstractElement> selected = new ArrayList<AbstractElement>();
	
	/**
	 * Vytvari novy filtr
	 * @param nastaveniId ID filtru v konfiguraci a v nastaveni fitru.
	 * @param filterId ID filtru pro popis tabulky.
	 * @param name jmeno filtru
	 * @param property jakou property zaznamu (v DB) se ma filtr zabyvat
	 * @param pl odpovidajici pick list
	 */
	public DefaultPickListHeaderFilter(String nastaveniId, String filterId, String name, String property, ElementPickList pl) {
		this(nastaveniId, filterId, name, property, pl, null);
	}
	
	/**
	 * Vytvari novy filtr
	 * @param nastaveniId ID filtru v konfiguraci a v nastaveni fitru.
	 * @param filterId ID filtru pro popis tabulky.
	 * @param name jmeno filtru
	 * @param property jakou property zaznamu (v DB) se ma filtr zabyvat
	 * @param pl odpovidajici pick list
	 * @param parent rodicovsky element
	 */
	public DefaultPickListHeaderFilter(String nastaveniId, String filterId, String name, String property, ElementPickList pl, Element parent) {
		super();
		this.setId(filterId);
		setFilterId(nastaveniId);
		this.filterName = name;
		this.property = property;
		this.pickList = pl;
		this.setParentElement(parent);
		// init() must run before restoreFromConfig, because restoring uses the combo and the
		// selection that init() fills. If restoring fails, the filter keeps the init() defaults.
		init();
		try {
			this.restoreFromConfig();
		} catch (Exception e) {
			System.err.println("Nezdarila se inicializace filtru z konfiguracniho souboru");
			e.printStackTrace();
		}
		this.fireFilterInited();
	}
	
	/**
	 * Nastavi parametr, ktery indikuje zda mohou byt aktivovany nejake komponenty
	 * @param activated <code>true</code> jestlize casti GUI mohou byt aktivovany
	 *                  <code>false</code> jinak
	 */
	public void setActivatedComponents(boolean activated) {
		chb.setEnabled(activated);
		enableControls();
	}
	
	public boolean isUseLabel() {
		return useLabel;
	}

	public void setUseLabel(boolean useLabel) {
		this.useLabel = useLabel;
	}
	
	/**
	 * Vraci vybrane polozky
	 * @return ArrayList< AbstractElement > vybrane polozky 
	 */
	public ArrayList< AbstractElement > getSelectedElements() {
		return selected;
	}
	
	private static String getMessage(String code) {
		PostmistrI18nMessage message = (PostmistrI18nMessage) PostmistrI18nMessage.getInstance();
		return message.getMessage(code);
	}
	
	/**
	 * Vraci <I>true</I> jestlize je vybrano vice nez jedna polozka
	 * @return <code>true</code> jestlize je vybrano vice nez jedna polozka
	 */
	public boolean isVybranoVicePolozek() {
		if (selected == null) return false;
		else if (selected.size() < 2) return false;
		else return true;
	}
	
	/**
	 * Vytvori retezec s nastavenim filtru pro ulozeni do konfiguraku
	 * @return String
	 */
	protected String getConfigString() {
		String navrat = "";
		for(int i=0;i < selected.size();i++) {
			if (i > 0) navrat += "#";
			navrat += selected.get(i).getId();
		}
		return navrat;
	}
	
	/**
	 * Elements are added in pick list order, not in config order. An ID listed twice in the string
	 * adds the element twice. IDs that are not in the pick list are dropped.
	 */
	protected void initFromConfigString(String configString) {
		selected.clear();
		if (configString != null) {
			String[] splitted = configString.split("#");
			if (this.pickList != null) {
				ElementEnumeration ee = pickList.getEEnum();
				ee.reset();
				while(ee.hasMoreElements()) {
					AbstractElement el = (AbstractElement)ee.nextElement();
					for (int i = 0; i < splitted.length; i++) {
						if (el.getId().toString().equals(splitted[i])) selected.add(el);
					}
				}
			}
		}
		
		// If nothing matched, the filter is switched off rather than left enabled with an empty
		// selection.
		if (selected.size() == 0) this.setEnabled(false);
		else if (selected.size() == 1) {
			singleSelect.setSelected(true);
			comboSingleSelection.setSelectedItem(selected.get(0));
		} else multiSelect.setSelected(true);
	}
	
	/**
	 * Ulozi nastaveni filtru do objektu konfiguraku
	 */
	protected void storeToConfig() {
		// The ".filter" key is only written while the filter is enabled. When it is disabled, the
		// previous value stays stored.
		SPConfigure.getConfig().set( getFilterId()+".enabled", isEnabled()?"true":"false");
		if (isEnabled()) {
			String filterString = getConfigString();
			SPConfigure.getConfig().set(getFilterId()+".filter", filterString);
		}
	}
	
	/**
	 * Nacte z konfiguraku hodnotu filtru
	 */
	protected void restoreFromConfig() {
		// A missing ".enabled" key means the filter is disabled.
		String str = SPConfigure.getConfig().get(getFilterId()+".enabled", "false");
		this.setEnabled(str.equals("true"));
		if (this.isEnabled()) {
			String filterString = SPConfigure.getConfig().get(getFilterId()+".filter");
			initFromConfigString(filterString);
		}
	}
	
	/**
	 * Vypise separatorem oddelene hodnoty filtru
	 * @return String
	 */
	public String getValuesAsHumanString() {
		String text = "";
		for(int i=0; i<selected.size() ; i++ ) {
			if (selected.get(i) != null ) {
				text += selected.get(i).getName();
				if (i<selected.size()-1) text += ", ";
			}
		}
		return text;
	}
	
	/**
	 * Slouzi pro ziskani nazvu filtru pro zobrazeni v liste s omezenim velikosti. Chova se podobne jako metoda {@link #getName()} akorat provadi jeste nejaku dalsi praci
	 * @return String Nazev filtru
	 */
	public String getColapsedFilterLabel() {
		return filterName + ": " + getValuesAsHumanString();
	}
	
	/**
	 * All controls require the check box to be both enabled and ticked. The select button works
	 * only in multi mode, and the combo only in single mode.
	 */
	public void enableControls() {
		boolean isEnabled =  chb.isEnabled() && chb.isSelected(); 
		singleSelect.setEnabled(isEnabled);
		multiSelect.setEnabled(isEnabled);
		vybratButton.setEnabled(isEnabled && multiSelect.isSelected());
		comboSingleSelection.setEnabled(isEnabled && singleSelect.isSelected());
	}
	
	public String getName() {
		return filterName;
	}

	/**
	 * Inicializuje filtr
	 */
	protected void init() {
		this.chb.setText(filterName);
		singleSelect.setOpaque(false);
		singleSelect.setSelected(true);
		singleSelect.setBounds(0,1,singleSelect.getPreferredSize().width,18);
		
		singleSelect.addActionListener(this);
		multiSelect.addActionListener(this);
		vybratButton.addActionListener(this);
		selected.clear();
		
		comboSingleSelection.addItemListener(this);
		
		ArrayList< AbstractElement > prvky = new ArrayList< AbstractElement >();
		if (pickList != null) {
			// The combo lists the unfiltered enumeration, while restoring from config matches
			// against getEEnum().
			ElementEnumeration ee = pickList.getUnfiltredEnum();
			ee.reset();
			while (ee.hasMoreElements()) {
				AbstractElement el = (AbstractElement)ee.nextElement();
				prvky.add(el);
			}
		}
		DefaultComboBoxModel cbModel = new DefaultComboBoxModel(prvky.toArray());
		comboSingleSelection.setModel(cbModel);
		if (prvky.size() > 0) {
			selected.add(prvky.get(0));
			chb.setEnabled(true);
		} else chb.setEnabled(false);
	}
	
	
	private JPanel expandedPanel = null;
	
	/**
	 * Vraci panel, ktery zobrazuje expandovanou verzi filtru
	 * @return JPanel
	 */
	public JPanel getExpandedPanel() {
		// The panel is built once and cached. Later calls return the same instance, so the
		// listeners below are not added twice.
		if (expandedPanel != null) return expandedPanel; 
		JPanel navrat = new JPanel(new BorderLayout());
		
    	HeaderFilterMouseListener.installMouseListener(navrat,this);
		navrat.setOpaque(false);
		
		if (getId() != null) this.chb.setActionCommand(getId().toString());
		this.chb.setOpaque(false);
		this.chb.setSelected(this.isEnabled());
		this.chb.addActionListener(this);
		
		JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));
		pane.setOpaque(false);
		
		if (isUseLabel()) {
			pane.add(new JLabel(filterName));
			navrat.add(pane, BorderLayout.NORTH);
		}
		else {
			pane.add(this.chb);
			navrat.add(pane, BorderLayout.WEST);
		}
		
		ButtonGroup bg = new ButtonGroup(); 
		
		JPanel filterContent = new JPanel();
		filterContent.setOpaque(false);
		// With a null layout, the setBounds calls below place the single row at y 0 and the multi
		// row at y 24.
		filterContent.setLayout(null);
		JPanel panel =  new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));
		panel.setOpaque(false);
		panel.add(singleSelect);
		panel.add(comboSingleSelection);
		Dimension prefferedSize = comboSingleSelection.getPreferredSize();
		// The combo width is capped at 240 px so long item names do not widen the panel.
		int prefferedWidth = prefferedSize.width > 240 ? 240 : prefferedSize.width;
		comboSingleSelection.setPreferredSize(new Dimension(prefferedWidth, prefferedSize.height));
		comboSingleSelection.setMaximumSize(new Dimension(prefferedWidth,comboSingleSelection.getPreferredSize().height));
		panel.setBounds(0,0,400,23);
		panel.setMaximumSize(panel.getPreferredSize());
		filterContent.add(panel);
		
		panel =  new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));
		panel.setOpaque(false);
		multiSelect.setOpaque(false);
		bg.add(multiSelect);
		panel.add(multiSelect);
		panel.setBounds(0,24,200,23);
		panel.add(Box.createHorizontalStrut(8));
		panel.add(vybratButton);
		panel.setMaximumSize(panel.getPreferredSize());
		filterContent.add(panel);
		
		bg.add(singleSelect);
		
		// The taller size leaves room for the label row placed in NORTH.
		if (isUseLabel()) filterContent.setPreferredSize(new Dimension(200,70));
		else filterContent.setPreferredSize(new Dimension(200,35));
		
		navrat.add(filterContent, BorderLayout.CENTER);
		enableControls();
		
		expandedPanel = navrat;
		return navrat;
	}
	
	/**
	 * Vraci filtr, ktery predstavuje tento filtr a dana inicializace se z nej da dostat
	 * @return ElementFilter
	 */
	public ElementFilter getFilter() {
		// Returns null when the filter is disabled, deactivated or has no selection, meaning no
		// restriction applies.
		if (this.isEnabled() && isActivated()) {
			if (selected.size() == 0) return null;
			return new DefaultPickListElementFilter(this.property, selected);
		} else return null;
	}
	
	/**
	 * Obsluzna metoda udalosti. Podle zdroje udalosti provadi zmenu v datech
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == chb) {
			setEnabled(chb.isSelected());
			// Ticking the box with an empty selection seeds it from the combo's current item.
			if (selected.size() == 0) this.selected.add((AbstractElement)comboSingleSelection.getSelectedItem());
			this.fireFilterChaged();
			storeToConfig();
		}
		
		if (e.getSource() == multiSelect) {
			vybratMultiple();
			storeToConfig();
		}
		
		if (e.getSource() == singleSelect) {
			selected.clear();
			selected.add((AbstractElement)comboSingleSelection.getSelectedItem());
			this.fireFilterChaged();
			storeToConfig();
		}
	
		if (e.getSource() == vybratButton) {
			vybratMultiple();
			storeToConfig();
		}
		
		enableControls();
	}

	/**
	 * Ziskani hodnot pro vice polozek
	 */
	protected void vybratMultiple() {
		VybratMultipleDialog dlg = new VybratMultipleDialog(pickList, selected);
    	dlg.setVisible(true);
    	// A return value of 1 means the dialog was confirmed. Any other result keeps the previous
    	// selection and fires nothing.
    	if (dlg.getReturnValue() == VybratMultipleDialog.OK) {
    		selected.clear();
    		selected.addAll(dlg.getSelectedElements());
    		this.fireFilterChaged();
    	}
	}

	public void itemStateChanged(ItemEvent e) {
		// A combo change produces both DESELECTED and SELECTED events. Only SELECTED is handled,
		// so the change is stored and fired once.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			selected.clear();
			selected.add((AbstractElement)comboSingleSelection.getSelectedItem());
			storeToConfig();
			this.fireFilterChaged();
		}
	}

	/**
	 * Vybere polozku
	 * @param element Element k vybrani
	 */
	public void setSelectedItem(AbstractElement element) {
		selected.clear();
		selected.add(element);
		storeToConfig();
		this.fireFilterChaged();
	}

}

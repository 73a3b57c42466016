/*
 * Swing tab showing one consignment contract inside the contracts element's tabbed view. The
 * constructor first builds the GUI: a BorderLayout whose centre holds a vertical BoxLayout main
 * panel containing only an ElementPanel. Then setup stores the contract and names the tab after
 * it. Panels are created lazily by their getters, so each exists once per tab. Two tabs compare
 * equal when their contracts have equal ids.
 */
package cz.solrero.postmistr.consignment.nastaveni.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.consignment.nastaveni.data.bo.ConsignmentContractElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConsignmentContractTab extends FormExplorerVisual {

	//globalni margin pro ikonu
	protected final static int ICON_LEFT_MARGIN = 20;
	protected final static int ICON_TOP_MARGIN = ICON_LEFT_MARGIN;
	protected final static int ICON_HEIGHT = 64;
	protected final static int ICON_WIDTH = 64;

	//globalni margin pro panel s popisky
	protected final static int TEXTAREA_GAP_HORIZONTAL = 30;
	protected final static int TEXTAREA_TOP_MARGIN = ICON_TOP_MARGIN+5;
	protected final static int TEXTAREA_HEIGHT = 80;
	protected final static int TEXTAREA_WIDTH = 450;

	//widget - buttony	
	private final static int BUTTON_LEFT_MARGIN = ICON_LEFT_MARGIN;
	/**
	 * Buttons start below whichever of the text area and the icon reaches lower: max(25+80,
	 * 20+64)+10 = 115.
	 */
	private final static int BUTTON_TOP_MARGIN = Math.max(TEXTAREA_TOP_MARGIN+TEXTAREA_HEIGHT, ICON_TOP_MARGIN+ICON_HEIGHT) +10; 
	private final static int BUTTON_HEIGHT = 23;
	private final static int BUTTON_WIDTH = 80;
	private final static int BUTTON_GAP = 10;

	//widget - volba zarazeni
	private final static int TABLE_LEFT_MARGIN = ICON_LEFT_MARGIN;
	/**
	 * The table starts 115+23+20 = 158 pixels from the top.
	 */
	private final static int TABLE_TOP_MARGIN = BUTTON_TOP_MARGIN + BUTTON_HEIGHT + ICON_TOP_MARGIN;
	private final static int TABLE_HEIGHT = 400;
	private final static int TABLE_WIDTH = 900;

	private final static int TOPPANEL_HEIGHT_MIN = 154;

	//widget - ElementPanel
	private final static int SOUTHPANEL_HEIGHT = TABLE_TOP_MARGIN + TABLE_HEIGHT+5;

	private final static int MAX = 2000;

	//panely
	private JPanel mainPanel;
	private JPanel topPanel;
	private ElementPanel elementPanel;


	//labely
	private JLabel iconLabel;
	private JLabel textLabel;

	//data
	private ConsignmentContractElement contract;

	public ConsignmentContractElement getContract() {
		return contract;
	}

	public ConsignmentContractTab(ConsignmentContractElement contractElementt){
		// initGUI runs before setup, so the element panel already exists by the time the contract
		// is set.
		initGUI();
		setup(contractElementt);
	}

	/**
	 * Init GUI
	 */
	protected void initGUI(){
		this.setLayout(new BorderLayout());
		add(getMainPanel(), BorderLayout.CENTER);
	}

	/**
	 * Hlani panel
	 * @return
	 */
	protected JPanel getMainPanel(){
		if(mainPanel == null){
			mainPanel = createNewPanel();
			// The null layout from createNewPanel is replaced here with a vertical box.
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
			mainPanel.add(getSouthPanel());
		}		
		return mainPanel;
	}

	protected JPanel getSouthPanel(){
		if(elementPanel == null){
			elementPanel = new ElementPanel();
		}
		return elementPanel;
	}

	/**
	 * Vytvori a vrati novy panel
	 * @return
	 */
	protected JPanel createNewPanel(){
		JPanel panel = new JPanel();
		// With a null layout, children of this panel appear only if they are given explicit
		// bounds.
		panel.setLayout(null);
		panel.setOpaque(false);  
		return panel;
	}


	/**
	 * @param text 
	 * @return text zalomeny do <html>
	 */
	protected String getHTMLText(String text){
		// Swing labels render text beginning with <html> as HTML; the embedded style defines the
		// plain and title classes for callers' markup.
		return "<html><head><style type=\"text/css\">"
		+".plain {font-family:\"Tahoma\";font-size:11pt;}"
		+".title {font-family:\"Tahoma Bold\";font-size:11pt;}"
		+"</style></head><body>"
		+text
		+"</body>"
		+"</html>";
		
	}

	@Override
	public void setup(Element element) {
		// Other element types are ignored, leaving any earlier contract and name unchanged.
		if(element instanceof ConsignmentContractElement){

			contract = (ConsignmentContractElement)element;
			
			setName(contract.getName());
		}
	}
	
	/**
	 * Non-null after construction, because the constructor's initGUI calls getSouthPanel.
	 */
	public ElementPanel getElementPanel(){
		return elementPanel;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ConsignmentContractTab) {
			ConsignmentContractTab t = (ConsignmentContractTab) obj;
			// Equality rests only on contract ids; null or non-tab arguments fail the instanceof
			// test and give false.
			return t.getContract().getId().equals(contract.getId());
		} else {
			return false;
		}
	}
	/** 
	 * Vrati lokalizovanou zpravu 
	 * @param code 
	 * @return 
	 */ 
	private static String getMessage(String code) {   
		return PostmistrI18nMessage.getInstance().getMessage("ConsignmentContractTab."+code); 
	} 

}

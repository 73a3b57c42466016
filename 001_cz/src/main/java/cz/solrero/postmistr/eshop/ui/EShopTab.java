package cz.solrero.postmistr.eshop.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.eshop.shop.EShop;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base tab for one e-shop: an icon and text header with action buttons, above the shop's order
 * list.
 */
public abstract class EShopTab extends FormExplorerVisual {

	/**
	 * Levy okraj ikony
	 */
	protected static final int ICON_LEFT_MARGIN = 20;
	/**
	 * Horni okraj ikony
	 */
	protected static final int ICON_TOP_MARGIN = 20;
	/**
	 * Vyska ikony
	 */
	protected static final int ICON_HEIGHT = 64;
	/**
	 * Sirka ikony
	 */
	protected static final int ICON_WIDTH = 64;
	/**
	 * Mezera mezi ikonou a textem
	 */
	protected static final int TEXTAREA_GAP_HORIZONTAL = 30;
	/**
	 * Horni okraj textu
	 */
	protected static final int TEXTAREA_TOP_MARGIN = 25;
	/**
	 * Vyska textarey
	 */
	protected static final int TEXTAREA_HEIGHT = 80;
	/**
	 * Sirka textarey
	 */
	protected static final int TEXTAREA_WIDTH = 450;
	/**
	 * Levy okraj tlacitek
	 */
	private static final int BUTTON_LEFT_MARGIN = 20;
	/**
	 * Horni okraj tlacitek, odsazeni od textarey
	 */
	private static final int BUTTON_TOP_MARGIN = Math.max(TEXTAREA_TOP_MARGIN + TEXTAREA_HEIGHT, ICON_TOP_MARGIN + ICON_HEIGHT) + 10; // 10 je mezera dole
	/**
	 * Vyska tlacitek
	 */
	private static final int BUTTON_HEIGHT = 23;
	/**
	 * Sirka tlacitek
	 */
	private static final int BUTTON_WIDTH = 80;
	/**
	 * Mezera mezi tlacitky
	 */
	private static final int BUTTON_GAP = 10;
	
	/**
	 * Levy okraj tabulky
	 */
	private static final int TABLE_LEFT_MARGIN = 20;
	/**
	 * Horni okraj tabulky
	 */
	private static final int TABLE_TOP_MARGIN = BUTTON_TOP_MARGIN + BUTTON_HEIGHT + 20;
	/**
	 * Vyska tabulky
	 */
	private static final int TABLE_HEIGHT = 400;
	/**
	 * Sirka tabulky
	 */
	private static final int TABLE_WIDTH = 900;
	
	/**
	 * Vyska horniho panelu
	 */
	private static final int TOPPANEL_HEIGHT_MIN = 154;
	/**
	 * Vyska spodniho panelu je zcela dana velikosti tabulky i s okraji 
	 */
	private static final int SOUTHPANEL_HEIGHT = TABLE_TOP_MARGIN + TABLE_HEIGHT + 5; // 5 je mezera nakonec
	
	/**
	 * Sirka horniho panelu
	 */
	private static final int MAX = 2000;
	
	private JPanel mainPanel;
	private JPanel topPanel;
	private ElementPanel elementPanel;
	
	private JLabel iconLabel;
	private JLabel textLabel;

	private EShop shop;

	public EShop getShop() {
		return shop;
	}

	public EShopTab() {
		initGUI();
	}
	
	/**
	 * Inicializuje GUI
	 */
	protected void initGUI() {
		this.setLayout(new BorderLayout());
		add(getMainPanel(), BorderLayout.CENTER);
	}

	/**
	 * @return - vraci panel, ktery je obsahem celeho okna
	 */
	protected JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = createNewPanel();
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
			mainPanel.add(getTopPanel());
			mainPanel.add(getSouthPanel());
		}
		return mainPanel;
	}
	
	/**
	 * Metoda vraci panel, ktery tvori horni cast okna
	 */
	protected JPanel getTopPanel() {
		if (topPanel == null) {
			topPanel = createNewPanel();
			
			iconLabel = new JLabel();
			iconLabel.setBounds(ICON_LEFT_MARGIN, ICON_TOP_MARGIN, ICON_WIDTH, ICON_HEIGHT);
			topPanel.add(iconLabel);
			
			textLabel = new JLabel();
			textLabel.setBounds(ICON_LEFT_MARGIN + ICON_WIDTH + TEXTAREA_GAP_HORIZONTAL, TEXTAREA_TOP_MARGIN, TEXTAREA_WIDTH, TEXTAREA_HEIGHT); 
			topPanel.add(textLabel);
			
			// pridam tlacitka a jejich akce
			JButton button = new JButton();
			button.setBounds(BUTTON_LEFT_MARGIN, BUTTON_TOP_MARGIN, BUTTON_WIDTH, BUTTON_HEIGHT);
			topPanel.add(button);
			button.setAction(new UlozitOrdersAction());
			
			button = new JButton();
			button.setBounds(BUTTON_LEFT_MARGIN + BUTTON_WIDTH + BUTTON_GAP, BUTTON_TOP_MARGIN, BUTTON_WIDTH, BUTTON_HEIGHT);
			topPanel.add(button);
			button.setAction(new ImportOrdersAction());	
			
			button = new JButton();
			// Third button is placed after two buttons and gaps, x = 20+2*(80+10) = 200, and is
			// 100 wide.
			button.setBounds(BUTTON_LEFT_MARGIN + 2 * (BUTTON_WIDTH + BUTTON_GAP), BUTTON_TOP_MARGIN, 100, BUTTON_HEIGHT);
			topPanel.add(button);
			button.setAction(new DeleteAllOrdersAction());			
			
			// Equal min, preferred and max sizes keep BoxLayout from stretching the header
			// vertically.
			Dimension size = new Dimension(MAX, TOPPANEL_HEIGHT_MIN);
			topPanel.setMinimumSize(size);
			topPanel.setPreferredSize(size);
			topPanel.setMaximumSize(size);			
		}
		return topPanel;
	}
	
	/**
	 * Vraci spodni panel - seznam objednavek daneho eshopu
	 */
	protected JPanel getSouthPanel() {
		if (elementPanel == null) {
			elementPanel = new ElementPanel();	
		}
		return elementPanel;
	}	
	
	/**
	 * Vytvori pruhledny panel s layoutem null
	 */
	protected JPanel createNewPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setOpaque(false);
		return panel;
	}	
	
	/**
	 * @param text - obsah labelu, muze obsahovat i HTML tagy
	 * @return - vraci kompletni HTML text pro zobrazeni v labelu
	 */
	protected String getHTMLText(String text) {
		return "<html><head><style type=\"text/css\">.plain {font-family:\"Tahoma\";font-size:11pt;}"
			+ ".title {font-family:\"Tahoma Bold\";font-size:11pt;}</style></head><body>"
			+ text	
			+ "</body>"
			+ "</html>";		
	}

	/**
	 * Je-li element eshop, zobrazi jeho nazev, popis, ikonu a objednavky
	 */	
	public void setup(Element element) {
		// Any other element is ignored and leaves the tab unchanged.
		if (element instanceof EShop) {
			shop = (EShop) element;
			
			String title = getTitle();
			
			// Calls to the abstract getters run after subclass construction, so subclass fields
			// are already set here.
			setName(shop.getShopElement().getName());
			textLabel.setText(getHTMLText("<b>" + title + "</b><br><br>" + getDescription()));
			iconLabel.setIcon(getIcon());
			
			elementPanel.setElement(shop.getOrdersAppElement());
		}		
	}
	
	public abstract SPIcon getIcon();
	public abstract String getTitle();
	public abstract String getDescription();

	public ElementPanel getElementPanel() {
		return elementPanel;
	}

	public JLabel getIconLabel() {
		return iconLabel;
	}

	public JLabel getTextLabel() {
		return textLabel;
	}
	
	/**
	 * Je-li jiny panel, vraci false, jinak porovna id shopu
	 */
	public boolean equals(Object o) {
		// Compares shop ids, so two tabs for the same shop are equal; throws if either tab has no
		// shop yet. hashCode is not overridden to match.
		if (o instanceof EShopTab) {
			EShopTab tab = (EShopTab)o;
			return tab.shop.getShopElement().getId().equals(shop.getShopElement().getId());
		}
		return false;
	}
	
	/**
	 * Obnovi objednavky eshopu a zobrazi je v element panelu
	 */
	public void refreshElementPanel() {
		// Reloads before redisplay so the panel shows the orders as they are after the action.
		shop.refreshOrders();
		elementPanel.setCurrentChildren(shop.getOrdersEnumeration());
	}

	
	/**
	 * Ulozi objednavky eshopu
	 */
	public class UlozitOrdersAction extends UIAction {

		public UlozitOrdersAction() {
			setName(EShopTab.getMessage("akce.ulozit"));
		}
		
		public void exec(ExecEnv env) {
			try {
				super.exec(env);
				
				System.out.print("EShopTab.UlozitOrdersAction.exec()");
				// ulozeni bezi v samostatnem vlakne
				Thread thr = new Thread() {
					public void run() {
						super.run();
						try {
							shop.saveOrders();
							// the list is refreshed on Swing's thread, which reads it
							SwingUtilities.invokeAndWait(EShopTab.this::refreshElementPanel);
						} catch (Exception e) {
							PostmistrDialogFactory.exception(e);
						}
					}
				};
				thr.start();
				
			} catch (Exception e) {
				e.printStackTrace();
				PostmistrDialogFactory.error(e);
			}
		}
	}	
	
	/**
	 * Naimportuje objednavky eshopu
	 */
	public class ImportOrdersAction extends UIAction {

		public ImportOrdersAction() {
			setName(EShopTab.getMessage("akce.import"));
			setIcon(PostmistrIcon.IMPORT);
		}
		
		public void exec(ExecEnv env) {
			try {
				super.exec(env);
				
				System.out.print("EShopTab.ImportOrdersAction.exec()");
				System.out.print("Budu provadet iport objednavek");
				// import bezi v samostatnem vlakne
				Thread thr = new Thread() {
					public void run() {
						super.run();
						try {
							shop.importOrders();
							// the list is refreshed on Swing's thread, which reads it
							SwingUtilities.invokeAndWait(EShopTab.this::refreshElementPanel);
						} catch (Exception e) {
							PostmistrDialogFactory.exception(e);
						}
					}
				};
				thr.start();
			} catch (Exception e) {
				e.printStackTrace();
				PostmistrDialogFactory.error(e);			
			}
		}
	}
	
	/**
	 * Exportuje objednavky eshopu
	 */
	public class ExportOrdersAction extends UIAction {

		public ExportOrdersAction() {
			setName(EShopTab.getMessage("akce.export"));
		}
		
		public void exec(ExecEnv env) {
			try {
				super.exec(env);
				
				System.out.print("EShopTab.ExportOrdersAction.exec()");
				shop.exportOrders();
				
			} catch (Exception e) {
				e.printStackTrace();
				PostmistrDialogFactory.error(e);		
			}
		}
	}	

	public class DeleteAllOrdersAction extends UIAction {

		public DeleteAllOrdersAction() {
			setName(EShopTab.getMessage("deleteAll"));
		}
		
		public void exec(ExecEnv env) {
			try {
				super.exec(env);
				
				System.out.print("EShopTab.DeleteAllOrdersAction.exec()");
				int answer = PostmistrDialogFactory.showAnoNe(EShopTab.getMessage("confirmDeleting"), EShopTab.getMessage("deletingOrders"));
				// 0 means the first button was chosen.
				if (answer == 0) {
					shop.deleteAllOrders();
					refreshElementPanel();
				} else {
					System.out.println("Mazani bylo zruseno");
				}				
				
			} catch (Exception e) {
				e.printStackTrace();
				PostmistrDialogFactory.error(e);		
			}
		}
	}	
	
	
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("EShopTab." + code);
	}	
	
}

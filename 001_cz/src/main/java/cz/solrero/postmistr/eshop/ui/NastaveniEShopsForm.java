/*
 * Settings form that turns the e-shop module on or off and manages the list of shops. setup copies
 * the "EShopModuleEnabled" configuration flag (false if absent) into the checkbox and shows or
 * hides the shop list and its buttons to match. Clicking the checkbox changes that visibility at
 * once through actionPerformed, but the flag is written back only when apply runs after verify.
 * The Add and Remove buttons each run an EShopsActions action against the element panel.
 */
package cz.solrero.postmistr.eshop.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.eshop.EShopsAppElement;
import cz.solrero.postmistr.eshop.actions.EShopsActions;
import cz.solrero.postmistr.eshop.data.bo.EShopElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class NastaveniEShopsForm extends FormExplorerVisual implements ActionListener {
	
	private ElementPanel elemPanel = new ElementPanel();
	private JButton addButton;
	private JButton removeButton;
	private JPanel settingsPanel = new JPanel();
	/**
	 * The form itself is registered as this checkbox's action listener in initializeGUI.
	 */
	private JCheckBox pouzivatEShopyCheckBox = new JCheckBox(getMessage("pouzivatEShopyCheckBox"));
	
	
	public NastaveniEShopsForm() {
		setName(getMessage("name"));
		initializeGUI();
	}


	@Override
	public void setup(Element data) {
		Boolean enabled = SPConfigure.getConfig().getBoolean("EShopModuleEnabled", false);
		pouzivatEShopyCheckBox.setSelected(enabled);
		// shopEnabled touches addButton and removeButton, which exist only after the constructor
		// has run initializeGUI.
		shopEnabled(enabled);
	}


	@Override
	public boolean apply() throws Exception {
		if (!verify()) {
			return false;
		}
		// Toggling the checkbox alone never changes the stored flag; only this call persists it.
		SPConfigure.getConfig().setBoolean("EShopModuleEnabled", pouzivatEShopyCheckBox.isSelected());
		return true;
	}

	@Override
	public boolean verify() throws Exception {
		return true;
	}

	/**
	 * Initialize the GUI components.
	 */
	private void initializeGUI() {
		setLayout(new BorderLayout());

		JPanel topPanel = new JPanel();
		// Null layout means children are placed by setBounds; the 50 pixel height leaves room for
		// the checkbox at y 15, which is 21 high.
		topPanel.setLayout(null);
		topPanel.setOpaque(false);
		add(topPanel, BorderLayout.NORTH);
		topPanel.setPreferredSize(new Dimension(50,50));

		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(null);
		rightPanel.setOpaque(false);
		add(rightPanel, BorderLayout.EAST);
		// The 100 pixel width fits the 80 pixel buttons placed at x 10.
		rightPanel.setPreferredSize(new Dimension(100,100));

		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(null);
		leftPanel.setOpaque(false);
		add(leftPanel, BorderLayout.WEST);
		leftPanel.setPreferredSize(new Dimension(15,15));
		
		//=== top panel: use E-shops CheckBox
		pouzivatEShopyCheckBox.setOpaque(false);
		pouzivatEShopyCheckBox.setBounds(15, 15, 250, 21);
		topPanel.add(pouzivatEShopyCheckBox);
		pouzivatEShopyCheckBox.addActionListener(this);
		
		
		//=== center panel - E-shops list:
		elemPanel.setEnv(new ExecEnv(null, "properties", null, this));
		elemPanel.setElement(new EShopsAppElement(new EShopElement()));
		// The list starts hidden and is shown only when setup or the checkbox enables the module.
		elemPanel.setVisible(false);
		add(elemPanel, BorderLayout.CENTER);
		
		
		//=== right panel - buttons:
		addButton = new JButton(getMessage("addShop"));
		addButton.setBounds(10, 0, 80, 21);
		rightPanel.add(addButton);
		// Each click builds a fresh action and ExecEnv with elemPanel as its control and the
		// control id "multipopup", so the action works on the shop list shown here.
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				UIAction e = new EShopsActions.EShopAddAction();
				ExecEnv env = new ExecEnv();
				env.setControl(elemPanel);
				env.setControlId("multipopup");
				e.exec(env);
			}
		});
				
		removeButton = new JButton(getMessage("removeShop"));
		// y 26 puts this button below the Add button, which is 21 high, with a 5 pixel gap.
		removeButton.setBounds(10, 26, 80, 21);
		rightPanel.add(removeButton);
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				EShopsActions.EShopRemoveAction e = new EShopsActions.EShopRemoveAction();
				ExecEnv env = new ExecEnv();
				env.setControl(elemPanel);
				env.setControlId("multipopup");
				e.exec(env);
			}
		});
	}
	
	/**
	 * Refreshes the element panel and resets its children.
	 */
	public void refreshElementPanel() {
		elemPanel.refreshHard();
		// The panel is hard-refreshed first, and only then is its current child enumeration reset.
		elemPanel.getCurrentChildren().reset();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the checkbox registers this form as listener, so any JCheckBox source here is that
		// checkbox.
		if(e.getSource() instanceof JCheckBox){
			shopEnabled(((JCheckBox)e.getSource()).isSelected());
		}
	}
	
	/**
	 * The checkbox itself stays visible so the module can be turned back on.
	 */
	public void shopEnabled(boolean enabled){
		elemPanel.setVisible(enabled);
		addButton.setVisible(enabled);
		removeButton.setVisible(enabled);
	}
	
	public ElementPanel getElementPanel() {
		return elemPanel;
	}

	
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("NastaveniEShopsForm." + code);
	}
}

/*
 * Swing form for editing the franking-machine settings held in a FrankovaciStrojSettingsElement.
 * The constructor gathers the usable serial-port ids from ConnectionService and the machine
 * id-to-name map from FrankovaciStrojSettingsUtil, then jbInit builds the widgets from them. setup
 * copies the element's stored values into the widgets and keeps the element in fse. apply writes
 * the widget state back, turning the selected machine name into its id, name and mnemonic. setup
 * must run before apply, and before any call to setPanelActive, because both dereference fse.
 */
package cz.solrero.postmistr.frankovacistroj;

import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.comm.Port;
import cz.solrero.comm.service.ConnectionService;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.FrankovaciStrojSettingsActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postoffice.frankmachine.service.FrankService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Postmistr desktop application
 * Settings form (franking machine)
 */
public class FrankovaciStrojSettingsForm extends FormExplorerVisual {

	/**
	 * Field initializers for portComboBox and portLabel run before this body, so jbInit can use
	 * them. The port list and machine map must be filled before jbInit, which builds the combo
	 * models from them.
	 */
	public FrankovaciStrojSettingsForm() {

		this.settingsPanel = new JPanel();

		this.useFrankovaciStrojCheckBox = new JCheckBox(getMessage("useFrankovaciStrojCheckBox"));
		this.useCisloVyplatnihoStroje = new JCheckBox(getMessage("useCisloVyplatnihoStrojeCheckBox"));
                this.isUseMachineDateCheckBox = new JCheckBox("Použít datum z výplatního stroje (pokud tuto funkci podporuje)");
		this.useOldTypeOfFrankingMashineCheckBox = new JCheckBox(getMessage("useOldTypeOfFrankingMashineCheckBox"));
		this.selectFrankovaciStrojComboBox = new JComboBox();
		this.selectFrankovaciStrojLabel = new JLabel(getMessage("selectFrankovaciStrojLabel"));
		this.cisloVyplatnihoStrojeLabel = new JLabel(getMessage("cisloVyplatnihoStroje"));

		this.cisloVyplatnihoStrojeField = new JTextField();

		this.availablePorts = new ArrayList();
		this.availableFrankovaciStroje= new HashMap();

		// Each Port contributes the id of its port identifier. apply and getSelectedPort cast the
		// selected combo item to String.
		List ports = ConnectionService.serialPortIdentifierUtilizable();
		for (int i = 0; i < ports.size(); i++) {
			this.availablePorts.add(((Port)ports.get(i)).getPortIdentifier().getId());
		}
		
		this.availableFrankovaciStroje = FrankovaciStrojSettingsUtil.getAvailableFrankovaciStroje(); 

		// init GUI
		this.jbInit();
		this.setName(getMessage("name"));
	}

	/**
	 *
	 * @return boolean
	 */
	public boolean useFrankovaciStroj() {
		return useFrankovaciStrojCheckBox.isSelected();
	}

	/**
	 *
	 * @return Integer or null when franking machine is not used
	 */
	public Integer getActiveFrankovaciStroj() {
		// Returns the combo position of the selection, not the P065 id from the machine map.
		// getSelectedIndex gives -1 when nothing is selected.
		if (useFrankovaciStroj()) {
                        return selectFrankovaciStrojComboBox.getSelectedIndex();
		} else {
			return null;
		}
	}

	public String getSelectedPort() {
		return (String)portComboBox.getSelectedItem();
	}

	/**
	 *
	 * @param element Element where get parameters
	 */
	@Override
        public void setup(cz.solrero.explorer.Element element) {

                // Any other element type leaves the widgets unchanged and fse unset.
                if (element instanceof FrankovaciStrojSettingsElement) {

			// preserve reference to config element
			this.fse = (FrankovaciStrojSettingsElement)element;

                        // load settings into GUI elements
			this.selectFrankovaciStrojComboBox.setSelectedItem(FrankovaciStrojSettingsUtil.getFrankovaciStrojName(this.fse.geti(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_ID)));
			// A stored port that is not in the combo list leaves the current selection in place,
			// because the combo is not editable.
			this.portComboBox.setSelectedItem(this.fse.get(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_PORT));

			// load activity setting
			boolean isActive = this.fse.getB(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_ACTIVE);
			useFrankovaciStrojCheckBox.setSelected(isActive);

                        // This setting is read from FrankService, not from the element.
                        isUseMachineDateCheckBox.setSelected(FrankService.isUseMachineDate());
                        
			// setSelected fires the item listener only when the value changes, so this explicit
			// call makes the enabled states match the flag either way.
			this.setPanelActive(isActive);


			// This is loaded after setPanelActive has run. If it changes the selection, its
			// listener sets the number field's enabled state from this checkbox alone.
			isActive = this.fse.getB(FrankovaciStrojSettingsModel.VYPLATNI_STROJ_CISLO_ACTIVE_KEY);
			useCisloVyplatnihoStroje.setSelected(isActive);

			String cislo = this.fse.gets(FrankovaciStrojSettingsModel.VYPLATNI_STROJ_CISLO_KEY);
			cisloVyplatnihoStrojeField.setText(cislo);

                        boolean useOldTypeOfFrankingMashine = this.fse.isUseOldTypeOfFrankingMashineSelected();
			useOldTypeOfFrankingMashineCheckBox.setSelected(useOldTypeOfFrankingMashine);

		}

	}

        
        
	/**
	 *
	 * @return true when updation data completed successfully, false in other case
	 * @throws Exception
	 */
	@Override
        public boolean apply() throws Exception {

		// The active flag and the machine-date setting are written before verify runs, so they
		// persist even when apply returns false.
		if (useFrankovaciStrojCheckBox.isSelected()) {
			this.fse.set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_ACTIVE, "A");
		} else {
			this.fse.set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_ACTIVE, "N");
		}
                
                FrankService.setUseMachineDate(isUseMachineDateCheckBox.isSelected());
                
		if (!verify())
			return false;


			// nastavit id ze jmena
			Integer frankovaciStrojID = null;
			// The name is null when the combo box is empty and nothing is selected; no entry then matches.
			String frankovaciStrojName = (String)selectFrankovaciStrojComboBox.getSelectedItem();
			// Finds the id whose name equals the selected name. If two ids share a name, the last
			// one iterated wins. With no match the id stays null, and the name and mnemonic
			// helpers then return null.
			Iterator iterator = this.availableFrankovaciStroje.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry frankovaciStroj = (Map.Entry) iterator.next();
				if (frankovaciStrojName != null && frankovaciStrojName.equals(frankovaciStroj.getValue())){
					frankovaciStrojID = (Integer)frankovaciStroj.getKey();
				}
			}
			fse.set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_ID, frankovaciStrojID);
			fse.set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_NAME, FrankovaciStrojSettingsUtil.getFrankovaciStrojName(frankovaciStrojID));
			fse.set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_MNEMONIC, FrankovaciStrojSettingsUtil.getFrankovaciStrojMnemonic(frankovaciStrojID));

			String comPort = (String)portComboBox.getSelectedItem();
			this.fse.set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_PORT, comPort);

			// "A" is stored only when the checkbox is both enabled (machine use switched on) and
			// selected. Otherwise "N" is stored.
			if (useCisloVyplatnihoStroje.isEnabled() && useCisloVyplatnihoStroje.isSelected()) {
				this.fse.set(FrankovaciStrojSettingsModel.VYPLATNI_STROJ_CISLO_ACTIVE_KEY, "A");
			} else {
				this.fse.set(FrankovaciStrojSettingsModel.VYPLATNI_STROJ_CISLO_ACTIVE_KEY, "N");
			}

			String cislo = cisloVyplatnihoStrojeField.getText();
			// Blank or whitespace-only text is not written, so the previously stored number is
			// kept.
			if (cislo != null && cislo.trim().length() > 0) {
				this.fse.set(FrankovaciStrojSettingsModel.VYPLATNI_STROJ_CISLO_KEY, cislo);
			}

			this.fse.setUseOldTypeOfFrankingMashineSelected(useOldTypeOfFrankingMashineCheckBox.isSelected());
		
                
                

		return true;
	}

	/**
	 *
	 * @return true when data are valid, false in other case
	 * @throws Exception
	 */
	@Override
        public boolean verify() throws Exception {


		String cislo = cisloVyplatnihoStrojeField.getText();

		// The length is checked untrimmed, so spaces count. For example, "12345678901" (11
		// characters) shows the error dialog and makes apply return false.
		if (cislo != null && cislo.length() > 10) {
			PostmistrDialogFactory.error(getMessage("cisloVyplatnihoStroje.lengthError"));
			return false;
		}

		return true;
	}

	/**
	 * Component initialization.
	 */
	private void jbInit() {

		JPanel mainPanel = new JPanel(new BorderLayout());

		this.settingsPanel.setLayout(new BoxLayout(this.settingsPanel, BoxLayout.Y_AXIS));

		// nastavit com porty
		selectFrankovaciStrojComboBox.setModel(new DefaultComboBoxModel(FrankovaciStrojSettingsUtil.getAvailableFrankovaciStrojNames()));
		// The machine combo is filled by a separate call to getAvailableFrankovaciStrojNames, so
		// its entries follow that call's map order.
		portComboBox.setModel(new DefaultComboBoxModel(this.availablePorts.toArray()));

		// Listeners are attached here, before setup. A toggle before setup reaches setPanelActive
		// while fse is still unset.
		setListeners();

		// GUI
		this.settingsPanel.setOpaque(false);

		this.useFrankovaciStrojCheckBox.setOpaque(false);
		this.settingsPanel.add(this.useFrankovaciStrojCheckBox);

		// The panel has no bounds yet, so getWidth is 0 here. Only the height of each rigid area
		// adds spacing.
		this.settingsPanel.add(Box.createRigidArea(new Dimension(settingsPanel.getWidth(), 20)));

		this.settingsPanel.add(createSimplePanel(selectFrankovaciStrojLabel, selectFrankovaciStrojComboBox));
                this.settingsPanel.add(Box.createRigidArea(new Dimension(settingsPanel.getWidth(), 15)));
		this.settingsPanel.add(createSimplePanel(this.portLabel, this.portComboBox));

		this.settingsPanel.add(Box.createRigidArea(new Dimension(settingsPanel.getWidth(), 15)));
                isUseMachineDateCheckBox.setOpaque(false);
                this.settingsPanel.add(isUseMachineDateCheckBox);
                this.settingsPanel.add(Box.createRigidArea(new Dimension(settingsPanel.getWidth(), 5)));

                this.settingsPanel.add(Box.createVerticalGlue());
		this.useOldTypeOfFrankingMashineCheckBox.setOpaque(false);
		this.settingsPanel.add(this.useOldTypeOfFrankingMashineCheckBox);

		this.settingsPanel.add(Box.createRigidArea(new Dimension(settingsPanel.getWidth(), 5)));

		

		this.useCisloVyplatnihoStroje.setOpaque(false);
		this.settingsPanel.add(this.useCisloVyplatnihoStroje);

		this.settingsPanel.add(Box.createRigidArea(new Dimension(settingsPanel.getWidth(), 5)));

		JPanel p = new JPanel();
		p.setOpaque(false);
		// Uses a null layout, so the label and field below are placed by absolute bounds. The
		// 150-pixel preferred height reserves vertical room in the box layout.
		p.setPreferredSize(new Dimension(1, 150));

		this.cisloVyplatnihoStrojeLabel.setBounds(0, 0, 110, 21);
		this.cisloVyplatnihoStrojeField.setBounds(140, 0, 180, 21);

		p.setLayout(null);
		p.add(this.cisloVyplatnihoStrojeField);
		p.add(this.cisloVyplatnihoStrojeLabel);

		this.settingsPanel.add(p);

		JLabel frankovaciStrojIcon = new JLabel(PostmistrIcon.FRANK_STROJ_32.getScaledInstance(32));

		// nastaveni pozice a rozmeru vygenerovanych komponent
		this.setLayout(null);

		// The form itself uses a null layout, so the settings panel is sized to its preferred size
		// and offset 30 pixels from the top and left.
		int setPanWidth = this.settingsPanel.getPreferredSize().width;
		int setPanHeight = this.settingsPanel.getPreferredSize().height;

		this.settingsPanel.setBounds(new Rectangle(30, 30, setPanWidth, setPanHeight));
		this.add(this.settingsPanel);

		// For a 400-pixel-wide panel the icon sits at x=385. That is inside the panel's right
		// part, since the panel starts at x=30.
		frankovaciStrojIcon.setBounds(setPanWidth - 15, 26, 33, 33);

		this.add(frankovaciStrojIcon);

	}


	/**
	 *
	 * @param components JComponent[]
	 * @return JPanel
	 */
	private JPanel createSimplePanel(JComponent... components) {
		// Uses the JPanel default flow layout and adds the components in argument order.
		final JPanel panel = new JPanel();

		for (int i = 0; i < components.length; i++) {
			panel.add(components[i]);
		}

		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setOpaque(false);
		return panel;
	}

	/**
	 *
	 * @param comp1 JComponent
	 * @param comp2 JComponent
	 * @return JPanel
	 */
	private JPanel createSimplePanel(JComponent comp1, JComponent comp2) {
		// Two-component calls resolve to this fixed-arity overload rather than the varargs one,
		// because Java prefers non-varargs matches.
		return createSimplePanel(comp1, comp2, 4);
	}

	/**
	 *
	 * @param comp1 JComponent
	 * @param comp2 JComponent
	 * @param leftMargin int
	 * @return JPanel
	 */
	private JPanel createSimplePanel(JComponent comp1, JComponent comp2, int leftMargin) {
		final JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		comp1.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The first component gets a fixed 100x20 preferred size. The glue then pushes the second
		// component to the right edge.
		comp1.setPreferredSize(new Dimension(100, 20));

		panel.add(Box.createRigidArea(new Dimension(leftMargin, 1)));
		panel.add(comp1);
		panel.add(Box.createHorizontalGlue());
		panel.add(comp2);

		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setOpaque(false);
		return panel;
	}

	private void setListeners() {

		// Each checkbox change re-applies the enabled state of the dependent widgets. Exceptions
		// are printed rather than propagated to Swing.
		this.useFrankovaciStrojCheckBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				try {
					if (useFrankovaciStrojCheckBox.isSelected()) {
						setPanelActive(true);
					} else {
						setPanelActive(false);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

		this.useCisloVyplatnihoStroje.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				try {
					if (useCisloVyplatnihoStroje.isSelected()) {
						setUseOfCisloVyplatnihoStrojeActive(true);
					} else {
						setUseOfCisloVyplatnihoStrojeActive(false);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * Set active/inactive state of GUI elements, depending on state of 'use' checkbox.
	 * @param isActive boolean true=enable elements, false=disable elements
	 */
	private void setPanelActive(boolean isActive) {

		this.selectFrankovaciStrojComboBox.setEnabled(isActive);
                this.isUseMachineDateCheckBox.setEnabled(isActive);
		this.selectFrankovaciStrojLabel.setEnabled(isActive);
		this.useCisloVyplatnihoStroje.setEnabled(isActive);

		this.portComboBox.setEnabled(isActive);
		this.portLabel.setEnabled(isActive);

		// The number label and field are enabled only when the panel is active and the number
		// checkbox is selected.
		boolean enableCisloVyplatnihoStroje = isActive && this.useCisloVyplatnihoStroje.isSelected();

		this.setUseOfCisloVyplatnihoStrojeActive(enableCisloVyplatnihoStroje);

                // enable/disable the franking test action together with the panel
                UIActionEnumeration actionEnum = fse.getActions();

                // Only TestPerform actions are toggled; other actions keep their state. A null
                // action list is skipped.
                if (actionEnum != null) {

                    for (int i = 0; i < actionEnum.getSize(); i++) {

                        UIAction action = actionEnum.getElementAt(i);

                        if (action instanceof FrankovaciStrojSettingsActions.TestPerform) {
                            action.setEnabled(isActive);
                        }

                    }

                }

	}

	/**
	 * Set active/inactive state of GUI elements for 'use of CisloVyplatnihoStroje' checkbox.
	 *
	 * @param isActive boolean true=enable elements, false=disable elements
	 */
	private void setUseOfCisloVyplatnihoStrojeActive(boolean isActive) {

		this.cisloVyplatnihoStrojeLabel.setEnabled(isActive);
		this.cisloVyplatnihoStrojeField.setEnabled(isActive);
	}


	JPanel settingsPanel;

	/**
	 * Created at declaration, so these exist before the constructor body runs.
	 */
	private final JComboBox portComboBox = new JComboBox();
	private final JLabel portLabel = new JLabel("Port");

	private JCheckBox useFrankovaciStrojCheckBox;
        private JCheckBox isUseMachineDateCheckBox;
	private JCheckBox useCisloVyplatnihoStroje;
        private JCheckBox useOldTypeOfFrankingMashineCheckBox;

	private JComboBox selectFrankovaciStrojComboBox;
	private JLabel selectFrankovaciStrojLabel;
	private JLabel cisloVyplatnihoStrojeLabel;
	private JTextField cisloVyplatnihoStrojeField;
	/**
	 * Holds the port ids shown in the port combo.
	 */
	private List availablePorts;
	/**
	 * Maps machine id to machine name. apply scans it to turn the selected name back into an id.
	 */
	private Map availableFrankovaciStroje;

	/**
	 * Set by setup. Read by apply and setPanelActive.
	 */
	private FrankovaciStrojSettingsElement fse;


	/**
	 * Keys are prefixed with "FrankovaciStrojSettingsForm." before lookup.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("FrankovaciStrojSettingsForm" + "." + code);
	}
}

/*
 * A wizard settings panel with three mutually exclusive radio buttons that choose the pairing
 * column for an address import. apply stores the chosen index under
 * DTSImportAdresarTarget.KEY_PAROVACI_SLOUPEC, using -1 for no pairing. setup selects the matching
 * button from a stored index, so the two methods must agree on the index constants.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.Settings;
import cz.solrero.ui.DefaultSettingsForm;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DTSImportAdresarSettingsForm extends DefaultSettingsForm {
	
	private JRadioButton ciselnyRadioButton;
	
	private JRadioButton znakovyRadioButton;
	
	private JRadioButton zadnyRadioButton;
	
	public DTSImportAdresarSettingsForm() {
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		this.setBorder(
			    BorderFactory.createEmptyBorder(15, 15, 15, 15) 
			    );
		
		ButtonGroup group = new ButtonGroup();
		
		JPanel pairingPanel = new JPanel();
		pairingPanel.setLayout(new BoxLayout(pairingPanel, BoxLayout.X_AXIS));
		pairingPanel.setAlignmentX(LEFT_ALIGNMENT);
		pairingPanel.add(new JLabel(getMessage("parovaciKod")));

		znakovyRadioButton = new JRadioButton(getMessage("kodAdresata"));
		
		ciselnyRadioButton = new JRadioButton(getMessage("ciselnyKod")); 
		
		// This button is preselected, so a form applied without changes stores -1. Its label is a
		// fixed string rather than a message lookup.
		zadnyRadioButton = new JRadioButton("Nic");
        zadnyRadioButton.setSelected(true);
		
		// The group keeps exactly one button selected; the order buttons are added to the group
		// has no effect on the order they appear in the panel.
		group.add(ciselnyRadioButton);
		group.add(znakovyRadioButton);
		group.add(zadnyRadioButton);
		
		pairingPanel.add(Box.createRigidArea(new Dimension(15, 0)));
		pairingPanel.add(znakovyRadioButton);
		pairingPanel.add(ciselnyRadioButton);
		pairingPanel.add(zadnyRadioButton);
		
		this.add(pairingPanel);
		
	}
	
	/**
	 * Ulozi zvoleny parovaci sloupec do nastaveni a vrati true.
	 */
	@Override
	public boolean apply(Settings settings) throws Exception {
		
		// index parovaciho sloupce
		int index = -1;

		// When neither code button is selected, meaning the "Nic" button, the index stays at -1.
		if ( ciselnyRadioButton.isSelected() ) {
			index = DTSImportAdresarTarget.INDEX_CISELNY_KOD;
		} else if ( znakovyRadioButton.isSelected() ) {
			index = DTSImportAdresarTarget.INDEX_ZNAKOVY_KOD;
		}
		
		settings.put(DTSImportAdresarTarget.KEY_PAROVACI_SLOUPEC, index);
		
		return true;
	}

	/**
	 * Setups form elements from the given parameter settings.
	 */
	public void setup(Settings settings) {
	
		// A missing key, or an index that matches neither constant, leaves the current selection
		// as it is, so on a new form "Nic" stays selected.
		Integer index = settings.getInteger(DTSImportAdresarTarget.KEY_PAROVACI_SLOUPEC);
		
		if ( index != null ) {
			if ( index == DTSImportAdresarTarget.INDEX_CISELNY_KOD ) {
				ciselnyRadioButton.setSelected(true);
			} else if ( index.intValue() == DTSImportAdresarTarget.INDEX_ZNAKOVY_KOD ) {
				znakovyRadioButton.setSelected(true);
		    }
	    }
	}

	/**
	 * Wrapper pro metodu PostmistrI18nMessage.getMessage() s prefixem DTSImportAdresarSettingsForm
	 */
	private static String getMessage(String code) {
		// For example, getMessage("ciselnyKod") looks up the key
		// "DTSImportAdresarSettingsForm.ciselnyKod".
		return PostmistrI18nMessage.getInstance().getMessage("DTSImportAdresarSettingsForm." + code);
	}

}

/*
 * Modal dialog that lets the user pick a nápočet mode and turns the choice into a
 * NapocetPolozkyFilter. initializeGUI stacks a heading, two grouped radio buttons and a confirm
 * button vertically. showAndGetFilter blocks in the modal setVisible until FilteredNapocetAction
 * stores a filter in selectedFilter and hides the dialog, and then returns that field. Both modes
 * use the same PROFI_A_OBCHODNI_BALIK type list: one keeps items with those types, the other keeps
 * only items without them.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.explorer.ElementDialog;
import cz.solrero.postmistr.PostmistrFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/**
 * Okno pro nastaveni parametru
 * pro filtraci udaju pro napocet z databaze.
 *
 *
 */
public class NapocetSettingsWindow extends ElementDialog {
	
	private static final int DEFAULT_VERTICAL_STRUT_HEIGHT = 10;
	private static final int NAPOCET_BUTTON_RIGHT_MARGIN = 10;
	private static final int NAPOCET_MODE_BUTTON_LEFT_MARGIN = 20;
	
	private JPanel mainPanel = new JPanel();
	
	private JLabel typNapoctuLabel = new JLabel("<html><b>Typ nápočtu</b></html>");
	
	private ButtonGroup napocetModeGroup = new ButtonGroup();
	
	private JRadioButton poBoModeButton = new JRadioButton("<html><b>Do ruky/Na poštu/Expres/EPG/Nadrozměr</b></html>");
	private JRadioButton othersModeButton = new JRadioButton("<html><b>Ostatní typy zásilek</b></html>");
	
	private JSeparator doNapocetSeparator = new JSeparator(JSeparator.HORIZONTAL);
	
	private JButton doNapocetButton = new JButton("Provést nápočet");
	
	/**
	 * Null until the button is pressed. Closing the window any other way leaves it unchanged, so a
	 * first showing closed that way returns null.
	 */
	private NapocetPolozkyFilter selectedFilter = null;
	
	/**
	 * Vytvori a inicializuje novou instanci {@link NapocetSettingsWindow}
	 */
	public NapocetSettingsWindow() {
		super(PostmistrFrame.getInstance());
		initializeGUI();
	}

	/**
	 * Inicializuje GUI okna
	 */
	private void initializeGUI() {
		setupMainLayout();
		// Struts give fixed pixel gaps between the sections, and a 15 px strut separates the
		// heading from the radio buttons.
		mainPanel.add(Box.createVerticalStrut(DEFAULT_VERTICAL_STRUT_HEIGHT));
		mainPanel.add(getTypNapoctuPanel());
		mainPanel.add(Box.createVerticalStrut(15));
		mainPanel.add(getButtonsPanel());
		mainPanel.add(Box.createVerticalStrut(DEFAULT_VERTICAL_STRUT_HEIGHT));
		
		mainPanel.add(doNapocetSeparator);
		mainPanel.add(Box.createVerticalStrut(DEFAULT_VERTICAL_STRUT_HEIGHT));
		mainPanel.add(getDoNapocetPanel());
		
		getContentPane().add(mainPanel);
		setModal(true);
		// The size is fixed at 320x180 instead of being packed to the content.
		setSize(320,180);
	}

	private Component getDoNapocetPanel() {
		JPanel panel = new JPanel();
		BoxLayout layout = new BoxLayout(panel, BoxLayout.X_AXIS);
		panel.setLayout(layout);
		
		panel.add(Box.createHorizontalGlue());
		
		// Each call adds another listener to the shared button, so this panel is built only once,
		// from initializeGUI.
		doNapocetButton.addActionListener(new FilteredNapocetAction());
		panel.add(doNapocetButton);
		
		panel.add(Box.createHorizontalStrut(NAPOCET_BUTTON_RIGHT_MARGIN));
		
		return panel;
	}

	private Component getButtonsPanel() {
		JPanel panel = new JPanel();
		BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(layout);
		createButtons(panel,poBoModeButton,othersModeButton);
		return panel;
	}
	
	/**
	 * Do panelu prida vsechna tlacitka RadioButton,
	 * ktera zaroven prida do skupiny.
	 * @param panel
	 * @param buttons
	 */
	private void createButtons(JPanel panel,JRadioButton...buttons) {
		// othersModeButton is preselected whatever buttons are passed in, so "Ostatní typy
		// zásilek" is the default mode.
		othersModeButton.setSelected(Boolean.TRUE);
		for(int i = 0 ; i < buttons.length ; i++) {
			// Adding the buttons to one ButtonGroup makes them mutually exclusive.
			napocetModeGroup.add(buttons[i]);
			JPanel buttonPanel = new JPanel();
			BoxLayout layout = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
			buttonPanel.setLayout(layout);
			// Each button gets its own horizontal row, indented by 20 px, with glue keeping it at
			// the left.
			buttonPanel.add(Box.createHorizontalStrut(NAPOCET_MODE_BUTTON_LEFT_MARGIN));
			buttonPanel.add(buttons[i]);
			buttonPanel.add(Box.createHorizontalGlue());
			panel.add(buttonPanel);
		}		
	}

	private Component getTypNapoctuPanel() {
		JPanel panel = new JPanel();
		BoxLayout layout = new BoxLayout(panel, BoxLayout.X_AXIS);
		panel.setLayout(layout);
		panel.add(Box.createHorizontalStrut(10));
		panel.add(typNapoctuLabel);
		panel.add(Box.createHorizontalGlue());
		return panel;
	}

	/**
	 * Do hlavniho panelu nastavi {@link BoxLayout} s orientaci Y.
	 */
	private void setupMainLayout() {
		BoxLayout layout = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(layout);
	}
	
	/**
	 * Provede zobrazeni okna, ktere je blokujici.
	 * Po zavreni vrati instanci filtru {@link NapocetPolozkyFilter}
	 * podle zvoleneho modu napoctu.
	 * @return
	 * Vraci filtr podle nastaveneho modu napoctu nebo <code>null</code>
	 * pokud nebyl zvolen zadny mod.
	 */
	public NapocetPolozkyFilter showAndGetFilter() {
		setLocationRelativeTo(PostmistrFrame.getInstance());
		// Because the dialog is modal, this call returns only after the dialog is hidden by the
		// action or closed.
		setVisible(true);
		return selectedFilter;
	}
	
	/**
	 * Akce, ktera podle zvoleneho modu napoctu vytvori filtr a skryje okno.
	 * 
	 *
	 */
	private class FilteredNapocetAction extends AbstractAction {

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if(poBoModeButton.isSelected()) {
				// Positive filter: it accepts items whose allowed ids include any of the listed
				// types, for example an item that allows 607.
				selectedFilter = new NapocetPolozkyFilter(NapocetPolozkyFilter.PROFI_A_OBCHODNI_BALIK,true);
			} else if (othersModeButton.isSelected()) {
				// Negative filter: it uses the same list but accepts only items that allow none of
				// those types.
				selectedFilter = new NapocetPolozkyFilter(NapocetPolozkyFilter.PROFI_A_OBCHODNI_BALIK,false);
			} else {
				selectedFilter = null;
			}
			// Hiding the dialog releases the blocked setVisible call in showAndGetFilter.
			setVisible(false);
		}	
	}
}

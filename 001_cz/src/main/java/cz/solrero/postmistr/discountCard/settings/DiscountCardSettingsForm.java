/*
 * Edits one DiscountCard, taken from getElement, in a fixed-position Swing panel. The panel holds
 * the name, the card number, rate level radio buttons, a multi-select of strediska and a note.
 * setup fills the fields from a saved card, or gives a new card a default name and the basic
 * level. apply runs verify, copies the fields into the card and saves it. It then rewrites each
 * stredisko's discount card link to match the multi-select. Each radio button carries its
 * DiscountCard level constant as its mnemonic; setup matches against it and apply stores it as the
 * level.
 */
package cz.solrero.postmistr.discountCard.settings;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.api.SimpleSelectFactory;
import cz.solrero.postmistr.discountCard.DiscountCard;
import cz.solrero.postmistr.discountCard.DiscountCardAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.MultiSelectionComboBox;

import java.awt.BorderLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DiscountCardSettingsForm extends FormExplorerVisual {
	
	private JTextField nameOfDiscountCardField;
	private JTextArea noteArea;
	private JTextField numberOfDiscountCardField;

	private JRadioButton basicRateLevelDiscountButton, firstRateLevelDiscountButton, secondRateLevelDiscountButton, firstRateLevelToNineDiscountButton, firstRateLevelFromNineDiscountButton;
	/**
	 * Groups the five level buttons so that at most one is selected; apply reads the level from
	 * the group's selected model.
	 */
	private ButtonGroup rateLevelButtonGroup = new ButtonGroup();
	
	/**
	 * Created lazily by getMultiComboBoxForStrediska, which the constructor reaches through
	 * initMainPanel, so setup and apply can use the field directly.
	 */
	private MultiSelectionComboBox strediskaMultiComboBox = null;
	
	private JPanel mainPanel = new JPanel();
	

	/** Konstruktor */
	public DiscountCardSettingsForm() {
		initMainPanel();
	}

	
	/** Inicializace uzivatelskeho rozhrani jednotlivych poli formulare */
	private void initMainPanel() {
		// With a null layout, every component is placed by setBounds pixel coordinates, so moving
		// one means moving its neighbours by hand.
		mainPanel.setLayout(null);
		JLabel iconLabel = new JLabel(PostmistrIcon.POKALDNICKA_PRASATKO_BIG);
		mainPanel.add(iconLabel);
		iconLabel.setBounds(10, 10, 64, 64);

		JLabel numberOfDiscountCardLabel = new JLabel();
		mainPanel.add(numberOfDiscountCardLabel);
		numberOfDiscountCardLabel.setText("  ");
		numberOfDiscountCardLabel.setBounds(12, 86, 52, 21);
		
		JLabel nameOfDiscountCardLabel = new JLabel(getMessage("nameOfDiscountCardLabel"));
		mainPanel.add(nameOfDiscountCardLabel);
		nameOfDiscountCardLabel.setBounds(92, 10, 100, 21);
		nameOfDiscountCardField = new JTextField();
		mainPanel.add(nameOfDiscountCardField);
		nameOfDiscountCardField.setBounds(92, 31, 203, 21);

		numberOfDiscountCardLabel = new JLabel();
		mainPanel.add(numberOfDiscountCardLabel);
		numberOfDiscountCardLabel.setText(getMessage("numberOfDiscountCardLabel"));
		numberOfDiscountCardLabel.setBounds(12, 86, 170, 21);
		numberOfDiscountCardField = new JTextField();
		mainPanel.add(numberOfDiscountCardField);
		numberOfDiscountCardField.setBounds(12, 104, 271, 21);
		
		JLabel strediskoLabel = new JLabel();
		mainPanel.add(strediskoLabel);
		strediskoLabel.setText(getMessage("strediskaLabel"));
		strediskoLabel.setBounds(12, 130, 180, 21);
		mainPanel.add(getMultiComboBoxForStrediska());

		JLabel buttonsLabel = new JLabel();
		mainPanel.add(buttonsLabel);
		buttonsLabel.setText(getMessage("buttonsLabel"));
		buttonsLabel.setBounds(12, 179, 180, 21);
		JPanel buttonsPanel = getRateLevelButtonsPanel();
		buttonsPanel.setBounds(12, 198, 283, 118);
		mainPanel.add(buttonsPanel);
		
		JLabel noteLabel = new JLabel();
		mainPanel.add(noteLabel);
		noteLabel.setText(getMessage("noteLabel"));
		noteLabel.setBounds(12, 327, 90, 21);
		noteArea = new JTextArea();
		JScrollPane scPane = new JScrollPane(noteArea);		
		mainPanel.add(scPane);
		scPane.setBounds(12, 348, 283, 108);

		this.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);

	}

	private JPanel getRateLevelButtonsPanel() {
		JPanel subPanel = new JPanel();
		subPanel.setLayout(null);
		subPanel.setOpaque(false);

		basicRateLevelDiscountButton = new JRadioButton(getMessage("basicRateLevelDiscountLabel"));
		basicRateLevelDiscountButton.setBounds(5, 5, 200, 22);
		// The mnemonic holds the level constant, not a key hint. apply saves getMnemonic() of the
		// selected button as the card's level, so each button needs its own distinct constant.
		basicRateLevelDiscountButton.setMnemonic(DiscountCard.UROVEN_0);
		rateLevelButtonGroup.add(basicRateLevelDiscountButton);
		subPanel.add(basicRateLevelDiscountButton);
		firstRateLevelDiscountButton = new JRadioButton(getMessage("firstRateLevelDiscountLabel"));
		firstRateLevelDiscountButton.setBounds(5, 30, 200, 22);
		firstRateLevelDiscountButton.setMnemonic(DiscountCard.UROVEN_1);
		rateLevelButtonGroup.add(firstRateLevelDiscountButton);
		subPanel.add(firstRateLevelDiscountButton);
		firstRateLevelToNineDiscountButton = new JRadioButton(getMessage("firstRateLevelToNineDiscountLabel"));
		// Placed at x 10 instead of 5, so these two options sit under the first level button.
		firstRateLevelToNineDiscountButton.setBounds(10, 52, 200, 22);
		firstRateLevelToNineDiscountButton.setMnemonic(DiscountCard.UROVEN_1_SLEVA_0);
		rateLevelButtonGroup.add(firstRateLevelToNineDiscountButton);
		firstRateLevelFromNineDiscountButton = new JRadioButton(getMessage("firstRateLevelFromNineDiscountLabel"));
		firstRateLevelFromNineDiscountButton.setBounds(10, 74, 200, 22);
		firstRateLevelFromNineDiscountButton.setMnemonic(DiscountCard.UROVEN_1_SLEVA_1);
		rateLevelButtonGroup.add(firstRateLevelFromNineDiscountButton);
		subPanel.add(firstRateLevelToNineDiscountButton);
		subPanel.add(firstRateLevelFromNineDiscountButton);
		secondRateLevelDiscountButton = new JRadioButton(getMessage("secondRateLevelDiscountLabel"));
		secondRateLevelDiscountButton.setBounds(5, 96, 200, 22);
		secondRateLevelDiscountButton.setMnemonic(DiscountCard.UROVEN_2);
		// Disabled so the user cannot choose it. setup can still select it when a saved card
		// already has UROVEN_2.
		secondRateLevelDiscountButton.setEnabled(false);
		rateLevelButtonGroup.add(secondRateLevelDiscountButton);
		subPanel.add(secondRateLevelDiscountButton);
		return subPanel;
	}
	
	// vraci multicombobox pro vyber strediska ze vsech strredisek
	private MultiSelectionComboBox getMultiComboBoxForStrediska() {
		if (strediskaMultiComboBox == null) {
			strediskaMultiComboBox = new MultiSelectionComboBox();
			// Each model item is a SimpleSelect record whose id setup and apply pass to
			// getStredisko.
			strediskaMultiComboBox.setModel(SimpleSelectFactory.strediskaFactory(false));
			strediskaMultiComboBox.setBounds(12, 149, 283, 21);
			strediskaMultiComboBox.setOpaque(false);
		}

		return strediskaMultiComboBox;
	}

	@Override
	public void setup(Element element) {
		// A null id means the card is not saved yet, so the else branch fills in defaults. The
		// card is read from getElement, not from the parameter.
		if (((DiscountCard) getElement()).getId() != null) {
			DiscountCard discountCard = (DiscountCard) getElement();
			nameOfDiscountCardField.setText(discountCard.getName());
			numberOfDiscountCardField.setText(discountCard.getDiscountCardNumber());
			noteArea.setText(discountCard.getNote());
			// selected Uroven

			Integer rateLevel = discountCard.getRateLevel();
			// A missing level is shown as the basic level. A value that matches no constant leaves
			// the group selection as it was.
			if (rateLevel == null) {
				setRateLevelSelection(basicRateLevelDiscountButton);
			} else if (rateLevel.equals(DiscountCard.UROVEN_0)) {
				setRateLevelSelection(basicRateLevelDiscountButton);
			} else if (rateLevel.equals(DiscountCard.UROVEN_1)) {
				setRateLevelSelection(firstRateLevelDiscountButton);
			} else if (rateLevel.equals(DiscountCard.UROVEN_1_SLEVA_0)) {
				setRateLevelSelection(firstRateLevelToNineDiscountButton);
			} else if (rateLevel.equals(DiscountCard.UROVEN_1_SLEVA_1)) {
				setRateLevelSelection(firstRateLevelFromNineDiscountButton);
			} else if (rateLevel.equals(DiscountCard.UROVEN_2)) {
				setRateLevelSelection(secondRateLevelDiscountButton);
			}
			
			// oznaci strediska, ktera maji prirazenou tuto slevovou kartu
			boolean[] selection = new boolean[strediskaMultiComboBox.getModel().getSize()];
			for (int i = 0; i < strediskaMultiComboBox.getModel().getSize(); i++) {
				SimpleSelect.DefaultSimpleSelectRecord simpleSelect = (SimpleSelect.DefaultSimpleSelectRecord)strediskaMultiComboBox.getModel().getElementAt(i);
				StrediskoElement strediskoElement = PostmistrAPI.getNastaveniAPI().getStredisko(simpleSelect.getId());
				// A stredisko is ticked only when its stored card id equals this card's id. For
				// example, with card id 5, one holding 5 is ticked, and one holding 3 or null is
				// not.
				if (discountCard.getId().equals(strediskoElement.getDiscountCardId())) {
					selection[i] = true;
				} else {
					selection[i] = false;
				}
			}
			// The ticks are installed before the panel is rebuilt, so the rebuilt panel shows
			// them.
			strediskaMultiComboBox.setSelectionModel(selection);
			strediskaMultiComboBox.rebuildSelectionPanel();
			strediskaMultiComboBox.changeField();

		} else {
			// predvolim defaultni jmeno
			nameOfDiscountCardField.setText("Slevov\u00e1 karta");
			// Selecting the basic level gives the group a selection for apply to read.
			setRateLevelSelection(basicRateLevelDiscountButton);
		}
	}

	private void setRateLevelSelection(JRadioButton radioButton) {
		rateLevelButtonGroup.setSelected(radioButton.getModel(), true);

	}

	@Override
	public boolean apply() throws Exception {
		// kontrola, co zadal uzivatel
		if (verify()) {
			String name = nameOfDiscountCardField.getText();
			String numberOfDiscountCard = numberOfDiscountCardField.getText();
			// For example, choosing the first level button stores DiscountCard.UROVEN_1 as the
			// level.
			Integer rateLevel = rateLevelButtonGroup.getSelection().getMnemonic();
			String note = noteArea.getText();

			DiscountCard discountCardElement = (DiscountCard) getElement();
			discountCardElement.setName(name);
			discountCardElement.setDiscountCardNumber(numberOfDiscountCard);
			discountCardElement.setNote(note);
			discountCardElement.setRateLevel(rateLevel);
			DiscountCardAPI.saveOrUpdate(discountCardElement);

			// The stredisko links below need the card's id, so the card is saved first. If it
			// still has no id, an error is shown and false is returned without touching any
			// stredisko.
			if (discountCardElement.getId() == null) {
				PostmistrDialogFactory.error(getMessage("error.save"));
				return false;
			}

			// ulozi vazbu strediska na slevovou kartu podle vyberu v comboboxu
			strediskaMultiComboBox.getSelectionScrollPanel();
			// Each stredisko is reloaded and compared with its tick, here with card id 5. One
			// holding 5 and unticked is cleared to null. One holding 3 or null and ticked becomes
			// 5, replacing any other card's link. Every other case keeps its value.
			for (int i = 0; i < strediskaMultiComboBox.getModel().getSize(); i++) {
				SimpleSelect.DefaultSimpleSelectRecord comboBoxModelItem = (SimpleSelect.DefaultSimpleSelectRecord)strediskaMultiComboBox.getModel().getElementAt(i);
				StrediskoElement strediskoElement = PostmistrAPI.getNastaveniAPI().getStredisko(comboBoxModelItem.getId());
				
				boolean strediskoSelected = strediskaMultiComboBox.isItemSelected(comboBoxModelItem); 				
				Integer strediskoDiscountCardId = strediskoElement.getDiscountCardId();
				
				// stredisko ma prirazenou tuto kartu
				if (discountCardElement.getId().equals(strediskoDiscountCardId)) {
					// checkbox zrusen = vazba se odstrani
					if (!strediskoSelected) {
						strediskoElement.setDiscountCardId(null);
					}
				} else {
					// stredisko nove vybrane = priradi se tato karta
					if (strediskoSelected) {
					strediskoElement.setDiscountCardId(discountCardElement.getId());	
					}
				}
				// put is called for every stredisko, whether it changed or not.
				strediskoElement.put();					
			}
		}
		// Returns true after a successful save; the only false result is the missing id above.
		return true;
	}

	@Override
	public boolean verify() throws Exception {
		// The text is trimmed only for the check. Whitespace-only input is rejected, but
		// surrounding spaces, as in " 123 ", are still saved by apply.
		if (nameOfDiscountCardField.getText() == null || nameOfDiscountCardField.getText().trim().isEmpty()) {
			throw new Exception(getMessage("error.jmenoNevyplneno"));
		}
		if (numberOfDiscountCardField.getText() == null || numberOfDiscountCardField.getText().trim().isEmpty()) {
			throw new Exception(getMessage("error.cisloKartyNevyplneno"));
		}
		return true;
	}
	
	// metoda pro ziskani textu slovniku dle klice
	private static String getMessage(String code) {
		// For example, "error.save" is looked up as "DiscountCardSettingsForm.error.save".
		return PostmistrI18nMessage.getInstance().getMessage("DiscountCardSettingsForm." + code);
	} 
}

/*
 * Shows an absolute-positioned form for editing the stored Slovak mail settings: the EPHID prefix
 * and current number, the sender id and a six-field return address. On construction the fields are
 * filled from SlovakMailsService, and every later edit enables the Save button through one shared
 * document listener. Save checks only the prefix and number with the service. If they pass, all
 * fields are written back, the form is reloaded so the example EPHID label shows the newly stored
 * value, and Save is disabled. A failed check shows an error dialog and keeps the edits.
 */
package cz.solrero.postmistr.slovakMails.settings;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.slovakMails.SlovakMailsService;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrStrokeLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SlovakMailsSettingsFormExplorerVisual extends FormExplorerVisual {

	/**
	 * Preferred size of the whole form; child components are placed by hand at fixed pixel
	 * positions inside it.
	 */
	private static final int WIDTH = 658;
	private static final int HEIGHT = 451;
	/**
	 * Width shared by the three section header labels, larger than the form width, so headers run
	 * to the right edge.
	 */
	private static final int STROKE_LABEL_WIDTH = 800;

	//////////////////////////// ATTRIBUTES ///////////////////////////////////
	private JTextField ePHIDPrefixTextField = new JTextField();
	private JTextField currentEPHIDNumberTextField = new JTextField();
	/**
	 * Read-only preview of the EPHID built by the service from the stored prefix and number, not
	 * from the text being typed.
	 */
	private JLabel EPHIDExampleValueLabel = new JLabel();
	private JTextField senderIdTextField = new JTextField();
	private JTextField addressBackNameTextField = new JTextField();
	private JTextField addressBackCompanyTextField = new JTextField();
	private JTextField addressBackStreetTextField = new JTextField();
	private JTextField addressBackCityTextField = new JTextField();
	private JTextField addressBackPSCTextField = new JTextField();
	private JTextField addressBackCountryTextField = new JTextField();
	
	private JButton saveButton;

	/**
	 * Shared by all nine text fields; any insert, removal or attribute change marks the form as
	 * edited.
	 */
	private DocumentListener changeListener = new DocumentListener() {
		@Override
		public void removeUpdate(DocumentEvent e) {
			change();
		}
		@Override
		public void insertUpdate(DocumentEvent e) {
			change();
		}
		@Override
		public void changedUpdate(DocumentEvent e) {
			change();
		}
		private void change() {
			// Needs saveButton to exist, which is why initialize builds the button before
			// loadValues fills the fields.
			setSaveEnabled(true);
		}
	};

	private void setSaveEnabled(boolean enabled) {
		saveButton.setEnabled(enabled);
	}
	//////////////////////////// CONSTRUCTORS ///////////////////////////////////

	public SlovakMailsSettingsFormExplorerVisual() {
		setName(getMessage("name"));
		initialize();
		loadValues();
		setSaveEnabled(false);
	}
	
	private void initialize() {
		setLayout(new BorderLayout());
		setOpaque(false);
		setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		add(getEPHIDGeneratingMethodPanel(), BorderLayout.CENTER);
		setSize(new Dimension(WIDTH, HEIGHT));
	}

	private JPanel getEPHIDGeneratingMethodPanel() {
		JPanel ePHIDPanel = new JPanel();
		// With a null layout every child must get explicit bounds, or it is not visible.
		ePHIDPanel.setLayout(null);
		ePHIDPanel.setOpaque(false);
		
		// 1. EPHID setting
		PostmistrStrokeLabel ePHIDStrokeLabel = new PostmistrStrokeLabel(getMessage("EPHIDSettingsSL"));
		ePHIDStrokeLabel.setBounds(new Rectangle(10, 2, STROKE_LABEL_WIDTH, 16));
		ePHIDPanel.add(ePHIDStrokeLabel);
		
		JLabel ePHIDPrefixLabel = new JLabel(getMessage("EPHID.prefix"));
		ePHIDPrefixLabel.setOpaque(false);
		ePHIDPrefixLabel.setBounds(new Rectangle(15, 24, 50, 18));
		ePHIDPanel.add(ePHIDPrefixLabel);

		ePHIDPrefixTextField.setOpaque(false);
		ePHIDPrefixTextField.setBounds(new Rectangle(130, 24, 100, 18));
		ePHIDPrefixTextField.getDocument().addDocumentListener(changeListener);
		ePHIDPanel.add(ePHIDPrefixTextField);
		
		JLabel ePHIDNumberLabel = new JLabel(getMessage("EPHID.number"));
		ePHIDNumberLabel.setOpaque(false);
		ePHIDNumberLabel.setBounds(new Rectangle(15, 50, 100, 18));
		ePHIDPanel.add(ePHIDNumberLabel);

		currentEPHIDNumberTextField.setOpaque(false);
		currentEPHIDNumberTextField.setBounds(new Rectangle(130, 50, 100, 18));
		currentEPHIDNumberTextField.getDocument().addDocumentListener(changeListener);
		ePHIDPanel.add(currentEPHIDNumberTextField);
		
		JLabel EPHIDExampleLabel = new JLabel(getMessage("EPHID.value.example"));
		EPHIDExampleLabel.setOpaque(false);
		EPHIDExampleLabel.setBounds(new Rectangle(15, 85, 220, 18));	
		ePHIDPanel.add(EPHIDExampleLabel);

		EPHIDExampleValueLabel.setOpaque(false);
		EPHIDExampleValueLabel.setBounds(new Rectangle(190, 85, 100, 18));	
		// The example value is shown in bold, derived from the label's current font.
		Font font = EPHIDExampleValueLabel.getFont().deriveFont(Font.BOLD);
		EPHIDExampleValueLabel.setFont(font);
		ePHIDPanel.add(EPHIDExampleValueLabel);
		
		// 2. SenderID setting
		PostmistrStrokeLabel senderIDStrokeLabel = new PostmistrStrokeLabel(getMessage("SenderIdSettingsSL"));
		senderIDStrokeLabel.setBounds(new Rectangle(10, 120, STROKE_LABEL_WIDTH, 16));
		ePHIDPanel.add(senderIDStrokeLabel);
		
		JLabel senderIdLabel = new JLabel(getMessage("senderId"));
		senderIdLabel.setOpaque(false);
		senderIdLabel.setBounds(new Rectangle(15, 140, 100, 18));
		ePHIDPanel.add(senderIdLabel);
		
		senderIdTextField.setOpaque(false);
		senderIdTextField.setBounds(new Rectangle(130, 140, 100, 18));
		senderIdTextField.getDocument().addDocumentListener(changeListener);
		ePHIDPanel.add(senderIdTextField);
		
		// 3. Others
		PostmistrStrokeLabel othersStrokeLabel = new PostmistrStrokeLabel(getMessage("AddressBackSettingsSL"));
		othersStrokeLabel.setBounds(new Rectangle(10, 175, STROKE_LABEL_WIDTH, 16));
		ePHIDPanel.add(othersStrokeLabel);
		
	    // Address back
		JLabel addressBackNameLabel = new JLabel(getMessage("addressBack.name"));
		addressBackNameLabel.setOpaque(false);
		addressBackNameLabel.setBounds(new Rectangle(15, 195, 100, 18));
		ePHIDPanel.add(addressBackNameLabel);
		addressBackNameTextField.setOpaque(false);
		addressBackNameTextField.setBounds(new Rectangle(130, 195, 100, 18));
		addressBackNameTextField.getDocument().addDocumentListener(changeListener);
		ePHIDPanel.add(addressBackNameTextField);
		
		JLabel addressBackCompanyLabel = new JLabel(getMessage("addressBack.company"));
		addressBackCompanyLabel.setOpaque(false);
		addressBackCompanyLabel.setBounds(new Rectangle(15, 219, 100, 18));
		ePHIDPanel.add(addressBackCompanyLabel);
		addressBackCompanyTextField.setOpaque(false);
		addressBackCompanyTextField.setBounds(new Rectangle(130, 219, 100, 18));
		addressBackCompanyTextField.getDocument().addDocumentListener(changeListener);
		ePHIDPanel.add(addressBackCompanyTextField);
		
		JLabel addressBackStreetLabel = new JLabel(getMessage("addressBack.street"));
		addressBackStreetLabel.setOpaque(false);
		addressBackStreetLabel.setBounds(new Rectangle(15, 243, 100, 18));
		ePHIDPanel.add(addressBackStreetLabel);
		addressBackStreetTextField.setOpaque(false);
		addressBackStreetTextField.setBounds(new Rectangle(130, 243, 100, 18));
		addressBackStreetTextField.getDocument().addDocumentListener(changeListener);
		ePHIDPanel.add(addressBackStreetTextField);
		
		JLabel addressBackCityLabel = new JLabel(getMessage("addressBack.city"));
		addressBackCityLabel.setOpaque(false);
		addressBackCityLabel.setBounds(new Rectangle(15, 267, 100, 18));
		ePHIDPanel.add(addressBackCityLabel);
		addressBackCityTextField.setOpaque(false);
		addressBackCityTextField.setBounds(new Rectangle(130, 267, 100, 18));
		addressBackCityTextField.getDocument().addDocumentListener(changeListener);
		ePHIDPanel.add(addressBackCityTextField);

		JLabel addressPSCNameLabel = new JLabel(getMessage("addressBack.psc"));
		addressPSCNameLabel.setOpaque(false);
		addressPSCNameLabel.setBounds(new Rectangle(15, 291, 100, 18));
		ePHIDPanel.add(addressPSCNameLabel);
		addressBackPSCTextField.setOpaque(false);
		addressBackPSCTextField.setBounds(new Rectangle(130, 291, 100, 18));
		addressBackPSCTextField.getDocument().addDocumentListener(changeListener);
		ePHIDPanel.add(addressBackPSCTextField);
		
		JLabel addressBackCountryLabel = new JLabel(getMessage("addressBack.country"));
		addressBackCountryLabel.setOpaque(false);
		addressBackCountryLabel.setBounds(new Rectangle(15, 315, 100, 18));
		ePHIDPanel.add(addressBackCountryLabel);
		addressBackCountryTextField.setOpaque(false);
		addressBackCountryTextField.setBounds(new Rectangle(130, 315, 100, 18));
		addressBackCountryTextField.getDocument().addDocumentListener(changeListener);
		ePHIDPanel.add(addressBackCountryTextField);
		
		// Save button.
		saveButton = new JButton(getMessage("EPHID.save"));
		saveButton.setBounds(10, 351, 100, 22);
		ePHIDPanel.add(saveButton);
		// Only the EPHID prefix and number are validated; the sender id and return address fields
		// are stored as typed.
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Check if provided props are ok.
				String ePHIDPrefix = ePHIDPrefixTextField.getText();
				String ePHIDNumber = currentEPHIDNumberTextField.getText();
				// The service returns null for an acceptable pair and an error message otherwise.
				String error = SlovakMailsService.checkEPHID(ePHIDPrefix, ePHIDNumber);
				if (error == null) {
					// Values are ok, store them.
					saveValues(ePHIDPrefix, ePHIDNumber);
					// Reload data in the dialog (namely example label)
					loadValues();
					// Disable "Save" button again.
					setSaveEnabled(false);
				} else {
					// On failure nothing is stored and Save stays enabled, so the user can correct
					// the values and retry.
					PostmistrDialogFactory.error(getMessage("EPHID.prefix.change.error") + ": " + error);
				}
			}
		});
		
		return ePHIDPanel;
	}
	
	private void loadValues() {
		ePHIDPrefixTextField.setText(SlovakMailsService.getEPHIDPrefix());
		// A missing stored number shows as an empty field; otherwise the number is turned into
		// text, e.g. 42 becomes "42".
		currentEPHIDNumberTextField.setText(SlovakMailsService.getEPHIDNumber() == null ? "" : String.valueOf(SlovakMailsService.getEPHIDNumber()));
		// Shows the service's current EPHID value, so it changes only after a successful save and
		// reload.
		EPHIDExampleValueLabel.setText(SlovakMailsService.getEPHIDValue());
		senderIdTextField.setText(SlovakMailsService.getSenderId());
		
		addressBackNameTextField.setText(SlovakMailsService.getAddressBackName());
		addressBackCompanyTextField.setText(SlovakMailsService.getAddressBackCompany());
		addressBackStreetTextField.setText(SlovakMailsService.getAddressBackStreet());
		addressBackCityTextField.setText(SlovakMailsService.getAddressBackCity());
		addressBackPSCTextField.setText(SlovakMailsService.getAddressBackPSC());
		addressBackCountryTextField.setText(SlovakMailsService.getAddressBackCountry());
	}
	
	/**
	 * The prefix and number are the exact strings that passed the check, passed in rather than
	 * read from the fields again.
	 */
	private void saveValues(String ePHIDPrefix, String ePHIDNumber) {
		SlovakMailsService.setEPHIDPrefix(ePHIDPrefix);
		SlovakMailsService.setEPHIDNumber(ePHIDNumber);
		SlovakMailsService.setSenderId(senderIdTextField.getText());
		SlovakMailsService.setAddressBackName(addressBackNameTextField.getText());
		SlovakMailsService.setAddressBackCompany(addressBackCompanyTextField.getText());
		SlovakMailsService.setAddressBackStreet(addressBackStreetTextField.getText());
		SlovakMailsService.setAddressBackCity(addressBackCityTextField.getText());
		SlovakMailsService.setAddressBackPSC(addressBackPSCTextField.getText());
		SlovakMailsService.setAddressBackCountry(addressBackCountryTextField.getText());
	}
	
	/**
	 * The form ignores the selected element and reads everything straight from SlovakMailsService.
	 */
	@Override
	public void setup(Element element) {
		// NOT USED (empty element)
	}

	//=============================================================
	// HELPER
	private static String getMessage(String code) {
		// Prefixes the key with the class name, so "EPHID.save" looks up
		// "SlovakMailsSettingsFormExplorerVisual.EPHID.save".
		return PostmistrI18nMessage.getInstance().getMessage("SlovakMailsSettingsFormExplorerVisual." + code);
	}
}

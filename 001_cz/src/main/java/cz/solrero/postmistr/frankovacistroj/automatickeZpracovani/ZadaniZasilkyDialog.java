package cz.solrero.postmistr.frankovacistroj.automatickeZpracovani;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.SPIcon;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog pro manualni zadani zasilky - hmotnosti, doplnkovych sluzeb a
 * priznaku vicekusove zasilky.
 */
@SuppressWarnings("serial")
public class ZadaniZasilkyDialog extends PostmistrDialog {

	public static final int WIDTH = 300;

	public static final int HEIGHT = 300;

	/**
	 * Panel obsahujici seznam checkboxu pro vyber doplnkovych sluzeb.
	 */
	private JPanel additionalServicesPanel;

	/** Panel obsahujici tlacitko OK a Zrusit. */
	private JPanel buttonsPanel;

	/** Checkbox indikující to, zda je zasilka mnohokusova. */
	private JCheckBox vicekusovkaCheckBox;

	/**
	 * Pole pro zadani hmotnosti.
	 */
	private JTextField weightField;

	/** Checkboxy zobrazenych doplnkovych sluzeb. */
	private List<JCheckBox> checkBoxes = new ArrayList<JCheckBox>();

	/**
	 * Seznam sluzeb, ktere je mozmo zvolit v tomto dialogu pro vyber sluzeb.
	 */
	private List<String> allowedServicec = new ArrayList<String>();

	/** Upravovana odchozi zasilka. */
	private OdchoziZasilkaElement mail;

	/**
	 * Constructs a new dialog.
	 * 
	 * @param owner
	 *            the Frame that owns this Dialog
	 */
	public ZadaniZasilkyDialog(Frame owner) {
		super(owner);
		setModal(true);
		setResizable(false);
		setSize(WIDTH, HEIGHT);
	}

	/**
	 * This uses weightField and the panels created in getMainPanel, so it must be called after
	 * they exist.
	 */
	public void init(OdchoziZasilkaElement mail) {
		this.mail = mail;
		// The mail stores its weight in grams. When the configured unit is not grams, the value is
		// shown divided by 1000, for example 1500 g is shown as 1.5.
		double weight = convertGramsToWeight(mail.getHmotnostDouble());
		weightField.setText(String.valueOf(weight));

		// sluzby, ktere je mozno nastavit
		allowedServicec.add("90C");
		allowedServicec.add("90EMSBO");
		allowedServicec.add("90Z");
		allowedServicec.add("38C");
		allowedServicec.add("11C");
		allowedServicec.add("11EMSBO");
		allowedServicec.add("11Z");
		allowedServicec.add("12C");
		allowedServicec.add("12CBO");

		List<DoplnkovaSluzbaElement> services = mail
				.getPovoleneDoplnkoveSluzby();
		int verticalPosition = 0;
		checkBoxes.clear();

		for (DoplnkovaSluzbaElement service : services) {
			// checkbox se zobrazi jen pro sluzby, ktere je mozno nastavit
			if (service != null) {
				if (allowedServicec.contains(service.getKod())) {
					String code = service.getKod();
					String name = service.getName();
					
					
					JCheckBox jCheckBox = new JCheckBox();
					// Checkboxes are 18 px tall and placed 24 px apart, starting at y=0 within the
					// services panel.
					jCheckBox.setBounds(0, verticalPosition, WIDTH - 20, 18);
					jCheckBox.setText(name);
					jCheckBox.setToolTipText(name);
					jCheckBox.setActionCommand(code);
					jCheckBox.setOpaque(false);
					jCheckBox
							.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
					jCheckBox.setSelected(mail.isSluzbaChecked(code));

					additionalServicesPanel.add(jCheckBox);
					checkBoxes.add(jCheckBox);
					verticalPosition += 24;
				}
			}
		}
		// The extra 24 px leaves a gap after the last checkbox. For example, three services give
		// 72 + 24 = 96.
		resizeLayout(verticalPosition + 24);
	}

	/**
	 * This is the inverse of convertGramsToWeight. For example, 1.5 entered in a non-gram unit is
	 * stored as 1500.
	 */
	private double convertWeightToGrams(double weight) {
		if (!PostmistrConfiguration.isWeightUnitGram()) {
			return weight * 1000;
		}
		return weight;
	}

	private double convertGramsToWeight(double weight) {
		if (!PostmistrConfiguration.isWeightUnitGram()) {
			return weight / 1000;
		}
		return weight;
	}

	/**
	 * Zmena layoutu po zmene vysky dialogu - vzhledem ke zmene vysky
	 * additionalServices panelu.
	 * 
	 * @param additionalServicePanelHeight
	 *            vyska panelu pridavnych sluzeb
	 */
	private void resizeLayout(int additionalServicePanelHeight) {
		additionalServicesPanel
				.setBounds(10, 50, 280, additionalServicePanelHeight);
		// vyska dialogu = horni cast (50px) + panel sluzeb + zbytek
		// formulare (150px)
		this.setSize(WIDTH, 50 + additionalServicePanelHeight + 150);

		// For example, with a panel height of 96 the multi-piece checkbox is at y=122, the buttons
		// are at y=180, and the dialog is 296 px tall.
		int verticalPosition = additionalServicePanelHeight + 26;

		vicekusovkaCheckBox.setBounds(10, verticalPosition, 280, 18);
		buttonsPanel.setBounds(10, verticalPosition + 18 + 40, 270, 25);
	}

	@Override
	protected JPanel getMainPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

		// add "weight" label
		JLabel weightLabel = new JLabel(getMessage("weight"));
		weightLabel.setBounds(10, 10, 100, 18);
		panel.add(weightLabel);

		// add "weight" textbox
		weightField = new JTextField();
		weightField.setBounds(110, 8, 100, 22);
		panel.add(weightField);

		// add additional service panel
		additionalServicesPanel = new JPanel();
		additionalServicesPanel.setOpaque(false);
		// absolute positioning of the service checkboxes
		additionalServicesPanel.setLayout(null);
		additionalServicesPanel
				.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		panel.add(additionalServicesPanel);

		// add "multiple mails" checkbox
		vicekusovkaCheckBox = new JCheckBox(getMessage("vicekusovaZasilka"));
		vicekusovkaCheckBox.setOpaque(false);
		panel.add(vicekusovkaCheckBox);

		panel.add(createButtonsPanel());
		return panel;
	}

	private JPanel createButtonsPanel() {
		buttonsPanel = new JPanel();
		buttonsPanel.setOpaque(false);
		// absolute positioning of the buttons
		buttonsPanel.setLayout(null);

		JButton cancelButton = new JButton(getMessage("cancel"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel hides the dialog without calling setResult(0) and without touching the
				// mail.
				setVisible(false);
			}
		});
		cancelButton.setBounds(0, 0, 70, 22);
		buttonsPanel.add(cancelButton);

		JButton okButton = new JButton(getMessage("ok"));
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog closes with result 0 only when fillMail succeeds; otherwise it stays
				// open.
				if (fillMail()) {
					setResult(0);
					setVisible(false);
				}
			}
		});
		okButton.setBounds(200, 0, 70, 22);
		buttonsPanel.add(okButton);

		return buttonsPanel;
	}

	private boolean fillMail() {
		String weightString = weightField.getText();
		// A blank weight keeps the mail's current weight.
		if (weightString != null && !weightString.trim().isEmpty()) {
			try {
				// Double.parseDouble accepts only a dot as the decimal separator, so a value like
				// "1,5" fails here.
				double weight = Double.parseDouble(weightString);
				mail.setHmotnost(convertWeightToGrams(weight));
			} catch (Exception e) {
				e.printStackTrace();
				String message = getMessage("badWeightFormat.message");
				String title = getMessage("badWeightFormat.title");

				int result = PostmistrDialogFactory.showAnoNe(this,
						message, title);

				// An answer of 0 continues without changing the weight. Any other answer keeps the
				// dialog open with nothing written to the mail.
				if (result != 0)
					return false;
			}
		}

		// set checkboxes of mail
		for (JCheckBox checkBox : checkBoxes) {
			boolean checked = checkBox.isSelected();
			String code = checkBox.getActionCommand();
			mail.setSluzbaChecked(code, checked);
		}

		// set "many mails shipment" flag
		if (vicekusovkaCheckBox.isSelected()) {
			try {
				// If this call fails, the weight and services have already been written to the
				// mail, but the dialog stays open.
				mail.vicekusovaZasilka();
			} catch (Exception e) {
				PostmistrDialogFactory.error(e);
				return false;
			}
		}
		return true;
	}

	@Override
	protected String getTitleWindow() {
		return getMessage("title");
	}

	@Override
	protected SPIcon getIcon() {
		return PostmistrIcon.DOSLA_ZASILKA_ADD;
	}

	@Override
	protected String getTitleHeading() {
		return null;
	}

	@Override
	protected String getDescHeading() {
		return getMessage("descHeading");
	}

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(
				"ZadaniZasilkyDialog." + code);
	}
}

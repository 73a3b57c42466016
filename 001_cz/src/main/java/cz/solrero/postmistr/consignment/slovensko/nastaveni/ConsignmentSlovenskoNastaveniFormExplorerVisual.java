/*
 * Builds a Swing settings panel for Slovak consignments. It shows the start, current and end parts
 * of the podaci cislo range, the depot address and PSC, the contract number, the bank account,
 * name and city, and the cislo podavatele, each next to a button that opens a ChooseValueDialog.
 * On OK the button writes the new value through ConsignmentSlovenskoPodaciCislaService or
 * ConsignmentSlovenskoNastaveniAPI, then refreshes its labels by reading back from that same
 * store. The labels therefore show what the store returns, not the text that was typed. Only the
 * three podaci number edits are validated and zero-padded to eight characters; the other fields
 * are saved exactly as typed.
 */
package cz.solrero.postmistr.consignment.slovensko.nastaveni;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.ChooseValueDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrStrokeLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel is built once in the constructor; setup later refreshes only the podaci labels, and
 * elementChanged does nothing.
 */
public class ConsignmentSlovenskoNastaveniFormExplorerVisual extends FormExplorerVisual {

	private static final int WIDTH = 658;

	private static final int HEIGHT = 490;

	/**
	 * Shared width of the five section header stroke labels; only their y position differs, and
	 * the last header is 20 high instead of 16.
	 */
	private static final int STROKE_LABEL_WIDTH = 800;

	/**
	 * The value labels are fields rather than locals because the init*Label methods and the button
	 * listeners rewrite their text after every edit, while the caption labels and buttons stay
	 * local to getTypConsignmentPanel.
	 */
	private JLabel podaciCisloStartLabel = new JLabel();

	private JLabel podaciCisloCurrentLabel = new JLabel();

	private JLabel podaciCisloEndLabel = new JLabel();

	private JLabel podaciCisloPrikladLabel = new JLabel();

	private JLabel depoAddress = new JLabel();

	private JLabel depoPSC = new JLabel();

	private JLabel smlouvaCislo = new JLabel();

	private JLabel cisloUctu = new JLabel();

	private JLabel bankaNazev = new JLabel();

	private JLabel bankaMesto = new JLabel();

	private JLabel cisloPodavatele = new JLabel();

	/**
	 * The name comes from the same class-prefixed message bundle as every other caption, and all
	 * value labels are already filled when initialize returns.
	 */
	public ConsignmentSlovenskoNastaveniFormExplorerVisual() {
		setName(getMessage("name"));
		this.initialize();
	}

	/**
	 * Children are added in BorderLayout.CENTER so the absolutely laid out inner panel fills this
	 * component.
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setOpaque(false);
		this.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

		this.add(this.getTypConsignmentPanel(), BorderLayout.CENTER);

		// The size is fixed at 658 by 490 and does not adapt to the content below.
		this.setSize(new Dimension(WIDTH, HEIGHT));
	}

	/**
	 * Public, and called from setup and from all three podaci buttons, so the range labels can be
	 * refreshed after any change. Each part is read from the service and a null read becomes an
	 * empty string, so the bold part is blank rather than the text null. For example, a start part
	 * of 00000001 gives the start caption followed by a bold 00000001.
	 */
	public void initPodaciLabel() {
		String podaciCisloStart = ConsignmentSlovenskoPodaciCislaService.getPodaciCisloStartPart();
		if (podaciCisloStart == null) {
			podaciCisloStart = "";
		}
		String podaciCisloCurrent = ConsignmentSlovenskoPodaciCislaService.getPodaciCisloCurrentPart();
		if (podaciCisloCurrent == null) {
			podaciCisloCurrent = "";
		}
		String podaciCisloEnd = ConsignmentSlovenskoPodaciCislaService.getPodaciCisloEndPart();
		if (podaciCisloEnd == null) {
			podaciCisloEnd = "";
		}
		this.podaciCisloStartLabel.setText("<html><body>"
				+ getMessage("podaciCislo.name.start") + "  <b>" + podaciCisloStart + "</b></body></html>");
		this.podaciCisloCurrentLabel.setText("<html><body>"
				+ getMessage("podaciCislo.name.current") + "  <b>" + podaciCisloCurrent + "</b></body></html>");
		this.podaciCisloEndLabel.setText("<html><body>"
				+ getMessage("podaciCislo.name.end") + "  <b>" + podaciCisloEnd + "</b></body></html>");
		// The placeholder replaces an empty current part only after the three range labels are
		// set, so the current label itself still shows an empty bold part and only the example
		// label shows the placeholder.
		if (podaciCisloCurrent.isEmpty()) {
			podaciCisloCurrent = getMessage("podaciCislo.current.empty");
		}
		// The example label is prefix, bold current part, then suffix. The suffix argument is
		// built from a fresh service read of the current part, not from the local variable, so the
		// placeholder text never reaches getSuffix.
		this.podaciCisloPrikladLabel.setText("<html><body>"
				+ ConsignmentSlovenskoPodaciCislaService.getPrefix() + "<b>" + podaciCisloCurrent + "</b>"
				+ ConsignmentSlovenskoPodaciCislaService.getSuffix(ConsignmentSlovenskoPodaciCislaService.getPrefix() + ConsignmentSlovenskoPodaciCislaService.getPodaciCisloCurrentPart()) + "</body>" + "</html>");
	}

	/**
	 * The depot labels are refreshed together, so either depot button updates both the address and
	 * the PSC from the API.
	 */
	private void initDepoLabel() {
		this.depoAddress.setText(ConsignmentSlovenskoNastaveniAPI.getDepoAddress());
		this.depoPSC.setText(ConsignmentSlovenskoNastaveniAPI.getDepoPSC());
	}

	private void initSmlouvaLabel() {
		this.smlouvaCislo.setText(ConsignmentSlovenskoNastaveniAPI.getSmlouvaCislo());
	}

	/**
	 * All three bank labels are reread whenever any one of the three bank buttons saves a value.
	 */
	private void initBankaLabel() {
		this.cisloUctu.setText(ConsignmentSlovenskoNastaveniAPI.getBankaCisloUctu());
		this.bankaNazev.setText(ConsignmentSlovenskoNastaveniAPI.getBankaNazev());
		this.bankaMesto.setText(ConsignmentSlovenskoNastaveniAPI.getBankaMesto());
	}

	private void initCisloPoadvateleLabel() {
		this.cisloPodavatele.setText(ConsignmentSlovenskoNastaveniAPI.getCisloPodavatele());
	}

	/**
	 * Lays out everything on a panel with a null layout, using fixed pixel bounds. Captions sit at
	 * x 15, values to their right, and change buttons at x 300 with width 80. Rows within a
	 * section are 26 pixels apart (the bank rows 28 and 26). Each section ends with its init call,
	 * so the labels show stored values as soon as the panel is built.
	 */
	private JPanel getTypConsignmentPanel() {
		JPanel typPanel = new JPanel();
		// With a null layout no layout manager positions children, so every component added below
		// needs its own setBounds or it stays at zero size.
		typPanel.setLayout(null);
		typPanel.setOpaque(false);

		PostmistrStrokeLabel typSL = new PostmistrStrokeLabel(getMessage("typConsignmentSL"));
		typSL.setBounds(new Rectangle(10, 2, STROKE_LABEL_WIDTH, 16));
		typPanel.add(typSL);

		this.podaciCisloStartLabel.setOpaque(false);
		this.podaciCisloStartLabel.setBounds(15, 24, 280, 18);
		typPanel.add(this.podaciCisloStartLabel);

		JButton podaciCisloStartButton = new JButton(getMessage("podaciCislo.zmenit.start"));
		podaciCisloStartButton.setBounds(300, 22, 80, 22);
		typPanel.add(podaciCisloStartButton);
		// Changing the start writes both the start and the current part, so numbering restarts at
		// the new start.
		podaciCisloStartButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is prefilled only when a start part is stored; otherwise it opens
				// with whatever initial value ChooseValueDialog gives by default.
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("podaciCislo.zmena.start.dialog.title"), getMessage("podaciCislo.zmena.start.dialog.text"),
						ChooseValueDialog.TEXT);
				String podaciCisloStart = ConsignmentSlovenskoPodaciCislaService.getPodaciCisloStartPart();
				if (podaciCisloStart != null) {
					dialog.setInitValue(podaciCisloStart);
				}
				dialog.setVisible(true);
				// Any return code other than OK leaves the stored value and the labels untouched.
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					podaciCisloStart = (String) dialog.getValue();

					//Check the value
					String error = ConsignmentSlovenskoPodaciCislaService.checkStart(podaciCisloStart);
					// checkStart returns null for an acceptable value; any other return is shown
					// to the user as the error text, after the localized prefix and a colon, and
					// nothing is saved.
					if(error == null){

						// Left-pads with zeros up to eight characters, counting the trimmed
						// length. For example, 123 has length 3, so the loop runs for i = 3 to 7
						// and prepends five zeros, giving 00000123. Values of eight or more
						// characters are kept as they are.
						if (podaciCisloStart.trim().length() < 8) {
							for (int i = podaciCisloStart.trim().length(); i < 8; i++) {
								podaciCisloStart = "0" + podaciCisloStart;
							}
						}

						ConsignmentSlovenskoPodaciCislaService.setPodaciCisloStartPart(podaciCisloStart);
						// Current is set to the padded start, so the next number used begins from
						// the new start.
						ConsignmentSlovenskoPodaciCislaService.setPodaciCisloCurrentPart(podaciCisloStart);
						initPodaciLabel();
					}else{
						PostmistrDialogFactory.error(getMessage("podaciCislo.zmena.start.error") + ": " + error);
					}
				}
			}
		});

		this.podaciCisloCurrentLabel.setOpaque(false);
		this.podaciCisloCurrentLabel.setBounds(15, 50, 280, 18);
		typPanel.add(this.podaciCisloCurrentLabel);

		JButton podaciCisloCurrentButton = new JButton(getMessage("podaciCislo.zmenit.current"));
		podaciCisloCurrentButton.setBounds(300, 48, 80, 22);
		typPanel.add(podaciCisloCurrentButton);
		// Same flow as the start button, but validated with checkCurrent and stored only as the
		// current part, so start and end keep their values.
		podaciCisloCurrentButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("podaciCislo.zmena.current.dialog.title"), getMessage("podaciCislo.zmena.current.dialog.text"),
						ChooseValueDialog.TEXT);
				String podaciCisloCurrent = ConsignmentSlovenskoPodaciCislaService.getPodaciCisloCurrentPart();
				if (podaciCisloCurrent != null) {
					dialog.setInitValue(podaciCisloCurrent);
				}
				dialog.setVisible(true);
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					podaciCisloCurrent = (String) dialog.getValue();

					//Check the value
					String error = ConsignmentSlovenskoPodaciCislaService.checkCurrent(podaciCisloCurrent);
					if(error == null){

						// Same eight-character zero padding as for the start, for example 45
						// becomes 00000045.
						if (podaciCisloCurrent.trim().length() < 8) {
							for (int i = podaciCisloCurrent.trim().length(); i < 8; i++) {
								podaciCisloCurrent = "0" + podaciCisloCurrent;
							}
						}

						ConsignmentSlovenskoPodaciCislaService.setPodaciCisloCurrentPart(podaciCisloCurrent);
						initPodaciLabel();
					}else{
						PostmistrDialogFactory.error(getMessage("podaciCislo.zmena.current.error") + ": " + error);
					}
				}
			}
		});

		this.podaciCisloEndLabel.setOpaque(false);
		this.podaciCisloEndLabel.setBounds(15, 76, 280, 18);
		typPanel.add(this.podaciCisloEndLabel);


		JButton podaciCisloEndButton = new JButton(getMessage("podaciCislo.zmenit.end"));
		podaciCisloEndButton.setBounds(300, 74, 80, 22);
		typPanel.add(podaciCisloEndButton);
		// Same flow again for the end part: validated with checkEnd, padded to eight characters,
		// and stored only as the end part.
		podaciCisloEndButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("podaciCislo.zmena.end.dialog.title"), getMessage("podaciCislo.zmena.end.dialog.text"),
						ChooseValueDialog.TEXT);
				String podaciCisloEnd = ConsignmentSlovenskoPodaciCislaService.getPodaciCisloEndPart();
				if (podaciCisloEnd != null) {
					dialog.setInitValue(podaciCisloEnd);
				}
				dialog.setVisible(true);
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					podaciCisloEnd = (String) dialog.getValue();

					//Check the value
					String error = ConsignmentSlovenskoPodaciCislaService.checkEnd(podaciCisloEnd);
					if(error == null){

						if (podaciCisloEnd.trim().length() < 8) {
							for (int i = podaciCisloEnd.trim().length(); i < 8; i++) {
								podaciCisloEnd = "0" + podaciCisloEnd;
							}
						}

						ConsignmentSlovenskoPodaciCislaService.setPodaciCisloEndPart(podaciCisloEnd);
						initPodaciLabel();
					}else{
						PostmistrDialogFactory.error(getMessage("podaciCislo.zmena.end.error") + ": " + error);
					}
				}
			}
		});

		// A static caption set to the left of the example label at x 160 on the same row; its text
		// never changes after construction.
		JLabel cisloBezDobirky = new JLabel(getMessage("podaciCislo.priklad"));

		cisloBezDobirky.setOpaque(false);
		cisloBezDobirky.setBounds(30, 106, 130, 18);
		typPanel.add(cisloBezDobirky);

		this.podaciCisloPrikladLabel.setOpaque(false);
		this.podaciCisloPrikladLabel.setBounds(160, 106, 400, 18);
		typPanel.add(this.podaciCisloPrikladLabel);

		// Runs only after all four podaci labels are on the panel, so the first display already
		// holds the stored values.
		initPodaciLabel();

		// DEPO -------------------------------------------------

		PostmistrStrokeLabel depoSL = new PostmistrStrokeLabel(getMessage("depoSL"));
		depoSL.setBounds(new Rectangle(10, 150, STROKE_LABEL_WIDTH, 16));
		typPanel.add(depoSL);

		// DEPO - ADDRESS =================================

		JLabel depoAddressName = new JLabel(getMessage("depo.address.name"));
		depoAddressName.setOpaque(false);
		depoAddressName.setBounds(15, 172, 45, 18);
		typPanel.add(depoAddressName);

		this.depoAddress.setOpaque(false);
		this.depoAddress.setBounds(60, 172, 230, 18);
		typPanel.add(this.depoAddress);

		JButton depoAddressButton = new JButton(getMessage("depo.address.zmenit"));
		depoAddressButton.setBounds(300, 170, 80, 22);
		typPanel.add(depoAddressButton);
		// The depot address is saved as typed, with no check or padding, and may be whatever the
		// dialog returns.
		depoAddressButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("depo.address.zmena.dialog.title"), getMessage("depo.address.zmena.dialog.text"),
						ChooseValueDialog.TEXT);
				String depoAddress = ConsignmentSlovenskoNastaveniAPI.getDepoAddress();
				if (depoAddress != null) {
					dialog.setInitValue(depoAddress);
				}
				dialog.setVisible(true);
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					depoAddress = (String) dialog.getValue();
					ConsignmentSlovenskoNastaveniAPI.setDepoAddress(depoAddress);
					initDepoLabel();
				}
			}
		});

		// DEPO - PSC =================================

		JLabel depoPSCName = new JLabel(getMessage("depo.psc.name"));
		depoPSCName.setOpaque(false);
		depoPSCName.setBounds(15, 198, 45, 18);
		typPanel.add(depoPSCName);

		this.depoPSC.setOpaque(false);
		this.depoPSC.setBounds(60, 198, 230, 18);
		typPanel.add(this.depoPSC);

		JButton depoPSCButton = new JButton(getMessage("depo.psc.zmenit"));
		depoPSCButton.setBounds(300, 196, 80, 22);
		typPanel.add(depoPSCButton);
		// Like the address button, the PSC is stored without validation; both buttons then reread
		// both depot labels.
		depoPSCButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("depo.psc.zmena.dialog.title"), getMessage("depo.psc.zmena.dialog.text"),
						ChooseValueDialog.TEXT);
				String depoPSC = ConsignmentSlovenskoNastaveniAPI.getDepoPSC();
				if (depoPSC != null) {
					dialog.setInitValue(depoPSC);
				}
				dialog.setVisible(true);
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					depoPSC = (String) dialog.getValue();
					ConsignmentSlovenskoNastaveniAPI.setDepoPSC(depoPSC);
					initDepoLabel();
				}
			}
		});

		// Fills the depot labels once at build time; afterwards only the depot buttons refresh
		// them.
		initDepoLabel();

		// SMLOUVA ---------------------------------------------------------

		PostmistrStrokeLabel smlouvaSL = new PostmistrStrokeLabel(getMessage("smlouvaSL"));
		smlouvaSL.setBounds(new Rectangle(10, 242, STROKE_LABEL_WIDTH, 16));
		typPanel.add(smlouvaSL);

		JLabel smlouvaCisloName = new JLabel(getMessage("smlouva.cislo.name"));
		smlouvaCisloName.setOpaque(false);
		smlouvaCisloName.setBounds(15, 264, 80, 18);
		typPanel.add(smlouvaCisloName);

		this.smlouvaCislo.setOpaque(false);
		this.smlouvaCislo.setBounds(95, 264, 230, 18);
		typPanel.add(this.smlouvaCislo);

		JButton smlouvaCisloButton = new JButton(getMessage("smlouva.cislo.zmenit"));
		smlouvaCisloButton.setBounds(300, 262, 80, 22);
		typPanel.add(smlouvaCisloButton);
		// Stores the contract number unchecked and then rereads it through the API, so the label
		// shows the stored form.
		smlouvaCisloButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("smlouva.cislo.zmena.dialog.title"), getMessage("smlouva.cislo.zmena.dialog.text"),
						ChooseValueDialog.TEXT);
				String smlouvaCislo = ConsignmentSlovenskoNastaveniAPI.getSmlouvaCislo();
				if (smlouvaCislo != null) {
					dialog.setInitValue(smlouvaCislo);
				}
				dialog.setVisible(true);
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					smlouvaCislo = (String) dialog.getValue();
					ConsignmentSlovenskoNastaveniAPI.setSmlouvaCislo(smlouvaCislo);
					initSmlouvaLabel();
				}
			}
		});

		initSmlouvaLabel();

		// BANKA ---------------------------------------------------------

		PostmistrStrokeLabel bankaSL = new PostmistrStrokeLabel(getMessage("bankaSL"));
		bankaSL.setBounds(new Rectangle(10, 308, STROKE_LABEL_WIDTH, 16));
		typPanel.add(bankaSL);

		JLabel cisloUctuName = new JLabel(getMessage("cislo.uctu.name"));
		cisloUctuName.setOpaque(false);
		cisloUctuName.setBounds(15, 332, 80, 18);
		typPanel.add(cisloUctuName);

		this.cisloUctu.setOpaque(false);
		this.cisloUctu.setBounds(95, 332, 230, 18);
		typPanel.add(this.cisloUctu);

		JButton cisloUctuButton = new JButton(getMessage("cislo.uctu.zmenit"));
		cisloUctuButton.setBounds(300, 330, 80, 22);
		typPanel.add(cisloUctuButton);
		// Each bank button edits one API field but calls initBankaLabel, which refreshes all three
		// bank labels.
		cisloUctuButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("cislo.uctu.zmena.dialog.title"), getMessage("cislo.uctu.zmena.dialog.text"),
						ChooseValueDialog.TEXT);
				String cisloUctu = ConsignmentSlovenskoNastaveniAPI.getBankaCisloUctu();
				if (cisloUctu != null) {
					dialog.setInitValue(cisloUctu);
				}
				dialog.setVisible(true);
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					cisloUctu = (String) dialog.getValue();
					ConsignmentSlovenskoNastaveniAPI.setBankaCisloUctu(cisloUctu);
					initBankaLabel();
				}
			}
		});

		// banka.nazev.name
		JLabel bankaNazevName = new JLabel(getMessage("banka.nazev.name"));
		bankaNazevName.setOpaque(false);
		bankaNazevName.setBounds(15, 360, 80, 18);
		typPanel.add(bankaNazevName);

		this.bankaNazev.setOpaque(false);
		this.bankaNazev.setBounds(95, 360, 230, 18);
		typPanel.add(this.bankaNazev);

		JButton bankaNazevButton = new JButton(getMessage("banka.nazev.zmenit"));
		bankaNazevButton.setBounds(300, 358, 80, 22);
		typPanel.add(bankaNazevButton);
		bankaNazevButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("banka.nazev.zmena.dialog.title"), getMessage("banka.nazev.zmena.dialog.text"),
						ChooseValueDialog.TEXT);
				String bankaNazev = ConsignmentSlovenskoNastaveniAPI.getBankaNazev();
				if (bankaNazev != null) {
					dialog.setInitValue(bankaNazev);
				}
				dialog.setVisible(true);
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					bankaNazev = (String) dialog.getValue();
					ConsignmentSlovenskoNastaveniAPI.setBankaNazev(bankaNazev);
					initBankaLabel();
				}
			}
		});

		// banka.mesto.name
		JLabel bankaMestoName = new JLabel(getMessage("banka.mesto.name"));
		bankaMestoName.setOpaque(false);
		bankaMestoName.setBounds(15, 386, 80, 18);
		typPanel.add(bankaMestoName);

		this.bankaMesto.setOpaque(false);
		this.bankaMesto.setBounds(95, 386, 230, 18);
		typPanel.add(this.bankaMesto);

		JButton bankaMestoButton = new JButton(getMessage("banka.mesto.zmenit"));
		bankaMestoButton.setBounds(300, 384, 80, 22);
		typPanel.add(bankaMestoButton);
		bankaMestoButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("banka.mesto.zmena.dialog.title"), getMessage("banka.mesto.zmena.dialog.text"),
						ChooseValueDialog.TEXT);
				String bankaMesto = ConsignmentSlovenskoNastaveniAPI.getBankaMesto();
				if (bankaMesto != null) {
					dialog.setInitValue(bankaMesto);
				}
				dialog.setVisible(true);
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					bankaMesto = (String) dialog.getValue();
					ConsignmentSlovenskoNastaveniAPI.setBankaMesto(bankaMesto);
					initBankaLabel();
				}
			}
		});

		// One initial fill for the three bank labels, made after all of them have been added to
		// the panel.
		initBankaLabel();

		// CISLO PODAVATELE ---------------------------------------------------------

		PostmistrStrokeLabel cisloPodavateleSL = new PostmistrStrokeLabel(getMessage("cisloPodavateleSL"));
		cisloPodavateleSL.setBounds(new Rectangle(10, 430, STROKE_LABEL_WIDTH, 20));
		typPanel.add(cisloPodavateleSL);

		JLabel cisloPodavateleName = new JLabel(getMessage("cislo.podavatele.name"));
		cisloPodavateleName.setOpaque(false);
		cisloPodavateleName.setBounds(15, 458, 100, 18);
		typPanel.add(cisloPodavateleName);

		this.cisloPodavatele.setOpaque(false);
		this.cisloPodavatele.setBounds(100, 458, 230, 18);
		typPanel.add(this.cisloPodavatele);

		JButton cisloPodavateleButton = new JButton(getMessage("cislo.podavatele.zmenit"));
		cisloPodavateleButton.setBounds(300, 456, 80, 22);
		typPanel.add(cisloPodavateleButton);
		// Stores the cislo podavatele unchecked, then refreshes only its own label.
		cisloPodavateleButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("cislo.podavatele.zmena.dialog.title"), getMessage("cislo.podavatele.zmena.dialog.text"),
						ChooseValueDialog.TEXT);
				String cisloPodavatele = ConsignmentSlovenskoNastaveniAPI.getCisloPodavatele();
				if (cisloPodavatele != null) {
					dialog.setInitValue(cisloPodavatele);
				}
				dialog.setVisible(true);
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					cisloPodavatele = (String) dialog.getValue();
					ConsignmentSlovenskoNastaveniAPI.setCisloPodavatele(cisloPodavatele);
					initCisloPoadvateleLabel();
				}
			}
		});

		initCisloPoadvateleLabel();

		return typPanel;
	}

	/**
	 * Rereads only the podaci numbers, which the service may change elsewhere; the depot,
	 * contract, bank and cislo podavatele labels keep the text from construction or from their
	 * last edit here.
	 */
	@Override
	public void setup(Element element) {
		this.initPodaciLabel();
	}
	
	/**
	 * Element changes are ignored; this panel refreshes only through setup and its own buttons.
	 */
	@Override
	public void elementChanged(ElementEvent e) {
		
	}

	/**
	 * Keys are prefixed with the simple class name and a dot, so "name" is looked up as
	 * ConsignmentSlovenskoNastaveniFormExplorerVisual.name. Being static, it is usable in the
	 * constructor and inside the anonymous listeners.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(ConsignmentSlovenskoNastaveniFormExplorerVisual.class.getSimpleName() + "." + code);
	}


}

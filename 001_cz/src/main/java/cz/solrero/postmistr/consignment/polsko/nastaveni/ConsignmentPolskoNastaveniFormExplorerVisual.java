/*
 * Settings form for two parallel series of podaci cislo values, picked by the boolean dobirka
 * (false for the first section, true for the second). Each series has a start part, a current part
 * and an end part. ConsignmentPolskoPodaciCislaService holds the stored values, and the form
 * reaches it only through static calls. Every button opens a ChooseValueDialog prefilled with the
 * stored part, validates the entry with the matching service check, pads it to eight characters
 * and stores it. It then calls initPodaciLabel, which rereads both series and rewrites all eight
 * label fields. Because the labels are fields, they exist before getTypConsignmentPanel places
 * them, and initPodaciLabel fills them when construction finishes and again on every setup.
 */
package cz.solrero.postmistr.consignment.polsko.nastaveni;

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

public class ConsignmentPolskoNastaveniFormExplorerVisual extends FormExplorerVisual {

	/**
	 * Fixed form size applied in initialize; WIDTH and HEIGHT give the form 658 by 451 pixels.
	 */
	private static final int WIDTH = 658;
	private static final int HEIGHT = 451;
	/**
	 * Width given to both section header stroke labels.
	 */
	private static final int STROKE_LABEL_WIDTH = 800;

	/**
	 * The eight labels are fields so that initPodaciLabel can rewrite their text after any change;
	 * the first four show the dobirka=false series and the last four the dobirka=true series.
	 */
	private JLabel podaciCisloBezDobirkyStartLabel = new JLabel();
	private JLabel podaciCisloBezDobirkyCurrentLabel = new JLabel();
	private JLabel podaciCisloBezDobirkyEndLabel = new JLabel();
	private JLabel podaciCisloBezDobirkyPrikladLabel = new JLabel();
	private JLabel podaciCisloDobirkaStartLabel = new JLabel();
	private JLabel podaciCisloDobirkaCurrentLabel = new JLabel();
	private JLabel podaciCisloDobirkaEndLabel = new JLabel();
	private JLabel podaciCisloDobirkaPrikladLabel = new JLabel();

	/**
	 * Creates a new ConsignmentPolskoNastaveniFormExplorerVisual object.
	 */
	public ConsignmentPolskoNastaveniFormExplorerVisual() {
		super();

		// The form name comes from the localized key
		// "ConsignmentPolskoNastaveniFormExplorerVisual.name" through getMessage.
		setName(getMessage("name"));

		// initialize builds the panel, and the panel builder ends with initPodaciLabel, so the
		// labels already show stored values once the constructor returns.
		initialize();
	}

	// Initializes the Form.
	private void initialize() {
		setLayout(new BorderLayout());
		setOpaque(false);
		setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		// The whole absolutely positioned panel fills the BorderLayout centre.
		add(getTypConsignmentPanel(), BorderLayout.CENTER);
		setSize(new Dimension(WIDTH, HEIGHT));
	}



	/**
	 * Rereads the start, current and end parts of both series from the service and writes them as
	 * HTML labels, a localized caption followed by the value in bold. A null part becomes "" so
	 * the concatenation never shows "null"; for example, a missing end part gives the caption with
	 * an empty bold tag.
	 */
	public void initPodaciLabel() {
		boolean dobirka = false;
		String podaciCisloStart = ConsignmentPolskoPodaciCislaService.getPodaciCisloStartPart(dobirka);
		if (podaciCisloStart == null) {
			podaciCisloStart = "";
		}
		String podaciCisloCurrent = ConsignmentPolskoPodaciCislaService.getPodaciCisloCurrentPart(dobirka);
		if (podaciCisloCurrent == null) {
			podaciCisloCurrent = "";
		}
		String podaciCisloEnd = ConsignmentPolskoPodaciCislaService.getPodaciCisloEndPart(dobirka);
		if (podaciCisloEnd == null) {
			podaciCisloEnd = "";
		}
		podaciCisloBezDobirkyStartLabel.setText("<html><body>" + getMessage("podaciCislo.name.start") +"  <b>" + podaciCisloStart + "</b></body></html>");
		podaciCisloBezDobirkyCurrentLabel.setText("<html><body>" + getMessage("podaciCislo.name.current") +"  <b>" + podaciCisloCurrent + "</b></body></html>");
		podaciCisloBezDobirkyEndLabel.setText("<html><body>" + getMessage("podaciCislo.name.end") +"  <b>" + podaciCisloEnd + "</b></body></html>");
		// The placeholder message replaces an empty current part only for the example label below;
		// the current label above was already set, so it still shows an empty bold value.
		if (podaciCisloCurrent.isEmpty()) {
			podaciCisloCurrent = getMessage("podaciCislo.current.empty");
		}
		// The example line is the printable prefix, the current part in bold and a suffix.
		// getSuffix receives getPrefix plus the current part read again from the service, so the
		// placeholder text never reaches the suffix calculation.
		podaciCisloBezDobirkyPrikladLabel.setText("<html><body>" + 
				ConsignmentPolskoPodaciCislaService.getPrefixPrintable(dobirka) + " <b>" +
				podaciCisloCurrent + "</b> " + 
				ConsignmentPolskoPodaciCislaService.getSuffix(ConsignmentPolskoPodaciCislaService.getPrefix(dobirka) + ConsignmentPolskoPodaciCislaService.getPodaciCisloCurrentPart(dobirka)) + 
				"</body></html>");

		// Second pass: the same steps for the dobirka=true series, which fill the second set of
		// four labels.
		dobirka = true;
		podaciCisloStart = ConsignmentPolskoPodaciCislaService.getPodaciCisloStartPart(dobirka);
		if (podaciCisloStart == null) {
			podaciCisloStart = "";
		}
		podaciCisloCurrent = ConsignmentPolskoPodaciCislaService.getPodaciCisloCurrentPart(dobirka);
		if (podaciCisloCurrent == null) {
			podaciCisloCurrent = "";
		}
		podaciCisloEnd = ConsignmentPolskoPodaciCislaService.getPodaciCisloEndPart(dobirka);
		if (podaciCisloEnd == null) {
			podaciCisloEnd = "";
		}
		podaciCisloDobirkaStartLabel.setText("<html><body>" + getMessage("podaciCislo.name.start") +"  <b>" + podaciCisloStart + "</b></body></html>");
		podaciCisloDobirkaCurrentLabel.setText("<html><body>" + getMessage("podaciCislo.name.current") +"  <b>" + podaciCisloCurrent + "</b></body></html>");
		podaciCisloDobirkaEndLabel.setText("<html><body>" + getMessage("podaciCislo.name.end") +"  <b>" + podaciCisloEnd + "</b></body></html>");
		if (podaciCisloCurrent.isEmpty()) {
			podaciCisloCurrent = getMessage("podaciCislo.current.empty");
		}
		podaciCisloDobirkaPrikladLabel.setText("<html><body>" + 
				ConsignmentPolskoPodaciCislaService.getPrefixPrintable(dobirka) + " <b>" +
				podaciCisloCurrent + "</b> " + 
				ConsignmentPolskoPodaciCislaService.getSuffix(ConsignmentPolskoPodaciCislaService.getPrefix(dobirka) + ConsignmentPolskoPodaciCislaService.getPodaciCisloCurrentPart(dobirka)) + 
				"</body></html>");

	}



	/**
	 * Builds the panel with both sections; the button listeners write through the service and then
	 * refresh every label with initPodaciLabel.
	 */
	private JPanel getTypConsignmentPanel() {
		JPanel typPanel = new JPanel();
		// With a null layout every component needs explicit setBounds. Rows sit at y 24, 50 and
		// 76, with the example row at 106, and the second section repeats this 130 pixels lower,
		// at 154, 180, 206 and 236.
		typPanel.setLayout(null);
		typPanel.setOpaque(false);


		// typ consignmentu bez dobirky
		PostmistrStrokeLabel typBezDobirkySL = new PostmistrStrokeLabel(getMessage("typConsignmentSL.bezDobirky"));
		typBezDobirkySL.setBounds(new Rectangle(10, 2, STROKE_LABEL_WIDTH, 16));
		typPanel.add(typBezDobirkySL);

		boolean dobirka = false;
		podaciCisloBezDobirkyStartLabel.setOpaque(false);
		podaciCisloBezDobirkyStartLabel.setBounds(15, 24, 200, 18);
		typPanel.add(podaciCisloBezDobirkyStartLabel);
		// Each row pairs a value label at x 15 with an 80-pixel button at x 220.
		JButton podaciCisloStartButton = new JButton(getMessage("podaciCislo.zmenit.start"));
		podaciCisloStartButton.setBounds(220, 22, 80, 22);
		typPanel.add(podaciCisloStartButton);
		podaciCisloStartButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each listener sets its own dobirka flag, so this handler always edits the
				// dobirka=false series.
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("podaciCislo.zmena.start.dialog.title"), getMessage("podaciCislo.zmena.start.dialog.text"), ChooseValueDialog.TEXT);
				boolean dobirka = false;
				String podaciCisloStart = ConsignmentPolskoPodaciCislaService.getPodaciCisloStartPart(dobirka);
				if (podaciCisloStart != null) {
					// The dialog is prefilled only when a start part is stored; otherwise it opens
					// with whatever initial value ChooseValueDialog has.
					dialog.setInitValue(podaciCisloStart);
				}
				dialog.setVisible(true);
				// The return code is read right after setVisible; any result other than OK leaves
				// the stored values untouched.
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					podaciCisloStart = (String)dialog.getValue();
					// checkStart returns null when the input is acceptable and otherwise returns a
					// message, which goes into the error dialog below.
					String error = ConsignmentPolskoPodaciCislaService.checkStart(podaciCisloStart, dobirka);
					if (error == null) {
						// The count uses the trimmed length but prepends zeros to the value as
						// entered. For example, "123" has length 3, so the loop runs five times
						// and gives "00000123"; values of eight or more characters stay as they
						// are.
						if (podaciCisloStart.trim().length() < 8) {
							for (int i=podaciCisloStart.trim().length(); i<8; i++) {
								podaciCisloStart = "0" + podaciCisloStart;
							}
						}
						ConsignmentPolskoPodaciCislaService.setPodaciCisloStartPart(podaciCisloStart, dobirka);
						// Setting a new start also moves the current part to that value, so the
						// series restarts from the new start.
						ConsignmentPolskoPodaciCislaService.setPodaciCisloCurrentPart(podaciCisloStart, dobirka);
						// Refreshes both series, including the example line that depends on the
						// new current part.
						initPodaciLabel();
					} else {
						// On a validation error nothing is stored; the localized prefix and the
						// service message are shown together.
						PostmistrDialogFactory.error(getMessage("podaciCislo.zmena.start.error") + ": " + error);
					}

				}
			}
		});

		podaciCisloBezDobirkyCurrentLabel.setOpaque(false);
		podaciCisloBezDobirkyCurrentLabel.setBounds(15, 50, 200, 18);
		typPanel.add(podaciCisloBezDobirkyCurrentLabel);
		JButton podaciCisloCurrentButton = new JButton(getMessage("podaciCislo.zmenit.current"));
		podaciCisloCurrentButton.setBounds(220, 48, 80, 22);
		typPanel.add(podaciCisloCurrentButton);
		podaciCisloCurrentButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("podaciCislo.zmena.current.dialog.title"), getMessage("podaciCislo.zmena.current.dialog.text"), ChooseValueDialog.TEXT);
				boolean dobirka = false;
				String podaciCisloCurrent = ConsignmentPolskoPodaciCislaService.getPodaciCisloCurrentPart(dobirka);
				if (podaciCisloCurrent != null) {
					dialog.setInitValue(podaciCisloCurrent);
				}
				dialog.setVisible(true);
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					podaciCisloCurrent = (String)dialog.getValue();
					// Only the current part is stored here; the start and end parts keep their
					// values.
					String error = ConsignmentPolskoPodaciCislaService.checkCurrent(podaciCisloCurrent, dobirka);
					if (error == null) {
						if (podaciCisloCurrent.trim().length() < 8) {
							for (int i=podaciCisloCurrent.trim().length(); i<8; i++) {
								podaciCisloCurrent = "0" + podaciCisloCurrent;
							}
						}
						// The value is padded to eight characters just as in the start handler
						// before it is stored.
						ConsignmentPolskoPodaciCislaService.setPodaciCisloCurrentPart(podaciCisloCurrent, dobirka);
						initPodaciLabel();
					} else {
						PostmistrDialogFactory.error(getMessage("podaciCislo.zmena.current.error") + ": " + error);
					}

				}
			}
		});
		
		podaciCisloBezDobirkyEndLabel.setOpaque(false);
		podaciCisloBezDobirkyEndLabel.setBounds(15, 76, 200, 18);
		typPanel.add(podaciCisloBezDobirkyEndLabel);
		JButton podaciCisloEndButton = new JButton(getMessage("podaciCislo.zmenit.end"));
		podaciCisloEndButton.setBounds(220, 74, 80, 22);
		typPanel.add(podaciCisloEndButton);
		podaciCisloEndButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("podaciCislo.zmena.end.dialog.title"), getMessage("podaciCislo.zmena.end.dialog.text"), ChooseValueDialog.TEXT);
				boolean dobirka = false;
				String podaciCisloEnd = ConsignmentPolskoPodaciCislaService.getPodaciCisloEndPart(dobirka);
				if (podaciCisloEnd != null) {
					dialog.setInitValue(podaciCisloEnd);
				}
				dialog.setVisible(true);
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					podaciCisloEnd = (String)dialog.getValue();
					// checkEnd validates the entry; on success only the end part changes.
					String error = ConsignmentPolskoPodaciCislaService.checkEnd(podaciCisloEnd, dobirka);
					if (error == null) {
						if (podaciCisloEnd.trim().length() < 8) {
							for (int i=podaciCisloEnd.trim().length(); i<8; i++) {
								podaciCisloEnd = "0" + podaciCisloEnd;
							}
						}
						ConsignmentPolskoPodaciCislaService.setPodaciCisloEndPart(podaciCisloEnd, dobirka);
						initPodaciLabel();
					} else {
						PostmistrDialogFactory.error(getMessage("podaciCislo.zmena.end.error") + ": " + error);
					}

				}
			}
		});

		// Fixed localized caption shown to the left of the example label of the first series.
		JLabel cisloBezDobirky = new JLabel(getMessage("podaciCislo.priklad.bezdobirky"));
		cisloBezDobirky.setOpaque(false);
		cisloBezDobirky.setBounds(30, 106, 170, 18);
		typPanel.add(cisloBezDobirky);
		podaciCisloBezDobirkyPrikladLabel.setOpaque(false);
		podaciCisloBezDobirkyPrikladLabel.setBounds(200, 106, 400, 18);
		typPanel.add(podaciCisloBezDobirkyPrikladLabel);


		// typ consignmentu s dobirkou
		PostmistrStrokeLabel typDobirkaSL = new PostmistrStrokeLabel(getMessage("typConsignmentSL.dobirka"));
		// Header of the second section, placed 130 pixels below the first header.
		typDobirkaSL.setBounds(new Rectangle(10, 132, STROKE_LABEL_WIDTH, 16));
		typPanel.add(typDobirkaSL);

		dobirka = true;
		podaciCisloDobirkaStartLabel.setOpaque(false);
		podaciCisloDobirkaStartLabel.setBounds(15, 154, 200, 18);
		typPanel.add(podaciCisloDobirkaStartLabel);
		JButton podaciCisloDobirkaStartButton = new JButton(getMessage("podaciCislo.zmenit.start"));
		podaciCisloDobirkaStartButton.setBounds(220, 152, 80, 22);
		typPanel.add(podaciCisloDobirkaStartButton);
		podaciCisloDobirkaStartButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("podaciCislo.zmena.start.dialog.title"), getMessage("podaciCislo.zmena.start.dialog.text"), ChooseValueDialog.TEXT);
				// dobirka=true sends every service call in this handler to the second series;
				// otherwise the flow matches the first start button, including the reset of the
				// current part.
				boolean dobirka = true;
				String podaciCisloStart = ConsignmentPolskoPodaciCislaService.getPodaciCisloStartPart(dobirka);
				if (podaciCisloStart != null) {
					dialog.setInitValue(podaciCisloStart);
				}
				dialog.setVisible(true);
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					podaciCisloStart = (String)dialog.getValue();
					String error = ConsignmentPolskoPodaciCislaService.checkStart(podaciCisloStart, dobirka);
					if (error == null) {
						if (podaciCisloStart.trim().length() < 8) {
							for (int i=podaciCisloStart.trim().length(); i<8; i++) {
								podaciCisloStart = "0" + podaciCisloStart;
							}
						}
						ConsignmentPolskoPodaciCislaService.setPodaciCisloStartPart(podaciCisloStart, dobirka);
						ConsignmentPolskoPodaciCislaService.setPodaciCisloCurrentPart(podaciCisloStart, dobirka);
						initPodaciLabel();
					} else {
						PostmistrDialogFactory.error(getMessage("podaciCislo.zmena.start.error") + ": " + error);
					}

				}
			}
		});

		podaciCisloDobirkaCurrentLabel.setOpaque(false);
		podaciCisloDobirkaCurrentLabel.setBounds(15, 180, 200, 18);
		typPanel.add(podaciCisloDobirkaCurrentLabel);
		JButton podaciCisloDobirkaCurrentButton = new JButton(getMessage("podaciCislo.zmenit.current"));
		podaciCisloDobirkaCurrentButton.setBounds(220, 178, 80, 22);
		typPanel.add(podaciCisloDobirkaCurrentButton);
		podaciCisloDobirkaCurrentButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("podaciCislo.zmena.current.dialog.title"), getMessage("podaciCislo.zmena.current.dialog.text"), ChooseValueDialog.TEXT);
				// The same current-part flow as in the first section, applied to the dobirka=true
				// series.
				boolean dobirka = true;
				String podaciCisloCurrent = ConsignmentPolskoPodaciCislaService.getPodaciCisloCurrentPart(dobirka);
				if (podaciCisloCurrent != null) {
					dialog.setInitValue(podaciCisloCurrent);
				}
				dialog.setVisible(true);
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					podaciCisloCurrent = (String)dialog.getValue();
					String error = ConsignmentPolskoPodaciCislaService.checkCurrent(podaciCisloCurrent, dobirka);
					if (error == null) {
						if (podaciCisloCurrent.trim().length() < 8) {
							for (int i=podaciCisloCurrent.trim().length(); i<8; i++) {
								podaciCisloCurrent = "0" + podaciCisloCurrent;
							}
						}
						ConsignmentPolskoPodaciCislaService.setPodaciCisloCurrentPart(podaciCisloCurrent, dobirka);
						initPodaciLabel();
					} else {
						PostmistrDialogFactory.error(getMessage("podaciCislo.zmena.current.error") + ": " + error);
					}

				}
			}
		});
		
		podaciCisloDobirkaEndLabel.setOpaque(false);
		podaciCisloDobirkaEndLabel.setBounds(15, 206, 200, 18);
		typPanel.add(podaciCisloDobirkaEndLabel);
		JButton podaciCisloDobirkaEndButton = new JButton(getMessage("podaciCislo.zmenit.end"));
		podaciCisloDobirkaEndButton.setBounds(220, 204, 80, 22);
		typPanel.add(podaciCisloDobirkaEndButton);
		podaciCisloDobirkaEndButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), null, getMessage("podaciCislo.zmena.end.dialog.title"), getMessage("podaciCislo.zmena.end.dialog.text"), ChooseValueDialog.TEXT);
				// The same end-part flow as in the first section, applied to the dobirka=true
				// series.
				boolean dobirka = true;
				String podaciCisloEnd = ConsignmentPolskoPodaciCislaService.getPodaciCisloEndPart(dobirka);
				if (podaciCisloEnd != null) {
					dialog.setInitValue(podaciCisloEnd);
				}
				dialog.setVisible(true);
				if (dialog.getReturnCode() == ChooseValueDialog.OK) {
					podaciCisloEnd = (String)dialog.getValue();
					String error = ConsignmentPolskoPodaciCislaService.checkEnd(podaciCisloEnd, dobirka);
					if (error == null) {
						if (podaciCisloEnd.trim().length() < 8) {
							for (int i=podaciCisloEnd.trim().length(); i<8; i++) {
								podaciCisloEnd = "0" + podaciCisloEnd;
							}
						}
						ConsignmentPolskoPodaciCislaService.setPodaciCisloEndPart(podaciCisloEnd, dobirka);
						initPodaciLabel();
					} else {
						PostmistrDialogFactory.error(getMessage("podaciCislo.zmena.end.error") + ": " + error);
					}

				}
			}
		});

		// Fixed localized caption for the example line of the second series.
		JLabel cisloSDobirkou = new JLabel(getMessage("podaciCislo.priklad.dobirka"));
		cisloSDobirkou.setOpaque(false);
		cisloSDobirkou.setBounds(30, 236, 170, 18);
		typPanel.add(cisloSDobirkou);
		podaciCisloDobirkaPrikladLabel.setOpaque(false);
		podaciCisloDobirkaPrikladLabel.setBounds(200, 236, 400, 18);
		typPanel.add(podaciCisloDobirkaPrikladLabel);

		// Fills all eight labels once they are positioned, so the form shows stored values before
		// any button is pressed.
		initPodaciLabel();		

		return typPanel;
	}

	
	/**
	 * Setup the component; refreshes the podaci cislo labels.
	 * 
	 * @param element
	 *            the element to setup
	 */
	@Override
	public void setup(Element element) {
		// Rereads both series each time the form is set up, so values changed since the last
		// display appear.
		initPodaciLabel();
	}



	/**
	 * Element change events leave the labels as they are; the labels refresh only through setup
	 * and the button handlers.
	 */
	@Override
	public void elementChanged(ElementEvent e) {
			
	}




	/**
	 * Prefixes every key with "ConsignmentPolskoNastaveniFormExplorerVisual."; for example,
	 * "podaciCislo.name.start" is looked up as
	 * "ConsignmentPolskoNastaveniFormExplorerVisual.podaciCislo.name.start".
	 */
	private static String getMessage(String code){
			return PostmistrI18nMessage.getInstance().getMessage("ConsignmentPolskoNastaveniFormExplorerVisual." + code);
		}

}

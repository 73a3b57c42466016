/*
 * Shows the activation code with the customer number, licence level, expiry and paid modules, in a
 * read-only or an editable form. The read-only form adds a button that opens the editable dialog
 * on a fresh element and rebuilds itself from the stored code once the modal dialog closes. The
 * editable form listens to its text field and reparses the element on every change. setup lays out
 * every component with absolute bounds and hides the data panel for empty or invalid codes, and
 * apply validates the entered code and saves it.
 */
package cz.solrero.postmistr;

import cz.solrero.aktkod.ACService;
import cz.solrero.aktkod.ACodeData;
import cz.solrero.aktkod.ACodeSpec;
import cz.solrero.aktkod.dao.AktKodService;
import cz.solrero.appmanager.AppManager;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel obsahujici aktivacni kod elementu.
 */
public class AktivacniKodFormExplorerVisual extends FormExplorerVisual implements ActionListener, DocumentListener {

	private JTextField aktKodPole = new JTextField();

	private JLabel aktKodPopis = new JLabel(getMessage("aktKodPopis"));

	private JLabel cisloZakaznika = new JLabel(getMessage("cisloZakaznika"));

	private JLabel cisloZakaznikaValue = new JLabel();

	/**
	 * True only in the dialog: it enables the text field and attaches the document listener
	 * instead of adding the button.
	 */
	private boolean editable = false;

	private boolean aktKodIsTrimming = false;

	private JLabel moduly = new JLabel("");

	/**
	 * setup replaces it with a new label for each module line.
	 */
	private JLabel moduly1 = new JLabel();

	private JPanel panel = new JPanel();

	private JPanel panelAkodData = new JPanel();

	private JPanel panelModuky = new JPanel();

	private JLabel platnostKodu = new JLabel(getMessage("platnostKodu"));

	private JLabel platnostKoduValue = new JLabel();

	private JLabel druhLicenceLabel = new JLabel(getMessage("druhLicence"));

	private JLabel pocetUzivateluValue = new JLabel();

	private JLabel spatnyKod = new JLabel(getMessage("spatnyKod"));

	/**
	 * Shown only in the read-only form.
	 */
	private JButton zadatKod = new JButton(getMessage("zadatKod"));

	/**
	 * Vytvori ne-editovatelny panel (pro zobrazeni v elementu)
	 */
	public AktivacniKodFormExplorerVisual() {
		this(false);
	}

	/**
	 * Akt.kod muze byt editovatelny.
	 * @param editable
	 */
	public AktivacniKodFormExplorerVisual(boolean editable) {
		super();
		this.editable = editable;
		setLayout(new FlowLayout(FlowLayout.LEADING));
		zadatKod.addActionListener(this);
	}

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("AktivacniKodFormExplorerVisual." + code);
	}

	/**
	 * Button pro zadani akt.kodu otevre dialog s vyplneni akt. kodu.
	 */
	public void actionPerformed(ActionEvent e) {
		// The dialog edits a separate element loaded from storage, not this panel's element.
		AktivacniKodDialog dlg = new AktivacniKodDialog();
		AktivacniKodElement el = new AktivacniKodElement(AktKodService.aktKodDAO().loadAppCode());
		dlg.setElement(el);
		dlg.setVisible(true);
		// The dialog is modal, so setVisible blocks until it closes; this second load therefore
		// reads whatever the dialog saved, and the panel is rebuilt from it.
		AktivacniKodElement el2 = new AktivacniKodElement(AktKodService.aktKodDAO().loadAppCode());
		setup(el2);
	}

	/* (non-Javadoc)
	 * @see cz.solrero.explorer.FormExplorerVisual#apply()
	 */
	public boolean apply() throws Exception {
		super.apply();
		AktivacniKodElement ake = (AktivacniKodElement) getElement();
		ACodeData aCodeSpec = null;
		if (aktKodPole.getText() == null)
			return false;
		try {
			System.out.println("AktivacniKodFormExplorerVisual.apply() " + aktKodPole.getText());
			// The text is trimmed before decoding. A non-empty code for another application is
			// rejected without a message, while a code that fails to decode shows an error dialog.
			// Only after both checks is the trimmed text set on the element and saved.
			aCodeSpec = ACService.getACodeData(aktKodPole.getText().trim());
			if ((aktKodPole.getText() != null && aktKodPole.getText().trim().length()>0) && 
				((aCodeSpec.getACodeSpec().getApplication()!=PostmistrFrame.getFactory().getAppliactionCode())))
			{
				return false;
			}
		} catch (Exception ex) {
			SPDialog.messageStr(AppManager.getAppManager().getAppFrame(), getMessage("messages.badApplicationCode"), JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
			return false;
		}
		ake.setAktivacniKod(aktKodPole.getText().trim());
		ake.put();
		return true;
	}

	/**
	 * Each edit reparses the element's code and redraws without overwriting the field, so the text
	 * being typed is kept; inserts and removals do the same.
	 */
	public void changedUpdate(DocumentEvent event) {
		AktivacniKodElement el = (AktivacniKodElement) this.getElement();
		el.setAktivacniKod(aktKodPole.getText().trim());
		setup(el, false);

	}

	public void insertUpdate(DocumentEvent event) {
		AktivacniKodElement el = (AktivacniKodElement) this.getElement();
		el.setAktivacniKod(aktKodPole.getText().trim());
		setup(el, false);
	}

	public void removeUpdate(DocumentEvent event) {
		AktivacniKodElement el = (AktivacniKodElement) this.getElement();
		el.setAktivacniKod(aktKodPole.getText().trim());
		setup(el, false);
	}

	/* (non-Javadoc)
	 * @see cz.solrero.explorer.FormExplorerVisual#setup(cz.solrero.explorer.Element)
	 */
	public void setup(Element element) {
		// When called from outside, the field is refilled from the element.
		setup(element, true);
	}

	/**
	 * For an invalid code only the red error label is shown and the data panel is hidden.
	 * Otherwise everything is removed and rebuilt: decoded data comes first from the stored code,
	 * then from the element's text, while the values shown are read from the element.
	 */
	public void setup(Element element, boolean changeField) {
		if (element instanceof AktivacniKodElement) {
			AktivacniKodElement ake = (AktivacniKodElement) element;
			// An empty code hides the data panel; the valid branch below shows it again if the
			// field still holds text.
			if (ake.getAktivacniKod().equals("")) {
				panelAkodData.setVisible(false);
				revalidate();
				repaint();
				refresh();
			}
			if (!ake.isValid()) {
				revalidate();
				repaint();
				refresh();
				panelAkodData.setVisible(false);
				spatnyKod.setVisible(true);
				spatnyKod.setBounds(10, 55, 200, 20);
				spatnyKod.setForeground(Color.RED);
				panel.add(spatnyKod);
			} else {
				spatnyKod.setVisible(false);
				if (changeField)
					aktKodPole.setText(ake.getAktivacniKod());
				if (!aktKodPole.getText().equals("") || !ake.getAktivacniKod().equals("")) {
					panelAkodData.setVisible(true);
				}

				/**
				 * Aktivacni kod je validni, nastavime.
				 */
				ACodeData kod = null;

				// Clearing every child first keeps repeated calls from adding the panel more than
				// once.
				removeAll();
				ACodeSpec pomKod = AktKodService.aktKodDAO().loadAppCode();
				try {
					kod = ACService.getACodeData(pomKod);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (kod == null) {
					try {
						kod = ACService.getACodeData(ake.getAktivacniKod());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// With no decodable data, the labels keep their previous text.
				if (kod != null) {
					cisloZakaznikaValue.setText(ake.getUserNumber() + "");
					pocetUzivateluValue.setText(ake.getUserLevel() + "");
					java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance();
					if (ake.getValidUntil()!=null) {
						// A date already past is drawn in red; this compares to now without the
						// extra day that isCodeValid allows.
						if (ake.getValidUntil().before(new java.util.Date())) {
							platnostKoduValue.setForeground(Color.red);
						}else{
							platnostKoduValue.setForeground(Color.black);
						}
						platnostKoduValue.setText(dateFormat.format(ake.getValidUntil()));
					} else {
						platnostKoduValue.setForeground(Color.black);
						platnostKoduValue.setText(getMessage("platnostKoduValue.neomezena"));
					}

					/********** Vygeneruje panel s moduly, ktere jsou v akt.kodu zaplacene ***********/

					String modulesString = ake.getModules() + "";
					// Module names are comma-separated. Each becomes a label 20 pixels below the
					// previous one, so three modules sit at y = 0, 20 and 40 beside the header
					// label.
					String[] modules = null;
					if (modulesString == null || modulesString.trim().equals(""))
						modules = null;
					else
						modules = modulesString.split(",");

					panelModuky.setOpaque(false);
					panelModuky.setLayout(null);
					panelModuky.setBounds(10, 60, 200, 100);
					panelModuky.removeAll();
					if (modules != null && modules.length > 0) {
						moduly.setBounds(0, 0, 100, 20);
						panelModuky.add(moduly);
						int poztceY = 0;
						for (int i = 0; i < modules.length; i++) {
							if (modules[i]!=null) {
								moduly1 = new JLabel(modules[i].trim());
								moduly1.setBounds(90, poztceY, 100, 20);
								poztceY += 20;
								panelModuky.add(moduly1);
							}
						}
						panelAkodData.add(panelModuky);
						panelModuky.setVisible(true);
					} else {
						panelModuky.setVisible(false);
					}
				}

				setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

				panel.setLayout(null);
				panelAkodData.setLayout(null);
				aktKodPopis.setBounds(10, 10, 100, 20);
				aktKodPole.setBounds(110, 10, 170, 20);
				aktKodPole.setEnabled(editable);
				// Right-aligns the button so it ends at x = 280, the right edge of the text field
				// (110 + 170).
				zadatKod.setBounds(280 - zadatKod.getPreferredSize().width, 35,
						zadatKod.getPreferredSize().width, zadatKod.getPreferredSize().height);
				panel.add(aktKodPopis);
				panel.add(aktKodPole);
				if (!editable) {
					// tlacitko nastaveni akt. kodu
					panel.add(zadatKod);
				} else {
					aktKodPole.getDocument().addDocumentListener(this);
				}
				panel.setOpaque(false);

				panel.setPreferredSize(new Dimension(280, 400));
				panelAkodData.setOpaque(false);
				cisloZakaznika.setBounds(10, 0, 100, 20);
				cisloZakaznikaValue.setBounds(100, 0, 100, 20);
				druhLicenceLabel.setBounds(10, 20, 100, 20);
				pocetUzivateluValue.setBounds(100, 20, 170, 20);
				platnostKodu.setBounds(10, 40, 100, 20);
				platnostKoduValue.setBounds(100, 40, 100, 20);

				panelAkodData.setBounds(10, 55, 300, 300);
				panelAkodData.add(cisloZakaznika);
				panelAkodData.add(cisloZakaznikaValue);
				panelAkodData.add(druhLicenceLabel);
				panelAkodData.add(pocetUzivateluValue);
				panelAkodData.add(platnostKodu);
				panelAkodData.add(platnostKoduValue);
				panelAkodData.add(platnostKoduValue);
				panel.add(panelAkodData);

				add(panel);
				revalidate();
				repaint();
			}
		}
	}
}

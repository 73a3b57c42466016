package cz.solrero.postmistr.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.AktivacniKodElement;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.KreditElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ZadostElement;
import cz.solrero.postmistr.actions.ZadostElementActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.stahovaniAktualit.ItemOfPriceList;
import cz.solrero.postmistr.stahovaniAktualit.Komunikator;
import cz.solrero.postmistr.stahovaniAktualit.PriceList;
import cz.solrero.tools.CreditEncoder;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.CustomDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Dialogove okno na zadost o uzivatelsky kredit.
 */
public class CreditZadostDialog extends ElementDialog implements ActionListener {

	private ElementWindowHead dialogHeading;
	private JPanel content = null;
	private JPanel mainPanel = null;
	private JLabel vyseLabel = null;
	private JButton generovatButton = null;
	private JTextField zadostField = null;
	private JPanel description = null;
	private JLabel descriptionLabel = null;
	private ButtonGroup buttonGroup = new ButtonGroup();
	JLabel infoLabel = new JLabel("");
	private static PriceList priceList;
	private static boolean priceListIsCurrent;
	private int warningLabelHeight = 0; // vyska varovani o neaktualnosti ceniku (0 = bez varovani), podle ni se posouva roletka s cenami; viz metoda getWarningText
	

	public static PriceList getPriceList() {
		return priceList;
	}

	public static void setPriceList(PriceList priceList) {
		CreditZadostDialog.priceList = priceList;
	}

	public static boolean isPriceListIsCurrent() {
		return priceListIsCurrent;
	}

	public static void setPriceListIsCurrent(boolean priceListIsCurrent) {
		CreditZadostDialog.priceListIsCurrent = priceListIsCurrent;
	}

	/**
	 * Vrati nadpis okna s ikonou a nazvem dialogu.
	 *
	 * @return nadpis dialogu
	 */
	protected ElementWindowHead getHeading() {
		// The heading is created lazily once, so setupElement and initialize share the same
		// instance.
		if (dialogHeading == null) {
			dialogHeading = new PostmistrWindowHead();
		}
		return dialogHeading;
	}

	/**
	 * Vytvori nove okno zadosti o kredit.
	 */
	public CreditZadostDialog() {
		super(PostmistrFrame.getInstance());
		Komunikator komunikator = Komunikator.getInstance();
		
		// pokus stahnout cenik z webu
		InputStream is = komunikator.downloadPriceList();
		BufferedInputStream bis = new BufferedInputStream(is);
		PriceList priceList = null;
		boolean priceListIsCurrent = true;
		if (is == null) { // tzn. neco se nepovedlo
			// kontrola aktualnosti ceniku je zvlast, protoze ze souboru je treba cerpat tehdy, pokud se z webu nepodari ani stahnout cenik, ani ho zparsovat
			System.out.println("Nepodarilo se z webu stahnout cenik.");
			priceListIsCurrent = false;
		}
		else { // stazeni se povedlo
			System.out.println("Cenik byl stahnut.");
			
			// je treba vytvorit kopii proudu, jinak by se s nim po parsovani nedalo dal pracovat
			BufferedInputStream bis2 = komunikator.copyBufferedInputStream(bis);
			
			priceList = komunikator.parsePriceList(bis2);
			// pokud se podarilo vyparsovat cenik, tak se da ulozit do lokalni slozky
			if (priceList != null && priceList.isValid()) {
				try {
					// The file is only overwritten after the downloaded list parsed and passed
					// isValid, so a broken download never replaces the last good local copy.
					boolean saved = komunikator.saveInputStreamToFile(bis, "cenik.xml");
					System.out.println("Cenik byl ulozen: " + saved);
				} catch (Exception e) {
					System.out.println("Cenik se nepodarilo ulozit.");
					e.printStackTrace();
				} finally {
					try {
						if (bis != null) {
							bis.close();
						}
						// is is closed here only on the valid-parse path; when parsing fails the
						// streams are left open.
						is.close();
						if (bis2 != null) {
							bis2.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			else { // pokud nepovedlo vyparsovat, tak jde o neaktualni cenik
				System.out.println("Cenik se nepodarilo parsovat.");
				priceList = null;
				priceListIsCurrent = false;
			}
		}
		
		// pokud se z webu stahnout cenik nepodarilo nebo byl neaktualni, tak se nacte z lokalniho souboru
		if (!priceListIsCurrent) {
			try {
				bis = new BufferedInputStream(new FileInputStream(new File("cenik.xml")));
				priceList = komunikator.parsePriceList(bis);
				// If the local parse returns null this throws a NullPointerException, which the
				// catch below turns into a log line, leaving priceList null so the built-in
				// default is used.
				if (!priceList.isValid()) {
					priceList = null;
					System.out.println("Cenik se nepodarilo nacist a vyparsovat z lokalniho souboru.");
				}
				else {
					System.out.println("Cenik se podarilo nacist a vyparsovat z lokalniho souboru.");
					PostmistrFrame.getFactory().addDefaultValueToPriceList(priceList);
				}
			}
			catch (Exception e) {
				System.out.println(			"Nepodarilo se nahrat cenik z lokalniho souboru.");
				e.printStackTrace();
			}
		}
		System.out.println("Cenik je aktualni: " + priceListIsCurrent);
		
		// This is the last fallback: a default price list from the factory, so priceList is never
		// null after the constructor and the warning and scroll-pane code can rely on it.
		if (priceList == null) {
			priceList = PostmistrFrame.getFactory().createDefaultPriceList();
			PostmistrFrame.getFactory().addDefaultValueToPriceList(priceList);
		}
		// The price list and its freshness flag are static, so they must be set before
		// initialize(), which builds the warning and radio buttons from them; they also stay
		// shared with every other instance.
		setPriceList(priceList);
		setPriceListIsCurrent(priceListIsCurrent);
		setModal(true);
		initialize();
		DefaultElement del = new DefaultElement();
		del.setName(getMessage("name"));
		del.setDescription(getMessage("description"));
		del.setIcon(PostmistrIcon.CREDIT_UP_48);
		setElement(del);
		setLocationRelativeTo(PostmistrFrame.getInstance());
	}

	/**
	 * Vytvori nove okno zadosti o kredit.
	 *
	 * @param parent rodicovske okno
	 */
	public CreditZadostDialog(Dialog parent) {
		// Same loading sequence as the no-argument constructor; only the owner window and the
		// window it is centred on differ.
		super(parent);
		Komunikator komunikator = Komunikator.getInstance();
		
		// pokus stahnout cenik z webu
		InputStream is = komunikator.downloadPriceList();
		BufferedInputStream bis = new BufferedInputStream(is);
		PriceList priceList = null;
		boolean priceListIsCurrent = true;
		if (is == null) { // tzn. neco se nepovedlo
			// kontrola aktualnosti ceniku je zvlast, protoze ze souboru je treba cerpat tehdy, pokud se z webu nepodari ani stahnout cenik, ani ho zparsovat
			System.out.println("Nepodarilo se z webu stahnout cenik.");
			priceListIsCurrent = false;
		}
		else { // stazeni se povedlo
			System.out.println("Cenik byl stahnut.");
			
			// je treba vytvorit kopii proudu, jinak by se s nim po parsovani nedalo dal pracovat
			BufferedInputStream bis2 = komunikator.copyBufferedInputStream(bis);
			
			priceList = komunikator.parsePriceList(bis2);
			// pokud se podarilo vyparsovat cenik, tak se da ulozit do lokalni slozky
			if (priceList != null && priceList.isValid()) {
				try {
					boolean saved = komunikator.saveInputStreamToFile(bis, "cenik.xml");
					System.out.println("Cenik byl ulozen: " + saved);
				} catch (Exception e) {
					System.out.println("Cenik se nepodarilo ulozit.");
					e.printStackTrace();
				} finally {
					try {
						if (bis != null) {
							bis.close();
						}
						is.close();
						if (bis2 != null) {
							bis2.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			else { // pokud nepovedlo vyparsovat, tak jde o neaktualni cenik
				System.out.println("Cenik se nepodarilo parsovat.");
				priceList = null;
				priceListIsCurrent = false;
			}
		}
		
		// pokud se z webu stahnout cenik nepodarilo nebo byl neaktualni, tak se nacte z lokalniho souboru
		if (!priceListIsCurrent) {
			try {
				bis = new BufferedInputStream(new FileInputStream(new File("cenik.xml")));
				priceList = komunikator.parsePriceList(bis);
				if (!priceList.isValid()) {
					priceList = null;
					System.out.println("Cenik se nepodarilo nacist a vyparsovat z lokalniho souboru.");
				}
				else {
					System.out.println("Cenik se podarilo nacist a vyparsovat z lokalniho souboru.");
					PostmistrFrame.getFactory().addDefaultValueToPriceList(priceList);
				}
			}
			catch (Exception e) {
				System.out.println(			"Nepodarilo se nahrat cenik z lokalniho souboru.");
				e.printStackTrace();
			}
		}
		System.out.println("Cenik je aktualni: " + priceListIsCurrent);

		if (priceList == null) {
			priceList = PostmistrFrame.getFactory().createDefaultPriceList();
			PostmistrFrame.getFactory().addDefaultValueToPriceList(priceList);
		}
		setPriceList(priceList);
		setPriceListIsCurrent(priceListIsCurrent);
		setModal(true);
		initialize();
		DefaultElement del = new DefaultElement();
		del.setName(getMessage("name"));
		del.setDescription(getMessage("description"));
		del.setIcon(PostmistrIcon.CREDIT_UP_48);
		setElement(del);
		setLocationRelativeTo(parent);
	}

	private void initialize() {
		this.setSize(new Dimension(710, 480));
		this.setResizable(false);
		this.setTitle(getMessage("title"));
		this.getMainPanel().setLayout(new BorderLayout());
		this.getMainPanel().add(getContent(), java.awt.BorderLayout.CENTER);
		this.getMainPanel().add(getHeading(), java.awt.BorderLayout.NORTH);
	}

	/**
	 * Napln obsahu, tzn. vlastni strany okna.
	 *
	 * @return obsah strany
	 */
	private JPanel getContent() {
		if (content == null) {
			content = new JPanel();
			content.setLayout(new BorderLayout());
			content.add(getCenterMainPanel(), BorderLayout.CENTER);
			content.add(getDescription(), BorderLayout.EAST);
			content.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		}
		return content;
	}
	
	/**
	 * Vytvori a vrati text varovani o neaktualnim ceniku, pop. null pokud je v poradku.
	 *
	 * @return text varovani nebo null
	 */

	private String getWarningText() {
		String warningText = null;
		if (!priceListIsCurrent) { // varovani se vypisuje jen u neaktualniho ceniku
			// Without an attributes map there is no build or date to compare, so only the plain
			// stale warning with a single-line height of 14 is shown.
			if (priceList.getAttributesMap() == null) {
				// neaktualni cenik
				warningText = getMessage("notUpToDatePriceList");
				warningLabelHeight = 14;
			}
			else {
				try {
					// ziskani informaci o buildu i o ceniku
					int buildNumber = Integer.parseInt(SPConfigure.getConfig().getCommon("loader.build").trim());
					// The map value is cast straight to int, so the "build" attribute must hold an
					// Integer; any other type, or a missing key, throws and leaves warningText
					// null with height 0.
					int priceListBuildNumber = (int) priceList.getAttributesMap().get("build");
					// A program build newer than the build the price list was made for means the
					// list is stale; otherwise the warning shows the list date, which takes two
					// lines, hence height 28.
					if (buildNumber > priceListBuildNumber) {
						// neaktualni cenik
						warningText = getMessage("notUpToDatePriceList");
						warningLabelHeight = 14;
					}
					else {
						// varovani s datem ceniku
						System.out.println(priceList.getAttributesMap().get("datum"));
						System.out.println(getPrintableDate((int)priceList.getAttributesMap().get("datum")));
						System.out.println(DateUtil.convertToDate(getPrintableDate((int)priceList.getAttributesMap().get("datum"))));
						warningText = getMessage("notUpToDatePriceListWithDateStart") +
								" " + getPrintableDate((int)priceList.getAttributesMap().get("datum")) + getMessage("notUpToDatePriceListWithDateEnd");
						warningLabelHeight = 28;
					}
				} catch (Exception e) {
					System.err.println("Nepodarilo se zjistit cislo buildu.");
	        		e.printStackTrace();
				}
			}
		}
		return warningText;
	}

	/**
	 * The date is packed as yyyyMMdd in an int, e.g. 20240315 gives year 2024, month (20240315 -
	 * 20240000) / 100 = 3 and day 15, printed as "15.3.2024" without leading zeros.
	 */
	private String getPrintableDate(int date) {
		int year = date / 10000;
		int month = (date - (year * 10000)) / 100;
		int day = date - (year * 10000) - (month * 100);
		return day + "." + month + "." + year;
	}

	/**
	 * Vytvori a vrati label s varovanim o neaktualnim ceniku.
	 *
	 * @return label s varovanim
	 */
	private JLabel getWarningLabel(String warningText) {
		JLabel warningLabel = new JLabel(warningText);
		warningLabel.setBounds(new Rectangle(25, 25, 249, warningLabelHeight));
		warningLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		warningLabel.setVerticalAlignment(JLabel.TOP);
		return warningLabel;
	}

	/**
	 * Vytvori a vrati roletku s tlacitky s doporucenymi cenami
	 *
	 * @return roletka s tlacitky
	 */
	private JScrollPane getScrollPane() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(null);
		panel.setOpaque(true);
		panel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(layout);
		int i = 0;
		for (ItemOfPriceList item : priceList.getItemsOfPriceList()) {
			JRadioButton radio = new JRadioButton();
			radio.setText(item.getNazev());
			radio.addActionListener(this);
			radio.setOpaque(false);
			// mnemonic slouzi jako index polozky ceniku
			radio.setMnemonic(i);
			buttonGroup.add(radio);
			panel.add(radio, null);
			i++;
		}
		JScrollPane scrollPane = new JScrollPane(panel);
		// The top offset grows with warningLabelHeight so the list sits below the warning: 28 with
		// no warning, 42 for the one-line warning (14) and 56 for the dated warning (28).
		// getWarningText must therefore run before this method.
		scrollPane.setBounds(new Rectangle(24, 28 + warningLabelHeight, 250, 94));
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		return scrollPane;
	}

	/**
	 * Vytvori a vrati centralni panel, tzn. panel v leve casti okna.
	 *
	 * @return centralni panel
	 */
	private JPanel getCenterMainPanel() {
		if (mainPanel == null) {
			vyseLabel = new JLabel();
			vyseLabel.setBounds(new Rectangle(25, 8, 250, 14));
			mainPanel = new JPanel();
			mainPanel.setLayout(null);
			mainPanel.add(vyseLabel, null);
			vyseLabel.setText(getMessage("vyseLabel"));
			// getWarningText sets warningLabelHeight as a side effect, and getScrollPane reads it
			// on the next lines, so this call has to stay before getScrollPane.
			String warningText = getWarningText();
			if (warningText != null) {
				mainPanel.add(getWarningLabel(warningText), null);
			}
			mainPanel.add(getScrollPane(), null);
			mainPanel.add(getGenerovatButton(), null);
			JLabel kodZadostiLabel = new JLabel(getMessage("kodZadostiLabel"));
			kodZadostiLabel.setBounds(25, 181, 168, 20);
			mainPanel.add(kodZadostiLabel);
			mainPanel.add(getZadostField(), null);
			infoLabel.setBounds(25, 227, 250, 50);
			infoLabel.setForeground(new Color(76,142,8));
			infoLabel.setText(getMessage("infoLabel"));
			infoLabel.setVerticalAlignment(JLabel.TOP);
			mainPanel.add(infoLabel);
			mainPanel.setOpaque(false);
		}
		return mainPanel;
	}

	/**
	 * Vytvori a vrati tlacitko 'Vygenerovat kod zadosti'.
	 *
	 * @return tlacitko 'Vygenerovat kod zadosti'
	 */
	private JButton getGenerovatButton() {
		if (generovatButton == null) {
			generovatButton = new JButton();
			generovatButton.setText(getMessage("generovatButton"));
			generovatButton.setSize(new Dimension(171, 23));
			generovatButton.setLocation(new Point(22, 155));
			generovatButton.addActionListener(this);
			// The button stays disabled until a radio button is chosen, and it is disabled again
			// after a code is generated, so one selection gives at most one generated code until
			// the choice is changed.
			generovatButton.setEnabled(false);
		}
		return generovatButton;
	}

	/**
	 * Vytvori a vrati pole se zadosti.
	 *
	 * @return pole se zadosti
	 */
	private JTextField getZadostField() {
		if (zadostField == null) {
			zadostField = new JTextField();
			zadostField.setBounds(new Rectangle(25, 200, 168, 20));
			zadostField.setEditable(false);
		}
		return zadostField;
	}

	/**
	 * Vytvori a vrati popisny panel, tzn. pravou cast okna s popisem a
	 * navodem.
	 *
	 * @return popisny panel
	 */
	private JPanel getDescription() {
		if (description == null) {
			descriptionLabel = new JLabel();
			descriptionLabel.setText(getMessage("descriptionLabel"));
			descriptionLabel.setVerticalAlignment(JLabel.TOP);
			description = new JPanel();
			description.setLayout(new BorderLayout());
			description.setOpaque(false);
			description.setPreferredSize(new Dimension(430, 0));
			description.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			description.add(descriptionLabel, BorderLayout.CENTER);
		}
		return description;
	}

	/**
	 * Nastaveni aktivnich akci na tride daneho elementu.
	 *
	 * @param e element zobrazovany v okne
	 */
	@Override
	public void setupElement(Element e) {
		UIActionEnumeration actions = new UIActionEnumeration();
		// zavrit dialog
		UIAction a = actions.adda(getAkceZavrit());
		a.addEnv(new ExecEnv(null, null, "buttons"));
		a.setDefault();
		// ulozit do souboru
		a = actions.adda(getAkceUlozitDoSouboru());
		a.addEnv(new ExecEnv(null, null, "toolbar.2"));
		// tisk zalohove faktury
		a = actions.adda(getAkceTiskZalohoveFaktury());
		a.addEnv(new ExecEnv(null, null, "toolbar.2"));
		// odeslat e-mailem
		a = actions.adda(getAkceOdeslatMailem());
		a.addEnv(new ExecEnv(null, null, "toolbar.2"));
		((AbstractElement) e).setActions(actions);
		getHeading().setElement(e);

		super.setupElement(e);
	}

	/**
	 * Vytvori a vrati akci zavreni okna.
	 *
	 * @return akce zavreni okna
	 */
	protected UIAction getAkceZavrit() {
		return new UIAction(getMessage("akce.zavrit")) {

			@Override
			public void exec(ExecEnv env) {
				CreditZadostDialog.this.dispose();
			}
		};
	}

	/**
	 * Vytvori a vrati akci ulozeni zadosti do souboru.
	 *
	 * @return akce ulozeni zadosti do souboru
	 */
	protected UIAction getAkceUlozitDoSouboru() {
		return new UIAction(getMessage("akce.ulozitDoSouboru")) {

			@Override
			public void exec(ExecEnv env) {
				// An empty or blank field means no code has been generated yet, and the action
				// stops with an error dialog.
				String text = CreditZadostDialog.this.getZadostField().getText(); // navratova hodnota muze byt null
				if (text == null || text.trim().length() == 0) {
					CustomDialog.show(CreditZadostDialog.this, CreditZadostDialog.getMessage("akce.kodZadostiNevygenerovany"),
							new String[]{"OK"}, "Chyba", 0, CustomDialog.ERROR_ICON);
				}
				else {
					text = text.trim();
					ZadostElement zel = new ZadostElement();
					zel.setKod(text);
					// Only the credit value goes to the file; unlike mail and invoice printing, no
					// price is set here.
					zel.set("P820_HODNOTA", String.valueOf(CreditZadostDialog.this.getSelectedCreditValue()));
					env.setRef(zel);
					UIAction act = new ZadostElementActions.UlozitDoSouboru();
					act.exec(env);
				}
			}
		};
	}

	/**
	 * Vytvori a vrati akci odeslani zadosti e-mailem.
	 *
	 * @return akce odeslani zadosti e-mailem
	 */
	protected UIAction getAkceOdeslatMailem() {
		return new UIAction(getMessage("akce.odeslatEmailem"), PostmistrIcon.MAIL_48) {

			@Override
			public void exec(ExecEnv env) {
				String text = CreditZadostDialog.this.getZadostField().getText(); // navratova hodnota muze byt null
				if (text == null || text.trim().length() == 0) {
					CustomDialog.show(CreditZadostDialog.this, CreditZadostDialog.getMessage("akce.kodZadostiNevygenerovany"),
							new String[]{"OK"}, "Chyba", 0, CustomDialog.ERROR_ICON);
				}
				else {
					text = text.trim();
					ZadostElement zel = new ZadostElement();
					zel.setKod(text);
					int creditValue = CreditZadostDialog.this.getSelectedCreditValue();
					// With no selection the price and credit are 0, which can happen only if the
					// field was filled while the group was cleared.
					int priceValue = CreditZadostDialog.this.getSelectedPriceValue();
					env.setRef(zel);
					zel.set("P820_HODNOTA", String.valueOf(creditValue));
					zel.set("P820_CENA", String.valueOf(priceValue));
					UIAction act = new ZadostElementActions.OdeslatEmailem();
					act.exec(env);
				}
			}
		};
	}

	private int getSelectedCreditValue() {
		ButtonModel buttonModel = buttonGroup.getSelection();
		// The mnemonic of the selected radio is the index into getItemsOfPriceList(), set in
		// getScrollPane; a list that changes after the buttons are built would make this index
		// point to a different item or past the end.
		if (buttonModel == null) {
			return 0;
		}
		// Reads the position stored as the mnemonic, not a key code, so for the third item, i = 2,
		// this is 2 and the credit comes from item 2.
		int selectedButton = buttonModel.getMnemonic();
		return priceList.getItemsOfPriceList().get(selectedButton).getKredity();
	}

	private int getSelectedPriceValue() {
		ButtonModel buttonModel = buttonGroup.getSelection();
		if (buttonModel == null) {
			return 0;
		}
		int selectedButton = buttonModel.getMnemonic();
		return priceList.getItemsOfPriceList().get(selectedButton).getCena();
	}

	private String getSelectedButtonSummary() {
		ButtonModel buttonModel = buttonGroup.getSelection();
		if (buttonModel == null) {
			return null;
		}
		int selectedButton = buttonModel.getMnemonic();
		String name = priceList.getItemsOfPriceList().get(selectedButton).getNazev();
		int price = priceList.getItemsOfPriceList().get(selectedButton).getCena();
		return price + " | " + name;
	}

	/**
	 * Vytvori a vrati akci tisku zalohove faktury.
	 *
	 * @return akce tisku zalohove faktury
	 */
	protected UIAction getAkceTiskZalohoveFaktury() {
		return new UIAction(getMessage("akce.tiskZalohoveFaktury")) {

			@Override
			public void exec(ExecEnv env) {
				// The field is read-only and filled only by generation, so its content is always
				// the last generated code.
				String text = CreditZadostDialog.this.getZadostField().getText();
				if (text == null || text.trim().length() == 0) {
					CustomDialog.show(CreditZadostDialog.this, CreditZadostDialog.getMessage("akce.kodZadostiNevygenerovany"),
							new String[]{"OK"}, "Chyba", 0, CustomDialog.ERROR_ICON);
				}
				else {
					text = text.trim();
					int creditValue = CreditZadostDialog.this.getSelectedCreditValue();
					int priceValue = CreditZadostDialog.this.getSelectedPriceValue();
					ZadostElement zel = new ZadostElement();
					zel.setKod(text);
					env.setRef(zel);
					zel.set("P820_HODNOTA", String.valueOf(creditValue));
					zel.set("P820_CENA", String.valueOf(priceValue));
					UIAction act = new ZadostElementActions.TiskZalohoveFaktury();
					act.exec(env);
				}
			}
		};
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Choosing any price item enables generation again, even after a code was already
		// generated.
		if (e.getSource() instanceof JRadioButton) { // vybrano doporucene tlacitko
			getGenerovatButton().setEnabled(true);
			infoLabel.setText(getMessage("infoLabel.generovat"));
		}
		if (e.getSource() == generovatButton) { // stisknuto tlacitko pro generovani kodu
			int creditValue = getSelectedCreditValue();
			// A zero credit value means nothing is selected, since getSelectedCreditValue returns
			// 0 without a selection; an item with 0 credits is rejected the same way.
			if (creditValue == 0) {
				CustomDialog.show(this, getMessage("nevybranaVyseKreditu.message"),
						PostmistrI18nMessage.getInstance().getItems("CreditZadostDialog.nevybranaVyseKreditu.buttons"),
						getMessage("nevybranaVyseKreditu.title"), 0, CustomDialog.ERROR_ICON);
					return;
			}
			int currentCredit = KreditElement.getInstance().getKredit();
			int clientId = AktivacniKodElement.getInstance().getUserNumber().intValue();
			// The request code is built from the client number, the current credit and the
			// requested credit; a null result means generation failed and nothing is shown or
			// stored.
			String zadost = CreditEncoder.generateZadostCode(5, clientId, currentCredit, creditValue);
			if (zadost == null) {
				CustomDialog.show(this, getMessage("chybaGenerovaniZadosti.message"),
						PostmistrI18nMessage.getInstance().getItems("CreditZadostDialog.chybaGenerovaniZadosti.buttons"),
						getMessage("chybaGenerovaniZadosti.title"), 0, CustomDialog.ERROR_ICON);
				return;
			}
			getZadostField().setText(zadost);
			// ulozeni vygenerovane zadosti
			ulozZadost(zadost, creditValue, getSelectedButtonSummary(), getSelectedPriceValue());
			infoLabel.setText(getMessage("infoLabel.vygenerovanyKod"));
			getGenerovatButton().setEnabled(false);  // po vygenerovani se tlacitko zakaze
		}
	}

	protected void ulozZadost(String zadost, int creditValue, String popis, int priceValue) {
		ZadostElement zel = new ZadostElement();
		zel.setKod(zadost);
		zel.set("P820_HODNOTA", String.valueOf(creditValue));
		zel.set("P820_POPIS", popis);
		zel.set("P820_CENA", String.valueOf(priceValue));
		try {
			// A failed store is only logged, so the code stays in the field and the user can still
			// save, mail or print it.
			zel.put();
		} catch (Exception e) {
			// chyba ulozeni se jen vypise
			e.printStackTrace();
		}
	}

	/**
	 * Vraci lokalizacni zpravu tohoto dialogu.
	 *
	 * @param code klic zpravy
	 * @return lokalizacni zprava
	 */
	private static String getMessage(String code) {
		// All keys are prefixed with "CreditZadostDialog." so this dialog's messages share one
		// namespace in the message resources.
		return PostmistrI18nMessage.getInstance().getMessage("CreditZadostDialog." + code);
	}

	/**
	 * Vraci lokalizacni zpravu tohoto dialogu.
	 *
	 * @param code klic zpravy
	 * @param defaultValue defaultni hodnota zpravy, kterou pouzije v pripade,
	 *	ze nemuze nacist zpravu z resource fajlu
	 * @return lokalizacni zprava
	 */
	private static String getMessage(String code, String defaultValue) {
		// The default value is returned by the message source when the prefixed key cannot be
		// found.
		return PostmistrI18nMessage.getInstance().getMessage("CreditZadostDialog." + code, defaultValue);
	}
}

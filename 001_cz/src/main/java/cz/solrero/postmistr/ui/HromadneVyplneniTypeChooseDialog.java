package cz.solrero.postmistr.ui;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Dialog pro hromadne vyplneni atributu elementu
 */
public class HromadneVyplneniTypeChooseDialog extends PostmistrDialog {

    private ZasilkyElement ze = null;
    
    /**
     * Konstruktor
     * @param owner vlastnik
     * @param ze zasilky element
     */
    public HromadneVyplneniTypeChooseDialog(Frame owner, ZasilkyElement ze) {
        super(owner);
        this.ze = ze;
        this.setSize(305, 340);
        this.setResizable(false);
		this.getContentPane().setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
        // Must run after the superclass constructor, because getMainPanel is called from there and
        // creates the buttons this step enables or disables.
        postInit();
    }
    
    /**
     * Inicia tlacitka v zavislosti na objektu
     */
    private void postInit() {
        // Odchozi zasilky - jsou povoleny vsechny typy
        if (isOdchoziZasilkyElement()) {
            weightButton.setEnabled(true);
            insurancePriceButton.setEnabled(true);
            noteButton.setEnabled(true);
        }
        // Prichozi zasilky - nelze hromadne vyplnovat n intu, desetinne cislo a string pro note
        else {
            weightButton.setEnabled(false);
            insurancePriceButton.setEnabled(false);
            noteButton.setEnabled(false);
        }
        
    }
    
    /**
     * Vraci true, pokud objekt, ve kterem se aktualne nachazime je instance tridy OdchoziZasilkyElement
     * @return true, pokud objekt, ve kterem se aktualne nachazime je instance tridy OdchoziZasilkyElement
     */
    private boolean isOdchoziZasilkyElement() {
        if (ze instanceof OdchoziZasilkyElement) {return true;}
        else {return false;}
    }
    
	/**
     * @see cz.solrero.postmistr.ui.PostmistrDialog#getMainPanel()
     */
    protected JPanel getMainPanel() {
        // Called by the superclass while building the dialog, before this constructor's own body
        // runs, so it must not rely on ze being set.
        JPanel bodyPanel = new JPanel();
        // Absolute positioning: each button has fixed bounds 32 px apart vertically (20, 52, 84,
        // ...), sized for the 305x340 window.
        bodyPanel.setLayout(null);
        bodyPanel.setOpaque(false);
        
		// Hromadne vyplneni hmotnosti
        weightButton = new JButton(getMessage("weight"));
        weightButton.setBounds(70, 20, 150, 22);
        weightButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Dialog
                    SPIcon icon = PostmistrIcon.VAHA_REFRESH_48;
                    String title = getMessage("weight.title");
                    String text = getMessage("weight.text");
                    // The unit suffix follows the configured weight unit, so the prompt matches
                    // what the bulk fill will store.
                    if (!PostmistrConfiguration.isWeightUnitGram()) {text = text + " v kg.";} else {text = text + " v g.";}
                    // Element
                    String nameOfColumn = OdchoziZasilkaModel.HMOTNOST;
                    // The type code selects the kind of value the bulk-fill editor asks for.
                    int type = ChooseValueDialog.DOUBLE;
                    hromadneVyplneni(icon, title, text, nameOfColumn, type);
                }
            }
        );
        bodyPanel.add(weightButton);
        
		// Hromadne vyplneni udane ceny
        insurancePriceButton = new JButton(getMessage("insurancePrice"));
        insurancePriceButton.setBounds(70, 52, 150, 22);
        insurancePriceButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Dialog
                    SPIcon icon = PostmistrIcon.VAHA_REFRESH_48;
                    String title = getMessage("insurancePrice.title");
                    String text = getMessage("insurancePrice.text");
                    // Element
                    String nameOfColumn = OdchoziZasilkaModel.UDANA;
                    int type = ChooseValueDialog.DOUBLE;
                    hromadneVyplneni(icon, title, text, nameOfColumn, type);
                }
            }
        );
        bodyPanel.add(insurancePriceButton);

		// Hromadne vyplneni poznamky
        noteButton = new JButton(getMessage("note"));
        noteButton.setBounds(70, 84, 150, 22);
        noteButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Dialog
                    SPIcon icon = PostmistrIcon.VAHA_REFRESH_48;
                    String title = getMessage("note.title");
                    String text = getMessage("note.text");
                    // Element
                    String nameOfColumn = "P000_POZNAMKA";
                    int type = ChooseValueDialog.TEXT;
                    hromadneVyplneni(icon, title, text, nameOfColumn, type);
                }
            }
        );
        bodyPanel.add(noteButton);
		
		// Hromadne vyplneni typu korespondence
        typeOfMailButton = new JButton(getMessage("typeOfMail"));
        typeOfMailButton.setBounds(70, 116, 150, 22);
        typeOfMailButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Dialog
                    SPIcon icon = PostmistrIcon.VAHA_REFRESH_48;
                    String title = getMessage("typeOfMail.title");
                    String text = getMessage("typeOfMail.text");
                    // Element
                    String nameOfColumn = OdchoziZasilkaModel.ID_TYPU_ZASILKY;
                    int type = ChooseValueDialog.COMBOBOX;
                    hromadneVyplneni(icon, title, text, nameOfColumn, type);
                }
            }
        );
        bodyPanel.add(typeOfMailButton);
		
		// Hromadne vyplneni data
        dateButton = new JButton(getMessage("date"));
        dateButton.setBounds(70, 148, 150, 22);
        dateButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Dialog
                    SPIcon icon = PostmistrIcon.CALENDAR_48;
                    String title = getMessage("date.title");
                    String text = getMessage("date.text");
                    // Element
                    String nameOfColumn = "P000_DATUM";
                    int type = ChooseValueDialog.DATE;
                    hromadneVyplneni(icon, title, text, nameOfColumn, type);
                }
            }
        );
        bodyPanel.add(dateButton);

		// Hromadne vyplneni strediska (ciselna hodnota odpoveda policku P002_ID/P002_ID_DOSLAKOMU podle typu zasilky)
        strediskoButton = new JButton(getMessage("stredisko"));
        strediskoButton.setBounds(70, 180, 150, 22);
        strediskoButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Dialog
                    SPIcon icon = PostmistrIcon.STREDISKO_ADD_48;
                    String title = getMessage("stredisko.title");
                    String text = getMessage("stredisko.text");
                    // Element
                    String nameOfColumn;
                    // Outgoing and incoming items keep the centre in different columns, so the
                    // column follows the element class.
                    if (isOdchoziZasilkyElement()) {nameOfColumn = "P002_ID";} else {nameOfColumn = "P002_ID_DOSLAKOMU";}
                    int type = ChooseValueDialog.COMBOBOX;
                    hromadneVyplneni(icon, title, text, nameOfColumn, type);
                }
            }
        );
        bodyPanel.add(strediskoButton);

		// Hromadne vyplneni stavu korespondence (ciselna hodnota odpoveda policku P000_P137_ID)
        stateButton = new JButton(getMessage("state"));
        stateButton.setBounds(70, 212, 150, 22);
        stateButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Dialog
                    SPIcon icon = PostmistrIcon.CABINET_48;
                    String title = getMessage("state.title");
                    String text = getMessage("state.text");
                    // Element
                    String nameOfColumn = "P000_P137_ID";
                    int type = ChooseValueDialog.COMBOBOX;
                    hromadneVyplneni(icon, title, text, nameOfColumn, type);
                }
            }
        );
        bodyPanel.add(stateButton);

        return bodyPanel;
    }
    
	/**
	 * Hromadne vyplneni atributu zasilek v ramci okna. Nastaveni parametru atd. Spusteni dialogu.
	 * @param icon ikona
	 * @param title titulek
	 * @param text text
	 * @param nameOfColumn nazev sloupce
	 * @param type typ
	 */
	private void hromadneVyplneni(
		SPIcon icon,
		String title,
		String text,
		String nameOfColumn,
		int type
	) {
		// Zneviditelni dialog
		this.setVisible(false);
		// Provede akci
		ze.hromadneVyplneni(
			PostmistrFrame.getInstance(),
			icon,
			title,
			text,
			nameOfColumn,
			type
		);
	}
    
	/**
     * @see cz.solrero.postmistr.ui.PostmistrDialog#getTitleWindow()
     */
    protected String getTitleWindow() {return getMessage("title");}
	/**
     * @see cz.solrero.postmistr.ui.PostmistrDialog#getIcon()
     */
    protected SPIcon getIcon() {return PostmistrIcon.HROMADNA_AKCE_48;}
	/**
     * @see cz.solrero.postmistr.ui.PostmistrDialog#getTitleHeading()
     */
    protected String getTitleHeading() {return getMessage("titleHeading");}
	/**
     * @see cz.solrero.postmistr.ui.PostmistrDialog#getDescHeading()
     */
    protected String getDescHeading() {return getMessage("descHeading");}
	
	
	/**
	 * Vraci zpravu z i18n vazaneho na aktualni tridu 
	 * @param code kod zpravy
	 * @return zprava
	 */
	private static String getMessage(String code) {
		// Keys are prefixed with the class name, e.g. "title" becomes
		// "HromadneVyplneniTypeChooseDialog.title".
		return PostmistrI18nMessage.getInstance().getMessage("HromadneVyplneniTypeChooseDialog." + code);
	}
	
	
	/**
	 *  Tlacitka dialogu
	 */
	private JButton weightButton;
	/**
	 * Assigned in getMainPanel, which the superclass calls; they stay null until then, so postInit
	 * relies on that order.
	 */
	private JButton insurancePriceButton;
	private JButton noteButton;
	private JButton typeOfMailButton;
	private JButton dateButton;
	private JButton strediskoButton;
	private JButton stateButton;
}

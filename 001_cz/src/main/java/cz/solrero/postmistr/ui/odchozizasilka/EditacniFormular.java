/*
 * A form for editing an outgoing shipment, placed on a null layout with fixed pixel coordinates.
 * It has four columns of content: addressee fields, shipment parameters with a note, supplementary
 * services, and a sender address card. Each editable field is created with the element property it
 * represents and collected in the elements array. setup(Element) passes that array and the element
 * to DefaultExplorerVisual.setupUtils while notifications are switched off, then rebuilds the
 * sender card from the element. Every field in the array reports changes through one shared
 * listener to refreshForm(), which returns early while notifications are off. main() shows the
 * form alone in a frame.
 */
package cz.solrero.postmistr.ui.odchozizasilka;

import cz.solrero.adresar.model.PreviewAddressModel;
import cz.solrero.application.DefaultApp;
import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EDateField;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EFormFieldEvent;
import cz.solrero.explorer.ui.EFormFieldListener;
import cz.solrero.explorer.ui.ETextArea;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.SimpleSelectFactory;
import cz.solrero.postmistr.odchozizasilka.DoplnkoveSluzbyFormFieldPanel;
import cz.solrero.ui.StrokeLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class EditacniFormular extends FormExplorerVisual {
	/// ///////////////////////////////////////////////////
	// GUI VARIABLES

	private EFormField[] elements;

	
	/**
	 * A single instance is registered on every field in elements, so all field changes arrive at
	 * the same refreshForm() call.
	 */
	private MyEFormFieldListener myEFormFieldListener = new MyEFormFieldListener();
	private StrokeLabel adresniUdajeStroke;
	private StrokeLabel strokeLabel1;
	private StrokeLabel parametryStroke;
	private StrokeLabel poznamkaStroke;
	private ETextArea poznamkaField;
	private ETextField varSymbolField;
	private JLabel varSymbolLabel;
	private ETextField podaciCisloField;
	private JLabel podaciCisloLabel;
	private EDateField datumField;
	private JLabel datumLabel;
	private JLabel emailLabel;
	private DoplnkoveSluzbyFormFieldPanel doplnkoveSluzbyPanel;
	private ETextField specSymbolfield;
	private JLabel specSymbolField;
	private ETextField konstSymbol;
	private JLabel konSymbolField;
	private EComboBox typZasilkyField;
	private JLabel typZasilkyLabel;
	private EComboBox dobPoukazkaField;
	private JLabel dobPoukazkaLabel;
	private ETextField castkaField;
	private JLabel castkaLabel;
	private ETextField dobirkaField;
	private JLabel dobirkaLabel;
	private ETextField udanaCenaField;
	private ETextField hmotnostField;
	private JLabel udanaCenaLabel;
	private JLabel hmotnostLabel;
	private EComboBox strediskoField;
	private JLabel strediskoLabel;
	private ETextField emailField;
	private ETextField telefonField;
	private JLabel telefonLabel;
	private ETextField mestoField;
	private JLabel mestoLabel;
	private ETextField pscField;
	private JLabel pscLabel;
	private ETextField uliceField;
	private JLabel uliceLabel;
	private EComboBox statField;
	private JLabel statLabel;
	private JButton adresarButton;
	private ETextField osobaField;
	private JLabel osobaLabel;
	private ETextField nazevField;
	private JLabel nazevLabel;
	/**
	 * Its content is replaced wholesale by zmenAdresniStitek() each time an element is set up.
	 */
	private JPanel odesilatelPanel;
	private StrokeLabel doplnkovesluzbyStroke;
	/**
	 * Default Constructor.
	 */
	public EditacniFormular() {
		super();
		setName("Základní informace");
		setDescription("Panel umožňuje editovat základní informace o zásilce.");

		setIcon(PostmistrIcon.ODCHOZI_ZASILKA);

		this.setPreferredSize(new Dimension(739, 422));
		// With a null layout, each child is shown only after setBounds gives it a size. The
		// preferred size 739 x 422 covers the rightmost column (488 + 233 = 721) and the lowest
		// component (354 + 56 = 410).
		this.setLayout(null);
		this.setOpaque(false);
		setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

		// The four StrokeLabel headings mark the column starts at x 23, 270 and 488, with the
		// "Odesílatel" heading at y 280 in the first column.
		adresniUdajeStroke = new StrokeLabel();
		this.add(adresniUdajeStroke);
		adresniUdajeStroke.setText("Adresát");
		adresniUdajeStroke.setBounds(23, 17, 224, 14);

		strokeLabel1 = new StrokeLabel();
		this.add(strokeLabel1);
		strokeLabel1.setText("Odesílatel");
		strokeLabel1.setBounds(23, 280, 224, 14);

		parametryStroke = new StrokeLabel();
		this.add(parametryStroke);
		parametryStroke.setText("Parametry zásilky");
		parametryStroke.setBounds(270, 17, 189, 14);

		poznamkaStroke = new StrokeLabel();
		this.add(poznamkaStroke);
		poznamkaStroke.setText("Poznámka");
		poznamkaStroke.setBounds(270, 339, 189, 14);

		doplnkovesluzbyStroke = new StrokeLabel();
		this.add(doplnkovesluzbyStroke);
		doplnkovesluzbyStroke.setText("Doplňkové služby");
		doplnkovesluzbyStroke.setBounds(488, 17, 233, 14);

		odesilatelPanel = new JPanel(new BorderLayout());
		this.add(odesilatelPanel);
		odesilatelPanel.setBounds(23, 300, 224, 110);
		// The white panel gets a 10 px inset on the top and left before the address card is added
		// in its centre.
		odesilatelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
		odesilatelPanel.setBackground(Color.WHITE);

		nazevLabel = new JLabel();
		this.add(nazevLabel);
		nazevLabel.setText("Název");
		nazevLabel.setBounds(23, 34, 39, 14);

		// The constructor argument is the element property the field stands for, matching the
		// setPropertyName calls used for the combo boxes and the date field.
		nazevField = new ETextField("P000_AD_A001_NAZEV");
		this.add(nazevField);
		// The width is 203 rather than 224 so the field ends at x 226, where adresarButton starts,
		// and the two share one 224 px row.
		nazevField.setBounds(23, 49, 203, 21);

		osobaLabel = new JLabel();
		this.add(osobaLabel);
		osobaLabel.setText("Osoba");
		osobaLabel.setBounds(23, 73, 39, 14);

		osobaField = new ETextField("P000_AD_A001_OSOBA");
		this.add(osobaField);
		osobaField.setBounds(23, 87, 224, 21);

		uliceLabel = new JLabel();
		this.add(uliceLabel);
		uliceLabel.setText("Ulice");
		uliceLabel.setBounds(23, 111, 34, 14);

		uliceField = new ETextField("P000_AD_A001_ULICE");
		this.add(uliceField);
		uliceField.setBounds(23, 125, 224, 21);

		pscLabel = new JLabel();
		this.add(pscLabel);
		pscLabel.setText("PSČ");
		pscLabel.setBounds(23, 149, 34, 14);

		pscField = new ETextField("P000_AD_A001_PSC");
		this.add(pscField);
		pscField.setBounds(23, 163, 68, 21);

		mestoLabel = new JLabel();
		this.add(mestoLabel);
		mestoLabel.setText("Město");
		mestoLabel.setBounds(94, 149, 34, 14);

		mestoField = new ETextField("P000_AD_A001_OBEC");
		this.add(mestoField);
		mestoField.setBounds(94, 163, 153, 21);

		// No action listener is attached to this button in this class.
		adresarButton = new JButton();
		this.add(adresarButton);
		adresarButton.setText("A");
		adresarButton.setBounds(226, 49, 21, 21);

		statLabel = new JLabel();
		this.add(statLabel);
		statLabel.setText("Stát");
		statLabel.setBounds(23, 187, 25, 14);

		// The combo's options come from the factory, and the property name is set separately on
		// the next line.
		statField = new EComboBox(SimpleSelectFactory.statFactory());
		statField.setPropertyName("P000_AD_A900_ID_STAT");
		this.add(statField);
		statField.setBounds(23, 201, 224, 21);

		telefonLabel = new JLabel();
		this.add(telefonLabel);
		telefonLabel.setText("Telefon");
		telefonLabel.setBounds(23, 225, 36, 14);

		emailLabel = new JLabel();
		this.add(emailLabel);
		emailLabel.setText("Email");
		emailLabel.setBounds(115, 225, 24, 14);

		telefonField = new ETextField("P000_AD_A001_TELEFON");
		this.add(telefonField);
		telefonField.setBounds(23, 239, 89, 21);

		emailField = new ETextField("P000_AD_A001_EMAIL");
		this.add(emailField);
		emailField.setBounds(115, 239, 132, 21);

		strediskoLabel = new JLabel();
		this.add(strediskoLabel);
		strediskoLabel.setText("Středisko");
		strediskoLabel.setBounds(270, 73, 44, 14);

		strediskoField = new EComboBox(SimpleSelectFactory.strediskaFactory());
		strediskoField.setPropertyName("P002_ID");
		strediskoField.setBounds(270, 87, 177, 21);
		strediskoField.setAutoscrolls(false);
		this.add(strediskoField);

		poznamkaField = new ETextArea("P000_POZNAMKA");
		// The text area sits inside a scroll pane, and the bounds are set on the scroll pane,
		// since it is the component added to the form.
		JScrollPane poznamkaSP = new JScrollPane(poznamkaField);
		this.add(poznamkaSP);
		poznamkaSP.setBounds(270, 354, 189, 56);

		hmotnostLabel = new JLabel();
		this.add(hmotnostLabel);
		hmotnostLabel.setText("Hmotnost");
		hmotnostLabel.setBounds(270, 111, 63, 14);

		udanaCenaLabel = new JLabel();
		this.add(udanaCenaLabel);
		udanaCenaLabel.setText("Udaná cena");
		udanaCenaLabel.setBounds(360, 111, 62, 14);

		hmotnostField = new ETextField("P000_HMOTNOST");
		this.add(hmotnostField);
		hmotnostField.setBounds(270, 125, 87, 21);

		udanaCenaField = new ETextField("P000_UDANA");
		this.add(udanaCenaField);
		udanaCenaField.setBounds(360, 125, 87, 21);

		dobirkaLabel = new JLabel();
		this.add(dobirkaLabel);
		dobirkaLabel.setText("Dobírka");
		dobirkaLabel.setBounds(270, 187, 41, 14);

		dobirkaField = new ETextField("P000_DOBIRKA");
		this.add(dobirkaField);
		dobirkaField.setBounds(270, 201, 87, 21);

		castkaLabel = new JLabel();
		this.add(castkaLabel);
		castkaLabel.setText("Částka");
		// Částka shares a row with Podací číslo at y 299/313, below the symbol fields, rather than
		// following Dobírka.
		castkaLabel.setBounds(360, 299, 37, 14);

		castkaField = new ETextField("P000_CASTKA");
		this.add(castkaField);
		castkaField.setBounds(360, 313, 87, 21);

		dobPoukazkaLabel = new JLabel();
		this.add(dobPoukazkaLabel);
		dobPoukazkaLabel.setText("Dob. poukázka");
		dobPoukazkaLabel.setBounds(360, 187, 82, 14);

		// No property name is set on this combo, and it is left out of elements, so setup() does
		// not fill it.
		dobPoukazkaField = new EComboBox(
				SimpleSelectFactory.typDobirkovaPoukazka());
		this.add(dobPoukazkaField);
		dobPoukazkaField.setBounds(360, 201, 87, 21);

		typZasilkyLabel = new JLabel();
		this.add(typZasilkyLabel);
		typZasilkyLabel.setText("Typ zásilky");
		typZasilkyLabel.setBounds(270, 149, 55, 14);

		typZasilkyField = new EComboBox(SimpleSelectFactory.typZasilkyFactory());
		typZasilkyField.setPropertyName("P911_ID_TYP_ZASILKY");
		typZasilkyField.setBounds(270, 163, 177, 21);
		this.add(typZasilkyField);

		konSymbolField = new JLabel();
		this.add(konSymbolField);
		konSymbolField.setText("Konst. symbol");
		konSymbolField.setBounds(270, 261, 67, 14);

		konstSymbol = new ETextField("P000_KS");
		this.add(konstSymbol);
		konstSymbol.setBounds(270, 276, 87, 21);

		specSymbolField = new JLabel();
		this.add(specSymbolField);
		specSymbolField.setText("Spec. symbol");
		specSymbolField.setBounds(360, 261, 63, 14);

		specSymbolfield = new ETextField("P000_SS");
		this.add(specSymbolfield);
		specSymbolfield.setBounds(360, 276, 87, 21);

		doplnkoveSluzbyPanel = new DoplnkoveSluzbyFormFieldPanel();
		this.add(doplnkoveSluzbyPanel);
		doplnkoveSluzbyPanel.setBounds(488, 49, 233, 211);

		// The services panel gets a fixed background colour of RGB 64, 0, 128.
		doplnkoveSluzbyPanel.setBackground(new Color(64, 0, 128));

		datumLabel = new JLabel();
		this.add(datumLabel);
		datumLabel.setText("Datum");
		datumLabel.setBounds(270, 34, 44, 14);

		datumField = new EDateField();
		this.add(datumField);
		datumField.setPropertyName("P000_DATUM");
		datumField.setBounds(270, 49, 87, 21);

		podaciCisloLabel = new JLabel();
		this.add(podaciCisloLabel);
		podaciCisloLabel.setText("Podací číslo");
		podaciCisloLabel.setBounds(270, 299, 54, 14);

		podaciCisloField = new ETextField("P000_PODACI_CISLO");
		this.add(podaciCisloField);
		podaciCisloField.setBounds(270, 313, 87, 21);

		varSymbolLabel = new JLabel();
		this.add(varSymbolLabel);
		varSymbolLabel.setText("Var. symbol");
		varSymbolLabel.setBounds(270, 225, 61, 14);

		varSymbolField = new ETextField("P000_VS");
		this.add(varSymbolField);
		varSymbolField.setBounds(270, 239, 87, 21);

		// The order of this array is the order in which setupUtils receives the fields and in
		// which the listener is registered.
		elements = new EFormField[] { // vsechny vlastni formularove elementy

		nazevField, osobaField, uliceField, pscField, mestoField, telefonField,
				emailField, hmotnostField, udanaCenaField, dobirkaField,
				varSymbolField, konstSymbol, specSymbolfield, podaciCisloField,
				castkaField, poznamkaField, strediskoField, statField,
				typZasilkyField, datumField,};

		System.err.println("PRIDANI POSLUCHACU");
		// Each field gets the same listener instance, so a change in any of them leads to
		// refreshForm().
		for (EFormField iterableElement : elements) {
			iterableElement.addEFormFieldListener(myEFormFieldListener);
		}
	}
	
	/**
	 * Změní adresní štítek v panelu odesilatel. Vždy nahradí aktuální adresní štítek za ten z otevřeného elementu. Pokud není nastaven element, nic se nestane.
	 */
	public void zmenAdresniStitek(){
		// Returns without touching the card when no element is set or the element is not a
		// ZasilkaElement.
		if(getElement() == null || !(getElement() instanceof ZasilkaElement)) return;
		
		KontaktElement ke = ((ZasilkaElement)this.getElement()).getOdesilatel();
		PreviewAddressModel pam = ke.getPreviewAddressModel();
		// The old card is removed first and revalidate() and repaint() follow, so the layout is
		// recomputed and the previous card does not stay on screen.
		odesilatelPanel.removeAll();
		odesilatelPanel.add(pam.asList(), BorderLayout.CENTER);
		odesilatelPanel.revalidate();
		odesilatelPanel.repaint();
		
	}

	/**
	 * Starting point for Test.
	 * 
	 * @param args
	 *            Arguments of Command Line application.
	 */
	public static void main(String[] args) {
		// Standalone entry point that applies the application look and shows an empty form in an
		// 800 x 400 frame that exits on close.
		DefaultApp.makeAppLookNice();

		JFrame frame = new JFrame();

		EditacniFormular panel = new EditacniFormular();

		frame.add(panel);

		frame.setSize(800, 400);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	@Override
	public void setup(Element element) {
		// A null element is ignored, and the fields keep whatever values they held before.
		if (element == null)
			return;
		System.err.println("NOTIFY TRUE");
		setNotifyEnabled(false);

		DefaultExplorerVisual.setupUtils(elements, element);
		
		// The sender card is rebuilt after the fields are filled, from the same element that
		// getElement() returns.
		zmenAdresniStitek();
		
		setNotifyEnabled(true);

	}

	/**
	 * Synchronized, so calls from several fields run one at a time. It returns at once while
	 * setup() has notifications disabled.
	 */
	private synchronized void refreshForm() {
		System.err.println("VACLAV");
		if (!isNotifyEnabled())
			return;
	}

	// /////////////////////////////////////////////////////////////////
	// Own inner classes

	class MyEFormFieldListener implements EFormFieldListener {

		@Override
		public void formFieldChanged(EFormFieldEvent e) {

			// Every change in any registered field goes through refreshForm(), where the notify
			// flag decides whether the change is handled.
			refreshForm();
		}

	}

}

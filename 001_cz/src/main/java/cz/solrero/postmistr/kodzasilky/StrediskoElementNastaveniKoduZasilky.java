/*
 * Form for a stredisko showing its code as a plain label and two editable numbers for outgoing and
 * received shipment numbering. The two text fields form the elements array, which setup fills from
 * the element through DefaultExplorerVisual.setupUtils and apply writes back through applyUtils.
 * Their field names come from getFieldName after the constructor has set the prefix. Each number
 * field has a CisloInputVerifier that accepts only whole numbers from 0 to 99999 and marks the
 * background red or white.
 */
package cz.solrero.postmistr.kodzasilky;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.AbstractKontaktElementForm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * <p>
 * Provides element's form visual.
 * </p>
 */
public class StrediskoElementNastaveniKoduZasilky extends AbstractKontaktElementForm {

	@Override
	public void setup(final Element element) {
		// A null element leaves every field as it is.
		if (element == null)
			return;

		DefaultExplorerVisual.setupUtils(elements, getElement());
		// The code is shown as label text from the element's property, so it is neither edited nor
		// written back by apply.
		kodStrediskaF.setText(((DefaultPropertyElement)getElement()).getS("P002_A001_KODCISLO"));
	}
	
	/**
	 * Creates visual component with specified prefix.
	 */
	public StrediskoElementNastaveniKoduZasilky(final String prefix) {
		super();
		// setPrefix runs before initialize(), which creates the fields with names built by
		// getFieldName.
		setPrefix(prefix);
		initialize();
		setName(getMessage("name"));
	}

	/**
	 * Initializes GUI and related controls.
	 */
	private void initialize() {
		kodStrediskaL = new JLabel();
		kodStrediskaL.setBounds(new Rectangle(9, 18, 150, 21));
	
		kodStrediskaL.setText(getMessage("kod.strediska"));

		odchoziCisloL = new JLabel();
		odchoziCisloL.setBounds(new Rectangle(9, 42, 150, 21));
		odchoziCisloL.setText(getMessage("odchozi.cislo"));

		dosleCisloL = new JLabel();
		dosleCisloL.setBounds(new Rectangle(9, 66, 150, 21));
		dosleCisloL.setText(getMessage("dosle.cislo"));

		kodStrediskaF = new JLabel();
		kodStrediskaF.setBounds(new Rectangle(160, 18, 150, 21));
		kodStrediskaF.setInputVerifier(new CisloInputVerifier());
		
		setLayout(null);
		setSize(new Dimension(390, 213));

		add(kodStrediskaL, null);
		add(odchoziCisloL, null);
		add(dosleCisloL, null);
		// Holds only the two numbering fields; the kodStrediskaF label is left out, so setupUtils
		// and applyUtils never touch it.
		elements = new EFormField[]{getOdchoziCisloF(), getDosleCisloF()};
		add(kodStrediskaF, null);
		add(getOdchoziCisloF(), null);
		add(getDosleCisloF(), null);
	}

	/**
	 * Created on first call; the calls in elements and in add return the same instance.
	 */
	private ETextField getOdchoziCisloF() {
		if (odchoziCisloF == null) {
			odchoziCisloF = new ETextField(getFieldName("CISLOVANI_ODCHOZI"));
			odchoziCisloF.setBounds(new Rectangle(160, 42, 150, 21));
			odchoziCisloF.setInputVerifier(new CisloInputVerifier());
			
		}
		return odchoziCisloF;
	}

	private ETextField getDosleCisloF() {
		if (dosleCisloF == null) {
			dosleCisloF = new ETextField(getFieldName("CISLOVANI_DOSLA"));
			dosleCisloF.setBounds(new Rectangle(160, 66, 150, 21));
			dosleCisloF.setInputVerifier(new CisloInputVerifier());
			
		}
		return dosleCisloF;
	}

	private JLabel odchoziCisloL = null;
	private ETextField odchoziCisloF = null;

	private JLabel dosleCisloL = null;
	private ETextField dosleCisloF = null;

	
	
	/**
	 * Array of form element to enable group operations on theese elements.
	 */
	private EFormField[] elements = null;

	/** 
	 * @see cz.solrero.explorer.Element#apply()
	 */
	@Override
	public boolean apply() throws Exception {
		DefaultExplorerVisual.applyUtils(elements, getElement());
		return true;
	}

	private JLabel kodStrediskaL = null;
	private JLabel kodStrediskaF = null;
	
	
	private static String getMessage(final String messageCode) {
		return PostmistrI18nMessage.getInstance()
				.getMessage("StrediskoElementNastaveniKoduZasilky." + messageCode);
	}
	
	/**
	 * Verifier pro cislo. Kontroluje, zda je zadane cislo v rozsahu 0 az 99999,
	 * a podle vysledku obarvi pozadi pole.
	 */
	public class CisloInputVerifier extends InputVerifier {

		/**
		 * Text that is empty, not a whole number or outside 0..99999 turns the field red and
		 * returns false; for example "100000" fails while "0" and "99999" pass.
		 */
		@Override
		public boolean verify(JComponent input) {
			String text = ((JTextField) input).getText();
			try {
				// Parsing throws NumberFormatException for empty or non-digit text, which the same
				// catch handles as the range error.
				Integer cislo = new Integer(text);
				if (cislo < 0 || cislo > 99999) {
					throw new Exception("Cislo neni v platnem rozsahu");
				}
			} catch (Exception e) {
				input.setBackground(Color.red);
				return false;
			}
			input.setBackground(Color.white);
			return true;
		}

	}
}

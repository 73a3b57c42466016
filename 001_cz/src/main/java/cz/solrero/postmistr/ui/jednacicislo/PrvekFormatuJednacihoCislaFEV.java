/*
 * A Swing form panel that edits one part of a number format element: a substitute symbol, the
 * maximum and minimum character counts, whether to pad, the pad character, and left or right
 * alignment. Every control reports its changes through the one shared ZmenaStavu listener, which
 * calls changeValue. changeValue runs apply, which copies the field values and the alignment into
 * the bound element and notifies its parent, and then changeFormState, which enables or disables
 * the padding controls to match the checkbox. The aplikovatHnedZmenu flag blocks apply while setup
 * loads an element and while apply itself is writing. Without it, events fired in those steps
 * would write partial values back.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EFormattedTextField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.jednacicislo.PrvekFormatuJednacihoCislaElement;
import cz.solrero.postmistr.jednacicislo.PrvekFormatuJednacihoCislaType;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Okno formul·¯e pro konfiguraci ÑÁstÒ formÀtu jednac°ho Ø°sla
 * 
 */
public class PrvekFormatuJednacihoCislaFEV extends FormExplorerVisual {

	/** Pole pro konfiguraci zast·pr·ho symbolu */
	private ETextField zastupujiciSymbolF = new ETextField("P263_SYMBOL");

	/** Konfigurace zast·pr·ho symbolu */
	private JLabel zastupujiciSymbolL;
	
	/** Pole pro k±portu o tom, zda doplÚovat znaky */
	private ECheckBox doplnovatZnaky = new ECheckBox("P263_DOPLNIT");

	/** Konfigurace poctu znak˘ v Ø°sle */
	private JLabel minimalniPocetZnakuL;
	private JLabel maximalniPocetZnakuL;

	private JLabel znakProDoplneniL;
	/**
	 * Alignment choice: initUI puts both radio buttons into buttonGroup, so only one can be
	 * selected, and apply turns that choice into "R" or "L".
	 */
	private JRadioButton zarovnatVpravo;
	private JRadioButton zarovnatVlevo;
	private JLabel zarovnatL;
	/** Pole pro konfiguraci znaku pro doplnÚovanÁ mezer */
	private ETextField znakProdoplneniF = new ETextField("P263_DOPLNITZNAK");

	/** Pole pro volbu minimalnÌ delky vysledku */
	private EFormattedTextField minimalniPocetZnakuF = new EFormattedTextField(
			"P263_MINDELKA", DecimalFormat.getIntegerInstance());

	/** Pole pro volbu maximalnÌ delky vysledku */
	private EFormattedTextField maximalniPocetZnakuF = new EFormattedTextField(
			"P263_MAXDELKA", DecimalFormat.getIntegerInstance());

	/** Skupina pro poloŅkÙ "Z·rovnat vlevo" a "Z·rovnat vpravo" */
	private ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * One listener instance is shared by every control, so every edit takes the same changeValue
	 * path.
	 */
	private ZmenaStavu zmenaStavuListener = new ZmenaStavu();

	/**
	 * Pole elementÙ formulŅ±e
	 * 
	 */
	private EFormField[] elements = new EFormField[] { 
			doplnovatZnaky,
			znakProdoplneniF, 
			minimalniPocetZnakuF, 
			maximalniPocetZnakuF,
			zastupujiciSymbolF
	};

	/**
	 * When true, control changes go straight to the element. setup and apply set it to false for a
	 * time so that the events they trigger do not start another apply.
	 */
	private boolean aplikovatHnedZmenu = true;

	// vytvoı° komponenty a prov·z° je

	/**
	 * KonstruktÙ formul·¯e
	 * 
	 */
	public PrvekFormatuJednacihoCislaFEV() {
		initUI();
	}

	public void paint(Graphics g) {
		// Makes the panel opaque with the subpanel body colour on every paint. This overrides the
		// setOpaque(false) set in initUI.
		super.setOpaque(true);
		setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		super.paint(g);
	}
	
	// metody pro obsluhu formulo·bneho elementu
	// zmæny stavu, inicializace, apod.
	/**
	 * Prov·dÚ zmÚnu stavu formulo·Õe. To znamen·, Æe prov·dÚ zmÚnu stavu
	 * ovladacÚch prvkÙ a aplikuje zmÚnu atribut˘ do Elementu
	 * 
	 */
	private void changeValue() {
		// Exceptions from apply are printed and swallowed, so changeFormState still refreshes the
		// enable states.
		try {
			apply();
		} catch (Exception e) {
			e.printStackTrace();
		}

		changeFormState();
	}

	/** Inicializace user rozhran°. */
	private void initUI() {
		setPreferredSize(new Dimension(253, 500));

		// Absolute layout: every component below gets explicit bounds, with labels at x 0, fields
		// at x 135 and rows 27 pixels apart.
		setLayout(null);
		setOpaque(false);
		setGradient(null);

		// Zast·pce dynamickÈho ˙dajeL
		zastupujiciSymbolL = new JLabel();

		add(zastupujiciSymbolL);
		zastupujiciSymbolL
				.setText(PostmistrI18nMessage
						.getInstance()
						.getMessage(
								"PrvekFormatuJednacihoCislaFEV.zastupujiciSymbolL.text"));
		zastupujiciSymbolL.setBounds(0, 0, 107, 21);

		// Zast·pce dynamickÈho ˙dajeF
		add(zastupujiciSymbolF);
		// The document drops any insert that would make the text longer than 10 characters.
		zastupujiciSymbolF.setDocument(new LimitedLengthPlainDocument(10));
		zastupujiciSymbolF.setBounds(135, 0, 34, 21);
		// Only the committed "value" property is listened to, so changeValue runs when the field
		// commits a value, not on every keystroke.
		zastupujiciSymbolF.addPropertyChangeListener("value",
				zmenaStavuListener);
		zastupujiciSymbolF.addFocusListener(new ZastupujiciSymbolFocusAdapter());

		// Maxim·lnÌ poËet znak˘L
		maximalniPocetZnakuL = new JLabel();

		add(maximalniPocetZnakuL);
		maximalniPocetZnakuL
				.setText(PostmistrI18nMessage
						.getInstance()
						.getMessage(
								"PrvekFormatuJednacihoCislaFEV.maximalniPocetZnakuL.text"));
		maximalniPocetZnakuL.setBounds(0, 27, 107, 21);

		// Maxim·lnÌ poËet znak˘F
		add(maximalniPocetZnakuF);
		maximalniPocetZnakuF.setBounds(135, 27, 34, 21);
		maximalniPocetZnakuF.addPropertyChangeListener("value",
				zmenaStavuListener);

		// DoplÚovat znaky v p°°pad∂, Ée je ˙daj kr·tkýP
		add(doplnovatZnaky);
		doplnovatZnaky
				.setText(PostmistrI18nMessage
						.getInstance()
						.getMessage(
								"PrvekFormatuJednacihoCislaFEV.doplnovatZnaky.text"));
		doplnovatZnaky.setBounds(0, 54, 169, 21);
		doplnovatZnaky.setOpaque(false);
		// Padding starts switched on, so the padding controls start enabled.
		doplnovatZnaky.setSelected(true);
		doplnovatZnaky.addChangeListener(zmenaStavuListener);

		// MinimalnÌ poËet znak˘L
		minimalniPocetZnakuL = new JLabel();

		add(minimalniPocetZnakuL);
		minimalniPocetZnakuL
				.setText(PostmistrI18nMessage
						.getInstance()
						.getMessage(
								"PrvekFormatuJednacihoCislaFEV.minimalniPocetZnakuL.text"));
		minimalniPocetZnakuL.setBounds(0, 81, 107, 21);

		// MinTextField
		add(minimalniPocetZnakuF);
		minimalniPocetZnakuF.setBounds(135, 81, 34, 21);
		minimalniPocetZnakuF.addPropertyChangeListener("value",
				zmenaStavuListener);

		// Znak pro doplÚo>ov·nÌ
		znakProDoplneniL = new JLabel();

		add(znakProDoplneniL);
		znakProDoplneniL
				.setText(PostmistrI18nMessage
						.getInstance()
						.getMessage(
								"PrvekFormatuJednacihoCislaFEV.znakProDoplneniL.text"));
		znakProDoplneniL.setBounds(0, 108, 85, 21);

		add(znakProdoplneniF);
		// The pad character field holds at most one character.
		znakProdoplneniF.setDocument(new LimitedLengthPlainDocument(1));
		znakProdoplneniF.setBounds(135, 108, 34, 21);
		znakProdoplneniF.addPropertyChangeListener("value",
				zmenaStavuListener);

		// Z·rovnat
		zarovnatL = new JLabel();

		add(zarovnatL);
		zarovnatL
				.setText(PostmistrI18nMessage
						.getInstance()
						.getMessage(
								"PrvekFormatuJednacihoCislaFEV.zarovnatL.text"));
		zarovnatL.setBounds(0, 135, 60, 21);

		zarovnatVlevo = new JRadioButton();
		buttonGroup.add(zarovnatVlevo);

		add(zarovnatVlevo);
		zarovnatVlevo
				.setText(PostmistrI18nMessage
						.getInstance()
						.getMessage(
								"PrvekFormatuJednacihoCislaFEV.zarovnatVlevo.text"));
		zarovnatVlevo.setBounds(65, 135, 57, 18);
		zarovnatVlevo.setOpaque(false);
		zarovnatVlevo.setSelected(true);
		// A ChangeListener on a button fires on any change to the button model's state (armed,
		// pressed, rollover), not only on selection. One click can therefore run changeValue
		// several times.
		zarovnatVlevo.addChangeListener(zmenaStavuListener);

		zarovnatVpravo = new JRadioButton();
		add(zarovnatVpravo);
		buttonGroup.add(zarovnatVpravo);
		zarovnatVpravo
				.setText(PostmistrI18nMessage
						.getInstance()
						.getMessage(
								"PrvekFormatuJednacihoCislaFEV.zarovnatVpravo.text"));
		zarovnatVpravo.setBounds(119, 135, 63, 18);
		zarovnatVpravo.setOpaque(false);
		zarovnatVpravo.addChangeListener(zmenaStavuListener);
	}

	/**
	 * Nastavuje stav formuÀre tak, Ée ovlivnuje povolenÌ a zak·z·nÌ komponent
	 * vzhledem k hodnotÊm vypln∂n˝m ve formulo·i.
	 * 
	 */
	private void changeFormState() {
		// Only the padding controls follow the checkbox; the maximum length and symbol fields stay
		// enabled.
		zarovnatVlevo.setEnabled(doplnovatZnaky.isSelected());
		zarovnatVpravo.setEnabled(doplnovatZnaky.isSelected());
		znakProdoplneniF.setEnabled(doplnovatZnaky.isSelected());
		minimalniPocetZnakuF.setEnabled(doplnovatZnaky.isSelected());
	}

	/**
	 * Nastavuje orobovan˝ element do formuÀre.
	 * 
	 */
	public void setup(Element element) {
		// Blocks apply while loading, so the events fired by setupUtils and the radio selection do
		// not write a half-loaded form back.
		aplikovatHnedZmenu = false;

		// With any other element type the fields keep their values, but the method still ends in
		// changeValue.
		if (element instanceof PrvekFormatuJednacihoCislaElement) {
			PrvekFormatuJednacihoCislaElement pom = (PrvekFormatuJednacihoCislaElement) element;
			setupUtils(elements, pom);

			// ZÛstylo vpravo
			if ((pom.get("P263_ZAROVNANI") == null)
					|| (!pom.get("P263_ZAROVNANI").equals("R"))) {
				zarovnatVlevo.setSelected(true);
			} else {
				zarovnatVpravo.setSelected(true);
			}

			// pokud je to obecn˝ prvek z·stupce, lze upravovat i symbol z·stupce
			if (pom.getType().equals(
					PrvekFormatuJednacihoCislaType.OBECNY_RETEZEC)) {
				zastupujiciSymbolF.setEditable(true);
			} else {
				zastupujiciSymbolF.setEditable(false);
			}
		}

		aplikovatHnedZmenu = true;

		// With apply allowed again, this one call writes the loaded values back, fires the parent
		// change event and refreshes the enable states.
		changeValue();
	}

	/**
	 * Do Elementu ulozÚ z·kladnÌ parametry
	 * 
	 */
	public boolean apply() throws Exception {
		// Returns false without writing while setup or another apply is in progress.
		if (!aplikovatHnedZmenu)
			return false;

		// The flag stays cleared while writing, so listener events raised by applyUtils cannot
		// re-enter apply. The finally block restores it even if the write throws.
		aplikovatHnedZmenu = false;

		try {
			applyUtils(elements, getElement());

			// getElement() is cast without a check, so the bound element must be a
			// PrvekFormatuJednacihoCislaElement.
			if (zarovnatVpravo.isSelected()) {
				((PrvekFormatuJednacihoCislaElement) getElement()).set(
						"P263_ZAROVNANI", "R");
			} else {
				((PrvekFormatuJednacihoCislaElement) getElement()).set(
						"P263_ZAROVNANI", "L");
			}
		} finally {
			aplikovatHnedZmenu = true;
		}

		// The parent is notified only after the write has finished, and the code assumes the
		// element has a parent.
		getElement().getParentElement()
				.fireElementChanged(new ElementEvent(getElement()));
		return true;
	}

	/**
	 * PosluchaŉÚ zmÚny vybran˝ch stav˘ komponent a prov·dÚ p°slun˝ zmÚnu.
	 * 
	 */
	class ZmenaStavu implements ChangeListener, PropertyChangeListener {
		/**
		 * Property and state changes both end in changeValue.
		 */
		public void propertyChange(PropertyChangeEvent arg0) {
			changeValue();
		}

		public void stateChanged(ChangeEvent e) {
			changeValue();
		}
	}

	class ZastupujiciSymbolFocusAdapter implements java.awt.event.FocusListener {
		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			// Blank means null, or text that is empty after trim.
			if ((zastupujiciSymbolF.getText() == null)
					|| (zastupujiciSymbolF.getText().trim().equals(""))) {
				zastupujiciSymbolF.setFocusable(true);
			}
		}
	}

	/**
	 * A document that accepts an insert only if the whole resulting text fits within maxLength.
	 * For example, with a limit of 10 and 9 characters present, pasting 3 characters is rejected
	 * completely rather than cut down to 1.
	 */
	class LimitedLengthPlainDocument extends PlainDocument {
		private int maxLength;

		public LimitedLengthPlainDocument(int maxLength) {
	        // A negative limit is rejected. Zero is allowed and makes the document refuse all
	        // text.
	        if (maxLength < 0) {
	            throw new IllegalArgumentException("maxLength must be non-negative");
	        }
	        this.maxLength = maxLength;
		}
		
		
		@Override
		public void insertString(int offset, String str, AttributeSet attr)
				throws BadLocationException {
	        // A null insert is ignored.
	        if (str == null)  {
	            return;
	        }

	        if ((getLength() + str.length()) <= maxLength) {
	        	super.insertString(offset, str, attr);
	        }
		}
	}
}

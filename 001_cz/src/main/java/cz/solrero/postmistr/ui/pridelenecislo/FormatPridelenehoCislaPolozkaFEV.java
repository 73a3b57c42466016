/*
 * Form that edits one FormatPridelenehoCislaPolozkaElement: a symbol field, a padding checkbox,
 * pad character, maximum length and left/right alignment. setupUtils and applyUtils move the four
 * controls listed in elements between the element and the form, while alignment is stored
 * separately as "R" or "L" under P126_ZAROVNANI. Every change on any control goes through
 * ZmenaStavu to changeValue, which writes the form into the element at once and then enables or
 * disables the padding controls. The aplikovatHnedZmenu flag blocks those listener-driven writes
 * while setup fills the form and while apply itself is writing.
 */
package cz.solrero.postmistr.ui.pridelenecislo;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EFormattedTextField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.pridelenecislo.FormatPridelenehoCislaPolozkaElement;
import cz.solrero.postmistr.pridelenecislo.FormatPridelenehoCislaPolozkaType;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FormatPridelenehoCislaPolozkaFEV extends FormExplorerVisual {

	private JLabel zastupujiciSymbolL;
	private ETextField zastupujiciSymbolF = new ETextField("P126_SYMBOL");
	private ECheckBox doplnovatZnaky = new ECheckBox("P126_DOPLNIT");

	private JLabel maximalniPocetZnakuL;
	private JLabel znakProDoplneniL;
	private JRadioButton jRadioButton1;
	private JRadioButton zarovnatVlevo;
	private JLabel zarovnatL;
	private EFormattedTextField znakProdoplneniF = new EFormattedTextField("P126_DOPLNITZNAK", DecimalFormat.getIntegerInstance());
	private EFormattedTextField maximalniPocetZnakuF =  new EFormattedTextField("P126_POCETMIST", DecimalFormat.getIntegerInstance());

	private ButtonGroup buttonGroup = new ButtonGroup();

	private ZmenaStavu zmenaStavuListener = new ZmenaStavu();

	/**
	 * Controls copied to and from the element by setupUtils and applyUtils; the alignment radio
	 * buttons are not in it and are handled by hand in setup and apply.
	 */
	private EFormField[] elements = { doplnovatZnaky, znakProdoplneniF, maximalniPocetZnakuF, zastupujiciSymbolF };

	public FormatPridelenehoCislaPolozkaFEV() {
		super();
		initUI();
	}

	@Override
	public void paint(Graphics g) {
		// Makes the panel opaque with the subpanel background on each paint, overriding the
		// setOpaque(false) set in initUI.
		super.setOpaque(true);
		this.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		super.paint(g);
	}

	private void changeValue(){
		try {
			// Exceptions from apply are printed and swallowed, so the enabled state is still
			// updated after a failed write.
			apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
		changeFormState();
	}

	private void initUI() {

		this.setPreferredSize(new Dimension(253, 154));
		this.setLayout(null);
		this.setOpaque(false);
		this.setGradient(null);

		zastupujiciSymbolL = new JLabel();
		add(zastupujiciSymbolL);
		zastupujiciSymbolL.setText("Zatupující symbol");
		zastupujiciSymbolL.setBounds(0, 0, 82, 21);

		add(zastupujiciSymbolF);
		zastupujiciSymbolF.setBounds(135, 0, 34, 21);
		zastupujiciSymbolF.addChangeListener(zmenaStavuListener);
		zastupujiciSymbolF.addFocusListener(new ZastupujiciSymbolFocusAdapter());

		add(doplnovatZnaky);
		doplnovatZnaky.setText("Doplňovat chybějící znaky");
		doplnovatZnaky.setBounds(0, 27, 169, 21);
		doplnovatZnaky.setOpaque(false);
		// Padding on and left alignment are the starting values until setup loads an element.
		doplnovatZnaky.setSelected(true);
		doplnovatZnaky.addChangeListener(zmenaStavuListener);

		maximalniPocetZnakuL = new JLabel();
		add(maximalniPocetZnakuL);
		maximalniPocetZnakuL.setText("Maximální počet znaků");
		maximalniPocetZnakuL.setBounds(0, 54, 107, 21);

		add(maximalniPocetZnakuF);
		maximalniPocetZnakuF.setBounds(135, 54, 34, 21);
		maximalniPocetZnakuF.addChangeListener(zmenaStavuListener);

		znakProDoplneniL = new JLabel();
		add(znakProDoplneniL);
		znakProDoplneniL.setText("Znak pro doplnění");
		znakProDoplneniL.setBounds(0, 81, 85, 21);

		add(znakProdoplneniF);
		znakProdoplneniF.setBounds(135, 81, 34, 21);
		znakProdoplneniF.addChangeListener(zmenaStavuListener);

		zarovnatL = new JLabel();
		add(zarovnatL);
		zarovnatL.setText("Zarovnat");
		zarovnatL.setBounds(0, 108, 60, 21);

		zarovnatVlevo = new JRadioButton();
		buttonGroup.add(zarovnatVlevo);
		add(zarovnatVlevo);
		zarovnatVlevo.setText("vlevo");
		zarovnatVlevo.setBounds(65, 108, 57, 18);
		zarovnatVlevo.setOpaque(false);
		zarovnatVlevo.setSelected(true);
		zarovnatVlevo.addChangeListener(zmenaStavuListener);

		jRadioButton1 = new JRadioButton();
		add(jRadioButton1);
		buttonGroup.add(jRadioButton1);
		jRadioButton1.setText("vpravo");
		jRadioButton1.setBounds(119, 108, 63, 18);
		jRadioButton1.setOpaque(false);
		jRadioButton1.addChangeListener(zmenaStavuListener);

	}

	private void changeFormState() {
		// Alignment, pad character and length are usable only while padding is on; the symbol
		// field is not affected.
		zarovnatVlevo.setEnabled(doplnovatZnaky.isSelected());
		jRadioButton1.setEnabled(doplnovatZnaky.isSelected());
		znakProdoplneniF.setEnabled(doplnovatZnaky.isSelected());
		maximalniPocetZnakuF.setEnabled(doplnovatZnaky.isSelected());
	}

	class ZmenaStavu implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			changeValue();
		}
	}

	class ZastupujiciSymbolFocusAdapter implements FocusListener {

		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			if(zastupujiciSymbolF.getText() == null || zastupujiciSymbolF.getText().trim().equals("")) {
				zastupujiciSymbolF.setFocusable(true);

			}
		}

	}
	
	// suppresses apply() while the form is being filled from the element
	private boolean aplikovatHnedZmenu = true;
	
	@Override
	public void setup(Element element) {
		// Listeners fire while the form is being filled; with the flag false their apply calls
		// return at once instead of writing half-loaded values back.
		aplikovatHnedZmenu = false;
		if(element != null && element instanceof FormatPridelenehoCislaPolozkaElement){
			FormatPridelenehoCislaPolozkaElement pom = (FormatPridelenehoCislaPolozkaElement) element;
			setupUtils(elements, pom);
                    // Any value other than "R", including none, selects left alignment.
                    if(pom.get("P126_ZAROVNANI")!=null && pom.get("P126_ZAROVNANI").equals("R")){
                        jRadioButton1.setSelected(true);
                    } else{
                        zarovnatVlevo.setSelected(true);
                    }
			// Only items of type OBECNY_RETEZEC allow the symbol to be edited.
			if(pom.getType().equals(FormatPridelenehoCislaPolozkaType.OBECNY_RETEZEC)) {
				zastupujiciSymbolF.setEditable(true);
			} else {
				zastupujiciSymbolF.setEditable(false);
			}
			changeFormState();
		}
		aplikovatHnedZmenu = true;
	}

	@Override
	public boolean apply() throws Exception {

		// Returns false without writing while setup runs or another apply is in progress.
		if(!aplikovatHnedZmenu) return false;
		
		aplikovatHnedZmenu = false;
		// Writing to the element may trigger the listeners again; the flag blocks re-entry, and
		// finally restores it even if applyUtils throws.
		try {
			applyUtils(elements, getElement());
			if(jRadioButton1.isSelected()){
				((FormatPridelenehoCislaPolozkaElement) getElement()).set("P126_ZAROVNANI", "R");
			} else {
				((FormatPridelenehoCislaPolozkaElement) getElement()).set("P126_ZAROVNANI", "L");
			}
		} finally {
			aplikovatHnedZmenu = true;
		}
		// Reached only when writing succeeded; notifies the item's parent element of the change,
		// so the item must have a parent.
		getElement().getParentElement().fireElementChanged(new ElementEvent(getElement()));
		return true;
	}
}

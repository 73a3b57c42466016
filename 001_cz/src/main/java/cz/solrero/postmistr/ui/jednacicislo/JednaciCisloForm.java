package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EFormattedTextField;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.jednacicislo.FormatJednacihoCislaElement;
import cz.solrero.postmistr.jednacicislo.JednaciCisloElement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Formulář pro získání hodnoty jednacího čísla ve strukturovaném formátu. <br>
 * <p>
 * Formulář zobrazuje začátek a konec jednacího čísla podle jeho formátu. Pokud formát obsahuje pořadové číslo, je
 * k dispozici textové pole, kam je možné pořadové číslo zapsat.
 * 
 */
public class JednaciCisloForm extends FormExplorerVisual {

	private JLabel zacatekLabel;

	private EFormattedTextField poradoveTextField;

	private JLabel konecLabel;

	private boolean obsahujePoradove;

	private JednaciCisloElement el;

	private JPanel centerPanel;

	/**
	 * Creates a new instance of JednaciCisloForm
	 */
	public JednaciCisloForm() {
		initGUI();

		setName(PostmistrI18nMessage.getInstance().getMessage("JednaciCisloForm.name"));
	}

	/**
	 * Vytvoření grafického rozhraní formuláře.
	 */
	private void initGUI() {
		setLayout(new BorderLayout());

		centerPanel = new JPanel();
		add(centerPanel, BorderLayout.CENTER);
		centerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 10));
		
		zacatekLabel = new JLabel();
		konecLabel = new JLabel();
		
		poradoveTextField = new EFormattedTextField(DecimalFormat.getIntegerInstance());
		// COMMIT on focus loss pushes typed text into the value, which fires the listener below
		// and updates the element and labels.
		poradoveTextField.setFocusLostBehavior(JFormattedTextField.COMMIT);
		poradoveTextField.addPropertyChangeListener("value", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				fetchPoradove();
				updateLabels();
			}
		});
	}

	/**
	 * Requires setup to have received a JednaciCisloElement first; before that el is null.
	 */
	private void updateLabels() {
		String zacatek = el.getZacatekString();
		zacatekLabel.setText(zacatek);
		String konec = el.getKonecString();
		konecLabel.setText(konec);
	}

	/**
	 * Naplnění formuláře z elementu jednacího čísla.
	 */
	@Override
	public void setup(Element element) {
		if (element instanceof JednaciCisloElement) {
			el = (JednaciCisloElement) element;
			FormatJednacihoCislaElement format = el.getFormat();
			obsahujePoradove = format.isObsahujePoradove();
			// Components are added on every setup call, so the panel is expected to be set up
			// once.
			centerPanel.add(zacatekLabel);

			if (obsahujePoradove) {
				poradoveTextField.setValue(el.getPoradove());
				centerPanel.add(poradoveTextField);
			}
			centerPanel.add(konecLabel);


			updateLabels();
		}
	}

	/**
	 * Získání vyplněného pořadového čísla z formuláře.
	 */
	private void fetchPoradove() {
		String text = poradoveTextField.getText(); 
		// Empty text keeps the previous number. The text is parsed with the same integer format
		// that the field displays, so grouping separators are accepted.
		if (text != null && !text.isEmpty()) {
			try {
				el.setPoradove(DecimalFormat.getIntegerInstance().parse(text).intValue());
			} catch (ParseException nfe) {
				System.err.println(nfe);
				//TODO Dokončit validaci vstupních dat ve formuláři.
			}
		}
	}

	/**
	 * Uložení hodnot z formuláře do elementu.
	 * 
	 * @return Stav provedeného uložení.
	 * @exception java.lang.Exception
	 *                Exceptions.
	 */
	@Override
	public boolean apply() throws Exception {
		// Reads the field again so a value typed without leaving the field is still stored.
		fetchPoradove();
		return super.apply();
	}

}

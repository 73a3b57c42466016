/*
 * Login settings for In Time, made of a name field and a password field. Both values are read from
 * and written to the global configuration under the two public keys, so other code can look them
 * up by the same keys. setup ignores the element. apply saves both fields and always reports
 * success.
 */
package cz.solrero.postmistr.ui.odchozizasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.tools.SPConfigure;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NastaveniInTimeForm extends FormExplorerVisual {

	
	public static final String KEY_PRIHLASOVACI_JMENO_IN_TIME = "inTime.prihlasovaci.jmeno";
	
	public static final String KEY_PRIHLASOVACI_HESLO_IN_TIME = "inTime.prihlasovaci.heslo";
	
	private JTextField prihlJmenoTextField = new JTextField();
	
	private JTextField prihlHesloTextField = new JTextField();

	public NastaveniInTimeForm(String name) {
		this.setName(name);
		initForm();
	}

	@Override
	public void setup(Element element) {
		// Reads without a default value, unlike the printer form.
		prihlJmenoTextField.setText(SPConfigure.getConfig().get(KEY_PRIHLASOVACI_JMENO_IN_TIME));
		prihlHesloTextField.setText(SPConfigure.getConfig().get(KEY_PRIHLASOVACI_HESLO_IN_TIME));
	}
	
	@Override
	public boolean apply() throws Exception {
		SPConfigure.getConfig().set(KEY_PRIHLASOVACI_JMENO_IN_TIME, prihlJmenoTextField.getText());
		SPConfigure.getConfig().set(KEY_PRIHLASOVACI_HESLO_IN_TIME, prihlHesloTextField.getText());
		// Nothing is checked. Empty fields are saved as empty strings.
		return true;
	}

	public void initForm() {

		// okenní formulář
		JPanel mainPanel = new JPanel(null);
		mainPanel.setOpaque(false);
		// hlavní panel
        mainPanel.setLayout(null);

        // Labels sit at x=20 and fields at x=200. The rows are 33 px apart (y=10 and y=43).
        JLabel prihlasovaciJmenoLabel = new JLabel();
        prihlasovaciJmenoLabel.setBounds(20, 10, 200, 22);
        prihlasovaciJmenoLabel.setText("Přihlašovací jméno do In Time: ");
        mainPanel.add(prihlasovaciJmenoLabel);
        prihlJmenoTextField.setBounds(200, 10, 150, 22);
        prihlJmenoTextField.setOpaque(true);
        mainPanel.add(prihlJmenoTextField);

        JLabel prihlasovaciHesloLabel = new JLabel();
        prihlasovaciHesloLabel.setBounds(20, 43, 200, 22);
        prihlasovaciHesloLabel.setText("Přihlašovací heslo do In Time: ");
        mainPanel.add(prihlasovaciHesloLabel);
        prihlHesloTextField.setBounds(200, 43, 150, 22);
        prihlHesloTextField.setOpaque(true);
        mainPanel.add(prihlHesloTextField);

		// BoxLayout along X lets the null-layout mainPanel fill the form.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.add(mainPanel);		
        

	}
	
}

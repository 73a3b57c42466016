/*
 * Lets the user edit three NAPI access values, a token, a base path and a secret key, stored under
 * napi.* keys in the SPConfigure configuration. The inputs use absolute positions and are filled
 * from the configuration once, when the form is built. setup does not reload them, so the form
 * shows the values read at construction. apply writes all three texts back to the configuration.
 */
package cz.solrero.postmistr.nastaveni.aplikace;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.tools.SPConfigure;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog/formular snastavenim pristupu do NAPI
 */
public class NAPISettingsForm extends FormExplorerVisual {
	private static final long serialVersionUID = 1L;

	private JPanel settingsPanel = new JPanel();
    private JLabel tokenLabel = new JLabel("Token");
    private ETextField tokenField = new ETextField("napi.api.token");
    private JLabel pathLabel = new JLabel("Base path");
    private ETextField pathField = new ETextField("napi.base.path");
    private JLabel keyLabel = new JLabel("Secret key");
    private ETextField keyField = new ETextField("napi.secret.key");

    public NAPISettingsForm() {
        setName("Nastavení NAPI");
        initializeComponents(settingsPanel);
        add(settingsPanel, BorderLayout.CENTER);

        setFormFields(new EFormField[] { tokenField });
    }

    // manualne kodovane Swing komponenty - absolutni rozmisteni
    private void initializeComponents(JPanel settingsPanel) {
	// Absolute positioning: labels sit at x 20 and fields at x 74, each 21 px high, with rows 30
	// px apart at y 28, 58 and 88.
	setPreferredSize(new Dimension(345, 253));
	setLayout(null);
	setOpaque(true);
        add(tokenLabel).setBounds(20, 28, 72, 21);
        add(tokenField).setBounds(74, 28, 320, 21);
        tokenField.setText(SPConfigure.getConfig().get("napi.api.token", ""));

        add(pathLabel).setBounds(20, 58, 72, 21);
        add(pathField).setBounds(74, 58, 320, 21);
        // When the key is missing, the default given here is shown in its place.
        pathField.setText(SPConfigure.getConfig().get("napi.base.path", "https://b2b.example:444/restservices/ZSKService/v1"));

        add(keyLabel).setBounds(20, 88, 72, 21);
        add(keyField).setBounds(74, 88, 320, 21);
        keyField.setText(SPConfigure.getConfig().get("napi.secret.key", ""));
    }

    @Override
    public void setup(Element element) {
        System.out.println("Opening NAPISettingsForm");
    }

    @Override
    public boolean apply() throws Exception {
	if (verify()) {
            // All three keys are written on every apply, including those left unchanged.
            SPConfigure.getConfig().set("napi.api.token", tokenField.getText());
            SPConfigure.getConfig().set("napi.base.path", pathField.getText());
            SPConfigure.getConfig().set("napi.secret.key", keyField.getText());
            return true;
        }
        return false;
    }

}

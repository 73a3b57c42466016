/*
 * Edits the proxy settings for the DataBox connection: a use-proxy switch with server and port,
 * and an optional authentication switch with user name and password. All six inputs are bound to
 * model keys and registered as form fields. setup copies values from the shared
 * DataBoxProxySettingsElement singleton into them, and apply copies them back and stores the
 * element once verify accepts the port. Two change listeners keep the dependent inputs enabled
 * only while their switches allow it, and the constructor clears both switches so those inputs
 * start disabled.
 */
package cz.solrero.postmistr.nastaveni.aplikace;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EPasswordField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.nastaveni.databox.DataBoxProxySettingsElement;
import cz.solrero.postmistr.nastaveni.databox.DataBoxProxySettingsModel;

import java.awt.BorderLayout;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog/formular proxy nastaveni pro DataBox
 */
public class DatBoxSettingsProxyForm extends FormExplorerVisual {
    /**
     * A shared singleton rather than the element passed to setup, so every instance of this form
     * reads and writes the same settings.
     */
    private DataBoxProxySettingsElement proxySettingsElement = DataBoxProxySettingsElement.getInstance();

    private JPanel settingsPanel = new JPanel();
    private ECheckBox useProxyCheckBox = new ECheckBox(DataBoxProxySettingsModel.USE_PROXY);
    private JLabel serverLabel = new JLabel(DataBoxProxySettingsModel.getMessage("server"));
    private ETextField serverField = new ETextField(DataBoxProxySettingsModel.SERVER);
    private JLabel portLabel = new JLabel(DataBoxProxySettingsModel.getMessage("port"));
    private ETextField portField = new ETextField(DataBoxProxySettingsModel.PORT);

    private ECheckBox useAuthenticationCheckBox = new ECheckBox(DataBoxProxySettingsModel.USE_AUTHENTICATION);
    private JLabel userNameLabel = new JLabel(DataBoxProxySettingsModel.getMessage("userName"));
    private ETextField userNameField = new ETextField(DataBoxProxySettingsModel.USER_NAME);
    private JLabel passwordLabel = new JLabel(DataBoxProxySettingsModel.getMessage("password"));
    private EPasswordField passwordField = new EPasswordField(DataBoxProxySettingsModel.PASSWORD);

    public DatBoxSettingsProxyForm() {
        setName(DataBoxProxySettingsModel.getMessage("name"));
        setLayout(new BorderLayout());

        initializeComponents(settingsPanel);

        add(settingsPanel, BorderLayout.CENTER);

        // Only these six components take part in setupUtils and applyUtils; the labels are for
        // display only.
        setFormFields(new EFormField[] {useProxyCheckBox, serverField, portField, 
    	    useAuthenticationCheckBox, userNameField, passwordField });
    }

    // manualne kodovane Swing komponenty - plus GroupLayout layot designer 
    private void initializeComponents(JPanel settingsPanel) {
	useProxyCheckBox.setText(DataBoxProxySettingsModel.getMessage("useProxy"));
        useProxyCheckBox.setOpaque(false);
        // Toggling the proxy switch enables or disables the server, the port and all
        // authentication inputs together.
        useProxyCheckBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if(useProxyCheckBox.isSelected()) {
                    enableProxySettings(true);
                } else {
                    enableProxySettings(false);
                }
            }
        });
        // Selecting and then clearing forces a real state change, so the listener runs and
        // disables the dependent fields; calling setSelected(false) alone on an already cleared
        // box would fire no change event.
        ensureProxyDisabled();

	useAuthenticationCheckBox.setText(DataBoxProxySettingsModel.getMessage("useAuthentication"));
        useAuthenticationCheckBox.setOpaque(false);
        useAuthenticationCheckBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if(useAuthenticationCheckBox.isSelected()) {
                    enableAuthentication(true);
                } else {
                    enableAuthentication(false);
                }
            }
        });
        // The same toggle is used for authentication; because the proxy switch is cleared at this
        // point, enableAuthentication changes nothing and the user fields stay disabled from the
        // step above.
        ensureAuthenticationDisabled();

        GroupLayout settingsPanelLayout = new GroupLayout(settingsPanel);
        settingsPanel.setLayout(settingsPanelLayout);
        // Horizontally, the server row is the label, 8 px, a 140 px field, 10 px, the port label,
        // 10 px and a 30 px port field. The user name and password rows are indented 20 px, and a
        // trailing gap of at least 180 px takes up extra width.
        settingsPanelLayout.setHorizontalGroup(
            settingsPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(settingsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(settingsPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(useProxyCheckBox)
                    .addGroup(settingsPanelLayout.createSequentialGroup()
                        .addComponent(serverLabel)
                        .addGap(8, 8, 8)
                        .addComponent(serverField, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addGap(10, 10, 10)
                        .addComponent(portLabel)
                        .addGap(10, 10, 10)
                        .addComponent(portField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                    .addComponent(useAuthenticationCheckBox)
                        .addGroup(settingsPanelLayout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(userNameLabel)
                        .addGap(9, 9, 9)
                        .addComponent(userNameField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                    .addGroup(settingsPanelLayout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(passwordLabel)
                        .addGap(14, 14, 14)
                        .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(180, Short.MAX_VALUE))
        );
        // Vertically the order is 10 px, the proxy switch, 18 px, the server row, 30 px, the
        // authentication switch, 7 px, the user name row, 10 px and the password row. A final gap
        // of at least 219 px takes up extra height.
        settingsPanelLayout.setVerticalGroup(
            settingsPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(settingsPanelLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(useProxyCheckBox)
                .addGap(18, 18, 18)
                .addGroup(settingsPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(serverLabel)
                    .addComponent(serverField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(portLabel)
                    .addComponent(portField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(30, 30, 30)
                .addComponent(useAuthenticationCheckBox)
                .addGap(7, 7, 7)
                .addGroup(settingsPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(userNameLabel)
                    .addComponent(userNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(settingsPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(passwordLabel)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(219, Short.MAX_VALUE))
        );
    }

    /**
     * Turns everything that depends on the proxy on or off, including the authentication switch
     * itself.
     */
    private void enableProxySettings(boolean enabled) {
        serverField.setEnabled(enabled);
        portField.setEnabled(enabled);
        useAuthenticationCheckBox.setEnabled(enabled);
        userNameField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
    }

    private void ensureProxyDisabled() {
        useProxyCheckBox.setSelected(true);
        useProxyCheckBox.setSelected(false);
    }

    private void ensureAuthenticationDisabled() {
        useAuthenticationCheckBox.setSelected(true);
        useAuthenticationCheckBox.setSelected(false);
    }

    /**
     * Does nothing while the proxy switch is cleared, so this path never enables the credential
     * inputs without a proxy.
     */
    private void enableAuthentication(boolean enabled) {
        if(useProxyCheckBox.isSelected()) {
            userNameField.setEnabled(enabled);
            passwordField.setEnabled(enabled);
        }
    }

    @Override
    public void setup(Element element) {
        // The passed element is ignored and the fields are filled from the singleton.
        DefaultExplorerVisual.setupUtils(getFormFields(), proxySettingsElement);
    }

    @Override
    public boolean apply() throws Exception {
	// The fields are copied into the element and stored with put only after verify passes; a bad
	// port makes verify throw, so nothing is written.
	if (verify()) {
            DefaultExplorerVisual.applyUtils(getFormFields(), proxySettingsElement);
            proxySettingsElement.put();
            return true;
        }
        return true;
    }

    /**
     * Verifies that the port number, if filled in, is an integer.
     * @return true if the data is valid.
     * @throws Exception exc.
     */
    @Override
    public boolean verify() throws Exception {
        // An empty port is accepted and a value such as 8080 passes. A value such as 80a fails
        // parseInt and is reported as an Exception with a user-facing message instead of a false
        // result.
        if (!portField.isEmpty()) {
            try {
                Integer.parseInt(portField.getText());
            } catch (NumberFormatException nfe) {
                throw new Exception("Port mus\u00ed b\u00fdt cel\u00e9 \u010d\u00edslo!");
            }
        }
        return true;
    }

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("DatBoxSettingsProxyForm." + code);
    }
}

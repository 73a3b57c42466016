/*
 * Edits the SOCKS proxy settings held in the SPConfigure configuration. The components are created
 * in field initializers, and initializeComponents wires their listeners and starts with both
 * checkboxes cleared. initGUI then places everything on an absolutely positioned inner panel.
 * setup loads the values from the configuration keys, and apply checks the port with verify before
 * writing the same keys back. The proxy checkbox enables the server, port and authentication
 * controls. The name and password fields are enabled only while both checkboxes are ticked.
 */
package cz.solrero.postmistr.nastaveni.aplikace;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EPasswordField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NastaveniSocksProxyForm extends FormExplorerVisual
{

	private JPanel settingsPanel = new JPanel();
	private ECheckBox useProxyCheckBox = new ECheckBox();
	/**
	 * getMessage is static, so it can be used in field initializers before the constructor body
	 * runs.
	 */
	private JLabel serverLabel = new JLabel(getMessage("server"));
	private ETextField serverField = new ETextField();
	private JLabel portLabel = new JLabel(getMessage("port"));
	private ETextField portField = new ETextField();
	private ECheckBox useAuthenticationCheckBox = new ECheckBox();
	private JLabel userNameLabel = new JLabel(getMessage("userName"));
	private ETextField userNameField = new ETextField();
	private JLabel passwordLabel = new JLabel(getMessage("password"));
	private EPasswordField passwordField = new EPasswordField();

	public NastaveniSocksProxyForm()
	{
		super();
		setName(getMessage("name"));
		setLayout(new BorderLayout());

		// The panel must be filled before it is added and before the form fields are registered.
		initializeComponents(settingsPanel);
		add(settingsPanel, BorderLayout.CENTER);

		// form fields
        setFormFields(new EFormField[]
	    {  useProxyCheckBox,
	       serverField,
	       portField,
		   useAuthenticationCheckBox,
		   userNameField,
	       passwordField});

	}

	private void initializeComponents(JPanel settingsPanel)
	{
		useProxyCheckBox.setText(getMessage("useProxy"));
		useProxyCheckBox.setOpaque(false);
		useProxyCheckBox.addActionListener(new ActionListener()
		{	public void actionPerformed(ActionEvent arg0)
			{
				if (useProxyCheckBox.isSelected())
				{
					enableProxySettings(true);
				}
				else
				{
					enableProxySettings(false);
				}
			}
		});
		// Before setup reads the configuration, the form starts with proxy and authentication both
		// unticked.
		ensureProxyDisabled();

		useAuthenticationCheckBox.setText(getMessage("useAuthentication"));
		useAuthenticationCheckBox.setOpaque(false);
		useAuthenticationCheckBox.addActionListener(new ActionListener()
		{	public void actionPerformed(ActionEvent e)
			{
				if (useAuthenticationCheckBox.isSelected())
				{
					enableAuthentication(true);
				}
				else
				{
					enableAuthentication(false);
				}
			}
		});
		ensureAuthenticationDisabled();

		// initGUI lays out the settingsPanel field, which is the same panel the constructor passed
		// in.
		initGUI();
	}

	public void initGUI()
	{
		settingsPanel.setLayout(null);

		useProxyCheckBox.setBounds(10, 10, 150, 18);
		settingsPanel.add(useProxyCheckBox);

		serverLabel.setBounds(20, 32, 50, 18);
		settingsPanel.add(serverLabel);

		serverField.setBounds(70, 32, 100, 18);
		settingsPanel.add(serverField);

		portLabel.setBounds(205, 32, 50, 18);
		settingsPanel.add(portLabel);

		portField.setBounds(240, 32, 50, 18);
		settingsPanel.add(portField);

		useAuthenticationCheckBox.setBounds(10, 70, 150, 18);
		settingsPanel.add(useAuthenticationCheckBox);

		userNameLabel.setBounds(20, 92, 50, 18);
		settingsPanel.add(userNameLabel);

		userNameField.setBounds(75, 92, 80, 18);
		settingsPanel.add(userNameField);

		passwordLabel.setBounds(20, 114, 50, 18);
		settingsPanel.add(passwordLabel);

		passwordField.setBounds(75, 114, 80, 18);
		settingsPanel.add(passwordField);
	}

	private void enableProxySettings(boolean enabled)
	{
		serverField.setEnabled(enabled);
		portField.setEnabled(enabled);
		useAuthenticationCheckBox.setEnabled(enabled);
		// The condition reduces to "not enabled, or authentication ticked". Turning the proxy off
		// disables the credentials whatever the authentication box says. Turning it on with
		// authentication unticked leaves them as they were.
		if (!enabled || (enabled && useAuthenticationCheckBox.isSelected()))
		{
			// Pokud je pouzit proxy server tak uz jen podle zaskrtnuti
			// polozky 'pouzit autentizaci'.
			userNameField.setEnabled(enabled);
			passwordField.setEnabled(enabled);
		}
	}

	private void ensureProxyDisabled()
	{
		useProxyCheckBox.setSelected(false);
		useProxyCheckBox.actionPerformed(null);
	}

	private void ensureAuthenticationDisabled()
	{
		useAuthenticationCheckBox.setSelected(false);
		useAuthenticationCheckBox.actionPerformed(null);
	}

	private void enableAuthentication(boolean enabled)
	{
		// While the proxy is off, this does nothing; enableProxySettings has already disabled the
		// credentials.
		if (useProxyCheckBox.isSelected())
		{
			userNameField.setEnabled(enabled);
			passwordField.setEnabled(enabled);
		}
	}

	@Override
	public void setup(Element element)
    {
        initFieldsFromConfig();
    }

	private void initFieldsFromConfig()
	{
		// Missing keys default to false and to empty text.
		boolean useProxy = SPConfigure.getConfig().getBoolean("useSocksProxy", false);
         useProxyCheckBox.setSelected(useProxy);
         enableProxySettings(useProxy);

         serverField.setText(SPConfigure.getConfig().get("socksProxyHost", ""));
         portField.setText(SPConfigure.getConfig().get("socksProxyPort", ""));

         boolean useAuth = SPConfigure.getConfig().getBoolean("socksProxySettings.useAuthentication", false);
         useAuthenticationCheckBox.setSelected(useAuth);
         enableAuthentication(useAuth);

         userNameField.setText(SPConfigure.getConfig().get("socksProxyUser", ""));

         passwordField.setText(SPConfigure.getConfig().get("socksProxyPassword", ""));
	}

    @Override
    public boolean apply() throws Exception
    {
        // verify either returns true or throws, so the configuration is written only for a valid
        // port. On an invalid port the exception leaves apply and nothing is stored.
        if (verify())
        {
         	storeToConfig();
        	return true;
        }

        return true;
    }

	private void storeToConfig()
	{
		SPConfigure.getConfig().setBoolean("useSocksProxy", useProxyCheckBox.isSelected());

		SPConfigure.getConfig().set("socksProxyHost", serverField.getText());
		// The port is stored as the typed text, not as a number.
		SPConfigure.getConfig().set("socksProxyPort", portField.getText());

		SPConfigure.getConfig().setBoolean("socksProxySettings.useAuthentication", useAuthenticationCheckBox.isSelected());

		SPConfigure.getConfig().set("socksProxyUser", userNameField.getText());
		SPConfigure.getConfig().set("socksProxyPassword", passwordField.getText());
	}

	@Override
	public boolean verify() throws Exception
	{
		// An empty port is accepted. "1080" passes, and "10a" fails parsing and is reported with
		// the message below.
		if (!portField.isEmpty())
		{
			try
			{
				Integer.parseInt(this.portField.getText());
			}
			catch (NumberFormatException nfe)
			{
                throw new Exception("Port musí být celé číslo!");
			}
		}
		return true;
	}

    private static String getMessage(String code)
    {
        // Message codes get the class-name prefix; for example "port" is looked up as
        // "NastaveniSocksProxyForm.port".
        return PostmistrI18nMessage.getInstance().getMessage("NastaveniSocksProxyForm." + code);
    }

}

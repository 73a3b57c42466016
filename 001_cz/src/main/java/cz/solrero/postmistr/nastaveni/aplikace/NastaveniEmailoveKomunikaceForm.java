/*
 * Edits the outgoing SMTP mail settings for one stredisko at a time and implements the bookkeeping
 * of a wizard step. The combo box lists StrediskoElement items. Picking one, or calling setup,
 * builds a new NastaveniEmailoveKomunikaceElement for that id and copies its values into the
 * fields. apply goes the other way: it copies the fields into an element built for the selected
 * item and calls put. The credentials checkbox controls whether the name, password, SSL and TLS
 * controls are enabled. SSL and TLS are kept mutually exclusive, and every click on either one
 * calls apply, so it is saved straight away.
 */
package cz.solrero.postmistr.nastaveni.aplikace;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EPasswordField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.StrokeLabel;
import cz.solrero.ui.wizardmodern.WizardModern;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;

public class NastaveniEmailoveKomunikaceForm extends FormExplorerVisual
{


    private JLabel Adress;
    private StrokeLabel strokeLabel1;
    private ECheckBox jCheckBox1; // pouziJmenoAHeslo
    private ECheckBox useSSLCheckBox; // pouzitSSL
    private ECheckBox useTLSCheckBox; // pouzitTLS
    private JLabel nameUser;
    private ETextField userField;
    private StrokeLabel strokeLabel3;
    private EPasswordField passwordField;
    private JLabel passwordUser;
    private ETextField portField; // port
    private ETextField emailFormField; // odchoziAdresa
    private JLabel portLabel;
    private JLabel emailLabel;
    private ETextField adressField; // serverSmtp
    private JLabel strediskoLabel;
    private EComboBox vyberStrediskaComboBox;
    /**
     * The element whose values are on screen. changeSettingsForStredisko and setNoveHodnoty
     * replace it with a new instance each time instead of updating it. It stays null until one of
     * them runs.
     */
    NastaveniEmailoveKomunikaceElement emailKomunElement;

    public NastaveniEmailoveKomunikaceForm()
    {
        super();
        // initGUI must run before setFormFields, because the field references are still null until
        // initGUI creates them.
        initGUI();
        // The components passed here are the key-bound ones; initGUI gives each its
        // NastaveniEmailoveKomunikaceModel key.
        setFormFields(new EFormField[]
	    {  jCheckBox1, useSSLCheckBox, useTLSCheckBox, userField, passwordField,
	       portField, adressField, emailFormField, userField, passwordField });
    }

    @Override
    public String getName()
    {
        return PostmistrI18nMessage.getInstance().getMessage("nastaveniaplikace.nastaveniemailu", "Nastavení emailu");
    }


    @Override
    public void setup(Element element)
    {
        // Enabled states are set from the checkbox first; the reload below calls changeAuthReq
        // again with the loaded value. The element argument is not consulted: the selected
        // stredisko decides what is shown.
        changeAuthReq();
        StrediskoElement newStredisko = (StrediskoElement)vyberStrediskaComboBox.getSelectedItem();
        if (newStredisko != null)
        {
            changeSettingsForStredisko((Integer)newStredisko.getId());
        }
    }

    @Override
    public boolean apply() throws Exception
    {
        // The element is rebuilt from the selected stredisko before put, so the data goes to that
        // stredisko. A non-numeric port or a failure in put propagates out of here as an
        // exception.
        setNoveHodnoty();
        emailKomunElement.put();
        return true;
    }

    // This function is called when user clicks to checkbox
    public void changeAuthReq()
    {
        // All four controls follow the one credentials checkbox, so SSL and TLS can only be
        // changed while name and password are in use.
        userField.setEnabled(jCheckBox1.isSelected());
        passwordField.setEnabled(jCheckBox1.isSelected());
        useSSLCheckBox.setEnabled(jCheckBox1.isSelected());
        useTLSCheckBox.setEnabled(jCheckBox1.isSelected());
    }

    // This function is called when user clicks to some SSL/TLS checkBox
    public void changeSSLAuthReq(boolean sslProtocol)
    {
        // Example: SSL is ticked and the user ticks TLS. The TLS listener passes false, so SSL is
        // cleared and only TLS stays selected. The box just clicked always wins.
        if (useSSLCheckBox.isSelected() && useTLSCheckBox.isSelected())
        {
            if (sslProtocol)
            {
                useTLSCheckBox.setSelected(false);
            }
            else
            {
                useSSLCheckBox.setSelected(false);
            }
        }
        try
        {
            // Every SSL/TLS click saves the whole form at once. A failure is only printed, and the
            // checkbox change stays on screen.
            apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // This function generates GUI
    private void initGUI()
    {
        try
        {
            // With a null layout, every component is placed in absolute pixels by its own
            // setBounds call, inside a preferred area of 345 by 253.
            setPreferredSize(new Dimension(345, 253));
            setLayout(null);
            setOpaque(true);
            {
                strediskoLabel = new JLabel();
                add(strediskoLabel);
                strediskoLabel.setText(PostmistrI18nMessage.getInstance().getMessage("nastaveniaplikace.nastaveniemailu.stredisko", "Středisko"));
                strediskoLabel.setBounds(20, 28, 72, 21);
            }
            {
                vyberStrediskaComboBox = new EComboBox();
                add(vyberStrediskaComboBox);
                // The stredisko list is read once, when the form is built. DefaultComboBoxModel
                // selects the first entry of a non-empty array, so setup normally finds a
                // selection.
                DefaultComboBoxModel defaultComboBoxModel = new DefaultComboBoxModel(NastaveniEmailoveKomunikaceElement.getStrediska().toArray());
                vyberStrediskaComboBox.setModel(defaultComboBoxModel);
                vyberStrediskaComboBox.setBounds(124, 28, 154, 21);
                // The listener is added after setModel, so the initial selection does not load
                // anything; only setup or a later user choice does. Changing the selection
                // discards unsaved edits in the fields.
                vyberStrediskaComboBox.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        StrediskoElement newStredisko = (StrediskoElement)vyberStrediskaComboBox.getSelectedItem();
                        if (newStredisko != null)
                        {
                            changeSettingsForStredisko((Integer) newStredisko.getId());
                        }
                    }
                });
            }
            {
                Adress = new JLabel();
                add(Adress);
                Adress.setText("Server (SMTP)");
                Adress.setBounds(20, 52, 72, 21);
            }
            {
                // The key links this field to the matching property of
                // NastaveniEmailoveKomunikaceModel. The other fields follow the same pattern.
                adressField = new ETextField(NastaveniEmailoveKomunikaceModel.KEY_SERVER_NAME);
                add(adressField);
                adressField.setBounds(124, 52, 154, 21);
            }
            {
                portLabel = new JLabel();
                add(portLabel);
                portLabel.setText("Port");
                portLabel.setBounds(283, 52, 34, 21);
            }
            {
                emailLabel = new JLabel();
                add(emailLabel);
                emailLabel.setText(PostmistrI18nMessage.getInstance().getMessage("nastaveniaplikace.nastaveniemailu.odchoziadresa", "Odchozí adresa"));
                emailLabel.setBounds(20, 76, 94, 21);
            }
            {
                portField = new ETextField(NastaveniEmailoveKomunikaceModel.KEY_PORT);
                add(portField);
                portField.setBounds(305, 52, 40, 21);
            }
            {
                emailFormField = new ETextField(NastaveniEmailoveKomunikaceModel.KEY_EMAIL_FROM);
                add(emailFormField);
                emailFormField.setBounds(124, 76, 154, 21);
            }
            {
                strokeLabel1 = new StrokeLabel();
                add(strokeLabel1);
                strokeLabel1.setText(PostmistrI18nMessage.getInstance().getMessage("nastaveniaplikace.nastaveniemailu.zabezpeceni", "Zabezpečení a autentizace"));
                strokeLabel1.setBounds(18, 110, 242, 14);
            }
            {
                // Credentials toggle. Clicking it only changes which controls are enabled; nothing
                // is saved until apply.
                jCheckBox1 = new ECheckBox(NastaveniEmailoveKomunikaceModel.KEY_USE_PASSWORD);
                add(jCheckBox1);
                jCheckBox1.setText(PostmistrI18nMessage.getInstance().getMessage("nastaveniaplikace.nastaveniemailu.pouzitjmenoaheslo", "Použít jméno a heslo"));
                jCheckBox1.setBounds(18, 134, 222, 18);
                jCheckBox1.setOpaque(false);
                jCheckBox1.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        changeAuthReq();
                    }
                });

            }
            {
                // true tells changeSSLAuthReq that SSL was clicked, so TLS is the box cleared on a
                // conflict.
                useSSLCheckBox = new ECheckBox(NastaveniEmailoveKomunikaceModel.KEY_SSL);
                add(useSSLCheckBox);
                useSSLCheckBox.setText(PostmistrI18nMessage.getInstance().getMessage("nastaveniaplikace.nastaveniemailu.ssl", "Použít SSL"));
                useSSLCheckBox.setBounds(39, 207, 100, 18);
                useSSLCheckBox.setOpaque(false);
                useSSLCheckBox.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        changeSSLAuthReq(true);
                    }
                });
            }
            {
                useTLSCheckBox = new ECheckBox(NastaveniEmailoveKomunikaceModel.KEY_TLS);
                add(useTLSCheckBox);
                useTLSCheckBox.setText(PostmistrI18nMessage.getInstance().getMessage("nastaveniaplikace.nastaveniemailu.tls", "Použít TLS"));
                useTLSCheckBox.setBounds(39, 228, 100, 18);
                useTLSCheckBox.setOpaque(false);
                useTLSCheckBox.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        changeSSLAuthReq(false);
                    }
                });
            }
            {
                nameUser =  new JLabel("Jméno uživatele");
                add(nameUser);
                nameUser.setBounds(39, 155, 36, 21);
                // The text from the constructor is replaced by the localized one.
                nameUser.setText(PostmistrI18nMessage.getInstance().getMessage("nastaveniaplikace.nastaveniemailu.jmeno", "Jméno"));
            }
            {
                passwordUser = new JLabel();
                add(passwordUser);
                passwordUser.setText(PostmistrI18nMessage.getInstance().getMessage("nastaveniaplikace.nastaveniemailu.heslo", "Heslo"));
                passwordUser.setBounds(39, 180, 36, 21);
            }
            {
                userField = new ETextField(NastaveniEmailoveKomunikaceModel.KEY_USER_NAME);
                add(userField);
                userField.setBounds(75, 155, 129, 21);
            }
            {
                passwordField = new EPasswordField(NastaveniEmailoveKomunikaceModel.KEY_PASSWORD);
                add(passwordField);
                passwordField.setBounds(75, 180, 129, 21);
            }
            {
                strokeLabel3 = new StrokeLabel();
                add(strokeLabel3);
                strokeLabel3.setText(PostmistrI18nMessage.getInstance().getMessage("nastaveniaplikace.nastaveniemailu.serverlabel", "Nastavení serveru odchozí pošty"));
                strokeLabel3.setBounds(18, 11, 290, 14);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh element for the given id and shows its values. The port field is cleared
     * when the stored port is null.
     */
    private void changeSettingsForStredisko(Integer id)
    {
        // Each call builds a fresh element for the id, and every field below is filled from its
        // getters.
        emailKomunElement = new NastaveniEmailoveKomunikaceElement(id);

        adressField.setText(emailKomunElement.getServerSmtp());
        // A null port shows as an empty field instead of the text "null".
        if (emailKomunElement.getPort() != null)
        {
            portField.setText(emailKomunElement.getPort().toString());
        }
        else
        {
            portField.setText("");
        }
        emailFormField.setText(emailKomunElement.getOdchoziAdresa());
        jCheckBox1.setSelected(emailKomunElement.isPouziJmenoAHesloEnabled());
        userField.setText(emailKomunElement.getJmeno());
        passwordField.setText(emailKomunElement.getHeslo());
        useSSLCheckBox.setSelected(emailKomunElement.isPouzitSSLEnabled());
        useTLSCheckBox.setSelected(emailKomunElement.isPouzitTLSEnabled());

        this.changeAuthReq(); // last needed for right enabled/disabled attributes of elements
    }

    private void setNoveHodnoty()
    {
       // Vybere stredisko
       StrediskoElement newStredisko = (StrediskoElement)vyberStrediskaComboBox.getSelectedItem();
       if (newStredisko != null)
       {
            emailKomunElement = new NastaveniEmailoveKomunikaceElement((Integer) newStredisko.getId());
       }
       emailKomunElement.setStredisko();
       emailKomunElement.setServerSmtp(adressField.getText());
       // An empty port leaves the element's port untouched. "587" is stored as 587, and "abc"
       // throws NumberFormatException out of apply.
       if(portField.getText() != null && !portField.getText().isEmpty())
       {
          emailKomunElement.setPort(Integer.parseInt(portField.getText()));
       }
       emailKomunElement.setOdchoziAdresa(emailFormField.getText());
       emailKomunElement.setPouziJmenoAHeslo(jCheckBox1.isSelected());
       emailKomunElement.setJmeno(userField.getText());
       emailKomunElement.setHeslo(passwordField.getText());
       emailKomunElement.setPouzitSSL(useSSLCheckBox.isSelected());
       emailKomunElement.setPouzitTLS(useTLSCheckBox.isSelected());
    }

    public Component getComponent()
    {
        return this;
    }

    /**
     * Wizard position of this step, set by setStepIndex; 0 until then.
     */
    private int stepIndex = 0;

    public int getStepIndex()
    {
        return stepIndex;
    }

    public String getStepName()
    {
        return getName();
    }

    /**
     * null until setWizard is called.
     */
    public WizardModern getWizard()
    {
        return parent;
    }

    /**
     * Stored only through setStepEnabled and read back by isStepEnabled; nothing else in this
     * class checks it.
     */
    boolean stepEnabled = true;

    public boolean isStepEnabled()
    {
        return stepEnabled;
    }

    public void setStepEnabled(boolean stepEnabled)
    {
        this.stepEnabled = stepEnabled;
    }

    public void setStepIndex(int index)
    {
        this.stepIndex = index;
    }

    WizardModern parent = null;

    public void setWizard(WizardModern parent)
    {
        this.parent = parent;
    }

    /**
     * Leaving the step is never blocked, and entering it in stepBecomingVisible is never blocked
     * either.
     */
    public boolean stepBecomingInvisible(int nextStep) throws Exception
    {
        return true;
    }

    public boolean stepBecomingVisible(int prevStep) throws Exception
    {
        return true;
    }

}

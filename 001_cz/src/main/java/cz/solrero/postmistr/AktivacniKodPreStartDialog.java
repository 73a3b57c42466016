/*
 * Shows a modal start-up dialog that warns about the activation code or credit state picked by the
 * type constant and lets the user enter a code. The constructor stores type and count. initialize
 * then picks the title, description and action labels and builds the heading and the absolutely
 * positioned center panel. Only after that are title and description put into a DefaultElement.
 * setupElement installs one default action from getAkceVlozit, and every edit of the code field
 * renames that action through the document listener. Running the action closes the dialog, applies
 * a credit code or stores an activation code, and links in the info text open a browser page or a
 * follow-up dialog.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.aktkod.ACService;
import cz.solrero.aktkod.ACodeData;
import cz.solrero.appmanager.AppManager;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.actions.KreditElementActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.CreditZadostDialog;
import cz.solrero.postmistr.ui.PostmistrWindowHead;
import cz.solrero.tools.WebBrowser;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SPDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AktivacniKodPreStartDialog extends ElementDialog implements DocumentListener
{
    /**
     * Set in initialize from the dialog type and used as the window title, the code label text and
     * the element name.
     */
    private String title;

    /**
     * Set together with title in initialize and handed to the DefaultElement as its description.
     */
    private String description;
    
    /**
     * Created lazily by getHeading, so initialize and setupElement work on the same
     * PostmistrWindowHead instance.
     */
    private ElementWindowHead dialogHeading;
    
    /**
     * Type codes passed to the constructor; they choose the message keys in initialize and
     * getCenterPanel and the link reaction in HyperlinkActivator. Types 4 and 6 have no branch of
     * their own in initialize and fall into its generic title branch.
     */
    public static final int TYPE_DEMO_VERSION=0;
    public static final int TYPE_AK_NO=1;
    public static final int TYPE_AK_NOT_VALID=2;
    public static final int TYPE_AK_PAUSAL_EXPIRATING=3;
    public static final int TYPE_AK_PAUSAL_EXPIRATED=4;
    public static final int TYPE_AK_CREDIT_EXPIRATING=5;
    public static final int TYPE_AK_CREDIT_EXPIRATED=6;
    public static final int TYPE_CREDIT_LOW=7;
    public static final int TYPE_CREDIT_ZERO=8;
    
    private JPanel jPanel = null;

    private JPanel centerPanel = null;

    private JLabel descLabel = null;

    private JTextField kod = null;
    
    private JLabel aCodeLabel = null;
    
    /**
     * Action names for an empty and for a filled code field; types 7 and 8 get credit-code
     * wording, every other type activation-code wording.
     */
    private String pokracovatBezKodu,pokracovatSKodem;

    private int dialogType;
    
    /**
     * Optional message parameter used by types 3, 4, 5, 6 and 7 when formatting the info text; it
     * is null when the one-argument constructor is used.
     */
    private Integer count;
    
    /**
     * Holds the action most recently created by getAkceVlozit; codeChanged renames this instance,
     * so it must exist before the user edits the field.
     */
    UIAction akceVlozit = null;
    
    public AktivacniKodPreStartDialog(int type)
    {
        this(type,null);
    }

    /**
     * initialize must run first because it fills title and description, which are then passed to
     * the DefaultElement set on the dialog.
     */
    public AktivacniKodPreStartDialog(int type,Integer count)
    {
        super();
        dialogType=type;
        this.count=count;
        initialize();

        DefaultElement del = new DefaultElement();
        del.setName(title);
        del.setDescription(description);
        del.setIcon(PostmistrIcon.HISTORY_48);
        setElement(del);
        
        center();
    }

    protected ElementWindowHead getHeading()
    {
      if (dialogHeading==null) 
      {
        dialogHeading = new PostmistrWindowHead();
      }
      return dialogHeading;
    }    

    /**
     * This method initializes this
     */
    private void initialize()
    {
        // Fixed size in pixels; the absolute bounds in the center panel fit inside it, e.g. the
        // code field spans x 105 to 479 of the 511 width.
        int width = 511;
        int height = 256;

        // Message keys are chosen by type, e.g. type 7 reads
        // AktivacniKodPreStartDialog.title.creditLow through getMessage; types 0, 1, 2 and any
        // unlisted value share the plain title and description keys.
        if (dialogType == TYPE_DEMO_VERSION)
        {
            title = getMessage("title");
            description = getMessage("description");
        }
        else if (dialogType == TYPE_AK_NO || dialogType == TYPE_AK_NOT_VALID)
        {
            title = getMessage("title");
            description = getMessage("description");
        }
        else if (dialogType==TYPE_AK_PAUSAL_EXPIRATING)
        {
           title = getMessage("title.pausalExpirating");
           description = getMessage("description.pausalExpirating");
        }
        else if (dialogType==TYPE_AK_CREDIT_EXPIRATING)
        {
           title = getMessage("title.creditExpirating");
           description = getMessage("description.creditExpirating");
        }
        else if (dialogType==TYPE_CREDIT_LOW)
        {
           title = getMessage("title.creditLow");
           description = getMessage("description.creditLow");
        } 
        else if (dialogType==TYPE_CREDIT_ZERO)
        {
           title = getMessage("title.creditZero");
           description = getMessage("description.creditZero");
        } 
        else
        {
           title = getMessage("title");
           description = getMessage("description");
        }
        // Both labels must be set before getAkceVlozit runs, because it uses pokracovatBezKodu as
        // the initial action name.
        if (dialogType == TYPE_CREDIT_LOW || dialogType == TYPE_CREDIT_ZERO)
        {
           pokracovatBezKodu = getMessage("pokracovatBezKreditovehoKodu");
           pokracovatSKodem = getMessage("ulozitKreditovyKodAspustitAplikaci");
        }
        else
        {
           pokracovatBezKodu = getMessage("pokracovatBezAktivacnihoKodu");
           pokracovatSKodem = getMessage("ulozitAktivacniKodAspustitAplikaci");
        }

        this.setModal(true);
        this.setResizable(false);
        this.setSize(new Dimension(width, height));
        this.setTitle(title);
        
        // getJPanel builds the center panel, which reads title and dialogType, so this has to stay
        // after the branches above.
        getMainPanel().setLayout(new java.awt.BorderLayout());
        getMainPanel().add(getHeading(), java.awt.BorderLayout.NORTH);
        getMainPanel().add(getJPanel(), java.awt.BorderLayout.CENTER);
    }

    @Override
    public void setupElement(Element e)
    {
      // Builds a list with one action, attaches it to the buttons context and marks it default. e
      // must be an AbstractElement, otherwise the cast throws ClassCastException.
      UIActionEnumeration actions = new UIActionEnumeration();

      UIAction action = actions.adda(getAkceVlozit());
      action.addEnv(new ExecEnv(null, null, "buttons"));
      action.setDefault();
      ((AbstractElement) e).setActions(actions);
      getHeading().setElement(e);
      super.setupElement(e);
    }
    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel()
    {
        if (jPanel == null)
        {
            jPanel = new JPanel();
            jPanel.setLayout(new BorderLayout());
            jPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
            jPanel.add(getCenterPanel(), java.awt.BorderLayout.CENTER);
        }
        return jPanel;
    }

    protected UIAction getAkceVlozit()
    {
        // Each call creates a new action and overwrites akceVlozit; its name starts as the
        // continue-without-code label and codeChanged swaps it as the user types.
        akceVlozit = new UIAction(pokracovatBezKodu)
        {
            @Override
            public void exec(ExecEnv env)
            {
                // An empty or whitespace-only field means continuing without a code, so the dialog
                // simply closes.
                String code = getKod().getText();
                if ((code == null) || (code.trim().length() == 0))// nebyl
                    // zadany kod
                    // jdeme dal
                {
                    dispose();
                    return;
                }

                // Surrounding spaces are dropped before validation, so " ABC " is checked and
                // stored as "ABC".
                code = code.trim();
                // Types 7 and 8 take a credit code; every other type treats the input as an
                // activation code.
                if (dialogType == AktivacniKodPreStartDialog.TYPE_CREDIT_LOW
                    || dialogType == AktivacniKodPreStartDialog.TYPE_CREDIT_ZERO)
                {
                    KreditValidator validator = new KreditValidator(code);
                    // On an invalid code the validator's message is shown and the method returns,
                    // so the dialog stays open for a correction.
                    if (!validator.isValid())
                    {
                        CustomDialog.show(
                            AktivacniKodPreStartDialog.this,
                            validator.getErrorMessage(),
                            PostmistrI18nMessage.getInstance().getItems("NewCreditDialog.akce.vlozit.invalidCode.buttons"),
                            getMessage("akce.vlozit.invalidCode.title"),
                            0,
                            CustomDialog.ERROR_ICON);
                        return;
                    }
                    // The request is marked used before any credit is added, so if marking fails
                    // the credit is left unchanged and the dialog stays open.
                    if (!validator.markZadostAsUsed())
                    {
                        CustomDialog.show(
                            AktivacniKodPreStartDialog.this,
                            getMessage("akce.vlozit.zadostNotMarked.message"),
                            PostmistrI18nMessage.getInstance().getItems("NewCreditDialog.akce.vlozit.zadostNotMarked.buttons"),
                            getMessage("akce.vlozit.zadostNotMarked.title"),
                            0,
                            CustomDialog.ERROR_ICON);
                        return;
                    }
                    // Raises the credit by the validated value, then writes a RAISE history entry
                    // and records the code as used.
                    PostmistrAPI.getKorespCounterAPI().navysitKredit(code, validator.getCreditValue());
                    PostmistrAPI.getKorespCounterAPI().zapisHistoryCheck("RAISE", code);
                    PostmistrAPI.getKorespCounterAPI().zapisPouzityKod(code);
                }
                else
                {
                    AktivacniKodElement ake = AktivacniKodElement.getInstance();

                    ACodeData aCodeSpec = null;
                    // validace kódu - START
                    try
                    {
                        System.out.println("AktivacniKodFormExplorerVisual.apply() " + code);
                        // Any exception from parsing the code or from the application check below
                        // ends in the same catch and shows the invalid-code message.
                        aCodeSpec = ACService.getACodeData(code);


                        // A code that parses but was issued for a different application is
                        // rejected by throwing into the catch below.
                        if (aCodeSpec.getACodeSpec().getApplication() != PostmistrFrame.getFactory().getAppliactionCode())
                        {
                            throw new RuntimeException("APP Error");
                        }
                    }
                    catch (Exception ex)
                    {
                        // The error message gets the application frame as its parent; the return
                        // keeps this dialog open.
                        SPDialog.messageStr(
                            AppManager.getAppManager().getAppFrame(),
                                                                    getMessage("error.chybnyAktivacniKod"),
                                                                    0);
                        ex.printStackTrace();
                        return;
                    }
                    // validace kódu - END

                    ake.setAktivacniKod(code);
                    try
                    {
                        // put is called with false; a failure here is only printed, and the dialog
                        // still closes afterwards.
                        ake.put(false);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Reached only after an empty field or a successful credit or activation path;
                // invalid input returned earlier.
                dispose();
            }
        };
        return akceVlozit;
    }
    /**
     * This method initializes centerPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getCenterPanel()
    {
        if (centerPanel == null)
        {
           // The condition lists all nine type constants, so the plain-label branch below runs
           // only for other int values.
           if(dialogType==TYPE_AK_PAUSAL_EXPIRATING || dialogType==TYPE_AK_CREDIT_EXPIRATING 
               || dialogType==TYPE_CREDIT_LOW || dialogType==TYPE_CREDIT_ZERO || dialogType==TYPE_AK_NO || dialogType==TYPE_AK_NOT_VALID 
                   || dialogType==TYPE_AK_PAUSAL_EXPIRATED || dialogType==TYPE_AK_CREDIT_EXPIRATED || dialogType==TYPE_DEMO_VERSION)
           {
              aCodeLabel = new JLabel();
              aCodeLabel.setBounds(new Rectangle(15, 97, 90, 14));
              aCodeLabel.setText(title);

              // A read-only HTML pane is used so links in the message can be activated; the
              // selection colours match the background.
              JEditorPane textPane = new JEditorPane();
              textPane.setBorder(null);
              textPane.setBounds(new Rectangle(15, 15, 465, 75));
              textPane.setEditable(false);
              textPane.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
              textPane.setSelectionColor(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
              textPane.setSelectedTextColor(Color.BLACK);
              textPane.setContentType("text/html; charset=utf-8");

              String message = null;
              // Types 3, 4, 5, 6 and 7 format their message with count; types 0, 1, 2 and 8 use
              // fixed texts.
              if (dialogType == TYPE_AK_PAUSAL_EXPIRATING)
              {
                 message = getMessageWithParams("info.text.pausalExpirating", count);
              }
              
              if (dialogType == TYPE_AK_CREDIT_EXPIRATING)
              {
                  message = getMessageWithParams("info.text.creditExpirating", count);
              }
              else if (dialogType == TYPE_CREDIT_LOW)
              {
                  message = getMessageWithParams("info.text.creditLow", count);
              }
              else if (dialogType == TYPE_CREDIT_ZERO)
              {
                  message = getMessage("info.text.creditZero");
              }
              else if (dialogType == TYPE_DEMO_VERSION)
              {
                  message = getMessage("info.text.demoVersion");
              }
              else if (dialogType == TYPE_AK_PAUSAL_EXPIRATED)
              {
                  message = getMessageWithParams("info.text.pausalExpirated", count);
              }
              else if (dialogType == TYPE_AK_CREDIT_EXPIRATED)
              {
                  message = getMessageWithParams("info.text.creditExpirated", count);
              }
              else if (dialogType==TYPE_AK_NO || dialogType==TYPE_AK_NOT_VALID)
              {
                  message = getMessage("info.text");
              }
              textPane.setText(getHTMLText(message));

              textPane.addHyperlinkListener(new HyperlinkActivator());
  
              centerPanel = new JPanel();
              // With a null layout each component relies on the bounds set on it.
              centerPanel.setLayout(null);
              centerPanel.setOpaque(false);
              centerPanel.add(textPane,null);
              centerPanel.add(getKod(), null);
              centerPanel.add(aCodeLabel, null);
            }
            else
            {
                aCodeLabel = new JLabel();
                aCodeLabel.setBounds(new Rectangle(15, 97, 90, 14));
                aCodeLabel.setText(title);
    
                descLabel = new JLabel();
                descLabel.setBounds(new Rectangle(15, 15, 465, 75));
                descLabel.setVerticalAlignment(SwingConstants.TOP);
                descLabel.setText(getMessage("info.text"));
                
                centerPanel = new JPanel();
                centerPanel.setLayout(null);
                centerPanel.setOpaque(false);
                centerPanel.add(descLabel, null);
                centerPanel.add(getKod(), null);
                centerPanel.add(aCodeLabel, null);
            }
        }
        return centerPanel;
    }

    /**
     * This method initializes kod
     * 
     * @return JTextField
     */
    private JTextField getKod()
    {
        // Created once and shared by both panel variants; registering the dialog as document
        // listener makes every edit call codeChanged.
        if (kod == null)
        {
            kod = new JTextField();
            kod.setBounds(new Rectangle(105, 94, 374, 20));
            kod.getDocument().addDocumentListener(this);
        }
        return kod;
    }

    /**
     * A blank field, including one with only spaces, gives the continue-without-code name,
     * anything else the save-and-start name. akceVlozit is null until getAkceVlozit has run.
     */
    protected void codeChanged()
    {
        String code = getKod().getText();
        if ((code == null) || (code.trim().length() == 0))// nebyl
            // zadany kod
            // jdeme dal
        {
            akceVlozit.setName(pokracovatBezKodu);
        }
        else
        {
            akceVlozit.setName(pokracovatSKodem);
        }
    }

    /**
     * All three document callbacks re-evaluate the field, so insertions, removals and attribute
     * changes are handled alike.
     */
    public void changedUpdate(DocumentEvent e)
    {
        codeChanged();
    }

    public void insertUpdate(DocumentEvent e)
    {
        codeChanged();
    }

    public void removeUpdate(DocumentEvent e)
    {
        codeChanged();
    }
    
    /**
     * Prefixes the key with the class name, so "title" is looked up as
     * AktivacniKodPreStartDialog.title.
     */
    private static String getMessage(String code)
    {
        return PostmistrI18nMessage.getInstance().getMessage("AktivacniKodPreStartDialog."+code);
    }
    
    /**
     * Same prefixing, with params passed on for formatting, e.g. count for info.text.creditLow.
     */
    private static String getMessageWithParams(String code,Object... params)
    {
        return PostmistrI18nMessage.getInstance().getMessageWithParams("AktivacniKodPreStartDialog."+code, params);
    }
    
    /**
     * Wraps the message in an HTML page with a Tahoma 11pt style; the text is inserted as is, so
     * it can carry its own markup and links. A null text is appended by StringBuilder as the word
     * null.
     */
    public String getHTMLText(String text)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<head>");
        sb.append("<style type=\"text/css\">");
        sb.append(".plain {font-family:\"Tahoma\";font-size:11pt;}");
        sb.append(".title {font-family:\"Tahoma Bold\";font-size:11pt;}");
        sb.append("</style>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append("<div class=\"plain\">").append(text).append("</dvi>");
        sb.append("</body>");
        sb.append("</html>");
        return sb.toString();
    }
    
    /**
     * Reacts only to link activation. A non-blank URL opens in the web browser. Otherwise types 7,
     * 8, 1 and 2 open CreditZadostDialog, types 0, 5 and 6 open the activation-code application
     * form, and types 3 and 4 do nothing.
     */
    class HyperlinkActivator implements HyperlinkListener
    {
        public void hyperlinkUpdate(HyperlinkEvent e)
        {
            if(e.getEventType()==HyperlinkEvent.EventType.ACTIVATED)
            {
                if(e.getURL()!=null && !e.getURL().toString().trim().isEmpty())
                {
                    WebBrowser.displayURL(e.getURL().toString());
                }                
                else if(dialogType==AktivacniKodPreStartDialog.TYPE_CREDIT_LOW || dialogType==AktivacniKodPreStartDialog.TYPE_CREDIT_ZERO || dialogType==AktivacniKodPreStartDialog.TYPE_AK_NO || dialogType==AktivacniKodPreStartDialog.TYPE_AK_NOT_VALID)
                {
                    CreditZadostDialog dlg = new CreditZadostDialog(AktivacniKodPreStartDialog.this);
                    dlg.setVisible(true);
                }
                else if(dialogType==AktivacniKodPreStartDialog.TYPE_DEMO_VERSION || dialogType==AktivacniKodPreStartDialog.TYPE_AK_CREDIT_EXPIRATING || dialogType==AktivacniKodPreStartDialog.TYPE_AK_CREDIT_EXPIRATED)
                {
                    new KreditElementActions.ZadostOAktivacniKod().showApplicationForm(AktivacniKodPreStartDialog.this);                    
                }
            }
        }        
    }
}

/*
 * Shows a modal dialog where the user types a credit code that is validated and, if accepted,
 * added to the account's credit. The constructor lays out the panels, then attaches a
 * DefaultElement that supplies the heading's name and icon. setupElement hangs two actions, insert
 * and close, on that element. The insert action runs a fixed chain: empty check, KreditValidator
 * check, marking the request as used, then three PostmistrAPI calls that raise the credit and
 * record the code. Each panel and the text field are created lazily, so the getters always return
 * the same instances.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.KreditValidator;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.CustomDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog pro pridani kreditu.
 */
public class NewCreditDialog extends ElementDialog {

    /**
     * Created on first call to getHeading and reused. The same component is added in both
     * initialize and getJPanel.
     */
    private ElementWindowHead dialogHeading;

    private JPanel jPanel = null;

    private JPanel centerPanel = null;

    private JLabel creditLabel = null;

    private JTextField kreditField = null;

    private JLabel descLabel = null;

    private JLabel creditInfoLabel = null;

    /**
     * Konstruktor.
     */
    public NewCreditDialog() {
        // initialize must run before setElement, so the heading and panels exist when the element
        // is attached.
        super();
        initialize();

        DefaultElement del = new DefaultElement();
        del.setName(getMessage("name"));
        del.setDescription("");
        del.setIcon(PostmistrIcon.CREDIT_UP_48);
        setElement(del);
        setLocationRelativeTo(PostmistrFrame.getInstance());
    }

    protected ElementWindowHead getHeading() {
        if (dialogHeading == null) {
            dialogHeading = new PostmistrWindowHead();
        }

        return dialogHeading;
    }

    private void initialize() {
        // Fixed 325 x 270 size with resizing off, because the centre panel uses absolute bounds
        // that would not adapt to a larger window.
        setSize(new java.awt.Dimension(325, 270));
        setTitle(getMessage("title"));
        setModal(true);
        setResizable(false);

        getMainPanel().setLayout(new java.awt.BorderLayout());
        getMainPanel().add(getJPanel(), BorderLayout.CENTER);
        // getJPanel has already put the heading into jPanel. Because a Swing component has only
        // one parent, this add moves it to the main panel's north region.
        getMainPanel().add(getHeading(), BorderLayout.NORTH);
    }

    @Override
    public void setupElement(Element e) {
        UIActionEnumeration actions = new UIActionEnumeration();
        // Both actions are tagged with the "buttons" environment, and insert is marked as the
        // default action. A new action object is created here each time setupElement runs.
        UIAction a = actions.adda(getAkceVlozit());
        a.addEnv(new ExecEnv(null, null, "buttons"));
        a.setDefault();

        a = actions.adda(getAkceZavrit());
        a.addEnv(new ExecEnv(null, null, "buttons"));

        ((AbstractElement) e).setActions(actions);
        getHeading().setElement(e);

        super.setupElement(e);
    }

    protected UIAction getAkceZavrit() {
        return new UIAction(getMessage("akce.zavrit")) {
            @Override
            public void exec(ExecEnv env) {
                NewCreditDialog.this.dispose();
            }
        };
    }

    protected UIAction getAkceVlozit() {
        return new UIAction(getMessage("akce.vlozit")) {
            @Override
            public void exec(ExecEnv env) {
                String text = getKreditField().getText();

                // Whitespace-only input is rejected, but the untrimmed text is what goes on to the
                // validator and the API. For example, " ABC " is passed with its spaces.
                if ((text == null) || (text.trim().length() == 0)) {
                    CustomDialog.show(
                        NewCreditDialog.this,
                        getMessage("akce.vlozit.nezadanyKreditovaciKod.message"),
                        PostmistrI18nMessage.getInstance().getItems(
                            "NewCreditDialog.akce.vlozit.nezadanyKreditovaciKod.buttons"),
                        getMessage("akce.vlozit.nezadanyKreditovaciKod.title"), 0,
                        CustomDialog.ERROR_ICON);

                    // Each error path returns without disposing, so the dialog stays open for
                    // another attempt.
                    return;
                }

                KreditValidator validator = new KreditValidator(text);

                if (!validator.isValid()) {
                    CustomDialog.show(NewCreditDialog.this, validator.getErrorMessage(), PostmistrI18nMessage
                        .getInstance().getItems("NewCreditDialog.akce.vlozit.invalidCode.buttons"),
                        getMessage("akce.vlozit.invalidCode.title"), 0,
                        CustomDialog.ERROR_ICON);

                    return;
                }

                // Marking the request as used comes before any credit is added, so a failure here
                // leaves the credit unchanged.
                if (!validator.markZadostAsUsed()) {
                    CustomDialog.show(NewCreditDialog.this,
                        getMessage("akce.vlozit.zadostNotMarked.message"), PostmistrI18nMessage.getInstance()
                            .getItems("NewCreditDialog.akce.vlozit.zadostNotMarked.buttons"),
                        getMessage("akce.vlozit.zadostNotMarked.title"), 0,
                        CustomDialog.ERROR_ICON);

                    return;
                }

                // Reached only after all three checks pass. It raises the credit by the
                // validator's value, logs a "RAISE" history entry, then records the code as used.
                PostmistrAPI.getKorespCounterAPI().navysitKredit(text, validator.getCreditValue());
                PostmistrAPI.getKorespCounterAPI().zapisHistoryCheck("RAISE", text);
                PostmistrAPI.getKorespCounterAPI().zapisPouzityKod(text);

                NewCreditDialog.this.dispose();
            }
        };
    }

    private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel();
            jPanel.setLayout(new BorderLayout());
            jPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
            jPanel.add(getCenterPanel(), java.awt.BorderLayout.CENTER);
            jPanel.add(getHeading(), java.awt.BorderLayout.NORTH);
        }

        return jPanel;
    }

    private JPanel getCenterPanel() {
        if (centerPanel == null) {
            creditInfoLabel = new JLabel();
            // With the null layout, the labels and field stack top-down at y = 15, 30, 60 and 135
            // inside the 286 px wide content area. creditInfoLabel starts with empty text.
            creditInfoLabel.setBounds(new Rectangle(15, 135, 286, 76));
            creditInfoLabel.setVerticalAlignment(SwingConstants.TOP);
            creditInfoLabel.setText("");
            descLabel = new JLabel();
            descLabel.setBounds(new Rectangle(15, 60, 286, 61));
            descLabel.setVerticalAlignment(SwingConstants.TOP);
            descLabel.setText(getMessage("description"));
            creditLabel = new JLabel();
            creditLabel.setBounds(new Rectangle(15, 15, 241, 15));
            creditLabel.setText(getMessage("creditLabel"));
            centerPanel = new JPanel();
            centerPanel.setOpaque(false);
            centerPanel.setLayout(null);
            centerPanel.add(creditLabel, null);
            centerPanel.add(getKreditField(), null);
            centerPanel.add(descLabel, null);
            centerPanel.add(creditInfoLabel, null);
        }

        return centerPanel;
    }

    /**
     * Lazily created so the insert action and the centre panel share the same field.
     */
    private JTextField getKreditField() {
        if (kreditField == null) {
            kreditField = new JTextField();
            kreditField.setBounds(new Rectangle(15, 30, 286, 20));
        }

        return kreditField;
    }

    private static String getMessage(String code) {
        // Keys are prefixed with "NewCreditDialog.", e.g. "title" becomes "NewCreditDialog.title".
        return PostmistrI18nMessage.getInstance().getMessage("NewCreditDialog." + code);
    }
}

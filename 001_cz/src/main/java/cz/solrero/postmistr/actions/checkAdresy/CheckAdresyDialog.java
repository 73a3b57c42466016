/*
 * Shows a modal dialog where the user picks whether to check the addresses of all contacts or only
 * the selected ones, and whether to skip addresses that were already checked. The order of steps
 * is fixed: the private constructor builds the widgets, then show() passes in the
 * CheckAdresyElement through setupElement, which registers the two button actions and may switch
 * the default radio choice. Confirming disposes the dialog and starts a new thread. That thread
 * reads the radio buttons and the checkbox and calls CheckAdresyElement.checkAdresy with the
 * matching CheckAdresyType and flag. Closing only disposes the dialog.
 */
package cz.solrero.postmistr.actions.checkAdresy;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrWindowHead;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog pro kontrolu adres.
 */
public class CheckAdresyDialog extends ElementDialog {

    /**
     * Gap in pixels placed above the two radio buttons and again between them and the checkbox.
     */
    private static final int RADIOBUTTONS_CHECKBOX_SPACE = 15;

    private JRadioButton vybraneKontaktyRB = new JRadioButton();
    private JRadioButton vsechnyKontaktyRB = new JRadioButton();
    /**
     * The group lets only one radio button be selected at a time, so checkAdresy picks exactly one
     * branch once one of them is selected.
     */
    private ButtonGroup vyberKontaktuGroup = new ButtonGroup();
    private JCheckBox pouzeNezkontrolovaneCheckBox = new JCheckBox();

    private JPanel elementContent = new JPanel();
    private ElementWindowHead dialogHeading;

    private CheckAdresyElement checkAdresyElement;

    /**
     * The only way to open the dialog, because the constructor is private. The element must be set
     * before setVisible, because the dialog is modal and setVisible does not return until one of
     * the actions disposes it.
     */
    public static void show(CheckAdresyElement checkAdresyElement) {
        CheckAdresyDialog checkAdresyDialog = new CheckAdresyDialog();
        checkAdresyDialog.setupElement(checkAdresyElement);
        checkAdresyDialog.setVisible(true);
    }

    private CheckAdresyDialog() {
        super(PostmistrFrame.getInstance());
        initGUI();
        setLocationRelativeTo(PostmistrFrame.getInstance());
    }

    /**
     * Creates the heading lazily, so initGUI and setupElement both use the same instance whichever
     * calls first.
     */
    protected ElementWindowHead getHeading() {
        if (dialogHeading == null) {
            dialogHeading = new PostmistrWindowHead();
        }
        return dialogHeading;
    }

    /**
     * Fixed 280x220, not resizable and modal; the content panel stacks its children vertically.
     */
    private void initGUI() {
        int dialogWidth = 280;
        int dialogHeight = 220;

        setSize(dialogWidth, dialogHeight);

        setResizable(false);
        setModal(true);

        vyberKontaktuGroup.add(vybraneKontaktyRB);
        vyberKontaktuGroup.add(vsechnyKontaktyRB);

        elementContent.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

        getMainPanel().setLayout(new BorderLayout());
        getMainPanel().add(getHeading(), BorderLayout.NORTH);
        getMainPanel().add(elementContent, BorderLayout.CENTER);
        elementContent.setLayout(new BoxLayout(elementContent, BoxLayout.Y_AXIS));

        vsechnyKontaktyRB.setOpaque(false);
        // "All contacts" is the default choice; setupElement switches to "selected contacts" when
        // more than one contact is selected.
        vsechnyKontaktyRB.setSelected(true);
        vsechnyKontaktyRB.setText(getMessage("vsechnyKontaktyRB"));
        vybraneKontaktyRB.setText(getMessage("vybraneKontaktyRB"));
        vybraneKontaktyRB.setOpaque(false);

        pouzeNezkontrolovaneCheckBox.setSelected(false);
        pouzeNezkontrolovaneCheckBox.setOpaque(false);
        pouzeNezkontrolovaneCheckBox.setText(getMessage("pouzeNezkontrolovaneCheckBox"));

        elementContent.add(Box.createVerticalStrut(RADIOBUTTONS_CHECKBOX_SPACE));
        elementContent.add(vsechnyKontaktyRB);
        elementContent.add(vybraneKontaktyRB);
        elementContent.add(Box.createVerticalStrut(RADIOBUTTONS_CHECKBOX_SPACE));
        elementContent.add(pouzeNezkontrolovaneCheckBox);
    }

    /**
     * The element must be a CheckAdresyElement. Otherwise the field stays null, an error is
     * printed, and isViceVybranychKontaktu later throws NullPointerException. Actions are set on
     * the element before super.setupElement, so the buttons panel can find them.
     */
    @Override
    public void setupElement(Element e) {
        CheckAdresyElement checkAdresyElement = null;
        if (e instanceof CheckAdresyElement) {
            checkAdresyElement = (CheckAdresyElement) e;
        } else {
            System.err.println("CheckAdresyDialog.setup(Element) : element neni pozadovaneho typu - CheckAdresyElement");
        }
        // nastavim element
        this.checkAdresyElement = checkAdresyElement;
        // akce
        UIActionEnumeration actions = new UIActionEnumeration();
        // The confirm action is marked as the default and, like the close action below, goes into
        // the "buttons" environment.
        UIAction a = actions.adda(getAnoZavrit());
        a.setDefault();
        a.addEnv(new ExecEnv(null, null, "buttons")); // current selected buttons panel
        a = actions.adda(getAkceZavrit());
        a.addEnv(new ExecEnv(null, null, "buttons")); // opet tlacitka
        (((AbstractElement) e)).setActions(actions);
        if (isViceVybranychKontaktu()) {
            vybraneKontaktyRB.setSelected(true);
        }
        super.setupElement(e);
        getHeading().setElement(e);
    }

    /**
     * Returns true only when the wrapped selection has more than one element. For example, 3
     * selected contacts give true, while 1 contact or a null selection gives false.
     */
    private boolean isViceVybranychKontaktu() {

        if (null == this.checkAdresyElement) {
            throw new NullPointerException("V teto fazi musi byt element checkAdresyElement ruzny od null");
        }

        return this.checkAdresyElement.getVybraneKontakty() != null
                && this.checkAdresyElement.getVybraneKontakty().getElements() != null
                && this.checkAdresyElement.getVybraneKontakty().getElements().size() > 1;
    }

    protected UIAction getAkceZavrit() {
        return new UIAction(getMessage("akce.zavrit")) {

            @Override
            public void exec(ExecEnv env) {
                dispose();
            }
        };
    }

    /**
     * The dialog is disposed first, so the modal window is gone before the background check opens
     * its own progress and result dialogs.
     */
    protected UIAction getAnoZavrit() {
        UIAction akce = new UIAction(getMessage("akce.anoZavrit"), new SPIcon(PostmistrIcon.TISK.getScaledInstance(16))) {

            @Override
            public void exec(ExecEnv env) {
                dispose();
                checkAdresy();
            }
        };
        return akce;
    }

    /**
     * Keys get a class prefix, so "akce.zavrit" is looked up as "CheckAdresyDialog.akce.zavrit".
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("CheckAdresyDialog." + code);
    }

    /**
     * The check runs on a new thread, so this action returns at once. If neither radio button is
     * selected, the thread does nothing.
     */
    private void checkAdresy() {

        Thread checkThread = new Thread() {

            @Override
            public void run() {
                if (vybraneKontaktyRB.isSelected()) {
                    checkAdresyElement.checkAdresy(CheckAdresyElement.CheckAdresyType.VYBRANE, pouzeNezkontrolovaneCheckBox.isSelected());
                } else if (vsechnyKontaktyRB.isSelected()) {
                    checkAdresyElement.checkAdresy(CheckAdresyElement.CheckAdresyType.VSECHNY, pouzeNezkontrolovaneCheckBox.isSelected());
                }
            }
        };

        checkThread.start();
    }

}

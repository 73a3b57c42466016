/*
 * A modal waiting dialog, owned by the main application frame, shown while the address update
 * runs. Its title, heading and description come from message keys under the
 * NastaveniAplikace.AktualizaceDatabaze prefix, and its icon is a fixed application icon. The body
 * is a panel whose only content is a horizontal spacer.
 */
package cz.solrero.postmistr.nastaveni.aplikace;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.ui.SPIcon;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Dialog Waiting Zpravy pri provadeni "Aktualizace adres"
 */
public class NastaveniAplikaceAktualizaceAdresWaitingDialog extends PostmistrDialog {

    public NastaveniAplikaceAktualizaceAdresWaitingDialog() {
	super(PostmistrFrame.getInstance());
        // Because the dialog is modal, making it visible blocks the calling code until it is
        // hidden.
        setModal(true);
        setSize(500, 150);
    }

    @Override
    protected JPanel getMainPanel() {
        JPanel mainPanel = new JPanel();
        mainPanel.setOpaque(true);
        mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));

        // A 170 px strut is the panel's only content; the panel holds no text or controls of its
        // own.
        mainPanel.add(Box.createHorizontalStrut(170));

        return mainPanel;
    }

    @Override
    protected String getTitleWindow() {
        return getMessage("WaitingDialog.title");
    }

    @Override
    protected SPIcon getIcon() {
        return PostmistrIcon.FRANK_STROJ_32;
    }

    @Override
    protected String getTitleHeading() {
        return getMessage("WaitingDialog.HeadingTitle");
    }

    @Override
    protected String getDescHeading() {
        return getMessage("WaitingDialog.HeadingDescription");
    }

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("NastaveniAplikace.AktualizaceDatabaze." + code);
    }
}

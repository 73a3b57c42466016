/*
 * Modal dialog, owned by the main application frame, that shows one element in an ElementPanel
 * under a heading. The constructor builds the layout through lazy getters, so the element panel
 * already exists when setElement forwards an element to it.
 */
package cz.solrero.postmistr.databox.event;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrWindowHead;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Dialog pro zobrazeni udalosti u zadane datove zpravy. Tyto udalosti jsou nahrany
 * z databaze.
 *
 */
public class IncomingMessageEventsDialog extends ElementDialog {

    public static final int WIDTH = 400;

    public static final int HEIGHT = 400;

    private ElementPanel elementPanel ;

    private JPanel contentPanel; // Cast dialogu obsahujici hlavni telo, oddelena od hlavicky.

    private ElementWindowHead dialogHeading ;

    public IncomingMessageEventsDialog() {
        super(PostmistrFrame.getInstance());
        init();
    }

    /**
     * Starts at 400 by 400 pixels, which the user may resize; because the dialog is modal, showing
     * it blocks the caller until it closes.
     */
    private void init() {
        setSize(WIDTH, HEIGHT);
        setResizable(true);
        setModal(true);

        getMainPanel().setLayout(new BorderLayout());
        getMainPanel().add(getHeading(), BorderLayout.NORTH);
        getMainPanel().add(getContentPanel(),BorderLayout.CENTER);
        getMainPanel().setOpaque(false);

    }



    /**
     * Vraci hlavicku dialogu.
     */
     protected ElementWindowHead getHeading() {
        if (dialogHeading == null) {
            dialogHeading = new PostmistrWindowHead();
            dialogHeading.setTitle1(getMessage("heading.title"));
            dialogHeading.setTitle2("");
            dialogHeading.setIcon(PostmistrIcon.IMPORT);
        }
        return dialogHeading;
     }

     /**
      * The element panel sits in a plain JPanel with the default FlowLayout, so it keeps its
      * preferred size instead of filling the centre area.
      */
     protected JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel();
            contentPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
            contentPanel.add(getElementPanel());
        }
        return contentPanel;
     }

     protected JPanel getElementPanel() {
        if (elementPanel == null) {
            elementPanel = new ElementPanel();
        }
        return elementPanel ;
     }


     /**
      * Nastavi prvek, ktery se v dialogu zobrazi.
      */
     public void setElement(Element element) {
         System.out.println("IncomingMessageEventsDialog.setElement("+element+")") ;
         super.setElement(element);
         elementPanel.setElement(element) ;
     }



    /**
     * Labels are read under the prefix IncomingMessageEventsDialog.; for example, heading.title.
     */
    private String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("IncomingMessageEventsDialog." + code);
    }

}

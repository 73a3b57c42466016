package cz.solrero.postmistr.ui;

import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.ui.SPIcon;

import java.awt.Frame;

import javax.swing.JPanel;

/**
 * Default nastaveni zobrazeni dialogu Postmistra
 */
public class DefaultPostmistrDialog extends PostmistrDialog {

    /** Return hodnota dialogu */
    Object returnValue = null; 

    /** Popisek hlavicky okna atributu descHeading popisu */
    String descHeading = null;
    /** Ikona oblasti hlavicky popisu okna */
    SPIcon icon = null;
    /** Nadpis oblasti hlavicky popisu okna */
    String titleHeading = null;
    /** Titulek okna */
    String titleWindow = null;

    /** Hlavni panel */
    JPanel mainPanel = null;

    public Object getReturnValue() {
        return returnValue;
    }
    public void setReturnValue(Object value) {
        this.returnValue = value;
    }

    
    /**
     * Konstruktor
     * @param owner owner
     */
    public DefaultPostmistrDialog(Frame owner) {
        super(owner);
    }
    /** Konstruktor */
    public DefaultPostmistrDialog() {
        // Falls back to the shared application frame as owner, so the dialog is centred on and
        // modal over the main window.
        this(PostmistrFrame.getInstance());
    }

    
    /**
     * @see cz.solrero.postmistr.ui.PostmistrDialog#getDescHeading()
     */
    protected String getDescHeading() {
        return descHeading;
    }
    /**
     * @see cz.solrero.postmistr.ui.PostmistrDialog#getIcon()
     */
    protected SPIcon getIcon() {
        return icon;
    }
    /**
     * @see cz.solrero.postmistr.ui.PostmistrDialog#getMainPanel()
     */
    protected JPanel getMainPanel() {
        return mainPanel;
    }
    /**
     * Nastavi hlavni panel okna
     * @param mainPanel hlavni panel
     */
    public void setMainPanel(JPanel mainPanel) {
        this.mainPanel = mainPanel; 
        if (mainPanel != null) {
            // Adding with CENTER assumes a BorderLayout; calling this twice adds a second panel
            // without removing the first.
            this.add(mainPanel, java.awt.BorderLayout.CENTER);
        }
    }
    /**
     * @see cz.solrero.postmistr.ui.PostmistrDialog#getTitleHeading()
     */
    protected String getTitleHeading() {
        return titleHeading;
    }
    /**
     * @see cz.solrero.postmistr.ui.PostmistrDialog#getTitleWindow()
     */
    protected String getTitleWindow() {
        return titleWindow;
    }
    
    
    /**
     * Nastavi popis hlavicky
     * @param descHeading popis hlavicky
     */
    public void setDescHeading(String descHeading) {
        this.descHeading = descHeading;
        // The header is rebuilt from the current field values, so each setter refreshes it
        // immediately, not only at construction.
        rebuildWindowHead();
    }
    /**
     * Nastavi ikonu okna
     * @param icon ikona okna
     */
    public void setIcon(SPIcon icon) {
        this.icon = icon;
        rebuildWindowHead();
    }
    /**
     * Nastavi nadpis
     * @param titleHeading nadpis
     */
    public void setTitleHeading(String titleHeading) {
        this.titleHeading = titleHeading;
        rebuildWindowHead();
    }
    /**
     * Nastavi titulek
     * @param titleWindow titulek
     */
    public void setTitleWindow(String titleWindow) {
        this.titleWindow = titleWindow;
        // The window title is pushed straight to the frame; rebuildWindowHead is not needed here
        // since the title is outside the header area.
        this.setTitle(titleWindow);
    }
}

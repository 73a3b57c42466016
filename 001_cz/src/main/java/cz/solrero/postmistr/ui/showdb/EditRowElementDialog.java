/*
 * Dialog for editing one database row directly, shown in a fixed property-table view. The
 * constructor snapshots the row's values into a new RowElement of the same table before the live
 * element goes into the panel. On OK, that snapshot is passed to RowElement.put, the element fires
 * a changed event and the dialog closes. If saving throws, an error dialog is shown and the edit
 * dialog stays open. Cancel only disposes the dialog.
 */
package cz.solrero.postmistr.ui.showdb;

import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.PropertyElementEditToolkit;
import cz.solrero.explorer.properties.ui.PropertyTableViewMode;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.showdb.RowElement;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.SPIcon;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Dialog pro přímou editaci jednoho záznamu databázové tabulky.
 */
public class EditRowElementDialog extends PostmistrDialog {
    
    private ElementPanel panel;

    /** Kopie původních hodnot záznamu, předávaná při uložení. */
    private RowElement oldElement;
    
    /**
     * pe must be a RowElement, otherwise the cast throws a ClassCastException before the dialog is
     * usable.
     */
    public EditRowElementDialog(Frame owner, PropertyElement pe) {
        super(owner);
        oldElement = new RowElement(((RowElement)pe).getNameTable());
        // The copy is taken before the element is placed in the panel, so oldElement holds the
        // values from before any edit.
        PropertyElementEditToolkit.copy(pe, oldElement);
        ((ElementPanel)getMainPanel()).setElement(pe);
    }
    
    protected String getDescHeading(){
            return null;       
    }
    
    protected SPIcon getIcon(){        
        return PostmistrIcon.DATABASE;
    }
    
    /* This method initializes mainPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    protected JPanel getMainPanel() {
        // Lazy creation returns the same panel on every call, so the constructor and okAkce work
        // with one instance.
        if (panel == null) {
            panel = new ElementPanel();
            panel.setViewModeFixed(new PropertyTableViewMode());
        }
        return panel;
    }
    
    /** This method initializes southPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel southPanel;
    protected JPanel getSouthPanel() {
        if (southPanel == null) {
            southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            southPanel.setPreferredSize(new Dimension(33, 33));
            southPanel.add(getOKButton());
            southPanel.add(getCancelButton());
        }
        return southPanel;
    }

    protected String getTitleHeading(){
        return "Záznam databáze";
    }
    
    protected String getTitleWindow(){
        return "Přímá editace databáze";
    }
    
    
    private void okAkce(){
        // An element that is not a RowElement is not saved; the dialog simply closes.
        if (panel.getElement() instanceof RowElement) {
            try {
                ((RowElement)panel.getElement()).put(oldElement);
                
                // The change event fires only after put succeeds, so listeners never see a save
                // that failed.
                panel.getElement().fireElementChanged(new ElementEvent( panel.getElement() ));
            } catch(Exception e) {
                e.printStackTrace();
                PostmistrDialogFactory.error(this, "Záznam se nepodařilo uložit:\n" + e.getMessage());
                // Returning here skips dispose, which leaves the dialog open so the user can
                // correct the values or cancel.
                return;
            }
        }
        dispose();
    }
    
    private void cancelAkce(){
        dispose();
    }
    
    /**This method initializes okButton
     * @return javax.swing.JButton
     */
    private JButton okButton;
    private JButton getOKButton() {
        // Lazy creation means getSouthPanel adds a single button, and its listener is attached
        // only once.
        if (okButton == null) {
            okButton = new JButton("Uložit", PostmistrIcon.SAVE_SMALL);
            okButton.setPreferredSize(new Dimension(100, 24));
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    okAkce();
                }
            });
        }
        return okButton;
    }
    
    /** This method initializes cancelButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton cancelButton;
    private JButton getCancelButton() {
        // Same lazy pattern as the OK button: one Cancel button with one listener, which closes
        // the dialog without saving.
        if (cancelButton == null) {
            cancelButton = new JButton("Zrušit", PostmistrIcon.DELETE2_16);
            cancelButton.setPreferredSize(new Dimension(100, 24));
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelAkce();
                }
            });
        }
        return cancelButton;
    }
}

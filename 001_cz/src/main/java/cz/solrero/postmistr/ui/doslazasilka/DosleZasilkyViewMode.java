/*
 * A view mode that creates DosleZasilkyExplorerVisual tables and listens to their editing events.
 * Before a cell in the P000_PRIDELENE_CISLO column is edited while it is still empty, it fills the
 * text editor with a number from JednaciCislaAPI, but only when that API reports automatic
 * numbering for the selected DoslaZasilka element.
 */
package cz.solrero.postmistr.ui.doslazasilka;

import cz.solrero.db.ui.TableEditorEvent;
import cz.solrero.db.ui.TableEditorListener;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.viewmode.ViewModeNotSupported;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.jednacicislo.JednaciCislaAPI;
import cz.solrero.postmistr.viewmode.ComparableViewMode;
import cz.solrero.ui.SPIcon;

import javax.swing.text.JTextComponent;

public class DosleZasilkyViewMode extends ComparableViewMode implements TableEditorListener {
    
    public DosleZasilkyViewMode() {
        // Delegates to the one-argument constructor, which only sets the name and the icon.
        this(null);
        
    }
    
    public DosleZasilkyViewMode(OdchoziZasilkyElement zasilkyElement) {
        setName(PostmistrI18nMessage.getInstance().getMessage("DosleZasilkyViewMode.name"));
        setIcon(new SPIcon(getClass().getResource("/resource/img/proto/i16x16/actions/unsortedlist1.png")));
    }
    
    public ExplorerVisual createVisual() {
        DosleZasilkyExplorerVisual novy = new DosleZasilkyExplorerVisual();
        // The listener is registered before install, and install stores the visual that
        // beforeEditing reads.
        novy.getDBTable().addTableEditorListener(this);
        try {
            install(novy);
        } catch (ViewModeNotSupported e) {
        }
        // The visual is returned even when install throws ViewModeNotSupported.
        return novy;
    }
    
    public void install(ExplorerVisual visual) throws ViewModeNotSupported {
        super.install(visual);
        // setVisual is what lets beforeEditing reach the selected element through getVisual.
        setVisual(visual);
    }
    
    public boolean isSupported (ExplorerVisual visual) {
        return (visual != null) && visual instanceof DosleZasilkyExplorerVisual;
    }
    
    public void afterEditing(TableEditorEvent e) {
    }
    
    public void beforeEditing(TableEditorEvent e) {
        if (this.getVisual() != null) {
            Element el = getVisual().getSelectedElement();
            if (el instanceof DoslaZasilkaElement) {
                DoslaZasilkaElement dz = (DoslaZasilkaElement)el;
                //pokud sloupec je prave & je to automaticke
                if (e.getColumn() != null && e.getColumn().isIdentifiedBy( "P000_PRIDELENE_CISLO" ) && e.getValue() == null && e.getEditor() instanceof JTextComponent) {
                    JednaciCislaAPI jcAPI = JednaciCislaAPI.getInstance();
                    if (jcAPI.isAutomaticke(dz)) {
                        JTextComponent tf = (JTextComponent) e.getEditor();
                        // The editor text is replaced with the value returned by getAndIncrement
                        // for this element.
                        tf.setText(jcAPI.getAndIncrement(dz));
                    }
                }
            }
        }
    }
    
}

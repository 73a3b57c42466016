/*
 * Supplies a table view mode whose visual is a DosleZasilkyExplorerVisual. createVisual builds
 * that visual, registers this mode as a listener for edits in its table, and installs the mode on
 * it. install keeps the installed visual in a field that beforeEditing later reads.
 */
package cz.solrero.postmistr.ui.databox;

import cz.solrero.db.ui.TableEditorEvent;
import cz.solrero.db.ui.TableEditorListener;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.viewmode.AbstractTableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewModeNotSupported;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ui.doslazasilka.DosleZasilkyExplorerVisual;

public class DataBoxViewMode extends AbstractTableViewMode implements TableEditorListener{
	
	public DataBoxViewMode() {	
		this(null);
	}	
	public DataBoxViewMode(OdchoziZasilkyElement zasilkyElement){		
		super();
		setName("Dosle datove schranky");
		setIcon(PostmistrIcon.GEAR);
	}
	/**
	 * The visual is returned even when install throws ViewModeNotSupported, because that exception
	 * is caught here.
	 */
	public ExplorerVisual createVisual() {		
		DosleZasilkyExplorerVisual novy = new DosleZasilkyExplorerVisual();
		novy.getDBTable().addTableEditorListener(this);
		try{
			install(novy);
		}catch(ViewModeNotSupported exc){			
		}
		return novy;
	}
	ExplorerVisual visual = null;
	/**
	 * The field is assigned only after super.install returns, so if that call throws, the
	 * previously stored visual stays in place.
	 */
	public void install(ExplorerVisual visual) throws ViewModeNotSupported{
		super.install(visual);
		this.visual = visual;
	}
	/**
	 * Only DosleZasilkyExplorerVisual instances are accepted, and null yields false.
	 */
	public boolean isSupported(ExplorerVisual visual) {
		return visual != null && visual instanceof DosleZasilkyExplorerVisual;
	}
	public void afterEditing(TableEditorEvent e) {		
	}
	public void beforeEditing(TableEditorEvent e) {
		if(visual != null){
			visual.getSelectedElement();
		}		
	}
}

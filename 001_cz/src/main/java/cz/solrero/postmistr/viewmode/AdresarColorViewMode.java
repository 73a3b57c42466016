/*
 * Table view mode that sets a new AdresarColorModel as its color model after the superclass
 * constructor, with or without a given row height.
 */
package cz.solrero.postmistr.viewmode;

import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.postmistr.nastaveni.barvy.models.AdresarColorModel;

/**
 * Varianta, pokud se pouzivac explorer v barevnem rezimu.
 * 
 *
 */
public class AdresarColorViewMode extends TableViewMode{
		
	public AdresarColorViewMode(){
		super();
		this.setColorModel(new AdresarColorModel());
	}
	
	public AdresarColorViewMode(int rowHeight){
		super(rowHeight);
		this.setColorModel(new AdresarColorModel());
	}

}

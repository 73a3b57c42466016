/*
 * Opens a modal save/cancel dialog owned by the main frame, 320×400 pixels, whose form is a
 * DruhyZasilekElementDialog; WINDOW_NAME and WINDOW_CLASS go to the ElementFormDialog constructor.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.PostmistrFrame;

public class DruhyZasilekFormDialog extends ElementFormDialog 
{
	public static Object WINDOW_NAME="druhyZasilekFormDialog";
	public static Object WINDOW_CLASS="properties";
	
	public DruhyZasilekFormDialog()
	{
		super(PostmistrFrame.getInstance(),WINDOW_NAME,WINDOW_CLASS);

		this.setModal(true);
		
		this.setActions(getSaveCancelActions());
		
		this.setSize(320,400);		
		
		this.setForm(new DruhyZasilekElementDialog());		
	}
}

/*
 * Modal, fixed-size dialog that shows PredplneniPeneznichPoukazekFormExplorerVisual under a header
 * with a title and icon. The form sets the return value on OK or Cancel and then disposes the
 * dialog, so a caller reads getReturnValue() after the modal display returns.
 */
package cz.solrero.tools.configuration;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrWindowHead;

import java.awt.BorderLayout;
import java.awt.Frame;

public class PredplneniPeneznichPoukazekDialog extends ElementFormDialog {
	private PredplneniPeneznichPoukazekFormExplorerVisual predplneniForm = null;
	
	/**
	 * RETURN_YES is set when OK is pressed, RETURN_NO on Cancel; it stays RETURN_NO if the dialog
	 * is closed otherwise.
	 */
	public static final int RETURN_YES = 0;
	public static final int RETURN_NO = -1;
	
	private int returnValue = RETURN_NO;
	
	public PredplneniPeneznichPoukazekDialog(Frame parent, 
			PredplneniPeneznichPoukazekElement predplneniElement) {
		super(parent, getMessage("title"), "properties");
		
		super.setModal(true);
        super.setResizable(false);
        this.setTitle(getMessage("title"));
        
        // The form is built before sizing because its getWidth() and getHeight() report the
        // content size the dialog is given.
        predplneniForm = new PredplneniPeneznichPoukazekFormExplorerVisual(this, predplneniElement);
        setForm(predplneniForm);
                
        PostmistrWindowHead head = new PostmistrWindowHead();
		head.setTitle1(getMessage("headTitle"));
		head.setTitle2(null);
		head.setIcon(PostmistrIcon.PREDPLNENI_48);
		getMainPanel().add(head, BorderLayout.NORTH);
		
		// Adds the header's preferred height and 32 more pixels to the form height; a 233-pixel
		// form under a 60-pixel header gives 325.
		setSize(predplneniForm.getWidth() , predplneniForm.getHeight() + (int)head.getPreferredSize().getHeight() + 32 );
		
		setElement(predplneniElement);
	}
	
	public void setReturnValue(int value) {
		returnValue = value;
	}
	
	public int getReturnValue() {
		return returnValue;
	}
	
	private static String getMessage(String code){
		return PostmistrI18nMessage.getInstance().getMessage(PredplneniPeneznichPoukazekDialog.class.getSimpleName() + "." + code);
	}

}

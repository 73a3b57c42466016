/*
 * Modal save/cancel dialog that hosts an EShopNewFormExplorerVisual. setup passes an element
 * straight to the form, which fills its fields only for a non-null element, so the same dialog
 * serves both a new shop and an existing one.
 */
package cz.solrero.postmistr.eshop.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class EShopNewDialog extends ElementFormDialog {

	private static final int WIDTH = 300;
	private static final int HEIGHT = 300;
	
	private FormExplorerVisual form;
	
	public EShopNewDialog() {
		super(PostmistrFrame.getInstance(), "EShopNewDialog.name", "properties");
		
		form = new EShopNewFormExplorerVisual();
		
		setTitle(getMessage("title"));
		setSize(WIDTH, HEIGHT);		
		super.setModal(true);
		
		setActions(getSaveCancelActions());		
		setForm(form);
	}

	public void setup(Element element) {
		form.setup(element);
	}

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("EShopNewDialog." + code);
	}
}

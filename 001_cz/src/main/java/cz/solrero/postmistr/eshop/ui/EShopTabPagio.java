/*
 * Supplies the title, description and icon of one e-shop type tab, keeping the EShopTab layout but
 * widening the icon label and moving and widening the text label next to it. Both texts are looked
 * up in the message bundle when the tab is built.
 */
package cz.solrero.postmistr.eshop.ui;

import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.eshop.shop.EShop;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

public class EShopTabPagio extends EShopTab {

	private SPIcon icon = PostmistrIcon.ESHOP_TYPE_PAGIO;
	/**
	 * Field initializers run before the constructor body, so both messages are resolved before
	 * initComponents and setup are called.
	 */
	private String title = getMessage("title");
	private String description = getMessage("description");
	
	
	public EShopTabPagio(EShop eshop) {
		initComponents();
		setup(eshop);
	}
	
	private void initComponents(){
		int shift = 100;
		int lableWidthIncrement = 200;

		//widen icon label, shift and widen text label:
		getIconLabel().setSize(getIconLabel().getSize().width + shift, getIconLabel().getSize().height);
		// The text label moves right by the same 100 pixels the icon label grew, so the two stay
		// side by side; for example x 60 becomes 160.
		getTextLabel().setLocation(getTextLabel().getLocation().x + shift, getTextLabel().getLocation().y);
		getTextLabel().setSize(getTextLabel().getSize().width + lableWidthIncrement, getTextLabel().getSize().height);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public SPIcon getIcon() {
		return icon;
	}

	private static String getMessage(String code) {
		// Keys are the class prefix plus the code, for example "EShopTabPagio.title".
		return PostmistrI18nMessage.getInstance().getMessage("EShopTabPagio." + code);
	}
}

/*
 * Shop tab for the OxyOnline type, with a fixed localized title, description and icon. The
 * constructor widens the icon label, then moves and widens the text label, before setup shows the
 * shop.
 */
package cz.solrero.postmistr.eshop.ui;

import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.eshop.shop.EShop;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

public class EShopTabOxyOnline extends EShopTab {

	private SPIcon icon = PostmistrIcon.ESHOP_TYPE_OXYONLINE;
	private String title = getMessage("title");
	private String description = getMessage("description");	
	
	public EShopTabOxyOnline(EShop shop) {
		super();
		
		initComponents();
		setup(shop);
	}
	
	private void initComponents() {
		// Example: the icon label grows from 64 to 164 wide, and the text label moves from x=114
		// to x=214 and grows from 450 to 650 wide.
		int shift = 100;
		int lableWidthIncrement = 200;
		
		// rozsirim ikonu, aby se veslo obdelnikove logo
		getIconLabel().setSize(getIconLabel().getSize().width + shift, getIconLabel().getSize().height);
		// text posunu doprava o stejnou hodnotu
		getTextLabel().setLocation(getTextLabel().getLocation().x + shift, getTextLabel().getLocation().y);
		getTextLabel().setSize(getTextLabel().getSize().width + lableWidthIncrement, getTextLabel().getSize().height); 
	}	
	
	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;	
	}

	public SPIcon getIcon() {
		return icon;
	}
	
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("EShopTabOxyOnline." + code);
	}
}

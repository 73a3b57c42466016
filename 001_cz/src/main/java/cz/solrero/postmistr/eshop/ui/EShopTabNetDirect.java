/*
 * Shop tab for the two NetDirect shop types. The constructor picks the title, description and icon
 * from the shop type name, widens the icon label and shifts the text label to fit a wide logo. It
 * then calls setup so the base tab shows them along with the shop's orders. Any other type name
 * throws IllegalArgumentException.
 */
package cz.solrero.postmistr.eshop.ui;

import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.eshop.shop.EShop;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

public class EShopTabNetDirect extends EShopTab {

	/**
	 * Sirka obdelnikove ikony
	 */
	protected static final int ICON_WIDTH = 140;		

	/**
	 * Default icon, replaced in initComponents for both accepted types; every other type throws,
	 * so it is never shown.
	 */
	private SPIcon icon = PostmistrIcon.DATA_BOX_48;
	private String title;
	private String description;
	
	public EShopTabNetDirect(EShop shop) {
		super();
		
		// nastavim popis podle typu eshopu
		initComponents(shop.getShopElement().getShopType().getName());
		
		setup(shop);
	}
	
	private void initComponents(String shopTypeName) {
		if ("NetDirect FastCentrik".equals(shopTypeName)) {
			title = getMessage("NetDirectFastCentric");
			description = getMessage("NetDirectFastCentricDescription");				
			icon = PostmistrIcon.ESHOP_TYPE_NETDIRECT_FASTCENTRIC;
		} else if ("NetDirect ShopCentrik".equals(shopTypeName)) {
			title = getMessage("NetDirectShopCentric");
			description = getMessage("NetDirectShopCentricDescription");
			icon = PostmistrIcon.ESHOP_TYPE_NETDIRECT_SHOPCENTRIC;
		} else {
			throw new IllegalArgumentException(getMessage("unknownTypeOfEShop"));				
		}		
		
		// Example: the icon label, 64 wide in the base tab, becomes 164 wide, and the text label
		// moves from x=114 to x=214 so the two don't overlap.
		int shift = 100;
		
		// rozsirim ikonu, aby se veslo obdelnikove logo
		getIconLabel().setSize(getIconLabel().getSize().width + shift, getIconLabel().getSize().height);
		// text posunu doprava o stejnou hodnotu
		getTextLabel().setLocation(getTextLabel().getLocation().x + shift, getTextLabel().getLocation().y);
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
		return PostmistrI18nMessage.getInstance().getMessage("EShopTabNetDirect." + code);
	}	
}

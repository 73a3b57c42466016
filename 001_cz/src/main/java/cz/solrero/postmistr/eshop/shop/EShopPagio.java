/*
 * Shop whose orders are exchanged through an EShopExchangeWS built for the same shop record.
 */
package cz.solrero.postmistr.eshop.shop;

import cz.solrero.postmistr.eshop.communication.EShopExchangeWS;
import cz.solrero.postmistr.eshop.data.bo.EShopElement;

public class EShopPagio extends EShop {
    public EShopPagio(EShopElement shopElement) {
        super(shopElement);
        super.setExchangeManager(new EShopExchangeWS(shopElement));
    }
}

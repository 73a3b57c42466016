/*
 * Shop whose orders are exchanged through an EShopExchangeFile built for the same shop record.
 */
package cz.solrero.postmistr.eshop.shop;

import cz.solrero.postmistr.eshop.communication.EShopExchangeFile;
import cz.solrero.postmistr.eshop.data.bo.EShopElement;

public class EShopNetDirect extends EShop {

    public EShopNetDirect(EShopElement shopElement) {
        super(shopElement);
        super.setExchangeManager(new EShopExchangeFile(shopElement));
    }

}

/*
 * Application element that holds one tab per non-deleted e-shop inside a single view mode. The
 * constructor registers a Hibernate enumeration of shops filtered on L101_DELETED = 'N' and then
 * builds the tabs from it. For each shop, its type name picks both the EShop subclass and the
 * matching tab subclass, and the tab is stored in shopTabs under the shop element's id.
 * refreshTabs resets the enumeration and rebuilds every tab.
 */
package cz.solrero.postmistr.eshop;

import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.EnumerationFactory;
import cz.solrero.explorer.hibernate.HibernateElementsEnumeration;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.eshop.data.bo.EShopElement;
import cz.solrero.postmistr.eshop.shop.EShop;
import cz.solrero.postmistr.eshop.shop.EShopListenerImpl;
import cz.solrero.postmistr.eshop.shop.EShopNetDirect;
import cz.solrero.postmistr.eshop.shop.EShopOxyOnline;
import cz.solrero.postmistr.eshop.shop.EShopPagio;
import cz.solrero.postmistr.eshop.ui.EShopModuleViewMode;
import cz.solrero.postmistr.eshop.ui.EShopTab;
import cz.solrero.postmistr.eshop.ui.EShopTabNetDirect;
import cz.solrero.postmistr.eshop.ui.EShopTabOxyOnline;
import cz.solrero.postmistr.eshop.ui.EShopTabPagio;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Tato třida slouží jako container pro všechny obchody v rámci jednoho modulu.
 * 
 *
 */
public class EShopModule extends AppElement {
	
	// z tohoto modulu je v pravem panelu vzdy jen jeden viewmode
	// v tomto viewmodu je k dispozici seznam tabu, kdy na kazdem tabu je elementnorwvindow pro seznam zasilek daneho obchodu
	
	private Map<Object,EShopTab> shopTabs = new HashMap<Object,EShopTab>();
	/**
	 * Exactly one view mode; getViewMode relies on it being at index 0.
	 */
	private ViewMode[] viewModes = new ViewMode[] { new EShopModuleViewMode() };

	public EShopModule() {
		
		System.out.println("Vytvareni modulu s eshopy.");
		
		setIcon(PostmistrIcon.DATA_BOX_INCOMING_48);
		setName(getMessage("eshops")); //$NON-NLS-1$
		
        HibernateElementsEnumeration<EShopElement> shopEnumeration = new HibernateElementsEnumeration<EShopElement>(EShopElement.class);        
        shopEnumeration.addFilter(new BasicElementFilter() {                                          
            public String getQuery() { 
                  return SQLBuilder.getWherePair("L101_DELETED","N"); //$NON-NLS-1$ //$NON-NLS-2$
            }         
    	});         	
        // Must precede initTabs, which fetches this enumeration back through getShopEnumeration.
        EnumerationFactory.registerEnumerationForClass(this, shopEnumeration);
        
        System.out.println("Pro modul eshopu byla ulozena enumerace " + shopEnumeration.toString());
        
		initTabs();
	}
	
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}	
	
	private EShopModuleViewMode getViewMode() {
		return (EShopModuleViewMode)viewModes[0];
	}
	
	private ElementEnumeration getShopEnumeration() {
        return EnumerationFactory.getEnumerationForClass(this);		
	}
	
	private void initTabs() {
		
		System.out.println("Inicializace zalozek eshopu.");
		
		// postupne vsechny shopy "napridavam"
		ElementEnumeration shopEnumeration = getShopEnumeration();
		
		System.out.println("odstraneni vsech zalozek");
		// The view children and the map are both cleared so that they stay in step when the tabs
		// are rebuilt.
		getViewMode().removeChildren();
		shopTabs.clear();
		// An unknown shop type throws out of this loop, leaving only the tabs added before that
		// shop.
		for (int i = 0; i < shopEnumeration.getSize(); i++) {		
			EShopElement shopElement = (EShopElement)shopEnumeration.getElementAt(i);			 
			addTab(shopElement);
		}		
	}
	
	public void refreshTabs() {
		// The enumeration is reset before initTabs reads it again.
		getShopEnumeration().reset();
		initTabs();
	}
	
	/**
	 * Example: a shop whose type is named OxyOnline gets an EShopOxyOnline and then an
	 * EShopTabOxyOnline.
	 */
	private void addTab(EShopElement shopElement) {
		System.out.println("Zpracovavam shop s id="+shopElement.getId());
		EShop shop = createShop(shopElement);
		System.out.println("Byl vytvoren eshop " + shop.toString());
		EShopTab shopTab = createShopTab(shop);
		System.out.println("Byla vytvorena zalozka "+shopTab);
		addTab(shopTab);
	}
	
	private void addTab(EShopTab shopTab) {
		getViewMode().addChild(shopTab);
		// A later tab with the same shop id replaces the earlier map entry.
		shopTabs.put(shopTab.getShop().getShopElement().getId(), shopTab);
	}
	
	/**
	 * Both NetDirect type names map to the same EShopNetDirect class; the names must match
	 * exactly, including case.
	 */
	private EShop createShop(EShopElement shop) {
		
		EShop eshop = null;
		
		String shopTypeName = shop.getShopType().getName();
			
		if ("NetDirect FastCentrik".equals(shopTypeName)) { //$NON-NLS-1$
			eshop = new EShopNetDirect(shop);
		}
		else if ("NetDirect ShopCentrik".equals(shopTypeName)) { //$NON-NLS-1$
			eshop = new EShopNetDirect(shop);
		}
		else if ("OxyOnline".equals(shopTypeName)) { //$NON-NLS-1$
			eshop = new EShopOxyOnline(shop);
		}
		else
			
		if ("pagio eshop".equals(shopTypeName)) { //$NON-NLS-1$
			eshop = new EShopPagio(shop);
		}
		else {
			throw new IllegalArgumentException("Neznamy typ obchodu"); //$NON-NLS-1$
		}
		
		// Every created shop gets a fresh EShopListenerImpl.
		eshop.addListener(new EShopListenerImpl());
		return eshop;
	}

	/**
	 * The type names here must stay in line with createShop; a type accepted there but missing
	 * here would throw after the shop was already built.
	 */
	private EShopTab createShopTab(EShop shop) {

		String shopTypeName = shop.getShopElement().getShopType().getName();
		if ("NetDirect FastCentrik".equals(shopTypeName)) //$NON-NLS-1$
			return new EShopTabNetDirect(shop);
		
		if ("NetDirect ShopCentrik".equals(shopTypeName)) //$NON-NLS-1$
			return new EShopTabNetDirect(shop);
		
		if ("OxyOnline".equals(shopTypeName)) { //$NON-NLS-1$
			return new EShopTabOxyOnline(shop);			
		}		
		
		if ("pagio eshop".equals(shopTypeName)) { //$NON-NLS-1$
			return new EShopTabPagio(shop);
		}
		
		throw new IllegalArgumentException("Neznamy typ obchodu"); //$NON-NLS-1$

	}
	
	/**
	 * Returns the live map, which initTabs clears and refills.
	 */
	public Map<Object, EShopTab> getShopTabs() {
		return shopTabs;
	}

	private String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("EShopModule." + code); //$NON-NLS-1$
	}    
	
}

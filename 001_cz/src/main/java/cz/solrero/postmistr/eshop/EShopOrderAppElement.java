/*
 * Application element that lists the orders of one e-shop in a table. It registers a Hibernate
 * enumeration of order records filtered by the shop's id, and it takes its columns from the shared
 * EShopOrderModel.
 */
package cz.solrero.postmistr.eshop;

import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.EnumerationFactory;
import cz.solrero.explorer.hibernate.HibernateElementsEnumeration;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.eshop.data.bo.EShopElement;
import cz.solrero.postmistr.eshop.data.bo.EShopOrderElement;

/**
 * Tato třida slouží jako container pro vsechny objednavky v rámci danného obchodu.
 * 
 *
 */
public class EShopOrderAppElement extends AppElement {
	
	/**
	 * Static, so every instance offers the same TableViewMode object.
	 */
	private static TableViewMode tableViewMode = new TableViewMode();
	static ViewMode[] viewModes = new ViewMode[] { tableViewMode };
	private EShopElement shop;			


	public EShopOrderAppElement(EShopElement shop) {
		
		System.out.println("Vytvareni AppElementu s objednavkami pro shop s id="+shop.getId());
		
		this.shop = shop;
		
        HibernateElementsEnumeration<EShopOrderElement> orderEnumeration = new HibernateElementsEnumeration<EShopOrderElement>(EShopOrderElement.class);        
        orderEnumeration.addFilter(new BasicElementFilter() {                                          
        	 public String getQuery() {
        		 // The shop id is read each time the filter query is produced.
        		 return SQLBuilder.getWherePair("L110_L101_ID",shop.getId()); //$NON-NLS-1$
        	 }         
    	});
        
        // Registered for this particular object, so each shop's element keeps its own filtered
        // enumeration.
        EnumerationFactory.registerEnumerationForObject(this, orderEnumeration); 
        
        System.out.println("Pro AppElement s objednavkami registruji enumeraci "+orderEnumeration.toString());
        
        // Uses the shared singleton, so every order element sees the same column model.
        setChildrenPropertyModel(EShopOrderModel.getInstance());
				
	}

	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	public ViewMode getPreferredViewMode() {
		return tableViewMode;
	}				

}

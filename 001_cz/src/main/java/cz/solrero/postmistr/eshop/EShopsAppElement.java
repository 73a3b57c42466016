/*
 * Application element that lists every e-shop not marked deleted in a table. It registers a
 * Hibernate enumeration filtered on L101_DELETED = 'N' for this object and takes its columns from
 * the shared EShopModel.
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

/**
 * Tato třida slouží jako container pro všechny obchody v rámci jednoho modulu.
 * 
 *
 */
public class EShopsAppElement extends AppElement {
	
	/**
	 * Static, so every instance offers the same TableViewMode object.
	 */
	private static TableViewMode tableViewMode = new TableViewMode();
	static ViewMode[] viewModes = new ViewMode[] { tableViewMode };
	private EShopElement shop;			


	public EShopsAppElement(EShopElement shop) {
		this.shop = shop;
		
        HibernateElementsEnumeration<EShopElement> eshopEnumeration = new HibernateElementsEnumeration<EShopElement>(EShopElement.class);        
        eshopEnumeration.addFilter(new BasicElementFilter() {                                          
        	 public String getQuery() {
        		 // Only records whose deleted flag equals 'N' are listed.
        		 return SQLBuilder.getWherePair("L101_DELETED","N"); //$NON-NLS-1$ //$NON-NLS-2$
        	 }         
    	});
        
        EnumerationFactory.registerEnumerationForObject(this, eshopEnumeration);

        // The shared EShopModel singleton supplies the columns, so they exist only once its init
        // has run.
        setChildrenPropertyModel(EShopModel.getInstance());
	}

	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	public ViewMode getPreferredViewMode() {
		return tableViewMode;
	}			    

}

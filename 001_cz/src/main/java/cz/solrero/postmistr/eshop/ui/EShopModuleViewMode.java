/*
 * Tabbed form visual with no behaviour beyond its superclass.
 */
package cz.solrero.postmistr.eshop.ui;

import cz.solrero.explorer.ui.TabbedFormExplorerVisual;

public class EShopModuleViewMode extends TabbedFormExplorerVisual {
	
	public EShopModuleViewMode() {
		super();
	}	
}

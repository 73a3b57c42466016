package cz.solrero.postmistr.filterting;

import cz.solrero.explorer.ElementEnumeration;

/**
 * Pokud prvek implementuje toto rozhrani tak je zobrazeno context menu
 * po kliknuti pravym tlacitkem mysi nad hlavickou prvku.
 * <p>
 * V context menu si uzivatel muze vybrat jake filtry budou na panelu propisu
 * <p>
 * Implementovat by to mely predevsim databazove prvky ktere v panelu zobrazuji kolekci filtru
 * 
 */

public interface HeaderFilterSource {
	/**
	 * Filters shown in the element's header panel.
	 */
	public ElementEnumeration getHeaderFilters();
}

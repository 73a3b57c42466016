package cz.solrero.postmistr.filterting;

/**
 * Notified by HeaderElementFilter when a filter's value changes or its construction ends.
 */
public interface HeaderFilterListener {
	/**
	 * Metoda je volana pri zmene hodnoty filtru
	 *
	 */
	public void filterChanged();
	
	/**
	 * Metoda je volana na konci inicializace filtru
	 *
	 */
	public void filterInited();
}

package cz.solrero.postmistr.filterting;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.PostmistrIcon;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base class for header filters. It holds the config ID, the enabled and activated flags, and
 * change listeners.
 */
public abstract class HeaderElementFilter extends DefaultElement {
	
	private ArrayList<HeaderFilterListener> listeners = new ArrayList< HeaderFilterListener >();
	
	/**
	 * Prefix for the configuration keys, for example "<id>.enabled" and "<id>.filter". Filters
	 * sharing an ID overwrite each other's settings.
	 */
	private String filterId = "headerFilter";
	
	/**
	 * Both flags default to true. getFilter implementations may require both to be true before
	 * returning a filter.
	 */
	private boolean activated = true;
	
	/**
	 * Nastavi ID filtru. Tohle ID filtru by melo byt jedinecne uvnitr cele postmistrovske
	 * aplikace.
	 * @param filterId String ID filtru, pouzivane jako klic v konfiguraci.
	 */
	public void setFilterId(String filterId) {
		this.filterId = filterId;
	}
	
	/**
	 * Vraci ID filtru.
	 * @return ID filtru
	 */
	public String getFilterId() {
		return filterId;
	}
	
	/**
	 * Pridava posluchace zmen filtru.
	 * @param listener HeaderFilterListener k pridani.
	 */
	public void addFilterListener(HeaderFilterListener listener) {
		// A listener already present is not added again, so it is notified only once per event.
		if (!listeners.contains(listener)) listeners.add(listener);
	}
	
	/**
	 * Odstranuje posluchace zmen vlastnosti filtru.
	 * @param listener HeaderFilterListener posluchac k odstraneni.
	 */
	public void removeFilterListener(HeaderFilterListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Vysila zmenu hodnoty filtru.
	 */
	public void fireFilterChaged() {
		// Iterates the live list. A listener that adds or removes listeners during notification
		// causes a ConcurrentModificationException.
		for(HeaderFilterListener l :listeners) {
			l.filterChanged();
		}
	}
	
	/**
	 * Vysila inicializaci filtru.
	 */
	public void fireFilterInited() {
		for(HeaderFilterListener l :listeners) {
			l.filterInited();
		}
	}
	
	/**
	 * Vraci instanci filtru, ktera predstavuje zadanou konfiguraci.
	 */
	public abstract ElementFilter getFilter();
	
	private boolean enabled = true;
	
	/**
	 * Slouzi pro ziskani nazvu filtru pro zobrazeni v liste s omezenim velikosti.
	 * @return String Nazev filtru
	 */
	public String getColapsedFilterLabel() {
		// By default the collapsed label is just the config ID. Subclasses override it with a
		// readable text.
		return getFilterId();
	}
	
	/**
	 * Vraci panel se sbalenou verzi filtru.
	 */
	public JPanel getColapsedPanel() {
		// Builds a new panel on every call, unlike the cached expanded panel in subclasses.
		JPanel navrat = new JPanel(new BorderLayout());
		navrat.setOpaque(false);
		JLabel filterLabel = new JLabel(getColapsedFilterLabel());
		filterLabel.setIcon(PostmistrIcon.VIEWS_16);
		navrat.add(filterLabel);
		return navrat;
	}
	
	/**
	 * Vraci panel s expandovanou verzi filtru.
	 * @return JPanel expandovana verze filtru.
	 */
	public abstract JPanel getExpandedPanel();
	
	/**
	 * Nastavuje aktivace cast komponent ve filtru.
	 * @param activated <code>true</code> odemyka cast komponent;
	 *                  <code>false</code> zamyka cast komponent.
	 */
	public abstract void setActivatedComponents(boolean activated);
	
	
	/**
	 * Nastavuje, zda-li je filtr zapnuty.
	 * @param flag boolean, <code>true</code> jestlize je filtr zapnuty; <code>false</code> jinak.
	 */
	public void setEnabled(boolean flag) {
		enabled = flag;
	}
	
	/**
	 * Vraci stav zapnuti filtru.
	 * @return <code>true</code> jestlize je filtr zapnuty; <code>false</code> jinak.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Vraci stav aktivovanosti filtru. V zaviosti od tohoto stavu se
	 * rozhoduje, zda-li se ma pouzit filtr pri filtrovani ci nikoliv.
	 * @return <code>true</code> Filtr bude pouzit
	 *         <code>false</code> Filtr nebude pouzit
	 */
	public boolean isActivated() {
		return activated;
	}
	
	/**
	 * Nastavuje aktivovanost filtru a aktivaci jeho komponent.
	 * @param activated <code>true</code> Filtr bude pouzivan pri filtrovani
	 *                  <code>false</code> Filtr nebude pro filtrovani pouzivan.
	 */
	public void setActivated(boolean activated) {
		// The flag is stored before the subclass updates its components, so the subclass sees the
		// new value.
		this.activated = activated;
		setActivatedComponents(activated);
	}
}

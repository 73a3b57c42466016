/*
 * Fills an explorer enumeration with the additional services saved in a prefill. On init, after
 * the base setup, it reads the centre id and shipment-type id from the parent element and asks
 * DoplnkoveSluzbyPredplneniAPI for the matching services. It adds each non-null service it gets
 * back. If the parent is not a PredplneniDoplnkovychSluzebElement, nothing is added beyond what
 * the base class provides.
 */
package cz.solrero.postmistr.doplnkovesluzby;

import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;

import java.util.List;

/**
 * Zobrazuje doplňkové služby nastavené do předplnění.
 */
public class PredplneniDoplnkovychSluzebEnumeration extends DefaultElementEnumeration {

	// <= ===================== constructors =========================== $$

	/**
	 * Vytvoří objekt jako potomek parenta. Parent je očekávána instance {@link PredplneniDoplnkovychSluzebElement}.
	 * 
	 * @param parent
	 * @param filter
	 */
	public PredplneniDoplnkovychSluzebEnumeration(final Element parent, final ElementFilter[] filter) {
		super(parent, filter);
	}

	// <= ===================== override method ======================== $$

	@Override
	public void init() {
		super.init();

		final Element parent = getParent();
		// The instanceof test alone already rejects null, so any other parent type, or none,
		// leaves the services out.
		if (parent != null && parent instanceof PredplneniDoplnkovychSluzebElement) {
			final PredplneniDoplnkovychSluzebElement predplneniElement = (PredplneniDoplnkovychSluzebElement) parent;

			addDoplnkoveSluzby(predplneniElement);
		}
	}

	// <= ===================== private method ========================= $$

	/**
	 * @param predplneniElement
	 */
	private void addDoplnkoveSluzby(final PredplneniDoplnkovychSluzebElement predplneniElement) {
		if (predplneniElement == null) {
			return;
		}
		// This is the same lookup PredplneniDoplnkovychSluzebElement.init uses, but the results go
		// into this enumeration rather than becoming the element's children.
		final List<DoplnkovaSluzbaElement> doplnkoveSluzby = DoplnkoveSluzbyPredplneniAPI.getDoplnkoveSluzby(
				predplneniElement.geti(PredplneniDoplnkovychSluzebModel.STREDISKO_ID),
				predplneniElement.geti(PredplneniDoplnkovychSluzebModel.TYP_ZASILKY_ID));
		for (final DoplnkovaSluzbaElement doplnkovaSluzba : doplnkoveSluzby) {
			// Null list entries are skipped so the explorer never receives an empty row.
			if (doplnkovaSluzba == null) {
				continue;
			}
			add(doplnkovaSluzba);
		}
	}
}

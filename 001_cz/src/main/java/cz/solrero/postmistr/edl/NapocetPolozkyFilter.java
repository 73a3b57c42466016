package cz.solrero.postmistr.edl;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;

import java.util.List;

/**
 * Filter muze fungovat dvema smery:
 * pozitivne, kdy prijme polozky, ktere spadaji do seznamu zadanych typu,
 * a negativne, kdy prijme polozky, ktere do seznamu zadanych typu nespadaji.
 *
 */
public class NapocetPolozkyFilter implements ElementFilter {

	/**
	 * Staticky seznam typu zasilek, ktere se povazuji za profi a obchodni balik.
	 */
	public static final int[] PROFI_A_OBCHODNI_BALIK = new int[]{
		607,
		902,
		2137,
		2138,
		2139,
		2136,
		2140,
		2141,
		2135,
	};
	
	/**
	 * Pole typu polozek, ktere se maji povazovat za nastavene.
	 */
	private final int[] filteredPolozkyTypes;
	
	/**
	 * Pokud by bylo <code>accepted == true</code>, pak vsechny polozky ktere
	 * byly filtrovany (tak jak je definoval filter) se povazuji za prijate.
	 * Pokud by bylo <code>accepted == false</code>, pak vsechny polozky ktere
	 * byly filtrovane se povazuji za zamitnute.
	 */
	private final boolean accepted;

	/**
	 * Konstruktor se seznamem typu polozek, ktere filtr povazuje
	 * za prijate.
	 * @param filteredPolozkyTypes
	 */
	public NapocetPolozkyFilter(int[] filteredPolozkyTypes) {
		// Default mode: items whose allowed types hit the list are accepted.
		this(filteredPolozkyTypes,true);
	}
	
	/**
	 * 
	 * Konstruktor se seznamem typu polozek a priznakem jak
	 * se maji povazovat filtrovane polozky.
	 * @param filteredPolozkyTypes
	 * Polozky, které byly filtrovany.
	 * @param accepted
	 * Pokud je <code>true</code>, pak filter povaze vsechny
	 * filtrovane polozky jako prijate a ostatni naopak jako zamitnute.
	 * Pokud by je <code>false</code>, pak filter povaze vsechny
	 * filtrovane polozky jako zamitnute a ostatni naopak jako prijate.
	 */
	public NapocetPolozkyFilter(int[] filteredPolozkyTypes,boolean accepted) {
		// A null type list becomes empty, so no item ever matches: every item is rejected when
		// accepted is true and accepted when it is false.
		if(filteredPolozkyTypes == null) {
			this.filteredPolozkyTypes = new int[0];
		} else {
			this.filteredPolozkyTypes = filteredPolozkyTypes;
		}
		this.accepted = accepted;
	}	
	/**
	 * Pokud je element instanci elementu polozky evidencniho listku
	 * s neprazdnym seznamem povolenych id, pak porovna typy zadane
	 * v konstruktoru s povolenymi id. Pri shode vraci <code>accepted</code>,
	 * jinak jeho opak. Ve vsech ostatnich pripadech vraci <code>false</code>.
	 */
	@Override
	public boolean accept(Element element) {
		// Anything that is not an item of an evidence list is always rejected, whatever the mode.
		if((element instanceof PolozkaEvidencnihoListkuElement)) {
			PolozkaEvidencnihoListkuElement polozka = (PolozkaEvidencnihoListkuElement)element;
			List<Object> allowedTypyPolozky = polozka.getAllowedId();
			// An item without allowed ids is rejected in both modes.
			if(allowedTypyPolozky == null || allowedTypyPolozky.isEmpty()) {
				return false;
			}
			for(int i = 0 ; i < filteredPolozkyTypes.length ; i++) {
				int currentType = filteredPolozkyTypes[i];
				// contains works on the boxed Integer, so it matches only if the allowed ids are
				// stored as Integer, not as Long or String.
				if(allowedTypyPolozky.contains(currentType)) {
					if(accepted) {
						return true;
					} else {
						return false;
					}		
				}				
			}
			// No type matched: the result is the opposite of the mode, e.g. accepted = false
			// accepts the item.
			if(accepted) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public boolean acceptsNothing() {
		return false;
	}

	public String getFilterClass() {
		return NapocetPolozkyFilter.class.getSimpleName();
	}
}

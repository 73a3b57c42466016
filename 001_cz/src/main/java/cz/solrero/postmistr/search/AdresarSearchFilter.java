/*
 * Search filter for the address book that matches the search text against eight A001ADRESA
 * columns.
 */
package cz.solrero.postmistr.search;

import java.util.HashMap;

/**
 * Vlastní filtr vyhledávaní pro vyhledávání v číselníku adresáře.
 */
@SuppressWarnings("serial")
public class AdresarSearchFilter extends SearchFilter {

	public AdresarSearchFilter() {
		super(new HashMap<String, Class>(){ {
			put("A001ADRESA.A001_NAZEV", String.class);
			put("A001ADRESA.A001_OSOBA", String.class);
			put("A001ADRESA.A001_OBEC", String.class);
			put("A001ADRESA.A001_PSC", String.class);
			put("A001ADRESA.A001_EMAIL", String.class);
			put("A001ADRESA.A001_ICO", String.class);
			put("A001ADRESA.A001_KODZNAK", String.class);
			// The only Number column: it matches only when the text parses as an int, and it uses
			// equality instead of LIKE.
			put("A001ADRESA.A001_KODCISLO", Number.class);
		}});
	}

}

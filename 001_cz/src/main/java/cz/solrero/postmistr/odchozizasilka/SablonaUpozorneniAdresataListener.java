/*
 * Builds the text label for a shipment that a progress monitor displays, as "name, submission
 * number". An outgoing shipment takes its name from P000_AD_A001_NAZEV and any other shipment from
 * P000_OD_A001_NAZEV. A blank name or a missing number is replaced by fixed Czech text.
 */
package cz.solrero.postmistr.odchozizasilka;

import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.ui.PostmistrListenerProgressMonitor;

public class SablonaUpozorneniAdresataListener extends PostmistrListenerProgressMonitor {

	/** {@inheritDoc}*/
	@Override
	protected String getObjectTextIdent(Object object) {
		// The object must be a ZasilkaElement, otherwise the cast throws ClassCastException.
		ZasilkaElement zasilka = (ZasilkaElement) object;
		// vytahnu nazev dle toho jestli je zasilka odchozi nebo prichozi
		String nazev = null;
		if (zasilka instanceof OdchoziZasilkaElement) {
			nazev = zasilka.gets( "P000_AD_A001_NAZEV" );
		} else {
			nazev = zasilka.gets( "P000_OD_A001_NAZEV" );
		}

		// Names that are only whitespace count as missing. For example, "   " with number 123
		// gives "název nezadán, 123".
		if (nazev == null || nazev.trim().isEmpty()) {
			nazev = "název nezadán";
		}
		String podaciCislo = null;
		if (zasilka.getPodaciCislo() != null) {
			podaciCislo = (String)zasilka.getPodaciCislo();
		} else {
			podaciCislo = "podací číslo nezadáno";
		}
		return nazev + ", " + podaciCislo;
	}

}

/*
 * Detects posting numbers repeated within one batch. The set of numbers seen is instance state
 * shared across exec calls. beforeExecBatch must run before each batch, or numbers from earlier
 * batches count as duplicates.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.postmistr.OdchoziZasilkaElement;

import java.util.HashSet;
import java.util.Set;

public class KontrolaDuplicitniPodaci extends KontrolaZasilky {

    private Set<String> podaciCisla = new HashSet<>();
    
    public void beforeExecBatch() {
        podaciCisla = new HashSet<>();
    }

    @Override
    public KontrolaResult exec( OdchoziZasilkaElement zasilka ) {
        String podaci = zasilka.gets( "P000_PODACI_CISLO" );
        // Null or blank posting numbers are skipped and never recorded.
        if( podaci != null && podaci.trim().length() != 0 ) {
            // The lookup uses the untrimmed value, so " 123" and "123" count as different numbers.
            if( podaciCisla.contains( podaci ) ) {
                return KontrolaResult.factoryError( "Dávka již obsahuje podací číslo této zásilky", zasilka );
            }
            // The first occurrence is recorded and passes; each later one fails.
            podaciCisla.add( podaci );
        }
        return KontrolaResult.factorySuccess( SUCCESS_DEFAULT_TEXT, zasilka );
    }
    
}

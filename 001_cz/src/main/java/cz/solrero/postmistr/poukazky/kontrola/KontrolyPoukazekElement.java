/*
 * Builds the ordered list of voucher checks that ControlsList runs on elements. Two flags choose
 * between all nine checks, the eight field checks alone, or the duplicate check alone.
 */
package cz.solrero.postmistr.poukazky.kontrola;

import cz.solrero.postmistr.control.ControlsList;

public class KontrolyPoukazekElement extends ControlsList {
    
    /**
     * Sets kontrolovatVse to false, so bezDuplicity alone decides which checks are added.
     */
    public KontrolyPoukazekElement(boolean bezDuplicity) {
        initDefaultPoukazky(bezDuplicity, false);
    }
    
    public KontrolyPoukazekElement(boolean bezDuplicity, boolean kontrolovatVse) {
        initDefaultPoukazky(bezDuplicity, kontrolovatVse);
    }
    
    private void initDefaultPoukazky(boolean bezDuplicity, boolean kontrolovatVse) {
        // With kontrolovatVse, all nine checks are added with the duplicate check last, and
        // bezDuplicity is ignored.
        if (kontrolovatVse) {
            this.add(new KontrolaCastkaPoukazky());
            this.add(new KontrolaModuloRodneCislo());
            this.add(new KontrolaSpecifikaceRCDatumNarozeniPoukazky());
            this.add(new KontrolaAdresataPoukazky());
            this.add(new KontrolaAdresataUlicePoukazky());
            this.add(new KontrolaAdresataMestoPoukazky());
            this.add(new KontrolaZadaniPoukazky());
            this.add(new KontrolaPscMesto());
            this.add(new KontrolaDuplicitPoukazky());
        }
        else {        
            // Otherwise, bezDuplicity selects either the eight field checks or the duplicate check
            // on its own, never both together.
            if(bezDuplicity) {
                this.add(new KontrolaCastkaPoukazky());
                this.add(new KontrolaModuloRodneCislo());
                this.add(new KontrolaSpecifikaceRCDatumNarozeniPoukazky());
                this.add(new KontrolaAdresataPoukazky());
                this.add(new KontrolaAdresataUlicePoukazky());
                this.add(new KontrolaAdresataMestoPoukazky());
                this.add(new KontrolaZadaniPoukazky());
                this.add(new KontrolaPscMesto());
            } else {
                this.add(new KontrolaDuplicitPoukazky());
            }
        } 
    }
}

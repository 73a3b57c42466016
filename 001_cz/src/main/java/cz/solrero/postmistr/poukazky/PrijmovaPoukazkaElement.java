/*
 * Property element for PrijmovaPoukazka rows that sets the POUKAZKA_128 icon at construction;
 * factory and factoryEmpty both return a new, identically built instance.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.PostmistrIcon;

public class PrijmovaPoukazkaElement extends AbstractPropertyElement {
    
    public PrijmovaPoukazkaElement() {

        setIcon(PostmistrIcon.POUKAZKA_128);
    }
    
    
    public static PrijmovaPoukazkaElement factory() {
        return new PrijmovaPoukazkaElement();
    }
    
    public static PrijmovaPoukazkaElement factoryEmpty() {
        return new PrijmovaPoukazkaElement();
    }
}

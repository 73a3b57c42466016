/*
 * Base class for the voucher checks. The generic exec(Element) forwards VydejovaPoukazkaElement
 * instances to the typed abstract exec that each subclass implements, and returns null for any
 * other element type. The two static texts are the success messages that subclasses pass to
 * KontrolaResult.factorySuccess.
 */
package cz.solrero.postmistr.poukazky.kontrola;

import cz.solrero.explorer.AbstractElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.control.ControlElement;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;

abstract class KontrolaPoukazky extends ControlElement {
    
    public static String SUCCESS_DEFAULT_TEXT = "Poukázka je správně zadaná.";
    public static String SUCCESS_DUPLICIT_TEXT = "Tato poukázka je zadaná pouze jednou.";
    
    @Override
    public KontrolaResult exec(Element element) {
        if (element instanceof VydejovaPoukazkaElement) {
            return this.exec((VydejovaPoukazkaElement)element);
        }
      
        return null;
    }
    
    public abstract KontrolaResult exec(VydejovaPoukazkaElement vydejovaPoukazkaElement);
    
    /**
     * Nothing is prepared before a batch; subclasses inherit this empty method.
     */
    @Override
    public void beforeExecBatch(AbstractElementEnumeration enumeration) {}
}

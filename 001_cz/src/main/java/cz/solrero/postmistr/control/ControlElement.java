/*
 * Abstract base for checks on explorer elements: each subclass implements exec, which returns a
 * KontrolaResult for one element.
 */
package cz.solrero.postmistr.control;

import cz.solrero.explorer.AbstractElementEnumeration;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;

public abstract class ControlElement extends AbstractPropertyElement {

    abstract public KontrolaResult exec(Element element);

    /**
     * Does nothing here; subclasses may override it to work with the source enumeration.
     */
    public void beforeExecBatch(AbstractElementEnumeration source) {
    }
}

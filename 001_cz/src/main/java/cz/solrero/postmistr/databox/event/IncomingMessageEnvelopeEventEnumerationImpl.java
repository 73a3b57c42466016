/*
 * Supplies the child list of an IncomingMessageEvents parent. The constructor calls init, which
 * casts the parent, reads its message id and loads that message's events through a new
 * IncomingMessageEventService. getElementAt and getSize then read the loaded list. The parent
 * passed in must be an IncomingMessageEvents, or the cast in init fails.
 */
package cz.solrero.postmistr.databox.event;

import cz.solrero.explorer.AbstractElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ex.UnsupportedComparatorException;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementComparator;

import java.util.List;

public class IncomingMessageEnvelopeEventEnumerationImpl extends
        AbstractElementEnumeration implements IncomingMessageEnvelopeEventEnumeration {

    private List<IncomingMessageEventElement> elements ;

    public IncomingMessageEnvelopeEventEnumerationImpl(Element parent, ElementFilter[] filter) {
        super(parent, new ElementFilter[0]);
        init() ;
    }

    public void applyComparator(ElementComparator comparator)
            throws UnsupportedComparatorException {
        System.out.println("IncomingMessageEnvelopeEventEnumeration.applyComparator()") ;
    }

    public Object getElementAt(int index) {
        return elements.get(index);
    }

    public int getSize() {
        return elements.size() ;
    }

    public void init() {
        try {
            IncomingMessageEvents events = (IncomingMessageEvents) getParent();

            IncomingMessageEventService service = new IncomingMessageEventService() ;
            elements = service.allEventsByMessageId(events.getMessageId()) ;
        }
        catch (Exception e) {
            // A failed cast or query is printed here and not rethrown, so construction still
            // completes.
            System.err.println("Chyba pri nacitani udalosti prichozich dat. zprav z databaze.") ;
            e.printStackTrace() ;
        }
    }
}

/*
 * Contract for an indexed, sized collection of elements that init fills.
 */
package cz.solrero.postmistr.databox.event;

public interface IncomingMessageEnvelopeEventEnumeration {

    public Object getElementAt(int index) ;

    public int getSize() ;

    public void init() ;
    
}

package cz.solrero.postmistr.kontrola.adres;

import java.util.List;
import java.util.Vector;

/**
 * Slouzi pro sber adres pri importu Portmistra z xml
 * 
 */
public class AdresaCollection
{
    /**
     * Filled by Digester for the adresy root element; the list getters return this live vector,
     * not a copy.
     */
    Vector<Mesto> adresy = new Vector<Mesto> ();

    /**
     * Pridani adresy do kolekce adres.
     * @param item
     */
    public void addAdresa(Mesto item)
    {
        adresy.addElement(item);
    }
    
    /**
     * Vraci vektor se vsemi adresami.
     * @return
     */
    public Vector<Mesto> getNews() {
        return adresy;
    }

    /**
     * Umoznuje ziskat seznam vsech adres pro kontrolu.
     * @return Seznam adres.
     */
	public List<Mesto> getVsechnyAdresy() 
    { 	
    	return adresy; 
    }
	
	/**
	 * Removes the first address and throws ArrayIndexOutOfBoundsException when the collection is
	 * empty.
	 */
	public void removeAdresa(){
	adresy.removeElementAt(0);
	}
}

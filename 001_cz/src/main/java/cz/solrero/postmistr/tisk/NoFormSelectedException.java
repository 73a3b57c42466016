package cz.solrero.postmistr.tisk;

/**
 * Chyba s informaci nastala behem vybirani formulare.  
 */
public class NoFormSelectedException extends Exception {

    /**
     * Constructor
     */
    public NoFormSelectedException() {
    }

    /**
     * Constructor 
     * @param messsage message
     */
    public NoFormSelectedException(String messsage) {
        // The message goes to Exception. The no-argument constructor leaves the message null.
        super(messsage);
    }
}

package cz.solrero.export.epa;

/** A required value of the electronic posting sheet is missing or invalid. */
public class ElektronickyPodaciArchBadFormatException extends Exception {
    public ElektronickyPodaciArchBadFormatException(String message) {
        super(message);
    }
}

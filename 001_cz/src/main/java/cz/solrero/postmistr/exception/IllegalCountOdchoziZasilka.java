package cz.solrero.postmistr.exception;

/**
 * Signals an illegal count of outgoing consignments.
 */
public class IllegalCountOdchoziZasilka extends IllegalStateException {
}

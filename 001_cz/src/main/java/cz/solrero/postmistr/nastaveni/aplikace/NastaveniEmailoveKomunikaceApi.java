/*
 * Declares an empty class with no fields or methods.
 */
package cz.solrero.postmistr.nastaveni.aplikace;

public class NastaveniEmailoveKomunikaceApi {

}

/*
 * Empty class with no fields or methods.
 */
package cz.solrero.postmistr.kontrola.adres;

public class AdresaKeKontrole {
}

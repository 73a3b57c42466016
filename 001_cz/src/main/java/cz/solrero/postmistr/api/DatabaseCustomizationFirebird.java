/*
 * Returned by factory() for any database type other than 2.
 */
package cz.solrero.postmistr.api;

public class DatabaseCustomizationFirebird extends DatabaseCustomization {


}

/*
 * Returned by factory() when the connection reports type 2.
 */
package cz.solrero.postmistr.api;

public class DatabaseCustomizationMSSQL extends DatabaseCustomization {


}

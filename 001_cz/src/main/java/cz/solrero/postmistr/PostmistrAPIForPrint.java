/*
 * Empty public class with no fields or methods.
 */
package cz.solrero.postmistr;

public class PostmistrAPIForPrint {

}

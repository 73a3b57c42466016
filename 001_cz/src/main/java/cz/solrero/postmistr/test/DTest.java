/*
 * Declares an empty class in this package, with no fields or methods.
 */
package cz.solrero.postmistr.test;

public class DTest {
}

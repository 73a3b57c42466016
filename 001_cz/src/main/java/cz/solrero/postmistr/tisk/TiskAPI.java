/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package cz.solrero.postmistr.tisk;

public class TiskAPI {
}

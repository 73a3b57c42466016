/*
 * Contract for objects that can reload their data, reporting the result as a boolean.
 */
package cz.solrero.postmistr.jednacicislo;

public interface Refreshable {
  
  boolean refresh ();
  
}

/*
 * Callback contract for code that consumes a list of check results.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import java.util.List;

public interface KontrolaListener {
  
  
  /**
   * 
   * @param list vysledky kontrol
   */
  public void exec(List<KontrolaResult> list);
  
}

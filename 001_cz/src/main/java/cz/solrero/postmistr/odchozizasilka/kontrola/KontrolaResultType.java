/*
 * Outcome of a check, SUCCESS or ERROR, whose toString returns its Czech label instead of the
 * constant name.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

public enum KontrolaResultType {
  SUCCESS("Správně zadaná zásilka"),
  ERROR("Špatně zadaná zásilka");
  
  private String toString;
  
  
  
  KontrolaResultType(String toString) {
    this.toString = toString;
    
  }
  
  @Override
  public String toString() {
    return toString;
  }
  
}

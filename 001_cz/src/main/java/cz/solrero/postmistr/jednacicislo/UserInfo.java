/*
 * Carries the station id of a user context and stores 0 when the given station id is null.
 */
package cz.solrero.postmistr.jednacicislo;

public class UserInfo {
  private Object staniceId;
  private Object uzivatelId;
  
  public UserInfo (Object staniceId) {
    this.staniceId = staniceId == null ? 0 : staniceId;
  }

  @Deprecated
  public UserInfo (Object staniceId, Object uzivatelId) {
    // Delegates so that the null-to-0 rule also applies here.
    this (staniceId);
    this.uzivatelId = uzivatelId;
  }

  public Object getStaniceID () {
    return staniceId;
  }
  
  public Object getUzivatelID () {
    return 0; 
  }
}

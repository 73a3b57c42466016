/*
 * Supplies the id-to-name map of all centres from the settings API for ValueConverter.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.postmistr.api.PostmistrAPI;

import java.util.Map;

public class StrediskaDataProvider implements DataProvider {

  public Map<Object, String> getData () {
      return PostmistrAPI.getNastaveniAPI().getVsechnaStrediskaMap();
  }
}

/*
 * Property element whose id is stored under the P016_ID key through the inherited get and set.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultPropertyElement;

public class CisloKZasilceElement extends
                                 DefaultPropertyElement
{
  public CisloKZasilceElement()
  {
  }

  public Object getId()
  {
    return super.get("P016_ID");
  }

  public void setId(Object id)
  {
     super.set("P016_ID",id);
  }
}

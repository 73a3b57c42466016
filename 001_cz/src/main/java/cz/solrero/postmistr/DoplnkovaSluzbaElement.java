/*
 * Represents one supplementary service attached to a shipment, stored as P105, P122 and P912
 * column values. Two instances are equal when their service codes, resolved from P912_ID, match.
 * Flags are written as "A" for true and "N" for false. Saving goes through the outgoing-shipment
 * API.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.api.PostmistrAPI;

public class DoplnkovaSluzbaElement extends AbstractPropertyElement
{
  private static final String NEZNAMA_ZKRATKA = "Neznama_zkratka_dopl_sluzby";

  public static String        KOD_VICEBALIKU  = "28CBO";

  public static DoplnkovaSluzbaElement createNewElement()
  {
    return new DoplnkovaSluzbaElement();
  }

  public DoplnkovaSluzbaElement copy()
  {
    DoplnkovaSluzbaElement newDoplnkovaSluzba = createNewElement();
    newDoplnkovaSluzba.setId(this.getId());
    newDoplnkovaSluzba.setName(this.getName());
    newDoplnkovaSluzba.set(this.getProperties());
    return newDoplnkovaSluzba;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof DoplnkovaSluzbaElement)
    {
      Object objKod = ((DoplnkovaSluzbaElement) obj).getKod();
      // A null code on the other element yields false, so elements without a resolvable code never
      // compare equal.
      if (objKod != null && objKod.equals(this.getKod()))
      {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object getId()
  {
    return super.get("P105_ID");
  }

  public String getKod()
  {
    return PostmistrBasePostAPI.getCodeDoplnkoveSluzbyById(get("P912_ID"));
  }

  public boolean isPredplnena()
  {
    // The comparison is case-insensitive here, unlike isSelected, which needs an exact "A".
    String active = getS("P122_AKTIVNI");

    if (active != null)
    {
      return active.equalsIgnoreCase("A");
    }
    else
    {
      return false;
    }
  }

  public boolean isSelected()
  {
    return "A".equals(get("P105_AKTIVNI"));
  }

  @Override
  public void put() throws Exception
  {
    PostmistrAPI.getOdchoziZasilkaAPI().put(this);
  }

  @Override
  public void setId(Object id)
  {
    super.set("P105_ID", id);
  }

  public void setPredplnena(boolean predplnena)
  {
    String predplnenaKod = predplnena ? "A" : "N";
    set("P122_AKTIVNI", predplnenaKod);
  }

  public void setSelected(boolean active)
  {
    set("P105_AKTIVNI", active ? "A" : "N");
  }

  public String toString()
  {
    // Falls back to the fixed placeholder when the abbreviation is missing or is not a String.
    if (get("P912_ZKRATKA") instanceof String)
    {
      return (String) get("P912_ZKRATKA");
    }
    else
    {
      return NEZNAMA_ZKRATKA;
    }

  }
}

/*
 * Replaces some shipment types with a substitute type, chosen by the type's code. The mapping
 * depends on the Slovak customization flag; without it, the mapping also depends on a per-centre
 * setting. convertId works on type IDs through code lookups, while convertCode works on codes
 * directly and ignores the per-centre setting.
 */
package cz.solrero.postmistr;

public class CislovaniTypeManager
{

  public static Object convertId(Object strediskoId, Object typZasilkyId)
  {
    if (typZasilkyId == null)
    {
      return null;
    }

    String kod = PostmistrBasePostAPI.getCodeZasilkyById(typZasilkyId);

    // IDs with no known code pass through unchanged.
    if (kod == null)
    {
      return typZasilkyId;
    }
    
    if ( PostmistrCustomizations.isSK() )
    {
      if ( kod.equals("LDT") )
      {
        return PostmistrBasePostAPI.getIdZasilkyByCode("LPT");
      }
      else if ( kod.equals("BDT") )
      {
        return PostmistrBasePostAPI.getIdZasilkyByCode("BPT");
      }
      else if ( kod.equals("EXE1") || kod.equals("EXE10") || kod.equals("EXK60"))
      {
        return PostmistrBasePostAPI.getIdZasilkyByCode("EXK");
      }
    }
    else
    {
      // The cast needs strediskoId to be an Integer or null; any other type throws
      // ClassCastException.
      boolean pouzijStejnouRadu = NastaveniCislovaniPanel.isPouzijStejnouRadu((Integer) strediskoId);
  
      if (pouzijStejnouRadu)
      {
        // Example: with the shared series, DoZS, DOZP and DOZE all map to Dops; without it, DoZS
        // maps to Dops, DOZP maps to DOZE, and DOZE stays itself.
        if (kod.equals("DoZS") || kod.equals("DOZP") || kod.equals("DOZE"))
        {
          return PostmistrBasePostAPI.getIdZasilkyByCode("Dops");
        }
      }
      else
      {
        if (kod.equals("DoZS"))
        {
          return PostmistrBasePostAPI.getIdZasilkyByCode("Dops");
        }
        else if (kod.equals("DOZP"))
        {
          return PostmistrBasePostAPI.getIdZasilkyByCode("DOZE");
        }
      }
    }
    return typZasilkyId;
  }
  
  public static String convertCode(String code)
  {
    if (code == null)
    {
      return null;
    }
    
    if ( PostmistrCustomizations.isSK() )
    {
      if ( code.equals("LDT") )
      {
        return "LPT";
      }
      else if ( code.equals("BDT") )
      {
        return "BPT";
      }
      else if ( code.equals("EXE1") || code.equals("EXE10") || code.equals("EXK60"))
      {
        return "EXK";
      }
    }
    else
    {
      // Unlike convertId, all three codes fold into Dops here whatever the per-centre setting is.
      if (code.equals("DoZS") || code.equals("DOZP") || code.equals("DOZE"))
      {
        return "Dops";
      }
    }
    
    return code;
  }

}

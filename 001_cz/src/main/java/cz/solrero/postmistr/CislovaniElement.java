/*
 * Wraps a numbering-series record whose values are keyed by P012_* columns and exposes them
 * through typed accessors. Numeric columns come back as int, or -1 when missing or not a Number,
 * and flag columns count as true only for the exact string "A". Saving goes through the numbering
 * API. The number format is looked up through P016_ID and then cached in a field.
 */
package cz.solrero.postmistr;

import cz.solrero.db.DBUtil;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.api.PostmistrAPI;

public class CislovaniElement extends DefaultPropertyElement
{

  /**
   * Filled by getFormat; it stays null, and is looked up again on the next call, for as long as no
   * P924_ID row is found.
   */
  private FormatCisla     format         = null;

  public static int       FLAG_DOPORUCENE   = 2;

  @Override
  public Object getId()
  {
    return super.get("P012_ID");
  }

  public Object getTypCislO()
  {
    return get("P012_TYP_CISL");
  }

  public int getTypCisl()
  {
    Object typCislO = getTypCislO();
    // Example: a stored Double 3.0 gives 3, while a String "3" or a missing value gives -1.
    return (typCislO != null && typCislO instanceof Number ? ((Number) typCislO).intValue() : -1);
  }

  public Object getSpolecne()
  {
    return get("P012_SPOLECNE");
  }

  public boolean isSpolecne()
  {
    return (getSpolecne() != null && getSpolecne().equals("A"));
  }

  public Object getTypRadyO()
  {
    return get("P012_TYP_RADY");
  }

  public int getTypRady()
  {
    Object typRadyO = getTypRadyO();
    return (typRadyO != null && typRadyO instanceof Number ? ((Number) typRadyO).intValue() : -1);
  }

  public boolean isDatovy()
  {
    Object p012_disketa = get("P012_DISKETA");
    return p012_disketa != null && p012_disketa.equals("A");
  }

  public boolean isObecna()
  {
    Object typRady = get("P012_TYP_CISL");
    // Reads the same P012_TYP_CISL column as getTypCisl and is true only when that column holds a
    // Number equal to 1.
    boolean obecna = typRady != null && typRady instanceof Number && ((Number) typRady).intValue() == 1;
    return obecna;
  }

  @Override
  public void put() throws Exception
  {
    PostmistrAPI.getCislovaniAPI().put(this);
  }

  @Override
  public void setId(Object id)
  {
    // A null or negative Double only prints a message and a stack trace; the value is still stored
    // below.
    if (id == null || id instanceof Double && ((Double) id).doubleValue() < 0)
    {
      System.err.println("Snazim se nastavit zaporne cislo k cislovani zasilky");
      Thread.dumpStack();
    }
    super.set("P012_ID", id);
  }

  public String getPrefix()
  {
    return getS("P012_PREFIX");
  }

  public String getSuffix()
  {
    return getS("P012_SUFIX");
  }

  public String getPsc()
  {
    return getS("P012_PSC");
  }

  public FormatCisla getFormat()
  {
    if (format == null)
    {
      Object p016id = get("P016_ID");
      if (p016id != null)
      {
        // Selects P924_ID from P016CISLOKZASILCE for the matching P016_ID.
        Object p924id = DBUtil.select("P924_ID", "P016CISLOKZASILCE", new String[]
        { "P016_ID" }, new Object[]
        { p016id });
        // isObecna is evaluated once, when the format is created, so later changes to
        // P012_TYP_CISL do not reach the cached format.
        if (p924id != null)
          format = new FormatCisla(p924id, isObecna());
      }

    }
    return format;
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("CislovaniElement[");
    builder.append("id: " + getId());
    builder.append(", prefix: " + getPrefix());
    builder.append(", suffix: " + getSuffix());
    builder.append(", psc: " + getPsc());
    builder.append(", je obecna: " + isObecna());
    builder.append(", je spolecna: " + isSpolecne());
    builder.append(", typ Rady O: " + getTypRadyO());
    builder.append("]");
    return builder.toString();
  }

}

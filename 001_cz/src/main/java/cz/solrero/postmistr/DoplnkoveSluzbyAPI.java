/*
 * Loads lists of supplementary services for outgoing shipments and caches them by shipment ID. A
 * background thread started when the class loads drains a queue filled by askForDoplnkoveSluzby,
 * loads each list with debug output silenced, and hands it to the shipment. getSlubyProZasilku can
 * also be called directly. The cache is cleared completely once it grows past 2000 entries, and
 * deleting a shipment's services also drops its cache entry.
 */
package cz.solrero.postmistr;

import cz.solrero.db.DBUtil;
import cz.solrero.db.SQLBuilder;
import cz.solrero.debug.Debugger;

import java.util.ArrayList;
import java.util.HashMap;

public class DoplnkoveSluzbyAPI
{

  private static HashMap<Object, DoplnkoveSluzbyEnumeration> cache     = new HashMap<Object, DoplnkoveSluzbyEnumeration>();
  /**
   * Every 150 ms the thread empties the queue one shipment at a time, taking the lock only to
   * remove an entry, then sleeps; an exception is printed and the loop goes on.
   */
  static Thread                                              dsMinerThread = new Thread()
  {
    public void run()
    {
      for (;;)
      {
        try
        {
          while (true)
          {
            OdchoziZasilkaElement zasilka;
            synchronized (queue)
            {
              if (queue.isEmpty())
                break;
              zasilka = queue.remove(0);
            }

            int level = Debugger.getDebugLevel();
            // The debug level is forced to 0 while the list loads and is then restored to its
            // earlier value.
            Debugger.setDebugLevel(0);
            DoplnkoveSluzbyEnumeration dsEnum = getSlubyProZasilku(zasilka.getId());

            zasilka.setDoplnkoveSluzbyEnumeration(dsEnum);
            Debugger.setDebugLevel(level);
          }

          Thread.sleep(150);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }

    }
  };

  private static ArrayList<OdchoziZasilkaElement>        queue         = new ArrayList<OdchoziZasilkaElement>();
  /**
   * queue is declared after the thread field but before this block, so it is already initialized
   * when the thread starts; starting the thread above the queue field would let run see a null
   * queue.
   */
  static
  {
    dsMinerThread.start();
  }

  public static void askForDoplnkoveSluzby(OdchoziZasilkaElement zasilka)
  {
    // Shipments without an ID are ignored, and a shipment already waiting (by equals) is not
    // queued twice.
    if (zasilka.getId() == null)
    {
      return;
    }
    synchronized (queue)
    {
      if (queue.contains(zasilka))
      {
        return;
      }
      queue.add(zasilka);
    }
  }

  public static DoplnkoveSluzbyEnumeration getSlubyProZasilku(Object zasilkaId)
  {
    // A null ID is never cached, so a fresh enumeration is built on every such call.
    if (zasilkaId == null)
      return DoplnkoveSluzbyEnumeration.getEnumeration(zasilkaId);
    if (cache.containsKey(zasilkaId))
    {
      if (PostmistrConfiguration.isDebugModeDetailedForCountVyplatne())
        System.out
            .println("DETAILED DEBUG: DoplnkoveSluzbyAPI.getSlubyProZasilku(): zasilkaId = " + zasilkaId + ", nacitani z cache.");
      return cache.get(zasilkaId);
    }
    // Example: with 2001 entries cached and a miss on a new ID, every entry is dropped and then
    // the new one is added, leaving 1.
    if (cache.size() > 2000)
    {
      cache.clear();
      if (PostmistrConfiguration.isDebugModeDetailedForCountVyplatne())
        System.out
            .println("DETAILED DEBUG: DoplnkoveSluzbyAPI.getSlubyProZasilku(): zasilkaId = " + zasilkaId + ", mazani cele cache.");
    }
    DoplnkoveSluzbyEnumeration enumeration = DoplnkoveSluzbyEnumeration.getEnumeration(zasilkaId);
    cache.put(zasilkaId, enumeration);
    if (PostmistrConfiguration.isDebugModeDetailedForCountVyplatne())
      System.out
          .println("DETAILED DEBUG: DoplnkoveSluzbyAPI.getSlubyProZasilku(): zasilkaId = " + zasilkaId + ", vkladani zaznamu.");

    return enumeration;
  }

  public static void smazDoplnkoveSluzbyProZasilkuWithoutVicekusovka(Object idZasilka) throws Exception
  {
    DBUtil.delete("P105ZASL", SQLBuilder.getWherePair("P000_ID", idZasilka));
    // Dropping the cache entry after the delete makes the next lookup rebuild the enumeration
    // instead of returning the old one.
    cache.remove(idZasilka);
  }

}

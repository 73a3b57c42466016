/*
 * Sums issued voucher elements into one row per group and shows the rows as children of a shared
 * result element. napocetPoukazkaItem walks an enumeration and builds a key from each voucher's
 * R402_UZAVERKA, R402_P002_ID and R402_R450_ID values. For a key not yet in the cache it creates a
 * zeroed row, then adds the voucher's amounts into that row. Once every voucher is summed, the
 * static result is emptied and refilled with each cached row.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.AbstractElementEnumeration;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NapocetPoukazekItemElement extends AbstractPropertyElement {

  /**
   * Static, so every instance hands back and refills this same element; its children are replaced
   * on each successful run.
   */
  public static NapocetPoukazekElement result = new NapocetPoukazekElement();

  public NapocetPoukazekItemElement() {
    setPropertyModel(NapocetPoukazekItemModel.getInstance());
  }

  /**
   * Rows keyed by the composite string; each value carries the running totals for one group.
   */
  HashMap<String, NapocetPoukazekItemElement> cache = new HashMap<String, NapocetPoukazekItemElement>();

  public NapocetPoukazekElement napocetPoukazkaItem(AbstractElementEnumeration enumeration) {

    enumeration.ensureInitialized();

    VydejovaPoukazkaElement poukazka = null;
    String poukazkaHash = null;

    for (int i = 0; i < enumeration.getSize(); i++) {

      // Concatenating from an empty string turns each of the three values, null included, into
      // text, so vouchers with equal values, for example 5, 3 and 7 giving 5-3-7, fall into one
      // row.
      poukazka = (VydejovaPoukazkaElement) enumeration.getElementAt(i);

      // vytvoříme id poukázky
      poukazkaHash = "" + poukazka.get(VydejovaPoukazkaModel.R402_UZAVERKA) + "-"
          + poukazka.get(VydejovaPoukazkaModel.R402_P002_ID) + "-"
          + poukazka.get(VydejovaPoukazkaModel.R402_R450_ID);

      // pokud není v cache, je nutné vytvořit nový záznam
      if (cache.get(poukazkaHash) == null) {
        NapocetPoukazekItemElement newNapocet = new NapocetPoukazekItemElement();
        newNapocet.set(NapocetPoukazekItemModel.STREDISKO, poukazka
            .get(VydejovaPoukazkaModel.R402_P002_ID));
        newNapocet
            .set(NapocetPoukazekItemModel.TYP_POUKAZKY, poukazka
                .get(VydejovaPoukazkaModel.R402_R450_ID));
        
        newNapocet.set(NapocetPoukazekItemModel.UZAVERKA, poukazka
                .get(VydejovaPoukazkaModel.R402_UZAVERKA));
        
        // Totals start at zero so the first addition below starts from 0.
        newNapocet.set(NapocetPoukazekItemModel.CASTKA, 0);
        newNapocet.set(NapocetPoukazekItemModel.SAZBA, 0);
        newNapocet.set(NapocetPoukazekItemModel.SAZBAACENA, 0);
        newNapocet.set(NapocetPoukazekItemModel.POCET, 0);

        cache.put(poukazkaHash, newNapocet);
      }
      
      try {
        // provedeme nápočet
        
        cache.get(poukazkaHash).set(
            NapocetPoukazekItemModel.CASTKA,
            cache.get(poukazkaHash).geti(NapocetPoukazekItemModel.CASTKA).intValue()
                + poukazka.geti(VydejovaPoukazkaModel.R402_CASTKA).intValue());
  
        cache.get(poukazkaHash).set(
            NapocetPoukazekItemModel.SAZBA,
            cache.get(poukazkaHash).geti(NapocetPoukazekItemModel.SAZBA).intValue()
                + poukazka.geti(VydejovaPoukazkaModel.R402_CENA_SLUZBY).intValue());
  
        // Computed after CASTKA and SAZBA are updated, so it is the sum of both running totals;
        // for example vouchers with 100 plus 10 and 200 plus 15 end with CASTKA 300, SAZBA 25,
        // SAZBAACENA 325 and POCET 2.
        cache.get(poukazkaHash).set(
            NapocetPoukazekItemModel.SAZBAACENA,
            cache.get(poukazkaHash).geti(NapocetPoukazekItemModel.SAZBA).intValue()
                + cache.get(poukazkaHash).geti(NapocetPoukazekItemModel.CASTKA).intValue());
  
        cache.get(poukazkaHash).set(NapocetPoukazekItemModel.POCET,
            cache.get(poukazkaHash).geti(NapocetPoukazekItemModel.POCET).intValue() + 1);
      } catch (Exception e) {
        // Any exception while reading or adding values shows an error dialog and returns null
        // before result is touched, so callers must check for null.
        PostmistrDialogFactory.error("N\u00e1po\u010det pouk\u00e1zek nelze prov\u00e9st, proto\u017ee n\u011bkter\u00e9 pouk\u00e1zky jsou chybn\u011b zadan\u00e9. Prove\u010fte nejprve kontrolu pouk\u00e1zek.");
        return null;
      }
    }

    // sestavím výsledky
    Set entries = cache.entrySet();
    Iterator iterator = entries.iterator();
    // Children follow HashMap iteration order, which is not defined, not the order of the
    // enumeration.
    result.clearChildren();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      Element element = (Element) entry.getValue();
      result.addChild(element);
    }
    return result;
  }

}

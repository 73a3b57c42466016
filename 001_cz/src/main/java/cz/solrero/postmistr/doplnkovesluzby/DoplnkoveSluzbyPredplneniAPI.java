package cz.solrero.postmistr.doplnkovesluzby;

import cz.solrero.calc.DoplSluzba;
import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.db.DBUtil;
import cz.solrero.db.ElementPickList;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.tools.SPConfigure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the prefill header (P121PRZASTYP) and its service links (P122PRZASSL), keyed by
 * stredisko (P002_ID) and typ zasilky (P911_ID).
 */
public final class DoplnkoveSluzbyPredplneniAPI {
  // Id typov zasilok na Slovensko su pouzite natvrdo
  private final static int OBCHODNI_BALIK_NA_SLOVENSKO_ID = 597;
  private final static int CENNY_BALIK_EKONOMICKY_ID = 615;

  public static List<StrediskoElement> getStrediska() {
    return EvidencniADekadniListkyAPI.getStrediska();
  }

  /**
   * Returns null on every path, whether or not the pick list holds the id.
   */
  public static StrediskoElement getStrediskoById(Integer id) {
    ElementPickList pickList = PickListFactory.strediskoPickList(false);
    Object stredisko = pickList.getValue(id);
    if (stredisko == null) {
      return null;
    }
    return null;
  }

  /**
   * Metoda na vrátenie doplnkových služieb
   * @param strediskoId
   * @param typZasilkyId
   * @return povolené doplnkové služby pre typ zásielky, s nastavenou predplnenosťou podľa aktívnych
   * služieb v predplnení pre stredisko a typ zásielky.
   */

  public static List<DoplnkovaSluzbaElement> getDoplnkoveSluzby(Integer strediskoId,
          Integer typZasilkyId) {
    List<DoplnkovaSluzbaElement> doplnkoveSluzbyResult = new ArrayList<DoplnkovaSluzbaElement>();
    if (typZasilkyId == null) {
      // A missing type becomes 0, so the later lookups run with 0 instead of null.
      typZasilkyId = 0;
    }
    // Vrat vsetky povolene doplnkove sluzby pre typ zasilky. Tieto sluzby budu vo vysledku vzdy.
    List<DoplnkovaSluzbaElement> povoleneDoplnkoveSluzby = getPovoleneDoplnkoveSluzby(typZasilkyId);
    // Ziskaj doplnkove sluzby pre stredisko a typ zasilky.
    List<DoplnkovaSluzbaElement> aktivniDoplnkoveSluzby =
        getDoplnkoveSluzbyFromDB(getCommonPredplneniId(strediskoId, typZasilkyId), true);
    // Removing by index while the loop still advances skips the element that slides into the
    // removed slot, so two "70BO" entries in a row leave the second one in the list.
    for (int i = 0; i < povoleneDoplnkoveSluzby.size(); i++) {
      if (povoleneDoplnkoveSluzby.get(i).toString().equals("70BO")) {
        povoleneDoplnkoveSluzby.remove(povoleneDoplnkoveSluzby.get(i));
      }
    }
    // Prejdi vsetky povolene sluzby a pre kazdu sluzbu vrat nastavenie predplnenia zo spravneho
    // spojenia:
    for (DoplnkovaSluzbaElement doplnkovaSluzba : povoleneDoplnkoveSluzby) {
      // Skus najst doplnkovu sluzbu medzi aktivnymi. Podla tohto bude nastavena jej predplnenost.
      boolean predplnena = false;
      for (DoplnkovaSluzbaElement aktivniDoplnkovaSluzba : aktivniDoplnkoveSluzby) {
        // Matching is by service code only, so a service is marked prefilled if any active link
        // row has the same code.
        if (doplnkovaSluzba.getKod().equals(aktivniDoplnkovaSluzba.getKod())) {
          predplnena = true;
          break;
        }
      }
      // Every allowed service is returned; the flag only tells whether it is active in the
      // prefill.
      doplnkovaSluzba.setPredplnena(predplnena);
      doplnkoveSluzbyResult.add(doplnkovaSluzba);
    }

    return doplnkoveSluzbyResult;
  }

  /**
   * Pokúsi sa ukladať doplnkové služby do predplnení podľa nastavenia v PredplneniElement, konkrétne dcerakoch
   * (DoplnkovaSluzbaElement), a nastaviť im hodnoty z PredplneniElement.
   * 
   * @param predplneniElement
   *          PredplneniElement s uloženými doplnkovými sluzbami ako deti.
   */
  public static void ulozDoplnkoveSluzbyDoPredplneni(PredplneniDoplnkovychSluzebElement predplneniElement) {
    // Potrebne nastavenia:
    Integer strediskoId = predplneniElement.geti("P002_ID");
    // These ids come from the element and are written to every child service, so all links end up
    // under one header.
    Integer typZasilkyId = predplneniElement.geti("P911_ID");
    // Ziskaj doplnkove sluzby
    ElementEnumeration doplnkoveSluzby = predplneniElement.getChildren((ElementFilter) null);
    // The enumeration is read fully into a list first, because the list is needed again for the
    // deactivation step.
    doplnkoveSluzby.ensureInitialized();
    List<DoplnkovaSluzbaElement> doplnkoveSluzbyList = new ArrayList<DoplnkovaSluzbaElement>();
    while (doplnkoveSluzby.hasMoreElements()) {
      DoplnkovaSluzbaElement doplnkovaSluzba = (DoplnkovaSluzbaElement) doplnkoveSluzby.nextElement();
      doplnkoveSluzbyList.add(doplnkovaSluzba);
    }
    // Ziskaj hlavicke predplnenia, spolocne pre vsetky doplnkove sluzby
    Integer predplneniId = getCommonPredplneniId(strediskoId, typZasilkyId);
    // Uloz doplnkove sluzby
    for (DoplnkovaSluzbaElement doplnkovaSluzba : doplnkoveSluzbyList) {
      doplnkovaSluzba.set("P002_ID", strediskoId);
      doplnkovaSluzba.set("P911_ID", typZasilkyId);
      doplnkovaSluzba.set("P121_ID", predplneniId);
      try {
        Object id = ulozDoplnkovouSluzbuDoPredplneni(doplnkovaSluzba);
        // Only the first returned id is kept; later services reuse it through P121_ID set above.
        if (predplneniId == null) {
          predplneniId = (Integer) id;
        }
      } catch (Exception e) {
        // Chyba pri jednej sluzbe sa zaloguje a pokracuje sa ostatnymi sluzbami
        System.err.println(e.getMessage() +
            "Kod doplnkove sluzby: " + doplnkovaSluzba.getKod() + "\n" +
            "Typ zasilky: " + typZasilkyId + "\n" +
            "Stredisko: " + strediskoId);
      }
    }
    // Uloz informacie do predplnenia, ktore nie su priamo sucastou podsluzieb:
    try {
      // Runs after the services so that a header created by the first service gets its extra
      // fields; a failure here is logged and does not stop deactivation.
      ulozDodatecneInfoDoPredplneni(predplneniId, strediskoId, typZasilkyId, predplneniElement);
    }
    catch (Exception e) {
      e.printStackTrace();
      System.out.println(
        "Chyba pri ukladani dodatecnych informaci o predplneni pro:\n" +
        "Stredisko: " + strediskoId + "\n" +
        "Typ zasilky: " + typZasilkyId);
    }
    // Deaktivuj ostatne doplnkove sluzby
    deaktivujOstatniDoplnkoveSluzby(predplneniId, doplnkoveSluzbyList);
  }

  /**
   * Metóda pre uloženie dodatočných informácií k doplnkovým službám do predplnení.
   * 
   * @param predplneniId
   *          Id predplnenia (hlavičky predplnenia) k ktorému sa uložia dodatočné informácie.
   * @param strediskoId
   * @param typZasilkyId
   * @param predplneniElement
   * @throws Exception
   */
  private static void ulozDodatecneInfoDoPredplneni(Integer predplneniId, Integer strediskoId,
                            Integer typZasilkyId, PredplneniDoplnkovychSluzebElement predplneniElement) throws Exception {
    // Nastav informacie, ktore sa maju zmenit/ulozit
    String[] propertyNames = { "P002_ID", "P911_ID", "P121_VSZPODACIHOC" };
    // The VS flag is copied as stored on the element; it is expected to be "A" or another value.
    Object[] propertyValues = { strediskoId, typZasilkyId,
                        predplneniElement.get("P121_VSZPODACIHOC") };
    // Uloz
    saveToPredplneniTable(predplneniId, propertyNames, propertyValues);
  }

  /////////////////////////// General /////////////////////////////

  public static List<DoplnkovaSluzbaElement> getPovoleneDoplnkoveSluzby(Integer typZasilkyId) {
    List<DoplnkovaSluzbaElement> povoleneDoplnkoveSluzby = new ArrayList<DoplnkovaSluzbaElement>();
    // Ziskaj zasilku podla typu zasilky
    Zasilka z = getKalkulatorZasilka(typZasilkyId);
    if (z != null) {
      // Pre vsetky doplnkove sluzby z kalkulatora ziskaj zodpovedajucu doplnkovu sluzbu iz DB
      for (int i = 0; i < z.getPocetDoplSluzeb(); i++) {
        DoplSluzba sluzba = z.getDoplSluzba(i);
        // Bude sa kopirovat, nebot v tomto prostredi budeme doplnkove sluzby ukladat
        DoplnkovaSluzbaElement dsElem =
            PostmistrBasePostAPI.getDoplnkovaSluzbaByCode(sluzba.getKod());
        if (dsElem != null) {
          // Copies are returned so that setting flags or ids does not change the shared element.
          povoleneDoplnkoveSluzby.add(dsElem.copy());
        }
      }
    }
    return povoleneDoplnkoveSluzby;
  }

  public static boolean isPredplneniCheckedFulfillingVS(Integer strediskoId, Integer typZasilkyId) {
    String fulfillVS = getPredplneniField(strediskoId, typZasilkyId, "P121_VSZPODACIHOC");
    if (fulfillVS != null)
      return "A".equals(fulfillVS);
    else
      return false;
  }

  private static String getPredplneniField(Integer strediskoId, Integer typZasilkyId,
                        String columnName) {
    String select = "P121PRZASTYP." + columnName;
    String from = "P121PRZASTYP";
    // The ids are concatenated into the SQL text, so a null id yields "= null", which matches no
    // row.
    String where = "P002_ID" + " = " + strediskoId + " AND " + "P911_ID" + " = " + typZasilkyId;
    Object result = null;
    try {
      result = DBUtil.select(select, from, where, "", "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Only the first row is read when several exist for the pair.
    if (result != null && result instanceof Map[] && ((Map[]) result).length > 0) {
      return (String) ((Map[]) result)[0].get(columnName);
    }
    return null;
  }

  /////////////////////////// GET /////////////////////////////

  /**
   * Získaj zo zodpovedných tabuliek aktívne alebo neaktívne doplnkové služby.
   * 
   * @param predplneniId
   * @param active
   * @return
   */
  private static List<DoplnkovaSluzbaElement> getDoplnkoveSluzbyFromDB(
      Integer predplneniId, boolean active) {
    List<DoplnkovaSluzbaElement> doplnkoveSluzbyResult = new ArrayList<DoplnkovaSluzbaElement>();
    String aktivniSluzba = active ? "A" : "N";
    String from =
        "P121PRZASTYP LEFT JOIN P122PRZASSL ON P121PRZASTYP.P121_ID = P122PRZASSL.P121_ID";
    try {
      Map[] doplnkoveSluzby =
          DBUtil.select("P121PRZASTYP.P121_ID, P122_ID, P912_ID, P122_AKTIVNI", from,
              "P122PRZASSL.P121_ID = " + predplneniId + " AND " + "P122_AKTIVNI" + " = " + "'"
                  + aktivniSluzba + "'", "", "");
      for (int i = 0; i < doplnkoveSluzby.length; i++) {
        doplnkoveSluzbyResult.add(createDoplnkovaSluzbaFromRow(doplnkoveSluzby[i]));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return doplnkoveSluzbyResult;
  }

  private static DoplnkovaSluzbaElement createDoplnkovaSluzbaFromRow(Map row) {
    // Nevytvaraj novu, ale pouzi kopiu existujucej doplnkovej sluzby
    DoplnkovaSluzbaElement doplnkovaSluzba =
        PostmistrBasePostAPI.getDoplnkovaSluzbaById(row.get("P912_ID")).copy();

    doplnkovaSluzba.set("P122_ID", row.get("P122_ID"));
    doplnkovaSluzba.set("P121_ID", row.get("P121_ID"));
    doplnkovaSluzba.set("P122_AKTIVNI", row.get("P122_AKTIVNI"));
    return doplnkovaSluzba;
  }

  private static Zasilka getKalkulatorZasilka(Integer typZasilkyId) {
    // z is always null here, so the first lookup always runs; each later country is tried only
    // while the result is still empty or has no services.
    Zasilka z = null;
    if (z == null || z.getPocetDoplSluzeb() == 0)
      z = KalkApi.getZasilka(PostmistrBasePostAPI.getCodeZasilkyById(typZasilkyId), SPConfigure.getConfig().get("default.country", "CZ"));
    if (z == null || z.getPocetDoplSluzeb() == 0)
      z = KalkApi.getZasilka(PostmistrBasePostAPI.getCodeZasilkyById(typZasilkyId), "CH");
    if (z == null || z.getPocetDoplSluzeb() == 0)
      z = KalkApi.getZasilka(PostmistrBasePostAPI.getCodeZasilkyById(typZasilkyId), "DE");
    if (z == null || z.getPocetDoplSluzeb() == 0)
      z = KalkApi.getZasilka(PostmistrBasePostAPI.getCodeZasilkyById(typZasilkyId), "CN");
    if (z == null || z.getPocetDoplSluzeb() == 0)
      z = KalkApi.getZasilka(PostmistrBasePostAPI.getCodeZasilkyById(typZasilkyId), "SK");

    return z;
  }

  /**
   * Zisti ci dany typ zasilky je na Slovensko.
   * 
   * @param typZasilkyId
   * @return
   */
  private static boolean isTypZasilkyNaSlovensko(int typZasilkyId) {
    // Matches only the two fixed ids 597 and 615.
    return (typZasilkyId == OBCHODNI_BALIK_NA_SLOVENSKO_ID)
        || (typZasilkyId == CENNY_BALIK_EKONOMICKY_ID);
  }

  /**
   * Zisti a vráť spolocné predplnenie pre stredisko a typ zasilky. Súbor, do ktorého sa dáta majú uložiť, je P121PRZASTYP.
   * 
   * @param strediskoId
   * @param typZasilkyId
   * @return
   */
  private static Integer getCommonPredplneniId(Integer strediskoId, Integer typZasilkyId) {
    // MAX picks the newest header when several rows exist for the pair, and gives null when there
    // are none.
    return (Integer) DBUtil.select("MAX(P121_ID)", "P121PRZASTYP",
        "P002_ID" + " = " + strediskoId + " AND " + "P911_ID" + " = " + typZasilkyId);
  }

  /**
   * Metóda pre deaktivovaní (aktivní = 'N') doplnkových služieb v tabuľke P122PRZASSL, ktoré sa nenachádzajú v zozname zaslaných služieb
   * v parametri doplnkoveSluzby.
   *  
   * @param predplneniId
   *          pre doplnkove sluzby z daneho predplnenia sa deaktivuju ostatne doplnkove sluzby
   * @param doplnkoveSluzby
   *          zoznam doplnkovych sluzieb ktore su aktivne a ostatne sa deaktovuju
   */
  private static void deaktivujOstatniDoplnkoveSluzby(Integer predplneniId,
                      List<DoplnkovaSluzbaElement> doplnkoveSluzby) {
    // Ziskaj ID predplneni doplnkovych sluzieb.
    // Zoznam zacina nezmyselnym id, aby NOT IN nebol nikdy prazdny:

    String nonSenseId = String.valueOf(Integer.MAX_VALUE);
    StringBuilder activeIds = new StringBuilder(nonSenseId);
    for (DoplnkovaSluzbaElement doplnkovaSluzba : doplnkoveSluzby) {
      Object activeId = doplnkovaSluzba.get("P122_ID");
      // Services without a saved link id are left out, so their rows get deactivated.
      if (activeId != null && activeId instanceof Integer) {
        activeIds.append(", " + activeId);
      }
    }
    try {
      // A null predplneniId yields "P121_ID = null", which updates nothing.
      DBUtil.update("P122PRZASSL", "P122_AKTIVNI", "N", "P121_ID" + " = " + predplneniId
          + " AND " + "P122_ID" + " NOT IN (" + activeIds.toString() + ")");
    } catch (Exception e) {
      System.err.println("Nepodarilo sa deaktivovat doplnkove sluzby.");
      e.printStackTrace();
    }
  }

  //////////////////////////////////// UPDATE  //////////////////////////////

  /**
   * Pokúsi sa uložiť predplnenú doplnkovú službu do predplnení (tabuľky P121PRZASTYP a P122PRZASSL
   * ). Nastavenie polí doplnkovej služby (napr. P002_ID) musia byť nastavené. Prebehne insert/udpate
   * do oboch spomenutých tabuliek. Ak uloženie neprebehlo, vyhodí príslušnú výnimku.
   * 
   * @param doplnkovaSluzba
   * @throws Exception
   *           ak uloženie zlyhalo
   * @return ID záznamu predplnenia, ktorý sa aktualizoval/vložil.
   */
  private static Object ulozDoplnkovouSluzbuDoPredplneni(DoplnkovaSluzbaElement doplnkovaSluzba)
      throws Exception {
    if (doplnkovaSluzba == null) {
      throw new IllegalArgumentException("Null neni mozne ulozit do predplneni doplnkovych sluzeb. ");
    }
    try {
      // Najprv uloz momentalny stav do predplnenia
      Object id = saveToPredplneniTable(doplnkovaSluzba);
      saveToPredplneniToDoplnkoveSluzbyTable(doplnkovaSluzba);
      return id;
    } catch (Exception e) {
      e.printStackTrace();
      // vyhod vynimku vyssie
      throw new Exception("Chyba pri pokuse ulozeni doplnkovy sluzby do predplneni");
    }
  }

  /**
   * Uloží predplnenie služby (do P121PRZASTYP).
   * 
   * @return P121_ID
   * @throws Exception
   *           ak uloženie zlyhalo.
   * 
   */
  private static Object saveToPredplneniTable(DoplnkovaSluzbaElement doplnkovaSluzba) throws Exception {
    // Potrebujeme len tieto ID
    String[] propertyNames = new String[] { "P002_ID", "P911_ID" };
    // Only the stredisko and type are written; a null P121_ID makes insertOrUpdate insert a new
    // header.
    Object[] propertyValues = doplnkovaSluzba.getPropertyValues(propertyNames);
    Object id =
        DBUtil.insertOrUpdate("P121PRZASTYP", propertyNames, propertyValues, "P121_ID",
            doplnkovaSluzba.get("P121_ID"));
    // Nastav do doplnkovej sluzby ID predplnenia
    doplnkovaSluzba.set("P121_ID", id);
    return id;
  }

  /**
   * Uloží predplnenie služby (do P121PRZASTYP).
   * 
   * @return P121_ID
   * @throws Exception
   *           ak uloženie zlyhalo.
   * 
   */
  private static Object saveToPredplneniTable(Object predplneniId, String[] propertyNames, Object[] propertyValues) throws Exception {
    Object id =
            DBUtil.insertOrUpdate("P121PRZASTYP", propertyNames, propertyValues, "P121_ID",
                predplneniId);
    return id;
  }


  /**
   * Uloží väzbu (spojenie) medzi předplňenou doplnkovou službou a příslušným předplňením (do
   * P122PRZASSL).
   * 
   * @throws Exception
   *           ak uloženie zlyhalo
   */
  private static void saveToPredplneniToDoplnkoveSluzbyTable(
      DoplnkovaSluzbaElement doplnkovaSluzba) throws Exception {
    // Ulozenie informacie o vazbe medzi doplnkovou sluzbou a predplnenim:
    String[] propertyNames = new String[] { "P121_ID", "P912_ID", "P122_AKTIVNI" };
    // Mapuj doplnkovu sluzbu do tabulky tak, aby sa dala ulozit
    doplnkovaSluzba.set("P912_ID", PostmistrBasePostAPI.getDoplnkovaSluzbaByCode(doplnkovaSluzba
        .getKod()).get("P912_ID"));
    // Uloz
    Object idVazba =
        DBUtil.insertOrUpdate("P122PRZASSL", propertyNames,
            doplnkovaSluzba.getPropertyValues(propertyNames), "P122_ID",
            getPredplneniToDoplnkovaId(doplnkovaSluzba));
    // Nastav informaciu o ID zaznamu v DB, kam sa vlozilo predplnenie
    doplnkovaSluzba.set("P122_ID", idVazba);
  }

  /**
   * Metoda vrati ID vazby medzi sluzbou a predplnenim.
   * Ak uz je zadane, vrati zadany hodnotu, inak zisti podla predplnenia P121_ID
   * a doplnkovaSluzba P912_ID.
   * @param doplnkovaSluzba
   * @return
   */
  private static Integer getPredplneniToDoplnkovaId(DoplnkovaSluzbaElement doplnkovaSluzba) {
    Object predplneniToDoplnkoveId = doplnkovaSluzba.get("P122_ID");
    Object predplneniId = doplnkovaSluzba.get("P121_ID");
    Object doplnkovaSluzbaId = doplnkovaSluzba.get("P912_ID");
    if (predplneniToDoplnkoveId == null) {
      // The lookup runs only when the element carries no P122_ID yet.
      predplneniToDoplnkoveId =
          DBUtil.select("P122_ID", "P122PRZASSL", "P121_ID" + " = " + predplneniId + " AND "
              + "P912_ID" + " = " + doplnkovaSluzbaId);
    }
    // Any non-Integer result, null included, counts as no link and leads to an insert.
    if (predplneniToDoplnkoveId != null && predplneniToDoplnkoveId instanceof Integer) {
      return (Integer) predplneniToDoplnkoveId;
    }
    return null;
  }

  public static void main(String[] args) {
    getDoplnkoveSluzbyTest();
  }

  public static void getDoplnkoveSluzbyTest() {
    Integer strediskoId = null;
    // Null stredisko gives a where clause matching no header, so every service comes back as not
    // prefilled.
    Integer typZasilkyId = 600;

    System.out.println("Doplnkove sluzby pre stredisko: " + strediskoId + ", typ zasilky: "
        + typZasilkyId);
    System.out.println(getDoplnkoveSluzby(strediskoId, typZasilkyId));
  }
}

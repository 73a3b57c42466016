/*
 * Enumerates the kinds of element a reference-number format can contain, each with a localized
 * title, a placeholder letter, a database id and a default width. getTypeFromIdDB turns a stored
 * id back into its constant, and getDelka gives the width used for that element.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public enum PrvekFormatuJednacihoCislaType {
  OBECNY_RETEZEC (PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaType.obecnyRetezec"), "X", 0, 1), //$NON-NLS-1$
  PORADOVE_CISLO (PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaType.poradoveCislo"), "N", 1, 1), //$NON-NLS-1$
  CISLO_STANICE  (PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaType.cisloStanice"), "S", 2, 1), //$NON-NLS-1$
  AKTUALNI_ROK   (PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaType.aktualniRok"), "R", 3, 4), //$NON-NLS-1$
  AKTUALNI_MESIC (PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaType.aktualniMesic"), "M", 4, 2), //$NON-NLS-1$
  AKTUALNI_DEN   (PostmistrI18nMessage.getInstance().getMessage("PrvekFormatuJednacihoCislaType.aktualniDen"), "D", 5, 2); //$NON-NLS-1$

  /**
   * Localized title, read once when the enum class is initialized; toString and getTitle both
   * return it.
   */
  private String name;
  private String zastupujiciZnak;
  private Integer idDB;
  /**
   * Default width in characters, returned by getDelka: 4 for the year, 2 for month and day, 1 for
   * the others.
   */
  private int defaultWidth;
  
  PrvekFormatuJednacihoCislaType (String name, String zastupujiciZnak, Integer idDB, int defaultWidth) {
    this.name = name;
    this.zastupujiciZnak = zastupujiciZnak;
    this.idDB = idDB;
    this.defaultWidth = defaultWidth;
  }
  
  public String toString () {
    return this.name;
  }
  
  public String getTitle () {
    return this.name;
  }
  
  public String getZastupujiciZnak() {
    return zastupujiciZnak;
  }
  public void setZastupujiciZnak(String zastupujiciZnak) {
    this.zastupujiciZnak = zastupujiciZnak;
  }
  
  public int getDelka() {
    return defaultWidth;
  }
  
  /**
   * Scans all constants in order and compares idDB with equals; a null or unmatched id gives null,
   * and 3 gives AKTUALNI_ROK.
   */
  public static PrvekFormatuJednacihoCislaType getTypeFromIdDB (Integer db) {
    if (db == null)
      return null;
    for (PrvekFormatuJednacihoCislaType p : values ()) {
      if (p.getIdDB ().equals (db))
        return p;
    }
    return null;
  }
  
  public Integer getIdDB() {
    return idDB;
  }
  public void setIdDB(Integer idDB) {
    this.idDB = idDB;
  }
}

/*
 * Singleton property model for the summary rows. STREDISKO and TYP_POUKAZKY get pick lists, the
 * latter filtered to TypPoukazkyModel.VYDAJOVA, while UZAVERKA and the four totals are plain text
 * properties, with labels from the message bundle.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class NapocetPoukazekItemModel extends ElementPropertyModel {

  /**
   * Property keys; each value equals its name and is the key NapocetPoukazekItemElement reads and
   * writes.
   */
  public static String TYP_POUKAZKY = "TYP_POUKAZKY";

  public static String UZAVERKA = "UZAVERKA";

  public static String STREDISKO = "STREDISKO";

  public static String CASTKA = "CASTKA";

  public static String SAZBA = "SAZBA";

  public static String SAZBAACENA = "SAZBAACENA";

  public static String POCET = "POCET";

  private static NapocetPoukazekItemModel instance = null;

  private NapocetPoukazekItemModel() {
  }

  /**
   * Created on the first call and reused after that.
   */
  public static NapocetPoukazekItemModel getInstance() {
    if (instance == null) {
      instance = new NapocetPoukazekItemModel();
    }

    return instance;
  }

  public void init() {

    setModelName("napocetPoukazekItemModel");
    
    p = add(new ElementProperty(STREDISKO, getMessage("stredisko"), String.class));
    
    // Applies to the property just assigned to p, so it must stay right after the STREDISKO add.
    p.setPickList(PickListFactory.strediskoPickList(false));
    
    p = add(new ElementProperty(UZAVERKA, getMessage("uzaverka"), String.class));
    
    p = add(new ElementProperty(TYP_POUKAZKY, getMessage("typPoukazky"), String.class));
  
    p.setPickList(PickListFactory.typPoukazkyPickListFiltr(false,TypPoukazkyModel.VYDAJOVA));

    p = add(new ElementProperty(POCET, getMessage("pocet"), String.class));
    p = add(new ElementProperty(CASTKA, getMessage("castka"), String.class));
    p = add(new ElementProperty(SAZBA, getMessage("sazba"), String.class));
    p = add(new ElementProperty(SAZBAACENA, getMessage("sazbaAcena"), String.class));
    // Fixes the table column order; POCET comes before the three sums.
    setTableColumns(new String[] {
        STREDISKO,
        UZAVERKA,
        TYP_POUKAZKY,
        POCET,
        CASTKA,
        SAZBA,
        SAZBAACENA
    });
  }

  /**
   * Prefixes the code to form the bundle key, so stredisko becomes
   * NapocetVydajovychPoukazekModel.stredisko.
   */
  private static String getMessage(String code) {
    return PostmistrI18nMessage.getInstance().getMessage("NapocetVydajovychPoukazekModel." + code);
  }

}

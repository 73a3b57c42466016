/*
 * Defines the shared property model for check-result rows: description as primary key, result
 * type, result text and variable symbol. The table shows result text, description and symbol, in
 * that order.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

public class KontrolaResultItemModel extends ElementPropertyModel {

  public static String DESC = "DESC";

  public static String TYPE = "TYPE";

  public static String VS = "VS";
  
  public static String TYPE_TEXT="TYPE_TEXT";

  /**
   * Created lazily by getInstance and then reused by KontrolaResult and KontrolaResultItemElement.
   */
  private static ElementPropertyModel instance;

  public void init() {

    setModelName("kontrolaResultItemModel");

    p = add(new ElementProperty(DESC, "Popis", String.class));
    p.setPrimaryKey(true);

    p = add(new ElementProperty(TYPE, "Výsledek", KontrolaResultType.class));

    p = add(new ElementProperty(TYPE_TEXT, "Výsledek", KontrolaResultType.class));

    p = add(new ElementProperty(VS, "Variabilní symbol", String.class));
    
    setTableColumns(new String[] { TYPE_TEXT, DESC , VS});

  }

  public static ElementPropertyModel getInstance() {
    if (instance == null) {
      instance = new KontrolaResultItemModel();
    }
    return instance;
  }
  
  

}

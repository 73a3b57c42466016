/*
 * Builds the in-memory list of assigned-number rows from P125NCISDOSLA, each carrying its number
 * format. A first pass reads P126FORMATCISLA sorted by P125_ID and P126_PORADI and groups
 * consecutive rows into one FormatPridelenehoCislaElement per P125_ID, whose MODEL list holds the
 * typed items in order. A second pass fills one PrideleneCisloElement per number row and attaches
 * the matching format and its string form, or an empty format and an empty string when none
 * matches.
 */
package cz.solrero.postmistr.api;

import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.pridelenecislo.FormatPridelenehoCislaElement;
import cz.solrero.postmistr.pridelenecislo.FormatPridelenehoCislaPolozkaElement;
import cz.solrero.postmistr.pridelenecislo.FormatPridelenehoCislaPolozkaType;
import cz.solrero.postmistr.pridelenecislo.PrideleneCisloElement;

import java.util.ArrayList;
import java.util.HashMap;

public class PridelenaCislaEnumeration extends DefaultElementEnumeration {
  public PridelenaCislaEnumeration(Element parent, ElementFilter[] filter) {
    super(parent, filter);
    System.err.println("Nacteni formatu cisle");
    //naplnim si HashMapu format cisla
    Integer formatCislaId=-1;
    HashMap <Integer,FormatPridelenehoCislaElement> formatyCiselnychRad=new HashMap<>();
    FormatPridelenehoCislaElement aktualniFormat = null;
    ArrayList<FormatPridelenehoCislaPolozkaElement> aktualniFormatModel = null;
    DataSource ds= DataSource.createTableDataSource("*", "P126FORMATCISLA", "", "", "P125_ID,P126_PORADI");
    for(int i =0 ; i< ds.getRowCount();i++){
      // Rows whose P125_ID is null or not an Integer are skipped entirely.
      if(ds.getValueAt(i, "P125_ID")!=null&&ds.getValueAt(i, "P125_ID") instanceof Integer){
        Integer pom=(Integer)ds.getValueAt(i, "P125_ID");
        if (!formatCislaId.equals(pom)) {
          formatCislaId = (Integer) ds.getValueAt(i, "P125_ID");
          // jsem pro novy format s id
          //vytvorim format elementhat referenci na model
          aktualniFormat = new FormatPridelenehoCislaElement();
          // The item list is stored on the format by reference, so items added later in the loop
          // end up in that format's MODEL.
          aktualniFormatModel = new ArrayList<>();
          aktualniFormat.set("MODEL", aktualniFormatModel);
          formatyCiselnychRad.put(formatCislaId, aktualniFormat);
        }

        //vytvoim typ podle kodu, naplnim hodnotami a pridam do modelu
        FormatPridelenehoCislaPolozkaType type = FormatPridelenehoCislaPolozkaType.getTypeFromIdDB((Integer)ds.getValueAt(i,"P925_ID"));
        // Items whose P925_ID maps to no known type are dropped from the model.
        if(type!=null){
          //pokud je znamy vytvorim nznou customni polozku
          FormatPridelenehoCislaPolozkaElement item = FormatPridelenehoCislaPolozkaElement.factoryNewInstance(type,aktualniFormat);
          //a vyplnim
          DBUtil.fill(ds,i,item);
          //pridam k modelu
          aktualniFormatModel.add(item);
        }
      }
    }
    //mam nactene formaty, jdu na cisla
    System.err.println("Nacteni formatu cisle");
    ds = DataSource.createTableDataSource("P125NCISDOSLA");
    for (int i = 0; i < ds.getRowCount(); i++) {
      PrideleneCisloElement item = new PrideleneCisloElement();
      item.setParentElement(parent);
      DBUtil.fill(ds, i, item);
      // do itemu nactu format cisla
      if(formatyCiselnychRad.get(item.get("P125_ID"))!=null){
        FormatPridelenehoCislaElement pom=formatyCiselnychRad.get(item.get("P125_ID"));
        if(pom == null){
          pom = FormatPridelenehoCislaElement.newInstance();

        }
        item.set("FORMAT_CISLA_MODEL", pom );
       if (pom.get("MODEL") instanceof ArrayList <?>) {
         //vytvorim string reprezentaci
         item.set("FORMAT_CISLA_STRING",pom.getFormatPridelenehoCisla());
       }else {
         //model chybi, nastavim prazdny
         pom.set("MODEL",new ArrayList());
       }
      }else{
        // Numbers without a known format still get an empty format and an empty string, so these
        // two properties are never unset.
        item.set("FORMAT_CISLA_MODEL", FormatPridelenehoCislaElement.newInstance());
        item.set("FORMAT_CISLA_STRING","");
      }
      this.add(item);
    }
  }
}

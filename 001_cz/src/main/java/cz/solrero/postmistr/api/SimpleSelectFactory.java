/*
 * Static factories for SimpleSelect pickers, each binding a key string to a table, its id column,
 * display columns, an optional WHERE clause and a boolean flag. Most are plain constructor calls;
 * only the cost-centre picker subclasses SimpleSelect so that a stored id of a deleted centre
 * still shows its name. The typ poukazky pickers read one table split by type, and the
 * number-series type picker is built from an in-memory list instead of a table.
 */
package cz.solrero.postmistr.api;

import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.postmistr.StrediskaEnumerationDBImpl;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.poukazky.TypPoukazkyModel;
import cz.solrero.postmistr.pridelenecislo.PrideleneCisloElement;

import java.util.HashMap;

public class SimpleSelectFactory {

  public SimpleSelectFactory() {
  }

  public static SimpleSelect strediskaFactory(boolean firstRow) {
    // The WHERE part excludes deleted centres and firstRow is passed through as the last
    // constructor argument.
    SimpleSelect ss= new SimpleSelect(StrediskoElement.SIMPLE_SELECT,"P002STRED","P002_ID","P002_SECONDNAME", "P002_SECONDNAME",null, StrediskaEnumerationDBImpl.wherePartNotDeleted(),firstRow){
      @Override
      public SimpleSelect.SimpleSelectRecord createNewRecord(Object anObject) {
          //je to number a tedy mozna jmeno smazaneho strediska
          if(anObject instanceof Number){
            SimpleSelect.DefaultSimpleSelectRecord pom=new SimpleSelect.DefaultSimpleSelectRecord();
            pom.setValue(anObject);
            HashMap<Object,String> names=PostmistrAPI.getNastaveniAPI().getVsechnaStrediskaVcSmazanychMap();
            // When no name is found for the number, the code falls through and builds the record
            // from the raw value.
            if(names.get(anObject) instanceof String){
              pom.setValueAsText(names.get(anObject));
              return super.createNewRecord(pom);
            }
          }
          return super.createNewRecord(anObject);
      }
    };
    // The cost-centre picker is made editable.
    ss.setEditable(true);
    return ss;
  }
  
  public static SimpleSelect strediskaFactory() {
    // The no-argument form passes true for firstRow.
    return strediskaFactory(true);
  }

  public static SimpleSelect allStrediskaFactory() {
    // No WHERE clause is given, so this picker lists deleted centres as well.
    return new SimpleSelect(StrediskoElement.SIMPLE_SELECT_ALL,"P002STRED","P002_ID","P002_SECONDNAME", "P002_SECONDNAME",null, null,true);
  }

  public static SimpleSelect pracovniciFactory(){
    return new SimpleSelect(
        "simpleSelect.pracovnici", "A001ADRESA", "A001_ID", "A001_OSOBA",
        "A001_OSOBA", null, "A901_ID=4", true);

  }

  public static SimpleSelect popisZasilkyFactory(){
   return new SimpleSelect("simpleSelect.popis.zasilky","P914POZNAMKA","P914_KOD","P914_TEXT","P914_KOD",null,null,true);
 }

 public static SimpleSelect radaPridelenychCiselFactory(){
  return new SimpleSelect("simpleSelect.radaPridelenychCisel","P915CISLADOSLA","P915_ID","P915_POPIS","P915_POPIS",null,null,false);
}

public static SimpleSelect typPridelenychCiselFactory(){
 // Options come from the list returned by PrideleneCisloElement.getTypyRad rather than from a
 // table.
 return new SimpleSelect("simpleSelect.typPridelenychCisel",false,PrideleneCisloElement.getTypyRad());
}

  public static SimpleSelect statFactory() {
    return new SimpleSelect("simpleSelect.stat", "A900STAT", "A900_ID",
                            "A900_NAZEV", "A900_NAZEV", null, null, false);
  }
  public static SimpleSelect typZasilkyFactory() {
      return new SimpleSelect("typZasilky.typZasilka", "P911CZAS", "P911_ID",
                              "P911_POPIS", "P911_POPIS", null, null, false);
    }  public static SimpleSelect typDobirkovaPoukazka() {
        return new SimpleSelect("typZasilky.dobirkovaPoukazka", "P910CPOUK", "P910_ID",
                                "P910_POUKAZKA", "P910_POUKAZKA", null, null, false);
      }

  public static SimpleSelect typVydejovychPoukazek(){
    // Same table as typPrijmovychPoukazek, restricted to rows whose type column equals the
    // VYDAJOVA value.
    return new SimpleSelect("poukazky.vydajove", TypPoukazkyModel.TABLE_NAME,
                            TypPoukazkyModel.ID_TYPU,
                            TypPoukazkyModel.POPIS_POUKAZKY,
                            TypPoukazkyModel.POPIS_POUKAZKY, null,
                            SQLBuilder.getWherePair(TypPoukazkyModel.
        TYP_POUKAZKY, TypPoukazkyModel.VYDAJOVA), false);
  }

  public static SimpleSelect typPrijmovychPoukazek(){
    // Restricted to rows whose type column equals the PRIJMOVA value.
    return new SimpleSelect("poukazky.prijmove", TypPoukazkyModel.TABLE_NAME,
                            TypPoukazkyModel.ID_TYPU,
                            TypPoukazkyModel.POPIS_POUKAZKY,
                            TypPoukazkyModel.POPIS_POUKAZKY, null,
                            SQLBuilder.getWherePair(TypPoukazkyModel.
        TYP_POUKAZKY, TypPoukazkyModel.PRIJMOVA), false);
  }
}

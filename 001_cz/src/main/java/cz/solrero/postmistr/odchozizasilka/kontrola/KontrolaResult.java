/*
 * Represents one check outcome as a property element shown as a table, holding the result type,
 * message text, a description of the checked element and its variable symbol. Checks build results
 * through the factory methods, which derive the description and variable symbol from the element
 * and attach the element for later getElement calls. Every error factory call also appends its
 * text, description and symbol to three static lists in WizardModern, so that shared state grows
 * with each error built. A compound error nests per-item results as children under one parent.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;
import cz.solrero.ui.wizardmodern.WizardModern;

import java.util.ArrayList;
import java.util.List;

public class KontrolaResult extends DefaultPropertyElement {
  
  /**
   * The checked shipment or slip; it is set only by the factory methods and stays null for results
   * built with the plain constructor.
   */
  private Element element=null;
  
  public KontrolaResult () {
    // Children use the same singleton model as the parent, so nested error rows show the same
    // columns.
    setChildrenPropertyModel(KontrolaResultItemModel.getInstance());
    setPropertyModel(KontrolaResultItemModel.getInstance());
  }
  
  
  @Override
  public ViewMode getPreferredViewMode() {
    return new TableViewMode();
  }
  
  public static KontrolaResult factorySuccess(String text, Element zasilkaElement) {
    KontrolaResult result = new KontrolaResult();
    result.set(KontrolaResultItemModel.TYPE_TEXT, text);
    result.set(KontrolaResultItemModel.TYPE,KontrolaResultType.SUCCESS);
    result.set(KontrolaResultItemModel.DESC, getDesc(zasilkaElement));
    result.set(KontrolaResultItemModel.VS, getVS(zasilkaElement));
    result.setElement(zasilkaElement);
    return result;
  }
  
  
  
  public static KontrolaResult factoryError(String text, Element zasilkaElement) {
    KontrolaResult result = new KontrolaResult();
    result.set(KontrolaResultItemModel.TYPE_TEXT, text);
    result.set(KontrolaResultItemModel.TYPE,KontrolaResultType.ERROR);
    result.set(KontrolaResultItemModel.DESC, getDesc(zasilkaElement));
    result.set(KontrolaResultItemModel.VS, getVS(zasilkaElement));
    // Each call adds one entry to each of the three lists, in the same order.
    WizardModern.errorToFilePopis.add(text);
    WizardModern.errorToFileVysledek.add(getDesc(zasilkaElement));
    WizardModern.errorToFileVS.add(getVS(zasilkaElement));
    result.setElement(zasilkaElement);
    return result;
  }
  
  
  
  public static KontrolaResult factoryError(String popis, List<KontrolaResult> chyby, Element zasilkaElement) {
    
    // The delegated call already sets TYPE to ERROR, attaches the element and appends to the
    // WizardModern lists, so the parent's text is recorded there as well.
    KontrolaResult result = factoryError(popis, zasilkaElement);
    result.set(KontrolaResultItemModel.TYPE, KontrolaResultType.ERROR);
    result.setElement(zasilkaElement);
    
/*v pripade vice chyb se jmeno nastavuje s nadrazeneho nodu*/    
    for (int i = 0; i < chyby.size(); i++) {
      result.addChild(chyby.get(i));
    }

    return result;
  }
  
  
  public static KontrolaResult factoryErrorByStringList(List<String> chyby, OdchoziZasilkaElement zasilkaElement) {
    
    ArrayList<KontrolaResult> krList = new ArrayList<KontrolaResult>();
    
    for (String chyba : chyby) {
      // Each message becomes its own error result; with two messages the WizardModern lists
      // receive three entries each, two here and one for the parent.
      krList.add(factoryError(chyba, zasilkaElement));
    }
    
    return factoryError("Záznam je chybně zadán", krList, zasilkaElement);
    
  }
  
  
  /**
   * Builds the description. A shipment with a filing number gives "Zásilka s podacim číslem" plus
   * the number. Without a number, it gives the type name plus " s adresátem " and the recipient
   * name when both a type text and a name exist, and "Adresát zásilky " plus the name otherwise. A
   * slip gives "Poukázka", plus its recipient when present. Any other element gives an empty
   * string.
   */
  private static String getDesc(Element element) {

    StringBuilder builder = new StringBuilder();
    if(element instanceof OdchoziZasilkaElement){
      OdchoziZasilkaElement zasilkaElement = (OdchoziZasilkaElement)element;
       if(zasilkaElement.getPodaciCislo()!=null) {
         builder.append("Zásilka s podacim číslem "+zasilkaElement.getPodaciCislo());
       } else {
         if(zasilkaElement.getTypZasilkyText() != null){
           builder.append(zasilkaElement.getNazevTypuZasilky());
         }
         if (zasilkaElement.getTypZasilkyText() != null && zasilkaElement.get("P000_AD_A001_NAZEV")!=null) {
           builder.append(" s adresátem "+zasilkaElement.get("P000_AD_A001_NAZEV"));
         } else {
           // This discards any type name appended above, so the fallback text never starts with
           // it.
           builder = new StringBuilder();
           builder.append("Adresát zásilky ");
           builder.append(zasilkaElement.get("P000_AD_A001_NAZEV"));
              
         }
       }
    }
    else
    {
      if(element instanceof VydejovaPoukazkaElement)
      {
         builder.append("Poukázka");
         VydejovaPoukazkaElement zasilkaElement = (VydejovaPoukazkaElement)element;
          if (zasilkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_NAZEV)!=null) {
            builder.append(" s adresátem "+zasilkaElement.get(VydejovaPoukazkaModel.R402_PR_A001_NAZEV));
          }
      }
    }
    return builder.toString();
  }
  
  /**
   * Returns the variable symbol from P000_VS for a shipment or from R402_VAR_SYMBOL for a slip. It
   * returns null for other elements or when the key holds null.
   */
  private static String getVS(Element element) {
    String VS=null;
    if (element instanceof OdchoziZasilkaElement)
    {
      OdchoziZasilkaElement zasilkaElement = (OdchoziZasilkaElement)element;
      if(zasilkaElement.get("P000_VS")!=null)
        VS = (String)zasilkaElement.get("P000_VS");
    }
    else if (element instanceof VydejovaPoukazkaElement)
    {
      VydejovaPoukazkaElement zasilkaElement = (VydejovaPoukazkaElement)element;
      if(zasilkaElement.get("R402_VAR_SYMBOL")!=null)
        VS = (String)zasilkaElement.get("R402_VAR_SYMBOL");
    }
    return VS; 
  }
  
  private static String getDesc(VydejovaPoukazkaElement poukazkaElement) {
    

    StringBuilder builder = new StringBuilder();
    builder.append("Poukazka");
        
    builder = new StringBuilder();
    builder.append("Adresát poukazky ");
    builder.append(poukazkaElement.get("R402_AD_A001_NAZEV"));
    return builder.toString();
  }


  public Element getElement() {
    return element;
  }


  private void setElement(Element element) {
    this.element = element;
  }

}

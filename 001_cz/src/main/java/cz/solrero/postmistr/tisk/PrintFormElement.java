/*
 * Represents one print form that decides which outgoing shipments may be printed with it and holds
 * its page layout, overprints and print parameters. Single shipments pass accept, which checks the
 * shipment type, cash-on-delivery id, declared value range and required or forbidden extra
 * services, while getZasilkyFilter builds an equivalent SQL condition. acceptEnumeration then
 * applies group conditions to the whole batch. setId must run before addDotisk and addParam,
 * because all three read stored values from the "printConfig" custom configuration under keys that
 * start with the form id.
 */
package cz.solrero.postmistr.tisk;

import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.BaseFilterElementFromXML;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.tools.SPConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PrintFormElement extends BaseFilterElementFromXML implements ElementFilter {

  private int rows = 0;
  private int columns = 0;
  private int cellCounteOrder = 0;
  /**
   * Page size defaults used until setWidth or setHeight is called.
   */
  private int width = 210;
  private int height = 297;
  private String formFile = null;
  private int offsetX =0;
  private int offsetY =0;
  private ElementFilter zasilkyElementFilter;

  /**
   * Conditions on the whole accepted batch; acceptEnumeration acts only on the keys "multitype"
   * and "allowedGroup".
   */
  HashMap<String, String> groupCond = new HashMap<String, String>();




  ArrayList<DotiskElement> dotisky = new ArrayList<DotiskElement>();
  ArrayList<PrintParameterElement> params = new ArrayList<PrintParameterElement>();



  public void setId(Object id) {
    super.setId(id);
    // Keys are the id plus ".offsetX" or ".offsetY"; a missing or non-numeric value makes parseInt
    // throw, the exception is swallowed and the current offset stays.
    String oXS = SPConfigure.getConfig().getCustomConfig("printConfig", id+".offsetX");
    String oYS = SPConfigure.getConfig().getCustomConfig("printConfig", id+".offsetY");
    try {setOffsetX(Integer.parseInt(oXS));} catch (Exception e) {}
    try {setOffsetY(Integer.parseInt(oYS));} catch (Exception e) {}
  }


  /**
   * Consumes the enumeration, keeps the elements that pass accept, and then judges the batch as a
   * whole. The result is true even when nothing was accepted, unless a group condition refuses the
   * mix of types.
   */
  public boolean acceptEnumeration(ElementEnumeration enumeration) {
    ArrayList<Element> accepted = new ArrayList<Element>(); 
    while (enumeration.hasMoreElements()) {
      Object nextElem = enumeration.nextElement();
      if (accept((Element) nextElem))
        accepted.add((Element) nextElem);
    }
    Set<String> keys = groupCond.keySet();
    Iterator<String> iterator = keys.iterator(); 
    while (iterator.hasNext()) { 
       String key=iterator.next(); 
       if (key.equals("multitype")) {
         String val=groupCond.get(key);
         if ("false".equals(val)) { // treba kontrola ci je mozne zmiesat typy
            // pred tym treba zjstit z konfiguracie povolene kombinacie
            ArrayList<Object> usedTypes = new ArrayList<Object>();
            for (int i=0;i<accepted.size();i++) {
              // The cast holds because accept returns true only for OdchoziZasilkaElement.
              OdchoziZasilkaElement el = (OdchoziZasilkaElement) accepted.get(i);;
              Object typ= el.getTypZasilky();
              if (!usedTypes.contains(typ)) usedTypes.add(typ);
            }
            // Mixed types are refused unless allowedGroup covers every type used. Example: the
            // types used are {A, B} and "X;Y;Z" maps to A and C, so usedCount goes from 2 to 1,
            // never reaches 0, and the batch is refused.
            if (usedTypes.size()>1) {
              boolean refuse=true;
              if (groupCond.containsKey("allowedGroup")) {
                String groupStr = groupCond.get("allowedGroup");
                if (groupStr!=null) {
                  String [] codes = groupStr.split(";");
                  // Fewer codes than distinct types can never cover them all, so the batch is
                  // refused at once.
                  if (codes.length<usedTypes.size()) return false;
                  int usedCount = usedTypes.size();
                  for (int j=0;j<codes.length;j++) {
                    Object id = PostmistrBasePostAPI.getIdZasilkyByCode(codes[j]);
                    if (usedTypes.contains(id)) {
                      usedCount--;
                      if (usedCount==0) refuse=false;
                    }
                  }
                }
              }
              if (refuse) return false;
            }
         }
       }
      
    } 
    return true;
  }
  /**
   * Each rule applies only when its list is non-empty or its threshold is non-negative, and the
   * first failing rule rejects the shipment.
   */
  public boolean accept(Element element) {
    if (element instanceof OdchoziZasilkaElement) {
      OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement)element;
      if (zasilka == null) return false;
      if (allowedId != null && allowedId.size()>0) {
        Object p911_id = zasilka.get("P911_ID_TYP_ZASILKY");
        if (p911_id == null) return false;
        if (allowedId.contains(p911_id)) {
          // ok
        } else return false;
      }
      if (allowedDobirkaId != null && allowedDobirkaId.size()>0) {
        Object p910_id = zasilka.get("P910_ID_DOBIRKA");
        // An entry of -1 lets a shipment with no cash-on-delivery id pass; any other null id is
        // rejected.
        if (p910_id == null && allowedDobirkaId.contains(-1)) {
          // ok
        } else if (p910_id == null) return false;
          else
          if (allowedDobirkaId.contains(p910_id)) {
            // ok
          } else return false;          
      }
      // Accepted values satisfy udanaOd < value <= udanaDo. Example: with 1000 and 5000, a value
      // of 1000 fails and 5000 passes. A null value passes both checks.
      if (getUdanaDo() >= 0) {
        Integer udana = zasilka.geti("P000_UDANA");
        if (udana != null && udana.intValue()>getUdanaDo()) return false;
      }
      if (getUdanaOd() >= 0) {
        Integer udana = zasilka.geti("P000_UDANA");
        if (udana != null && udana.intValue()<=getUdanaOd()) return false;
      }
      // kontrola priznaku nutnych doplnkovych sluzeb
      if (nutnaDoplnkovaSluzba != null && nutnaDoplnkovaSluzba.size()>0) {
          // Only String entries are checked and other entries are ignored; every listed service
          // must be checked on the shipment.
          for (Object o: nutnaDoplnkovaSluzba) {
            if (o instanceof String) {
               if (!zasilka.isSluzbaChecked((String)o)) return false;              
            }
          }
      }
      // kontrola priznaku zakazenych doplnkovych sluzeb
      if (zakazanaDoplnkovaSluzba != null && zakazanaDoplnkovaSluzba.size()>0) {
          for (Object o: zakazanaDoplnkovaSluzba) {
            if (o instanceof String)
              if (zasilka.isSluzbaChecked((String)o)) return false;
          }
      }
      
      
      return true;
    }
    // Elements of any other class are always rejected.
    return false;
  }

  public void addGroupCond(String key, String value) {
    groupCond.put(key, value);
  }

  public boolean acceptsNothing() {
    return false;
  }
  public String getFilterClass() {
    return "PrintFormElementFilter";
  }

  public void setRows(int rows) {
    this.rows = rows;
  }
  public int getRows() {
    return rows;
  }
  public void setColumns(int columns) {
    this.columns = columns;
  }
  public void setCellCountOrder(int cellCounteOrder) {
    this.cellCounteOrder = cellCounteOrder;
  }
  public int getColumns() {
    return columns;
  }   
  public int getcellCountOrder() {
    return cellCounteOrder;
  }   
  public void setFormFile(String formFile) {
    this.formFile = formFile;
  }
  public String getFormFile() {
    return formFile;
  }
  public void setOffsetX(int offsetX) {
    this.offsetX = offsetX;
  }
  public int getOffsetX() {
    return offsetX;
  }
  public void setOffsetY(int offsetY) {
    this.offsetY = offsetY;
  }
  public int getOffsetY() {
    return offsetY;
  }
  public void setZasilkyFilter(ElementFilter filter) {
    zasilkyElementFilter = filter;
  }
  /**
   * An explicitly set filter wins. Otherwise a WHERE text mirroring accept is built, with each
   * list as an OR group and the groups joined with AND, for example "((type pair) OR (type pair))
   * AND (P000_UDANA<=5000 OR P000_UDANA IS NULL)".
   */
  public ElementFilter getZasilkyFilter() {
    if (zasilkyElementFilter != null) return zasilkyElementFilter;
    BasicElementFilter bef = new BasicElementFilter();
    String q = "";
    if (allowedId != null && allowedId.size()>0) {
      q = "(";
      for (int i=0;i<allowedId.size();i++) {
        if (i>0) q += " OR ";
        q = q+"("+cz.solrero.db.SQLBuilder.getWherePair("P911_ID_TYP_ZASILKY", allowedId.get(i))+")";
      }
      q = q+ ")";
    }
    if (allowedDobirkaId.size()>0) {
      if (q.length()>0) q = q+" AND (";
       else q = "(";
      for (int i=0;i<allowedDobirkaId.size();i++) {
        if (i>0) q += " OR ";
        // -1 maps to a cash-on-delivery id of 0 or NULL, matching the null case in accept.
        if (allowedDobirkaId.get(i).equals(-1)) 
          q = q+"(P910_ID_DOBIRKA=0 OR P910_ID_DOBIRKA IS NULL )";
        else
          q = q+"("+SQLBuilder.getWherePair("P910_ID_DOBIRKA",allowedDobirkaId.get(i))+")";
      }
      q = q+ ")";
    }
    if (getUdanaDo() >= 0) {
      if (q.length()>0) q = q+" AND ";
      q = q+"(P000_UDANA<="+SQLBuilder.getSQLValueFormat(getUdanaDo())+" OR P000_UDANA IS NULL)";
    }
    if (getUdanaOd() >= 0) {
      if (q.length()>0) q = q+" AND ";
      q = q+"(P000_UDANA>"+SQLBuilder.getSQLValueFormat(getUdanaOd())+")";
    }
    if (nutnaDoplnkovaSluzba != null && nutnaDoplnkovaSluzba.size()>0) {
        for (int i=0; i<nutnaDoplnkovaSluzba.size();i++) {
          if (q.length()>0) q = q+" AND ";
          // The subquery refers to P000KORESP.P000_ID, so the outer query must expose that table;
          // the service code is turned into an id that is tested against the shipment's active
          // services.
          q = q+"("+PostmistrBasePostAPI.getIdDoplnkoveSluzbyByCode((String)nutnaDoplnkovaSluzba.get(i))+
                  " IN (SELECT P912_ID FROM P105ZASL WHERE P105ZASL.P000_ID=P000KORESP.P000_ID AND P105_AKTIVNI='A'))";
        }
    }
    if (zakazanaDoplnkovaSluzba != null && zakazanaDoplnkovaSluzba.size()>0) {
        for (int i=0; i<zakazanaDoplnkovaSluzba.size();i++) {
          if (q.length()>0) q = q+" AND ";
          q = q+"("+PostmistrBasePostAPI.getIdDoplnkoveSluzbyByCode((String)zakazanaDoplnkovaSluzba.get(i))+
                  " NOT IN (SELECT P912_ID FROM P105ZASL WHERE P105ZASL.P000_ID=P000KORESP.P000_ID AND P105_AKTIVNI='A'))";
        }
    }
    // Null, not an empty filter, signals that there are no criteria.
    if (q.length()==0) return null;
    bef.setQuery(q);
    return bef;
  }
  public void setWidth(int width) {
    this.width = width;
  }
  public int getWidth() {
    return width;
  }
  public void setHeight(int height) {
    this.height = height;
  }
  public int getHeight() {
    return height;
  }
  public DotiskElement[] getDotisk() {
    return dotisky.toArray(new DotiskElement[0]);
  }
  /**
   * Returns the first overprint with an equal id, or null when the id is null or nothing matches.
   */
  public DotiskElement getDotisk(String id) {
    if (id==null) return null;
    for (int i=0;i<dotisky.size();i++) {
      if (id.equals(dotisky.get(i).getId())) return dotisky.get(i);
    }
    return null;
  }
  public void addDotisk(DotiskElement dotisk) {
    // The key is formId + "." + overprintId; a stored value overrides the selection, and any value
    // other than "true" deselects it.
    String value = SPConfigure.getConfig().getCustomConfig("printConfig", getId()+"."+dotisk.getId());
    if (value!=null) {
       dotisk.setSelected("true".equals(value));
    }
    dotisky.add(dotisk);
  }
  public PrintParameterElement[] getParams() {
    return params.toArray(new PrintParameterElement[0]);
  }
  public PrintParameterElement getParam(String id) {
    if (id==null) return null;
    for (int i=0;i<params.size();i++) {
      if (id.equals(params.get(i).getId())) return params.get(i);
    }
    return null;
  }
  public void addParam(PrintParameterElement param) {
    // A stored value replaces the default and is interpreted by the parameter's type in setValue.
    String value = SPConfigure.getConfig().getCustomConfig("printConfig", getId()+"."+param.getId());
    if (value!=null) {
       param.setValue(value);
    }
    params.add(param);
  }
  /**
   * True as soon as any group condition was added, even one whose key acceptEnumeration ignores.
   */
  public boolean isGroupCoditions() {
    return groupCond.size() > 0;
  }

}

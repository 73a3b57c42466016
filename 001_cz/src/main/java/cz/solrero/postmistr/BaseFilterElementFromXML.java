/*
 * Abstract ElementFilter base that keeps filter criteria filled in by add and set calls. These are
 * lists of allowed ids, allowed dobirka ids and required and forbidden doplnkova sluzba codes,
 * plus a druhId, an udanaOd/udanaDo pair and a counter. Getters return read-only views of the
 * lists, while setters replace a list with the caller's own list object.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.search.ElementFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Element pro filtr zásilek na ukládání informací získaných z XML elementu znázorňujícího  
 * xml soubor konfigurace filtru.
 *
 */
public abstract class BaseFilterElementFromXML extends DefaultPropertyElement implements ElementFilter
{
  
  protected List<Object> allowedDobirkaId    = new ArrayList<Object>();
  /**
   * Unlike the other lists this one starts as null and is created by the first addAllowedId, so
   * getAllowedId can tell "never set" apart from an empty list.
   */
  protected List<Object> allowedId           = null;
  protected List<Object> nutnaDoplnkovaSluzba = new ArrayList<Object>(); 
  protected List<Object> zakazanaDoplnkovaSluzba = new ArrayList<Object>();
  
  private int count = 0;
  private Object druhId = null;
  /**
   * Both bounds are -1 until setUdanaOd or setUdanaDo is called.
   */
  private int udanaOd = -1;
  private int udanaDo = -1;
  
  public void addAllowedDobirkaId(Object id)
  {
      allowedDobirkaId.add(id);
  }
  
  public void addAllowedId(Object id)
  {
      if(allowedId == null)
      {
          allowedId = new ArrayList<Object>();
      }
      allowedId.add(id);
  }
  
  /**
   * Returns a read-only view, not a copy: later add calls show through it, but callers cannot
   * change the list through it.
   */
  public List<Object> getAllowedDobirkaId() {
      return Collections.unmodifiableList(allowedDobirkaId) ;
  }
  
  /**
   * Keeps the given list itself, so later addAllowedDobirkaId calls change the caller's list, and
   * after a null argument they throw NullPointerException.
   */
  public void setAllowedDobirkaId(List<Object> allowedDobirkaId) {
      this.allowedDobirkaId=allowedDobirkaId;
  }
  
  public List<Object> getNutnaDoplnkovaSluzba() {    
    return Collections.unmodifiableList(nutnaDoplnkovaSluzba);
  }
  
  public List<Object> getZakazanaDoplnkovaSluzba()
  {
    return Collections.unmodifiableList(zakazanaDoplnkovaSluzba);
  }

  public void setZakazanaDoplnkovaSluzba(List<Object> zakazanaDoplnkovaSluzba)
  {
    this.zakazanaDoplnkovaSluzba = zakazanaDoplnkovaSluzba;
  }
  
  public void setNutnaDoplnkovaSluzba(List<Object> nutnaDoplnkovaSluzba) {
    this.nutnaDoplnkovaSluzba=nutnaDoplnkovaSluzba;
  }

      /**
       * Returns null while allowedId was never created, otherwise a read-only view.
       */
      public List<Object> getAllowedId()
      {
         if (allowedId != null)
            return Collections.unmodifiableList(allowedId);
         return null;
      }

  
  public void addZakazanaDoplnkovaSluzba(Object code) {  
    zakazanaDoplnkovaSluzba.add(code);
  }
  
  public void addNutnaDoplnkovaSluzba(Object code) {
    nutnaDoplnkovaSluzba.add(code);    
  }

  
  public int getCount() {    
    return count;
  }

  public Object getDruhId() {    
    return druhId;
  }

  public int getUdanaDo() {    
    return udanaDo;
  }

  public int getUdanaOd() {    
    return udanaOd;
  }

  /**
   * The counter starts at 0; increment() adds 1 and increment(n) adds n, e.g. from 3, increment(2)
   * gives 5.
   */
  public void increment() {
    count++;    
  }

  public void increment(int count) {
    this.count+=count;
  }
  
  public void setAllowedId(List<Object> ids) {
    this.allowedId=ids;
  }

  public void setCount(int count) {
    this.count=count;
  }

  public void setDruhId(Object druhId) {
    this.druhId=druhId;    
  }    

  public void setUdanaDo(int udanaDo) {
    this.udanaDo=udanaDo;
  }

  public void setUdanaOd(int udanaOd) {
    this.udanaOd=udanaOd;    
  }  
}

/*
 * Caches a DataProvider's map of ids to display values and turns ids into text for lists, tables
 * and combo boxes. One instance exists per provider class, keyed by its canonical name in a static
 * registry and created reflectively on the first request. The map is loaded on construction and
 * again lazily after refresh. A list model of the keys is built only when a combo box model is
 * first requested, and refresh refills it in place so combo boxes see the new items.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.postmistr.ui.jednacicislo.ConvertingListCellRenderer;
import cz.solrero.postmistr.ui.jednacicislo.ConvertingTableCellRenderer;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;
import javax.swing.table.TableCellRenderer;

public final class ValueConverter implements Refreshable, ListModel {

  private Map<Object, ? extends Object> map;
  private DataProvider dataProvider;
  private DefaultListModel listModel;
  
  /**
   * Registry of converters by key; newInstance refuses a key that is already present, so each
   * provider class has at most one converter.
   */
  private static Map<Object,ValueConverter> instances = new HashMap<Object, ValueConverter> ();
  
  private static ValueConverter newInstance (Object key, DataProvider dataProvider) {
    if (instances.get(key) != null)
      throw new IllegalArgumentException ("ValueConverter s ID " + key + " jiz existuje");
    ValueConverter converter = new ValueConverter (dataProvider);
    instances.put(key, converter);
    return converter;
  }
  
  private static ValueConverter getInstance (Object key) {
    ValueConverter converter = instances.get(key);
    return converter;
  }

  public static ValueConverter getInstance (Class<? extends DataProvider> clazz) {
    String key = getKey (clazz);
    ValueConverter converter = getInstance(key);

    if (converter == null) {
      try {
        Constructor<? extends DataProvider> constructor = clazz.getConstructor();
        // The provider needs a public no-argument constructor; any failure here prints the stack
        // trace and returns null to the caller.
        converter = newInstance(key, constructor.newInstance());
      } catch (Exception ex) {
        ex.printStackTrace();
        return null;
      }
    }
    return converter;
  }
  
  
  private ValueConverter(DataProvider dataProvider) {
    super();
    this.dataProvider = dataProvider;
    loadValues();
  }
  
  private void loadValues () {
    System.out.println("Znovu nacitam data: " + dataProvider.getClass().getCanonicalName()); //$NON-NLS-1$
    Map<Object, ? extends Object> data = dataProvider.getData();
    if (data == null)
      throw new NullPointerException ("Invalid DataProvider implementation - data is null"); //$NON-NLS-1$
    // Copying into a LinkedHashMap keeps the provider's iteration order, which becomes the order
    // of the combo box items.
    this.map = new LinkedHashMap<Object, Object>(data);
  }
  
  private void fillListModel () {
    getListModel().removeAllElements();
    for (Object o : this.getMap().keySet())
      getListModel().addElement(o);
  }

  private static String getKey (Class<? extends DataProvider> clazz) {
    return clazz.getCanonicalName();
  }
  
  public static boolean refresh (Class<? extends DataProvider> clazz) {
    return refresh (getKey (clazz));
  }

  private static boolean refresh (Object key) {
    ValueConverter converter = getInstance (key);
    if (converter == null)
      return false;
    return converter.refresh();
  }
  
  public boolean refresh () {
    System.out.println ("Refresh: " + dataProvider.getClass().getCanonicalName()); //$NON-NLS-1$
    // Dropping the map makes getMap reload it. When a list model exists, fillListModel triggers
    // that reload at once; otherwise the reload waits for the next lookup.
    this.map = null;
    if (getListModel () != null)
      fillListModel ();
    return true;
  }
   
  /**
   * Unknown values pass through unchanged: with the map {1: "A"}, convert(1) gives "A" and
   * convert(7) gives 7.
   */
  public Object convert(Object value) {
    Object result = getMap().get(value);
    return result != null ? result : value;
  }

  public String convertToString(Object value) {
    if (value == null)
      return null;
    Object result = getMap().get(value);
    return result != null ? result.toString () : value.toString ();
  }
  
  public ComboBoxModel createComboBoxModel () {
    // The list model is built once and shared by every combo box model this converter creates.
    if (getListModel () == null) {
      listModel = new DefaultListModel<Object>();
      fillListModel ();
    }
    return new RefreshableComboBoxModel (this);
  }

  public ListCellRenderer getListCellRenderer () {
    return new ConvertingListCellRenderer() {
      @Override
      protected ValueConverter createConverter () {
        return ValueConverter.this;
      }
    };
  }

  public TableCellRenderer getTableCellRenderer () {
    return new ConvertingTableCellRenderer() {
      @Override
      protected ValueConverter createConverter () {
        return ValueConverter.this;
      }
    };
  }
  
  private Map<Object, ? extends Object> getMap () {
    if (map == null)
      loadValues ();
    return map;
  }
  
  private DefaultListModel getListModel () {
    return listModel;
  }
  
  /**
   * Before createComboBoxModel has run there is no list model, so listeners are ignored, the size
   * is 0, elements are null and indexes are -1.
   */
  public void addListDataListener(ListDataListener l) {
    if (getListModel () != null)
      getListModel ().addListDataListener(l);
  }

  public Object getElementAt(int index) {
    if (getListModel () != null)
      return getListModel ().getElementAt (index);
    else
      return null;
  }

  public int getSize() {
    if (getListModel () != null)
      return getListModel().getSize ();
    else
      return 0;
  }

  public void removeListDataListener(ListDataListener l) {
    if (getListModel () != null)
      getListModel ().removeListDataListener(l);
  }

  public int getIndexOf(Object item) {
    if (getListModel () != null)
      return getListModel ().indexOf(item);
    else
      return -1;
  }

}

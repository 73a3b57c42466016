/*
 * Describes the columns of a centre-to-series row for the explorer: init registers the P260_ID
 * key, the centre and the two series properties with their renderers, and names the three columns
 * a table shows. One shared instance, created lazily by getInstance, serves every
 * RadyStrediskaElement.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.jednacicislo.CiselneRadyCellRenderer;
import cz.solrero.postmistr.ui.jednacicislo.StrediskaCellRenderer;

public class RadyStrediskaModel extends ElementPropertyModel {
  
  static  ElementPropertyModel instance;
  
  public RadyStrediskaModel() {
    super();
  }
  
  public void init() {
    setModelName("radyStrediskaModel"); //$NON-NLS-1$

//    # P002STRED - Strediska
//    # P260STREDRADY - Vazba strediska na rady
    
    p = add (new ElementProperty ("P260_ID", PostmistrI18nMessage.getInstance().getMessage("RadyStrediskaModel.id"), Integer.class)); //$NON-NLS-1$
    // P260_ID is the primary key but is left out of the table columns set below.
    p.setPrimaryKey(true);
    
    p = add (new ElementProperty ("P002_ID", PostmistrI18nMessage.getInstance().getMessage("RadyStrediskaModel.stredisko"), Integer.class)); //$NON-NLS-1$
    p.setTableCellRenderer(new StrediskaCellRenderer ());
    
    p = add (new ElementProperty ("P261_ODCHOZI", PostmistrI18nMessage.getInstance().getMessage("RadyStrediskaModel.odchozi"), Integer.class)); //$NON-NLS-1$
    // Both series columns use the same renderer type, with a new renderer instance for each.
    p.setTableCellRenderer(new CiselneRadyCellRenderer ());

    p = add (new ElementProperty ("P261_DOSLA",   PostmistrI18nMessage.getInstance().getMessage("RadyStrediskaModel.dosla"), Integer.class)); //$NON-NLS-1$
    p.setTableCellRenderer(new CiselneRadyCellRenderer ());

    setTableColumns (new String[] {"P002_ID", "P261_ODCHOZI", "P261_DOSLA"});
    
  }
  
  /**
   * Creates the model on the first call and returns that same object on every later call.
   */
  public static ElementPropertyModel getInstance() {
    if (instance == null)
      instance = new RadyStrediskaModel();
    return instance;
  }

}

/*
 * Holds one centre's assignment of an outgoing and an incoming number series, backed by the shared
 * RadyStrediskaModel. put writes the four columns to P260STREDRADY, exec opens the edit dialog,
 * and getNazevStrediska resolves the centre id to its name through the shared converter.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.postmistr.ui.jednacicislo.RadyStrediskaFormDialog;

public class RadyStrediskaElement extends AbstractPropertyElement {

  public RadyStrediskaElement () {
    super();
    setPropertyModel (RadyStrediskaModel.getInstance());
  }
  
  public void put() throws Exception {
    super.put();
    String propertyNames[] = {"P260_ID", "P002_ID", "P261_ODCHOZI", "P261_DOSLA"};
    // The value returned by insertOrUpdate is kept as the element's id, so after the write the
    // element carries the P260_ID key.
    Object id = DBUtil.insertOrUpdate("P260STREDRADY", propertyNames, getPropertyValues (propertyNames), "P260_ID", get("P260_ID"));
    setId (id);
  }
  
  public Object getStrediskoId () {
    return super.get("P002_ID");
  }

  public String getNazevStrediska () {
    // A null centre id gives null; an id missing from the converter's map falls back to the id's
    // own text.
    Object strediskoId = getStrediskoId();
    if (strediskoId == null)
      return null;
    return ValueConverter
        .getInstance(StrediskaDataProvider.class)
        .convertToString(strediskoId);
  }

  public void exec(ExecEnv env) {
    super.exec(env);
    
    RadyStrediskaFormDialog window = new RadyStrediskaFormDialog();
    
    window.setElement(this);
    window.setVisible(true);
    // Listeners are notified after the dialog's setVisible call returns.
    fireElementChanged(new ElementEvent(this));
  }

  public Object getOdchoziRada() {
    return super.get("P261_ODCHOZI");
  }

  public Object getDoslaRada() {
    return super.get("P261_DOSLA");
  }

  public void setOdchoziRada(Object id) {
    super.set("P261_ODCHOZI", id);
  }

  public void setDoslaRada(Object id) {
    super.set("P261_DOSLA", id);
  }

}

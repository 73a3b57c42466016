/*
 * Reuses the notification form with a different checkbox caption and removes its text-after panel.
 */
package cz.solrero.postmistr.ui.odchozizasilka;

public class NastaveniPotvrzeniNotifikaceEmailForm extends NastaveniNotifikaceEmailForm
{
  public NastaveniPotvrzeniNotifikaceEmailForm(String name)
  {
    super(name);
  }

  @Override
  protected void initPanels()
  {
    super.initPanels();
    activeCB.setText("Posílat upozornení o provedené notifikaci");
    remove(getFifthPanel());
  }
}

/*
 * Keeps a station number for the current session and stores its settings in the shared SPConfigure
 * configuration: whether the feature is used, a default value and a do-not-show-again flag. The
 * number itself lives only in a field of one lazily created instance, while the settings are read
 * and written through configuration keys on each call. getInstance seeds the number from the
 * stored default when prompting is suppressed. displayDialogSetting shows a dialog and then writes
 * the entered text back as both the session number and the new default.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.ui.CisloStaniceDialog;
import cz.solrero.tools.SPConfigure;

public class CisloStaniceElement extends AbstractPropertyElement
{

  /**
   * Configuration keys; their values are read from SPConfigure on every call and are not cached in
   * this class.
   */
  private static String CONFIG_KEY = "cislo.stanice.pouzit";

  private static String CONFIG_KEY_DEFAULT_VALUE = "cislo.stanice.default.value";

  private static String CONFIG_KEY_NEZOBRAZOVAT = "cislo.stanice.nezobrazovat";

  private static CisloStaniceElement instance = null;

  public static CisloStaniceElement getInstance()
  {
    if (instance == null)
    {
      instance = new CisloStaniceElement();
      // A new instance always starts with a null number, so it is seeded only when the dialog is
      // suppressed and a non-empty default is stored; otherwise the number stays null until the
      // dialog runs.
      if (instance.getCisloStanice() == null && instance.getPristeNezobrazovat() && !instance.getDefaultValue().isEmpty())
      {
        instance.setCisloStanice(instance.getDefaultValue());
      }
    }
    return instance;
  }

  private String        cisloStanice = null;

  private CisloStaniceElement()
  {
    setName("Číslo stanice");
    setIcon(PostmistrIcon.CISLO_STANICE);
  }

  public void displayDialogSetting(boolean displayAlways)
  {

    // Does nothing unless the feature is active; with displayAlways false and the do-not-show flag
    // set, the dialog is skipped and all stored values stay unchanged.
    if (getInstance().isActive())
    {
      CisloStaniceDialog elementDlg = new CisloStaniceDialog();
      elementDlg.setElement(this);
      if (displayAlways || !getPristeNezobrazovat())
      {
        if (getInstance().getCisloStanice() != null)
        {
          elementDlg.setText(getInstance().getCisloStanice());
        }
        else if (!getDefaultValue().equals(""))
        {
          elementDlg.setText(getDefaultValue());
        }
        elementDlg.setPristeNezobrazovat(getPristeNezobrazovat());
        elementDlg.setVisible(true);

        // The dialog result is read right after setVisible returns and becomes both the session
        // number and the stored default, so a later getInstance can seed from it.
        setCisloStanice(elementDlg.getZadanyText());
        setPristeNezobrazovat(elementDlg.getPristeNezobrazovat());
        setDefaultValue(elementDlg.getZadanyText());
      }


    }
  }

  public String getCisloStanice()
  {

    return cisloStanice;
  }

  public String getDefaultValue()
  {
    return SPConfigure.getConfig().get(CONFIG_KEY_DEFAULT_VALUE, "");
  }

  public Boolean getPristeNezobrazovat()
  {
    return SPConfigure.getConfig().getBoolean(CONFIG_KEY_NEZOBRAZOVAT, Boolean.FALSE);
  }

  public boolean isActive()
  {
    return SPConfigure.getConfig().getBoolean(CONFIG_KEY, Boolean.FALSE);
  }

  public void setActive(boolean active)
  {
    SPConfigure.getConfig().setBoolean(CONFIG_KEY, active);
  }

  public void setCisloStanice(String cisloStanice)
  {
    this.cisloStanice = cisloStanice;
  }

  public void setDefaultValue(String defaultValue)
  {
    SPConfigure.getConfig().set(CONFIG_KEY_DEFAULT_VALUE, defaultValue);
  }

  public void setPristeNezobrazovat(Boolean pristeNezobrazovat)
  {
    SPConfigure.getConfig().setBoolean(CONFIG_KEY_NEZOBRAZOVAT, pristeNezobrazovat);
  }

}

/*
 * Settings entry that, when executed, runs the base element's exec and then opens a new modal
 * user-settings dialog. Its name and description come from messages under the
 * "userSettingsElement." prefix.
 */
package cz.solrero.postmistr.security.nastaveni;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class UserSettingsElement extends DefaultPropertyElement {

  private static UserSettingsElement instance = null;

  /**
   * Created on the first call and returned unchanged afterwards.
   */
  public static UserSettingsElement getInstance() {
    if (instance == null) {
      instance = new UserSettingsElement();
    }
    return instance;
  }

  public UserSettingsElement() {
    setName(getMessage("name"));
    set("name", getMessage("name"));
    set("description", getMessage("description"));
    setIcon(PostmistrIcon.KONTAKT_EDIT_SMALL);
  }

  @Override
  public void exec(ExecEnv env) {
    super.exec(env);
    // A fresh dialog is built on each exec, so the user list is reloaded every time it opens.
    UserSettingsDialog dlg = new UserSettingsDialog();
    dlg.setVisible(true);
  }

  private static String getMessage(String key) {
    return PostmistrI18nMessage.getInstance().getMessage("userSettingsElement." + key);
  }
}

/*
 * Serves as the explorer element for the log section. One lazily created shared instance holds a
 * localized name, an icon, its action set and one view mode. Static helpers open a log file in a
 * reused text viewer, send a log through a ProtokolovaniSender dialog, and check that the
 * configured log folder exists.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.actions.ProtokolovaniActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.ProtokolovaniViewMode;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.TextFileViewer;

import java.io.File;

/**
 * Protokoly
 */
public class ProtokolovaniElement extends DefaultPropertyElement {


  private static ViewMode vm = new ProtokolovaniViewMode();
  /**
   * Static, so every element offers the same single view-mode object.
   */
  private static ViewMode[] viewModes = {vm};

  private static ProtokolovaniElement instance = null;

  /**
   * Creates a new Element.
   */
  public ProtokolovaniElement() {
    super();

    setName(getMessage("name"));
    setIcon(PostmistrIcon.DEBUG_SMALL);
    setActions(UIActionProvider.getInstance(ProtokolovaniActions.class));
    setDescription(getMessage("description"));

    setSupportedViewModes(viewModes);
  }

  private void init() {


  }

  /**
   * Method getInstance
   *
   * @return ProtokolovaniElement
   */
  public static ProtokolovaniElement getInstance() {
    // Built on the first call, then reused by later calls; there is no locking around the check.
    if (instance == null) {
      instance = new ProtokolovaniElement();
      instance.init();
    }
    return instance;
  }


  /**
   * The keys "name" and "description" are answered from the values set in the constructor; a null
   * or any other key goes to the superclass lookup.
   */
  public Object get(String propertyName) {
    if (propertyName != null && propertyName.equals("name")) return super.getName();
    if (propertyName != null && propertyName.equals("description")) return super.getDescription();
    return super.get(propertyName);
  }

  private static TextFileViewer viewer = null;
  public static void zobrazLog(String title, String file) {

    try {
      // The one static viewer is built on first use with the default title; each call then only
      // retitles it and reloads the given file. Failures are printed, not thrown.
      if (viewer == null) viewer = new TextFileViewer(getMessage("zobrazProtokol.title"));
      viewer.setTitle(title);
      File f = new File(file);
      viewer.readFile(f);
      viewer.setVisible(true);
    } catch (Exception ex) {ex.printStackTrace();}

  }

  public static void sendLog(File toSend, String name) {
    ProtokolovaniSender cs = new ProtokolovaniSender(PostmistrFrame.getInstance());
    cs.setFile(toSend,name);
    cs.show();
  }


  public static void testNastaveni() {
    String logfileDir = SPConfigure.getConfig().get("logFile.dir","");
    // An error is shown when the configured value is null; otherwise a second error, with the path
    // as its parameter, is shown when that path does not exist.
    if (logfileDir == null) PostmistrDialogFactory.error(getMessage("error.log.slozkaNenastavena"));
    else {
      File dirLog = new File(logfileDir);
      if (!dirLog.exists()) PostmistrDialogFactory.error(
          PostmistrI18nMessage.getInstance().getMessageWithParams(
              "ProtokolovaniElement.error.log.slozkaNeexistuje",
                    new Object[] { logfileDir }));
    }
  }



public void exec(ExecEnv env) {
  // The main frame is notified with this element before the inherited exec runs.
  PostmistrFrame.getInstance().leftActionPerformed(this);

  super.exec(env);
}

  private static String getMessage(String code) {
    // Every key is prefixed with "ProtokolovaniElement." before the bundle lookup.
    return PostmistrI18nMessage.getInstance().getMessage("ProtokolovaniElement."+code);
  }



}

/*
 * Groups the mail-shipment actions offered in menus and by keyboard shortcut, each as a nested
 * UIAction. Each action takes the selected shipment from its ExecEnv and passes it to a service.
 * Those services open attachments, print, assign or stamp a shipment code, send the shipment to an
 * external system, or start a bulk fill. Two static helpers read the selection from the
 * environment's control or its reference. The transfer action works on a background thread and
 * keeps a status-bar counter. It marks a shipment as transferred by writing a timestamp into the
 * salutation column before the external call, and clears that mark if the call fails.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.DruhZasilkyElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;
import cz.solrero.postmistr.druhzasilky.DruhZasilkyServis;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.kodzasilky.KodZasilkyService;
import cz.solrero.postmistr.shp.SHPService;
import cz.solrero.postmistr.shp.SHPStatusBarPanel;
import cz.solrero.postmistr.ui.HromadneVyplneniTypeChooseDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.doslazasilka.DosleZasilkyExplorerVisual;
import cz.solrero.ui.CustomDialog;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.KeyStroke;

public class ZasilkaActions extends UIActionEnumeration {

  /**
   * Gets the multi-selection according to the control's type: the ElementPanel's own selection,
   * then the frame's element panel, then the reference alone if it is an incoming shipment. It
   * returns null when none of these applies.
   */
  private static Element[] getSelectedElements(final ExecEnv env) {
    Element[] el = null;
    if (env.getControlAsComponent() instanceof ElementPanel) {
      final ElementPanel ep = (ElementPanel) env.getControlAsComponent();
      el = ep.getSelectedElements();
    }
    else if (env.getControl() instanceof PostmistrFrame) {
      el = ((PostmistrFrame) env.getControl()).getElementPanel().getSelectedElements();
    }
    else if (el == null) {
      if ((env.getRef() != null) && env.getRef() instanceof DoslaZasilkaElement) {
        el = new Element[] { env.getRef() };
      }
    }
    // Storing the parent view position runs whichever branch found the selection. It covers the
    // incoming-shipments visual both as the control itself and as the main visual of an
    // ElementPanel.
    if (env.getControl() instanceof DosleZasilkyExplorerVisual) {
      ((DosleZasilkyExplorerVisual) env.getControl()).getDBTable().storeParentViewPosition();
    }
    if (env.getControl() instanceof ElementPanel
        && ((ElementPanel) env.getControl()).getMainVisual() instanceof DosleZasilkyExplorerVisual) {
      ((DosleZasilkyExplorerVisual) ((ElementPanel) env.getControl()).getMainVisual())
          .getDBTable().storeParentViewPosition();
    }
    return el;
  }

  /**
   * Returns the reference unchanged unless it is the ZasilkyElement container, in which case the
   * row selected in the main visual is used. Any control other than PostmistrFrame is cast to
   * ElementPanel, so it must be one.
   */
  protected static Element getSelectedElement(ExecEnv env) {
    Element el = env.getRef();
    if (el instanceof ZasilkyElement) {
      if (env.getControl() instanceof PostmistrFrame) {
        el = ((PostmistrFrame) env.getControl()).getElementPanel().getMainVisual()
            .getSelectedElement();
      }
      else {
        el = ((ElementPanel) env.getControl()).getMainVisual().getSelectedElement();
      }
    }
    return el;
  }

  /**
   *
   * Dokumenty přiložené k zásilce.
   *
   */
  public static class PrilohyZasilky extends UIAction {

    public PrilohyZasilky() {
      setName("Dokumenty přiložené k zásilce");
      setIcon(PostmistrIcon.SCANNER_16);
    }

    @Override
    public void exec(ExecEnv env) {
      super.exec(env);
      // Only a ZasilkaElement opens its attachment settings; any other selection does nothing.
      Element el = getSelectedElement(env);
      if (el instanceof ZasilkaElement) {
        ZasilkaElement oze = (ZasilkaElement) el;
        oze.attachmentsSettings();
      }
    }
  }

  /***
   *
   * Přenese zásilku do interního systému
   *
   */
  public static class PrenesZasilkudoInternihoSystemu extends UIAction {

    public PrenesZasilkudoInternihoSystemu() {
      setName("Přenést zásilky do IS");
      setIcon(PostmistrIcon.GEAR_16_HOT);
      addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.CTRL_MASK));
    }

    @Override
    public void exec(ExecEnv env) {
      super.exec(env);
      // The selection comes from the helper in DoslaZasilkaActions, so several shipments can be
      // transferred in one run.
      final Element[] elements = DoslaZasilkaActions.getSelectedElements(env);
      if (elements != null) {
        // The counter is raised by the whole batch size up front. The finally block below lowers
        // it once per element, including skipped and failed ones, so it returns to its earlier
        // value when the loop ends.
        SHPStatusBarPanel.append(elements.length);
        // The external calls run off the Swing event thread. Errors from each element are reported
        // by dialog, and the loop moves on to the next element.
        Thread thread = new Thread(new Runnable() {

          @Override
          public void run() {
            for (Element el : elements) {
              try {
                if (el instanceof ZasilkaElement) {
                  ZasilkaElement oze = (ZasilkaElement) el;

                  // Outgoing shipments keep the sender name in the AD-prefixed column and incoming
                  // ones in the OD-prefixed column. An empty or missing name stops this element.
                  String nazev = oze instanceof OdchoziZasilkaElement
                      ? "P000_AD_A001_NAZEV"
                      : "P000_OD_A001_NAZEV";
                  nazev = oze.getS(nazev);
                  if ((nazev == null) || nazev.isEmpty()) {
                    throw new Exception("Pole odesilatel je prázdné");
                  }
                  // A completion date, stored either as an object or as a non-empty string, means
                  // the shipment was already processed.
                  Object vyrizeno = oze.get("P000_VYRIZENO_DNE");
                  if ((vyrizeno != null) || !oze.getS("P000_VYRIZENO_DNE").isEmpty()) {
                    throw new Exception("Zásilka je již zpracovaná.");
                  }

                  // The shipment code is generated before the transfer marker is checked, so
                  // generation still happens for a shipment that is rejected a few lines later.
                  KodZasilkyService serviceKS = new KodZasilkyService();
                  serviceKS.generateCode(oze);

                  SHPService service = new SHPService();
                  // A non-empty salutation is the transferred marker written further down, so a
                  // repeat transfer is refused here.
                  String oslovení = oze.getS("P000_OD_A001_OSLOVENI");
                  if (!"".equals(oslovení)) {
                    throw new Exception("Zásilka již byla do IS přenesena.");
                  }
                  // pozor u odchozích se nejmenuje P000_OD ale P000_AD !!

                  // získání prometu z čísla střediska
                  String strediskoColumn = "P002_ID"; // odchozí
                  // Outgoing shipments take the cost centre from P002_ID and incoming ones from
                  // the recipient's centre column. The centre's code number is passed to the
                  // external call.
                  if (!(oze instanceof OdchoziZasilkaElement)) {
                    strediskoColumn = "P002_ID_DOSLAKOMU";
                  }
                  StrediskoElement strediskoElement = PostmistrAPI.getNastaveniAPI().getStredisko(
                      oze.get(strediskoColumn));
                  String kodCislo = strediskoElement.getS("P002_A001_KODCISLO");
                  if (kodCislo == null) {
                    throw new Exception("Zásilka neobsahuje kód zásilky.");
                  }
                  // získání druhu zásilky
                  if (oze.get("p913_id") == null) {
                    throw new Exception("Zásilka neobsahuje druh zásilky.");
                  }
                  DruhZasilkyServis druhZasilkyServis = new DruhZasilkyServis();
                  DruhZasilkyElement druhZasilkyElement = druhZasilkyServis.getDruhZasilky(oze
                      .get("p913_id"));
                  String kodDruhZasilky = druhZasilkyElement.getS("P913_CODE");
                  // The marker is set before service.call and reset to null if anything in this
                  // block throws, so a failed shipment can be sent again. The completion fields
                  // are written only after the call returns.
                  try {
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy HH:mm");

                    // vyplněné oslovení značí zásilku přenesenou do IS
                    oze.set("P000_OD_A001_OSLOVENI", date.format(cal.getTime()));
                    service.call(kodCislo, kodDruhZasilky, oze);

                    SQLBuilder.getDefaultBuilder();
                    // After a successful call the shipment is closed with the current database
                    // time and the handler value EXT.
                    oze.set("P000_VYRIZENO_DNE", SQLBuilder.getNow(false));
                    oze.set("P000_VYRIDIL", "EXT");
                    // The note gets a leading space, the old note, and a sent-to-external-system
                    // phrase with the time in the dd.MM.yyyy HH:mm pattern. For example, the note
                    // X becomes " X Odesláno do externího systému v " followed by the date and
                    // time.
                    oze.set("P000_POZNAMKA",
                        " " + oze.getS("P000_POZNAMKA") + " " + "Odesláno do externího systému v "
                            + date.format(cal.getTime()));

                  } catch (Exception e) {
                    oze.set("P000_OD_A001_OSLOVENI", null);
                    e.printStackTrace();
                    PostmistrDialogFactory.error(e);

                  }
                }

              } catch (Exception e) {
                e.printStackTrace();
                PostmistrDialogFactory.error(e);
              }
              finally {
                // This runs for every element, whatever its type or outcome, keeping the counter
                // in step with the append above.
                SHPStatusBarPanel.dec();
              }
            }
          }
        });
        thread.start();

      }
    }
  }

  /**
   *
   * Tisk kódu zásilky
   *
   *
   */
  public static class TiskKoduZasilky extends UIAction {

    public TiskKoduZasilky() {
      setName("Tisk kódu zásilky");
      setIcon(PostmistrIcon.GEAR_16_HOT);
      // The Ctrl+2 shortcut prints the selected shipment's code.
      addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.CTRL_MASK));
    }

    @Override
    public void exec(ExecEnv env) {
      super.exec(env);
      Element el = getSelectedElement(env);

      if (el instanceof ZasilkaElement) {
        ZasilkaElement oze = (ZasilkaElement) el;

        KodZasilkyService service = new KodZasilkyService();
        try {
          // On failure the exception message is shown as a warning; the control is cast to
          // Component to serve as the dialog's parent.
          service.tisk(oze);
        } catch (Exception e) {
          CustomDialog.show((Component) env.getControl(), e.getMessage(), new String[] { "OK" },
              "Varování");
          e.printStackTrace();
        }
      }

    }
  }

  /**
   *
   * Přiřazení kódu zásilky
   *
   *
   */
  public static class PriradKodZasilky extends UIAction {

    public PriradKodZasilky() {
      setName("Přiřaď kód zásilky");
      setIcon(PostmistrIcon.GEAR_16_HOT);
      // The Ctrl+1 shortcut assigns a code to the selected shipment.
      addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.CTRL_MASK));
    }

    @Override
    public void exec(ExecEnv env) {
      super.exec(env);
      Element el = getSelectedElement(env);

      if (el instanceof ZasilkaElement) {
        ZasilkaElement oze = (ZasilkaElement) el;

        KodZasilkyService service = new KodZasilkyService();
        try {
          service.prirad(oze);
        } catch (Exception e) {
          CustomDialog.show((Component) env.getControl(), e.getMessage(), new String[] { "OK" },
              "Varování");
          e.printStackTrace();
        }
      }

    }
  }

  /**
   *
   * Opatří dokument naskenovaný kódem zásilky
   *
   */
  public static class OpatriDokumentKodem extends UIAction {

    public OpatriDokumentKodem() {
      setName("Opatři dokument QR kódem");
      setIcon(PostmistrIcon.GEAR_16_HOT);
      // The Ctrl+3 shortcut stamps the shipment's document with its code.
      addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.CTRL_MASK));
    }

    @Override
    public void exec(ExecEnv env) {
      super.exec(env);
      Element el = getSelectedElement(env);
      if (el instanceof ZasilkaElement) {
        ZasilkaElement oze = (ZasilkaElement) el;
        KodZasilkyService service = new KodZasilkyService();
        try {
          service.opatriKodem(oze);
        } catch (Exception e) {
          CustomDialog.show((Component) env.getControl(), e.getMessage(), new String[] { "OK" },
              "Varování");
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Looks up localized text through the shared message instance; it is used for the bulk-fill
   * action's name.
   */
  private static String getMessage(String code) {
    return PostmistrI18nMessage.getInstance().getMessage(code);
  }

  /**
   *
   * Událost pro hromadné vyplnění podle druhu
   *
   *
   */
  public static class HromadneVyplneni extends UIAction {

    public HromadneVyplneni() {
      setName(getMessage("HromadneVyplneni.name"));
      setIcon(PostmistrIcon.VAHA_REFRESH_48);
    }

    @Override
    public void exec(ExecEnv env) {
      super.exec(env);
      System.out.println("Hromadne vyplneni");

      // Finds the ZasilkyElement container, either as the reference itself or as the parent of a
      // selected shipment. If neither matches, the action does nothing.
      ZasilkyElement ze = null;
      if (env.getRef() instanceof ZasilkyElement) {
        ze = (ZasilkyElement) env.getRef();
      }
      else if (env.getRef() instanceof ZasilkyElement) {
        ZasilkyElement zasilka = (ZasilkyElement) env.getRef();
        ze = (ZasilkyElement) zasilka.getParentElement();
      }
      else if (env.getRef() instanceof ZasilkaElement) {
        if ((env.getRef()).getParentElement() instanceof ZasilkyElement) {
          ze = (ZasilkyElement) env.getRef().getParentElement();
        }
      }
      if (ze != null) {
        try {

          // The dialog is built with the main frame as owner and with the container whose
          // shipments it fills.
          HromadneVyplneniTypeChooseDialog dialog = new HromadneVyplneniTypeChooseDialog(
              PostmistrFrame.getInstance(), ze);
          dialog.setVisible(true);
          // aktualizace poctu
          Element[] elements = ((ExplorerVisual) env.getControl()).getSelectedElements();
          if ((elements != null) && (elements.length >= 1)) {
            for (int i = 0; i < elements.length; i++) {
              if (elements[i] instanceof OdchoziZasilkaElement) {
                ((OdchoziZasilkaElement) elements[i]).countVyplatne(false);
              }
            }

          }
        } catch (Exception e) {
          // Any failure while opening the dialog or recalculating is shown as a warning parented
          // to the control.
          CustomDialog.show((Component) env.getControl(), e.getMessage(), new String[] { "OK" },
              "Varování");
          e.printStackTrace();
        }
      }

    }
  }

}

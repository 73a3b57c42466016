/*
 * Defines popup actions over the outgoing-shipments list for additional-service prefill: one opens
 * a window showing the prefill for the selected shipment, the other stores the shipment's
 * currently selected services as its prefill after confirmation. Both act only when the reference
 * element is an OdchoziZasilkyElement and the control is an ElementPanel, and both build a
 * PredplneniDoplnkovychSluzebElement from the selected shipment. Only the window action is
 * registered in init, where it becomes the default. Every message key is prefixed with this
 * class's simple name.
 */
package cz.solrero.postmistr.doplnkovesluzby;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.CustomDialog;

import java.util.ArrayList;
import java.util.ListIterator;

public class PredplneniDoplnkovychSluzebActions extends UIActionEnumeration {

  @Override
  public void init() {
    // a je pole zdedene z UIActionEnumeration
    a = adda(new PredplneniDoplnkovychSluzeb());

    // The same action is added for both the popup menu and the tree popup, with the first two
    // arguments left null.
    a.addEnv(null, null, "popupmenu");
    a.addEnv(null, null, "treepopup");
    a.setDefault();
  }

  public static class UlozitDoplnkoveSluzby extends UIAction {
    public UlozitDoplnkoveSluzby() {
      setName(PredplneniDoplnkovychSluzebActions.getMessage("UlozitDoplnkoveSluzby.name"));
    }

    /**
     * Returns silently unless the reference and control types match, a shipment is selected and it
     * reports a non-null list of selected service codes; saving happens only when the first
     * button, OK at index 0, is chosen, so any other response leaves the stored prefill unchanged.
     */
    @Override
	public void exec(ExecEnv env) {
      super.exec(env);
      if (!(env.getRef() instanceof OdchoziZasilkyElement)) {
        return;
      }
      if (env.getControlAsComponent() instanceof ElementPanel) {
        OdchoziZasilkaElement zasilka = getSelectedZasilka(env);
        if (zasilka == null) {
          return;
        }
        PredplneniDoplnkovychSluzebElement predplneniElement =
            PredplneniDoplnkovychSluzebElement.createPredplneniDoplnkovychSluzebElement(zasilka);
        // Ziskaj zoznam doplnkovych sluzieb
        ArrayList<String> selectedSluzby = zasilka.getAllSelectedSluzbyList();
        if (selectedSluzby == null) {
          return;
        }
        // Over si ci to chce naozaj ulozit ako sluzby:
        int response =
            CustomDialog.show(null,
                PredplneniDoplnkovychSluzebActions.getMessage("UlozitDoplnkoveSluzby.confirmSettingsOverwrite.message"), new String[] {
                    "OK", "Cancel" });
        if (response == 0) {
          // Uloz vybrane sluzby:
          ulozDoplnkoveSluzby(predplneniElement, selectedSluzby);
        }
      }
    }

    /**
     * Children are attached before put() writes the element; a failure is only printed to standard
     * error with its stack trace, so the user sees no error and the action ends normally either
     * way.
     */
    private void ulozDoplnkoveSluzby(PredplneniDoplnkovychSluzebElement predplneniElement,
                      ArrayList<String> selectedSluzby) {
      addSelectedSluzbyToPredplneniElement(predplneniElement, selectedSluzby);
      try {
        predplneniElement.put();
      } catch (Exception e) {
        System.err.println("Nepodarilo se ulozit doplnkove sluzby: " + e.getMessage());
        e.printStackTrace();
      }
    }

    /**
     * Each code is looked up in the service catalog and a copy of the result is flagged prefilled
     * and added as a child; every entry becomes a child, so a code listed twice is added twice.
     */
    private void addSelectedSluzbyToPredplneniElement(
                      PredplneniDoplnkovychSluzebElement predplneniElement,
                      ArrayList<String> selectedSluzby) {
      ListIterator<String> selSluzbyIterator = selectedSluzby.listIterator();
      while (selSluzbyIterator.hasNext()) {
        DoplnkovaSluzbaElement selectedSluzba =
            PostmistrBasePostAPI.getDoplnkovaSluzbaByCode(
                selSluzbyIterator.next()).copy();
        selectedSluzba.setPredplnena(true);
        predplneniElement.addChild(selectedSluzba);
      }
    }
  }

  /**
   * Both callers check that the control is an ElementPanel before calling, so this cast holds; the
   * save action also checks the returned shipment for null.
   */
  private static OdchoziZasilkaElement getSelectedZasilka(ExecEnv env) {
    ElementPanel ep = (ElementPanel) env.getControlAsComponent(); // Je to urcite ElementPanel
    return (OdchoziZasilkaElement) ep.getSelectedElement();
  }

  public static class PredplneniDoplnkovychSluzeb extends UIAction {
    public PredplneniDoplnkovychSluzeb() {
      setName(PredplneniDoplnkovychSluzebActions.getMessage("PredplneniDoplnkovychSluzeb.name"));
      setIcon(PostmistrIcon.DOPLNKOVE_SLUZBY_PREDPNENI_48);
    }

    /**
     * The window is owned by the main frame, receives the same ExecEnv as both env and caller env,
     * and has the element set up before it is assigned and shown.
     */
    @Override
	public void exec(ExecEnv env) {
      super.exec(env);
      if (env.getRef() instanceof OdchoziZasilkyElement) {
        try {
          if (env.getControlAsComponent() instanceof ElementPanel) {
            OdchoziZasilkaElement zasilka = getSelectedZasilka(env);
            PredplneniDoplnkovychSluzebElement predplneni =
                PredplneniDoplnkovychSluzebElement.createPredplneniDoplnkovychSluzebElement(zasilka);
            ZobrazeniDoplnkovychSluzebWindow doplnkoveSluzbyWin =
                new ZobrazeniDoplnkovychSluzebWindow(PostmistrFrame.getInstance(),
                    predplneni);
            doplnkoveSluzbyWin.setEnv(env);
            doplnkoveSluzbyWin.setupElement(predplneni);
            doplnkoveSluzbyWin.setElement(predplneni);
            doplnkoveSluzbyWin.setCallerEnv(env);
            doplnkoveSluzbyWin.setVisible(true);
          }
        } catch (Exception e) {
          e.printStackTrace();
          // Any exception from building or showing the window ends here: it is printed with its
          // stack trace and its message is substituted into a localised error dialog with a single
          // OK button.
          CustomDialog.show(null, PredplneniDoplnkovychSluzebActions.getMessageWithParams("PredplneniDoplnkovychSluzeb.error.zobrazeni.message",
              e.getMessage()), new String[] { "OK" });
        }
      }
    }
  }

  /**
   * For example, code "UlozitDoplnkoveSluzby.name" is looked up as
   * "PredplneniDoplnkovychSluzebActions.UlozitDoplnkoveSluzby.name".
   */
  private static String getMessage(String code) {
    return PostmistrI18nMessage.getInstance().getMessage(PredplneniDoplnkovychSluzebActions.class.getSimpleName() + "." + code);
  }
  
  /**
   * Uses the same key prefixing as getMessage and passes the params on for substitution into the
   * message.
   */
  private static String getMessageWithParams(String code, Object... params) {
    return PostmistrI18nMessage.getInstance().getMessageWithParams(PredplneniDoplnkovychSluzebActions.class.getSimpleName() + "." + code, params);
  }
}

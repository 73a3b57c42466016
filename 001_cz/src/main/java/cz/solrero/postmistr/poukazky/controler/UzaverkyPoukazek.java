/*
 * Closes the day's issue vouchers and lets the user browse, filter, reopen or close existing
 * closings. uzavreniPoukazek loads the still-open closings, expands them into vouchers through
 * getPoukazkyEnumeration, validates every voucher, asks for a closing number and then closes each
 * closing with it. uzaverky fills an element with all voucher closings, shows it in
 * UzaverkyElementDialog and, after setVisible returns, acts on the dialog's return value. Both
 * closing paths propose the highest number returned for the current time plus one, and treat a
 * non-positive number from CisloUzaverkyDialog as a cancel.
 */
package cz.solrero.postmistr.poukazky.controler;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.search.SearchEvent;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.button.AbstractElementButton;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.poukazky.VydejovePoukazkyElement;
import cz.solrero.postmistr.poukazky.VydejovePoukazkyEnumerationDBImpl;
import cz.solrero.postmistr.ui.CisloUzaverkyDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.postmistr.uzaverky.UzaverkyChooserButtonSmall;
import cz.solrero.postmistr.uzaverky.UzaverkyChooserViewMode;
import cz.solrero.postmistr.uzaverky.UzaverkyElementDialog;
import cz.solrero.postmistr.uzaverky.UzaverkyEnumerationDBImpl;
import cz.solrero.ui.SPIcon;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class UzaverkyPoukazek {
  /**
   * Closes every open closing in one pass; writes nothing if any voucher is incomplete or the
   * number dialog is cancelled.
   */
  public void uzavreniPoukazek(ExecEnv env) {

    DefaultElement
        elem =
        new DefaultElement("Uzávěrky", new SPIcon(PostmistrFrame.class.getResource("/resource/img/lock_48.png")));
    elem.setDescription("Výběr uzávěrek");

    VydejovePoukazkyElement
        vydajovePoukazkyElement =
        null;
    List<AbstractElement> strediska = null;

    // strediska stays null unless the action came from a vouchers element whose stredisko header
    // filter is enabled; that null is passed as is.
    if (env.getRef() instanceof VydejovePoukazkyElement) {
      vydajovePoukazkyElement = (VydejovePoukazkyElement) env.getRef();

      if (vydajovePoukazkyElement.getStrediskoHeaderFilter().isEnabled()) {
        strediska = vydajovePoukazkyElement.getStrediskoHeaderFilter().getSelectedElements();
      }
    }

    UzaverkyEnumerationDBImpl
        elen =
        UzaverkyEnumerationDBImpl.createNeuzavrenePoukazkyEnumeration(elem, strediska);
    // setCreateSelected is set before init, and getData is read only after init has run.
    elen.setCreateSelected(false);
    elen.init();

    ArrayList list = elen.getData();

    // A null or empty result ends here with an error, before any voucher is loaded or any number
    // is asked for.
    if (list == null || list.size() == 0) {
      PostmistrDialogFactory.error("Nenalezeny žádné poukázky k uzavření.\n"
                                       + "Dnes nemáte zadané žádné poukázky nebo jsou již všechny dnešní poukázky uzavřené.");
      return;
    }

    // The raw list is handed over as the selected closings, so the vouchers of all listed closings
    // are checked together.
    ElementEnumeration poukazkyEnumeration = getPoukazkyEnumeration(list);

    for (int i = 0; i < poukazkyEnumeration.getSize(); i++) {
      VydejovaPoukazkaElement poukazka = (VydejovaPoukazkaElement) poukazkyEnumeration.getElementAt(i);

      // Recipient name, street, city and PSC must be non-null and non-empty, the amount non-null
      // and above zero, and the type non-empty; for example, an amount of 0 fails, as does an
      // empty type.
      if (poukazka.getPrijemce().getName() == null || "".equals(poukazka.getPrijemce().getName())
          || poukazka.getPrijemce().getAdresa().getUlice() == null || "".equals(poukazka.getPrijemce().getAdresa().getUlice())
          || poukazka.getPrijemce().getAdresa().getMesto() == null || "".equals(poukazka.getPrijemce().getAdresa().getMesto())
          || poukazka.getPrijemce().getAdresa().getPsc() == null || "".equals(poukazka.getPrijemce().getAdresa().getPsc())
          || (poukazka.getCastka() != null && poukazka.getCastka().doubleValue() <= 0) || poukazka.getCastka() == null
          || poukazka.getTyp() == null || "".equals(poukazka.getTyp())) {
        // A single failing voucher aborts the whole closing, so the check loop must finish before
        // any number is asked for.
        PostmistrDialogFactory.error("Poukazky neobsahují některé údaje, které jsou pro uzavření potřeba, "
                                         + "je potřeba spustit kontrolu poukázek.");
        return;
      }
    }

    // A negative result is clamped to 0, so the proposal starts at 1; a result of 4 proposes 5.
    int maxCislo = PostmistrAPI.getUzaverkaAPI().getNejvyssiCisloUzaverkyPoukazky(SQLBuilder.getNow(false));

    if (maxCislo < 0) {
      maxCislo = 0;
    }

    CisloUzaverkyDialog dlg = new CisloUzaverkyDialog(PostmistrFrame.getInstance());
    // The pre-increment makes the proposal one above the highest existing number.
    dlg.setValue(++maxCislo);
    dlg.setVisible(true);
    int newUzaverkyNumber = dlg.getValue();
    if (newUzaverkyNumber <= 0) {
      return; // uzavření zrušeno
    }

    int count = 0;
    // Only UzaverkaElement items are closed; count adds up the values returned for each closing.
    for (Object o : list) {
      if (o instanceof UzaverkaElement) {
        UzaverkaElement uzaverka = (UzaverkaElement) o;
        count += PostmistrAPI.getUzaverkaAPI().uzavriVydajovePoukazky(uzaverka, newUzaverkyNumber);
      }
    }
    // The refresh event is fired only when the action came from a vouchers element, since
    // otherwise there is nothing to notify.
    if (vydajovePoukazkyElement != null) {
      vydajovePoukazkyElement.fireElementChildrenChanged(new ElementEvent(vydajovePoukazkyElement));
    }
    PostmistrDialogFactory.show("Uzavření poukázek dokončeno.\nPočet uzavřených poukázek: " + count);
  }

  /**
   * Every branch after the dialog casts env.getRef() to VydejovePoukazkyElement without checking,
   * so this action needs that element as its reference.
   */
  public void uzaverky(ExecEnv env) {
    UzaverkyElementDialog dlg;

    dlg = new UzaverkyElementDialog();

    DefaultElement
        elem =
        new DefaultElement("Uzávěrky", new SPIcon(PostmistrFrame.class.getResource("/resource/img/lock_48.png")));
    elem.setDescription("Výběr uzávěrek");

    UzaverkyChooserViewMode vm1 = new UzaverkyChooserViewMode();

    // The second view mode shows smaller 62 by 38 cells, drawn with UzaverkyChooserButtonSmall.
    UzaverkyChooserViewMode vm2 = new UzaverkyChooserViewMode("Uzávěrky malé",
        new SPIcon(UzaverkyChooserViewMode.class.getResource("/resource/img/proto/i16x16/actions/tooloptions.png"))) {
      @Override
      public Dimension getCellSize() {
        return new Dimension(62, 38);
      }

      @Override
      public AbstractElementButton createElementButton() {
        return new UzaverkyChooserButtonSmall();
      }
    };
    // Both view modes get the same setting; vm2 is an anonymous subclass of
    // UzaverkyChooserViewMode.
    vm1.setAcceptSubclassOnEquals(true);
    vm2.setAcceptSubclassOnEquals(true);
    elem.setSupportedViewModes(new ViewMode[]{vm1, vm2});

    elem.setPreferredViewMode(vm1);

    // Unlike uzavreniPoukazek, this loads all voucher closings, not only open ones, and the result
    // becomes the element's children.
    UzaverkyEnumerationDBImpl elen = UzaverkyEnumerationDBImpl.createPoukazkyEnumeration(elem);
    elen.setCreateSelected(false);
    elen.init();
    elem.setElements(elen.getData());

    // Six dialog actions, each given an env tagged "buttons".
    UIActionEnumeration actions = new UIActionEnumeration();
    UIAction action = actions.adda(dlg.ACTION_ZOBRAZIT_UZAVERKU);
    action.addEnv(new ExecEnv(null, null, "buttons"));
    action = actions.adda(dlg.ACTION_UPRAVIT_UZAVERKY);
    action.addEnv(new ExecEnv(null, null, "buttons"));
    action = actions.adda(dlg.ACTION_UZAVRIT);
    action.addEnv(new ExecEnv(null, null, "buttons"));
    action = actions.adda(dlg.ACTION_OTEVRIT_UZAVERKU);
    action.addEnv(new ExecEnv(null, null, "buttons"));
    action = actions.adda(dlg.ACTION_ZOBRAZIT_VSECHNY);
    action.addEnv(new ExecEnv(null, null, "buttons"));
    action = actions.adda(dlg.ACTION_CANCEL);
    action.addEnv(new ExecEnv(null, null, "buttons"));

    elem.setActions(actions);

    dlg.setElement(elem);
    dlg.setCenterOnShow(true);
    dlg.setManager(PostmistrFrame.getInstance().getManager());
    dlg.setWindowClass("uzaverkyWindow");
    dlg.setWindowName("uzaverkyWindow");
    dlg.setVisible(true);

    // Show all: clears the closing filters, then starts an empty search on the panel, taken either
    // directly from the control or from the frame; with any other control no search runs.
    if (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_ZOBRAZIT_VSE) {
      ((VydejovePoukazkyElement) env.getRef()).clearUzaverkyFilters();
      ElementPanel panel = null;
      if (env.getControlAsComponent() instanceof ElementPanel) {
        panel = (ElementPanel) env.getControlAsComponent();
      } else if (env.getControlAsComponent() instanceof PostmistrFrame) {
        panel = ((PostmistrFrame) env.getControlAsComponent()).getElementPanel();
      }
      if (panel != null) {
        SearchEvent sEvt = new SearchEvent(this, null);
        panel.searchEngage(sEvt);
      }
    } else if ((dlg.getReturnValue() == UzaverkyElementDialog.RETURN_ZOBRAZIT) ||
        (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_UPRAVIT)) {
      // Show and edit both apply the dialog's filter; only edit passes true as the third argument.
      CompoundElementFilter compoundFilter = dlg.getUzaverkyFilter();
      ((VydejovePoukazkyElement) env.getRef())
          .setFilterUzaverek(env, compoundFilter, (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_UPRAVIT));
    } else if (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_OTEVRIT) {
      // Reopening passes number 0 for each selected closing; the filter is reapplied on every
      // selected item before the call.
      ArrayList elements = elem.getElements();
      for (int i = 0; i < elements.size(); i++) {
        if (elements.get(i) instanceof UzaverkaElement) {
          UzaverkaElement uzaverka = (UzaverkaElement) elements.get(i);
          if (uzaverka.isSelected()) {
            System.out.println("UzaverkyPoukazek.uzaverky() Otevreni uzaverky: ze dne" +
                                   uzaverka.getDatumAsString() +
                                   ", cislo " + uzaverka.getCisloUzaverky());
            CompoundElementFilter compoundFilter = dlg.getUzaverkyFilter();
            ((VydejovePoukazkyElement) env.getRef()).setFilterUzaverek(env, compoundFilter, false);
            PostmistrAPI.getUzaverkaAPI().uzavriVydajovePoukazky(uzaverka, 0);
          }
        }
      }
      ((VydejovePoukazkyElement) env.getRef()).fireElementChildrenChanged(new ElementEvent(env.getRef()));
    } else if (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_UZAVRIT) {
      // Same numbering rule as in uzavreniPoukazek: a negative highest number becomes 0, and the
      // proposal is one more.
      int maxCislo = PostmistrAPI.getUzaverkaAPI().getNejvyssiCisloUzaverkyPoukazky(SQLBuilder.getNow(false));

      if (maxCislo < 0) {
        maxCislo = 0;
      }

      CisloUzaverkyDialog dlgCisloUzaver = new CisloUzaverkyDialog(PostmistrFrame.getInstance());
      dlgCisloUzaver.setValue(++maxCislo);
      dlgCisloUzaver.setVisible(true);
      int newUzaverkyNumber = dlgCisloUzaver.getValue();
      if (newUzaverkyNumber <= 0) {
        return; // uzavření zrušeno
      }

      // Every selected closing is closed with the one number the user confirmed, and the
      // children-changed event fires once after the loop.
      ArrayList elements = elem.getElements();
      for (int i = 0; i < elements.size(); i++) {
        if (elements.get(i) instanceof UzaverkaElement) {
          UzaverkaElement uzaverka = (UzaverkaElement) elements.get(i);
          if (uzaverka.isSelected()) {
            System.out.println("UzaverkyPoukazek.uzaverky() Uzavreni uzaverky: ze dne" +
                                   uzaverka.getDatumAsString() +
                                   ", cislo " + newUzaverkyNumber);
            CompoundElementFilter compoundFilter = dlg.getUzaverkyFilter();
            ((VydejovePoukazkyElement) env.getRef()).setFilterUzaverek(env, compoundFilter, false);
            PostmistrAPI.getUzaverkaAPI().uzavriVydajovePoukazky(uzaverka, newUzaverkyNumber);
          }
        }
      }
      ((VydejovePoukazkyElement) env.getRef()).fireElementChildrenChanged(new ElementEvent(env.getRef()));
    }
  }

  /**
   * Builds an AppElement whose children come from VydejovePoukazkyEnumerationDBImpl, asks for the
   * children of the given closings, and calls init before returning, so callers can read getSize
   * and getElementAt at once.
   */
  public static ElementEnumeration getPoukazkyEnumeration(List<UzaverkaElement> selectedUzaverky) {
    AppElement poukazkyElement = new AppElement();
    poukazkyElement.setCustomChildren(VydejovePoukazkyEnumerationDBImpl.class);
    ElementEnumeration enumeration = poukazkyElement.getChildren(selectedUzaverky.toArray(new UzaverkaElement[0]));

    enumeration.init();

    return enumeration;
  }
}

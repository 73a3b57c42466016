/*
 * Builds the modal outgoing-mail settings dialog, in which a tabbed visual combines the general
 * form, three e-mail template forms, import, filter and shipment-type forms, plus optional print
 * and In Time tabs. The optional tabs are created only under the matching customizations and
 * otherwise stay null in the tab array. The tabbed visual's setup loads three notification
 * templates by key prefix and hands one to each e-mail form. Its apply first lets the tabs apply,
 * then saves the main settings element and each form's element, refreshes the DataBoxServiceAPI
 * proxy and fires a change event.
 */
package cz.solrero.postmistr.ui.odchozizasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.NastaveniOdchoziElement;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.odchozizasilka.SablonaUpozorneniAdresataElement;
import cz.solrero.postmistr.ui.NastaveniOdchoziObecneForm;
import cz.solrero.postmistr.ui.doslazasilka.DruhyZasilekForm;

public class NastaveniOdchoziDialog extends ElementFormDialog
{
  private TabbedFormExplorerVisual tabs = null;
  /**
   * Kept in fields so the tabbed visual's setup and apply can reach these forms directly after
   * they are placed in the tab array.
   */
  NastaveniNotifikaceEmailForm nastaveniNotifikaceEmailForm = new NastaveniNotifikaceEmailForm("Upozornění adresátů");
  NastaveniPotvrzeniNotifikaceEmailForm nastaveniPotvrzeniNotifikaceEmailForm = new NastaveniPotvrzeniNotifikaceEmailForm("Potvrzení upozornění adresátů");
  NastaveniAutomatickeNotifikaceEmailForm nastaveniAutomatickeNotifikaceEmailForm = new NastaveniAutomatickeNotifikaceEmailForm("Upozornění o změně stavu zásilky");
  NastaveniAutomatickehoImportuForm nastaveniAutomatickehoImportuForm = new NastaveniAutomatickehoImportuForm("Nastavení automatického importu");
  /**
   * Stays null unless the Ergotep customization creates it in the constructor.
   */
  NastaveniAutomatickehoTiskuForm nastaveniAutomatickehoTiskuForm = null;
  NastaveniZobrazeniFiltruForm nastaveniZobrazeniFiltru = new NastaveniZobrazeniFiltruForm("Zobrazení filtrů");
  NastaveniInTimeForm nastaveniInTimeForm = null;

  public NastaveniOdchoziDialog()
  {
    super(PostmistrFrame.getInstance(), "OdchoziNastaveniWindow", "properties");
    setModal(true);

    if (PostmistrCustomizations.isErgotep()) {
      nastaveniAutomatickehoTiskuForm = new NastaveniAutomatickehoTiskuForm("Nastavení tisku štítku");
    }
    // The In Time tab is created for PPL with In Time enabled, for Atax, or in a develop version;
    // otherwise it stays null.
    if (PostmistrCustomizations.isPplAndInTimeEnabled() || PostmistrCustomizations.isAtax()
        || (PostmistrCustomizations.isDevelopVersion())) {
      nastaveniInTimeForm = new NastaveniInTimeForm("Nastavení pro In Time");
    }

    tabs = new TabbedFormExplorerVisual(new FormExplorerVisual[] { new NastaveniOdchoziObecneForm(),
        nastaveniNotifikaceEmailForm, nastaveniPotvrzeniNotifikaceEmailForm, nastaveniAutomatickeNotifikaceEmailForm,
        nastaveniAutomatickehoImportuForm, nastaveniAutomatickehoTiskuForm, nastaveniZobrazeniFiltru,
        nastaveniInTimeForm, new DruhyZasilekForm() }) {
      @Override
      public boolean apply() throws Exception
      {
        // Nothing is saved if any tab refuses to apply.
        if (!super.apply()) {
          return false;
        }

        // The save steps run only when the dialog edits a NastaveniOdchoziElement; for other
        // elements apply still returns true.
        if (getElement() instanceof NastaveniOdchoziElement) {
          NastaveniOdchoziElement noe = (NastaveniOdchoziElement) getElement();
          noe.put();
          // Tells the parent that its children changed, so views listing this settings element can
          // refresh.
          if (noe.getParentElement() != null)
            noe.getParentElement().fireElementChildrenChanged(new ElementEvent(noe.getParentElement()));

          // Each template element is saved only if setup gave its form one, which is why each one
          // is checked for null.
          if (nastaveniNotifikaceEmailForm.getElement() != null)
            ((SablonaUpozorneniAdresataElement) nastaveniNotifikaceEmailForm.getElement()).put();
          if (nastaveniPotvrzeniNotifikaceEmailForm.getElement() != null)
            ((SablonaUpozorneniAdresataElement) nastaveniPotvrzeniNotifikaceEmailForm.getElement()).put();
          if (nastaveniAutomatickeNotifikaceEmailForm.getElement() != null)
            ((SablonaUpozorneniAdresataElement) nastaveniAutomatickeNotifikaceEmailForm.getElement()).put();
          if (nastaveniAutomatickehoImportuForm.getElement() != null)
            ((NastaveniOdchoziElement) nastaveniAutomatickehoImportuForm.getElement()).put();

          // Po uložení všech nastavení znovu nastavíme proxy pro DataBoxServiceAPI.
          DataBoxServiceAPI.getInstance().setupProxy();

          // Fired after every save so that listeners which read the settings see the stored
          // values.
          noe.fireElementChanged(new ElementEvent(noe));
        }
        return true;
      }

      @Override
      public void setup(Element element)
      {
        super.setup(element);

        // The key prefix selects which stored template is loaded; each of the three forms gets its
        // own prefix.
        SablonaUpozorneniAdresataElement suae = SablonaUpozorneniAdresataElement
            .getSablona("odchoziPosta.notifikace.");
        nastaveniNotifikaceEmailForm.setup(suae);
        // setup only fills the widgets, and setElement records the template so apply can later
        // save it back with put().
        nastaveniNotifikaceEmailForm.setElement(suae);
        suae = SablonaUpozorneniAdresataElement
            .getSablona("odchoziPosta.potvrzeniNotifikace.");
        nastaveniPotvrzeniNotifikaceEmailForm.setup(suae);
        nastaveniPotvrzeniNotifikaceEmailForm.setElement(suae);
        suae = SablonaUpozorneniAdresataElement
            .getSablona("odchoziPosta.automatickaNotifikace.");
        nastaveniAutomatickeNotifikaceEmailForm.setup(suae);
        nastaveniAutomatickeNotifikaceEmailForm.setElement(suae);
      }
    };
    setActions(getSaveCancelActions());

    // A fixed size of 750 by 540 pixels, large enough for the tall e-mail template tabs.
    setSize(750, 540);

    setForm(tabs);
    tabs.setDeferredSetup(false);
  }
}

/*
 * Modal Swing dialog that picks outgoing mails, a print type and a print form, fills a
 * JasperReports report with the mails, previews it and, once it is printed, sets the mails' state.
 * Mails come either from the closures chosen by date, centres and mail types, or from the marked
 * mails passed to the constructor. setupElement builds the actions, the layout and the listeners.
 * Every list selection then goes to valueChanged, and date changes go to refreshFilter. Both
 * rebuild the panels, the `refreshing` flag keeps the rebuild's own selection events out, and four
 * caches of mail collections keyed by form file avoid repeated queries. tisk() collects the report
 * parameters and runs the fill, preview and state update.
 */
package cz.solrero.postmistr.tisk;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.appmanager.AppManager;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ex.UnsupportedComparatorException;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.explorer.ui.button.AbstractElementButton;
import cz.solrero.explorer.ui.viewmode.ChooserViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.explorer.ui.viewmode.ViewModeNotSupported;
import cz.solrero.postmistr.BaseFilterElementFromXML;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.JasperElementRoot;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.OdchoziZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.TiskDialogChooserButton;
import cz.solrero.postmistr.TypZasilkyElement;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.api.ZasilkaAPI;
import cz.solrero.postmistr.consignment.slovensko.nastaveni.ConsignmentSlovenskoNastaveniAPI;
import cz.solrero.postmistr.discountCard.DiscountCard;
import cz.solrero.postmistr.discountCard.DiscountCardAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.intime.export.InTimeMailsService;
import cz.solrero.postmistr.slovakMails.SlovakMailsService;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.postmistr.uzaverky.UzaverkyChooserButtonSmall;
import cz.solrero.postmistr.uzaverky.UzaverkyChooserViewMode;
import cz.solrero.postmistr.uzaverky.UzaverkyEnumerationDBImpl;
import cz.solrero.postoffice.frankmachine.service.FrankService;
import cz.solrero.tisk.AuxPost;
import cz.solrero.tisk.PrintWhereStartDialog;
import cz.solrero.tisk.SpostViewer;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SPIcon;
import cz.solrero.ui.datepicker.DatePicker;
import cz.solrero.ui.datepicker.DatePickerEvent;
import cz.solrero.ui.datepicker.DatePickerListener;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Listens to the date picker for commits and month changes, and is added as selection listener to
 * the JList of each element panel, so every user choice in the dialog passes through valueChanged
 * or refreshFilter.
 */
public class TiskDialog extends ElementDialog implements DatePickerListener, ListSelectionListener {
  /**
   * Report parameter keys for the sender address, filled in getOdesilatelParam and printed by
   * testPodaciArchParameters.
   */
  private final static String MESTO_ODESILATELE_PARAM = "mesto_odesilatele";
  private final static String ULICE_ODESILATELE_PARAM =  "ulice_odesilatele";
  private final static String NAZEV_ODESILATELE_PARAM =  "nazev_odesilatele";
  private final static String ODESILATEL_STAT = "odesilatel_stat";
  private final static String TYP_ZASILKY_PARAM = "typ_zasilky";
  /**
   * Fixed heights for the top two rows and the panels inside them; the center row's maximum height
   * also uses the top value.
   */
  private static final int TOP_ROW_COMPONENTS_HEIGHT = 170;
  private static final int CENTER_ROW_COMPONENT_HEIGHT = 160;

  /**
   * Localized labels that serve both as the names of the two input-mode children and as the values
   * compared in tisknoutDleUzaverky and tisknoutVybraneZasilky. They are resolved when the class
   * loads, so the message bundle must be reachable by then.
   */
  private static final String DLE_UZAVERKY = getMessage("dle_uzaverky");
  private static final String OZNACENE_ZASILKY = getMessage("oznacene_zasilky");

  /**
   * Configuration keys are built as prefix + "." + mode, e.g.
   * "TiskDialog.selectedDruhTisku.dleUzaverky", so each input mode keeps its own last print type
   * and form.
   */
  private static final String OZNACENY_DRUH_TISKU = "TiskDialog.selectedDruhTisku";
  private static final String OZNACENY_FORMULAR_TISKU = "TiskDialog.selectedFormularTisku";
  private static final String TISK_DLE_UZAVERKY = "dleUzaverky";
  private static final String TISK_DLE_OZNACENE_ZASILKY = "dleOznaceneZasilky";

  private static final int FORMULARE_PANEL_WIDTH = 260;
  private static final int DRUH_TISKU_PANEL_WIDTH = 260;

  /**
   * Cache key used in place of a null form name, since the caches need a key; the create methods
   * compare against it to decide whether the selected form's filter is applied.
   */
  private static final String KEY_MAILS_WITHOUT_PRINT_FORM_FILTER = "KEY_MAILS_WITHOUT_PRINT_FORM_FILTER";

  private ElementWindowHead dialogHeading;
  private JPanel uzaverkyPanel = null;
  private JPanel strediskaPanel = null;
  private JPanel mailTypePanel = null;

  /**
   * Panels are created with the instance, so their visuals exist when setupGUI lays them out and
   * initListeners attaches itself to them.
   */
  private ElementPanel druhZadaniElementPanel = new ElementPanel();
  private ElementPanel druhTiskuElementPanel = new ElementPanel();
  private ElementPanel strediskaElementPanel = new ElementPanel();
  private ElementPanel mailTypeElementPanel = new ElementPanel();
  private ElementPanel uzaverkyElementPanel = new ElementPanel();
  private ElementPanel zasilkyElementPanel = new ElementPanel();
  private ElementPanel formulareElementPanel = new ElementPanel();

  /**
   * Its current date drives the closure query, the date-filtered mail scan for the centre and type
   * panels, and the "param_datum" report parameter.
   */
  DatePicker datePicker = new DatePicker();

  /**
   * Caches of in-memory mail collections keyed by form file or by the no-form-filter key: plain
   * closure mode, plain marked mode, and the per-collo in-time variants of both. Keys hold only
   * the form name, so clearCache must run whenever dates, centres, types or closures change.
   */
  private Map<String, DefaultElement> zasilkyElementDleUzaverky;
  private Map<String, DefaultElement> zasilkyElementOznacene;
  private Map<String, DefaultElement> zasilkyElementDleUzaverkyInTime;
  private Map<String, DefaultElement> zasilkyElementOznaceneInTime;

  /**
   * True while code rebuilds panels itself; valueChanged returns at once then, so programmatic
   * selection changes do not start another refresh.
   */
  private boolean refreshing = false;

  /**
   * Mails marked by the caller; createZasilkyElementOznacene wraps them when the marked-mails mode
   * is active.
   */
  private Element[] selectedZasilky;

  /**
   * The parent is the application frame singleton, which tisk() later casts back to refresh its
   * mail list. The caches are created here, before setupElement can use them. Being modal, showing
   * the dialog blocks the caller until it is closed.
   */
  public TiskDialog() {
      super(PostmistrFrame.getInstance());
      zasilkyElementDleUzaverky = new HashMap<String, DefaultElement>();
      zasilkyElementOznacene = new HashMap<String, DefaultElement>();
      zasilkyElementDleUzaverkyInTime = new HashMap<String, DefaultElement>();
      zasilkyElementOznaceneInTime = new HashMap<String, DefaultElement>();
      setMinimumSize(new Dimension(900, 580));
      setModal(true);
  }

  /**
   * @param selectedElements
   */
  public TiskDialog(Element[] selectedElements) {
      // Chains to the no-argument constructor first, so the caches and size settings exist before
      // the marked mails are stored.
      this();
      this.selectedZasilky = selectedElements;
  }

  /**
   * Looks up keys under the "TiskDialog." prefix, e.g. getMessage("nahled") reads
   * "TiskDialog.nahled".
   */
  private static String getMessage(String code) {
    return PostmistrI18nMessage.getInstance().getMessage("TiskDialog." + code);
  }

  /**
   * @return the selectedZasilky
   */
  public Element[] getSelectedZasilky() {
      return selectedZasilky;
  }

  /**
   * @param selectedZasilky
   *            the selectedZasilky to set
   */
  public void setSelectedZasilky(Element[] selectedZasilky) {
      this.selectedZasilky = selectedZasilky;
  }

  /**
   * Creates the heading once and reuses it; setupElement sets its element and setupGUI places the
   * same instance at the top of the main panel.
   */
  protected ElementWindowHead getHeading() {
    if (this.dialogHeading == null) {
      this.dialogHeading = new ElementWindowHead();
      this.dialogHeading.setGradient(ColorScheme.BROWN_GRADIENT);
      this.dialogHeading.setPreferredSize(PostmistrFrame.getInstance().getHeading().getPreferredSize());
    }

    return dialogHeading;

  }
  
  /**
   * Runs the full print flow in tisk(); setupElement registers this action with the "buttons"
   * environment.
   */
  public UIAction ACTION_TISK = new UIAction(getMessage("action_tisk")) {
      public void exec(ExecEnv env) {
          tisk();
      }
  };

  /**
   * Opens the settings dialog for the selected form.
   */
  public UIAction ACTION_MOZNOSTI = new UIAction(getMessage("action_moznosti")) {
      public void exec(ExecEnv env) {
          moznosti();
      }
  };

  /**
   * Closes the dialog without printing.
   */
  public UIAction ACTION_STORNO = new UIAction(getMessage("action_storno")) {
      public void exec(ExecEnv env) {
          dispose();
      }
  };


 
  /**
   * Does nothing when the form list has no selection or the selection is not a PrintFormElement.
   * Otherwise PrintSettingsDialog edits that form element, whose dotisk and parameter values
   * tisk() later reads.
   */
  protected void moznosti() {

      Object selected = ((JList) formulareElementPanel.getMainVisual()).getSelectedValue();

      BaseFilterElementFromXML selectedForm = null;
      if (selected instanceof PrintFormElement) {
          selectedForm = (BaseFilterElementFromXML) selected;
          PrintSettingsDialog dialog = new PrintSettingsDialog(this);
          dialog.setElement(selectedForm);
          dialog.setVisible(true);
          
      }
  }

 /**
  * Builds the sender parameters from one centre chosen for all mails in the collection. The first
  * mail with a centre sets the reference, and any later mail with another centre switches to
  * centre 0. For example, centres 3, 3, 5 give centre 0, and 3, 3 give centre 3. The sender
  * country comes from the last mail visited.
  */
 protected Map<String, Object> getOdesilatelParam(Element zasilky) {

     StrediskoElement stredisko = null;
     boolean nadstredisko = false;
     Object strediskoId = null;
     String statOdesilatele = null;
     // The children are enumerated with no extra filter and the enumeration is reset and
     // initialized before reading, so every mail in the collection is visited.
     ElementEnumeration zas = zasilky.getChildren((ElementFilter) null);
     zas.reset();
     zas.init();
     while (zas.hasMoreElements()) {
         OdchoziZasilkaElement oz = (OdchoziZasilkaElement) zas.nextElement();
         if (strediskoId == null) {
             strediskoId = oz.getStredisko();
         }
         if (strediskoId != null && strediskoId.equals(oz.getStredisko()) == false)
             nadstredisko = true;
         statOdesilatele = oz.gets("P000_OD_A900_ID_STAT");
     }

     // Mails from more than one centre are printed under centre 0.
     if (nadstredisko == true)
         strediskoId = new Integer(0);


     if (strediskoId != null) {
         stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
     }
     // Keeps the centre actually found (null if none) before the fallbacks, so the filled-in
     // sender and submitter names can still come from it after the owner swap below.
     StrediskoElement puvodniStredisko = stredisko;
     if (stredisko == null) {
         stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(new Integer(0));
     }
     HashMap<String, Object> params = new HashMap<String, Object>();
     // The contract number for "param_placeno" is read before a possible swap to centre 0, so it
     // belongs to the mails' own centre or to centre 0 when none was found.
     String cisloSmlouvy = (String) stredisko.getCisloSmlouvyUver();
     params.put("param_placeno", (cisloSmlouvy == null ? "" : cisloSmlouvy));

     // A centre set to send in the owner's name is replaced by centre 0 for the sender name and
     // address parameters that follow.
     if (stredisko.isOdesilatJmenemVlastnika())
         stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(new Integer(0));
     // When no centre was found, the original-centre parameters use the same centre as the sender
     // parameters.
     if (puvodniStredisko == null)
         puvodniStredisko = stredisko;

     System.out.println("TiskDialog.getOdesilatelParam() Odesilatel:" + stredisko.get("P002_A001_NAZEV") +
         "(zobraznovany puvodni nazev strediska)");

     params.put("jmeno_odesilatele", stredisko.getJmenoOdesilateleParam());
     params.put("only_jmeno_odesilatele", stredisko.getJmenoOdesilateleParam()); // jmeno odesilatele nebude upravovano
     params.put("jmeno_vyplneneho_odesilatele", puvodniStredisko.getJmenoOdesilateleParam());
     params.put("jmeno_podavatele", puvodniStredisko.getJmenoPodavateleParam());
     // The country id taken from the mails is turned into its display value through the country
     // pick list.
     params.put("odesilatel_stat", PickListFactory.countryPickList(false).getShowValueFor(statOdesilatele));
     params.put("param_zpet",PostmistrFrame.getFactory().getParamAdresaZpet(stredisko.getId()));
     System.out.println("param_zpet :"+params.get("param_zpet"));
     params.put(NAZEV_ODESILATELE_PARAM, stredisko.getNazevOdesilateleParam());
     params.put(ULICE_ODESILATELE_PARAM, stredisko.getUliceOdesilateleParam());
     params.put(MESTO_ODESILATELE_PARAM, stredisko.getPscMestoOdesilateleParam());

     // With credit in use, the sender name gets the contract text appended, while
     // "only_jmeno_odesilatele" keeps the plain name set above.
     if (stredisko != null && stredisko.isPouzivaUver()) {
         String odesilatel = (String) params.get("jmeno_odesilatele");
         odesilatel = odesilatel + "     Poštovné placeno převodem dle smlouvy č.: " + stredisko.getCisloSmlouvyUver();
         params.put("jmeno_odesilatele", odesilatel);

         params.put("cislo_uveru", stredisko.getCisloSmlouvyUver());
     }
     // The discount card number is added only outside the SK customization; it is null when the
     // centre has no card.
     if (!PostmistrCustomizations.isSK())
         params.put("param_cisloSlevoveKarty", getCisloSlevoveKarty(stredisko));

     return params;
 }

 /**
  * Copies the five consignment settings from ConsignmentSlovenskoNastaveniAPI into report
  * parameters; tisk() adds them for every form.
  */
 protected Map<String, Object> getConsignmentSKParam() {
     Map<String, Object> params = new HashMap<String, Object>();

     params.put("consignment_sk_smlouva_cislo", ConsignmentSlovenskoNastaveniAPI.getSmlouvaCislo());
     params.put("consignment_sk_depo_psc", ConsignmentSlovenskoNastaveniAPI.getDepoPSC());
     params.put("consignment_sk_depo_adresa", ConsignmentSlovenskoNastaveniAPI.getDepoAddress());
     params.put("consignment_sk_cislo_uctu", ConsignmentSlovenskoNastaveniAPI.getBankaCisloUctu());
     params.put("consignment_sk_banka", ConsignmentSlovenskoNastaveniAPI.getBanka());

     return params;
 }
 
  /**
   * Remembers the chosen print type and form under separate keys for each input mode, so each mode
   * restores its own last choice. The print type is stored only when one is selected; the form
   * list must have a selection: getSelectedIndex returns -1 when nothing is selected, and
   * getElementAt(-1) then fails.
   */
  private void storeSelectedIndexes() {
     SPConfigure config = SPConfigure.getConfig();

     if (druhTiskuElementPanel.getMainVisual() instanceof JList
         && ((JList)druhTiskuElementPanel.getMainVisual()).getSelectedIndex() >= 0) {
         JList list = (JList)druhTiskuElementPanel.getMainVisual();
         int index = list.getSelectedIndex();
         String druhPrintFormName = ((DruhTiskuElement)list.getModel().getElementAt(index)).getName();

         // The mode decides the key suffix, so a choice made in one mode does not overwrite the
         // other mode's remembered choice.
         if (tisknoutDleUzaverky()) {
             config.set(OZNACENY_DRUH_TISKU + "." + TISK_DLE_UZAVERKY, druhPrintFormName);
         } else {
             config.set(OZNACENY_DRUH_TISKU + "." + TISK_DLE_OZNACENE_ZASILKY, druhPrintFormName);
         }
     }

     if (formulareElementPanel.getMainVisual() instanceof JList) {
         JList list = (JList)formulareElementPanel.getMainVisual();
         int index = list.getSelectedIndex();
         String printFormName = ((PrintFormElement)list.getModel().getElementAt(index)).getName();

         if (tisknoutDleUzaverky()) {
             config.set(OZNACENY_FORMULAR_TISKU + "." + TISK_DLE_UZAVERKY, printFormName);
         } else {
             config.set(OZNACENY_FORMULAR_TISKU + "." + TISK_DLE_OZNACENE_ZASILKY, printFormName);
         }
     }
  }

  /**
   * Returns false for a null or empty element list; tisk() then shows the "tisk.noMails" message
   * and stops.
   */
  private boolean checkMailsToPrint(DefaultElement mails) {
    if (mails.getElements() == null || mails.getElements().isEmpty()) {
      return false;
    }
    return true;
  }

  /**
   * True only when one of the three customizations is active and the form file name contains
   * "in_time", e.g. a name ending "in_time.class" with PPL and InTime enabled.
   */
  private boolean isPrintForIntime(String formName) {
    return (PostmistrCustomizations.isPplAndInTimeEnabled() || PostmistrCustomizations.isDevelopVersion() || 
        PostmistrCustomizations.isAtax()) && 
      formName.contains("in_time");
  }

    /**
     * Chooses the cache by form and mode: in-time forms get the per-collo collection, other forms
     * the marked or closure collection. A null form name skips the in-time test and, with neither
     * mode selected, lands in the closure branch.
     */
    private DefaultElement getZasilkyElement(String formName) throws CloneNotSupportedException {

    DefaultElement zasilky = null;
    if (formName != null && isPrintForIntime(formName)) {
      zasilky = getZasilkyElementProIntime(formName, tisknoutVybraneZasilky());
    } else {
      if (tisknoutVybraneZasilky()) {
        zasilky = getZasilkyElementOznacene(formName);
      } else {
        zasilky = getZasilkyElementDleUzaverky(formName);
      }
    }

    return zasilky;
  }

 /**
  * Runs the whole print flow: check the selected form, remember the choices, load the mails,
  * collect the parameters, optionally ask for the start cell, fill the report, show the preview
  * and, after printing, mark the mails. Parameters are put in a fixed order, so a later put with
  * the same key overwrites an earlier one.
  */
 protected void tisk() {

   JDialog viewer;
   SpostViewer view;

   // The wait cursor is reset before the preview opens or in the exception handler.
   this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

   Object selected = ((JList) formulareElementPanel.getMainVisual()).getSelectedValue();
   if (selected == null) {
       String message = getMessage("tisk.noSelectedPrintFormException.message");
       NoFormSelectedException exception = new NoFormSelectedException(message);
       CustomDialog.exception(exception);
       return;
   }

   // Fallback resource path used when the selection is not a PrintFormElement.
   String formName = "/resource/tisk/podaci_arch.class";
   PrintFormElement selectedForm = null;
   if (selected instanceof PrintFormElement) {
       selectedForm = (PrintFormElement) selected;
       formName = selectedForm.getFormFile();
   }
   if (formName == null) {
       System.err.println("Chybny nazev tiskoveho formulare:" + formName);
       return;
   }
   System.out.println("Nazev tiskoveho formulare:" + formName);
   // The choices are stored before the mails are loaded, so they are remembered even if printing
   // stops later for lack of mails.
   storeSelectedIndexes();

   DefaultElement zasilky = null;
   try {
     // Loading may run the database query and the clone expansion for in-time forms; any failure
     // is shown and ends the print.
     zasilky = getZasilkyElement(formName);
   } catch (Exception e) {
     e.printStackTrace();
     PostmistrDialogFactory.error(e);
     return;
   }
   if (checkMailsToPrint(zasilky) == false) {
     String message = getMessage("tisk.noMails");
     PostmistrDialogFactory.error(message);
     return;
   }

   // Each extra-print option of the form becomes a Boolean parameter under its id.
   Map<String, Object> parameters = new HashMap<String, Object>();
   DotiskElement[] dotisk = selectedForm.getDotisk();
   for (int i = 0; dotisk != null && i < dotisk.length; i++) {
       parameters.put((String) dotisk[i].getId(), new Boolean(dotisk[i].isSelected()));
   }
   // Form parameter values are added next, as edited in PrintSettingsDialog.
   PrintParameterElement[] params = selectedForm.getParams();
   for (int i = 0; params != null && i < params.length; i++) {
       parameters.put((String) params[i].getId(), params[i].getValue());
       System.out.println("PrintParam: " + params[i].getId() + " VALUE:" + params[i].getValue());
   }
   // Only a "param_uhrada" key that is present with a null or blank value is replaced. One of two
   // fixed texts is chosen by whether a franking machine is active.
   if (parameters.containsKey("param_uhrada")
           && (parameters.get("param_uhrada") == null || parameters.get("param_uhrada").toString().trim().length() == 0)) {

           if (FrankService.activeFrankMachine()) {
               parameters.put("param_uhrada", "výplatným strojom");
           } else {
               parameters.put("param_uhrada", "v hotovosti");
           }
   }
   // Return-address values come from SlovakMailsService and are added for every form.
   parameters.putAll(getAddressBackParams());
   int skipLines = 0;

   try {
       // The start-cell dialog appears only for sheets with more than one cell, e.g. 2 rows × 4
       // columns = 8 cells; a 1 × 1 form prints from the start. CANCEL ends the print, OK takes
       // the chosen cell as the number of cells to skip, and any other result keeps 0.
       if (selectedForm.getRows() * selectedForm.getColumns() > 1) {
           PrintWhereStartDialog dlg = new PrintWhereStartDialog(selectedForm.getRows(), selectedForm.getColumns(), selectedForm
                   .getWidth(), selectedForm.getHeight(), 1.0, selectedForm.getcellCountOrder());
           dlg.fitToSize();
           dlg.show();
           if (dlg.getReturnValue() == PrintWhereStartDialog.CANCEL) {
               return;
           }
           if (dlg.getReturnValue() == PrintWhereStartDialog.OK) {
               skipLines = dlg.getSelectedCell();
           }

       }

       // The mails become the report's data source, skipping the chosen number of cells, and
       // "startFrom" passes the same count to the report.
       JasperElementRoot root = new JasperElementRoot(zasilky);
       root.setSkipCount(skipLines);
       AuxPost.setZasilkaUtils(PostmistrZasilkyUtils.getInstance());
       parameters.put("startFrom", new Integer(skipLines));

       // Consignment and sender parameters are added after the form's own values, so equal keys
       // take the computed values.
       Map<String, Object> pars = getConsignmentSKParam();

       if (pars != null)
           parameters.putAll(pars);

       pars = getOdesilatelParam(zasilky);

       if (pars != null)
           parameters.putAll(pars);

       parameters.put("poznamka_valueSource", new PostmistrPoznamkaValueSource(zasilky));

       // Only writes four parameter values to standard output.
       testPodaciArchParameters(parameters);

       // datum zvolene v kalendari
       parameters.put("param_datum", datePicker.getCurrent().getTime());

       // A failure resolving the mail kinds is only logged, and the report is filled without
       // "druh_zasielok".
       try {
           parameters.put("druh_zasielok", PostmistrFrame.getFactory().getDruhZasilkyKTiskuResolver()
                   .getDruhZasilekKTisku(zasilky));
       } catch (Exception e) {
           System.err.println("Error resolving druh_zasielok: " + e.getMessage());
       }
       System.out.println("TiskDialog.tisk() " + formName);

       // The form file name is a classpath resource path, loaded relative to this class.
       JasperPrint jasperPrint = JasperFillManager.fillReport(this.getClass().getResourceAsStream(formName), parameters,
               root);

       // Orientation is chosen by substring tests on the form file name: podaci arch forms except
       // the two newer names, and a fixed list of other forms, open in landscape; all others open
       // in portrait.
       boolean islandscape = false;
       if ((formName.indexOf(ParametryTisku.PODACI_ARCH_ID) >= 0 && formName.indexOf("podaci_arch_new") == -1 && formName.
           indexOf("podaci_arch_20130801") == -1)
               || formName.indexOf("dosla_posta") >= 0 || formName.indexOf("postovni_poukazka_dobirkova_A.class") >= 0
               || formName.indexOf("postovni_poukazka_dobirkova_C.class") >= 0 || formName.indexOf("cennepsani.class") >= 0
               || formName.indexOf("PPPUS_2.class") >= 0 || formName.indexOf("PPPUS_3.class") >= 0
               || formName.indexOf("bianko_BO_A4.class") >= 0 || formName.indexOf("stitky_A4.class") >= 0
               || formName.indexOf("stitky_A4_zahr.class") >= 0 || formName.indexOf("stitky_A4_dop.class") >= 0
               || formName.indexOf("stitky_A4_dop_zahr.class") >= 0 || formName.indexOf("polsko_consignment.class") >= 0
               || formName.indexOf("polsko_consignment_dobirka.class") >= 0
               || formName.indexOf("polsko_consignment_B.class") >= 0
               || formName.indexOf("polsko_consignment_dobirka_B.class") >= 0
               || formName.indexOf("polsko_consignment_B_II.class") >= 0
               || formName.indexOf("consignment_slovensko.class") >= 0
               || formName.indexOf("consignment_slovensko_dobirka.class") >= 0
               || formName.indexOf("stitky_A4_1.class") >= 0 || formName.indexOf("consignment_2x2_A4") >= 0
               || formName.indexOf("in_time.class") >= 0
               || formName.indexOf("PPL_vykaz.class") >= 0) {
           islandscape = true;
       }
       // The form's X and Y offsets are passed to the viewer with the orientation.
       view = new SpostViewer(jasperPrint, selectedForm.getOffsetX(), selectedForm.getOffsetY(), islandscape);
       view.setPreferredSize(new Dimension(700, 600));

       viewer = null;
       viewer = new JDialog(this, getMessage("nahled"), true);

       viewer.getContentPane().add(view);

       // The preview is capped at the screen size minus 100 or at 1170 × 930, whichever is
       // smaller. On a 1280 × 1024 screen that gives min(1180, 1170) = 1170 by min(924, 930) =
       // 924.
       java.awt.Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
       int viewerSizeX = Math.min(screen.width - 100, 1170);
       int viewerSizeY = Math.min(screen.height - 100, 930);

       viewer.setPreferredSize(new Dimension(viewerSizeX, viewerSizeY));
       viewer.setSize(viewerSizeX, viewerSizeY);
       
       viewer.setLocationRelativeTo(AppManager.getAppManager().getAppFrame());
       this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

       // The preview dialog is modal, so the print status below is read only after the user closes
       // it.
       viewer.setVisible(true);

       // Per the existing comment, a true first entry means the report was printed; only then, and
       // not under the Trinecke Zelezarny customization, are the mails updated.
       Boolean[] printStatus = view.getPrintStatus();

       if ((printStatus != null && printStatus[0] == true)
               && !PostmistrCustomizations.isTrineckeZelezarny()) {
           // if printed, set status "Vytisknuto" to printed mails
           ArrayList zasilkyList = zasilky.getElements();
           // The state is looked up by its name and the outgoing-mail type, and set on each
           // OdchoziZasilkaElement in the printed collection; other entries are skipped.
           StavZasilky stavZasilky = StavZasilkyAPI.getStavZasilkyByNameAndType(
                   "Vytisknuto", StavZasilky.TYPE_ODCHOZI_POSTA);

           for (int i = 0; i < zasilkyList.size(); i++) {
               if (zasilkyList.get(i) instanceof OdchoziZasilkaElement) {
                   ((OdchoziZasilkaElement) zasilkyList.get(i)).setStavZasilky(stavZasilky);
               }
           }
           // The parent set in the constructor is the main frame; its mail list is refreshed only
           // when it currently shows outgoing mails.
           PostmistrFrame postmistrFrame = (PostmistrFrame) getParent();
           if (postmistrFrame.getElement() instanceof OdchoziZasilkyElement) {
               OdchoziZasilkyElement odchoziZasilkyElement = (OdchoziZasilkyElement) postmistrFrame
                       .getElement();
               odchoziZasilkyElement.refreshMails(true);
           }
       }

       // Clears the local references to the report, the viewer and the data once the print is
       // done.
       jasperPrint = null;
       viewer = null;
       view = null;
       parameters = null;
       root = null;
       zasilky = null;
   } catch (Exception ex) {
       ex.printStackTrace();

       JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("net/sf/jasperreports/view/viewer")
               .getString("error.printing"));
       this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
   }

 }

  /**
   * Looks up the centre's discount card by id and returns its number, or null when no card is
   * found.
   */
  private String getCisloSlevoveKarty(StrediskoElement stredisko) {
    DiscountCard discountCard = DiscountCardAPI.getDiscountCardById(stredisko.getDiscountCardId());
    if (discountCard != null) {
      return discountCard.getDiscountCardNumber();
    }
    return null;
  }

  /**
   * Cache lookup for in-time forms. A null name maps to the no-form-filter key, and the mode picks
   * one of two caches. On a miss the per-collo collection is built, copied into memory and stored.
   */
  private DefaultElement getZasilkyElementProIntime(String formName, boolean printSelectedMails) throws CloneNotSupportedException {
    if (formName == null) {
      formName = KEY_MAILS_WITHOUT_PRINT_FORM_FILTER;
    }
    Map<String, DefaultElement> zasilkyElementCache = zasilkyElementDleUzaverkyInTime;
    if (printSelectedMails) {
      zasilkyElementCache = zasilkyElementOznaceneInTime;
    }
    if (zasilkyElementCache.containsKey(formName)) {
      return zasilkyElementCache.get(formName);
    }
    OdchoziZasilkyElement odchoziZasilkyElement = createZasilkyElementProIntime(formName, printSelectedMails);
    zasilkyElementCache.put(formName, convertElementToMemory(odchoziZasilkyElement));
    return zasilkyElementCache.get(formName);
  }

  /**
   * Starts from the plain marked or closure collection for the same form, which also fills that
   * plain cache. Each mail ready to print is expanded into one clone per collo: a mail with 3
   * colli gives clones numbered 1, 2, 3, all with the original id. In-time mails not yet exported
   * are dropped.
   */
  private OdchoziZasilkyElement createZasilkyElementProIntime(String formName, boolean printSelectedMails) throws CloneNotSupportedException {
    DefaultElement zasilky = null;
    if (printSelectedMails) {
      zasilky = getZasilkyElementOznacene(formName);
    } else {
      zasilky = getZasilkyElementDleUzaverky(formName);
    }
    List<OdchoziZasilkaElement> mailElements = zasilky.getElements();
    List<Element> listOfElements = new ArrayList<Element>();
    for (OdchoziZasilkaElement mail : mailElements) {
      if (isMailReadyToPrint(mail)) {
        // kazde collo zasilky se tiskne jako samostatna polozka
        for (int l = 0; l < mail.getPocetColli(); l++) {
          OdchoziZasilkaElement newZasilkaElement = null;
          // clone may throw CloneNotSupportedException, which is why this method and its callers
          // declare it.
          newZasilkaElement = (OdchoziZasilkaElement) mail.clone();
          newZasilkaElement.setNumberOfColli(l + 1);
          newZasilkaElement.setId(mail.getId());
          listOfElements.add(newZasilkaElement);
        }
      }
    }
    // The clones are served from an array through SelectedZasilkyElement and
    // SelectedZasilkyEnumeration instead of a database query.
    OdchoziZasilkyElement odchoziZasilkyElement = new OdchoziZasilkyElement(false);
    Element[] zasilkyArray = listOfElements.toArray(new Element[0]);
    odchoziZasilkyElement.setParentElement(new SelectedZasilkyElement(zasilkyArray));
    odchoziZasilkyElement.setCustomChildren(SelectedZasilkyEnumeration.class);
    // Only when printing by closure: the closure filter and, as in the plain builder, the form
    // filter for every key except the "no form filter" key. Marked mails come form-filtered.
    boolean useFormFilter = !KEY_MAILS_WITHOUT_PRINT_FORM_FILTER.equals(formName);
    if (!printSelectedMails) {
      ElementFilter filter = getZasilkyDleUzaverkyFilter(useFormFilter);
      odchoziZasilkyElement.setCustomChildrenFilter(filter);
    }
    return odchoziZasilkyElement;
  }

  /**
   * Mails not of an in-time type are always ready; in-time mails only once exported.
   */
  private boolean isMailReadyToPrint(OdchoziZasilkaElement mail) {
    if (isInTimeMail(mail)) {
      return isInTimeMailExported(mail);
    }
    return true;
  }

  /**
   * A mail counts as in-time when its type code is one of the codes from InTimeMailsService; the
   * code list is fetched on every call.
   */
  private boolean isInTimeMail(OdchoziZasilkaElement mail) {
    List<String> inTimeMailTypeCodes = Arrays.asList(InTimeMailsService.getKodyTypuZasilek());
    String mailTypeCode = (String) mail.getTypZasilkyText();
    return inTimeMailTypeCodes.contains(mailTypeCode);
  }

  /**
   * Compares the exact state name; a mail with no state is not exported.
   */
  private boolean isInTimeMailExported(OdchoziZasilkaElement mail) {
    StavZasilky mailState = mail.getStavZasilky();
    return mailState != null && "Vyexportováno do In time".equals(mailState.getName());
  }

  /**
   * Reads the six return-address parts from SlovakMailsService into fixed "param_addressBack_*"
   * keys.
   */
  private Map<String, Object> getAddressBackParams() {
    Map<String, Object> params = new HashMap<String, Object>();
    String name = SlovakMailsService.getAddressBackName();
    String company = SlovakMailsService.getAddressBackCompany();
    String street = SlovakMailsService.getAddressBackStreet();
    String city = SlovakMailsService.getAddressBackCity();
    String psc = SlovakMailsService.getAddressBackPSC();
    String country = SlovakMailsService.getAddressBackCountry();
    params.put("param_addressBack_name", name);
    params.put("param_addressBack_company", company);
    params.put("param_addressBack_street", street);
    params.put("param_addressBack_city", city);
    params.put("param_addressBack_psc", psc);
    params.put("param_addressBack_country", country);
    return params;
  }

  /**
   * Weight a mail adds to a form's counter in refreshFormulare, matching the clone expansion
   * above. An exported in-time mail adds its colli count (4 colli add 4), an unexported in-time
   * mail adds 0, and any other mail adds 1.
   */
  private int getRealMailCount(OdchoziZasilkaElement mail) {
    if (isInTimeMail(mail)) {
      if (isInTimeMailExported(mail)) {
        return mail.getPocetColli().intValue();
      } else {
        return 0;
      }
    } else {
      return 1;
    }
  }

    /**
     * Writes four sender-related parameter values to standard output for inspection; it does not
     * change the map.
     */
    private static void testPodaciArchParameters(Map<String, Object> parameters) {
        System.out.println("nazev_odesilatele: " + parameters.get(NAZEV_ODESILATELE_PARAM));
        System.out.println("ulice_odesilatele: " + parameters.get(ULICE_ODESILATELE_PARAM));
        System.out.println("mesto_odesilatele: " + parameters.get(MESTO_ODESILATELE_PARAM));
        System.out.println("typ_zasilky: " + parameters.get(TYP_ZASILKY_PARAM));
    }

  /**
   * Cache lookup for marked-mails mode; a null name maps to the no-form-filter key, and a miss
   * builds the collection and stores its in-memory copy.
   */
  private DefaultElement getZasilkyElementOznacene(String formName) {
    if (formName == null) {
      formName = KEY_MAILS_WITHOUT_PRINT_FORM_FILTER;
    }
    if (zasilkyElementOznacene.containsKey(formName)) {
      return zasilkyElementOznacene.get(formName);
    }

    OdchoziZasilkyElement odchoziZasilky = createZasilkyElementOznacene(formName);
    zasilkyElementOznacene.put(formName, convertElementToMemory(odchoziZasilky));
    return zasilkyElementOznacene.get(formName);
  }

  /**
   * Wraps the caller's marked mails, sorted by comparators that mirror the current table order.
   * For any key but the no-form-filter key it adds the selected form's mail filter. A blank form
   * name with no form filter gets EMPTY_FILTER added.
   */
  private OdchoziZasilkyElement createZasilkyElementOznacene(String formName) {
    OdchoziZasilkyElement odchoziZasilky = new OdchoziZasilkyElement(false);
    odchoziZasilky.setSupportedViewModes(new ViewMode[] { new ZasilkyTiskViewMode() });
    odchoziZasilky.setParentElement(new SelectedZasilkyElement(getSelectedZasilky()));
    odchoziZasilky.setCustomChildren(SelectedZasilkyEnumeration.class);
    ElementComparator[] comparators = ZasilkaAPI.getComparatorReflectingCurrentTableOrder(odchoziZasilky);
    odchoziZasilky.setSupportedComparators(comparators);
    boolean useFormFilter = !KEY_MAILS_WITHOUT_PRINT_FORM_FILTER.equals(formName);
    if (useFormFilter) {
      CompoundElementFilter filter = getZasilkyOznaceneFilter();
      if ((formName == null || formName.trim().isEmpty()) && filter.getSize() == 0) {
        filter.add(UzaverkyEnumerationDBImpl.EMPTY_FILTER);
      }
      odchoziZasilky.setCustomChildrenFilter(filter);
    }
    return odchoziZasilky;
  }

  /**
   * Enumerates the collection once, applying its comparators, and copies every child into a new
   * DefaultElement named "zasilky". Later reads then use memory instead of the source enumeration.
   * A comparator error is only printed and the copy goes on.
   */
  private DefaultElement convertElementToMemory(OdchoziZasilkyElement zasilkyElement) {

    DefaultElement convertedElement = new DefaultElement("zasilky");

    convertedElement.setSupportedViewModes(zasilkyElement.getSupportedViewModes());
    ElementEnumeration enumeration = zasilkyElement.getChildren((ElementFilter) null);

    try {
        enumeration.setComparators(zasilkyElement.getSupportedComparators());
    } catch (UnsupportedComparatorException e) {
        e.printStackTrace();
    }
    enumeration.ensureInitialized();
    while (enumeration.hasMoreElements()) {
      convertedElement.addChild((Element) enumeration.nextElement());
    }
    return convertedElement;
  }

  /**
   * Registers the three actions in the "buttons" environment, applied only when the element is a
   * DefaultElement. Then the base setup, heading, layout and listeners run in that order. The
   * listeners need the list visuals built by setupGUI, and their final first-mode selection starts
   * the initial refresh.
   */
  public void setupElement(Element e) {

      UIActionEnumeration actions = new UIActionEnumeration();
      UIAction action = actions.adda(ACTION_TISK);
      action.addEnv(new ExecEnv(null, null, "buttons"));
      action = actions.adda(ACTION_MOZNOSTI);
      action.addEnv(new ExecEnv(null, null, "buttons"));
      action = actions.adda(ACTION_STORNO);
      action.addEnv(new ExecEnv(null, null, "buttons"));
      if (e instanceof DefaultElement) {
          ((DefaultElement) e).setActions(actions);
      }

      super.setupElement(e);
      getHeading().setElement(e);
      setupGUI();
      initListeners();
  }

  /**
   * Lays out four stacked rows under the heading: input mode, date and centres; mail types, print
   * types and forms; closures; and the mail list. The 4000-wide sizes let BoxLayout stretch rows
   * horizontally while their heights stay fixed.
   */
  private void setupGUI() {

    getMainPanel().setLayout(new BorderLayout());
    getMainPanel().add(getHeading(), BorderLayout.NORTH);

    getMainPanel().setBackground(ColorScheme.LEFT_PANEL_BG);

    JPanel centerPanel = new JPanel();
    centerPanel.setOpaque(false);
    BoxLayout lay = new BoxLayout(centerPanel, BoxLayout.Y_AXIS);
    centerPanel.setLayout(lay);

    JPanel topRowPanel = new JPanel();
    topRowPanel.setLayout(new BoxLayout(topRowPanel, BoxLayout.X_AXIS));
    topRowPanel.setBackground(ColorScheme.LEFT_PANEL_BG);
    // Equal minimum, preferred and maximum heights pin the top row at 170 while the width
    // stretches.
    topRowPanel.setMinimumSize(new Dimension(4000, TOP_ROW_COMPONENTS_HEIGHT));
    topRowPanel.setPreferredSize(new Dimension(4000, TOP_ROW_COMPONENTS_HEIGHT));
    topRowPanel.setMaximumSize(new Dimension(4000, TOP_ROW_COMPONENTS_HEIGHT));

    JPanel secondRowPanel = new JPanel();
    secondRowPanel.setLayout(new BoxLayout(secondRowPanel, BoxLayout.X_AXIS));
    secondRowPanel.setBackground(ColorScheme.LEFT_PANEL_BG);
    secondRowPanel.setMinimumSize(new Dimension(4000, TOP_ROW_COMPONENTS_HEIGHT));
    secondRowPanel.setPreferredSize(new Dimension(4000, TOP_ROW_COMPONENTS_HEIGHT));
    secondRowPanel.setMaximumSize(new Dimension(4000, TOP_ROW_COMPONENTS_HEIGHT));

    JPanel centerRowPanel = new JPanel();
    centerRowPanel.setLayout(new BoxLayout(centerRowPanel, BoxLayout.X_AXIS));
    centerRowPanel.setBackground(ColorScheme.LEFT_PANEL_BG);

    JPanel bottomRowPanel = new JPanel();
    bottomRowPanel.setLayout(new BoxLayout(bottomRowPanel, BoxLayout.X_AXIS));
    bottomRowPanel.setBackground(ColorScheme.LEFT_PANEL_BG);

    topRowPanel.add(Box.createHorizontalStrut(10));
    topRowPanel.add(createDruhZadaniPanel());
    topRowPanel.add(Box.createHorizontalStrut(10));
    topRowPanel.add(createDatePickerPanel());
    topRowPanel.add(Box.createHorizontalStrut(10));
    topRowPanel.add(createStrediskaPanel());
    topRowPanel.add(Box.createHorizontalStrut(10));

    secondRowPanel.add(Box.createHorizontalStrut(10));
    secondRowPanel.add(createMailTypePanel());
    secondRowPanel.add(Box.createHorizontalStrut(10));
    secondRowPanel.add(createDruhTiskuPanel());
    secondRowPanel.add(Box.createHorizontalStrut(10));
    secondRowPanel.add(createFormularePanel());
    secondRowPanel.add(Box.createHorizontalStrut(10));

    // Only the maximum is set here, so the closures row may shrink but not grow past 170.
    centerRowPanel.setMaximumSize(new Dimension(4000, TOP_ROW_COMPONENTS_HEIGHT));
    centerRowPanel.add(Box.createHorizontalStrut(10));
    centerRowPanel.add(createUzaverkyPanel());

    centerRowPanel.add(Box.createHorizontalStrut(10));

    bottomRowPanel.add(Box.createHorizontalStrut(10));
    bottomRowPanel.add(createZasilkyPanel());
    // Horizontal glue keeps the mail list panel on the left.
    bottomRowPanel.add(Box.createHorizontalGlue());

    centerPanel.add(topRowPanel);
    centerPanel.add(secondRowPanel);
    centerPanel.add(centerRowPanel);
    centerPanel.add(bottomRowPanel);

    getMainPanel().add(centerPanel, BorderLayout.CENTER);

  }

  /**
   * The picker has a fixed 200 × 133 size and commits on a single click, so one click fires
   * dateCommited and refreshes the panels.
   */
  private JPanel createDatePickerPanel() {
    JPanel datePickerContainer = new JPanel();
    datePickerContainer.setOpaque(false);
    datePickerContainer.setLayout(new BoxLayout(datePickerContainer, BoxLayout.Y_AXIS));
    datePickerContainer.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

    int height = 133;
    int width = 200;
    datePicker.setMinimumSize(new Dimension(width, height));
    datePicker.setPreferredSize(new Dimension(width, height));
    datePicker.setMaximumSize(new Dimension(width, height));
    datePicker.setCommitOnSingleClick(true);

    // add elements to structure
    datePickerContainer.add(datePicker);
    datePickerContainer.add(Box.createVerticalGlue());
    return datePickerContainer;
  }

    /**
     * Fixed-width column holding the label and the input-mode chooser.
     */
    private JPanel createDruhZadaniPanel() {

        JPanel druhZadaniPanel = new JPanel();
        druhZadaniPanel.setOpaque(false);
        druhZadaniPanel.setLayout(new BoxLayout(druhZadaniPanel, BoxLayout.Y_AXIS));
        druhZadaniPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        int height = 154;
        int width = 320;
        druhZadaniPanel.setMaximumSize(new Dimension(width, height));
        druhZadaniPanel.setPreferredSize(new Dimension(width, height));
        druhZadaniPanel.setMaximumSize(new Dimension(width, height));

        JLabel druhZadaniLabel = new JLabel(getMessage("druhZadaniLabel"));
        // add elements to structure
        druhZadaniPanel.add(druhZadaniLabel);
        druhZadaniPanel.add(getDruhZadaniElementPanel());

        return druhZadaniPanel;

    }

    /**
     * Installs the two-choice input-mode element into its panel with a fixed 320-pixel width.
     */
    private JPanel getDruhZadaniElementPanel() {

        druhZadaniElementPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        int height = 500;
        int width = 320;
        druhZadaniElementPanel.setMaximumSize(new Dimension(width, height));
        druhZadaniElementPanel.setPreferredSize(new Dimension(width, height));
        druhZadaniElementPanel.setMaximumSize(new Dimension(width, height));
        druhZadaniElementPanel.setSize(width, height);
        druhZadaniElementPanel.setElement(createDruhZadaniElement());
        druhZadaniElementPanel.setAlignmentX(JLabel.LEFT_ALIGNMENT);

        return druhZadaniElementPanel;
    }

    /**
     * Builds the two input-mode choices. Single selection keeps at most one mode active, and their
     * names are the localized labels later compared in tisknoutDleUzaverky and
     * tisknoutVybraneZasilky.
     */
    private DefaultElement createDruhZadaniElement() {
        DefaultElement druhZadaniElement = new DefaultElement("DruhZadani");
        druhZadaniElement.setSupportedViewModes(new ViewMode[]{new ChooserViewMode() {


            public Dimension getCellSize() {
                return new Dimension(62,50);
            }

            @Override
            public void install(ExplorerVisual visual) throws ViewModeNotSupported {
                super.install(visual);
                if (visual instanceof JList) {
                    JList list = (JList) visual;
                    list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                }
            }

            public AbstractElementButton createElementButton() {
                return new TiskDialogChooserButton();
            }
        }});

        DefaultElement del = new DefaultElement(DLE_UZAVERKY);
        del.setIcon(new SPIcon(PostmistrFrame.class.getResource("/resource/img/lock_48.png")));
        druhZadaniElement.addChild(del);

        del = new DefaultElement(OZNACENE_ZASILKY);
        del.setIcon(new SPIcon(PostmistrFrame.class.getResource("/resource/img/lock_48.png")));
        druhZadaniElement.addChild(del);

        return druhZadaniElement;
    }

    /**
     * Fixed-size column with the label and the print type chooser.
     */
    private JPanel createDruhTiskuPanel() {

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        BoxLayout lay1 = new BoxLayout(panel, BoxLayout.Y_AXIS);
        panel.setLayout(lay1);
        panel.setMinimumSize(new Dimension(DRUH_TISKU_PANEL_WIDTH, TOP_ROW_COMPONENTS_HEIGHT));
        panel.setPreferredSize(new Dimension(DRUH_TISKU_PANEL_WIDTH, TOP_ROW_COMPONENTS_HEIGHT));
        panel.setMaximumSize(new Dimension(DRUH_TISKU_PANEL_WIDTH, TOP_ROW_COMPONENTS_HEIGHT));

        JLabel druhTiskuLabel = new JLabel(getMessage("druhTiskuLabel"));
        panel.add(druhTiskuLabel);
        panel.add(getDruhTiskuElementPanel());

        return panel;
    }

    /**
     * Uses the center-row height for the print type list and fills it with the print types.
     */
    private JPanel getDruhTiskuElementPanel() {
        druhTiskuElementPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        int druhTiskuPanelHeight = CENTER_ROW_COMPONENT_HEIGHT;
        druhTiskuElementPanel.setMinimumSize(new Dimension(DRUH_TISKU_PANEL_WIDTH, druhTiskuPanelHeight));
        druhTiskuElementPanel.setPreferredSize(new Dimension(DRUH_TISKU_PANEL_WIDTH, druhTiskuPanelHeight));
        druhTiskuElementPanel.setMaximumSize(new Dimension(DRUH_TISKU_PANEL_WIDTH, druhTiskuPanelHeight));
        druhTiskuElementPanel.setAlignmentX(JLabel.LEFT_ALIGNMENT);

        druhTiskuElementPanel.setElement(createDruhTiskuElement());
        return druhTiskuElementPanel;
    }

    /**
     * Lists the print types from PrintEngine, single selection; a null array leaves the list
     * empty.
     */
    private DefaultElement createDruhTiskuElement() {

        DefaultElement druhTiskuElement = new DefaultElement(getMessage("druhTiskuElement"));
        druhTiskuElement.setSupportedViewModes(new ViewMode[]{new ChooserViewMode() {


            public Dimension getCellSize() {
                return new Dimension(62,30);
            }

            @Override
            public void install(ExplorerVisual visual) throws ViewModeNotSupported {
                super.install(visual);
                if (visual instanceof JList) {
                    JList list = (JList) visual;
                    list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                }
            }

            public AbstractElementButton createElementButton() {
                return new TiskDialogChooserButton(false);
            }
        }});

        DruhTiskuElement[] druhTisku = PrintEngine.getInstance().getDruhTiskuElements();

        for (int i = 0; druhTisku != null && i < druhTisku.length; i++) {
            druhTiskuElement.addChild(druhTisku[i]);
        }
        return druhTiskuElement;
    }

    /**
     * Built once, since setupDleUzaverky and setupBySelectedZasilky toggle the same panel
     * instance; the height is 170 − 34 = 136 pixels.
     */
    private JPanel createStrediskaPanel() {
    	
    	if(strediskaPanel == null){
	        strediskaPanel = new JPanel();
	        strediskaPanel.setOpaque(false);
	        strediskaPanel.setLayout(new BoxLayout(strediskaPanel, BoxLayout.Y_AXIS));
	        int height = TOP_ROW_COMPONENTS_HEIGHT - 34;
	        strediskaPanel.setMinimumSize(new Dimension(240, height));
	        strediskaPanel.setPreferredSize(new Dimension(240, height));
	        strediskaPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
	        JLabel strediskoLabel = new JLabel(getMessage("strediskoLabel"));
	        // add elements to structure
	        strediskaPanel.add(strediskoLabel);
	        strediskaPanel.add(Box.createVerticalStrut(2));
	        strediskaPanel.add(getStrediskaElementPanel());
    	}
        return strediskaPanel;
    }

    /**
     * Starts with all centres (null set); refreshStrediskaPanel later narrows the list to the
     * picked date.
     */
    private JPanel getStrediskaElementPanel() {

        strediskaElementPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        strediskaElementPanel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    	strediskaElementPanel.setElement(createStrediskaElement(null));
        return strediskaElementPanel;
    }

    /**
     * A null set keeps every centre; otherwise only map keys in the set are added, e.g. set {1, 4}
     * with keys 1, 2, 4 shows centres 1 and 4. Multiple selection allows printing for several
     * centres at once.
     */
    private DefaultElement createStrediskaElement(final Set<Integer> strediskaId) {
        DefaultElement strediskaElement = new DefaultElement(getMessage("strediskoElement"));
        strediskaElement.setSupportedViewModes(new ViewMode[]{new ChooserViewMode() {

            public Dimension getCellSize() {
                return new Dimension(62,30);
            }

            @Override
            public void install(ExplorerVisual visual) throws ViewModeNotSupported {
                super.install(visual);
                if (visual instanceof JList) {
                    JList list = (JList) visual;
                    list.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                }
            }

            public AbstractElementButton createElementButton() {
                return new TiskDialogChooserButton(false);
            }
        }});

        Map<Object, String> strediskaMap = PostmistrAPI.getNastaveniAPI().getVsechnaStrediskaMap();
        for (Object strediskoId : strediskaMap.keySet()) {
        	if(strediskaId == null || strediskaId.contains(strediskoId)) {
	            StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
	            strediskaElement.addChild(stredisko);
        	}
        }


        return strediskaElement;
    }

    /**
     * Built once so the mode switches toggle the same instance; holds the label and the mail type
     * chooser.
     */
    private JPanel createMailTypePanel() {

      if (mailTypePanel == null) {
        mailTypePanel = new JPanel();
        mailTypePanel.setOpaque(false);
        mailTypePanel.setLayout(new BoxLayout(mailTypePanel, BoxLayout.Y_AXIS));
        mailTypePanel.setMinimumSize(new Dimension(240, TOP_ROW_COMPONENTS_HEIGHT));
        mailTypePanel.setPreferredSize(new Dimension(240, TOP_ROW_COMPONENTS_HEIGHT));
        mailTypePanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, TOP_ROW_COMPONENTS_HEIGHT));

        JLabel mailTypeLabel = new JLabel(getMessage("mailTypeLabel"));
        mailTypePanel.add(mailTypeLabel);
        mailTypePanel.add(getMailTypeElementPanel());

      }
      return mailTypePanel;
    }

    /**
     * Starts with all mail types (null set); refreshMailTypePanel later narrows the list to types
     * used on the picked date.
     */
    private JPanel getMailTypeElementPanel() {

        mailTypeElementPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        mailTypeElementPanel.setAlignmentX(JLabel.LEFT_ALIGNMENT);

        mailTypeElementPanel.setElement(createMailTypeElement(null));
        return mailTypeElementPanel;
    }

    /**
     * A null set keeps every mail type from PostmistrBasePostAPI; otherwise only types whose id is
     * in the set are added. Multiple selection is allowed.
     */
    private DefaultElement createMailTypeElement(final Set<Integer> mailTypesId) {
        DefaultElement mailTypesElement = new DefaultElement(getMessage("mailTypeElement"));
        mailTypesElement.setSupportedViewModes(new ViewMode[]{new ChooserViewMode() {

            public Dimension getCellSize() {
                return new Dimension(62,30);
            }

            @Override
            public void install(ExplorerVisual visual) throws ViewModeNotSupported {
                super.install(visual);
                if (visual instanceof JList) {
                    JList list = (JList) visual;
                    list.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                }
            }

            public AbstractElementButton createElementButton() {
                return new TiskDialogChooserButton(false);
            }
        }});

        List<TypZasilkyElement> mailTypes = PostmistrBasePostAPI.getTypZasilkyList();
        for (TypZasilkyElement mailType : mailTypes) {
        	if(mailTypesId == null || mailTypesId.contains(mailType.getId()))
        		mailTypesElement.addChild(mailType);
        }
        return mailTypesElement;
    }


  /**
   * Built once, bottom-aligned, holding the label and the closures panel, which runs its query
   * when first built.
   */
  private JPanel createUzaverkyPanel() {

    if (uzaverkyPanel == null) {
      uzaverkyPanel = new JPanel();
      uzaverkyPanel.setOpaque(false);
      uzaverkyPanel.setLayout(new BoxLayout(uzaverkyPanel, BoxLayout.Y_AXIS));
      uzaverkyPanel.setAlignmentY(JPanel.BOTTOM_ALIGNMENT);

      JLabel uzaverkyLabel = new JLabel(getMessage("uzaverkyLabel"));
      uzaverkyPanel.add(uzaverkyLabel);

      uzaverkyPanel.add(getUzaverkyElementPanel());
    }
    return uzaverkyPanel;
  }

    /**
     * Fixed-size column with the label and the form chooser.
     */
    private JPanel createFormularePanel() {

        JPanel formularePanel = new JPanel();
        formularePanel.setOpaque(false);
        formularePanel.setLayout(new BoxLayout(formularePanel, BoxLayout.Y_AXIS));
        formularePanel.setMinimumSize(new Dimension(FORMULARE_PANEL_WIDTH, TOP_ROW_COMPONENTS_HEIGHT));
        formularePanel.setPreferredSize(new Dimension(FORMULARE_PANEL_WIDTH, TOP_ROW_COMPONENTS_HEIGHT));
        formularePanel.setMaximumSize(new Dimension(FORMULARE_PANEL_WIDTH, TOP_ROW_COMPONENTS_HEIGHT));
        JLabel formulareLabel = new JLabel(getMessage("formulareLabel"));
        formulareLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        formularePanel.add(formulareLabel);

        formularePanel.add(getFormulareElementPanel());

        return formularePanel;

    }

    /**
     * Installs a new empty form element; refreshFormulare fills it with the forms that have
     * matching mails.
     */
    protected ElementPanel getFormulareElementPanel() {
    	
    	formulareElementPanel.setElement(getFormulareElement());
    	
        formulareElementPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0)); // top, left, bottom, right in pixels
        
        formulareElementPanel.setMinimumSize(
            new Dimension(FORMULARE_PANEL_WIDTH, CENTER_ROW_COMPONENT_HEIGHT));
        formulareElementPanel.setPreferredSize(
            new Dimension(FORMULARE_PANEL_WIDTH, CENTER_ROW_COMPONENT_HEIGHT));
        formulareElementPanel.setMaximumSize(
            new Dimension(FORMULARE_PANEL_WIDTH, CENTER_ROW_COMPONENT_HEIGHT));

        formulareElementPanel.setAlignmentX(ElementPanel.LEFT_ALIGNMENT);


        return formulareElementPanel;
    }

    /**
     * Column with the label and the mail list panel.
     */
    private JPanel createZasilkyPanel() {

        JPanel zasilkyPanel = new JPanel();
        zasilkyPanel.setOpaque(false);
        zasilkyPanel.setLayout(new BoxLayout(zasilkyPanel, BoxLayout.Y_AXIS));
        zasilkyElementPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0)); // top, left, bottom, right
        // in pixels

        JLabel zasilkyLabel = new JLabel(getMessage("zasilkyLabel"));
        zasilkyLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        zasilkyPanel.add(zasilkyLabel);

        zasilkyPanel.add(getZasilkyElementPanel());

        return zasilkyPanel;

    }

    /**
     * Returns the shared mail panel without setting an element; refreshZasilkyPanel sets one once
     * a form is selected.
     */
    protected ElementPanel getZasilkyElementPanel() {

        zasilkyElementPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0)); // top, left, bottom, right in pixels

        zasilkyElementPanel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        return zasilkyElementPanel;
    }

  /**
   * Closure chooser mode with a smaller 62 × 38 cell and compact buttons.
   */
  class TiskUzaverkyChooserViewMode extends UzaverkyChooserViewMode {

      public TiskUzaverkyChooserViewMode(String name, SPIcon icon) {
          super(name, icon);

      }

      @Override
      public Dimension getCellSize() {
          return new Dimension(62, 38);
      }

      @Override
      public AbstractElementButton createElementButton() {
          return new UzaverkyChooserButtonSmall();
      }

  }

  /**
   * Moves the picker to the given date and runs refreshFilter, which clears the caches and
   * rebuilds the closure-mode panels.
   */
  public void setDate(Date datum) throws CloneNotSupportedException {
      Calendar c = Calendar.getInstance();
      System.out.println("TiskDialog.setDate() " + SimpleDateFormat.getInstance().format(datum));
      c.setTime(datum);
      datePicker.setCurrent(c);

      refreshFilter();
  }

  /**
   * Queries the closures for the chooser, combining the selected centres, the selected mail types,
   * type "Z" and the picker's date. An empty selection in a panel adds no filter for it. The rows
   * are loaded at once and start unselected; refreshUzaverkyPanel then selects them all.
   */
  protected DefaultElement getUzaverkyElement() {
    DefaultElement elem = new DefaultElement(getMessage("uzaverkyElement"), new SPIcon(PostmistrFrame.class
        .getResource("/resource/img/lock_48.png")));
    elem.setDescription(getMessage("uzaverkyElement.description"));

    TiskUzaverkyChooserViewMode vm2 = new TiskUzaverkyChooserViewMode(getMessage("tiskUzaverkyChooserViewMode"), new SPIcon(
            UzaverkyChooserViewMode.class.getResource("/resource/img/proto/i16x16/actions/tooloptions.png")));
    vm2.setAcceptSubclassOnEquals(false);

    elem.setSupportedViewModes(new ViewMode[] { vm2 });
    elem.setPreferredViewMode(vm2);

    List<ElementFilter> filters = new ArrayList<ElementFilter>();
    Element[] elements = this.strediskaElementPanel.getSelectedElements();
    if (elements.length > 0) {
      List<StrediskoElement> strediska = new ArrayList<StrediskoElement>();
      for (Element element : elements) {
        strediska.add((StrediskoElement) element);
      }
      filters.add(UzaverkyEnumerationDBImpl.createStrediskaForMailsFilter(strediska));
    }

    elements = this.mailTypeElementPanel.getSelectedElements();
    if (elements.length > 0) {
      String[] mailTypeCodes = new String[elements.length];
      for (int i = 0; i < elements.length; i++) {
        TypZasilkyElement mailType = (TypZasilkyElement) elements[i];
        mailTypeCodes[i] = mailType.getKod();
      }
      filters.add(UzaverkyEnumerationDBImpl.createMailTypeFilter(mailTypeCodes));
    }

    ElementPropertyFilter typeFilter = new ElementPropertyFilter();
    typeFilter.setPropertyName("P000_TYP");
    typeFilter.setWhat("Z");
    filters.add(typeFilter);

    Date datum = datePicker.getCurrent().getTime();
    ElementPropertyFilter dateFilter = UzaverkyEnumerationDBImpl.createDateFilter(datum);
    filters.add(dateFilter);

    ElementFilter[] elementFilters = filters.toArray(new ElementFilter[0]);
    ElementFilter compoundFilter = new CompoundElementFilter(elementFilters);

    UzaverkyEnumerationDBImpl elen = new UzaverkyEnumerationDBImpl(elem);
    elen.addFilter(compoundFilter);
    elen.setCreateSelected(false);
    elen.init();
    elem.setElements(elen.getData());
    return elem;
  }

  /**
   * Any change of date invalidates every cached mail collection, then the closure-mode panels are
   * rebuilt in order.
   */
  protected void refreshFilter() throws CloneNotSupportedException {
    clearCache();
    refreshPanelsDleUzaverky(null);
  }

  /**
   * Rebuilds the form list for a print type, keeping only forms that match at least one mail of
   * the current mode. The previous form is then selected again by name, or the first one. The flag
   * is raised while children change so the list's own events do not start another refresh.
   */
  protected void refreshFormulare(Object druhTiskuId) throws CloneNotSupportedException {

    refreshing = true;

    PrintFormElement[] forms = PrintEngine.getInstance().getFormulare(druhTiskuId);
    

    DefaultElement formulareDefaultElement = (DefaultElement) formulareElementPanel.getElement();
    
    Element selectedElement = formulareElementPanel.getSelectedElement();
    
    formulareDefaultElement.clearChildrenNoEvent();
    
    if (forms != null) {
      for (int i = 0; i < forms.length; i++) {
        forms[i].setCount(0);
        // Fetches the mail collection without a form filter; after the first form it comes from
        // the cache, so all forms are counted against the same mails.
        DefaultElement odchoziZasilky = getZasilkyElementNoPrintFormFilter();
        ElementEnumeration zasilkyEnum = odchoziZasilky.getChildren((ElementFilter) null);

        boolean typeMismatched = false;

        // Forms with group conditions first test the whole enumeration; a rejection gives count 0
        // and skips the per-mail count.
        if (forms[i].isGroupCoditions()) {
          zasilkyEnum.reset();
          if (forms[i].acceptEnumeration(zasilkyEnum) == false) {
            forms[i].setCount(0);
            typeMismatched = true;
          }
        }
        if (typeMismatched == false) {
          zasilkyEnum.reset();
          while (zasilkyEnum.hasMoreElements()) {
            OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) zasilkyEnum.nextElement();
            if (forms[i].accept(zasilka)) {
              // Each accepted mail adds its real count: e.g. two plain mails and one exported
              // in-time mail with 3 colli give 1 + 1 + 3 = 5.
              forms[i].increment(getRealMailCount(zasilka));
            }
          }
        }
        if (forms[i].getCount() > 0) {
          // The SEND forms are listed only under the SEND customization, and the two ERGOTEP forms
          // only under the ERGOTEP customization.
          List printsForSend = Arrays.asList("stitky_2x4_105x74_SEND.class", "stitky_2x4_105x74_SEND_BONUS.class",
              "balik_do_ruky_SEND_BONUS.class");
          if (printsForSend.contains(forms[i].getFormFile()) && !PostmistrCustomizations.isSend()) {
            continue;
          }
          if ((forms[i].getFormFile().contains("balik_do_ruky_A6_ERGOTEP.class") ||
              forms[i].getFormFile().contains("balik_na_postu_A6_ERGOTEP.class")) &&
              !PostmistrCustomizations.isErgotep()) {
            continue;
          }
          formulareDefaultElement.addChild(forms[i]);
        }
      }
    }
    // Children were cleared without an event, so one children-changed event is fired after the
    // list is complete.
    formulareDefaultElement.setNotifyEnabled(true);
    formulareDefaultElement.fireElementChildrenChanged(new ElementEvent(formulareDefaultElement));
    // The flag is reset before reselecting, so the new form selection reaches valueChanged and
    // refreshes the mail panel.
    refreshing = false;
    
    if(selectedElement != null) {
      selectPrintFormElement(selectedElement.getName(), 0);
    }

    ((JList) druhTiskuElementPanel.getMainVisual()).setSelectedIndex(-1); // deselect vsetky druhy
  }

  /**
   * Each call replaces the panel's element with a new closure query using the current centre, type
   * and date selections.
   */
  public ElementPanel getUzaverkyElementPanel() {
    uzaverkyElementPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    uzaverkyElementPanel.setElement(getUzaverkyElement());

    uzaverkyElementPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0)); // top, left, bottom, right in pixels
    uzaverkyElementPanel.setMaximumSize(new Dimension(2000, 160));
    uzaverkyElementPanel.setMinimumSize(new Dimension(1, 150));
    uzaverkyElementPanel.setPreferredSize(new Dimension(2000, 150));
    return uzaverkyElementPanel;
  }

    /**
     * Combines the selected closures, each itself an element filter. With no closure selected
     * EMPTY_FILTER is used instead. When asked, the selected form's mail filter is added too.
     */
    protected ElementFilter getZasilkyDleUzaverkyFilter(boolean useFormularFilter) {
        CompoundElementFilter filter = new CompoundElementFilter();

        if (uzaverkyElementPanel.getElement() instanceof DefaultElement) {
            ArrayList elements = ((DefaultElement) uzaverkyElementPanel.getElement()).getElements();

            for (int i = 0; elements != null && i < elements.size(); i++) {
                UzaverkaElement uz = (UzaverkaElement) elements.get(i);

                if (uz.isSelected()) {
                    filter.add(uz);
                }
            }
        }

        if (filter.getFilters().isEmpty()) {
            // filter selects no mails when no closure is selected
            filter.add(UzaverkyEnumerationDBImpl.EMPTY_FILTER);
        }

        if (useFormularFilter) {
            Object selected = ((JList) formulareElementPanel.getMainVisual()).getSelectedValue();

            PrintFormElement selectedForm = null;
            if (selected instanceof PrintFormElement) {
                selectedForm = (PrintFormElement) selected;
                ElementFilter korespZFormulare = selectedForm.getZasilkyFilter();
                if (korespZFormulare != null) {
                    filter.add(korespZFormulare);
                }
            }
        }
        return filter;
    }

  /**
   * Holds only the selected form's mail filter; it is empty when nothing is selected or the form
   * has no filter.
   */
  protected CompoundElementFilter getZasilkyOznaceneFilter() {

    CompoundElementFilter filter = new CompoundElementFilter();

    ElementFilter korespZFormulare = null;

    JList formularElementPanelList = (JList) formulareElementPanel.getMainVisual();
    Object selectedItem = formularElementPanelList.getSelectedValue();

    PrintFormElement selectedForm = null;

    if (selectedItem instanceof PrintFormElement) {
      selectedForm = (PrintFormElement) selectedItem;
      korespZFormulare = selectedForm.getZasilkyFilter();

      if (korespZFormulare != null) {
        filter.add(korespZFormulare);
      }
    }
    return filter;
  }

  /**
   * A null form name selects the no-form-filter cache key; refreshFormulare uses this to count
   * mails for every form.
   */
  protected DefaultElement getZasilkyElementNoPrintFormFilter() throws CloneNotSupportedException {
    return getZasilkyElement(null);
  }

  /**
   * Uses the form file of the current selection, or the no-form-filter key when none is selected.
   */
  protected DefaultElement getZasilkyElementDleUzaverky() {
    return getZasilkyElementDleUzaverky(getCurrentPrintFormName());
  }

    protected DefaultElement getZasilkyElementOznacene() {
        return getZasilkyElementOznacene(getCurrentPrintFormName());
    }

    /**
     * Returns the form file of the selected PrintFormElement, or null when nothing is selected.
     */
    private String getCurrentPrintFormName() {
        Object selected = ((JList) formulareElementPanel.getMainVisual()).getSelectedValue();

        if (selected != null && selected instanceof PrintFormElement) {
            PrintFormElement selectedForm = (PrintFormElement) selected;
            return selectedForm.getFormFile();
        }
        return null;
    }

    /**
     * Empties all four caches; the next lookups query and convert the mails again.
     */
    private void clearCache() {
        zasilkyElementDleUzaverky.clear();
        zasilkyElementOznacene.clear();
        zasilkyElementDleUzaverkyInTime.clear();
        zasilkyElementOznaceneInTime.clear();
    }

    /**
     * Cache lookup for closure mode; a null name maps to the no-form-filter key, and a miss builds
     * the filtered collection and stores its in-memory copy.
     */
    protected DefaultElement getZasilkyElementDleUzaverky(String formName) {
        if (formName == null) {
            formName = KEY_MAILS_WITHOUT_PRINT_FORM_FILTER;
        }
        if (zasilkyElementDleUzaverky.containsKey(formName)) {
            return zasilkyElementDleUzaverky.get(formName);
        }

        OdchoziZasilkyElement odchoziZasilky = createZasilkyElementDleUzaverky(formName);
        zasilkyElementDleUzaverky.put(formName, convertElementToMemory(odchoziZasilky));
        return zasilkyElementDleUzaverky.get(formName);
    }

    /**
     * Starts from the unfiltered outgoing mail collection from ZasilkaAPI and sets the closure
     * filter, plus the form filter unless the key is the no-form-filter key.
     */
    private OdchoziZasilkyElement createZasilkyElementDleUzaverky(final String formName) {
        ZasilkyElement zasilky = ZasilkaAPI.getComparedZasilkyElementWithoutFilter(true);
        OdchoziZasilkyElement odchoziZasilky = (OdchoziZasilkyElement) zasilky;
        boolean useFormFilter = !KEY_MAILS_WITHOUT_PRINT_FORM_FILTER.equals(formName);

        ElementFilter filter = getZasilkyDleUzaverkyFilter(useFormFilter);

        odchoziZasilky.setCustomChildrenFilter(filter);

        return odchoziZasilky;
    }

  /**
   * Returns a new empty element with a single-selection chooser, so at most one form is selected.
   */
  protected Element getFormulareElement() {
    DefaultElement formElement = new DefaultElement();

    formElement.setSupportedViewModes(new ViewMode[]{new ChooserViewMode() {

        public Dimension getCellSize() {
          return new Dimension(62,20);
        }

        @Override
        public void install(ExplorerVisual visual) throws ViewModeNotSupported {
            super.install(visual);
            if (visual instanceof JList) {
                JList list = (JList) visual;
                list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }
        }

        public AbstractElementButton createElementButton() {
          return new TiskDialogFormChooserButton();
        }
    }});

    return formElement;
  }

  /**
   * Listens to the date picker and to every panel whose main visual is a JList. Selecting the
   * first input mode last fires valueChanged with the listeners in place, which runs the initial
   * closure-mode setup.
   */
  protected void initListeners() {

    this.datePicker.addDatePickerListener(this);

    addThisListenerToPanel(druhZadaniElementPanel);
    addThisListenerToPanel(strediskaElementPanel);
    addThisListenerToPanel(mailTypeElementPanel);
    addThisListenerToPanel(uzaverkyElementPanel);
    addThisListenerToPanel(druhTiskuElementPanel);
    addThisListenerToPanel(formulareElementPanel);
    
    // select first radio button
    selectFirstElementInPanel(druhZadaniElementPanel);

  }
  
  /**
   * Selects the whole list, e.g. 3 items give interval 0 to 2. Outside the refreshing flag, this
   * fires valueChanged, which rebuilds closures, forms and mails for the new selection.
   */
  private void selectAllElementsInPanel(ElementPanel panel) {
    if (panel.getMainVisual() instanceof JList) {
      JList mainVisual = (JList)panel.getMainVisual();
      Element element = panel.getElement();
      if(element != null) {
        List elements = ((DefaultElement)element).getElements();
        if(elements != null && !elements.isEmpty()) {
          mainVisual.setSelectionInterval(0, elements.size() - 1);
        }
      }
    }
  }
  
  /**
   * Selects index 0 only when the panel's element has children.
   */
  private void selectFirstElementInPanel(ElementPanel panel) {
    if (panel.getMainVisual() instanceof JList) {
      JList mainVisual = (JList)panel.getMainVisual();
      Element element = panel.getElement();
      if(element != null) {
        List elements = ((DefaultElement)element).getElements();
        if(elements != null && !elements.isEmpty()) {
          mainVisual.setSelectedIndex(0);
        }
      }
    }
  }

  /**
   * Panels whose main visual is not a JList get no listener.
   */
  private void addThisListenerToPanel(ElementPanel panel) {
    if (panel.getMainVisual() instanceof JList) {
      JList mainVisual = (JList)panel.getMainVisual();
      mainVisual.addListSelectionListener(this);
    }
  }
  
  /**
   * Mode 0 reads the closure-mode keys and any other value reads the marked-mode keys. The print
   * type is found by name ignoring case, or index 0 is used. Setting it fires valueChanged, which
   * rebuilds the forms before the form is chosen. A remembered form is restored only when the
   * print type was restored; otherwise the first form is selected.
   */
  public void setSelectedIndexes(int selectedDruhZasilky) {
    SPConfigure config = SPConfigure.getConfig();
    boolean druhPrintFormUnspecified = true;
    if (druhTiskuElementPanel.getMainVisual() instanceof JList) {
        String druhPrintFormName;
        if(selectedDruhZasilky == 0) {
          druhPrintFormName = config.get(OZNACENY_DRUH_TISKU + "." + TISK_DLE_UZAVERKY);
        } else {
          druhPrintFormName = config.get(OZNACENY_DRUH_TISKU + "." + TISK_DLE_OZNACENE_ZASILKY);
        }

        if (druhPrintFormName != null && !druhPrintFormName.trim().isEmpty()) {
          ListModel model = ((JList)druhTiskuElementPanel.getMainVisual()).getModel();
          for(int i = 0; i < model.getSize(); i++) {
            String druhPrintFormItemName = ((DruhTiskuElement)model.getElementAt(i)).getName();
            if (druhPrintFormName.equalsIgnoreCase(druhPrintFormItemName)) {
              ((JList)druhTiskuElementPanel.getMainVisual()).setSelectedIndex(i);
              druhPrintFormUnspecified = false;
              break;
            }
          }
        }

        // select first radio button
        if(druhPrintFormUnspecified) {
          ((JList)druhTiskuElementPanel.getMainVisual()).setSelectedIndex(0);
        }
    }
    
    if (formulareElementPanel.getMainVisual() instanceof JList) {
      // if "druhTiskuElementPanel" is already set by value, then set last selected form
      if (!druhPrintFormUnspecified) {
        String printFormName;
        if(selectedDruhZasilky == 0) {
          printFormName = config.get(OZNACENY_FORMULAR_TISKU + "." + TISK_DLE_UZAVERKY);
        } else {
          printFormName = config.get(OZNACENY_FORMULAR_TISKU + "." + TISK_DLE_OZNACENE_ZASILKY);
        }
        selectPrintFormElement(printFormName, /*defaultIndex*/ 0);
      } else {
        ((JList)formulareElementPanel.getMainVisual()).setSelectedIndex(0);
      }
    }
  }

 /**
  * A committed date rebuilds the closure-mode panels; errors are shown in a dialog.
  */
 public void dateCommited(DatePickerEvent e) {
   try {
     refreshFilter();
   } catch (Exception ex) {
    ex.printStackTrace();
    PostmistrDialogFactory.error(ex);
   }
 }
 
 /**
  * Finds a form in the list by name, ignoring case; returns null for a blank name or no match.
  */
 private Integer getPrintFormElementIndex(String printFormName) {
   if (printFormName != null && !printFormName.trim().isEmpty()) {
     ListModel model = ((JList) formulareElementPanel.getMainVisual()).getModel();
     for(int i = 0; i < model.getSize(); i++) {
       String modelItemName = ((PrintFormElement)model.getElementAt(i)).getName();
       if (printFormName.equalsIgnoreCase(modelItemName)) {
         return new Integer(i);
       }
     }
   }
   return null;
 }
 
 /**
  * Returns false for an empty list. A form not found by name falls back to the default index, and
  * true means a selection was made.
  */
 private boolean selectPrintFormElement(String printFormName, Integer defaultIndex) {
   int elementCount = ((DefaultElement) formulareElementPanel.getElement()).getElements().size();
   // check elements
   if (elementCount < 1) {
     return false;
   }
   // select item according to printFormName
   Integer printFormIndex = getPrintFormElementIndex(printFormName);
   if (printFormIndex == null && defaultIndex != null 
       && defaultIndex.intValue() >= 0 && defaultIndex.intValue() <= elementCount) {
     printFormIndex = defaultIndex;
   }
   // select the calculated index
   if(printFormIndex != null) {
     ((JList) formulareElementPanel.getMainVisual()).setSelectedIndex(printFormIndex.intValue());
     return true;
   }
   return false;
 }

 /**
  * Browsing to another month also refreshes, so the panels follow the date shown in the picker.
  */
 public void monthChanged(DatePickerEvent e) {
   try{
   refreshFilter();
   } catch (Exception ex) {
    ex.printStackTrace();
    PostmistrDialogFactory.error(ex);
   }
 }

 /**
  * Id of the selected print type, or null when none is selected; PrintEngine receives it as is.
  */
 protected Object getDruhTiskuId() {
     Object o = ((JList)druhTiskuElementPanel.getMainVisual()).getSelectedValue();

     if (o instanceof DruhTiskuElement) {
         return ((DruhTiskuElement)o).getId();
     }

     return null;
 }

 /**
  * Dispatches by the list that changed, in independent checks. A mode change rebuilds that mode's
  * panels and restores its remembered choices. A centre or type change clears the caches and
  * rebuilds closures, forms and mails. A closure change rebuilds forms and mails. A form change
  * reloads the mail panel. A print type change rebuilds the forms once the selection has settled.
  */
 public void valueChanged(ListSelectionEvent e) {
  if (refreshing) return;
  try {
      if (e.getSource() == this.druhZadaniElementPanel.getMainVisual()) {
        if (tisknoutDleUzaverky()) {
          setupDleUzaverky(e);
          setSelectedIndexes(0);
        } else if (tisknoutVybraneZasilky()) {
          setupBySelectedZasilky(e);
          setSelectedIndexes(1);
        }
      }
      if (e.getSource() == this.strediskaElementPanel.getMainVisual() ||
          e.getSource() == this.mailTypeElementPanel.getMainVisual()) {
        clearCache();
        refreshUzaverkyPanel();
        refreshFormulare(getDruhTiskuId());
        refreshZasilkyPanel(true);
      }
      if (e.getSource() == this.uzaverkyElementPanel.getMainVisual() &&
          (uzaverkyElementPanel.getElement() instanceof DefaultElement)) {
        clearCache();
        refreshFormulare(getDruhTiskuId());
        refreshZasilkyPanel(true);
      }
      if (e.getSource() == formulareElementPanel.getMainVisual()) {
    	  refreshZasilkyPanel(tisknoutDleUzaverky());
      }
      if (e.getSource() == druhTiskuElementPanel.getMainVisual() &&
          (druhTiskuElementPanel.getElement() instanceof DefaultElement) &&
          !e.getValueIsAdjusting()) {      // handle only when move completed

          refreshFormulare(getDruhTiskuId());
      }

  } catch (Exception ex) {
    ex.printStackTrace();
    PostmistrDialogFactory.error(ex);
  }

 }

  /**
   * With no form selected nothing happens and the panel keeps its previous mails; otherwise the
   * cached collection for the current form and mode is shown.
   */
  private void refreshZasilkyPanel(boolean dleUzaverky) throws CloneNotSupportedException {
      if (getCurrentPrintFormName() == null) {
          return;
      }
      DefaultElement zasilkyElement = null;
      if (dleUzaverky) {
          zasilkyElement = getZasilkyElementDleUzaverky();
      } else {
          zasilkyElement = getZasilkyElementOznacene();
      }
      zasilkyElementPanel.setElement(zasilkyElement);
  }

 /**
  * Replaces the closure list under the refreshing flag and marks every closure selected, so the
  * default is to print all closures matching the filters.
  */
 private void refreshUzaverkyPanel() {
  refreshing= true;
  DefaultElement uzaverkyElement = getUzaverkyElement();
  uzaverkyElementPanel.setElement(uzaverkyElement);
  setSelectedAllUzaverky(uzaverkyElement);
  refreshing= false;
 }

  /**
   * Sets the selected mark on each closure element, which getZasilkyDleUzaverkyFilter later reads.
   */
  private void setSelectedAllUzaverky(DefaultElement uzaverkyElement) {
    List<UzaverkaElement> uzaverky = uzaverkyElement.getElements();
    if (uzaverky != null) {
      for (UzaverkaElement uzaverka : uzaverky) {
        uzaverka.setSelected(true);
      }
    }
  }

  /**
   * Scans the mails of the picked date and keeps the distinct centre ids, e.g. mails from centres
   * 2, 2, 7 give {2, 7}. The centre panel is rebuilt with only those centres.
   */
  private void refreshStrediskaPanel() {
    refreshing = true;
    OdchoziZasilkyEnumerationDBImpl enumeration = getDateFilteredZasilky();
    Set<Integer> strediskaId = new HashSet<Integer>();
    while(enumeration.hasMoreElements()) {
      OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement)enumeration.nextElement();
      Integer strediskoId = zasilka.getStrediskoId();
      strediskaId.add(strediskoId);
    }
    strediskaElementPanel.setElement(createStrediskaElement(strediskaId));
    refreshing = false;
  }

  /**
   * Same scan for mail type ids, so the type panel lists only types used on the picked date.
   */
  private void refreshMailTypePanel() {
    refreshing = true;
    OdchoziZasilkyEnumerationDBImpl enumeration = getDateFilteredZasilky();
    Set<Integer> mailTypesId = new HashSet<Integer>();
    while(enumeration.hasMoreElements()) {
      OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement)enumeration.nextElement();
      Integer mailTypeId = zasilka.getTypZasilkyId();
      mailTypesId.add(mailTypeId);
    }
    mailTypeElementPanel.setElement(createMailTypeElement(mailTypesId));
    refreshing = false;
  }

  /**
   * Runs a new database enumeration for each call, limited to the date range clause that
   * SQLBuilder builds for the picked date.
   */
  private OdchoziZasilkyEnumerationDBImpl getDateFilteredZasilky() {
    OdchoziZasilkyElement zasilky = new OdchoziZasilkyElement();
    Date datum = datePicker.getCurrent().getTime();
    BasicElementFilter datumFilter = new BasicElementFilter();
    datumFilter.setQuery(SQLBuilder.getRozsahDatumWhereCast(datum));
    OdchoziZasilkyEnumerationDBImpl enumeration = new OdchoziZasilkyEnumerationDBImpl(zasilky, datumFilter);
    enumeration.ensureInitialized();
    return enumeration;
  }

  /**
   * True when the selected input-mode child has the closure label as its name; false with nothing
   * selected.
   */
  private boolean tisknoutDleUzaverky() {
    return this.druhZadaniElementPanel.getSelectedElement() != null
        && DLE_UZAVERKY.equals(this.druhZadaniElementPanel.getSelectedElement().getName());
  }

  /**
   * True when the selected input-mode child has the marked-mails label as its name.
   */
  private boolean tisknoutVybraneZasilky() {
    return this.druhZadaniElementPanel.getSelectedElement() != null
        && OZNACENE_ZASILKY.equals(this.druhZadaniElementPanel.getSelectedElement().getName());
  }

  /**
   * Shows the date, centre, type and closure inputs that closure mode needs, then rebuilds them.
   */
  private void setupDleUzaverky(ListSelectionEvent e) throws CloneNotSupportedException {
    datePicker.setVisible(true);
    strediskaPanel.setVisible(true);
    mailTypePanel.setVisible(true);
    uzaverkyPanel.setVisible(true);
    
    refreshPanelsDleUzaverky(e);
  }

  /**
   * Centres and types are rebuilt first without a selection, so the closure query at first filters
   * only by type and date. Selecting all centres and types at the end fires valueChanged, which
   * queries the closures again with those selections.
   */
  private void refreshPanelsDleUzaverky(ListSelectionEvent e) throws CloneNotSupportedException {
    refreshStrediskaPanel();
    refreshMailTypePanel();
    refreshUzaverkyPanel();
    refreshFormulare(getDruhTiskuId());
    refreshZasilkyPanel(true);
    selectAllElementsInPanel(strediskaElementPanel);
    selectAllElementsInPanel(mailTypeElementPanel);
  }

  /**
   * Hides the closure-mode inputs, which marked mails do not use, and rebuilds the forms and mails
   * from the marked mails.
   */
  private void setupBySelectedZasilky(ListSelectionEvent e) throws CloneNotSupportedException {
    datePicker.setVisible(false);
    strediskaPanel.setVisible(false);
    mailTypePanel.setVisible(false);
    uzaverkyPanel.setVisible(false);

    refreshFormulare(getDruhTiskuId());
    refreshZasilkyPanel(false);
  }

}

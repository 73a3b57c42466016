/*
 * Imports payout money orders (výdajové poukázky) from delimited text, fixed-width text or ODBC
 * sources through the DTS import wizard. importPoukazek builds the wizard with this target. When
 * the wizard finishes, it resets the rounding log and calls startImport, which assigns a
 * transaction number, runs the DTS transfer and, when the transfer stops, refreshes the parent
 * element and offers to save the log. For each source row, putRow creates a new payout element and
 * fills it in a fixed order: cost centre, per-centre prefill, type, prefilled extra services,
 * imported values, then a date check. It then stores the element and may copy the recipient into
 * the address book. The credit-exhausted flag, the rounding log, the cached data source and the
 * type picklist are static, so every instance and every import in the session shares them.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.calc.DoplSluzba;
import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Poukazka;
import cz.solrero.db.DBDataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.dts.DTS;
import cz.solrero.dts.DTSPutRowResult;
import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.dts.DTSWarning;
import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.IDTSColumn;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.datatype.DataType;
import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.datatype.DateDataType;
import cz.solrero.dts.datatype.PickListExportDataType;
import cz.solrero.dts.datatype.PicklistDataType;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.source.ODBCSource;
import cz.solrero.dts.source.POZasilkyXMLSource;
import cz.solrero.dts.source.TxtFixedSource;
import cz.solrero.dts.source.TxtSource;
import cz.solrero.dts.source.XMLSource;
import cz.solrero.dts.tabletransformer.IDTSTableTransformerListener;
import cz.solrero.dts.tabletransformer.TableTransformationRowPerformedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationStartedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationStopedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationUnexpectedStopedEvent;
import cz.solrero.dts.target.AbstractDataSourceTarget;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.dts.target.model.DefaultTargetModel;
import cz.solrero.dts.target.model.IDTSTargetModel;
import cz.solrero.dts.ui.DTSProgressDialog;
import cz.solrero.dts.ui.DTSWizard;
import cz.solrero.dts.ui.DTSWizardWindow;
import cz.solrero.dts.ui.TargetSettingsForm;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.api.OutOfCreditException;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.dts.Choices;
import cz.solrero.postmistr.dts.DTSImportAdresarTarget;
import cz.solrero.postmistr.dts.DoplnkovaSluzba;
import cz.solrero.postmistr.dts.DoplnkoveSluzbyProvider;
import cz.solrero.postmistr.dts.PODataTypeFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postoffice.PostOfficeCustomizations;
import cz.solrero.postoffice.PostOfficeDataSource;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.Settings;
import cz.solrero.tools.configuration.PredplneniDoplnkovychSluzebPeneznichPoukazekElement;
import cz.solrero.tools.configuration.PredplneniPeneznichPoukazekAPI;
import cz.solrero.tools.configuration.PredplneniPeneznichPoukazekElement;
import cz.solrero.ui.Dlg;
import cz.solrero.ui.SettingsForm;
import cz.solrero.ui.wizardmodern.WizardModernAdapter;
import cz.solrero.ui.wizardmodern.WizardModernEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cilovy element pro import vydajovych poukazek. <BR/>
 * Umoznuje hromadne vkladat data urcena poukazkam.
 */
public class DTSImportVydajovePoukazkyTarget extends AbstractDataSourceTarget {
  /**
   * Key under which the wizard's DTSSettingsProvider keeps the saved import templates for this
   * target.
   */
  public static String KEY_POUKAZKY_TEMPLATES = "dtsSettingsProvider.poukazkyImportTemplates"; //$NON-NLS-1$
  /**
   * Created on first use by getDoplnkoveSluzbyVydajPoukazkyProvider and then reused by every
   * instance.
   */
  private static DoplnkoveSluzbyProvider doplnkoveSluzbyProvider = null;
  /**
   * Built once by getVydajovePoukazkyImportDataSource and returned to every later caller, so all
   * targets share one data source.
   */
  private static DataSource importDataSource;
  /**
   * Settings key read in setupTarget; its boolean value decides whether ulozAdresu copies each
   * recipient into the address book.
   */
  public static final String KEY_UKLADAT_ADRESY = "ukladatAdresy";
  /**
   * Settings key holding a cost centre's second name, which setupTarget resolves to that centre's
   * P002_ID.
   */
  public static final String KEY_VYCHOZI_STREDISKO = "vychoziStredisko";
  /**
   * Assigned by startImport from the TRANSAKCE_IMPORTU generator before the transfer starts; read
   * back through getTransactionNumber.
   */
  private int transactionNumber;
  /**
   * Counts rows whose element was stored; it is incremented only after put() returns without an
   * exception.
   */
  private int insertedRows = 0;
  /**
   * Index of the first extra-service column in the target model, set by createTargetModel. Columns
   * below it are the fixed record columns, and ulozAdresu scans only those.
   */
  private int sluzbyPrvniSloupec;
  /**
   * Set from KEY_UKLADAT_ADRESY in setupTarget; while false, ulozAdresu does nothing.
   */
  private boolean ukladatDoAdresare = false;
  /**
   * P002_ID of the default cost centre. When it is null, setupStredisko writes 0 instead.
   */
  private Object vychoziStredisko = null;

  // protokol zaokrouhlenych castek pri importu
  public static ArrayList<String> zaokruhlenyCastky;

  /**
   * Columns selected by the import data source; their order becomes the order of the SELECT list.
   */
  private static List<String> COLUMN_NAMES = Arrays.asList(
      VydejovaPoukazkaModel.R402_DATUM,
      VydejovaPoukazkaModel.R402_PR_A001_NAZEV,
      VydejovaPoukazkaModel.R402_PR_A001_OSOBA,
      VydejovaPoukazkaModel.R402_PR_A001_ULICE,
      VydejovaPoukazkaModel.R402_PR_A001_CISO,
      VydejovaPoukazkaModel.R402_PR_A001_CISP,
      VydejovaPoukazkaModel.R402_PR_A001_OBEC,
      VydejovaPoukazkaModel.R402_PR_A001_CASTOBCE,
      VydejovaPoukazkaModel.R402_PR_A001_PSC,
      VydejovaPoukazkaModel.R402_PR_A900_ID_STAT,
      VydejovaPoukazkaModel.R402_PR_A001_UCET,
      VydejovaPoukazkaModel.R402_PR_A903_ID,
      VydejovaPoukazkaModel.R402_PR_A001_RODNECISLO,
      VydejovaPoukazkaModel.R402_PR_A001_DATUMNAROZENI,
      VydejovaPoukazkaModel.R402_R450_ID,
      VydejovaPoukazkaModel.R402_CASTKA,
      VydejovaPoukazkaModel.R402_VAR_SYMBOL,
      VydejovaPoukazkaModel.R402_KONST_SYMBOL,
      VydejovaPoukazkaModel.R402_SPEC_SYMBOL,
      VydejovaPoukazkaModel.R402_UCEL_PLATBY,
      VydejovaPoukazkaModel.R402_ZPRAVA
  );

  /**
   * Fresh choices for each target, passed to DTSImportAdresarTarget.insertRow whenever a recipient
   * address is saved.
   */
  private final Choices choices;

  // po vycerpani kreditu se dalsi poukazky neimportuji
  private static boolean vycerpanKreditovyLimit = false;

  /**
   * Creates the provider through the frame's factory on the first call; every later call returns
   * that same instance.
   */
  public static DoplnkoveSluzbyProvider getDoplnkoveSluzbyVydajPoukazkyProvider() {
    if (doplnkoveSluzbyProvider == null) {
      doplnkoveSluzbyProvider = PostmistrFrame.getFactory().createDoplnkoveSluzbyVydajPoukazkyProvider();
    }
    return doplnkoveSluzbyProvider;
  }

  /**
   * Konstruktor. Vytvori model cilovych sloupcu vydajove poukazky.
   */
  public DTSImportVydajovePoukazkyTarget() {
    // The model is built eagerly, so constructing a target already asks the extra-service provider
    // for its services.
    super();
    setTargetModel(createTargetModel());
    choices = DTSImportAdresarTarget.getNewChoices();
  }

  @Override
  public void open() throws Exception {
    // The data source must be bound before super.open() so that the superclass opens against the
    // payout table.
    setDataSource(getVydajovePoukazkyImportDataSource());
    super.open();
  }

  @Override
  public SettingsForm createTargetSettingsForm() {
    return new DTSImportVydajovePoukazkySettingsForm();
  }

  @Override
  public String getDisplayName() {
    // Looked up under this class's own message prefix (see getThisMessage).
    return getThisMessage("displayName");
  }

  /**
   * Returns null for the row when the static credit flag is set, so after one out-of-credit
   * failure every later row in the session is skipped. An OutOfCreditException raised while
   * building or storing the row sets that flag. Any other exception is printed and returned as a
   * result carrying a warning, so the transfer moves on to the next row instead of stopping.
   */
  @Override
  public DTSPutRowResult putRow(IDTSRow row) throws Exception {
    if (vycerpanKreditovyLimit) {
      return null;
    }
    // Converts the source row into target values whose positions match getColumnNames(); every
    // helper below indexes values and columnNames in parallel.
    Object[] values = getTargetModel().prepareRow(row.getRowData());
    try {
      VydejovaPoukazkaElement poukazkaElement = PostmistrFrame.getFactory().createNewVydejovaPoukazkaElement();
      // Change notifications stay off while fields are filled; helpers switch them on only around
      // the setters whose dependent updates are needed.
      poukazkaElement.setNotifyEnabled(false);
      DTSPutRowResult result = new DTSPutRowResult();
      replaceBadCharactersForVelux(values);

      String[] columnNames = getTargetModel().getColumnNames();

      // The order matters. predplnPoukazku reads the cost centre set here and may set a type,
      // setupTypPoukazky then replaces that type with the row's own, and predplnDoplnkoveSluzby
      // reads the final type to choose which services to prefill.
      setupStredisko(poukazkaElement);
      predplnPoukazku(poukazkaElement);
      setupTypPoukazky(poukazkaElement, values, columnNames);
      predplnDoplnkoveSluzby(poukazkaElement, values, columnNames);

      // Imported values are applied after the prefill, so any non-null source value overrides the
      // prefilled purpose, message and amount.
      setValuesForPoukazky(poukazkaElement, values, columnNames);

      checkAndSetDate(poukazkaElement);

      // Notifications are on during put() and switched off again afterwards.
      poukazkaElement.setNotifyEnabled(true);
      poukazkaElement.put();

      poukazkaElement.setNotifyEnabled(false);

      insertedRows++;
      // The address is saved only after the payout was stored; a failure there adds a warning but
      // does not undo the stored payout.
      ulozAdresu(result, values, columnNames);
      return result;
    }
    catch (Exception ex) {
      if (ex instanceof OutOfCreditException) {
        // Sets the static flag so that every following putRow call returns null at once.
        vycerpanKreditovyLimit = true;
        return null;
      }
      else {
        ex.printStackTrace();
        // The warning carries the exception, so the failure appears in the transfer's result for
        // this row.
        DTSPutRowResult chybaResult = new DTSPutRowResult();
        chybaResult.getWarnings().addWarning(new DTSWarning(ex));
        return chybaResult;
      }
    }
  }

  /**
   * Applies only when the customization check passes and the array is not null. Each String entry
   * is rewritten in place by replacing every character from a fixed list of codes with its paired
   * code. Entries of any other type are left untouched.
   */
  private void replaceBadCharactersForVelux(Object[] values) {
    if (PostOfficeCustomizations.isVelux() && values != null) {
      for (int i = 0; i < values.length; i++) {
        if (values[i] instanceof String) {
          values[i] = ((String) values[i]).replace((char) 169, (char) 352);
          values[i] = ((String) values[i]).replace((char) 261, (char) 353);
          values[i] = ((String) values[i]).replace((char) 260, (char) 313);
          values[i] = ((String) values[i]).replace((char) 181, (char) 314);
          values[i] = ((String) values[i]).replace((char) 171, (char) 356);
          values[i] = ((String) values[i]).replace((char) 187, (char) 357);
          values[i] = ((String) values[i]).replace((char) 174, (char) 381);
          values[i] = ((String) values[i]).replace((char) 318, (char) 382);
          values[i] = ((String) values[i]).replace((char) 200, (char) 268);
          values[i] = ((String) values[i]).replace((char) 232, (char) 269);
          values[i] = ((String) values[i]).replace((char) 216, (char) 344);
          values[i] = ((String) values[i]).replace((char) 248, (char) 345);
          values[i] = ((String) values[i]).replace((char) 210, (char) 327);
          values[i] = ((String) values[i]).replace((char) 242, (char) 328);
          values[i] = ((String) values[i]).replace((char) 217, (char) 366);
          values[i] = ((String) values[i]).replace((char) 249, (char) 367);
        }
      }
    }
  }

  /**
   * Zistenie a vratenie mien a kodov doplnkovych sluzieb pre danu poukazku.
   */
  private String[][] getNazvyDoplnkovychSluzeb(VydejovaPoukazkaElement poukazkaElement) {
    // Returns null when no type is set. Otherwise it returns a two-row array: row 0 holds service
    // names, matched against target column names, and row 1 holds the service codes at the same
    // indexes.
    Object idTypuPoukazky = poukazkaElement.getTyp();
    if (idTypuPoukazky == null) {
      System.err.println("Import: nemuzu nastavit doplnkove sluzby pro poukazku " + poukazkaElement + ", protoze nemam typ poukazky.");
      return null;
    }
    String[][] nazvyAKodyDoplnSluzeb = PredplneniDoplnkovychSluzebPeneznichPoukazekElement.getNazvyAKodyDoplnkovychSluzeb((Integer) idTypuPoukazky);
    return nazvyAKodyDoplnSluzeb;
  }

  /**
   * Nastavenie strediska pre doplnenu poukazku.
   */
  private void setupStredisko(VydejovaPoukazkaElement poukazka) {
    // Notifications are enabled for this one set, so fields that depend on the cost centre react
    // to it. Without a configured default, centre 0 is written.
    poukazka.setNotifyEnabled(true);
    if (vychoziStredisko != null) {
      poukazka.set(VydejovaPoukazkaModel.R402_P002_ID, vychoziStredisko);
    }
    else {
      poukazka.set(VydejovaPoukazkaModel.R402_P002_ID, new Integer(0));
    }
    poukazka.setNotifyEnabled(false);
  }

  /**
   * Finds the type column, maps the code from the row to an active type ID and sets it with
   * notifications on, stopping at the first column that maps. A null or unknown code leaves
   * whatever type predplnPoukazku set.
   */
  private void setupTypPoukazky(VydejovaPoukazkaElement poukazka, Object[] values, String[] columnNames) {
    for (int i = 0; i < columnNames.length; i++) {
      if (columnNames[i].equals(VydejovaPoukazkaModel.R402_R450_ID) && values[i] != null) {
        // The type column's picklist is given a string result type in getTypPoukazkyDataType,
        // which is why this cast holds.
        Integer idTypuPoukazky = getIDTypuPoukazkyPodlaKodu((String) values[i]);
        if (idTypuPoukazky != null) {
          poukazka.setNotifyEnabled(true);
          poukazka.set(columnNames[i], idTypuPoukazky);
          poukazka.setNotifyEnabled(false);
          break;
        }
      }
    }
  }

  /**
   * Naplni poukazku importovanymi hodnotami.
   */
  private void setValuesForPoukazky(VydejovaPoukazkaElement poukazka, Object[] values, String[] columnNames) {
    // Walks every target column once. The type is re-set as an ID, the recipient name is
    // remembered for the rounding log, an empty bank code is dropped, every other non-null value
    // is set on the element, and columns named after an extra service of the current type go to
    // setDoplnkovouSluzbu.
    String[][] doplnkoveSluzby = getNazvyDoplnkovychSluzeb(poukazka);

    List nazvyDoplnSluzieb;
    if (doplnkoveSluzby != null) {
      // Only the names row is needed for lookup; the matching code is taken from
      // doplnkoveSluzby[1] at the same index.
      nazvyDoplnSluzieb = Arrays.asList(doplnkoveSluzby[0]);
    }
    else {
      nazvyDoplnSluzieb = null;
    }

    String nazevAdresata = null;
    for (int i = 0; i < columnNames.length; i++) {

      // Re-applies the type ID without notifications; setupTypPoukazky already set it with
      // notifications on.
      if (columnNames[i].equals(VydejovaPoukazkaModel.R402_R450_ID) && values[i] != null) {
        Integer idTypuPoukazky = getIDTypuPoukazkyPodlaKodu((String) values[i]);
        if (idTypuPoukazky != null) {
          poukazka.set(columnNames[i], idTypuPoukazky);
        }
      }

      // The name column comes before the amount column in the model, so the name is known by the
      // time a rounded amount is logged.
      if (columnNames[i].equals(VydejovaPoukazkaModel.R402_PR_A001_NAZEV) && values[i] != null) {
        nazevAdresata = values[i].toString();
      }

      // An empty bank code becomes null, so the setter branch below skips it and the field is not
      // given an empty string.
      if (columnNames[i].equals(VydejovaPoukazkaModel.R402_PR_A903_ID) && values[i] != null && values[i].equals("")) {
        values[i] = null;
      }

      // The type column is skipped here because its raw value is a code; only the mapped ID was
      // stored above.
      if (!columnNames[i].equals(VydejovaPoukazkaModel.R402_R450_ID) && values[i] != null) {
        try {

          // Amount values arrive as BigDecimal from the currency data type and are set with
          // notifications on.
          if (columnNames[i].equals(VydejovaPoukazkaModel.R402_CASTKA)) {
            poukazka.setNotifyEnabled(true);

            // castka se zaokrouhluje jen pro tuzemske prijemce
            Double zaokrouhlenaCastka = poukazka.roundCastka(((BigDecimal) values[i]).doubleValue());
            if (poukazka.get(VydejovaPoukazkaModel.R402_PR_A900_ID_STAT).equals("CZ")) {
              poukazka.set(columnNames[i], zaokrouhlenaCastka);
            }
            else {
              poukazka.set(columnNames[i], values[i]);
            }

            poukazka.setNotifyEnabled(false);

            // pridaj vetu do protokolu zaokrouhlenych castek
            if (poukazka.get(VydejovaPoukazkaModel.R402_PR_A900_ID_STAT).equals("CZ") && !zaokrouhlenaCastka.equals(((BigDecimal) values[i]).doubleValue())) {
              String veta = PoukazkyService.vytvorVetu(nazevAdresata, values[i].toString(), zaokrouhlenaCastka.toString());
              zaokruhlenyCastky.add(veta);
            }
          }
          else {
            poukazka.set(columnNames[i], values[i]);
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
          throw new RuntimeException(ex);
        }
      }

      // The service value is passed even when it is null. The date branch ignores null, while the
      // boolean branch passes it on as the checked value.
      if (nazvyDoplnSluzieb != null && nazvyDoplnSluzieb.contains(columnNames[i])) {
        int indexDoplnSluzby = nazvyDoplnSluzieb.indexOf(columnNames[i]);
        setDoplnkovouSluzbu(poukazka, doplnkoveSluzby[1][indexDoplnSluzby], values[i]);
      }
    }
  }

  /**
   * Nastavi doplnkovu sluzbu do poukazkyElement.
   */
  private void setDoplnkovouSluzbu(VydejovaPoukazkaElement poukazkaElement, String kodSluzby, Object hodnota) {
    // Loads the type's calculation definition for CZ and searches its services linearly for
    // kodSluzby. A date service takes the value as a Date, or converts it from a String. A boolean
    // service is only ever switched on here if it is unchecked. Exceptions are printed and
    // swallowed, so a bad service value never rejects the row.
    Object idTypuPoukazky = poukazkaElement.getTyp();
    try {
      TypPoukazkyElement typPoukazky = PoukazkyService.getAktivniTypPoukazkyById(idTypuPoukazky);
      Poukazka p = KalkApi.getPoukazka("CZ", typPoukazky.getKod());
      int j;
      for (j = 0; j < p.getPocetDoplSluzeb(); j++) {
        if (p.getDoplSluzba(j).getKod().equals(kodSluzby)) {
          break;
        }
      }
      // After the loop, j equal to the service count means no service has that code, and nothing
      // is set.
      if (j != p.getPocetDoplSluzeb() && p.getDoplSluzba(j).getKod().equals(kodSluzby)) {

        DoplSluzba doplnSluzba = p.getDoplSluzba(j);
        if (doplnSluzba.getTyp().equals(DoplSluzba.eTypDat.slDate)) { //datum
          if (hodnota != null) {
            // Accepts either a ready Date or a String, which is converted by
            // DateUtil.convertToDate.
            Date nevyplacetPred = hodnota instanceof Date ? (Date) hodnota : DateUtil.convertToDate((String) hodnota);
            poukazkaElement.setSluzbaValue(kodSluzby, nevyplacetPred);
          }
        }
        else { //boolean sluzba
          // An already checked service is left alone, so an imported false cannot clear a check
          // set by predplnDoplnkoveSluzby.
          if (!poukazkaElement.isSluzbaChecked(kodSluzby)) {
            poukazkaElement.setSluzbaChecked(kodSluzby, (Boolean) hodnota);
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Kontrola a nastavenie datumu importovanej poukazky.
   */
  private void checkAndSetDate(VydejovaPoukazkaElement poukazka) {
    // Replaces a missing date, or any date earlier than now, with the current time from
    // SQLBuilder.getNow(false); later dates are kept. For example, yesterday's date becomes now,
    // while next week's date stays.
    Date currentDate = SQLBuilder.getNow(false);
    Date importedDate = (Date) poukazka.get(VydejovaPoukazkaModel.R402_DATUM);
    // after() also compares the time of day, so a value from earlier today is replaced as well.
    if (importedDate == null || currentDate.after(importedDate)) {
      importedDate = currentDate;
    }
    poukazka.set(VydejovaPoukazkaModel.R402_DATUM, importedDate);
  }

  /**
   * Predplnenie poukazky pre zadane stredisko.
   */
  private void predplnPoukazku(VydejovaPoukazkaElement poukazka) {
    // Reads the cost centre's prefill record. Purpose and message are set with notifications off,
    // while the type and amount are set with them on. Without a cost centre nothing is prefilled.
    Object idStredisko = poukazka.get(VydejovaPoukazkaModel.R402_P002_ID);
    if (idStredisko == null) {
      System.err.println("Import: nemuzu prepdlnovat pro poukazku " + poukazka + ", protoze nemam stredisko.");
      return;
    }
    PredplneniPeneznichPoukazekElement predplneni = PredplneniPeneznichPoukazekAPI.getPredplneniProStredisko((Integer) idStredisko);
    // These values are overwritten later by setValuesForPoukazky whenever the source row has
    // non-null values for them.
    poukazka.set(VydejovaPoukazkaModel.R402_UCEL_PLATBY, predplneni.get("UCEL_PLATBY"));
    poukazka.set(VydejovaPoukazkaModel.R402_ZPRAVA, predplneni.get("ZPRAVA"));
    poukazka.setNotifyEnabled(true);

    // The prefill keeps the type ID as a String; "3", for example, is parsed and stored as Integer
    // 3.
    if (predplneni.get("TYP_POUKAZKY_ID") != null) {
      int idTypu = Integer.valueOf((String) predplneni.get("TYP_POUKAZKY_ID")).intValue();
      poukazka.set(VydejovaPoukazkaModel.R402_R450_ID, Integer.valueOf(idTypu));
    }

    poukazka.set(VydejovaPoukazkaModel.R402_CASTKA, predplneni.get("CASTKA"));
    poukazka.setNotifyEnabled(false);
  }

  /**
   * Predplni aktualnu poukazku doplnkovymi sluzbami zadanymi pre stredisko a typ poukazky.
   */
  private void predplnDoplnkoveSluzby(VydejovaPoukazkaElement poukazkaElement, Object[] values, String[] columnNames) {
    // Needs both a cost centre and a type; if either is missing it logs and returns. For each
    // service code of the type that exists in the CZ calculation definition, it fills the date
    // service from the prefill's string value. Boolean services are set from getB only when not
    // yet checked. Any exception is printed and swallowed, leaving the services as far as they
    // were filled.
    Object idStredisko = poukazkaElement.getStredisko();
    if (idStredisko == null) {
      System.err.println("Import: nemuzu preplnovat doplnkove sluzby pro poukazku " + poukazkaElement + ", protoze nemam stredisko.");
      return;
    }
    Object idTypuPoukazky = poukazkaElement.getTyp();
    if (idTypuPoukazky == null) {
      System.err.println("Import: nemuzu preplnovat doplnkove sluzby pro poukazku " + poukazkaElement + ", protoze nemam typ poukazky.");
      return;
    }
    PredplneniDoplnkovychSluzebPeneznichPoukazekElement predplneni = PredplneniPeneznichPoukazekAPI.getPredplneniDoplSluzeb(
        (Integer) idStredisko, (Integer) idTypuPoukazky);
    String[][] nazvyAKodyDoplnSluzeb = PredplneniDoplnkovychSluzebPeneznichPoukazekElement.getNazvyAKodyDoplnkovychSluzeb((Integer) idTypuPoukazky);
    try {
      TypPoukazkyElement typPoukazky = PoukazkyService.getAktivniTypPoukazkyById(idTypuPoukazky);
      Poukazka p = KalkApi.getPoukazka("CZ", typPoukazky.getKod());

      // Row 1 holds the codes and row 0 the matching prefill field names, so index i addresses the
      // same service in both.
      for (int i = 0; i < nazvyAKodyDoplnSluzeb[1].length; i++) {
        int j;
        for (j = 0; j < p.getPocetDoplSluzeb(); j++) {
          if (p.getDoplSluzba(j).getKod().equals(nazvyAKodyDoplnSluzeb[1][i])) {
            break;
          }
        }
        if (j != p.getPocetDoplSluzeb() && p.getDoplSluzba(j).getKod().equals(nazvyAKodyDoplnSluzeb[1][i])) {

          DoplSluzba doplnSluzba = p.getDoplSluzba(j);
          if (doplnSluzba.getTyp().equals(DoplSluzba.eTypDat.slDate)) { //datum
            Date nevyplacetPred = DateUtil.convertToDate((String) predplneni.get(nazvyAKodyDoplnSluzeb[0][i]));
            poukazkaElement.setSluzbaValue(nazvyAKodyDoplnSluzeb[1][i], nevyplacetPred);
          }
          else { //boolean sluzba
            if (!poukazkaElement.isSluzbaChecked(nazvyAKodyDoplnSluzeb[1][i])) {
              poukazkaElement.setSluzbaChecked(nazvyAKodyDoplnSluzeb[1][i], predplneni.getB(nazvyAKodyDoplnSluzeb[0][i]));
            }
          }
        }
      }

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Ulozi adresu prijemcu poukazky do adresara.
   */
  private void ulozAdresu(DTSPutRowResult result, Object[] values, String[] columnNames) {
    // Scans only the fixed columns below getSluzbyPrvniSloupec(). A failure is added as a warning
    // to the row's result instead of being thrown.
    if (ukladatDoAdresare) {
      try {
        Map<String, Object> data = new HashMap<String, Object>();
        for (int i = 0; i < getSluzbyPrvniSloupec(); i++) {

          // Drops the first eight characters of the name, so "R402_PR_A001_NAZEV" is stored under
          // "A001_NAZEV".
          if (columnNames[i].startsWith("R402_PR_A001_")) {
            String colNameBase = columnNames[i].substring(8);
            data.put(colNameBase, values[i]);
          }

          // The same eight-character cut turns the country column into "A900_ID_STAT"; a missing
          // country is saved as "CZ".
          if (columnNames[i].equalsIgnoreCase("R402_PR_A900_ID_STAT")) {
            String colNameBase = columnNames[i].substring(8);
            if (values[i] != null) {
              data.put(colNameBase, values[i]);
            }
            else {
              data.put(colNameBase, "CZ");
            }
          }
        }
        DTSImportAdresarTarget.insertRow(data, null, choices);
      }
      catch (Exception ex) {
        result.getWarnings().addWarning(new DTSWarning(ex));
      }
    }

  }

  /**
   * Reads the address-book flag and the default cost centre name, then looks up that name in
   * P002_SECONDNAME. A centre is assigned only for a non-empty name that is found; otherwise
   * vychoziStredisko keeps its previous value, which is null on a new target.
   */
  @Override
  public void setupTarget(Settings settings) {
    ukladatDoAdresare = settings.getBoolean(KEY_UKLADAT_ADRESY);
    String nazevStrediska = settings.getString(KEY_VYCHOZI_STREDISKO);
    DataSource strediskaDS = PostOfficeDataSource.strediskaDataSource(false);
    if (nazevStrediska != null && !nazevStrediska.isEmpty()) {
      int rowIndex = strediskaDS.getRowIndex("P002_SECONDNAME", nazevStrediska);
      if (rowIndex > -1) {
        vychoziStredisko = strediskaDS.getValueAt(rowIndex, "P002_ID");
      }
    }

  }

  /**
   * Index of the first extra-service column; createTargetModel sets it to the number of fixed
   * columns.
   */
  public int getSluzbyPrvniSloupec() {
    return sluzbyPrvniSloupec;
  }

  public void setSluzbyPrvniSloupec(int sluzbyPrvniSloupec) {
    this.sluzbyPrvniSloupec = sluzbyPrvniSloupec;
  }

  /**
   * Datovy typ pro vyber aktivniho typu vydajove poukazky podle kodu.
   */
  private static PicklistDataType typPoukazkyDataType = null;

  /**
   * Built once and shared. It lists the active payout types (TYP_POUKAZKY equal to VYDAJOVA,
   * AKTIVNI equal to 'A') by their description and yields the type's code as a string from exactly
   * one source column.
   */
  private static PicklistDataType getTypPoukazkyDataType() {
    if (typPoukazkyDataType == null) {
      String where = SQLBuilder.getWherePair(TypPoukazkyModel.TYP_POUKAZKY, TypPoukazkyModel.VYDAJOVA) + " AND " + SQLBuilder.getWherePair(TypPoukazkyModel.AKTIVNI, "A");
      DataSource ds = DataSource.createTableDataSource("*", TypPoukazkyModel.TABLE_NAME, where, "", "");
      typPoukazkyDataType = new PicklistDataType(ds, TypPoukazkyModel.POPIS_POUKAZKY, TypPoukazkyModel.KOD_POUKAZKY, false);
      typPoukazkyDataType.setMinSourceColumns(1);
      typPoukazkyDataType.setMaxSourceColumns(1);
      typPoukazkyDataType.setResultDataType(DataTypeFactory.getNewStringDataType());
    }
    return typPoukazkyDataType;
  }

  /**
   * Vrati ID typu poukazky podla jeho kodu.
   */
  private Integer getIDTypuPoukazkyPodlaKodu(String kodPoukazky) {
    // Fetches the active payout types on every call and compares codes in order, returning the ID
    // of the first match. It returns null when no code matches, which callers treat as leaving the
    // type unchanged.
    ArrayList<TypPoukazkyElement> typyPoukazok = PostmistrAPI.getPenezniPoukazkaAPI().getAktivniTypyVydajovychPoukazek();
    int i;
    for (i = 0; i < typyPoukazok.size(); i++) {
      if (typyPoukazok.get(i).get(TypPoukazkyModel.KOD_POUKAZKY).equals(kodPoukazky)) {
        break;
      }
    }
    if (i != typyPoukazok.size()) {
      return typyPoukazok.get(i).geti(TypPoukazkyModel.ID_TYPU);
    }
    return null;
  }

  /**
   * Adds the 21 fixed columns in the order that the helpers and ulozAdresu rely on; the recipient
   * name and postcode are required. The country column defaults to the configured default.country,
   * falling back to CZ. Then one column is added for each extra service except datovySoubor, named
   * by the service's intern code. setValuesForPoukazky routes a column to setDoplnkovouSluzbu only
   * when that code appears in the type's service names.
   */
  public IDTSTargetModel createTargetModel() {
    IDTSTargetModel model = new DefaultTargetModel();
    DataType dataType = null;
    IDTSColumn column = new DefaultColumn(VydejovaPoukazkaModel.R402_DATUM);
    column.setDisplayName(getMessage("datum"));
    DateDataType dateDataType = new DateDataType();
    dateDataType.setMinSourceColumns(1);
    dateDataType.setMaxSourceColumns(1);
    column.setDataType(dateDataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_NAZEV);
    column.setDisplayName(getMessage("prijemce.nazev"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    column.setRequired(true);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_OSOBA);
    column.setDisplayName(getMessage("prijemce.osoba"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_ULICE);
    column.setDisplayName(getMessage("prijemce.ulice"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_CISO);
    column.setDisplayName(getMessage("prijemce.cislo.orientacni"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_CISP);
    column.setDisplayName(getMessage("prijemce.cislo.popisne"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_OBEC);
    column.setDisplayName(getMessage("prijemce.obec"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_CASTOBCE);
    column.setDisplayName(getMessage("prijemce.castObce"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_PSC);
    column.setDisplayName(getMessage("prijemce.psc"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    column.setRequired(true);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A900_ID_STAT);
    column.setDisplayName(getMessage("prijemce.stat"));
    dataType = PODataTypeFactory.getStatDataType();
    column.setDataType(dataType);
    column.setDefaultValue(SPConfigure.getConfig().get("default.country", "CZ"));
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_UCET);
    column.setDisplayName(getMessage("prijemce.cislo.uctu"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A903_ID);
    column.setDisplayName(getMessage("prijemce.kod.banky"));
    dataType = new PickListExportDataType(PickListFactory.kodBankyPickList(false));
    column.setDataType(dataType);
    column.setDefaultValue(null);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_RODNECISLO);
    column.setDisplayName(getMessage("prijemce.rodne.cislo"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_PR_A001_DATUMNAROZENI);
    column.setDisplayName(getMessage("prijemce.datum.narozeni"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_R450_ID);
    column.setDisplayName(getMessage("poukazka.id"));
    dataType = getTypPoukazkyDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_CASTKA);
    column.setDisplayName(getMessage("castka"));
    dataType = DataTypeFactory.getNewCurrencyDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_VAR_SYMBOL);
    column.setDisplayName(getMessage("var.symbol"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_KONST_SYMBOL);
    column.setDisplayName(getMessage("konst.symbol"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_SPEC_SYMBOL);
    column.setDisplayName(getMessage("spec.symbol"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_UCEL_PLATBY);
    column.setDisplayName(getMessage("ucel.platby"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column = new DefaultColumn(VydejovaPoukazkaModel.R402_ZPRAVA);
    column.setDisplayName(getMessage("zprava"));
    dataType = DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);
    // Recorded before any service column is added, so this is 21, the index of the first service
    // column.
    setSluzbyPrvniSloupec(model.getColumnCount());

    for (DoplnkovaSluzba doplnkovaSluzba : getDoplnkoveSluzbyVydajPoukazkyProvider().getDoplnkoveSluzby().values()) {

      column = new DefaultColumn(doplnkovaSluzba.getInternCode());
      column.setDisplayName(doplnkovaSluzba.getName());

      if (!doplnkovaSluzba.getInternCode().equals("datovySoubor")) {
        // nevyplacetPred gets a one-column date type; every other service column uses the
        // extra-service data type.
        if (doplnkovaSluzba.getInternCode().equals("nevyplacetPred")) {
          dateDataType = new DateDataType();
          dateDataType.setMinSourceColumns(1);
          dateDataType.setMaxSourceColumns(1);
          column.setDataType(dateDataType);
        }
        else {
          column.setDataType(DataTypeFactory.getNewDopSluzbaDataType());
        }

        model.addColumn(column);
      }
    }

    return model;
  }

  /**
   * Each call takes the next value of the TRANSAKCE_IMPORTU generator.
   */
  private static int genererateTransactionNumber() {
    SQLBuilder builder = SQLBuilder.createBuilder();
    return builder.genId("TRANSAKCE_IMPORTU");
  }

  /**
   * Refuses to open the wizard while the credit flag is set. Otherwise it offers the delimited
   * text, fixed-width text and ODBC sources, enables the target settings step so that setupTarget
   * receives the user's choices, and stores templates under KEY_POUKAZKY_TEMPLATES. On finish it
   * starts the import into poukazkyElement.
   */
  public static void importPoukazek(final VydejovePoukazkyElement poukazkyElement) {

    if (vycerpanKreditovyLimit) {
      PostmistrDialogFactory.exception(new OutOfCreditException("Nedostatečný kredit pro zadání poukázky"));
      return;
    }

    final DTSSettings settings = new DTSSettings("import");
    IDTSTarget target = new DTSImportVydajovePoukazkyTarget();
    settings.setTarget(target);
    TxtSource txtSource = new TxtSource();
    txtSource.setDisplayName(getThisMessage("textovySoubor.promnennaSirka"));
    TxtFixedSource txtFixedSource = new TxtFixedSource();
    txtFixedSource.setDisplayName(getThisMessage("textovySoubor.pevnaSirka"));

    POZasilkyXMLSource poXmlSource = new POZasilkyXMLSource();
    XMLSource xmlSource = new XMLSource();
    ODBCSource odbcSource = new ODBCSource();
    settings.setAvailableSources(new IDTSSource[] { txtSource, txtFixedSource, odbcSource });

    final DTSWizard wizard = new DTSWizard(settings);
    wizard.setStepEnabledByClass(TargetSettingsForm.class, true);
    wizard.setTargetId(target.getTargetId());
    wizard.setName(getThisMessage("wizard.name"));
    wizard.getButton(8).setText(getThisMessage("finishButton"));

    DTSSettingsProvider provider = new DTSSettingsProvider(KEY_POUKAZKY_TEMPLATES, target);
    wizard.setDtsSettingsProvider(provider);
    wizard.addWizardModernListener(new WizardModernAdapter() {
      @Override
      public void wizardCancelled(WizardModernEvent e) {
        //nothing to do
      }

      @Override
      public void wizardFinished(WizardModernEvent e) {
        DTSWizard dtsWizard = (DTSWizard) e.getWizard();
        DTSSettings dtsSettings = dtsWizard.getDtsSettings();
        dtsSettings.getSettings().dump();
        // The log is recreated for each finished wizard. Its first entry is a header, so a size
        // above 1 means at least one amount was rounded.
        zaokruhlenyCastky = new ArrayList<String>();
        zaokruhlenyCastky.add(PoukazkyService.vytvorVetu("Název adresáta", "Původní částka", "Zaokrouhlená částka"));
        try {
          DTSImportVydajovePoukazkyTarget.startImport(dtsSettings, poukazkyElement);
        }
        catch (Exception ex) {
          // Running out of credit only sets the flag here; any other failure is shown to the user
          // in a dialog.
          if (ex instanceof OutOfCreditException) {
            vycerpanKreditovyLimit = true;
            return;
          }
          else {
            Dlg.exception(ex);
            ex.printStackTrace();
          }
        }
      }
    });
    final DTSWizardWindow win = new DTSWizardWindow(wizard);
    win.setVisible(true);
    win.dispose();
  }

  /**
   * Spusti import vydajovych poukazek.
   */
  private static boolean startImport(DTSSettings dtsSettings, final VydejovePoukazkyElement poukazkyElement) throws Exception {

    // Returns false without starting when the credit flag is set or the settings are null. Only a
    // target of this class is given a new transaction number. When the transfer stops, the
    // listener refreshes the parent element's children and asks whether to save the rounding log;
    // only the answer returned as 0 saves it.
    if (vycerpanKreditovyLimit) {
      PostmistrDialogFactory.exception(new OutOfCreditException("Nedostatečný kredit pro zadání poukázky"));
      return false;
    }
    if (dtsSettings == null) {
      return false;
    }
    DTSImportVydajovePoukazkyTarget target = null;
    if (dtsSettings.getTarget() instanceof DTSImportVydajovePoukazkyTarget) {
      target = (DTSImportVydajovePoukazkyTarget) dtsSettings.getTarget();
      target.transactionNumber = DTSImportVydajovePoukazkyTarget.genererateTransactionNumber();
    }

    final DTSImportVydajovePoukazkyTarget finalTarget = target;
    DTS dts = new DTS();
    dts.setDtsSettings(dtsSettings);
    dts.addTableTransformerListener(new IDTSTableTransformerListener() {

      @Override
      public void rowTransformationPerformed(TableTransformationRowPerformedEvent event) {

      }

      @Override
      public void transformationStarted(TableTransformationStartedEvent event) {
      }

      @Override
      public void transformationStopped(TableTransformationStopedEvent event) {

        try {
          if (poukazkyElement != null) {
            poukazkyElement.fireElementChildrenChanged(new ElementEvent(poukazkyElement));

            // Relies on importPoukazek having created the log; more than the header entry means
            // there are rounded amounts to report.
            if (zaokruhlenyCastky.size() > 1) {
              int volba = PostmistrDialogFactory.showAnoNe(PostmistrI18nMessage.getInstance().getMessage("VydajovePoukazkyElement.ulozitProtokol.message"), PostmistrI18nMessage.getInstance().getMessage("VydajovePoukazkyElement.ulozitProtokol.title"));
              if (volba == 0) {
                PoukazkyService.ulozLog(zaokruhlenyCastky);
              }
            }
          }
        }
        catch (Exception exception) {
          if (exception instanceof OutOfCreditException) {
            vycerpanKreditovyLimit = true;
            return;
          }
          else {
            exception.printStackTrace();
          }
        }
      }

      @Override
      public void transformationUnexpectedStopped(TableTransformationUnexpectedStopedEvent event) {
      }

    });
    // The progress dialog also listens to the transfer and is shown only when dts.start() reports
    // success.
    DTSProgressDialog progressDialog = new DTSProgressDialog(dtsSettings);
    dts.addTableTransformerListener(progressDialog);
    boolean ok = dts.start();
    if (ok) {
      progressDialog.setVisible(true);
      progressDialog.requestFocusInWindow();
    }

    return ok;
  }

  public int getTransactionNumber() {
    return transactionNumber;
  }

  /**
   * Joins COLUMN_NAMES with ", " and cuts the trailing separator, so the list [A, B] becomes "A,
   * B". It then reads VydejovaPoukazkaModel.TABLE_NAME sorted by R402_ID, with copying allowed.
   */
  public static DataSource getVydajovePoukazkyImportDataSource() {
    if (importDataSource == null) {
      StringBuilder sqlCols = new StringBuilder();
      for (String colName : COLUMN_NAMES) {
        sqlCols.append(colName + ", ");
      }
      String select = sqlCols.substring(0, sqlCols.length() - 2);
      String from = VydejovaPoukazkaModel.TABLE_NAME;
      DBDataServer ds = new DBDataServer(SQLBuilder.createBuilder(select, from, "", "", ""));
      ds.getDataSource().setAllowCopy(true);
      ds.getSqlBuilder().setDefaultSortColumn(VydejovaPoukazkaModel.R402_ID);
      ds.getDataSource().setId("vydajovePoukazky");
      ds.getDataSource().setPopis(getThisMessage("popis"));
      importDataSource = ds.getDataSource();
    }
    return importDataSource;
  }

  /**
   * Throws NullPointerException for a null argument. It returns null when no calculation
   * definition matches the element's type value, when no service has that name, or when the
   * service has no codes. Otherwise it returns the first code.
   */
  private static String getKodDoplnkoveSluzby(String nazev, VydejovaPoukazkaElement poukazkaElement) {
    if (nazev == null) {
      throw new NullPointerException("nazev");
    }
    if (poukazkaElement == null) {
      throw new NullPointerException("poukazkaElement");
    }
    Poukazka poukazka = KalkApi.getPoukazkaByKod((String) poukazkaElement.get(VydejovaPoukazkaModel.R402_R450_ID));
    if (poukazka == null) {
      return null;
    }
    String[] kody = null;
    String result;
    DoplnkovaSluzba doplnkovaSluzba = getDoplnkoveSluzbyVydajPoukazkyProvider().getDoplnkovaSluzba(nazev);
    if (doplnkovaSluzba != null) {
      kody = doplnkovaSluzba.getCodes();
    }
    if (kody == null) {
      return null;
    }
    result = kody[0];
    return result;
  }

  static String getMessage(String code) {
    // Column labels are read from keys under the DTSExportVydajovePoukazkySource.popisky. prefix.
    return PostmistrI18nMessage.getInstance().getMessage("DTSExportVydajovePoukazkySource.popisky." + code);
  }

  static String getThisMessage(String code) {
    // Looks up the given code under this class's own message prefix.
    return PostmistrI18nMessage.getInstance().getMessage("DTSImportVydajovePoukazkyTarget." + code);
  }

}

/*
 * Sets up and runs an export of rows from the P000KORESP table, limited by the P000_TYP condition,
 * through the DTS wizard to a text or XML target. exportDosleZasilky builds a DTSSettings with
 * this class as the only source, stores the select and count SQL, adjusts the wizard steps and XML
 * node names, and opens the wizard window. When the wizard finishes, startExport runs a DTS
 * transformation with a progress dialog and then tells the element that its children changed.
 * During the transformation, prepare takes the element's header-filtered children and
 * createNextRow turns each DoslaZasilkaElement into a row whose date columns are text.
 * COLUMN_NAMES, the source model and the target model must list the same columns in the same
 * order, and both model builders throw if they do not.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.application.DefaultApp;
import cz.solrero.dts.DTS;
import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.IDTSColumn;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.datatype.DataType;
import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.datatype.PickListExportDataType;
import cz.solrero.dts.source.DefaultTableSource;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.source.model.DefaultSourceModel;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.dts.tabletransformer.IDTSTableTransformerListener;
import cz.solrero.dts.tabletransformer.TableTransformationRowPerformedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationStartedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationStopedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationUnexpectedStopedEvent;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.dts.target.TxtTarget;
import cz.solrero.dts.target.XMLTarget;
import cz.solrero.dts.target.model.DefaultTargetModel;
import cz.solrero.dts.target.model.IDTSTargetModel;
import cz.solrero.dts.ui.DTSProgressDialog;
import cz.solrero.dts.ui.DTSWizard;
import cz.solrero.dts.ui.DTSWizardWindow;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaModel;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.Settings;
import cz.solrero.ui.Dlg;
import cz.solrero.ui.wizardmodern.WizardModernAdapter;
import cz.solrero.ui.wizardmodern.WizardModernEvent;
import cz.solrero.ui.wizardmodern.WizardStep;

import java.awt.Component;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A table source whose rows come from a DosleZasilkyElement's children rather than from a result
 * set read here. The constructor fills in the SQL, the count SQL, the model and the connection.
 * The static methods build the wizard, the models and the SQL text. prepare and createNextRow walk
 * the element's entries one row at a time.
 */
public class DTSExportDosleZasilkySource extends DefaultTableSource
{

  /* Podminka pro vyber pouze doslych zasilek */
  private static final String TYP_ZASILKY = "(P000_TYP='DZ')";
  
  /* Tabulka, ze ktere se vybiraji zasilky */
  private static final String DOSLE_ZASILKY_TABLE="P000KORESP";

  /**
   * Key under which the DTSSettingsProvider created in exportDosleZasilky keeps the export
   * templates for this source, together with the TxtTarget passed to it.
   */
  public static String KEY_DOSLE_ZASILKY_EXPORT_TEMPLATES="dtsSettingsProvider.dosleZasilkyExportTemplates";

  /**
   * Element whose children are exported. exportDosleZasilky assigns it right after construction
   * and before the wizard can start the export. prepare dereferences it without a check, so a
   * source created any other way must have it set before prepare, or a NullPointerException
   * follows.
   */
  DosleZasilkyElement zasilkyElement = null;
  
  /* procházeci enumerace - projde všechny zaznamy */
  ElementEnumeration prochazeciEnumerace = null;
 
  /*
   * Definice seznamu nazvu sloupcu, ktere budou v SQL dotazu.
   */
  public static final List<String> COLUMN_NAMES = Arrays.asList(
          new String[]
          {
            "P000_ID",
            "P000_DATUM",
            "P000_OD_A001_NAZEV",
            "P000_OD_A001_OSOBA",
            "P000_OD_A001_ULICE",
            "P000_OD_A001_OBEC",
            "P000_OD_A001_PSC",
            "P000_OD_A900_ID_STAT",
            "P000_OD_A001_Telefon",
            "P000_ZPRAVA_PRO_PRIJEMCE",
            "P000_POZNAMKA",
            "P002_ID_DOSLAKOMU", 
            "P911_ID_TYP_ZASILKY",
            "P000_POSTA", 
            "P000_DATUM_ODESLANO", 
            "P000_PODACI_CISLO", 
            "P000_PRIDELENE_CISLO",
            DoslaZasilkaModel.K_RUKAM_PRACOVNIK,
            "P000_VYRIZENO_DNE", 
            "P000_ZNACKA", 
            "P000_VYRIDIT_DO", 
            "P000_VYRIDIL",
            "P000_DRUH_ZASILKY", 
            "P000_CASTKA", 
            "P000_UZAVERKA",
            "P000_VYRIZENO",
            "P000_PREDANO_K_VYRIZENI",
            OdchoziZasilkaModel.COLUMN_CAROVY_KOD
          });  

  /**
   * Root element name written into the target settings under the rootNodeName key when the wizard
   * is built.
   */
  public static final String DOSLE_ZASILKY_ROOT_NODE_NAME = "dosle_zasilky";
  /**
   * Per-row element name, stored under the rowNodeName key next to the root name.
   */
  public static final String DOSLE_ZASILKY_ROW_NODE_NAME = "zaznam";
  
  /**
   * After construction the instance already has SQL, count SQL, a source model and a connection.
   * This is why exportDosleZasilky can call getSql and getSqlCount on it right away.
   */
  public DTSExportDosleZasilkySource()
  {
    super();
    // init must run after super() so that it can keep a source model the superclass may already
    // hold.
    init();
  }
  
  
  
  /**
   * Builds the whole wizard around one new source instance and shows its window. The export itself
   * only starts later, from the wizardFinished handler, which captures dosleZasilkyElement so that
   * the same element gets the children-changed event afterwards. Two targets are offered, with the
   * TxtTarget preselected in the settings.
   */
  public static void exportDosleZasilky(final DosleZasilkyElement dosleZasilkyElement)
  {
    System.err.println("Start dosle zasilky export");
    
    // The element's children are read with a null filter and initialized before the wizard is
    // built.
    ElementEnumeration kontakty = dosleZasilkyElement.getChildren((ElementFilter) null);
    kontakty.ensureInitialized();
      
    TxtTarget target = new TxtTarget();
    DTSSettings dtsSettings = new DTSSettings("export");
    dtsSettings.setTarget(target);
    XMLTarget xmlTarget = new XMLTarget();
    
    // The source gets its element before setSource, so the settings hold a source that prepare can
    // already use.
    DTSExportDosleZasilkySource dosleZasilkySource = new DTSExportDosleZasilkySource();
    dtsSettings.setAvailableSources(new IDTSSource[] {dosleZasilkySource});
    dtsSettings.setAvailableTargets(new IDTSTarget[] {target, xmlTarget});
    dosleZasilkySource.zasilkyElement=dosleZasilkyElement;
    dtsSettings.setSource(dosleZasilkySource);
    
    // Source settings may not exist yet in a freshly named DTSSettings, hence the null check
    // below.
    Settings sourceSettings = dtsSettings.getSourceSettings();
    
    // When getSourceSettings returns null, a new empty Settings object is set, so the put calls
    // below always have a non-null object.
    if (sourceSettings==null)
    {
      sourceSettings = new Settings();
      dtsSettings.setSourceSettings(sourceSettings);
    }
    
    // The SQL text goes into the settings under the DefaultTableSource keys as well as into the
    // source. The settings therefore carry the statements that the wizard and the transformation
    // read, for example "SELECT count(*) FROM P000KORESP" under KEY_SQL_COUNT.
    dtsSettings.getSourceSettings().put(DefaultTableSource.KEY_SQL, dosleZasilkySource.getSql());
    dtsSettings.getSourceSettings().put(DefaultTableSource.KEY_SQL_COUNT, dosleZasilkySource.getSqlCount());

    final DTSWizard wizard = new DTSWizard(dtsSettings);
    /* Povolim krok ExportSettingsForm a zakazu krok PairingSettingsForm. */
    for(int i=0;true;i++)
    {
      // Steps are fetched by increasing index until getStep returns null. Each one is matched by
      // its class's simple name, so only ExportSettingsForm and PairingSettingsForm are switched
      // and every other step keeps its state. setStepEnabledByClass takes the class, so every step
      // of that class is affected.
      WizardStep step = wizard.getStep(i);
      if(step==null) break;
      
      Class stepClass=step.getClass();
      if(stepClass.getSimpleName().equals("ExportSettingsForm"))
      {
        wizard.setStepEnabledByClass(stepClass,true);
      }
      if(stepClass.getSimpleName().equals("PairingSettingsForm"))
      {
        wizard.setStepEnabledByClass(stepClass,false);
      }
    }
    
    // Labels come from the DTSExportDosleZasilkySource.* message keys, for example
    // getThisMessage("finishButton") looks up DTSExportDosleZasilkySource.finishButton.
    wizard.setName(getThisMessage("wizard.name"));
    wizard.getButton(8).setText(getThisMessage("finishButton"));
    
    wizard.addWizardModernListener(new WizardListener());
    
    // The provider gets the template key and the text target, so that stored templates for this
    // export are tied to KEY_DOSLE_ZASILKY_EXPORT_TEMPLATES.
    wizard.setDtsSettingsProvider(new DTSSettingsProvider(KEY_DOSLE_ZASILKY_EXPORT_TEMPLATES,target));
    wizard.getDtsSettingsProvider();
    
    // nastavim nazvy XML elementu : korenoveho a radku
    Settings targetSettings=wizard.getDtsSettings().getTargetSettings();
    // The XML node names are only stored when target settings exist. Otherwise a message goes to
    // stderr and the wizard still opens with whatever names the target uses itself.
    if(targetSettings!=null)
    {
      targetSettings.put("rootNodeName",DOSLE_ZASILKY_ROOT_NODE_NAME);
      targetSettings.put("rowNodeName",DOSLE_ZASILKY_ROW_NODE_NAME);
    }
    else
    {
      System.err.println("Chyba pri nastaveni nazvu xml elementu : target settings je null");
    }
    
    // Cancelling needs no cleanup, because nothing has been exported or changed before the wizard
    // finishes.
    wizard.addWizardModernListener(new WizardModernAdapter() {
      public void wizardCancelled(WizardModernEvent e)
      {
      }
      
      // Reads the settings back from the wizard that fired the event rather than from the local
      // variable, so any changes the wizard made to its settings are the ones exported.
      public void wizardFinished(WizardModernEvent e)
      {
        DTSWizard dtsWizard = (DTSWizard)e.getWizard();
        DTSSettings dtsSettings=dtsWizard.getDtsSettings();
        // A fresh target model from getTargetModel is installed just before the export, so the
        // target columns match COLUMN_NAMES even if saved settings held something else.
        dtsSettings.setupExportTarget(getTargetModel());
        dtsSettings.getSettings().dump();
        
        // Any exception from the export is shown to the user in a dialog and printed, and it does
        // not propagate out of the wizard event.
        try
        {
          startExport(dtsSettings,dosleZasilkyElement);
        }
        catch (Exception ex)
        {
          Dlg.exception(ex);
          ex.printStackTrace();
        }
      }
      
    });
    
    // The window wraps the fully configured wizard. The listeners and node names must be set
    // before this point so that they take effect for the user's session.
    DTSWizardWindow win = new DTSWizardWindow(wizard);
    
    win.setVisible(true);
    
  }

  /**
   * Returns false without doing anything when the settings are null. Otherwise it returns whatever
   * dts.start reports. The progress dialog is created and registered either way, but it is only
   * shown when the start succeeded.
   */
  private static boolean startExport(DTSSettings dtsSettings, final DosleZasilkyElement dosleZasilkyElement) throws Exception
  {
    if (dtsSettings == null) { return false; }
    DTS dts = new DTS();
    dts.setDtsSettings(dtsSettings);
    // Only the normal stop event does anything. Start, per-row progress and unexpected stops are
    // ignored here, so after an unexpected stop the element is not notified.
    dts.addTableTransformerListener(new IDTSTableTransformerListener()
    {
      @Override
      public void transformationUnexpectedStopped(TableTransformationUnexpectedStopedEvent event)    
      {
      }
      
      // When the transformation stops normally, listeners on the element are told its children
      // changed, so the list is read again.
      @Override
      public void transformationStopped(TableTransformationStopedEvent event)
      {
        // The null check lets the export run even when no element was given. In that case no view
        // is told to reload.
        if (dosleZasilkyElement != null)
        {
          dosleZasilkyElement.fireElementChildrenChanged(new ElementEvent(dosleZasilkyElement));
        }
      }
      
      @Override
      public void transformationStarted(TableTransformationStartedEvent event)
      {
      }
      
      @Override
      public void rowTransformationPerformed(TableTransformationRowPerformedEvent event)
      {
      }
    });
    
    DTSProgressDialog progressDialog = new DTSProgressDialog(dtsSettings);
    // The progress dialog is registered as a listener before start, so it receives the
    // transformation's events from the beginning.
    dts.addTableTransformerListener(progressDialog);
    boolean ok=dts.start();
    if (ok)
    {
      progressDialog.setVisible(true);
      progressDialog.requestFocusInWindow();
    }
    
    return ok;
  }
  
  /**
   * Sets the default select and count SQL. It keeps an existing source model and only builds the
   * default one when getSourceModel returns null. It also takes the application's shared
   * connection from DefaultApp.
   */
  private void init()
  {
    setSql(getDefaultSql());
    setSqlCount(getDefaultSqlCount());
    
    IDTSSourceModel sourceModel=getSourceModel();
    setSourceModel((sourceModel!=null?sourceModel:getDefaultSourceModel()));
    
    setConnection(DefaultApp.getConn());
  }

  
  /**
   * Joins COLUMN_NAMES with ", " and cuts the trailing separator. For example, two names A and B
   * give "A, B, ", and dropping the last two characters leaves "A, B". The full result is "SELECT
   * P000_ID, P000_DATUM, … FROM P000KORESP WHERE (P000_TYP='DZ')". If COLUMN_NAMES were empty,
   * substring(0, -2) would throw StringIndexOutOfBoundsException.
   */
  public static String getDefaultSql()
  {
    StringBuilder sqlCols = new StringBuilder();
    for (String colName : COLUMN_NAMES)
    {
      sqlCols.append(colName + ", ");
    }
    String select = sqlCols.substring (0, sqlCols.length() - 2); // odstranim posledni carku mezeru

    String from = DOSLE_ZASILKY_TABLE;
    String where = TYP_ZASILKY;   
    return "SELECT " + select + " FROM " + from + " WHERE "+where;
  }

  /**
   * Returns "SELECT count(*) FROM P000KORESP", built from the table constant alone.
   */
  public static String getDefaultSqlCount()
  {
    String from = DOSLE_ZASILKY_TABLE;
    return "SELECT count(*) FROM " + from;
  }

  /**
   * Builds the 28 source columns in exactly the COLUMN_NAMES order, with display names from the
   * DoslaZasilkaModel.* messages. P000_ID and P000_UZAVERKA are integers and the two completion
   * flags are booleans. The country, the P002 and P911 ids and the K_RUKAM column use pick lists.
   * Everything else, including the four date columns, is a string, because createNextRow turns
   * those dates into text. Only the sender name column is marked required.
   */
  public static IDTSSourceModel getDefaultSourceModel()
  {
    DefaultSourceModel sourceModel = new DefaultSourceModel();
    DataType dataType=null;
    IDTSColumn column= new DefaultColumn("P000_ID");
    column.setDisplayName(getMessage("id"));
    dataType=DataTypeFactory.getSingletonIntegerDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_DATUM");
    column.setDisplayName(getMessage("datum"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_OD_A001_NAZEV");
    column.setDisplayName(getMessage("odesilatel"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    column.setRequired(true);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_OD_A001_OSOBA");
    column.setDisplayName(getMessage("osoba"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_OD_A001_ULICE");
    column.setDisplayName(getMessage("ulice"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_OD_A001_OBEC");
    column.setDisplayName(getMessage("obec"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_OD_A001_PSC");
    column.setDisplayName(getMessage("psc"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    // The country column exports through the country-code pick list. Its default value is the
    // "default.country" configuration entry, or "CZ" when that entry is absent.
    column= new DefaultColumn("P000_OD_A900_ID_STAT");
    column.setDisplayName(getMessage("stat"));
    dataType=new PickListExportDataType(PickListFactory.countryCodesPickList(false));
    column.setDataType(dataType);
    column.setDefaultValue(SPConfigure.getConfig().get("default.country", "CZ"));
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_OD_A001_Telefon");
    column.setDisplayName(getMessage("telefon"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_ZPRAVA_PRO_PRIJEMCE");
    column.setDisplayName(getMessage("zpravaProPrijemce"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_POZNAMKA");
    column.setDisplayName(getMessage("popisZasilky"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P002_ID_DOSLAKOMU");
    column.setDisplayName(getMessage("stredisko"));
    dataType=new PickListExportDataType(PickListFactory.strediskoPickList(false));
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P911_ID_TYP_ZASILKY");
    column.setDisplayName(getMessage("typZasilky"));
    dataType=new PickListExportDataType(PickListFactory.typZasilkyDoslePickList(false));
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_POSTA");
    column.setDisplayName(getMessage("podaciPosta"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_DATUM_ODESLANO");
    column.setDisplayName(getMessage("odeslano"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_PODACI_CISLO");
    column.setDisplayName(getMessage("podaciCislo"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_PRIDELENE_CISLO");
    column.setDisplayName(getMessage("jednaciCislo"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    // The column name comes from DoslaZasilkaModel.K_RUKAM_PRACOVNIK, the same constant used in
    // COLUMN_NAMES. The two therefore stay equal if that constant changes.
    column= new DefaultColumn(DoslaZasilkaModel.K_RUKAM_PRACOVNIK);
    column.setDisplayName(getMessage("kRukam"));
    dataType = new PickListExportDataType(PickListFactory.kRukamPickList());
    column.setDataType(dataType);
    sourceModel.addColumn(column);
    
    column= new DefaultColumn("P000_VYRIZENO_DNE");
    column.setDisplayName(getMessage("vyrizenoDne"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_ZNACKA");
    column.setDisplayName(getMessage("znacka"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_VYRIDIT_DO");
    column.setDisplayName(getMessage("vyriditDo"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_VYRIDIL");
    column.setDisplayName(getMessage("vyridil"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_DRUH_ZASILKY");
    column.setDisplayName(getMessage("druhZasilky"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_CASTKA");
    column.setDisplayName(getMessage("castka"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_UZAVERKA");
    column.setDisplayName(getMessage("uzaverka"));
    dataType=DataTypeFactory.getSingletonIntegerDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_VYRIZENO");
    column.setDisplayName(getMessage("vyrizeno"));
    dataType=DataTypeFactory.getSingletonBooleanDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);

    column= new DefaultColumn("P000_PREDANO_K_VYRIZENI");
    column.setDisplayName(getMessage("predanoKVyrizeni"));
    dataType=DataTypeFactory.getSingletonBooleanDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);
    
    // This display name is a literal string, unlike the others, which come from message keys.
    column= new DefaultColumn(OdchoziZasilkaModel.COLUMN_CAROVY_KOD);
    column.setDisplayName("Čárový kód");
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    sourceModel.addColumn(column);
    
    // The count check catches a column added to only one side. For example, 29 model columns
    // against 28 names throws before the model is used.
    if (sourceModel.getColumnCount()!=COLUMN_NAMES.size())
    {
      throw new RuntimeException("Model neodpovida seznamu sloupcu v promenne COLUMN_NAMES");
    }
    // The per-index name comparison catches a reordering or rename. If two columns were swapped,
    // the exception names the first index where COLUMN_NAMES and the model disagree.
    for(int i=0;i<sourceModel.getColumnCount();i++)
    {
      if(!COLUMN_NAMES.get(i).equals(sourceModel.getColumnNames()[i]))
      {
        throw new RuntimeException("Jmeno sloupce "+COLUMN_NAMES.get(i)+" se neshoduje se jmenem sloupce "+sourceModel.getColumnNames()[i]+" v sourceModelu");
      }
    }
    return sourceModel;
  }
  
  /**
   * Builds a new DefaultTargetModel on every call, with the same 28 column definitions as the
   * source model, including types, pick lists, default country and the required sender name.
   * wizardFinished installs it with setupExportTarget. Both builders check only names and order
   * against COLUMN_NAMES, so a change to a type or display name must be made in both by hand.
   */
  public static IDTSTargetModel getTargetModel()
  {
    IDTSTargetModel model = new DefaultTargetModel();
    DataType dataType=null;
    IDTSColumn column= new DefaultColumn("P000_ID");
    column.setDisplayName(getMessage("id"));
    dataType=DataTypeFactory.getSingletonIntegerDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_DATUM");
    column.setDisplayName(getMessage("datum"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_OD_A001_NAZEV");
    column.setDisplayName(getMessage("odesilatel"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    column.setRequired(true);
    model.addColumn(column);

    column= new DefaultColumn("P000_OD_A001_OSOBA");
    column.setDisplayName(getMessage("osoba"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_OD_A001_ULICE");
    column.setDisplayName(getMessage("ulice"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_OD_A001_OBEC");
    column.setDisplayName(getMessage("obec"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_OD_A001_PSC");
    column.setDisplayName(getMessage("psc"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_OD_A900_ID_STAT");
    column.setDisplayName(getMessage("stat"));
    dataType=new PickListExportDataType(PickListFactory.countryCodesPickList(false));
    column.setDataType(dataType);
    column.setDefaultValue(SPConfigure.getConfig().get("default.country", "CZ"));
    model.addColumn(column);

    column= new DefaultColumn("P000_OD_A001_Telefon");
    column.setDisplayName(getMessage("telefon"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_ZPRAVA_PRO_PRIJEMCE");
    column.setDisplayName(getMessage("zpravaProPrijemce"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_POZNAMKA");
    column.setDisplayName(getMessage("popisZasilky"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P002_ID_DOSLAKOMU");
    column.setDisplayName(getMessage("stredisko"));
    dataType=new PickListExportDataType(PickListFactory.strediskoPickList(false));
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P911_ID_TYP_ZASILKY");
    column.setDisplayName(getMessage("typZasilky"));
    dataType=new PickListExportDataType(PickListFactory.typZasilkyDoslePickList(false));
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_POSTA");
    column.setDisplayName(getMessage("podaciPosta"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_DATUM_ODESLANO");
    column.setDisplayName(getMessage("odeslano"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_PODACI_CISLO");
    column.setDisplayName(getMessage("podaciCislo"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_PRIDELENE_CISLO");
    column.setDisplayName(getMessage("jednaciCislo"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);
    
    column= new DefaultColumn(DoslaZasilkaModel.K_RUKAM_PRACOVNIK);
    column.setDisplayName(getMessage("kRukam"));
    dataType = new PickListExportDataType(PickListFactory.kRukamPickList());
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_VYRIZENO_DNE");
    column.setDisplayName(getMessage("vyrizenoDne"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_ZNACKA");
    column.setDisplayName(getMessage("znacka"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_VYRIDIT_DO");
    column.setDisplayName(getMessage("vyriditDo"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_VYRIDIL");
    column.setDisplayName(getMessage("vyridil"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_DRUH_ZASILKY");
    column.setDisplayName(getMessage("druhZasilky"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_CASTKA");
    column.setDisplayName(getMessage("castka"));
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_UZAVERKA");
    column.setDisplayName(getMessage("uzaverka"));
    dataType=DataTypeFactory.getSingletonIntegerDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_VYRIZENO");
    column.setDisplayName(getMessage("vyrizeno"));
    dataType=DataTypeFactory.getSingletonBooleanDataType();
    column.setDataType(dataType);
    model.addColumn(column);

    column= new DefaultColumn("P000_PREDANO_K_VYRIZENI");
    column.setDisplayName(getMessage("predanoKVyrizeni"));
    dataType=DataTypeFactory.getSingletonBooleanDataType();
    column.setDataType(dataType);
    model.addColumn(column);
    
    column= new DefaultColumn(OdchoziZasilkaModel.COLUMN_CAROVY_KOD);
    column.setDisplayName("Čárový kód");
    dataType=DataTypeFactory.getSingletonStringDataType();
    column.setDataType(dataType);
    model.addColumn(column);
    
    // The same two checks as in the source model, so the target model cannot drift from
    // COLUMN_NAMES in count or order without failing at export time.
    if (model.getColumnCount()!=COLUMN_NAMES.size())
    {
      throw new RuntimeException("Model neodpovida seznamu sloupcu v promenne COLUMN_NAMES");
    }
    for(int i=0;i<model.getColumnCount();i++)
    {
      if(!COLUMN_NAMES.get(i).equals(model.getColumnNames()[i]))
      {
        throw new RuntimeException("Jmeno sloupce "+COLUMN_NAMES.get(i)+" se neshoduje se jmenem sloupce "+model.getColumnNames()[i]+" v modelu");
      }
    }
    
    return model;
  }

  /**
   * Uses the element's header-filtered children, so the export follows the filter on the element's
   * list rather than the full child set read in exportDosleZasilky. A null enumeration makes
   * prepare return false. ensureInitialized loads the entries and reset moves back to the first
   * one, so a second export from the same enumeration starts at the beginning again.
   */
  public boolean prepare(Component parentComponent) throws Exception
  {
    prochazeciEnumerace=zasilkyElement.getHeaderFilteredChildren();
    if(prochazeciEnumerace==null) return false;
    
    prochazeciEnumerace.ensureInitialized();
    
    prochazeciEnumerace.reset();
    
    return true;
  }

  /**
   * Must be called only after a successful prepare, because it reads prochazeciEnumerace directly.
   * Each call consumes one entry. null is returned both when the enumeration is exhausted and when
   * the entry taken is not a DoslaZasilkaElement.
   */
  public IDTSRow createNextRow()
  {
    if(prochazeciEnumerace.hasMoreElements())
    {
      Object zasilka=prochazeciEnumerace.nextElement();
      
      if (zasilka instanceof  DoslaZasilkaElement)
      {
        // datumove sloupce se exportuji jako text, a to v kopii zasilky bez upozorneni: zasilka
        // v seznamu si sva data necha a kopie se pri zmene neuklada do databaze
        PropertyElement radek;
        try
        {
          // The clone is a PropertyElement copy of the entry, so rewriting the dates below leaves
          // the listed entry's Date values untouched. A CloneNotSupportedException is rethrown
          // unchecked, which ends row creation.
          radek = (PropertyElement) ((PropertyElement) zasilka).clone();
        }
        catch (CloneNotSupportedException e)
        {
          throw new RuntimeException(e);
        }
        radek.setNotifyEnabled(false);
        // Each of the four date columns is read as a Date and replaced by the text from
        // DateUtil.dateToString on the copy. This matches the string data type the models give
        // these columns. P000_DATUM, P000_DATUM_ODESLANO, P000_VYRIZENO_DNE and P000_VYRIDIT_DO
        // are handled alike.
        Date datum = radek.getD("P000_DATUM");
        radek.set("P000_DATUM", DateUtil.dateToString(datum));
        datum = radek.getD("P000_DATUM_ODESLANO");
        radek.set("P000_DATUM_ODESLANO",DateUtil.dateToString(datum));
        datum = radek.getD("P000_VYRIZENO_DNE");
        radek.set("P000_VYRIZENO_DNE", DateUtil.dateToString(datum));
        datum = radek.getD("P000_VYRIDIT_DO");
        radek.set("P000_VYRIDIT_DO",DateUtil.dateToString(datum));
        
        // The row wraps the copy whose date fields were just rewritten, and it uses the current
        // source model to map the columns.
        IDTSRow row = new DTSRowElement(radek,getSourceModel());
        return row;
      }
    }
    return null;
  }
  
  /**
   * Prefixes the code with "DoslaZasilkaModel.", so getMessage("stat") looks up
   * DoslaZasilkaModel.stat in the shared PostmistrI18nMessage instance. The column labels reuse
   * the record model's keys this way.
   */
  private static String getMessage(String code)
  {
    return PostmistrI18nMessage.getInstance().getMessage("DoslaZasilkaModel."+code);
  }

  /**
   * Prefixes the code with "DTSExportDosleZasilkySource.", so getThisMessage("wizard.name") looks
   * up DTSExportDosleZasilkySource.wizard.name. It is used for texts that belong to the wizard
   * rather than to the columns.
   */
  private static String getThisMessage(String code)
  {
    return PostmistrI18nMessage.getInstance().getMessage("DTSExportDosleZasilkySource."+code);
  }

}

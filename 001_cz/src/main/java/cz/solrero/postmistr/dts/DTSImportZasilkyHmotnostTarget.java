/*
 * Imports shipment weights from a text file into the outgoing shipments held by an
 * OdchoziZasilkyElement. importZasilek builds DTS settings with this target and a single
 * TxtSource, and pre-pairs source columns 0 and 1 to target columns 0 and 1. It then shows the
 * wizard, and when the wizard finishes, startImport runs the transformation with a progress
 * dialog. For each row, putRow searches the header-filtered enumeration captured in the
 * constructor and either stores the weight or adds a warning. When the transformation stops, the
 * collection fires a children-changed event, and either close path destroys the enumeration.
 */
package cz.solrero.postmistr.dts;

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
import cz.solrero.dts.PairingSettingsItem;
import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.datatype.HmotnostDataType;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.source.TxtSource;
import cz.solrero.dts.tabletransformer.IDTSTableTransformerListener;
import cz.solrero.dts.tabletransformer.TableTransformationRowPerformedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationStartedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationStopedEvent;
import cz.solrero.dts.tabletransformer.TableTransformationUnexpectedStopedEvent;
import cz.solrero.dts.target.AbstractTarget;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.dts.target.model.DefaultTargetModel;
import cz.solrero.dts.target.model.IDTSTargetModel;
import cz.solrero.dts.ui.DTSProgressDialog;
import cz.solrero.dts.ui.DTSWizard;
import cz.solrero.dts.ui.DTSWizardWindow;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.Settings;
import cz.solrero.ui.Dlg;
import cz.solrero.ui.SettingsForm;
import cz.solrero.ui.wizardmodern.WizardModernAdapter;
import cz.solrero.ui.wizardmodern.WizardModernEvent;

import java.util.ArrayList;
import java.util.List;

public class DTSImportZasilkyHmotnostTarget extends AbstractTarget {

   private static final int SOURCE_SETTINGS_FORM_INDEX = 1;
   public static String KEY_ZASILKY_HMOTNOST_TEMPLATES = "dtsSettingsProvider.zasilkyImportHmotnostiTemplates";
   /**
    * Loaded from i18n items when the class initialises, and used as the preview lines of the text
    * source before a real file is chosen.
    */
   public static final String[] DUMMY_TEXT_SEMICOLONS = getItems("sourcePreview.dummyText");

   private static DataSource importDataSource;

   private int transactionNumber;
   private int insertedRows = 0;

   private OdchoziZasilkyElement zasilky;
   /**
    * Initialised once in the constructor, scanned by putRow for every imported row and destroyed
    * by closeCommit or closeRollback, so one target instance serves exactly one import run.
    */
   private ElementEnumeration zasilkyEnumeration;



   public DTSImportZasilkyHmotnostTarget(OdchoziZasilkyElement zasilky) {
      super();
      this.zasilky = zasilky;
      ElementEnumeration zasilkyEnumeration = zasilky.getHeaderFilteredChildren();
      // Initialised here, before any putRow call reads getSize and getElementAt.
      zasilkyEnumeration.ensureInitialized();
      this.zasilkyEnumeration = zasilkyEnumeration;
      // The model's column order (podaci cislo, then hmotnost) fixes the order of values that
      // prepareRow returns in putRow.
      setTargetModel(createTargetModel());
   }

   public static void importZasilek(final OdchoziZasilkyElement zasilky) {

      DTSSettings settings = new DTSSettings("import");

      IDTSTarget target = new DTSImportZasilkyHmotnostTarget(zasilky);
      settings.setTarget(target);

      TxtSource txtSource = new TxtSource();
      txtSource.setDisplayName(getThisMessage("textovySoubor.promnennaSirka"));

      settings.setAvailableSources(new IDTSSource[] {txtSource});

      setupDefaultPairingSettings(settings);

      DTSWizard wizard = new DTSWizard(settings);
      wizard.setTargetId(target.getTargetId());
      wizard.setName(getThisMessage("wizard.name"));
      // tlacitko Dokoncit
      wizard.getButton(8).setText(getThisMessage("finishButton"));

      setupDefaultSourceSettings(txtSource);

      // Templates saved from the wizard are stored and loaded under KEY_ZASILKY_HMOTNOST_TEMPLATES
      // for this target.
      DTSSettingsProvider provider = new DTSSettingsProvider(KEY_ZASILKY_HMOTNOST_TEMPLATES, target);
      wizard.setDtsSettingsProvider(provider);

      wizard.addWizardModernListener(new WizardModernAdapter() {

         @Override
         public void wizardCancelled(WizardModernEvent e) {
         }

         @Override
         public void wizardFinished(WizardModernEvent e) {
            DTSWizard dtsWizard = (DTSWizard) e.getWizard();
            DTSSettings dtsSettings = dtsWizard.getDtsSettings();
            dtsSettings.getSettings().dump();
            // Import failures are shown in a dialog and printed; they do not reopen the wizard,
            // because the wizard has already finished.
            try {
               startImport(dtsSettings, zasilky);
            }
            catch (Exception ex) {
               Dlg.exception(ex);
               ex.printStackTrace();
            }
         }

      });

      DTSWizardWindow win = new DTSWizardWindow(wizard);
      win.setVisible(true);
      // dispose is called as soon as setVisible returns.
      win.dispose();
   }

   private static void setupDefaultSourceSettings(TxtSource txtSource) {
      txtSource.getPreview().setLines(DUMMY_TEXT_SEMICOLONS);
   }

   /**
    * Map keys equal the target column indexes from createZasilkyModelColumns: target 0 (podaci
    * cislo) takes source column 0 and target 1 (hmotnost) takes source column 1, so a file with
    * lines such as "number;weight" pairs correctly without user changes.
    */
   private static void setupDefaultPairingSettings(DTSSettings settings) {
      PairingSettingsItem psiPodaciCislo = new PairingSettingsItem();
      psiPodaciCislo.setTargetColumn(0);
      psiPodaciCislo.setSourceColumns(new int[] {0});
      settings.getPairingSettings().put(0, psiPodaciCislo);

      PairingSettingsItem psiHmotnost = new PairingSettingsItem();
      psiHmotnost.setTargetColumn(1);
      psiHmotnost.setSourceColumns(new int[] {1});
      settings.getPairingSettings().put(1, psiHmotnost);
   }

   public int getTransactionNumber() {
      return transactionNumber;
   }

   @Override
   public void open() throws Exception {
   }

   @Override
   public SettingsForm createTargetSettingsForm() {
      return new DTSImportZasilkySettingsForm();
   }

   @Override
   public String getDisplayName() {
      return getThisMessage("displayName");
   }

   /**
    * Column order matters: putRow reads index 0 as podaci cislo and index 1 as hmotnost.
    */
   static IDTSColumn[] createZasilkyModelColumns() {
      List<IDTSColumn> columns = new ArrayList<IDTSColumn>();
      IDTSColumn column;

      column = new DefaultColumn("P000_PODACI_CISLO");
      column.setDisplayName(getOzmMessage("podaci"));
      column.setDataType(DataTypeFactory.getSingletonStringDataType());
      columns.add(column);

      column = new DefaultColumn("P000_HMOTNOST");
      column.setDisplayName(getOzmMessage("hmotnost"));
      HmotnostDataType hmotnostDataType = new HmotnostDataType();
      // Source and target units are set to the same value.
      hmotnostDataType.setSourceUnits(1);
      hmotnostDataType.setTargetUnits(1);
      column.setDataType(hmotnostDataType);
      columns.add(column);

      return columns.toArray(new IDTSColumn[0]);
   }

   private static int genererateTransactionNumber() {
      SQLBuilder builder = SQLBuilder.createBuilder();
      return builder.genId("TRANSAKCE_IMPORTU");
   }

   /**
    * Returns false without starting anything when the settings are null; otherwise it returns
    * dts.start() and shows the progress dialog only when start succeeded.
    */
   static private boolean startImport(DTSSettings dtsSettings, final OdchoziZasilkyElement zasilky) throws Exception {
      if (dtsSettings == null) {
         return false;
      }
      DTS dts = new DTS();
      dts.setDtsSettings(dtsSettings);

      dts.addTableTransformerListener(new IDTSTableTransformerListener() {

         @Override
         public void transformationStarted(TableTransformationStartedEvent event) {
         }

         @Override
         public void rowTransformationPerformed(TableTransformationRowPerformedEvent event) {
         }

         // Only the normal stop refreshes the shipment collection; an unexpected stop leaves
         // listeners unnotified.
         @Override
         public void transformationStopped(TableTransformationStopedEvent event) {
            try {
               if (zasilky != null) {
                  zasilky.fireElementChildrenChanged(new ElementEvent(zasilky));
               }
            }
            catch (Exception exception) {
               exception.printStackTrace();
            }
         }

         @Override
         public void transformationUnexpectedStopped(TableTransformationUnexpectedStopedEvent event) {
         }
      });

      DTSProgressDialog progressDialog = new DTSProgressDialog(dtsSettings);
      // Registered as a listener so it receives the same transformation events as the refresh
      // listener above.
      dts.addTableTransformerListener(progressDialog);

      boolean ok = dts.start();
      if (ok) {
         progressDialog.setVisible(true);
         progressDialog.requestFocusInWindow();
      }
      return ok;
   }

   @Override
   public void setupTarget(Settings settings) {
   }


   @Override
   public DTSPutRowResult putRow(IDTSRow row) throws Exception {
      // prepareRow converts the raw row data through the model columns' data types, in the order
      // defined by createZasilkyModelColumns.
      Object[] values = getTargetModel().prepareRow(row.getRowData());
      // Any count other than exactly two aborts the row with an exception carrying the count.
      if (values.length != 2) {
         throw new Exception(getThisMessageWithParams("error.spatnyPocetHodnot", values.length));
      }

      Object podaciCislo = values[0];
      Object hmotnost = values[1];
      // A row missing either value is an error, not a warning; both values are included in the
      // message.
      if (podaciCislo == null || hmotnost == null) {
         throw new Exception(getThisMessageWithParams("error.nevyplnenyRadek", podaciCislo, hmotnost));
      }

      DTSPutRowResult result = new DTSPutRowResult();

      // A linear scan, so each row costs one pass over the filtered shipments.
      for (int i = 0; i < zasilkyEnumeration.getSize(); i++) {

         OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) zasilkyEnumeration.getElementAt(i);
         if (!podaciCislo.equals(zasilka.getPodaciCislo())) {
            // The not-found warning is added only when the last element also fails to match. For
            // example, with three shipments and no match, it is added at i == 2. With an empty
            // enumeration the loop never runs and the result carries no warning.
            if (i == zasilkyEnumeration.getSize() - 1) {
               result.getWarnings().addWarning(new DTSWarning(new Exception(getThisMessageWithParams("error.zasilkaNenalezena", podaciCislo))));
            }
            continue;
         }

         System.out.println("DTImportZasilkyHmotnostTarget.putRow(): nalezena zhoda na podaci cislo: " + podaciCislo
               + ". Vyplnuji hmotnost: " + hmotnost);
         // A closed shipment is never modified; the row ends with a warning instead.
         if (zasilka.isUzavrena()) {
            result.getWarnings().addWarning(new DTSWarning(
                  new Exception(getThisMessageWithParams("error.zasilkaUzavrena", zasilka, podaciCislo))));
         }
         else if (!zasilka.isHmotnostValid(hmotnost)) {
            result.getWarnings().addWarning(
                  new DTSWarning(new Exception(getThisMessageWithParams("error.hmotnostMimoRozsah", zasilka))));
         }
         else {
            // countVyplatne runs after the new weight is set and before put stores the element, so
            // the stored shipment reflects the new weight.
            zasilka.set("P000_HMOTNOST", hmotnost);
            zasilka.countVyplatne();
            zasilka.put();
         }
         // Stops at the first match, so if several shipments share a podaci cislo, only the first
         // in enumeration order is handled.
         break;
      }

      // Warnings are collected in the result rather than thrown, so the import continues with the
      // next row.
      return result;
   }

   private IDTSTargetModel createTargetModel() {
      IDTSTargetModel model = new DefaultTargetModel();
      IDTSColumn[] modelColumns = createZasilkyModelColumns();
      for (int i = 0; i < modelColumns.length; i++) {
         model.addColumn(modelColumns[i]);
      }
      return model;
   }

   /**
    * Prefixes the code with "OdchoziZasilkaModel." so column captions reuse the shipment model's
    * texts.
    */
   static String getOzmMessage(String code) {
      return PostmistrI18nMessage.getInstance().getMessage("OdchoziZasilkaModel." + code);
   }

   /**
    * All texts of this target are looked up under the "DTSImportZasilkyHmotnostTarget." prefix.
    */
   static String getThisMessage(String code) {
      return PostmistrI18nMessage.getInstance().getMessage("DTSImportZasilkyHmotnostTarget." + code);
   }

   static String getThisMessageWithParams(String code, Object... params) {
      return PostmistrI18nMessage.getInstance().getMessageWithParams("DTSImportZasilkyHmotnostTarget." + code,
            params);
   }

   private static String[] getItems(String code) {
      return PostmistrI18nMessage.getInstance().getItems("DTSImportZasilkyHmotnostTarget." + code);
   }

   @Override
   public void closeCommit() throws Exception {
      // Each row is stored immediately by put in putRow, so commit and rollback do the same thing:
      // release the enumeration.
      zasilkyEnumeration.destroy();
   }

   @Override
   public void closeRollback() throws Exception {
      zasilkyEnumeration.destroy();
   }

}

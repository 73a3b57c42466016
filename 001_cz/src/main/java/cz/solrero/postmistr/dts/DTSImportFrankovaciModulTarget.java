/*
 * Imports address rows into the franking panel's shared master data source through a wizard that
 * offers variable-width text, fixed-width text, ODBC and address-book XML sources.
 * importFrankovaciModul turns off automatic row adding and opens the wizard. When the wizard
 * finishes, startImport runs the transformation, and the transformation then drives open, putRow
 * and closeCommit or closeRollback on this target. open records how many rows already exist and
 * marks the panel as importing. Each source row becomes one appended row. Commit, rollback and
 * wizard cancel each turn automatic row adding back on and clear the importing flag. Rollback also
 * deletes the rows appended since open.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.SQLBuilder;
import cz.solrero.dts.DTS;
import cz.solrero.dts.DTSPutRowResult;
import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.IDTSColumn;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.datatype.DataType;
import cz.solrero.dts.datatype.DataTypeFactory;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.source.ODBCSource;
import cz.solrero.dts.source.POAdresarXMLSource;
import cz.solrero.dts.source.TxtFixedSource;
import cz.solrero.dts.source.TxtSource;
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
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postoffice.frankovaci.FrankovaciModulSettings;
import cz.solrero.postoffice.frankovaci.FrankovaciPanel;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.Settings;
import cz.solrero.ui.Dlg;
import cz.solrero.ui.SPDialog;
import cz.solrero.ui.SettingsForm;
import cz.solrero.ui.wizardmodern.WizardModernAdapter;
import cz.solrero.ui.wizardmodern.WizardModernEvent;

import javax.swing.JOptionPane;

public class DTSImportFrankovaciModulTarget extends AbstractDataSourceTarget {
	private FrankovaciPanel frankovaciPanel;

	/** Rows the data source had when the import opened; a rollback deletes only the rows after them. */
	private int firstImportedRow;

	/**
	 * Key under which the DTSSettingsProvider in importFrankovaciModul keeps the saved wizard
	 * templates for this import.
	 */
	public static String KEY_FRANKMODULE_TEMPLATES = "dtsSettingsProvider.frankingTemplates";

	/**
	 * Every instance writes into the panel's static master data source, not into a source owned by
	 * the given panel. The panel is kept only so its importing flag can be switched.
	 */
	public DTSImportFrankovaciModulTarget(FrankovaciPanel frankovaciPanel) {
		this.frankovaciPanel = frankovaciPanel;
		setDataSource(FrankovaciPanel.getMasterDataSource());
		setTargetModel(createTargetModel());

	}

	/**
	 * Builds seven string columns and a country column. Their order is the index order that putRow
	 * relies on: data[i] is written to getColumnNames()[i], so reordering columns here changes
	 * which field each value lands in.
	 */
	private IDTSTargetModel createTargetModel() {
		IDTSTargetModel model = new DefaultTargetModel();
		IDTSColumn column;
		DataType dataType = null;

		column = new DefaultColumn("A001_NAZEV");
		column.setDisplayName(getMessage("columns.nazev"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);
		column = new DefaultColumn("A001_OSOBA");
		column.setDisplayName(getMessage("columns.osoba"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);
		column = new DefaultColumn("A001_ULICE");
		column.setDisplayName(getMessage("columns.ulice"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);
		column = new DefaultColumn("A001_CISO");
		column.setDisplayName(getMessage("columns.ciso"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);
		column = new DefaultColumn("A001_CISP");
		column.setDisplayName(getMessage("columns.cisp"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);
		column = new DefaultColumn("A001_OBEC");
		column.setDisplayName(getMessage("columns.obec"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);
		column = new DefaultColumn("A001_PSC");
		column.setDisplayName(getMessage("columns.psc"));
		dataType = DataTypeFactory.getSingletonStringDataType();
		column.setDataType(dataType);
		model.addColumn(column);
		column = new DefaultColumn("A900_ID_STAT");
		column.setDisplayName(getMessage("columns.stat"));
		column.setDataType(PODataTypeFactory.getStatDataType());
		// The country defaults to the configured "default.country", or to "CZ" when that key is
		// not set.
		column.setDefaultValue(SPConfigure.getConfig().get("default.country", "CZ"));
		model.addColumn(column);
		return model;
	}

	@Override
	public void closeCommit() throws Exception {
		// The parent commit runs first. Automatic row adding, turned off before the wizard opened,
		// is restored only afterwards.
		super.closeCommit();
		getDataSource().setAutoAddRow(true);
		frankovaciPanel.setImporting(false);
	}

	@Override
	public void closeRollback() throws Exception {
		getDataSource().setDeleteQuestionEnabled(false);
		// Removes only this import's rows. For example, with 5 rows at open and 8 now, it deletes
		// indices 5, 6 and 7 and keeps the earlier rows.
		clearDataSource(firstImportedRow);
		getDataSource().setDeleteQuestionEnabled(true);
		super.closeRollback();
		getDataSource().setAutoAddRow(true);
		frankovaciPanel.setImporting(false);

	}

	@Override
	public SettingsForm createTargetSettingsForm() {
		// Returning null means the wizard gets no settings page for this target; setupTarget is
		// empty to match.
		return null;
	}

	@Override
	public String getDisplayName() {
		return getMessage("name");
	}

	/**
	 * Deletes every row from firstRow on with table-change events and delete questions suppressed,
	 * then turns both back on. With no such rows it deletes an empty index array. An exception
	 * midway leaves both switches off.
	 */
	private void clearDataSource(int firstRow) throws Exception {
		getDataSource().setDisableTableChangedEvents(true);
		getDataSource().setDeleteQuestionEnabled(false);
		// The array length is the current row count minus firstRow. With 8 rows and firstRow 5 it
		// holds {5, 6, 7}. startImport calls this method with 0 to empty the whole table.
		int[] rows = new int[getDataSource().getRowCount() - firstRow];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = firstRow + i;
		}
		getDataSource().delete(rows);
		getDataSource().setDeleteQuestionEnabled(true);
		getDataSource().setDisableTableChangedEvents(false);
	}

	@Override
	public void open() throws Exception {
		super.open();
		// Must be read before the first putRow, because rollback uses this count as the boundary
		// between old rows and imported rows.
		firstImportedRow = getDataSource().getRowCount();
		getDataSource().getTable().clearSelection();
		frankovaciPanel.setImporting(true);
	}

	/**
	 * Metoda na upravu dat pred jejich vlozenim do DataSource
	 * 
	 * @param model
	 * @param data
	 * @return Upravene data pro vlozeni do DataSource
	 */
	private Object[] processColumnRow(IDTSTargetModel model, Object[] data) throws Exception {
		int columnCount = model.getColumnCount();
		// Sizes the result to the larger of the model's column count and the data length, so
		// indexing by model column never overruns. For example, 8 model columns and 6 values give
		// 8 slots, and the last two stay null.
		int newArraySize = columnCount > data.length ? columnCount : data.length;
		Object[] resultData = new Object[newArraySize];

		System.arraycopy(data, 0, resultData, 0, data.length);

		for (int i = 0; i < model.getColumnCount(); i++) {
			IDTSColumn column = model.getColumn(i);

			// A sequence column always gets a freshly generated id, replacing whatever value came
			// from the source.
			if (column.isSequence()) {
				resultData[i] = DefaultApp.getConn().genId(column.getSequenceName());
			}

		}
		return resultData;
	}

	@Override
	public DTSPutRowResult putRow(IDTSRow row) throws Exception {

		// The source row is first shaped by the target model's prepareRow and then extended and
		// given sequence values by processColumnRow.
		Object[] data = getTargetModel().prepareRow(row.getRowData());
		data = processColumnRow(getTargetModel(), data);

		// The new row is made current before any value is set on it.
		int rowIndex = getDataSource().addRow();
		getDataSource().moveTo(rowIndex);
		// the file gives no date; the mail is dated on the day it is imported, as the panel lists today's mail
		getDataSource().setValueAt(SQLBuilder.getNow(false), rowIndex, "P000_DATUM");
		// With the keep-import-order setting on, P000_ID is drawn from the sequence here, row by
		// row, so ids follow the order in which rows are imported.
		if (FrankovaciModulSettings.isZachovatPoradiImportu())
			getDataSource().setValueAt(DefaultApp.getConn().genId("SEQ_P000KORESP_P000_ID"), rowIndex, "P000_ID");
		for (int i = 0; i < getTargetModel().getColumnCount(); i++) {
			// Null values are skipped, so a missing source value leaves whatever the data source
			// already put into the new row.
			if (data[i] != null)
				getDataSource().setValueAt(data[i], rowIndex, getTargetModel().getColumnNames()[i]);
		}


		if (getDataSource().getTable() != null) {
		}
		return DTSPutRowResult.EMPTY_RESULT;
	}

	@Override
	public void setupTarget(Settings settings) {

	}

	/**
	 * Automatic row adding stays off for the whole wizard session. Each way out (cancel, commit or
	 * rollback) switches it back on.
	 */
	public static void importFrankovaciModul(final FrankovaciPanel panel) {
		DTSSettings settings = new DTSSettings("import");

		final IDTSTarget target = new DTSImportFrankovaciModulTarget(panel);
		((DTSImportFrankovaciModulTarget) target).getDataSource().setAutoAddRow(false);
		settings.setTarget(target);

		TxtSource txtSource = new TxtSource();
		txtSource.setDisplayName(getMessage("textovySoubor.promnennaSirka"));

		TxtFixedSource txtFixedSource = new TxtFixedSource();
		txtFixedSource.setDisplayName(getMessage("textovySoubor.pevnaSirka"));

		POAdresarXMLSource adresarXMLSource = new POAdresarXMLSource();

		ODBCSource odbcSource = new ODBCSource();

		// The array order sets the order in which the wizard lists the sources.
		settings.setAvailableSources(new IDTSSource[] { txtSource, txtFixedSource, odbcSource, adresarXMLSource });

		DTSWizard wizard = new DTSWizard(settings);
		wizard.setTargetId(target.getTargetId());
		wizard.setName(getMessage("wizard.name"));
		DTSSettingsProvider provider = new DTSSettingsProvider(KEY_FRANKMODULE_TEMPLATES, target);
		wizard.setDtsSettingsProvider(provider);

		wizard.addWizardModernListener(new WizardModernAdapter() {
			@Override
			public void wizardCancelled(WizardModernEvent e) {
				((DTSImportFrankovaciModulTarget) target).getDataSource().setAutoAddRow(true);
				panel.setImporting(false);
			};

			@Override
			public void wizardFinished(WizardModernEvent e) {
				DTSWizard dtsWizard = (DTSWizard) e.getWizard();
				DTSSettings dtsSettings = dtsWizard.getDtsSettings();
				// The chosen settings are dumped before the import starts. An import failure is
				// shown in an exception dialog and printed, not rethrown.
				dtsSettings.getSettings().dump();
				try {
					startImport(dtsSettings);
				} catch (Exception ex) {
					Dlg.exception(ex);
					ex.printStackTrace();
				}

			}
		});

		DTSWizardWindow win = new DTSWizardWindow(wizard);
		win.setVisible(true);
	}

	/**
	 * Returns false without doing anything when no settings are given. Otherwise it returns
	 * whatever dts.start returns, and the progress dialog is shown only when that is true.
	 */
	private static boolean startImport(DTSSettings dtsSettings) throws Exception {
		if (dtsSettings == null)
			return false;

		DTS dts = new DTS();
		dts.setDtsSettings(dtsSettings);
		DTSProgressDialog progressDialog = new DTSProgressDialog(dtsSettings);

		dts.addTableTransformerListener(new IDTSTableTransformerListener() {

			@Override
			public void transformationUnexpectedStopped(TableTransformationUnexpectedStopedEvent event) {
			}

			@Override
			public void transformationStopped(TableTransformationStopedEvent event) {
				try {
					// After the transformation stops, the master data source is reopened with
					// reopenHard. A failure there is only printed.
					FrankovaciPanel.getMasterDataSource().reopenHard();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void transformationStarted(TableTransformationStartedEvent event) {

			}

			@Override
			public void rowTransformationPerformed(TableTransformationRowPerformedEvent event) {

			}
		});

		DTSImportFrankovaciModulTarget target = (DTSImportFrankovaciModulTarget) dtsSettings.getTarget();
		// When the table already has rows, the user is asked whether to empty it. Only a YES
		// answer deletes every row, from index 0, before the transformation starts.
		if (target.getDataSource().getRowCount() > 0) {
			int retVal = SPDialog.confirmStr(progressDialog, getMessage("vyprazdnitTabulku.message"), getMessage("vyprazdnitTabulku.title"), "YES NO", JOptionPane.QUESTION_MESSAGE);
			if (retVal == SPDialog.YES) {
				target.clearDataSource(0);
			}
		}

		// The progress dialog is registered after this class's own listener.
		dts.addTableTransformerListener(progressDialog);
		boolean ok = dts.start();
		if (ok) {
			progressDialog.setVisible(true);
			progressDialog.requestFocusInWindow();
		}
		return ok;
	}

	private static String getMessage(String code) {
		// Message keys are the class's simple name plus "." plus the code, for example
		// "DTSImportFrankovaciModulTarget.name".
		return PostmistrI18nMessage.getInstance().getMessage(DTSImportFrankovaciModulTarget.class.getSimpleName() + "." + code);
	}
}

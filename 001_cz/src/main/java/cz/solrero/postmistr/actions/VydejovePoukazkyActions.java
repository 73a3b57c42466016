/*
 * Registers the actions offered for the VydejovePoukazkyElement list and defines each of them as a
 * nested UIAction. init creates every action, attaches it to popup, navigation panel, toolbar,
 * action panel or keystroke environments, and groups some under localized menu positions. Each
 * exec first calls super.exec(env) and then works either on env.getRef() cast to
 * VydejovePoukazkyElement or on the rows returned by PoukazkyActions.getSelectedPoukazky(env),
 * usually refreshing the ElementPanel afterwards. The bulk-edit actions share one flow: ask for a
 * value in a ChooseValueDialog, treat null as cancel, then write the value into one
 * VydejovaPoukazkaModel column of every selected row. The only shared mutable state is
 * UzavreniPodeje.wizardFinished, which makes a background closing thread wait for the check
 * wizard.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.db.Column;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.adresar.KontaktyElement;
import cz.solrero.postmistr.dts.DTSExportVydajovePoukazkySource;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.poukazky.DTSImportVydajovePoukazkyTarget;
import cz.solrero.postmistr.poukazky.ExportMoneyOrderTypeBDialogModel;
import cz.solrero.postmistr.poukazky.ExportPoukazkyBBankaForm;
import cz.solrero.postmistr.poukazky.ExportPoukazkyBDialog;
import cz.solrero.postmistr.poukazky.NapocetPoukazekDialog;
import cz.solrero.postmistr.poukazky.NapocetPoukazekElement;
import cz.solrero.postmistr.poukazky.NapocetPoukazekItemElement;
import cz.solrero.postmistr.poukazky.PoukazkaElement;
import cz.solrero.postmistr.poukazky.PoukazkyToolkit;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaModel;
import cz.solrero.postmistr.poukazky.VydejovePoukazkyElement;
import cz.solrero.postmistr.poukazky.VydejovePoukazkyEnumerationDBImpl;
import cz.solrero.postmistr.poukazky.VydejovePoukazkyExplorerVisual;
import cz.solrero.postmistr.poukazky.account.PoukazkyAccountElement;
import cz.solrero.postmistr.poukazky.controler.UzaverkyPoukazek;
import cz.solrero.postmistr.poukazky.kontrola.KontrolyPoukazekElement;
import cz.solrero.postmistr.ui.ChooseValueDialog;
import cz.solrero.postmistr.ui.PickListDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.odchozizasilka.kontrola.KontrolaWindow;
import cz.solrero.postmistr.ui.odchozizasilka.kontrola.KontrolaWizard;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SPIcon;
import cz.solrero.ui.wizardmodern.WizardModernEvent;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class VydejovePoukazkyActions extends PoukazkyActions {
	/**
	 * Each action is created and passed to adda, and the result is held in the inherited field a
	 * so that the next lines can attach environments, an icon or a menu position to that same
	 * action. Actions without an addEnv call here get their environments only from their own
	 * constructor.
	 */
	public void init() {
		clear();
		// Two separate NewPoukazkaAction instances are registered, one for the popup menu and one
		// for the navigation panel, so the icon set on the second one does not change the popup
		// entry.
		a = adda(new NewPoukazkaAction());
		a.addEnv(null, null, "popupmenu");
		a = adda(new NewPoukazkaAction());
		a.addEnv(null, null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
		a.setIcon(PostmistrIcon.ADD_REALVISTA_16);

		a = adda(new DeletePoukazkaAction());
		a.addEnv(null, null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
		a.setIcon(PostmistrIcon.DELETE_REALVISTA_16);

		a = adda(new RefreshPoukazkaAction());
		a.addEnv(null, null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
		a.setIcon(PostmistrIcon.REFRESH_REALVISTA_16);

		a = adda(new ExportPoukazekAction());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		// The four export and import actions share the localized "ExportImport.name" key, so they
		// end up in one menu group; the same pattern groups the bulk-edit, Predplneni and Uzaverka
		// actions below.
		a.setMenuPosition(getMessage("ExportImport.name"));

		a = adda(new ImportZeSouboruAction());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a.setMenuPosition(getMessage("ExportImport.name"));

		a = adda(new ExportAction());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a.setMenuPosition(getMessage("ExportImport.name"));

		a = adda(new ImportAction());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a.setMenuPosition(getMessage("ExportImport.name"));

		a = adda(new KontrolaPoukazekAction());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		a = adda(new KontrolaDuplicitPoukazekAction());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		a = adda(new NapocetPoukazekAction());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		a = adda(new ZmenaDataAction());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a.setMenuPosition(getMessage("HromadneVyplneni.name"));

		a = adda(new ZpravaProPrijemceAction());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a.setMenuPosition(getMessage("HromadneVyplneni.name"));

		a = adda(new UcelPlatbyAction());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a.setMenuPosition(getMessage("HromadneVyplneni.name"));

		a = adda(new ZobrazitPredplneni());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a.setMenuPosition(getMessage("Predplneni.name"));

		a = adda(new ZobrazitPredplneniDoplnkovychSluzeb());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a.setMenuPosition(getMessage("Predplneni.name"));

		a = adda(new UzavreniPodeje());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a.setMenuPosition(getMessage("Uzaverka.name"));

		a = adda(new Uzaverka());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a.setMenuPosition(getMessage("Uzaverka.name"));

		a = adda(new OdecistCenuSluzbyAction());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		a = adda(new UlozitAdresyDoAdresareAction());
		a.addEnv(null, "properties", "toolbar.1");
		// This action gets Ctrl+K in addition to the toolbar, but no ACTION_PANEL environment.
		a.addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK));

		// No environment is added here, so VyberUctuAction appears only where its constructor or
		// other code places it.
		a = adda(new VyberUctuAction());

	}

	public static class ImportZeSouboruAction extends UIAction {
		public ImportZeSouboruAction() {
			setName(getMessage("ImportZeSouboruAction.name"));
			setIcon(PostmistrIcon.IMPORT);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);

			// Any exception thrown by the import is printed and swallowed, so the panel refresh
			// below still runs after a failed import.
			try {
				((VydejovePoukazkyElement) env.getRef()).importPoukazek();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			// Only an ElementPanel whose main visual is a VydejovePoukazkyExplorerVisual is
			// refreshed; when the action comes from another control, nothing is redrawn.
			if (env != null && env.getControl() instanceof ElementPanel
					&& ((ElementPanel) env.getControl()).getMainVisual() instanceof VydejovePoukazkyExplorerVisual) {

				ElementPanel elP = (ElementPanel) env.getControl();
				elP.refresh();
			}

		}
	}

	public static class ImportAction extends UIAction {
		public ImportAction() {
			setName(getMessage("ImportAction.name"));
			setIcon(PostmistrIcon.IMPORT);
			setIdAkce(1);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			VydejovePoukazkyElement poukazkyElement = ((VydejovePoukazkyElement) env.getRef());
			// Unlike ImportZeSouboruAction, this call has no try/catch, so an exception from the
			// DTS import propagates out of exec and skips the refresh.
			DTSImportVydajovePoukazkyTarget.importPoukazek(poukazkyElement);

			if (env != null && env.getControl() instanceof ElementPanel
					&& ((ElementPanel) env.getControl()).getMainVisual() instanceof VydejovePoukazkyExplorerVisual) {
				ElementPanel elP = (ElementPanel) env.getControl();
				elP.refresh();
			}

		}
	}

	public static class RefreshPoukazkaAction extends UIAction {
		public RefreshPoukazkaAction() {
			setName(getMessage("refreshVydejovaPoukazkaAction.name"));
			setIcon(PostmistrIcon.REFRESH_16);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);

			// Only the main visual of the panel is refreshed, not the whole ElementPanel that the
			// import actions refresh.
			if (env.getControl() instanceof ElementPanel) {
				ExplorerVisual vm = ((ElementPanel) env.getControl()).getMainVisual();
				vm.refresh();
			}
		}
	}

	public static class ZmenaDataAction extends UIAction {
		public ZmenaDataAction() {
			setName(getMessage("ZmenaDataAction.name"));
			setIcon(PostmistrIcon.HROMADNA_AKCE_16);
			// The Ctrl+D keystroke is added in the constructor, so every instance of this action
			// carries it, not only the one registered in init.
			addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			// Without a control component the action does nothing, because both the warning and
			// the selection lookup need it.
			if (env.getControlAsComponent() != null) {
				Element[] selectedPoukazky = PoukazkyActions.getSelectedPoukazky(env);
				// A null selection and an empty one are treated the same way: a message is shown
				// and no dialog opens.
				if (selectedPoukazky == null || selectedPoukazky.length == 0) {
					CustomDialog.show(env.getControlAsComponent(), getMessage("ZmenaDataAction.messages.zadnaPoukazka"), new String[] { "OK" }, getMessage("ZmenaDataAction.messages.zadnaPoukazka.button"));
				}
				else {
					// The last argument picks the kind of value asked for. A null value means the
					// dialog was cancelled and nothing changes.
					ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), PostmistrIcon.HROMADNA_AKCE_48, getMessage("ZmenaDataAction.dialog.title"), getMessage("ZmenaDataAction.dialog.text"), ChooseValueDialog.DATE);
					dialog.setVisible(true);
					// The value is cast to Date, which relies on the DATE mode requested when the
					// dialog was built.
					Date datum = (Date) dialog.getValue();
					if (datum != null) {
						editujDatumPoukazek(selectedPoukazky, datum);
					}
				}
			}
		}

		/**
		 * Writes the one chosen date into the R402_DATUM column of every selected element through
		 * PoukazkyActions.hromadnaZmena.
		 */
		private void editujDatumPoukazek(final Element[] selectedPoukazky,
				final Date datum) {
			PoukazkyActions.hromadnaZmena(selectedPoukazky, VydejovaPoukazkaModel.R402_DATUM, datum);
		}
	}

	public static class ZpravaProPrijemceAction extends UIAction {
		public ZpravaProPrijemceAction() {
			setName(getMessage("ZmenaZpravaProPrijemceAction.name"));
			setIcon(PostmistrIcon.HROMADNA_AKCE_16);
		}

		public void exec(ExecEnv env) {
			super.exec(env);
			if (env.getControlAsComponent() != null) {
				Element[] selectedPoukazky = PoukazkyActions.getSelectedPoukazky(env);
				if (selectedPoukazky == null || selectedPoukazky.length == 0) {
					// The empty-selection message reuses the ZmenaDataAction keys, so all three
					// bulk-edit actions show the same text.
					CustomDialog.show(env.getControlAsComponent(), getMessage("ZmenaDataAction.messages.zadnaPoukazka"), new String[] { "OK" }, getMessage("ZmenaDataAction.messages.zadnaPoukazka.button"));
				}
				else {
					// MESSAGE mode is requested here, and the value is passed on as an Object
					// without a cast into the R402_ZPRAVA column.
					ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), PostmistrIcon.HROMADNA_AKCE_48, getMessage("ZmenaZpravaProPrijemceAction.dialog.title"), getMessage("ZmenaZpravaProPrijemceAction.dialog.text"), ChooseValueDialog.MESSAGE);
					dialog.setVisible(true);
					Object datum = dialog.getValue();
					if (datum != null) {
						PoukazkyActions.hromadnaZmena(selectedPoukazky, VydejovaPoukazkaModel.R402_ZPRAVA, datum);
					}
				}
			}
		}
	}

	public static class UcelPlatbyAction extends UIAction {
		public UcelPlatbyAction() {
			setName(getMessage("UcelPlatbyAction.name"));
			setIcon(PostmistrIcon.HROMADNA_AKCE_16);
		}

		public void exec(ExecEnv env) {
			super.exec(env);
			if (env.getControlAsComponent() != null) {
				Element[] selectedPoukazky = PoukazkyActions.getSelectedPoukazky(env);
				if (selectedPoukazky == null || selectedPoukazky.length == 0) {
					CustomDialog.show(env.getControlAsComponent(), getMessage("ZmenaDataAction.messages.zadnaPoukazka"), new String[] { "OK" }, getMessage("ZmenaDataAction.messages.zadnaPoukazka.button"));
				}
				else {
					// TEXT mode is requested, and the result goes into the R402_UCEL_PLATBY column
					// of every selected row.
					ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(), PostmistrIcon.HROMADNA_AKCE_48, getMessage("UcelPlatbyAction.dialog.title"), getMessage("UcelPlatbyAction.dialog.text"), ChooseValueDialog.TEXT);
					dialog.setVisible(true);
					Object datum = dialog.getValue();
					if (datum != null) {
						PoukazkyActions.hromadnaZmena(selectedPoukazky, VydejovaPoukazkaModel.R402_UCEL_PLATBY, datum);
					}
				}
			}
		}
	}

	public static class ZobrazitPredplneni extends UIAction {
		public ZobrazitPredplneni() {
			setName(getMessage("PredplneniPeneznichPoukazek.name"));
			setIcon(PostmistrIcon.PREDPLNENI_48);
		}

		public void exec(ExecEnv env) {
			super.exec(env);
			((VydejovePoukazkyElement) env.getRef()).zobrazitPredplneni(env);
		}
	}
	public static class ZobrazitPredplneniDoplnkovychSluzeb extends UIAction {
		public ZobrazitPredplneniDoplnkovychSluzeb() {
			setName(getMessage("ZobrazitPredplneniDoplnkovychSluzeb.name"));
			setIcon(PostmistrIcon.PREDPLNENI_48);
		}

		public void exec(ExecEnv env) {
			super.exec(env);
			((VydejovePoukazkyElement) env.getRef()).zobrazitPredplneniDoplnkovychSluzeb(env);
		}
	}
	public static class ExportPoukazekAction extends UIAction {
		public ExportPoukazekAction() {
			setName(getMessage("exportVydejovaPoukazkaAction.name"));
			setIcon(PostmistrIcon.EXPORT_ZASILEK);
			setIdAkce(1);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);

			// The model is filled from the configuration file before the dialog is built around
			// it, so the dialog opens with the stored export settings.
			ExportMoneyOrderTypeBDialogModel model = new ExportMoneyOrderTypeBDialogModel();
			model.initFromConfigFile();
			ExportPoukazkyBDialog dialog = new ExportPoukazkyBDialog(model);
			dialog.setVisible(true);
		}
	}

	public static class ExportAction extends UIAction {
		public ExportAction() {
			setName(getMessage("ExportAction.name"));
			setIcon(PostmistrIcon.EXPORT_ZASILEK);
			setIdAkce(1);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			VydejovePoukazkyElement poukazkyElement = ((VydejovePoukazkyElement) env.getRef());
			// The whole export is delegated to DTSExportVydajovePoukazkySource for the element
			// taken from env.getRef().
			DTSExportVydajovePoukazkySource.exportPoukazek(poukazkyElement);
		}
	}

	public static class NapocetPoukazekAction extends UIAction {
		public NapocetPoukazekAction() {
			setName(getMessage("NapocetPoukazkaAction.name"));
			setIcon(PostmistrIcon.POUKAZKY_NAPOCET);
			setIdAkce(1);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			// A placeholder DefaultElement with a lock icon serves as the parent for the
			// enumeration built below.
			DefaultElement elem = new DefaultElement("Nápočet",
					new SPIcon(PostmistrFrame.class.getResource("/resource/img/lock_48.png")));

			elem.setDescription("Nápočet");

			CompoundElementFilter cef = new CompoundElementFilter();
			// A new VydejovePoukazkyElement is created only to read its header filters. Only the
			// enabled date and stredisko filters go into the compound filter, so with neither
			// enabled the compound filter is empty.
			VydejovePoukazkyElement vpe = new VydejovePoukazkyElement();
			if (vpe.getDatumHeaderFilter().isEnabled()) {
				cef.add(vpe.getDatumHeaderFilter().getFilter());
			}
			if (vpe.getStrediskoHeaderFilter().isEnabled()) {
				cef.add(vpe.getStrediskoHeaderFilter().getFilter());
			}
			VydejovePoukazkyEnumerationDBImpl elen = new VydejovePoukazkyEnumerationDBImpl(elem, cef);

			NapocetPoukazekItemElement napocetItem = new NapocetPoukazekItemElement();

			NapocetPoukazekElement napocet = napocetItem.napocetPoukazkaItem(elen);

			// The dialog opens only when napocetPoukazkaItem returns a result; when it returns
			// null, the action ends silently.
			if (napocet != null) {
				NapocetPoukazekDialog npDialog = new NapocetPoukazekDialog(
						PostmistrFrame.getInstance());
				npDialog.show();
			}
		}
	}

	public static class KontrolaPoukazekAction extends UIAction {
		public KontrolaPoukazekAction() {
			setName(getMessage("kontrolaVydejovaPoukazkaAction.name"));
			setIcon(PostmistrIcon.ODCHOZI_ZASILKA);
			setIdAkce(1);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			((VydejovePoukazkyElement) env.getRef()).kontrolaVydejovychPoukazek();
		}
	}

	public static class KontrolaDuplicitPoukazekAction extends UIAction {
		public KontrolaDuplicitPoukazekAction() {
			setName(getMessage("kontrolaDuplicitVydejovaPoukazkaAction.name"));
			setIcon(PostmistrIcon.ODCHOZI_ZASILKA);
			setIdAkce(1);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			((VydejovePoukazkyElement) env.getRef()).kontrolaDuplicitVydejovychPoukazek();
		}
	}

	public static class NewPoukazkaAction extends UIAction {
		/**
		 * Can be preset through the constructor, but exec overwrites it whenever it finds a
		 * VydejovePoukazkyExplorerVisual. Otherwise it keeps its previous value, including a table
		 * found by an earlier exec of the same instance.
		 */
		DBTable dbTable = null;

		public NewPoukazkaAction(DBTable dbTable) {
			this();
			this.dbTable = dbTable;
		}

		public NewPoukazkaAction() {
			setName(getMessage("newVydejovaPoukazkaAction.name"));
			setIcon(PostmistrIcon.ODCHOZI_ZASILKA_ADD);
			setIdAkce(1);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);

			VydejovePoukazkyElement poukazkyElement = null;

			// The explorer visual is looked up in two places: directly when the control is an
			// ElementPanel, or through the frame's element panel when the control is the
			// PostmistrFrame.
			if (env != null && env.getControl() instanceof ElementPanel
					&& ((ElementPanel) env.getControl()).getMainVisual() instanceof VydejovePoukazkyExplorerVisual) {
				VydejovePoukazkyExplorerVisual el = (VydejovePoukazkyExplorerVisual) ((ElementPanel) env.getControl()).getMainVisual();
				dbTable = el.getDBTable();
				try {
					poukazkyElement = (VydejovePoukazkyElement) el.getElementNode().getElement();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (env != null && env.getControl() instanceof PostmistrFrame
					&& ((PostmistrFrame) env.getControl()).getElementPanel().getMainVisual() instanceof VydejovePoukazkyExplorerVisual) {
				VydejovePoukazkyExplorerVisual el = (VydejovePoukazkyExplorerVisual) ((PostmistrFrame) env.getControl()).getElementPanel().getMainVisual();
				dbTable = el.getDBTable();
				try {
					poukazkyElement = (VydejovePoukazkyElement) el.getElementNode().getElement();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// When neither lookup yielded an element, the element currently shown in the
				// frame's panel is used if it is a VydejovePoukazkyElement.
				if (poukazkyElement == null && (PostmistrFrame.getInstance().getElementPanel().getElement() instanceof VydejovePoukazkyElement)) {
					poukazkyElement = ((VydejovePoukazkyElement) PostmistrFrame.getInstance().getElementPanel().getElement());
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if (dbTable != null) {
				// The data source appends a row and returns its index. A return of -1 means the
				// row could not be added and triggers the message below.
				int addedZasilkaIndex = dbTable.getDataSource().addRowMoveLastGetIndex();
				if (addedZasilkaIndex == -1) {
					// Neni mozne ulozit novou poukazku.
					CustomDialog.show(PostmistrFrame.getInstance(), getMessage("NewPoukazkaAction.messages.neniMoznoUlozit"), new String[] { "OK" });
				}

				// Starting from the lead selected column, the loop walks left, and each column
				// that exists and is not R402_DATUM overwrites index, so the leftmost such column
				// wins. Example: lead 4 and column 0 is the date, so columns 3, 2 and 1 match in
				// turn and index ends at 1. With a lead of 0 or -1 the loop does not run.
				int index = dbTable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
				for (int i = index - 1; i >= 0; i--) {
					Column col = dbTable.getDataSource().getColumn(dbTable.convertColumnIndexToModel(i));
					if (col != null && !col.isIdentifiedBy(VydejovaPoukazkaModel.R402_DATUM)) {
						index = i;
					}
				}
				// The new row and the column chosen above are selected together, which places the
				// focus on one cell of the new row.
				dbTable.setSelelectedSingleLine(addedZasilkaIndex);
				dbTable.getColumnModel().getSelectionModel().setSelectionInterval(index, index);

			}
		}
	}

	public static class EditPoukazkaAction extends UIAction {
		public EditPoukazkaAction() {
			setName(getMessage("editVydejovaPoukazkaAction.name"));
			setIcon(PostmistrIcon.WRITE_16);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			// Shows a dialog with a fixed text through PostmistrDialogFactory and changes no data.
			PostmistrDialogFactory.show("Akce edit poukazku");
		}
	}

	/**
	 * The nested static action classes call this private outer method to resolve their localized
	 * names and messages from the PostmistrI18nMessage singleton.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(code);
	}

	public static class UzavreniPodeje extends UIAction {

		/**
		 * Shared by all instances. It starts as true, so when no check wizard runs, the closing
		 * thread below proceeds at once. It is volatile so that the polling thread sees the writes
		 * made by the wizard window's callbacks.
		 */
		private static volatile boolean wizardFinished = true;

		public UzavreniPodeje() {
			setName(getMessage("UzavreniPodeje.name"));
			setIcon(PostmistrIcon.UZAVRENI_PODEJE);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);

			if (env.getRef() instanceof VydejovePoukazkyElement) {
				// A configuration flag decides whether the check wizard runs before the closing.
				if (PostmistrConfiguration.isSpustiKontroluPredUzavrenimPouk()) {

					//Vytvoreni filtru

					CompoundElementFilter cef = new CompoundElementFilter();

					VydejovePoukazkyElement vydejovePoukEl = (VydejovePoukazkyElement) env.getRef();
					if (vydejovePoukEl.getDatumHeaderFilter().isEnabled()) {
						cef.add(vydejovePoukEl.getDatumHeaderFilter().getFilter());
					}
					if (vydejovePoukEl.getStrediskoHeaderFilter().isEnabled()) {
						cef.add(vydejovePoukEl.getStrediskoHeaderFilter().getFilter());
					}
					// The enumeration uses the element from env and its enabled header filters, so
					// the check covers the same rows the user is filtering on.
					VydejovePoukazkyEnumerationDBImpl enumDB = new VydejovePoukazkyEnumerationDBImpl(vydejovePoukEl, cef);
					DefaultPropertyElement dpe = new DefaultPropertyElement();
					dpe.setChildrenPropertyModel(PostmistrFrame.getFactory().createNewVydejovaPoukazkaModel());

					// ensureInitialized runs before getSize, so the loop sees the loaded rows.
					// Each row is copied as a child of a DefaultPropertyElement that uses a new
					// model from the frame's factory.
					enumDB.ensureInitialized();
					for (int i = 0; i < enumDB.getSize(); i++) {
						dpe.addChild((Element) enumDB.getElementAt(i));
					}
					// Set to false before the window opens, so the thread started below waits
					// until the wizard ends.
					wizardFinished = false;

					final KontrolaWizard dialog = new KontrolaWizard(dpe, new KontrolyPoukazekElement(true, true));

					final KontrolaWindow window = new KontrolaWindow(dialog, "Kontrola poukázek") {
						@Override
						public void wizardCancelled(WizardModernEvent e) {
							dispose();
							UzavreniPodeje.wizardFinished = true;
						}

						@Override
						public void wizardFinished(WizardModernEvent e) {
							dispose();
							UzavreniPodeje.wizardFinished = true;
						}
					};
					window.add(dialog);
					window.setSize(800, 400);
					try {
						// The wizard is moved to its first step before the window is shown. A
						// failure there is only printed, and the window still opens.
						dialog.nextStep();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					window.show();

				}
				// The thread polls the flag every 200 ms and, once it is true, runs
				// uzavreniPoukazek(env) once and stops. An interrupt is printed, and polling goes
				// on.
				Thread thread = new Thread() {
					@Override
					public void run() {
						boolean doLoop = true;
						while (doLoop) {
							//Uzaverky probihaji v jine Threadu nez Wizard kontroly - je nutne pockat a jakmile je kontrola ukoncena provede se uzaverka
							if (!UzavreniPodeje.wizardFinished) {
								try {
									Thread.sleep(200);
								}
								catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							else {
								UzaverkyPoukazek uzaverky = new UzaverkyPoukazek();

								uzaverky.uzavreniPoukazek(env);

								doLoop = false;
							}
						}
					}
				};
				thread.start();
			}
		}
	}

	public static class Uzaverka extends UIAction {
		public Uzaverka() {
			setName(getMessage("Uzaverka.name"));
			setIcon(PostmistrIcon.UZAVRENI_PODEJE);
			// F11 starts this action. It runs uzaverky(env) directly on the calling thread,
			// without the check wizard or the waiting thread.
			addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);

			if (env.getRef() instanceof VydejovePoukazkyElement) {
				UzaverkyPoukazek uzaverky = new UzaverkyPoukazek();
				uzaverky.uzaverky(env);
			}
		}
	}

	public static class OdecistCenuSluzbyAction extends UIAction {
		public OdecistCenuSluzbyAction() {
			setName(getMessage("odecistCenuSluzbyAction.name"));
			setIcon(PostmistrIcon.REFRESH_16);
			setIdAkce(1);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			// A new element receives the current filters from the toolkit, so the rows collected
			// below follow what the user is filtering on, not the element in env.
			final VydejovePoukazkyElement vpe = new VydejovePoukazkyElement();
			final PoukazkyToolkit toolKit = new PoukazkyToolkit(env);
			//Nastaveni aktualnich filtru do vydejovek podejovych poukazek
			toolKit.setFiltersForPoukazky(vpe);

			VydejovePoukazkyEnumerationDBImpl children = (VydejovePoukazkyEnumerationDBImpl) toolKit.getPoukazkyEnumeration(vpe, vpe.getCustomChildrenFilter());
			ArrayList<PoukazkaElement> poukazky = toolKit.getElements(children);

			// A null or empty list leads to the error in the else branch. Otherwise two
			// confirmations follow: the first one subtracts the service price, and the second one
			// offers to close the money orders.
			if (poukazky != null && poukazky.size() != 0) {

				int volba = PostmistrDialogFactory.showAnoNe(getMessage("odecistCenuSluzbyAction.message"),
						getMessage("odecistCenuSluzbyAction.title"));
				if (volba == JOptionPane.YES_OPTION) {
					vpe.odectiCenuSluzby(poukazky);

					if (env != null && env.getControl() instanceof ElementPanel
							&& ((ElementPanel) env.getControl()).getMainVisual() instanceof VydejovePoukazkyExplorerVisual) {
						ElementPanel elP = (ElementPanel) env.getControl();
						elP.refresh();
					}
					volba = PostmistrDialogFactory.showAnoNe(getMessage("odecistCenuSluzbyAction.odecteno"),
							getMessage("odecistCenuSluzbyAction.title"));

					// Declining this second question leaves the subtraction already applied and
					// only skips the closing.
					if (volba == JOptionPane.YES_OPTION) {
						//uzaverka poukazek 
						UzaverkyPoukazek uzaverky = new UzaverkyPoukazek();

						uzaverky.uzavreniPoukazek(env);
					}

				}
			}
			else {
				PostmistrDialogFactory.error(getMessage("odecistCenuSluzbyAction.zadnaPoukazka.message"));
			}
		}

		/**
		 * Performs the same PostmistrI18nMessage lookup as the outer getMessage.
		 */
		private static String getMessage(String code) {
			return PostmistrI18nMessage.getInstance().getMessage(code);
		}
	}

	public static class VyberUctuAction extends UIAction {
		public VyberUctuAction() {
			setName(getMessage("vyberUctuAction.name"));
			setIcon(PostmistrIcon.POUK_ACCOUNT_32);
			setIdAkce(1);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			final PickListDialog dlg = new PickListDialog(PostmistrFrame.getInstance());
			// The window name "vyberUctu" is set before the dialog is shown, and the dialog lists
			// the children of a new PoukazkyAccountElement.
			dlg.setWindowName("vyberUctu");
			dlg.setElement(new PoukazkyAccountElement());

			dlg.setVisible(true);

			// Stores what was picked with "Vybrat". This is null when the dialog closes with Storno or
			// with nothing selected.
			ExportPoukazkyBBankaForm.setElement(dlg.getReturnValue() == PickListDialog.RETURN_OK ? dlg.getSelectedElement() : null);
		}
	}

	public static class UlozitAdresyDoAdresareAction extends UIAction {
		public UlozitAdresyDoAdresareAction() {
			setName(getMessage("UlozitAdresatyDoAdresare.name"));
			setIcon(PostmistrIcon.KONTAKT_ADD_SMALL);
		}

		public void exec(ExecEnv env) {
			try {
				super.exec(env);
				Element elements[] = null;

				VydejovePoukazkyElement zasilkyElement = null;

				// When the reference is the VydejovePoukazkyElement itself, the selection is read
				// from the frame's element panel. When the control is the frame, it is read from
				// that frame's panel. In any other case elements stays null and is passed on as
				// null.
				if (env.getRef() instanceof VydejovePoukazkyElement) {
					zasilkyElement = (VydejovePoukazkyElement) env.getRef();

					ElementPanel ep = PostmistrFrame.getInstance().getElementPanel();
					elements = ep.getSelectedElements();

				}
				else if (env.getControlAsComponent() instanceof PostmistrFrame) {
					if (env.getRef() != null) {
						zasilkyElement = (VydejovePoukazkyElement) env.getRef().getParentElement();
					}

					final ElementPanel zasilkyPanel = ((PostmistrFrame) env.getControlAsComponent()).getElementPanel();
					if (zasilkyPanel != null) {
						elements = zasilkyPanel.getSelectedElements();
					}
				}
				// Any exception from the lookup or from saving is printed and then shown to the
				// user through PostmistrDialogFactory.error.
				KontaktyElement.ulozAdresyDoAdresare(elements);
			}
			catch (Exception e) {
				e.printStackTrace();
				PostmistrDialogFactory.error(e);
			}
		}
	}

	public static class DeletePoukazkaAction extends UIAction {
		public DeletePoukazkaAction() {
			setName(getMessage("deleteVydejovaPoukazkaAction.name"));
			setIcon(PostmistrIcon.DELETE2_16);
		}

		public void exec(ExecEnv env) {
			super.exec(env);
			Element elementsToDelete[] = PoukazkyActions.getSelectedPoukazky(env);
			Object control = env.getControlAsComponent();

			try {

				ElementPanel poukazkyPanel = null;
				int indexyMazanychPoukazek[] = null;
				if (control instanceof ElementPanel) {
					poukazkyPanel = (ElementPanel) env.getControlAsComponent();
					// The selected row indices are captured before deleting, so that
					// selectAfterDelete can place the selection afterwards. They stay null when
					// the control is neither a panel nor the frame.
					indexyMazanychPoukazek = poukazkyPanel.getSelection();

				}
				else if (control instanceof PostmistrFrame) {
					poukazkyPanel = ((PostmistrFrame) env.getControlAsComponent()).getElementPanel();
					if (poukazkyPanel != null) {
						indexyMazanychPoukazek = poukazkyPanel.getSelection();
					}
				}

				// Only a null selection, not an empty one, falls back to the referenced element,
				// and only when it is an OdchoziZasilkaElement.
				if (elementsToDelete == null && env.getRef() != null && env.getRef() instanceof OdchoziZasilkaElement) {
					elementsToDelete = new Element[] { env.getRef() };
				}

				DBTable dbTable = null;
				// The three checks run in sequence, and a later match replaces the table found by
				// an earlier one.
				if (control instanceof VydejovePoukazkyExplorerVisual) {
					dbTable = ((VydejovePoukazkyExplorerVisual) control).getDBTable();
				}
				if (control instanceof ElementPanel && (((ElementPanel) control).getMainVisual()) instanceof VydejovePoukazkyExplorerVisual) {
					dbTable = ((VydejovePoukazkyExplorerVisual) ((ElementPanel) control).getMainVisual()).getDBTable();
				}
				if (control instanceof PostmistrFrame) {
					ElementPanel elPanel = ((PostmistrFrame) control).getElementPanel();
					if (elPanel != null && elPanel.getMainVisual() instanceof VydejovePoukazkyExplorerVisual) {
						dbTable = ((VydejovePoukazkyExplorerVisual) elPanel.getMainVisual()).getDBTable();
					}
				}
				if (dbTable != null) {
					// The view position is stored before the delete, so it can be restored after
					// the rows disappear.
					dbTable.storeParentViewPosition();
				}

				// The selection is moved only when deleteCheckUzavrenePoukazky returns true and a
				// table was found.
				if (ActionsUtils.deleteCheckUzavrenePoukazky(env.getControlAsComponent(), elementsToDelete) && dbTable != null) {
					dbTable.selectAfterDelete(
							indexyMazanychPoukazek
							);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				PostmistrDialogFactory.error(e);
			}

		}
	}
}

/*
 * Defines the actions offered on a contact address book and registers them in one enumeration.
 * init empties the enumeration, adds each action with adda and attaches addEnv entries naming
 * where it appears, such as popup menus, toolbars and the action panel, sometimes with an extra
 * integer argument. Each nested action reads its target from the ExecEnv: getRef gives the book or
 * the clicked contact, and getControlAsComponent gives the panel or frame that holds the
 * selection. Import and export hand the book to DTS helpers, and append and edit open a contact
 * form. Remove asks for confirmation first, and the data-box search fills in missing data box IDs
 * on a background thread while a progress monitor is shown.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.checkAdresy.CheckAdresyDialog;
import cz.solrero.postmistr.actions.checkAdresy.CheckAdresyElement;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.databox.DataBoxElement;
import cz.solrero.postmistr.databox.DataBoxOwnerInfoElement;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.dts.DTSExportAdresarSource;
import cz.solrero.postmistr.dts.DTSImportAdresarTarget;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.napoveda.NapovedaElement;
import cz.solrero.postmistr.ui.KontaktFormDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.CustomDialog;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.Popup;

/**
 * Definice akci pro adresar kontaktu.
 */
public class AdresarKontaktuActions extends UIActionEnumeration {

	/**
	 * The Delete key with no modifiers, used as the keystroke of RemoveKontaktAction.
	 */
	public static final KeyStroke	DELETE						= KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

	public AdresarKontaktuActions() {
		super();
	}

	@Override
	public void init() {
		// Starts from an empty enumeration, so the adds below are the only registrations made
		// here.
		clear();
		// adda returns the action it added and stores it in the inherited field a, so the
		// following addEnv calls configure that same action.
		a = adda(new AppendKontaktAction());
		a.addEnv(null, null, "popupmenu");
		a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(10));
		a.addEnv(null, "picker", "popupmenu");
		a.addEnv(null, null, "toolbar.2");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		a = adda(new EditKontaktAction());
		a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(20));
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		a = adda(new RemoveKontaktAction());
		a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(20));
		a.addEnv(null, null, "multipopup");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		a = adda(new ImportAction());
		a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(20));
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a = adda(new ExportAction());
		a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(20));
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a.addEnv(null, null, "popupmenu");
		
		a = adda(new PostmistrSimpleSearchAction());
		a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(20));
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a.addEnv(null, null, "popupmenu");
		
		a = adda(new SearchDataBoxesAction());
		a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(20));
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		a.addEnv(null, null, "popupmenu");
		
		a = adda(new NapovedaAdresar());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		
		a = adda(new CheckAdresyAction());
		a.addEnv(null, "properties", "toolbar.1");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		
	}

	/**
	 * Looks up the code as given, with no class prefix; AdresarPracovnikuActions.getMessage does
	 * add a prefix.
	 */
	static private String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(code);
	}

	public static class ImportAction extends UIAction {
		public ImportAction() {
			setName(getMessage("ImportAction.name")); //$NON-NLS-1$
			setIcon(PostmistrIcon.IMPORT);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			// Precondition: the ref must be an AdresarKontaktuElement, or the cast throws
			// ClassCastException.
			AdresarKontaktuElement ak = (AdresarKontaktuElement) env.getRef();
			DTSImportAdresarTarget.importAdresar(ak);
		}
	}

	public static class ExportAction extends UIAction {
		public ExportAction() {
			setName(getMessage("ExportAction.name")); //$NON-NLS-1$
			setIcon(PostmistrIcon.EXPORT);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			AdresarKontaktuElement ake = (AdresarKontaktuElement) env.getRef();
			DTSExportAdresarSource.exportAdresar(ake);
		}
	}
	
	public static class SearchDataBoxesAction extends UIAction {

		public SearchDataBoxesAction() {
			setName(getMessage("SearchDataBoxesAction.name"));
			setIcon(PostmistrIcon.DATA_BOX_16);
		}
		
		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			// With no control component the action does nothing and shows no message.
			if(env.getControlAsComponent() != null) {
				Element[] selectedKontakty = getSelectedKontakty(env);
				// A null result from getSelectedKontakty, meaning an unsupported control, is
				// handled the same way as an empty selection.
				if (selectedKontakty == null || selectedKontakty.length == 0) {
					CustomDialog.show(env.getControlAsComponent(), getMessage("SearchDataBoxesAction.messages.zadnyKontakt"), new String[] { "OK" }, 
							getMessage("SearchDataBoxesAction.messages.zadnyKontakt.button"));
					return;
				} else {
					// fill contacts with Data Box appropriate IDs
					try {
						// If any selected element is not a KontaktElement, the cast throws
						// ClassCastException, which the catch below reports through an error
						// dialog.
						KontaktElement[] contacts = new KontaktElement[selectedKontakty.length];
						for(int i=0;i<selectedKontakty.length;i++) {
							contacts[i] = (KontaktElement) selectedKontakty[i];
						}
						fillContactsWithDataBoxID(contacts);
					} catch (Exception e) {
						System.err.println("Chyba pri doplnovani id datovych schranek do kontaktu.");
						e.printStackTrace();
						PostmistrDialogFactory.error(e);
					}
				}
			}
		}
		
		/**
		 * Sets up a progress monitor with its abort button hidden, starts a worker thread that
		 * does the searching, then shows the monitor. The worker logs its progress into the
		 * monitor and calls finished when it ends.
		 */
		private void fillContactsWithDataBoxID(final KontaktElement[] contacts) {
			// create progress bar
			final PostmistrProgressMonitor ppm = new PostmistrProgressMonitor();
			ppm.clear();
			ppm.setIcon(PostmistrIcon.GEAR);
			ppm.setTitle("Datové schránky");
			ppm.setHeaderText("Stahování datových zpráv");
			ppm.setDescText("Právě se provádí stahování nových zpráv.");
			ppm.setVisibleAbortButton(false);
			
			Thread thr = new Thread() {

				@Override
				public void run() {
					// Thread was created without a Runnable, so super.run() does nothing, and all
					// the work is in the body below.
					super.run();
					
					try {
						ppm.logPrubehBold("Načítání vyhledávací datové schránky...");
						
						DataBoxElement dataBox = DataBoxServiceAPI.getInstance().getUsedDatabox();
						// Without a usable data box no searching is possible. The exception goes
						// to the outer catch, which logs its message, and the finally block still
						// reports completion.
						if(dataBox == null) {
							throw new Exception("Pro vyhledávání informací o datových schránkách je třeba mít nastavenou"
									+ " alespoň jednu funkční datovou schránku."
									+ " V nastavení datových schránek zkontrolujte, jestli je zadána nějaká aktivní schránka, která prošla testem na přístupnost.");
						}
						ppm.logPrubehBold("Zahajuji vyhledávání z datové schránky "+dataBox.getDisplayName());
						
						for(KontaktElement contact : contacts) {
							String ic = contact.gets("A001_ICO");
							String currentDataBoxId = contact.gets("A001_DATABOX_ID");
							// Skips contacts with no IČO and contacts that already have an ID. For
							// example, an IČO of "  " trims to empty and is skipped, while a set
							// IČO with a DATABOX_ID of "" is searched.
							if(ic == null || ic.trim().length() == 0 || (currentDataBoxId != null && currentDataBoxId.trim().length() > 0)) {
								continue;
							}
							
							// search with following type - PO, PFO, OVM
							String[] types = new String[] {"PO", "PFO", "OVM"};
							// The types are tried in this order, and the first type that returns a
							// non-empty ID ends the loop through the break below. If one type
							// fails or finds nothing, the next type is still tried.
							for(String type : types) {
								DataBoxOwnerInfoElement owner = new DataBoxOwnerInfoElement();
								owner.set("IC", ic);
								owner.set("TYP_DATOVE_SCHRANKY", type);
								
								// A failed search is only printed, so one bad lookup does not stop
								// the remaining types or contacts.
								try {
									// searching
									List<KontaktElement> searchedContacts = DataBoxServiceAPI.getInstance().findDataBoxOwnerContacts(dataBox, owner);
									
									// enough one ID
									if(searchedContacts != null && ! searchedContacts.isEmpty()) {
										// Only the first result is used; any other matches are
										// ignored.
										String dataBoxId = searchedContacts.get(0).gets("A001_DATABOX_ID");
										if(dataBoxId != null && dataBoxId.isEmpty() == false) {
											contact.set("A001_DATABOX_ID", dataBoxId);
											// The contact is written back with put right after the
											// ID is set, so each found ID is stored on its own.
											contact.put();
											ppm.logPrubeh("Pro kontakt "+contact.getDisplayName()+" byla nalezena datová schránka s ID "+dataBoxId);
											break;
										}
									} 
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						ppm.logError(e.getMessage());
					} finally {
						// Runs on success or on error, so the monitor always gets a completion
						// line and a finished call.
						ppm.logPrubehBold("Vyhledávání datových schránek bylo dokončeno.");
						ppm.finished();
					}
				}
				
			};
			
			// The worker starts before the monitor is made visible.
			thr.start();
			
			ppm.setVisible(true);
		}

		/**
		 * A selection can come only from an ElementPanel or a PostmistrFrame; any other component
		 * gives null.
		 */
		private Element[] getSelectedKontakty(ExecEnv env) {
			if(env.getControlAsComponent() != null) {
				if(env.getControlAsComponent() instanceof ElementPanel)
					return ((ElementPanel)env.getControlAsComponent()).getSelectedElements();
				else if(env.getControlAsComponent() instanceof PostmistrFrame)
					return ((PostmistrFrame)env.getControlAsComponent()).getSelectedElements();
			}
			return null;
		}
		
	}

	// akce na pridavani kontaktu
	public static class AppendKontaktAction extends UIAction {
		Popup popup;

		public AppendKontaktAction() {
			setName(getMessage("AppendKontaktAction.name")); //$NON-NLS-1$
			setIcon(PostmistrIcon.KONTAKT_ADD_SMALL);
			// Ctrl+N is bound in the constructor, so every registration of this action carries it.
			addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			KontaktElement element = KontaktElement.factory();
			element.setName(getMessage("AppendKontaktAction.novyKontakt.name")); //$NON-NLS-1$
			// The country comes from the "default.country" config value and falls back to "CZ".
			element.set("A900_ID_STAT", SPConfigure.getConfig().get("default.country", "CZ"));
			// A selected contact makes its parent the target book; otherwise the ref itself is
			// used as the parent.
			if (env.getRef() instanceof KontaktElement) {
				// v adresaru je vybrana polozka kontaktu - prida novy kontakt do
				// stejneho uzlu (adresare) jako je vybrany kontakt
				element.setParentElement(env.getRef().getParentElement());
			} else {
				element.setParentElement(env.getRef());
			}
			KontaktFormDialog window = new KontaktFormDialog(false);
			// The dialog receives the caller's env along with the unsaved new element.
			window.setCallerEnv(env);
			window.setElement(element);
			window.setVisible(true);
		}
	}

	// akce na odstraneni kontaktu
	public static class RemoveKontaktAction extends UIAction {
		Popup popup;

		public RemoveKontaktAction() {
			setName(getMessage("RemoveKontaktAction.name")); //$NON-NLS-1$
			setIcon(PostmistrIcon.KONTAKT_DELETE_SMALL);
			addEnv(null, null, "keystroke", DELETE);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			if(env.getControlAsComponent() != null) {
				Element[] selectedKontakty = getSelectedKontakty(env);
				if (selectedKontakty == null || selectedKontakty.length == 0) {
					CustomDialog.show(env.getControlAsComponent(), getMessage("RemoveKontaktAction.messages.zadnyKontakt"), new String[] { "OK" }, 
							getMessage("RemoveKontaktAction.messages.zadnyKontakt.button"));
					return;
				} else {
					removeSelectedKontakty(selectedKontakty, env);
				}
			}
		}

		private Element[] getSelectedKontakty(ExecEnv env) {
			if(env.getControlAsComponent() != null) {
				if(env.getControlAsComponent() instanceof ElementPanel)
					return ((ElementPanel)env.getControlAsComponent()).getSelectedElements();
				else if(env.getControlAsComponent() instanceof PostmistrFrame)
					return ((PostmistrFrame)env.getControlAsComponent()).getSelectedElements();
			}
			return null;
		}

		/**
		 * The confirmation text gets the selection count and the first element's display name; for
		 * 3 selected items it shows 3 and the name of item 0. A result of 0 counts as
		 * confirmation.
		 */
		private void removeSelectedKontakty(Element[] selectedKontakty, ExecEnv env) {
			int result = -1;
			final int selectedKontaktyCount = selectedKontakty == null ? 0 : selectedKontakty.length;
			final Element el = selectedKontakty[0];
			result = PostmistrDialogFactory.showAnoNe(env.getControlAsComponent(),//
					PostmistrI18nMessage.getInstance().getMessageWithParams("RemoveKontaktAction.messages.confirm",//
							new Object[]{Integer.valueOf(selectedKontaktyCount), el.getDisplayName()}),//
					PostmistrI18nMessage.getInstance().getMessageWithParams("RemoveKontaktAction.messages.confirm.button",//
							new Object[]{Integer.valueOf(selectedKontaktyCount)}));

			if (result == 0) {
				// kontrola, ze vybrane prvky jsou skutecne kontakty a ne
				// adresare
				List<KontaktElement> selectedContacts = new ArrayList<>(selectedKontakty.length);
				for(int i=0;i<selectedKontakty.length;i++) {
					Element selectedContact = selectedKontakty[i];
					if(selectedContact instanceof KontaktElement) {
						selectedContacts.add((KontaktElement)selectedKontakty[i]);
					}
				}

				// deleteAll is called on the first contact and given every kept contact at once;
				// nothing is called when none remain.
				if(selectedContacts.size() > 0) {
					// smazani vybranych kontaktu
					selectedContacts.get(0).deleteAll(selectedContacts.toArray(new KontaktElement[0]));
				}
			}
		}
	}
	
	public static class NapovedaAdresar extends UIAction {
		public NapovedaAdresar() {
			setName(getMessage("NapovedaElement.name")); //$NON-NLS-1$
			setIcon(PostmistrIcon.NAPOVEDA_APLIKACE_48);
			addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(
					KeyEvent.VK_F1, 0));
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			// Help opens only when the ref is the address book itself.
			if (env.getRef() instanceof AdresarKontaktuElement) {
				NapovedaElement.spustitNapovedu(40);
			}
		}
	}

	// akce na editaci kontaktu
	public static class EditKontaktAction extends UIAction {
		Popup popup;

		public EditKontaktAction() {
			setName(getMessage("EditKontaktAction.name")); //$NON-NLS-1$
			setIcon(PostmistrIcon.KONTAKT_EDIT_SMALL);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			// Only an ElementPanel is supported here, unlike remove, which also accepts a
			// PostmistrFrame; with no selected element nothing happens.
			if(env.getControlAsComponent() != null && env.getControlAsComponent() instanceof ElementPanel) {
				Element selectedElements = ((ElementPanel)env.getControlAsComponent()).getSelectedElement();
				if(selectedElements == null) {
					return;
				}
				// A fresh env that carries only the selected element is passed to the
				// contact-level edit action.
				ExecEnv envE = new ExecEnv();
				envE.setRef(selectedElements);
				new KontaktActions.EditAction().exec(envE);
			}
		}
	}
	
	public static class CheckAdresyAction extends UIAction {
		public CheckAdresyAction() {
			setName(getMessage("KontrolaAdres.name")); //$NON-NLS-1$
			setIcon(PostmistrIcon.KONTROLA_ADRES_48);
			addEnv(null, null, "keystroke",
					KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK));
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			// The check dialog is built from the whole env, and only when the ref is an address
			// book.
			if (env.getRef() instanceof AdresarKontaktuElement) {
				CheckAdresyDialog.show(CheckAdresyElement.createCheckAdresyElement(env));
			}
		}
	}
}

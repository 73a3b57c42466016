/*
 * Defines and registers the actions for a directory of workers: add, delete, export and import.
 * init clears the enumeration and adds each action with its places of display. Each action takes
 * its target from the ExecEnv, either the directory itself or a selected worker. Delete asks for
 * confirmation, deletes each element, then refreshes a column in the received-items module.
 * Message codes are looked up with this class's name as a prefix.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.AdresarPracovnikuElement;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.PracovnikElement;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.dts.DTSExportPracovnikuSource;
import cz.solrero.postmistr.dts.DTSImportPracovnikuTarget;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PracovnikFormDialog;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.Popup;

public class AdresarPracovnikuActions extends UIActionEnumeration {

	public AdresarPracovnikuActions() {
		super();
	}

	@Override
	public void init() {
		clear();
		a = adda(new AppendKontaktAction());
		a.addEnv(null, null, "popupmenu");
		a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(10));
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
		// Ctrl+N is attached to this registration in init, not in the action's constructor as the
		// contact book's append action does.
		a.addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));

		a = adda(new SmazaniPracovnikuAction());
		a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(10));
		a.addEnv(null, null, "multipopup");
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		a = adda(new ExportPracovnikuAction());
		a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(10));
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		a = adda(new ImportPracovnikuAction());
		a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(10));
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

	}

	// akce na pridavani dat nebo uzlu pracovniku
	static public class AppendKontaktAction extends UIAction {
		Popup popup;

		public AppendKontaktAction() {
			setName(getMessage("AppendKontaktAction.name")); //$NON-NLS-1$
			setIcon(PostmistrIcon.PRACOVNIK_ADD_SMALL);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			PracovnikElement element = PracovnikElement.factory();
			element.setName(getMessage("AppendKontaktAction.newElement.name")); //$NON-NLS-1$
			// A selected worker makes its parent directory the target; otherwise the ref itself
			// becomes the parent.
			if (env.getRef() instanceof PracovnikElement) {
				// v adresaru je vybrana polozka pracovnika - prida noveho
				// pracovnika do stejneho uzlu (adresare) jako je vybrany
				// kontakt
				element.setParentElement(env.getRef().getParentElement());
			} else {
				element.setParentElement(env.getRef());
			}
			PracovnikFormDialog window = new PracovnikFormDialog();
			window.setCallerEnv(env);
			window.setElement(element);
			window.setVisible(true);
		}
	}

	// akce na export pracovniku
	static public class ExportPracovnikuAction extends UIAction {
		Popup popup;

		public ExportPracovnikuAction() {
			setName(getMessage("ExportPracovnikuAction.name")); //$NON-NLS-1$
			setIcon(PostmistrIcon.EXPORT_ZASILEK);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			// Precondition: the ref must be an AdresarPracovnikuElement, or the cast throws
			// ClassCastException.
			AdresarPracovnikuElement pracovniciElement = (AdresarPracovnikuElement) env
					.getRef();
			DTSExportPracovnikuSource.exportPracovniku(pracovniciElement);
		}
	}

	// akce na import pracovniku
	static public class ImportPracovnikuAction extends UIAction {
		Popup popup;

		public ImportPracovnikuAction() {
			setName(getMessage("ImportPracovnikuAction.name")); //$NON-NLS-1$
			setIcon(PostmistrIcon.IMPORT);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			AdresarPracovnikuElement pracovniciElement = (AdresarPracovnikuElement) env
					.getRef();
			DTSImportPracovnikuTarget.importPracovniku(pracovniciElement);
		}
	}

	// akce na mazani pracovniku
	static public class SmazaniPracovnikuAction extends UIAction {

		public SmazaniPracovnikuAction() {
			setName(getMessage("SmazaniPracovnikuAction.name")); //$NON-NLS-1$
			setIcon(PostmistrIcon.PRACOVNIK_DELETE_SMALL);
		}

		@Override
		public void exec(ExecEnv env) {
			try {
				super.exec(env);
				Element[] elements = null;

				// For a directory ref the selection is read from the control, which is cast to
				// ElementPanel. For a worker ref the env's ref elements are used. Any other ref
				// leaves elements null, and nothing happens.
				if (env.getRef() instanceof AdresarPracovnikuElement) {
					elements = ((ElementPanel) env.getControl())
							.getSelectedElements();
				} else if (env.getRef() instanceof PracovnikElement) {
					elements = env.getRefElements();
				}

				if (elements != null && elements.length > 0) {
					System.out.println("Pocet mazanych pracovniku je "+ elements.length);
					int answer = PostmistrDialogFactory.showAnoNe(
							getMessage("SmazaniPracovnikuAction.confirmDeleting"), getName());
					// 0 is the confirming answer; any other answer deletes nothing.
					if (answer == 0) {
						for (Element element : elements) {
							// Null entries in the array are skipped.
							if (element != null) {
								element.delete();
							}
						}
						// aktualizace sloupce KRukam v seznamu doslych zasilek
						DosleZasilkyElement dosleZasilkyElement = (DosleZasilkyElement) PostmistrFrame.getFactory().getModules().get(DosleZasilkyElement.class);
						dosleZasilkyElement.initColumnKRukam();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				PostmistrDialogFactory.error(getMessage("SmazaniPracovnikuAction.deletingError")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Prefixes every code with the class name, so "AppendKontaktAction.name" is looked up as
	 * "AdresarPracovnikuActions.AppendKontaktAction.name".
	 */
	static private String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("AdresarPracovnikuActions."+code);
	}
}

/*
 * Registers two actions for attachment elements: one opens a single attachment, and the other
 * saves selected attachments to files the user picks. Both act only on AttachmentElement instances
 * and report failures with an error dialog instead of propagating them.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.databox.AttachmentElement;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.AdvancedFileChooser;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.Popup;

public class AttachmentElementActions extends UIActionEnumeration {

	public void init()
	{
		clear();

		// Showing is registered only for the single-item popup and is marked as the default
		// action, while saving is also offered in the multi-selection popup.
		a = adda(new ShowAction());
		a.addEnv(null,null,"popupmenu");
		a.setDefault();
		
		a = adda(new SaveAction());
		a.addEnv(null,null,"popupmenu");
		a.addEnv(null,null,"multipopup");
		
	}

	static public class SaveAction extends UIAction
	{
		Popup popup = null;

		public SaveAction() {
			setName("Uložit vybrané přílohy");
			setIcon(PostmistrIcon.SAVE_SMALL);
		}

		/**
		 * Saves each selected element that is an AttachmentElement; any other element is
		 * silently ignored.
		 */
		public void exec(ExecEnv env) {
			super.exec(env);

			for (Element element : env.getRefElements()) {
				if (element instanceof AttachmentElement){
					try {
						// A new chooser is created for each attachment, so the user sees one save
						// dialog per selected element, prefilled with the element's
						// L006_FILE_DESCR value as the file name.
						AdvancedFileChooser fileChooser = new AdvancedFileChooser("attachmentElementActions.saveAction");
						fileChooser.setSelectedFile(new File(((AttachmentElement) element).gets("L006_FILE_DESCR")));
						int returnVal = fileChooser.showSaveDialog(PostmistrFrame.getInstance());
						if(returnVal == JFileChooser.APPROVE_OPTION) {
							File file = fileChooser.getSelectedFile();
							((AttachmentElement) element).saveAction(file);
							// saveState is called only after the user approves a file, so a
							// cancelled dialog does not call it.
							fileChooser.saveState();
						}
					}catch(Exception e){
						// A failure on one attachment is caught here, so the loop still goes on to
						// the remaining selected elements.
						e.printStackTrace();
						PostmistrDialogFactory.error("Nelze zobrazit přílohu.");
					}// catch
				}

			}
		}
	}// class

	public static class ShowAction extends UIAction
	{
		Popup popup = null;

		public ShowAction() {
			setName("Zobrazit přílohu");
		}

		public void exec(ExecEnv env) {
			super.exec(env);

			// Only the single reference element is used, so with several items selected just that
			// one attachment is shown.
			Element element = env.getRef();

			if (element instanceof AttachmentElement){
				try {
					((AttachmentElement) element).showAction();
				}catch(Exception e){
					e.printStackTrace();
					PostmistrDialogFactory.error("Nelze zobrazit přílohu.");
				}// catch
			}

		}
	}// class
	
}

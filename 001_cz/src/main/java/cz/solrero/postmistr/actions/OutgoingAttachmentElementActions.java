/*
 * Registers two actions for outgoing attachment elements. The show action is the default and sits
 * in the popup menu; the save action is offered in both the single and the multi-selection popup
 * menus. Show works on the single reference element, while save loops over every referenced
 * element and asks for a target file for each attachment. Exceptions in either action are printed
 * and reported in an error dialog.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.databox.OutgoingAttachmentElement;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.AdvancedFileChooser;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.Popup;

public class OutgoingAttachmentElementActions extends UIActionEnumeration {

	public void init() {
		clear();
		a = adda(new ShowAction());
		a.addEnv(null, null, "popupmenu");
		a.setDefault();
		// Saving is also offered in the multi-selection menu; exec saves each selected element.
		a = adda(new SaveAction());
		a.addEnv(null, null, "popupmenu");
		a.addEnv(null, null, "multipopup");
	}

	public static class SaveAction extends UIAction {
		Popup popup;
		public SaveAction() {
			super();
			setName("Uložit vybrané přílohy");
			setIcon(PostmistrIcon.SAVE_SMALL);
		}
		public void exec(ExecEnv env) {
			super.exec(env);
			// Elements that are not outgoing attachments are skipped silently. Because the try
			// sits inside the loop, a failure on one attachment does not stop the remaining ones.
			for (Element element : env.getRefElements()) {
				if (element instanceof OutgoingAttachmentElement) {
					try {
						// The key names the chooser's remembered state; saveState stores it only
						// after an approved save.
						AdvancedFileChooser fileChooser = new AdvancedFileChooser("attachmentElementActions.saveAction");
						// The stored L016_FILE_DESCR value is used as the suggested file in the
						// save dialog.
						String filePath = ((OutgoingAttachmentElement)element).gets("L016_FILE_DESCR");
						fileChooser.setSelectedFile(new File(filePath));
						int returnVal = fileChooser.showSaveDialog(PostmistrFrame.getInstance());
						// On cancel or error, nothing is written for this attachment and the
						// chooser state is not stored.
						if(returnVal == JFileChooser.APPROVE_OPTION) {
						    File file = fileChooser.getSelectedFile();

						    ((OutgoingAttachmentElement)element).saveAction(file);

							fileChooser.saveState();
						}
			        } catch (Exception e) {
			        	e.printStackTrace();
						PostmistrDialogFactory.error("Nelze zobrazit přílohu.");
					}

				}
			}
		}
	}

	public static class ShowAction extends UIAction {
		Popup popup;
		public ShowAction() {
			super();
			setName("Zobrazit přílohu");
		}

		public void exec(ExecEnv env) {
			super.exec(env);
			// Only the single reference element is shown; a reference of any other type does
			// nothing.
			Element element = env.getRef();
			if (element instanceof OutgoingAttachmentElement) {
				try {
					((OutgoingAttachmentElement)element).showAction();
		        } catch (Exception e) {
		        	e.printStackTrace();
					PostmistrDialogFactory.error("Nelze zobrazit přílohu.");
				}

			}
		}
	}
}

package cz.solrero.postmistr.databox;

import java.awt.Component;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.IncomingMessagesElementActions;
import cz.solrero.postmistr.databox.incoming.IncomingMessageFormDialog;
import cz.solrero.postmistr.nastaveni.databox.DataBoxSupport;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

/**
 * Context-menu actions for a single incoming data message; init clears earlier entries, so calling
 * it again does not add duplicates.
 */
public class IncomingMessageElementActions extends UIActionEnumeration {

	public void init() {

		clear();

		UIAction action = this.adda(new EditIncomingMessage());
		action.addEnv(null, null, "popupmenu");
		// Editing is the default action, so it is the one triggered directly on an item.
		action.setDefault();

		action = this.adda(new IncomingMessagesElementActions.MarkIncomingMessagesAsUnread());
		action.addEnv(null, null, "popupmenu");
		// Marking as unread is the only action also offered in the multi-selection menu.
		action.addEnv(null, null, "multipopup");

		action = this.adda(new DownloadIncomingMessageAgain());
		action.addEnv(null, null, "popupmenu");

		action = this.adda(new SendIncomingMessage());
		action.addEnv(null, null, "popupmenu");

		action = this.adda(new IncomingMessagesElementActions.DeleteIncomingMessage());
		action.addEnv(null, null, "popupmenu");



	}

	public static class EditIncomingMessage extends UIAction {
		public EditIncomingMessage() {
			this.setName("Upravit zprávu");
			this.setIcon(PostmistrIcon.MAIL_48);
		}

		public void exec(ExecEnv env) {
			super.exec(env);
			Element el = env.getRef();

			if (el != null) {
				IncomingMessageFormDialog window = new IncomingMessageFormDialog();
				window.setCallerEnv(env);
				window.setElement(env.getRef());
				window.setVisible(true);
			}
		}
	}

	public static class SendIncomingMessage extends UIAction {

		public SendIncomingMessage() {
			this.setName("Odeslat zprávu pomocí emailu");
			this.setIcon(PostmistrIcon.DATA_BOX_CONFIG_16);
		}

		public void exec(ExecEnv env) {
			super.exec(env);
			Element el = env.getRef();

			if (el != null && (el instanceof IncomingMessageElement)) {
				try {
					// The Radiokomunikace customization uses the To/Cc/Bcc dialog, and the list is
					// not refreshed afterwards; the standard branch refreshes it.
					if(PostmistrCustomizations.isRadioKomunikace()){
						((IncomingMessageElement)el).forwardByEmailForRadiokomunikace();
					}else{
						((IncomingMessageElement)el).forwardByEmail();
						// Pokud je akce spustena uzivatelem, musim zajistit obnoveni zobrazeni seznamu komunikaci.
						Component control = env.getControlAsComponent();
						if (control instanceof ElementPanel) {
							((ElementPanel) control).getMainVisual().refresh();
						} else if (control instanceof PostmistrFrame) {
							ElementPanel incomingMessagesPanel = ((PostmistrFrame) control)
									.getElementPanel();
							incomingMessagesPanel.getMainVisual()
									.refresh();
						}
					}
				} catch (Exception e) {
					// Errors are only printed; the user gets no dialog from this action.
					e.printStackTrace();
				}
			}
		}
	}

	public static class DownloadIncomingMessageAgain extends UIAction {

		public DownloadIncomingMessageAgain() {
			this.setName("Stáhnout znovu");
			this.setIcon(PostmistrIcon.DATA_BOX_WRITE_16);
		}

		public void exec(ExecEnv env) {
			super.exec(env);
			Element el = env.getRef();

			if (el != null) {
				try {
					// Kontrola systemu souboru.
					if (!DataBoxSupport.getInstance().checkFileStoragePath()) {
						return;
					}

					// Downloading again requires a data box currently in use; otherwise the user
					// is warned.
					if (DataBoxServiceAPI.getInstance().getUsedDatabox() != null) {
						DataBoxServiceAPI.getInstance()
								.downloadIncomingMessageAgain(
										(IncomingMessageElement) el);

						Component control = env.getControlAsComponent();
						if (control instanceof ElementPanel) {
							((ElementPanel) control).getMainVisual().refresh();
						} else if (control instanceof PostmistrFrame) {
							ElementPanel incomingMessagesPanel = ((PostmistrFrame) control)
									.getElementPanel();
							incomingMessagesPanel
									.getMainVisual().refresh();
						}
					} else {
						PostmistrDialogFactory
								.warning("Stahnutí zprávy nemůže být provedeno. Musí být nastavena alespoň jedna aktivní datová schránka. Viz. Nastavení datových schránek.");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					PostmistrDialogFactory.error(e);
				}
			}
		}
	}

}

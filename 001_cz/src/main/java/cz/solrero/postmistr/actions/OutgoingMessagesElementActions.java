/*
 * Registers two action-panel actions for outgoing data-box messages: synchronising outgoing
 * messages and sending a new one. Each action checks the file storage path and that a used data
 * box exists, then does its work and refreshes the main visual when the control is an
 * ElementPanel. Sending additionally checks the remaining credit when the licence is credit-based.
 * Any exception is printed and shown in an exception dialog.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.LicenceElement;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.api.OutOfCreditException;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.nastaveni.databox.DataBoxSupport;
import cz.solrero.postmistr.ui.NewDataBoxDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

public class OutgoingMessagesElementActions extends UIActionEnumeration {

	public void init() {
        clear();

        a = adda(new DownloadMessages());
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

        a = adda(new SendMessage());
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
	}

	public static class DownloadMessages extends UIAction {
		public DownloadMessages() {
			super();
			setName("Synchronizovat odchozí zprávy");
            setIcon(PostmistrIcon.DATA_BOX_OUTGOING_16);
		}

		public void exec(ExecEnv env) {
			try {

                // When the storage path check fails, exec returns without a message of its own.
                // Every early return also skips the super.exec call at the end.
                if (!DataBoxSupport.getInstance().checkFileStoragePath()) {
                    return;
                }

                // With no used data box there is nothing to synchronise against, so a warning is
                // shown and exec stops.
                if (DataBoxServiceAPI.getInstance().getUsedDatabox() == null) {
                    PostmistrDialogFactory.warning("Synchronizace odchozích zpráv nemůže být provedena. Musí být nastavena alespoň jedna aktivní datová schránka. Viz. Nastavení datových schránek.");
                    return;
                }

                // Messages are downloaded before the refresh so the view already contains them.
                DataBoxServiceAPI.getInstance().downloadNewOutgoingMessages();

                if (env.getControl() instanceof ElementPanel) {
                	ExplorerVisual vm = ((ElementPanel)env.getControl()).getMainVisual();
                	// The instanceof test is also false when getMainVisual returns null, so the
                	// refresh is skipped in that case.
                	if (vm instanceof ExplorerVisual) {
                		vm.refresh();
                	}
                }

			} catch (Exception e) {
				e.printStackTrace();
				PostmistrDialogFactory.exception(e);
			}
			// super.exec runs after normal completion and after a caught exception, but not after
			// any of the early returns.
			super.exec(env);
		}
	}

    public static class SendMessage extends UIAction {
        public SendMessage() {
            super();
            setName("Poslat novou zprávu");
            setIcon(PostmistrIcon.DATA_BOX_WRITE_16);
        }

        @Override
        public void exec(ExecEnv env) {

        	System.out.println("Spustena akce odesilani datovych zprav.");

            try {
                if (!DataBoxSupport.getInstance().checkFileStoragePath()) {
                	System.out.println("Neni spravne nastavena cesta k datovemu ulozisti");
                    return;
                }


	        	// The credit is checked only under a credit licence. The checks run in order:
	        	// storage path, then credit, then data box.
	        	if (LicenceElement.getInstance().isCreditLicence()) {
	        		int currentCredit = PostmistrAPI.getKorespCounterAPI().getCurrentCredit();

	        		// Zero or negative credit blocks sending: a credit of 0 shows an
	        		// OutOfCreditException dialog and returns, while a credit of 1 passes.
	        		if (currentCredit <= 0) {
		        		PostmistrDialogFactory.error(new OutOfCreditException("Nedostatečný kredit pro odeslání zprávy."));
						System.err.println("Nedostatečný kredit pro odeslání zprávy.");
		        		return;
	        		}
	        	}

                if (DataBoxServiceAPI.getInstance().getUsedDatabox() == null) {
                    PostmistrDialogFactory.warning("Odeslání zprávy není možné. Musí být nastavena alespoň jedna aktivní datová schránka. Viz. Nastavení datových schránek.");
                    System.out.println("Neni mozne odeslat datovou zpravu, protoze neexistuje aktivni datovaschranka.");
                    return;
                }

	            // The view is refreshed after setVisible returns, so a message sent from the
	            // dialog can show up in the list.
	            NewDataBoxDialog dialog = new NewDataBoxDialog();
                dialog.setVisible(true);

                if (env.getControl() instanceof ElementPanel) {
                	ExplorerVisual vm = ((ElementPanel)env.getControl()).getMainVisual();
                	if (vm instanceof ExplorerVisual) {
                		vm.refresh();
                	}
                }
			} catch (Exception e) {
				e.printStackTrace();
				PostmistrDialogFactory.exception(e);
			}
            super.exec(env);
        }
    }

}

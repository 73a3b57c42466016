/*
 * Action set for an outgoing message, with one default popup-menu action that opens the message in
 * a preview form dialog.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.databox.ui.MessagePreviewFormDialog;

public class OutgoingMessageElementActions extends UIActionEnumeration {

	@Override
	public void init() {
		// Clearing first keeps repeated init calls from adding the action twice.
		clear();
       
        a = adda(new ShowOutgoingMessage());
            a.addEnv(null, null, "popupmenu");
            // Being the default, this action is chosen as the element's default action.
            a.setDefault();
	}
	
	
	 public static class ShowOutgoingMessage extends UIAction {
	        public ShowOutgoingMessage() {
	            setName("Upravit zprávu");
	            setIcon(PostmistrIcon.MAIL_48);
	        }

	        /**
	         * super.exec runs first; nothing opens when the environment carries no element.
	         */
	        @Override
	        public void exec(ExecEnv env) {
	            super.exec(env);
	            Element el = env.getRef();
	            if (el != null) {
	            	MessagePreviewFormDialog window = new MessagePreviewFormDialog();
	            	window.setElement(el);
	            	window.setVisible(true);
	            }
	        }
	 }
}

/*
 * Element for one outgoing data message that uses the outgoing message model and actions and holds
 * a reference to its attachments container.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.PostmistrIcon;

public class OutgoingMessageElement extends AbstractPropertyElement {
	
	public OutgoingMessageElement() {
		setIcon(PostmistrIcon.DATA_BOX_INCOMING_48);
		setName("Odchozí datová zpráva");
		setPropertyModel(OutgoingMessagesModel.getInstance());
		super.setActions(UIActionProvider.getInstance(OutgoingMessageElementActions.class));
	}

	/**
	 * Null until setAttachments is called.
	 */
	private OutgoingAttachmentsElement attachments = null;
	public void setAttachments(OutgoingAttachmentsElement attachments) {this.attachments = attachments;}
	public OutgoingAttachmentsElement getAttachments() {return attachments;}
	
}

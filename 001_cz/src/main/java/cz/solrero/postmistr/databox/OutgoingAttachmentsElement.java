/*
 * Container element for the attachments of one outgoing message: it holds the message id, uses the
 * attachment model for its children and offers one view mode.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.VedleSebe16ViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;

public class OutgoingAttachmentsElement extends DefaultPropertyElement {
	/**
	 * Stored untyped; this class only keeps it for callers.
	 */
	private Object idMessage = null;
	public Object getIdMessage() {return idMessage;}
	public void setIdMessage(Object idMessage) {this.idMessage = idMessage;}

	public OutgoingAttachmentsElement() {
		setChildrenPropertyModel(OutgoingAttachmentModel.getInstance());
	}
	
	private ViewMode [] viewModes = {new VedleSebe16ViewMode()};
	@Override
	public ViewMode[] getSupportedViewModes() {return viewModes;}

	
}

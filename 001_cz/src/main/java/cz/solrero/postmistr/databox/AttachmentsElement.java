/*
 * Container element whose children use AttachmentModel and which offers only the VedleSebe16 view
 * mode; it also carries an idMessage supplied by callers.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.VedleSebe16ViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;

public class AttachmentsElement extends DefaultPropertyElement{
    
	/**
	 * Null until setIdMessage is called; this class only stores it and hands it back.
	 */
	private Object idMessage = null;
	
	public Object getIdMessage() {
		return idMessage;
	}
	public void setIdMessage(Object idMessage) {
		this.idMessage = idMessage;
	}
	
	public AttachmentsElement(){
        setChildrenPropertyModel(AttachmentModel.getInstance());
    }
	private ViewMode[] viewModes = {new VedleSebe16ViewMode()};

    @Override
    public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

}

/*
 * Root node for outgoing data messages. Its children come from OutgoingMessageEnvelopeDBImpl, and
 * they are described by the outgoing message model. It supplies a plain table view, a detail form,
 * a heading and the actions registered for the outgoing list. Unlike the incoming node,
 * getHeaderFilters returns a new empty enumeration on every call, and no creation of new instances
 * is offered because those methods return null.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.CreateNewInstance;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ElementPanelHeading;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.OutgoingMessagesElementActions;
import cz.solrero.postmistr.api.OutgoingMessageEnvelopeDBImpl;
import cz.solrero.postmistr.databox.ui.OutgoingMessageDetail;
import cz.solrero.postmistr.filterting.DefaultPickListHeaderFilter;
import cz.solrero.postmistr.filterting.HeaderFilterSource;

public class OutgoingMessagesElement extends AppElement implements CreateNewInstance, HeaderFilterSource {
	/**
	 * A generic table view mode, without the read-state colouring used for incoming messages.
	 */
	private ViewMode [] viewModes = {new TableViewMode()};
	
	private FormExplorerVisual detailForm = new OutgoingMessageDetail();
	
	private OutgoingMessagePanelHeading heading = new OutgoingMessagePanelHeading();
	
	private DefaultPickListHeaderFilter workerFilter = null;
	
	public OutgoingMessagesElement() {
		setIcon(PostmistrIcon.DATA_BOX_OUTGOING_48);
		setName("Odchozí datové zprávy");
		// The children are provided by the given class, not by an enumeration registered here.
		setCustomChildren(OutgoingMessageEnvelopeDBImpl.class);
        setChildrenPropertyModel(OutgoingMessagesModel.getInstance());
		
        super.setActions(UIActionProvider.getInstance(OutgoingMessagesElementActions.class));
    }

	public ElementEnumeration getHeaderFilters() {return new DefaultElementEnumeration((Element) null, null);	}
	public ViewMode[] getSupportedViewModes() {return viewModes;}
	public FormExplorerVisual getBottomComponent() {return detailForm;}
	public ElementPanelHeading getTopComponent() {return heading;}

	public Element createEmptyChildrenInstance() {return null;}

	public Element createEmptyChildrenInstance(boolean deep) {return null;}

	public Element createEmptyInstance() {return null;}
}

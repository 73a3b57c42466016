/*
 * Root node for received data messages, whose children are loaded through Hibernate from
 * MessageEnvelopeEntity records and wrapped as IncomingMessageElement. The constructor registers
 * that enumeration per element, and fireElementChildrenChanged looks it up again, so listening
 * nodes keep its filter when the children change. It also supplies the table view mode, the detail
 * form shown below the list, the panel heading and the header filters. New children are not
 * created from here, because the creation methods return null.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AnnotatedElement;
import cz.solrero.explorer.AnnotatedElementFactory;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.CreateNewInstance;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementListener;
import cz.solrero.explorer.ElementNode;
import cz.solrero.explorer.EnumerationFactory;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.hibernate.HibernateElementsEnumeration;
import cz.solrero.explorer.ui.ElementPanelHeading;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.IncomingMessagesElementActions;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.databox.ui.IncomingMessageDetail;
import cz.solrero.postmistr.filterting.DatumHeaderFilter;
import cz.solrero.postmistr.filterting.DefaultPickListHeaderFilter;
import cz.solrero.postmistr.filterting.HeaderFilterSource;
import cz.solrero.wsds.bo.MessageEnvelopeEntity;

public class IncomingMessagesElement extends AppElement implements CreateNewInstance, HeaderFilterSource {
	
	/**
	 * One view mode, which builds the table with read-state colouring.
	 */
	private ViewMode [] viewModes = {new IncomingMessagesViewMode()};
	
	/**
	 * Filled lazily by getHeaderFilters and reused on later calls.
	 */
	private DefaultElementEnumeration headerFilters = null;
	
	private FormExplorerVisual detailForm = new IncomingMessageDetail();
    
    public IncomingMessagesElement() {
        setIcon(PostmistrIcon.DATA_BOX_INCOMING_48);
        setName("Došlé datové zprávy");
    	
        HibernateElementsEnumeration<IncomingMessageElement> en = new HibernateElementsEnumeration<IncomingMessageElement>(MessageEnvelopeEntity.class);
        // The factory turns each loaded entity into the element type the explorer displays.
        en.setElementFactory(new AnnotatedElementFactory() {
			public AnnotatedElement createAnnotatedElement(Object innerEntity) {
				return new IncomingMessageElement(innerEntity);
			}
        });
        // Hides messages marked as deleted: rows whose L005_MESSAGE_DELETED is not "Y", or is
        // null, stay in the list.
        en.addFilter(new BasicElementFilter() {
			@Override
			public String getQuery() {
				return SQLBuilder.getNotWherePair("L005_MESSAGE_DELETED", "Y")
						+ " OR " + SQLBuilder.getWherePair("L005_MESSAGE_DELETED", null);
			}
        });
        // Registered under this element so that fireElementChildrenChanged can find the same
        // enumeration and its filter later.
        EnumerationFactory.registerEnumerationForClass(this, en);
        setChildrenPropertyModel(IncomingMessagesModel.getInstance());
        
        super.setActions(UIActionProvider.getInstance(IncomingMessagesElementActions.class));
        
        // The "K rukám" pick-list filter on P000_A001_ID_K_RUKAM is kept in workerFilter; its null
        // field initialiser runs before this constructor body, so the value set here is kept.
        setWorkerHeaderFilter(new DefaultPickListHeaderFilter("filter.incomingMessagesElement.pracovnik", "filter.incomingMessagesElement.pracovnik", "K rukám", "P000_A001_ID_K_RUKAM", PickListFactory.kRukamPickList()));
    }

	/**
	 * All three creation methods return null, so no empty child or sibling instance is offered.
	 */
	public Element createEmptyChildrenInstance() {return null;}
	public Element createEmptyChildrenInstance(boolean deep) {return null;}
	public Element createEmptyInstance() {return null;}

	private DefaultPickListHeaderFilter workerFilter = null;

	public DefaultPickListHeaderFilter getWorkerHeaderFilter() {return workerFilter;}
	public void setWorkerHeaderFilter(DefaultPickListHeaderFilter typWorkerFilter) {this.workerFilter = typWorkerFilter;}

	/**
	 * Returns an empty enumeration outside the develop version; in the develop version it holds
	 * one date filter on L005_MESSAGE_RECEIVED. The worker filter is not part of this enumeration.
	 */
	public ElementEnumeration getHeaderFilters() {
		if (headerFilters == null) {
			headerFilters = new DefaultElementEnumeration((Element) null, null);	
			
			if (PostmistrCustomizations.isDevelopVersion()) {
				DatumHeaderFilter datumFilter = new DatumHeaderFilter("incomingmessages.L005_MESSAGE_RECEIVED");
				datumFilter.setColumnName("L005_MESSAGE_RECEIVED");
				datumFilter.setDescription("Přijato");
				headerFilters.add(datumFilter);
			}
		}
    	return headerFilters;	
	}

	 public ViewMode[] getSupportedViewModes() {
	        return viewModes;
	    }

	public FormExplorerVisual getBottomComponent() {
		return detailForm;
	}

	private IncomingMessagePanelHeading heading = new IncomingMessagePanelHeading();
	
	public ElementPanelHeading getTopComponent() {
		return heading;
	}

	

	/**
	 * Triggers a reload of the list through the same listener path as any other change of the
	 * children.
	 */
	public void refreshZpravy() {
		fireElementChildrenChanged(new ElementEvent(this));
	}
	
	/**
	 * When notifications are disabled, nothing happens. Otherwise each ElementNode listener first
	 * receives the filter of the registered enumeration, so that a node reloading its children
	 * applies the same filter as the enumeration.
	 */
	public void fireElementChildrenChanged(ElementEvent e) {
        if (!isNotifyEnabled())
            return;
        ElementListener [] listeners = getElementListeners();
        for (int i = 0; i < listeners.length; i++) {
        	if (listeners[i] instanceof ElementNode) {        		
        		ElementEnumeration enumeration = EnumerationFactory.getEnumerationForClass(this);
        		((ElementNode) listeners[i]).setFilter(enumeration.getFilter());
        	}
            listeners[i].elementChildrenChanged(e);
        }
    }
	
}

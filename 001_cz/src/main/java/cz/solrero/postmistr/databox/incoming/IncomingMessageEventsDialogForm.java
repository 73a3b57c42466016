/*
 * A form tab that shows the event list of an incoming message. setup checks that the element is an
 * IncomingMessageElement, builds IncomingMessageEvents from its id and shows them in one
 * ElementPanel filling the form.
 */
package cz.solrero.postmistr.databox.incoming;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.databox.IncomingMessageElement;
import cz.solrero.postmistr.databox.event.IncomingMessageEvents;
import cz.solrero.postmistr.ui.AbstractKontaktElementForm;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class IncomingMessageEventsDialogForm extends AbstractKontaktElementForm {

	private ElementPanel elementPanel = new ElementPanel();
	
	
	public IncomingMessageEventsDialogForm() {
		initialize();
		
		setName("Události");
	}
	
	/**
	 * Nacte udalosti vybrane prichozi zpravy do panelu.
	 */
	@Override
	public void setup(Element element){
		System.err.println("Element: "+element);
		System.err.println("Element: "+element.getClass());
		if(element instanceof IncomingMessageElement) {
			IncomingMessageElement dataBoxElement = (IncomingMessageElement)element;
			try {
				// The id is cast to Integer; any exception here is printed and the panel keeps its
				// previous content.
				IncomingMessageEvents events = new IncomingMessageEvents((Integer)dataBoxElement.getId());
				elementPanel.setElement(events);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private void initialize() {
		setSize(new Dimension(409, 425));
		setLayout(new BorderLayout());
		add(elementPanel, BorderLayout.CENTER);
	}
	 
	
}

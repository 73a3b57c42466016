/*
 * Collects mail items for printing a report from the current execution environment.
 * getSelectedZasilky reads the selection from the main visual of the frame's or panel's
 * ElementPanel. getVsechnyZasilky finds the ZasilkyElement from the environment reference or from
 * the panel, then builds a new element of the same outgoing or incoming kind. That new element
 * gets its children from a database enumeration class and takes over the source's header filters,
 * center filter and date filter. The environment is fixed in the constructor and shared by all of
 * these methods.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.OdchoziZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.api.DosleZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.filterting.HeaderElementFilter;

public class TiskVykazuZasilekToolkit {
	
	private ExecEnv env;
	
	public TiskVykazuZasilekToolkit(ExecEnv env){
		// Rejecting null here lets every later method dereference env without checks.
		if(  env  == null  ){
			throw new IllegalArgumentException("Pro ziskavani zasilek je potreba rozumne env. " + env + " je nepripustne!");
		}
		this.env = env;
	}
	
	public ZasilkaElement[] getSelectedZasilky() {
		ZasilkaElement[] selectedZasilky = null;
		
		Element[] selectedElements = null;
		// A control that is neither a PostmistrFrame nor an ElementPanel makes the cast in the
		// else branch throw ClassCastException.
		if (env.getControl() instanceof PostmistrFrame) {
			selectedElements = ((PostmistrFrame) env.getControl()).getElementPanel().getMainVisual().getSelectedElements();
		} else {
			selectedElements = ((ElementPanel) env.getControl()).getMainVisual().getSelectedElements();
		}
		
		if(selectedElements != null){
			// A null selection returns null rather than an empty array. Each selected element must
			// be a ZasilkaElement, otherwise the cast throws.
			selectedZasilky = new ZasilkaElement[selectedElements.length];
			for (int i = 0; i < selectedElements.length; i++) {
				selectedZasilky[i] = (ZasilkaElement) selectedElements[i];
			}
		}
		return selectedZasilky;
	}
	
	public AppElement getVsechnyZasilky() {
		ZasilkyElement vsechnyZasilky = getVsechnyZasilkyFromEnv(env);
		// Returns null when neither the reference nor the panel yields a ZasilkyElement.
		if (vsechnyZasilky == null){
			return null;
		}
		
		AppElement filteredZasilky = getFilteredZasilkyElement(vsechnyZasilky);
		return filteredZasilky;
	}
	
	private ZasilkyElement getVsechnyZasilkyFromEnv(ExecEnv env) {
		ZasilkyElement vsechnyZasilky = null;
		// A ZasilkyElement reference takes precedence over whatever the panel currently shows.
		if (env.getRef() instanceof ZasilkyElement) {
			vsechnyZasilky = (ZasilkyElement) env.getRef();
		} else {
			Element zasilkyElement = null;
			if (env.getControlAsComponent() instanceof PostmistrFrame) {
				// The element is read from the PostmistrFrame singleton's panel, not from the
				// control object itself.
				ElementPanel postmistrPanel = PostmistrFrame.getInstance().getElementPanel();
				zasilkyElement = postmistrPanel.getElement();
			} else if (env.getControlAsComponent() instanceof ElementPanel) {
				zasilkyElement = ((ElementPanel) env.getControlAsComponent()).getElement();
			} else {
				// The error is only logged; zasilkyElement stays null, so this method returns
				// null.
				String errorMessage = "Neni mozne ziskat zasilky z env, protoze nemame prislusny ElementPanel.";
				System.err.println(errorMessage);
			}
			
			if (zasilkyElement instanceof ZasilkyElement) {
				vsechnyZasilky = (ZasilkyElement) zasilkyElement;
			} else {
				vsechnyZasilky = null;
			}
		}
		return vsechnyZasilky;
	}
	
	private ZasilkyElement getFilteredZasilkyElement(ZasilkyElement vsechnyZasilky) {
		// The source must be an OdchoziZasilkyElement or a DosleZasilkyElement; for any other kind
		// newZasilky is null and the next call throws NullPointerException.
		ZasilkyElement newZasilky = createZasilkyElementByClassType(vsechnyZasilky);
		setFiltersForZasilky(vsechnyZasilky.getHeaderFilters(), newZasilky);
		newZasilky.setStrediskoHeaderFilter(vsechnyZasilky.getStrediskoHeaderFilter());
		
		// The date filter is added after the compound filter was built from the source's header
		// filters, so on the copy it remains a separate header filter.
		newZasilky.addHeaderFilter(vsechnyZasilky.getDatumHeaderFilter());
		return newZasilky;
	}
	
	private void setFiltersForZasilky(ElementEnumeration filters, ZasilkyElement zasilky) {
		CompoundElementFilter allZasilkyFilters = new CompoundElementFilter();
		
		// This consumes the enumeration. Every entry must be a HeaderElementFilter. An empty
		// enumeration yields an empty CompoundElementFilter.
		while (filters.hasMoreElements()) {
			ElementFilter filter = ((HeaderElementFilter) filters.nextElement()).getFilter();
			allZasilkyFilters.add(filter);
		}
		zasilky.setCustomChildrenFilter(allZasilkyFilters);
	}
	
	private ZasilkyElement createZasilkyElementByClassType(ZasilkyElement vsechnyZasilky) {
		ZasilkyElement newZasilky = null;
		if (vsechnyZasilky instanceof OdchoziZasilkyElement) {
			newZasilky = new OdchoziZasilkyElement();
			// Children are supplied by the database enumeration class instead of being copied from
			// the source's already loaded children.
			newZasilky.setCustomChildren(OdchoziZasilkyEnumerationDBImpl.class);
		} else if (vsechnyZasilky instanceof DosleZasilkyElement) {
			newZasilky = new DosleZasilkyElement();
			newZasilky.setCustomChildren(DosleZasilkyEnumerationDBImpl.class);
		}
		return newZasilky;
		
	}
	
	private void printZasilky(ZasilkyElement zasilkyElement) {
		StringBuilder vypis = new StringBuilder();
		if (zasilkyElement != null) {
			// Iterates all children with no filter, after ensureInitialized. For names A and B it
			// prints "[A, B]"; a null element or no children prints "[]".
			ElementEnumeration zasilky = zasilkyElement.getChildren((ElementFilter) null);
			zasilky.ensureInitialized();
			while (zasilky.hasMoreElements()) {
				ZasilkaElement zasilka = (ZasilkaElement) zasilky.nextElement();
				
				if (vypis.length() == 0) {
					vypis.append("[" + zasilka.getName());
				} else {
					vypis.append(", " + zasilka.getName());
				}
			}
		}
		
		if (vypis.length() == 0) {
			vypis.append("[]");
		} else {
			vypis.append("]");
		}
		
		System.out.println(vypis);
	}
}

/*
 * Exposes incoming data-box messages as an element enumeration. The constructor only stores the
 * filters; init() fetches the matching messages from the data-box service into a list, and getSize
 * and getElementAt read that list. init() must therefore run first, or both fail on the null list.
 */
package cz.solrero.postmistr.api;

import cz.solrero.explorer.AbstractElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ex.UnsupportedComparatorException;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.databox.IncomingMessageElement;
import cz.solrero.tools.DebugUtil;

import java.util.List;

public class IncomingMessageEnvelopeDBImpl extends AbstractElementEnumeration {
	private List<IncomingMessageElement> incomingMessages = null;
	private ElementFilter[] filtres;
	
	public IncomingMessageEnvelopeDBImpl(Element parent, ElementFilter[] filter) {
		System.out.println("IncomingMessageEnvelopeDBImpl.IncomingMessageEnvelopeDBImpl()");
		DebugUtil.print(filter);
		filtres = filter;
	}

	/**
	 * Only logs the call and ignores the comparator, so the elements keep the order the service
	 * returned.
	 */
	public void applyComparator(ElementComparator comparator) throws UnsupportedComparatorException {
		System.out.println("IncomingMessageEnvelopeDBImpl.applyComparator()");
	}

	@Override
	public Object getElementAt(int index) {
		return incomingMessages.get(index);
	}

	@Override
	public int getSize() {
		return incomingMessages.size();
	}

	@Override
	public void init() {
		try {
			incomingMessages = DataBoxServiceAPI.getInstance().getIncomingMessageElements(filtres);
		}
		catch(Exception e) {
			// A failed fetch is only printed, and the list keeps its previous value, which is
			// still null if no earlier init succeeded.
			e.printStackTrace();
		}
	}
}

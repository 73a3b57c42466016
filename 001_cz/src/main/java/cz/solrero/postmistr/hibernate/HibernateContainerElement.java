/*
 * Element that can hold a typed list of child elements supplied from outside through
 * setChildElementList; enumerating children is left to the DefaultElement implementation it
 * delegates to.
 */
package cz.solrero.postmistr.hibernate;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;

import java.util.List;

public class HibernateContainerElement<T extends Element> extends DefaultElement {

	List<T> elements;

	public void setChildElementList(List<T> elements) {
		this.elements = elements;
	}

	public List<T> getChildElementList() {
		return null;
	}

	@Override
	public ElementEnumeration getChildren(ElementFilter... filter) {
		return super.getChildren(filter);
	}

}

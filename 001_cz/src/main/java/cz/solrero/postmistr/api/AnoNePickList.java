/*
 * Builds a two-row pick list whose rows are ID "A" with POPIS "Ano" and ID "N" with POPIS "Ne".
 * getInstance sets up a column model with a POPIS column and an ID column. It then creates an
 * anonymous element that produces the two rows and a new list wired to that element, its rows,
 * both properties and a PostmistrPickListClick handler. Each call builds all of these objects
 * afresh and caches nothing.
 */
package cz.solrero.postmistr.api;

import cz.solrero.db.ElementPickList;
import cz.solrero.db.SimpleDBValueElement;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.SimpleElementModel;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.search.ElementFilter;

public class AnoNePickList 
extends ElementPickList {

	private void AnoNePickList() {
	}

	public static AnoNePickList getInstance() {
		PropertyElement element;
		
		AnoNePickList instance;
		SimpleElementModel model = new SimpleElementModel();
		ElementProperty showValueProperty = new ElementProperty(
				"POPIS", "N\u00e1zev",
				String.class);		
		model.addShowColumns(showValueProperty);
		ElementProperty keyProperty = new ElementProperty("ID",
				"K\u00f3d", String.class);
		model.addShowColumns(keyProperty);
		model.init();
		element = new SimpleDBValueElement() {
			// The filter argument is ignored, and every call returns a new enumeration with the
			// same two rows in the order A, then N.
			public ElementEnumeration getChildren(ElementFilter[] filter) {
				DefaultElementEnumeration enumaration = new DefaultElementEnumeration(
						null, null);
				PropertyElement el;
				el = new DefaultPropertyElement();
				el.set("ID", "A");
				el.set("POPIS", "Ano");
				enumaration.add(el);
				el = new DefaultPropertyElement();
				el.set("ID", "N");
				el.set("POPIS", "Ne");
				enumaration.add(el);
				return enumaration;
			}
		};
		
		instance = new AnoNePickList();
		{
			instance.setId("postmistr.picklist.ano.ne");
			instance.setElement(element);
			// The rows are read once here with a null filter and stored as the list's enumeration.
			// The list is found under the id set just above.
			instance.setEEnum(element.getChildren((ElementFilter)null));
			instance.setKeyProperty(keyProperty);
			instance.setShowValueProperty(showValueProperty);
			instance.setPickListClick(new PostmistrPickListClick());
		}
		return instance;
	}
}

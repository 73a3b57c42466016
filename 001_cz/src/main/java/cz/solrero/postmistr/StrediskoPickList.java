/*
 * Offers cost centres as a combo pick list keyed by P002_ID, showing P002_SECONDNAME, with
 * P002STRED as the order foreign table. The constructor builds the column model and fills a root
 * element with the centres returned by the API. It also loads a separate id-to-name map that
 * includes deleted centres. getShowValueFor reads that map, so a stored key of a deleted centre
 * still gets a name.
 */
package cz.solrero.postmistr;

import cz.solrero.db.ElementPickList;
import cz.solrero.db.PickList;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.SimpleElementModel;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.api.PostmistrPickListClick;

import java.util.HashMap;
import java.util.List;

public class StrediskoPickList extends ElementPickList {
	SimpleElementModel model = new SimpleElementModel();
	/**
	 * Null until the constructor loads it; while it is null, display lookups use the inherited
	 * behaviour.
	 */
	HashMap<Object, String> strediskaNameMap = null;

	public StrediskoPickList() {
		ElementProperty showValueProperty = new ElementProperty("P002_SECONDNAME", "Název", String.class);
		model.addShowColumns(showValueProperty);
		ElementProperty keyProperty = new ElementProperty("P002_ID", "Kód", Integer.class);
		model.addShowColumns(keyProperty);
		model.init();
        strediskaNameMap = PostmistrAPI.getNastaveniAPI().getVsechnaStrediskaVcSmazanychMap();
        DefaultPropertyElement element = new DefaultPropertyElement();
        // Raw list; each entry must be an Element, or the cast below throws ClassCastException.
        List strediskaList = EvidencniADekadniListkyAPI.getStrediska();
        for (int i = 0; i < strediskaList.size(); i++) {
        	element.addChild((Element) strediskaList.get(i));
        }
		setId("postmistr.picklist.stredisko");
		setElement(element);
		setKeyProperty(keyProperty);
		setShowValueProperty(showValueProperty);
		setPickListClick(new PostmistrPickListClick());
		setPickListMode(PickList.MODE_COMBO);
		setOrderForeignTable("P002STRED");
		setPickListColumn("P002_ID");
		setShowColumns(new String[]{"P002_SECONDNAME"});
	}

    /**
     * Zvlastni zpracovani getShowValueFor ... aby naslo i smazaneho
     */
	@Override
	public String getShowValueFor(Object value) {
		// Once the map is loaded, a key missing from it yields null; the pick list's own elements
		// are not searched.
		String val = null;
		if (strediskaNameMap != null) {
			val = strediskaNameMap.get(value);
		} else {
			val= super.getShowValueFor(value);
		}
		return val;
	}
}

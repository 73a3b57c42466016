/*
 * Combo pick list of the shipment states of one type. It displays the P137_STAVZASILKY name column
 * and keys on P137_ID. Display text comes from an id-to-name map that is loaded once, when the
 * list is built.
 */
package cz.solrero.postmistr.stav;

import cz.solrero.db.ElementPickList;
import cz.solrero.db.PickList;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.SimpleElementModel;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.postmistr.api.PostmistrPickListClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StavZasilkyPickList extends ElementPickList {

    private SimpleElementModel model = new SimpleElementModel();
    private Map<Object, String> stavyNameMap = null;

    /**
     * The states are read twice from the API, once for the name map and once for the elements;
     * both reflect the database only as it was at construction.
     */
    public StavZasilkyPickList(Integer type) {
        ElementProperty showValueProperty = new ElementProperty("P137_STAVZASILKY", "Název", String.class);
        model.addShowColumns(showValueProperty);
        ElementProperty keyProperty = new ElementProperty("P137_ID", "ID", Integer.class);
        model.addShowColumns(keyProperty);
        model.init();

        setId("postmistr.picklist.stavZasilky");
        setKeyProperty(keyProperty);
        setShowValueProperty(showValueProperty);
        setPickListClick(new PostmistrPickListClick());

        stavyNameMap = StavZasilkyAPI.getStavZasilekNameMap(type);
        DefaultPropertyElement element = new DefaultPropertyElement();
        List<StavZasilky> stavy = StavZasilkyAPI.getStavyZasilekPodleTypu(type);
        element.setElements((ArrayList) stavy);
        setElement(element);
        setPickListMode(PickList.MODE_COMBO);
    }

    /**
     * An Integer is looked up directly. A String is parsed first, so "5" shows the name of id 5.
     * An id missing from the map gives null.
     */
    @Override
    public String getShowValueFor(Object value) {
        if (value instanceof Integer) {
            return stavyNameMap.get(value);
        } else if (value instanceof String) {
			try {
				Integer value2 = Integer.parseInt((String)value);
				return stavyNameMap.get(value2);
			} catch (NumberFormatException e) {
				System.out.println("Chyba pri zobrazovani StavZasilkyPickList.");
				e.printStackTrace();
			}
        }
        return super.getShowValueFor(value);
    }
}

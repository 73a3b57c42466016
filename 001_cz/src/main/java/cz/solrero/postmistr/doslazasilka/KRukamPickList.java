/*
 * Combo-mode pick list of staff members, with rows supplied by AdresarPracovnikuEnumerationDBImpl.
 * Each row is keyed by A001_ID, shown by A001_OSOBA, and its clicks go to PostmistrPickListClick.
 * Display text for a key is taken from a map of all staff that the constructor fetches once, and
 * the superclass lookup is used only when that map is null.
 */
package cz.solrero.postmistr.doslazasilka;

import cz.solrero.db.ElementPickList;
import cz.solrero.db.PickList;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.SimpleElementModel;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.postmistr.api.AdresarPracovnikuEnumerationDBImpl;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.api.PostmistrPickListClick;

import java.util.HashMap;

public class KRukamPickList extends ElementPickList {

    private SimpleElementModel model = new SimpleElementModel();
    private HashMap<Object, String> kRukamNameMap = null;

    public KRukamPickList() {
        ElementProperty showValueProperty = new ElementProperty("A001_OSOBA", "Název", String.class);
        model.addShowColumns(showValueProperty);

        ElementProperty keyProperty = new ElementProperty("A001_ID", "Kód", Integer.class);
        model.addShowColumns(keyProperty);

        // The model is initialised only after both show columns have been added.
        model.init();
        kRukamNameMap = PostmistrAPI.getPracovnikAPI().getVsichniPracovniciMap();

        DefaultPropertyElement element = new DefaultPropertyElement();
        element.setChildren(AdresarPracovnikuEnumerationDBImpl.class);

        setId("postmistr.picklist.pracovnici");
        setElement(element);
        setKeyProperty(keyProperty);
        setShowValueProperty(showValueProperty);
        setPickListClick(new PostmistrPickListClick());
        setPickListMode(PickList.MODE_COMBO);
    }

    @Override
    public String getShowValueFor(Object value) {
        if (kRukamNameMap != null) {
            // A key missing from the map yields null and does not fall back to the superclass
            // lookup.
            return kRukamNameMap.get(value);
        }
        return super.getShowValueFor(value);
    }
}

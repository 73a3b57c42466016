/*
 * Builds and hands out the pick lists (value choosers, mostly in combo mode) that the postal forms
 * use for states, centres, shipment types, contacts, notes, post offices, banks and similar
 * fields. Most methods take a newInstance flag: with false they return the list cached in a static
 * field, building and caching it on first use; with true they build a fresh list and never store
 * it, so the shared copy is left as it was. Database-backed lists all follow one recipe: a
 * SimpleElementModel with a String show property and an Integer key property, a
 * SimpleDBValueElement over one table, and an ElementPickList in MODE_COMBO with a
 * PostmistrPickListClick. Free-text lists are anonymous PickList subclasses that print
 * value.toString() and are paired with a specific PickListClick.
 */
package cz.solrero.postmistr.api;

import cz.solrero.db.ElementPickList;
import cz.solrero.db.PickList;
import cz.solrero.db.PickListClick;
import cz.solrero.db.SimpleDBValueElement;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.DefaultElementListener;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.SimpleElementModel;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.NastaveniUzivatelskychTypu;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.StrediskoPickList;
import cz.solrero.postmistr.adresar.VyberKontaktuPickList;
import cz.solrero.postmistr.dao.UzivatelskyTypZasilkyDao;
import cz.solrero.postmistr.doslazasilka.DruhZasilkyPickList;
import cz.solrero.postmistr.doslazasilka.KRukamPickList;
import cz.solrero.postmistr.eshop.EShopElementPickList;
import cz.solrero.postmistr.model.UzivatelskyTypZasilky;
import cz.solrero.postmistr.pickList.ChooseContactPickListClick;
import cz.solrero.postmistr.pickList.NotePickListClick;
import cz.solrero.postmistr.pickList.PostaPickListClick;
import cz.solrero.postmistr.pickList.source.iterator.NazevPostyIterator;
import cz.solrero.postmistr.pickList.source.iterator.PSCPostyIterator;
import cz.solrero.postmistr.security.user.UserElementPickList;
import cz.solrero.postmistr.status.StatusElementPickList;
import cz.solrero.postmistr.stav.StavZasilkyPickList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only static factory methods and static cache fields; no instance state is used, so every caller
 * of a given shared list gets the same object.
 */
public class PickListFactory {
    
    /**
     * Shared list for strediskoPickList(false); set to null by clearStrediskoPickList so the next
     * shared request builds it again.
     */
    private static ElementPickList strediskoPickList;
    
    private static ElementPickList eshopPickList;
    
    private static ElementPickList stavZasilkyPickList;
    
    private static ElementPickList countryPickList;
    
    private static ElementPickList countryCodesPickList;
    
    /**
     * Shared list for stavDoruceniPickList(false); a true request builds through
     * createStavDoruceniPickList without touching this field.
     */
    private static ElementPickList stavDoruceniPickList = null;
    
    /**
     * Created lazily by vyberKontaktuPickList and then reused; there is no way to get a separate
     * instance here.
     */
    private static VyberKontaktuPickList vyberKontaktuPickList = null;
    /**
     * Shared contact list; getChooseContactPickList(true) sets it to null for a moment and then
     * puts the old value back.
     */
    private static PickList chooseContactPickList;
    private static PickList notesPickList;
    private static PickList nazevPostyPickList;
    private static PickList pscPostyPickList;
    private static ElementPickList radaDoslychCiselPickList = null;
    /**
     * Holds the list returned by typTypDoslychZasilekPickList(false).
     */
    private static ElementPickList typDoslychCiselPickList = null;
    /**
     * Holds the first AnoNePickList.getInstance() result taken for a shared request.
     */
    private static ElementPickList anoNePickList = null;
    private static ElementPickList typPoukazkyPickList = null;
    
    private static ElementPickList kodBankyPickList = null;
    
    private static ElementPickList statusPickList = null;
    
    private static ElementPickList userPickList = null;
    
    /**
     * Cache for workerPickList(false), kept apart from countryPickList even though both are built
     * the same way.
     */
    private static ElementPickList workerPickList;

    /**
     * Example: the first countryPickList(false) builds the list and stores it, a second
     * countryPickList(false) returns that same object, and countryPickList(true) builds a new one
     * while the stored one stays.
     */
    public static ElementPickList countryPickList(boolean newInstance){
        if(!newInstance&&countryPickList!=null){
            return countryPickList;
        }
        // The model gets its two columns, display name A900_NAZEV and numeric key A900_ID, before
        // init() is called, so it is initialised with both.
        SimpleElementModel model = new SimpleElementModel();
        ElementProperty showValueProperty = new ElementProperty("A900_NAZEV","Název",String.class);
        model.addShowColumns(showValueProperty);
        ElementProperty keyProperty = new ElementProperty("A900_ID","Kód",Integer.class);
        model.addShowColumns(keyProperty);
        model.init();
        // The element reads table A900STAT and sorts rows by name, so the combo shows states
        // alphabetically.
        SimpleDBValueElement element = new SimpleDBValueElement(model, "A900STAT");
        element.setName("Stát");
        element.setOrderByPart("A900_NAZEV");
        ElementPickList epl = new ElementPickList();
        epl.setId("postmistr.picklist.country");
        epl.setElement(element);
        // The Integer A900_ID is the value the pick list stores, while A900_NAZEV is the text
        // shown for it.
        epl.setKeyProperty(keyProperty);
        epl.setShowValueProperty(showValueProperty);
        epl.setPickListClick(new PostmistrPickListClick());
        epl.setPickListMode(PickList.MODE_COMBO);
        // Gives the pick list the foreign table, the key column and the columns to show;
        // countryCodesPickList does not set these.
        epl.setOrderForeignTable("A900STAT");
        epl.setPickListColumn("A900_ID");
        epl.setShowColumns(new String[]{"A900_NAZEV"});
        if(!newInstance){
            countryPickList = epl;
        }
        return epl;
    }
    
    /**
     * Same table and name ordering as countryPickList, but the show property is A900_ID as well,
     * so the combo shows the numeric code and stores that same code.
     */
    public static ElementPickList countryCodesPickList(boolean newInstance){
        if(!newInstance&&countryCodesPickList!=null){
            return countryCodesPickList;
        }
        SimpleElementModel model = new SimpleElementModel();
        ElementProperty showValueProperty = new ElementProperty("A900_ID","Kód",Integer.class);
        model.addShowColumns(showValueProperty);
        ElementProperty keyProperty = new ElementProperty("A900_ID","Kód",Integer.class);
        model.addShowColumns(keyProperty);
        model.init();
        SimpleDBValueElement element = new SimpleDBValueElement(model, "A900STAT");
        element.setName("Stát");
        element.setOrderByPart("A900_NAZEV");
        ElementPickList epl = new ElementPickList();
        epl.setId("postmistr.picklist.country.codes");
        epl.setElement(element);
        epl.setKeyProperty(keyProperty);
        epl.setShowValueProperty(showValueProperty);
        epl.setPickListClick(new PostmistrPickListClick());
        epl.setPickListMode(PickList.MODE_COMBO);
        if(!newInstance){
            countryCodesPickList = epl;
        }
        return epl;
    }
    
    /**
     * Builds a list over A900STAT with the same id, columns and ordering as countryPickList, but
     * without the foreign-table settings, and caches it in workerPickList.
     */
    public static ElementPickList workerPickList(boolean newInstance){
        if(!newInstance&&workerPickList!=null){
            return workerPickList;
        }
        SimpleElementModel model = new SimpleElementModel();
        ElementProperty showValueProperty = new ElementProperty("A900_NAZEV","Název",String.class);
        model.addShowColumns(showValueProperty);
        ElementProperty keyProperty = new ElementProperty("A900_ID","Kód",Integer.class);
        model.addShowColumns(keyProperty);
        model.init();
        SimpleDBValueElement element = new SimpleDBValueElement(model, "A900STAT");
        element.setName("Stát");
        element.setOrderByPart("A900_NAZEV");
        ElementPickList epl = new ElementPickList();
        epl.setId("postmistr.picklist.country");
        epl.setElement(element);
        epl.setKeyProperty(keyProperty);
        epl.setShowValueProperty(showValueProperty);
        epl.setPickListClick(new PostmistrPickListClick());
        epl.setPickListMode(PickList.MODE_COMBO);
        if(!newInstance){
            workerPickList = epl;
        }
        return epl;
    }
    
    /**
     * Drops the shared centre list so that the next strediskoPickList(false) builds a new
     * StrediskoPickList; lists already handed out are not affected.
     */
    public static void clearStrediskoPickList(){
        if(strediskoPickList!=null){
            strediskoPickList = null;
        }
    }
    
    public static ElementPickList strediskoPickList(boolean newInstance){
        if(!newInstance&&strediskoPickList!=null){
            return strediskoPickList;
        }
        // The contents come from StrediskoPickList itself; this method only adds foreign table
        // P002STRED, key column P002_ID and shown column P002_SECONDNAME.
        StrediskoPickList epl = new StrediskoPickList();
        epl.setOrderForeignTable("P002STRED");
        epl.setPickListColumn("P002_ID");
        epl.setShowColumns(new String[]{"P002_SECONDNAME"});
        if(!newInstance){
            strediskoPickList = epl;
        }
        return epl;
    }
    
    /**
     * type is used only when a list is built. Example: a first call (false, 1) caches a list for
     * type 1, and a later call (false, 2) returns that same type-1 list; pass true to get a list
     * for type 2.
     */
    public static ElementPickList stavZasilkyPickList(boolean newInstance, Integer type){
        if(!newInstance&&stavZasilkyPickList!=null){
            return stavZasilkyPickList;
        }
        StavZasilkyPickList epl = new StavZasilkyPickList(type);
        if(!newInstance){
            stavZasilkyPickList = epl;
        }
        return epl;
    }
    
    /**
     * Caches an EShopElementPickList; everything it shows is set up inside that class.
     */
    public static ElementPickList eshopPickList(boolean newInstance){
        if(!newInstance&&eshopPickList!=null){
            return eshopPickList;
        }
        EShopElementPickList epl = new EShopElementPickList();
        if(!newInstance){
            eshopPickList = epl;
        }
        return epl;
    }

    private static ElementPickList typPoukazkyPickListFiltr = null;

    /**
     * Builds an in-memory element tree from the money-order types for typ, with R450_ID as key and
     * R450_POPIS as text. As with stavZasilkyPickList, a cached list is returned whatever typ is
     * passed unless newInstance is true.
     */
    public static ElementPickList typPoukazkyPickListFiltr(boolean newInstance, String typ) {
        if (!newInstance && typPoukazkyPickListFiltr != null) {
            return typPoukazkyPickListFiltr;
        }
        DefaultPropertyElement element = new DefaultPropertyElement();
        ElementProperty showValueProperty = new ElementProperty("R450_POPIS", "Název", String.class);
        ElementProperty keyProperty = new ElementProperty("R450_ID", "Kód", Integer.class);
        // Each item in the returned list must be an Element, otherwise the cast in the loop throws
        // ClassCastException.
        ArrayList typyZasilek = PostmistrBasePostAPI.getTypPenezniPoukazkyList(typ);
        for (int i = 0; i < typyZasilek.size(); i++) {
            element.addChild((Element)typyZasilek.get(i));
        }
        ElementPickList epl = new ElementPickList();
        epl.setId("postmistr.picklist.vydajovePoukazky.typPoukazky");
        epl.setElement(element);
        epl.setKeyProperty(keyProperty);
        epl.setShowValueProperty(showValueProperty);
        epl.setPickListClick(new PostmistrPickListClick());
        epl.setPickListMode(PickList.MODE_COMBO);
        if (!newInstance) {
            typPoukazkyPickListFiltr = epl;
        }
        return epl;
    }
    
    private static ElementPickList typZasilkyOdchoziPickList = null;
    
    /**
     * The list starts with the types from getTypZasilkyList and then gets the user-defined types
     * from the DAO. Example: 3 built-in types and 2 user types give 5 children; after a settings
     * change that leaves 1 user type, the listener brings it to 4.
     */
    public static ElementPickList typZasilkyOdchoziPickList(boolean newInstance){
        if(!newInstance&&typZasilkyOdchoziPickList!=null){
            return typZasilkyOdchoziPickList;
        }
        final DefaultPropertyElement element = new DefaultPropertyElement();
        ElementProperty showValueProperty = new ElementProperty("P911_POPIS","Název",String.class);
        ElementProperty keyProperty = new ElementProperty("P911_ID","Kód",Integer.class);
        List typyZasilek = PostmistrBasePostAPI.getTypZasilkyList();
        for(int i = 0;i<typyZasilek.size();i++){
            element.addChild((Element)typyZasilek.get(i));
        }
        // reloads the user-defined types whenever their settings change
        DefaultElementListener listener = new DefaultElementListener(){
            @Override
            public void elementChildrenChanged(ElementEvent e){
                // Collects the user-defined children first and removes them in a second loop, so
                // nothing is removed from the list while it is being walked.
                List els = Collections.unmodifiableList(element.getElements());
                ArrayList<Element> toRemove = new ArrayList<Element>();
                for(Object object : els){
                    // Only UzivatelskyTypZasilky children are dropped; the built-in types from
                    // getTypZasilkyList stay in place.
                    if(object instanceof UzivatelskyTypZasilky){
                        toRemove.add((Element)object);
                    }
                }
                for(Element el : toRemove){
                    element.removeChild(el);
                }
                UzivatelskyTypZasilkyDao dao = ((UzivatelskyTypZasilkyDao)PostmistrFrame.getApliactionContext().getBean("uzivatelskeTypyDao"));
                // The DAO is looked up from the application context on every change, and a null
                // result just leaves the list with the built-in types only.
                ArrayList<UzivatelskyTypZasilky> utz = dao.getTypyZasilek();
                if(utz!=null){
                    for(UzivatelskyTypZasilky typ:utz){
                        element.addChild(typ);
                    }
                }
            }
        };
        // The listener is registered on the NastaveniUzivatelskychTypu singleton on every build,
        // cached or not, so each list built here is refilled when the user types change.
        NastaveniUzivatelskychTypu.getInstance().addElementListener(listener);
        UzivatelskyTypZasilkyDao dao = ((UzivatelskyTypZasilkyDao)PostmistrFrame.getApliactionContext().getBean("uzivatelskeTypyDao"));
        // This first fill matches what the listener does later: the DAO's current user types are
        // appended after the built-in ones, and a null result adds none.
        ArrayList<UzivatelskyTypZasilky> utz = dao.getTypyZasilek();
        if(utz!=null){
            for(UzivatelskyTypZasilky typ:utz){
                element.addChild(typ);
            }
        }
        ElementPickList epl = new ElementPickList();
        // Only this outgoing list registers TypZasilkyPickListFilterManager; the incoming variant
        // below has the same contents but not this listener.
        epl.addListener(TypZasilkyPickListFilterManager.getInstance());
        epl.setId("postmistr.picklist.odchozi.typzasilky");
        epl.setElement(element);
        epl.setKeyProperty(keyProperty);
        epl.setShowValueProperty(showValueProperty);
        epl.setPickListClick(new PostmistrPickListClick());
        epl.setPickListMode(PickList.MODE_COMBO);
        // Foreign table P911CZAS and column P911_ID mirror the P911 properties that serve as key
        // and text.
        epl.setOrderForeignTable("P911CZAS");
        epl.setPickListColumn("P911_ID");
        epl.setShowColumns(new String[]{"P911_POPIS"});
        if(!newInstance){
            typZasilkyOdchoziPickList = epl;
        }
        return epl;
    }
    
    private static ElementPickList typZasilkyDoslePickList = null;
    
    /**
     * Same contents, reload listener and id as the outgoing list, but without the filter manager
     * or foreign-table settings, and cached in its own field.
     */
    public static ElementPickList typZasilkyDoslePickList(boolean newInstance){
        if(!newInstance&&typZasilkyDoslePickList!=null){
            return typZasilkyDoslePickList;
        }
        final DefaultPropertyElement element = new DefaultPropertyElement();
        ElementProperty showValueProperty = new ElementProperty("P911_POPIS","Název",String.class);
        ElementProperty keyProperty = new ElementProperty("P911_ID","Kód",Integer.class);
        List typyZasilek = PostmistrBasePostAPI.getTypZasilkyList();
        for(int i = 0;i<typyZasilek.size();i++){
            element.addChild((Element)typyZasilek.get(i));
        }
        // reloads the user-defined types whenever their settings change
        DefaultElementListener listener = new DefaultElementListener(){
            @Override
            public void elementChildrenChanged(ElementEvent e){
                List els = Collections.unmodifiableList(element.getElements());
                ArrayList<Element> toRemove = new ArrayList<Element>();
                for(Object object : els){
                    if(object instanceof UzivatelskyTypZasilky){
                        toRemove.add((Element)object);
                    }
                }
                for(Element el : toRemove){
                    element.removeChild(el);
                }
                UzivatelskyTypZasilkyDao dao = ((UzivatelskyTypZasilkyDao)PostmistrFrame.getApliactionContext().getBean("uzivatelskeTypyDao"));
                ArrayList<UzivatelskyTypZasilky> utz = dao.getTypyZasilek();
                if(utz!=null){
                    for(UzivatelskyTypZasilky typ:utz){
                        element.addChild(typ);
                    }
                }
            }
        };
        // As in the outgoing list, a new listener is added to the singleton each time this method
        // builds a list.
        NastaveniUzivatelskychTypu.getInstance().addElementListener(listener);
        UzivatelskyTypZasilkyDao dao = ((UzivatelskyTypZasilkyDao)PostmistrFrame.getApliactionContext().getBean("uzivatelskeTypyDao"));
        ArrayList<UzivatelskyTypZasilky> utz = dao.getTypyZasilek();
        if(utz!=null){
            for(UzivatelskyTypZasilky typ:utz){
                element.addChild(typ);
            }
        }
        ElementPickList epl = new ElementPickList();
        epl.setId("postmistr.picklist.odchozi.typzasilky");
        epl.setElement(element);
        epl.setKeyProperty(keyProperty);
        epl.setShowValueProperty(showValueProperty);
        epl.setPickListClick(new PostmistrPickListClick());
        epl.setPickListMode(PickList.MODE_COMBO);
        if(!newInstance){
            typZasilkyDoslePickList = epl;
        }
        return epl;
    }
    
    private static ElementPickList typDobirkovePoukazkyPickList = null;
    
    /**
     * Built in memory from getTypPoukazkyList, with P910_ID as key and P910_POUKAZKA as text, and
     * with TypDobirkyPickListFilterManager added as a listener.
     */
    public static ElementPickList typDobirkovePoukazkyPickList(boolean newInstance){
        if(!newInstance&&typDobirkovePoukazkyPickList!=null){
            return typDobirkovePoukazkyPickList;
        }
        DefaultPropertyElement element = new DefaultPropertyElement();
        ElementProperty showValueProperty = new ElementProperty("P910_POUKAZKA","Název",String.class);
        ElementProperty keyProperty = new ElementProperty("P910_ID","Kód",Integer.class);
        ArrayList typyPoukazek = PostmistrBasePostAPI.getTypPoukazkyList();
        for(int i = 0;i<typyPoukazek.size();i++){
            element.addChild((Element)typyPoukazek.get(i));
        }
        ElementPickList epl = new ElementPickList();
        epl.addListener(TypDobirkyPickListFilterManager.getInstance());
        epl.setId("postmistr.picklist.odchozi.typdobirkovepoukazky");
        epl.setElement(element);
        epl.setKeyProperty(keyProperty);
        epl.setShowValueProperty(showValueProperty);
        epl.setPickListClick(new PostmistrPickListClick());
        epl.setPickListMode(PickList.MODE_COMBO);
        if(!newInstance){
            typDobirkovePoukazkyPickList = epl;
        }
        return epl;
    }
    
    /**
     * Lazy singleton: the first call creates the VyberKontaktuPickList and every later call
     * returns that object.
     */
    public static VyberKontaktuPickList vyberKontaktuPickList(){
        if(vyberKontaktuPickList == null){
            vyberKontaktuPickList = new VyberKontaktuPickList();
        }
        return vyberKontaktuPickList;
    }

    /**
     * Vraci novy PickList pro zadavani kontaktu
     * @param soloInstance :boolean - pokud true vraci novy PickList, jinak vrati referenci na existujici
     * @return PickList
     */
    public static PickList getChooseContactPickList(boolean soloInstance){
        // Temporarily clears the shared field so the no-argument builder makes a new list, then
        // restores the old value. Example: with shared list A cached, the builder creates B and
        // stores it, A is put back, and B is returned; if nothing was cached, the field goes back
        // to null.
        if(soloInstance){
            PickList backup = chooseContactPickList;
            chooseContactPickList = null;
            PickList newOne = getChooseContactPickList();
            chooseContactPickList = backup;
            return newOne;
        }else{
            return getChooseContactPickList();
        }
    }

    /**
     * Builds the shared free-text contact list on first call: null shows as an empty string, any
     * other value as its toString(), and ChooseContactPickListClick handles clicks.
     */
    public static PickList getChooseContactPickList() {
        if(chooseContactPickList==null){
            chooseContactPickList = new PickList() {
                @Override
                public String getShowValueFor(Object value) {
                    if(value == null){
                        return "";
                    }
                    return value.toString();
                }
            };
            // setVyzadujePresne(false) is applied to every free-text list in this class.
            chooseContactPickList.setVyzadujePresne(false);
            PickListClick pickListClick = new ChooseContactPickListClick();
            chooseContactPickList.setPickListClick(pickListClick);
        }
        return chooseContactPickList;
    }
    
    /**
     * Same free-text pattern as the contact list, but with NotePickListClick; it is always shared.
     */
    public static PickList getNotesPickList() {
        if(notesPickList==null){
            notesPickList = new PickList() {
                @Override
                public String getShowValueFor(Object value) {
                    if(value == null){
                        return "";
                    }
                    return value.toString();
                }
            };
            notesPickList.setVyzadujePresne(false);
            PickListClick pickListClick = new NotePickListClick();
            notesPickList.setPickListClick(pickListClick);
        }
        return notesPickList;
    }
    
    /**
     * The UserElementPickList subclass supplies its own contents; this method only decides whether
     * the result is cached.
     */
    public static ElementPickList getUserPickList(boolean newInstance) {
        if(!newInstance&&userPickList!=null){
            return userPickList;
        }
        ElementPickList newUserPickList = new UserElementPickList();
        if(!newInstance){
            userPickList = newUserPickList;
        }
        return newUserPickList;
    }
    
    /**
     * Same caching pattern as getUserPickList, for StatusElementPickList.
     */
    public static ElementPickList getStatusPickList(boolean newInstance) {
        if(!newInstance&&statusPickList!=null){
            return statusPickList;
        }
        ElementPickList newStatusPickList = new StatusElementPickList();
        if(!newInstance){
            statusPickList = newStatusPickList;
        }
        return newStatusPickList;
    }

    /**
     * Free-text list whose PostaPickListClick draws post offices through NazevPostyIterator; it is
     * created once and then shared.
     */
    public static PickList getNazevPostyPickList() {
        if(nazevPostyPickList==null){
            nazevPostyPickList = new PickList() {
                @Override
                public String getShowValueFor(Object value) {
                    if(value == null){
                        return "";
                    }
                    return value.toString();
                }
            };
            nazevPostyPickList.setVyzadujePresne(false);
            PickListClick pickListClick = new PostaPickListClick(new NazevPostyIterator());
            nazevPostyPickList.setPickListClick(pickListClick);
        }
        return nazevPostyPickList;
    }
    
    /**
     * Built in a local variable and assigned to the field only after its click handler is set,
     * using PSCPostyIterator instead of NazevPostyIterator.
     */
    public static PickList getPSCPostyPickList(){
        if(pscPostyPickList==null){
            PickList pickList = null;
            pickList = new PickList() {
                @Override
                public String getShowValueFor(Object value) {
                    if(value == null){
                        return "";
                    }
                    return value.toString();
                }
            };
            pickList.setVyzadujePresne(false);
            PickListClick pickListClick = new PostaPickListClick(new PSCPostyIterator());
            pickList.setPickListClick(pickListClick);
            pscPostyPickList = pickList;
        }
        return pscPostyPickList;
    }
    
    private static ElementPickList kRukamPickList = null;
    
    /**
     * Lazily caches one KRukamPickList; refreshKRukamPickList replaces it.
     */
    public static ElementPickList kRukamPickList(){
        if(kRukamPickList==null){
            kRukamPickList = createKRukamPickList();
        }
        return kRukamPickList;
    }
    
    /**
     * Always builds a new KRukamPickList and makes it the shared one; lists already handed out
     * keep their old instance.
     */
    public static ElementPickList refreshKRukamPickList(){
        kRukamPickList = createKRukamPickList();
        return kRukamPickList;
    }
    
    /**
     * Returns a new, uncached KRukamPickList each time; both accessors above use it.
     */
    public static ElementPickList createKRukamPickList(){
        return new KRukamPickList();
    }
    
    /**
     * With true, returns a new list and leaves the cache alone; with false, builds the cached list
     * on first use.
     */
    public static ElementPickList stavDoruceniPickList(boolean newInstance){
        if(newInstance){
            return createStavDoruceniPickList();
        }
        if(stavDoruceniPickList==null){ 
            stavDoruceniPickList = createStavDoruceniPickList();
        }
        return stavDoruceniPickList;
    }
    
    /**
     * Text P916_POPIS and key P916_ID from table P916STAVYZASILKY, sorted by text; the result is
     * never cached here, since callers decide that.
     */
    private static ElementPickList createStavDoruceniPickList(){
        SimpleElementModel model = new SimpleElementModel();
        ElementProperty showValueProperty = new ElementProperty("P916_POPIS","Název",String.class);
        model.addShowColumns(showValueProperty);
        ElementProperty keyProperty = new ElementProperty("P916_ID","Kód",Integer.class);
        model.addShowColumns(keyProperty);
        model.init();
        SimpleDBValueElement element = new SimpleDBValueElement(model, "P916STAVYZASILKY");
        element.setName("Název");
        element.setOrderByPart("P916_POPIS");
        ElementPickList epl = new ElementPickList();
        epl.setId("postmistr.picklist.stav.doruceni.zasilek");
        epl.setElement(element);
        epl.setKeyProperty(keyProperty);
        epl.setShowValueProperty(showValueProperty);
        epl.setPickListClick(new PostmistrPickListClick());
        epl.setPickListMode(PickList.MODE_COMBO);
        return epl;
    }
    
    private static PickList druhZasilkyPickList = null;
    
    /**
     * Lazy shared DruhZasilkyPickList; createDruhZasilkyPickList gives an uncached one.
     */
    public static PickList druhZasilkyPickList(){
        if(druhZasilkyPickList == null){
            druhZasilkyPickList = createDruhZasilkyPickList();
        }
        return druhZasilkyPickList;
    }
    
    public static PickList createDruhZasilkyPickList(){
        return new DruhZasilkyPickList();
    }
    
    /**
     * Returns a new list on every call, with no click handler set; it only maps stored codes to
     * display text.
     */
    public static PickList createTypDatoveZpravyPickList(){
        return new PickList(){

            @Override
            public String getShowValueFor(Object value) {
                // The value is cast to String, so a non-String value throws ClassCastException.
                // Examples: null, "" or "v" show "Veřejná", "K" shows "Komerční", and "X" shows an
                // empty string.
                String typ = (String)value;
                if(typ == null || typ.isEmpty() || "V".equalsIgnoreCase(typ)){
                    return "Veřejná";
                }else if("K".equalsIgnoreCase((String)value)){
                    return "Komerční";
                }
                return "";
            }
            
        };
    }
    
    /**
     * Uses the generic helper over table P915CISLADOSLA, so the id becomes
     * postmistr.picklist.rada.doslych.cisel and rows are sorted by P915_POPIS.
     */
    public static ElementPickList radaDoslychCiselPickList(boolean newInstance){
        if(!newInstance&&radaDoslychCiselPickList!=null){
            return radaDoslychCiselPickList;
        }
        ElementPickList epl = createSimpleElementPL("Řada došlých čísel", "rada.doslych.cisel", "P915_POPIS", "Název", "P915_ID", "Kód", "P915CISLADOSLA");
        if(!newInstance){
            radaDoslychCiselPickList = epl;
        }
        return epl;
    }
    
    /**
     * Shared recipe for a table-backed combo: String show column, Integer key column, rows sorted
     * by the show column, and id built as "postmistr.picklist." plus keyPL. Nothing is cached.
     */
    public static ElementPickList createSimpleElementPL(String name,String keyPL,String showPropertyId,String showPropertyLabel,String keyPropertyId,String keyPropertyLabel,String nameTable){
        SimpleElementModel model = new SimpleElementModel();
        ElementProperty showValueProperty = new ElementProperty(showPropertyId,showPropertyLabel,String.class);
        model.addShowColumns(showValueProperty);
        ElementProperty keyProperty = new ElementProperty(keyPropertyId,keyPropertyLabel,Integer.class);
        model.addShowColumns(keyProperty);
        model.init();
        SimpleDBValueElement element = new SimpleDBValueElement(model, nameTable);
        element.setName(name);
        element.setOrderByPart(showPropertyId);
        ElementPickList epl = new ElementPickList();
        epl.setId("postmistr.picklist."+keyPL);
        epl.setElement(element);
        epl.setKeyProperty(keyProperty);
        epl.setShowValueProperty(showValueProperty);
        epl.setPickListClick(new PostmistrPickListClick());
        epl.setPickListMode(PickList.MODE_COMBO);
        return epl;
    }
    
    /**
     * Same caching pattern as stavDoruceniPickList, storing the shared list in
     * typDoslychCiselPickList.
     */
    public static ElementPickList typTypDoslychZasilekPickList(boolean newInstance){
        if(newInstance){
            return createTypDoslychZasilekPickList();
        }
        if(typDoslychCiselPickList==null){
            typDoslychCiselPickList = createTypDoslychZasilekPickList();
        }
        return typDoslychCiselPickList;
    }
    
    public static ElementPickList createTypDoslychZasilekPickList(){
        SimpleElementModel model = new SimpleElementModel();
        ElementProperty showValueProperty = new ElementProperty("POPIS","Název",String.class);
        model.addShowColumns(showValueProperty);
        ElementProperty keyProperty = new ElementProperty("ID","Kód",Integer.class);
        model.addShowColumns(keyProperty);
        model.init();
        // getChildren ignores the filter and builds three fixed elements on each call: DOSLE,
        // ODCHDOSLE and ODCHD, each with a Czech description under POPIS.
        PropertyElement element = new SimpleDBValueElement(){

        @Override
        public ElementEnumeration getChildren(ElementFilter[] filter) {
            // The enumeration is filled in a fixed order, so the combo always lists incoming, then
            // both directions, then outgoing.
            DefaultElementEnumeration enumeration = new DefaultElementEnumeration(null,null);
            PropertyElement el = new DefaultPropertyElement();
            el.set("ID","DOSLE");
            el.set("POPIS","Došlé zásilky");
            enumeration.add(el);
            el = new DefaultPropertyElement();
            el.set("ID","ODCHDOSLE");
            el.set("POPIS","Odchozí a došlé zásilky");
            enumeration.add(el);
            el = new DefaultPropertyElement();
            el.set("ID","ODCHD");
            el.set("POPIS","Odchozí zásilky");
            enumeration.add(el);
            return enumeration;
        }
        
        };
        ElementPickList epl = new ElementPickList();
        epl.setId("postmistr.picklist.stav.doruceni.zasilek");
        epl.setElement(element);
        epl.setKeyProperty(keyProperty);
        epl.setShowValueProperty(showValueProperty);
        epl.setPickListClick(new PostmistrPickListClick());
        epl.setPickListMode(PickList.MODE_COMBO);
        return epl;
    }
    
    /**
     * Both branches use AnoNePickList.getInstance(). With true the result is returned directly;
     * with false the first result is kept in anoNePickList and returned from then on.
     */
    public static ElementPickList anoNePickList(boolean newInstance){
        if(newInstance){
            return AnoNePickList.getInstance();
        }
        if(anoNePickList==null){
            anoNePickList = AnoNePickList.getInstance();
        }
        return anoNePickList;
    }
    
    /**
     * Table A903BANKA with bank code A903_BANIS as the shown text and A903_ID as the key. Rows are
     * sorted by the key, not by the shown code.
     */
    public static ElementPickList kodBankyPickList(boolean newInstance){
        if(!newInstance&&kodBankyPickList!=null){
            return kodBankyPickList;
        }
        SimpleElementModel model = new SimpleElementModel();
        ElementProperty showValueProperty = new ElementProperty("A903_BANIS","Kód banky",String.class);
        model.addShowColumns(showValueProperty);
        ElementProperty keyProperty = new ElementProperty("A903_ID","Kód",Integer.class);
        model.addShowColumns(keyProperty);
        model.init();
        SimpleDBValueElement element = new SimpleDBValueElement(model, "A903BANKA");
        element.setName("Banka");
        element.setOrderByPart("A903_ID");
        ElementPickList epl = new ElementPickList();
        epl.setId("postmistr.picklist.kod.banky");
        epl.setElement(element);
        epl.setKeyProperty(keyProperty);
        epl.setShowValueProperty(showValueProperty);
        epl.setPickListClick(new PostmistrPickListClick());
        epl.setPickListMode(PickList.MODE_COMBO);
        if(!newInstance){
            kodBankyPickList = epl;
        }
        return epl;
    }
}

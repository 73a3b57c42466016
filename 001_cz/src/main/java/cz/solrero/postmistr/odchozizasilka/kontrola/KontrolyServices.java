/*
 * Opens a check wizard window for outgoing shipments or for vouchers. Each public entry point
 * gathers elements under a DefaultPropertyElement parent, either from an enumeration filtered to
 * the current day or by copying every element of a given enumeration. It then passes that parent
 * and a list of checks to a shared window-building method. Shipments use KontrolyZasilekElement
 * and can take an optional filter, while vouchers use KontrolyPoukazekElement and a title chosen
 * by the caller. main sets the look, the database connection and the debug level, then runs the
 * day check.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.SQLBuilder;
import cz.solrero.debug.Debugger;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.OdchoziZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.control.ControlElement;
import cz.solrero.postmistr.control.ControlsList;
import cz.solrero.postmistr.filterting.ZasilkyDatumFilterFactory;
import cz.solrero.postmistr.poukazky.kontrola.KontrolyPoukazekElement;
import cz.solrero.postmistr.ui.odchozizasilka.kontrola.KontrolaWindow;
import cz.solrero.postmistr.ui.odchozizasilka.kontrola.KontrolaWizard;
import cz.solrero.tools.SPConfigure;

/**
 * Vstupni body pro kontroly
 *
 */
public class KontrolyServices {

    public static void zkontrolujZasilky() {
        // Children come from the outgoing-shipment DB enumeration class and are limited below to
        // records for today, taken from SQLBuilder.getNow(false).
        DefaultPropertyElement dpe = new DefaultPropertyElement();
        dpe.setChildren(OdchoziZasilkyEnumerationDBImpl.class);
        ElementEnumeration ee = dpe.getChildren(
                ZasilkyDatumFilterFactory.getFilterForDay(SQLBuilder.getNow(false)));
        // The filtered enumeration is initialized before the wizard is built, and null is passed
        // as the optional filter.
        ee.ensureInitialized();
        zkontrolujZasilky(dpe, new KontrolyZasilekElement(), null);
    }

    /**
     * Both shipment entry points use this method; volitelnyFilter may be null, as it is in the day
     * check.
     */
    public static void zkontrolujZasilky(Element dpe, ControlsList<ControlElement> controls, ElementFilter volitelnyFilter) {
        KontrolaWizard dialog = new KontrolaWizard(dpe, controls, volitelnyFilter);
        KontrolaWindow window = new KontrolaWindow(dialog, "Kontrola odchozích zásilek");
        window.add(dialog);
        window.setSize(850, 500);
        window.show();
    }

    public static void zkontrolujPoukazky(Element dpe,
            ControlsList<ControlElement> kontrolyElement, String title) {
        // Unlike the shipment path, this builds the wizard without a filter and uses a smaller 800
        // by 400 window.
        KontrolaWizard dialog = new KontrolaWizard(dpe, kontrolyElement);
        KontrolaWindow window = new KontrolaWindow(dialog, title);
        window.add(dialog);
        window.setSize(800, 400);
        window.show();
    }

    /**
     * Zkontroluje vydejove poukazky
     * @param elementEnumeration
     */
    public static void zkontrolujVydejovePoukazky(ElementEnumeration elementEnumeration) {
        DefaultPropertyElement dpe = new DefaultPropertyElement();
        dpe.setChildrenPropertyModel(PostmistrFrame.getFactory().createNewVydejovaPoukazkaModel());
        // The enumeration is initialized before getSize is read, so the copy loop sees its full
        // contents; each item is cast to Element and added to a new parent whose child model is
        // the voucher model.
        elementEnumeration.ensureInitialized();
        for (int i = 0; i < elementEnumeration.getSize(); i++) {
            dpe.addChild((Element) elementEnumeration.getElementAt(i));
        }
        // The true flag (false in the duplicate variant below) and the title are what set the two
        // voucher checks apart.
        zkontrolujPoukazky(dpe, new KontrolyPoukazekElement(true), "Kontrola poukázek");
    }

    /**
     * Zkontroluje duplicitni vydejove poukazky
     * @param elementEnumeration
     */
    public static void zkontrolujDuplicityVydejovePoukazky(ElementEnumeration elementEnumeration) {
        DefaultPropertyElement dpe = new DefaultPropertyElement();
        dpe.setChildrenPropertyModel(PostmistrFrame.getFactory().createNewVydejovaPoukazkaModel());
        elementEnumeration.ensureInitialized();
        for (int i = 0; i < elementEnumeration.getSize(); i++) {
            dpe.addChild((Element) elementEnumeration.getElementAt(i));
        }
        zkontrolujPoukazky(dpe, new KontrolyPoukazekElement(false), "Kontrola duplicitních poukázek");
    }

    /**
     * Zkontroluje zasilky
     * @param elementEnumeration
     */
    public static void zkontrolujZasilky(ElementEnumeration elementEnumeration, ElementFilter volitelneFiltry) {
        DefaultPropertyElement dpe = new DefaultPropertyElement();
        dpe.setChildrenPropertyModel(PostmistrFrame.getFactory().createNewOdchoziZasilkaModel());
        elementEnumeration.ensureInitialized();
        for (int i = 0; i < elementEnumeration.getSize(); i++) {
            dpe.addChild((Element) elementEnumeration.getElementAt(i));
        }
        zkontrolujZasilky(dpe, new KontrolyZasilekElement(), volitelneFiltry);
    }

    public static void main(String[] args) {
        DefaultApp.makeAppLookNice();
        // The postmistr connection is set before the day check reads shipments through its
        // enumeration; the debug level is 0 when the setting is missing.
        DefaultApp.setConn(DefaultApp.getConn("postmistr"));
        Debugger.setDebugLevel(
                SPConfigure.getConfig().getCommonInt("debug.level", 0));
        zkontrolujZasilky();

    }

}

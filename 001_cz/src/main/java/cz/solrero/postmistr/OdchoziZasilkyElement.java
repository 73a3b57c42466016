/*
 * Drives the explorer element for outgoing mail items, the P000KORESP rows whose P000_TYP is "Z".
 * It registers header filters, the table view mode, the heading and the detail form, and hosts the
 * commands wired through OdchoziZasilkyActions. A daily hand-over workflow moves the current
 * user's items between states with SQL updates: entered items are grouped and made ready, a group
 * is taken over and narrowed through groupFilter, and taken-over items are marked dispatched.
 * Exports pick a date and closures, wrap them in KonvertorElementuZasilek and pass them to an
 * exporter. Imports and delivery checks run on worker threads that report to progress monitors.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.application.DefaultApp;
import cz.solrero.calc.RateLevel;
import cz.solrero.db.Column;
import cz.solrero.db.DBDataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.DefaultDataSourcePrepare;
import cz.solrero.db.EditModeModel;
import cz.solrero.db.PickList;
import cz.solrero.db.SQLBuilder;
import cz.solrero.db.ui.DBComplexTable;
import cz.solrero.db.ui.DBDialog;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.explorer.ui.ElementPanelHeading;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.export.epa.ElektronickyPodaciArchSluzbyAPI;
import cz.solrero.export.generalExport.ExportListener;
import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.ServicesFilter;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.export.generalExport.ZasilkyFilter;
import cz.solrero.export.generalExport.file.ExportingFile;
import cz.solrero.export.generalExport.file.XMLPostExporter;
import cz.solrero.postmistr.actions.OdchoziZasilkyActions;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.consignment.polsko.export.DatovySouborConsignmentPolsko;
import cz.solrero.postmistr.consignment.polsko.export.DatovySouborConsignmentPolskoAPI;
import cz.solrero.postmistr.consignment.polsko.export.ExportListenerImpl;
import cz.solrero.postmistr.consignment.polsko.export.MezinarodniEPAConsignmentPolsko;
import cz.solrero.postmistr.consignment.slovensko.export.CP87ConsignmentSlovensko;
import cz.solrero.postmistr.consignment.slovensko.export.PodaciSouborConsignmentSlovensko;
import cz.solrero.postmistr.discountCard.DiscountCard;
import cz.solrero.postmistr.dts.DTSExportZasilkyDoPPLSource;
import cz.solrero.postmistr.dts.DTSExportZasilkySource;
import cz.solrero.postmistr.dts.DTSImportZasilkyTarget;
import cz.solrero.postmistr.eshop.EShopModule;
import cz.solrero.postmistr.eshop.data.bo.EShopOrderElement;
import cz.solrero.postmistr.eshop.data.service.EShopServiceAPI;
import cz.solrero.postmistr.eshop.shop.EShop;
import cz.solrero.postmistr.export.ExportElementuZasilekAPI;
import cz.solrero.postmistr.export.epa.ElektronickyPodaciArch;
import cz.solrero.postmistr.export.fileExport.KonvertorElementuZasilek;
import cz.solrero.postmistr.export.podaciDisketa.PodaciDisketaExport;
import cz.solrero.postmistr.filterting.AdresatHeaderFilter;
import cz.solrero.postmistr.filterting.DatumHeaderFilter;
import cz.solrero.postmistr.filterting.DefaultPickListHeaderFilter;
import cz.solrero.postmistr.filterting.HeaderElementFilter;
import cz.solrero.postmistr.filterting.HeaderFilterDescriptor;
import cz.solrero.postmistr.filterting.OdesilatelHeaderFilter;
import cz.solrero.postmistr.filterting.PodaciCisloHeaderFilter;
import cz.solrero.postmistr.filterting.SingleTextFieldHeaderFilter;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.intime.export.ExportXMLDoAZ;
import cz.solrero.postmistr.intime.export.ExportXMLZasilekZAZdoInTime;
import cz.solrero.postmistr.intime.export.InTimeMailsService;
import cz.solrero.postmistr.intime.export.UpdateZasilekVAZ;
import cz.solrero.postmistr.intime.info.AZUpdateZasilekSource;
import cz.solrero.postmistr.intime.info.CheckStateOfMailsFromInTimeSource;
import cz.solrero.postmistr.intime.info.ExportDoAZSource;
import cz.solrero.postmistr.intime.info.ExportZasilekZAZdoInTimeSource;
import cz.solrero.postmistr.napi.NAPIExport;
import cz.solrero.postmistr.odchozizasilka.DetailZasilkyForm;
import cz.solrero.postmistr.odchozizasilka.ZasilkaInfo;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolyServices;
import cz.solrero.postmistr.ppl.export.PPLMailsService;
import cz.solrero.postmistr.security.user.User;
import cz.solrero.postmistr.slovakMails.PodaciHarokExport;
import cz.solrero.postmistr.slovakMails.SlovakMailsService;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.tisk.TiskDialog;
import cz.solrero.postmistr.ui.ChooseValueDialog;
import cz.solrero.postmistr.ui.OdchoziZasilkyViewMode;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.postmistr.uzaverky.UzaverkyElementDialog;
import cz.solrero.postmistr.uzaverky.UzaverkyEnumerationDBImpl;
import cz.solrero.postmistr.viewmode.ComparableViewMode;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.FileUtils;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.AdvancedFileChooser;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SPIcon;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Element nesouci vsechny odchozi zasilky
 */
public class OdchoziZasilkyElement extends ZasilkyElement implements CustomableElement {
    /**
     * hlavni information panel pro procesovani zasilek
     */
    private ZjisteniStavuDoruceniProgressMonitor progressMonitor;

    /**
     * Default construction registers the header filters. The boolean constructor lets a caller
     * build the element without any of them, for example for a temporary instance.
     */
    public OdchoziZasilkyElement() {
        this(true);
    }

    /**
     * defaultni kontruktor tridy
     */
    public OdchoziZasilkyElement(boolean useHeaderFilters) {
        // With false, no header filter is registered by this class. The null checks on
        // getHeaderFilter in kontrolaZasilek then skip every optional filter, and
        // getHeaderFilteredChildren finds nothing enabled.
        if (useHeaderFilters)
            initHeaderFilters();

        setIcon(PostmistrIcon.ODCHOZI_ZASILKA);
        setName(getMessage("OdchoziZasilkyElement.name"));
        setCustomChildren(OdchoziZasilkyEnumerationDBImpl.class);
        setChildrenPropertyModel(PostmistrFrame.getFactory().createNewOdchoziZasilkaModel());
        // The command set comes from whatever class getActionClass returns. A subclass that
        // overrides getActionClass therefore changes the actions installed here without touching
        // the constructor.
        super.setActions(UIActionProvider.getInstance(getActionClass()));
        // Field initializers run before this constructor body. The DetailZasilkyForm assigned to
        // detailForm therefore already exists when getBottomComponent() is set up here with null.
        getBottomComponent().setup(null);
    }

    /**
     * Resolves a key through the shared Postmistr message bundle. It is static so that the static
     * helpers fileExport and recountPriceForRateLevelOne can look up their texts without an
     * instance.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }

    /** Filter vybraných zásilek pro zkupinu */
    private ElementFilter groupFilter = null;

    /**
     * While a taken-over group is being worked on, returns the P000_SKUPINA equality filter built
     * by changeGroupFilterValue. Returns null when no group is selected, after dispatching, and
     * after a group is handed back.
     */
    public ElementFilter getGroupFilter() {
        return groupFilter;
    }

    /**
     * Změna hlavičkového filtru stavů zásilek.
     */
    public void refreshStavy() {
        /* filtr na stavy odchozich zasilek */
        this.removeHeaderFilter("NastaveniOdchozi.stavZasilkyFilter");
        // The state filter is removed and re-added rather than modified, so that a new pick list
        // of outgoing states is read through PickListFactory. The id is the same one
        // initHeaderFilters uses, so the fresh instance replaces the old one under that key. The
        // children model is refreshed afterwards.
        this.addHeaderFilter(new DefaultPickListHeaderFilter(
                "NastaveniOdchozi.stavZasilkyFilter",
                "filter.odchoziZasilky.stavZpracovani",
                getMessage("OdchoziZasilkyElement.headerFilters.stavZpracovani"),
                "P000_P137_ID",
                PickListFactory.stavZasilkyPickList(true,
                        StavZasilky.TYPE_ODCHOZI_POSTA),
                this));

        ((OdchoziZasilkaModel) getChildrenPropertyModel()).refresh();
    }

    /**
     * Static cache of the header filter ids and captions this element can offer. The ids equal
     * those registered in initHeaderFilters, so a settings screen can map a descriptor to a live
     * filter.
     */
    private static HeaderFilterDescriptor[] podporovaneFiltry = null;

    public static HeaderFilterDescriptor[] getPodporovaneFiltry() {
        // Filled only on the first call. The e-shop, authentication and customization flags are
        // therefore read once, and later changes to them do not alter the returned array for the
        // rest of the run.
        if (podporovaneFiltry == null) {
            ArrayList<HeaderFilterDescriptor> list = new ArrayList<HeaderFilterDescriptor>();
            list.add(new HeaderFilterDescriptor(
                    "NastaveniOdchoziElement.datumFilter", "Datum"));
            list.add(new HeaderFilterDescriptor(
                    "NastaveniOdchozi.typZasilekFilter", "Typ zásilky"));
            list.add(new HeaderFilterDescriptor(
                    "NastaveniOdchozi.strediskoFilter", "Středisko"));
            list.add(new HeaderFilterDescriptor(
                    "NastaveniOdchozi.stavZasilkyFilter", "Stav zásilky"));
            if (PostmistrCustomizations.isEshopModuleEnabled())
                list.add(new HeaderFilterDescriptor(
                        "NastaveniOdchozi.eshopFilter", "E-Shop"));
            list.add(new HeaderFilterDescriptor(
                    "NastaveniOdchozi.workerFilter", "Pracovník"));
            // The created-by filter is listed only for authenticated setups, matching
            // initHeaderFilters, which registers the user filters under the same condition.
            if (PostmistrConfiguration.isAuthenticated()) {
                list.add(new HeaderFilterDescriptor(
                        "NastaveniOdchozi.userCreated", "Vytvořil uživatel"));
            }
            if (PostmistrCustomizations.isTrineckeZelezarny()) {
                list.add(new HeaderFilterDescriptor(
                        "NastaveniOdchozi.userProcessed", "Zpracoval uživatel"));
            }
            list.add(new HeaderFilterDescriptor(
                    "NastaveniOdchozi.podaciCisloElementFilter", "Podací číslo"));
            list.add(new HeaderFilterDescriptor(
                    "NastaveniOdchozi.adresatFilter", "Adresát"));
            list.add(new HeaderFilterDescriptor(
                    "NastaveniOdchozi.odesilatelFilter", "Odesílatel"));
            podporovaneFiltry = list.toArray(new HeaderFilterDescriptor[0]);
        }
        return podporovaneFiltry;
    }

    /**
     * Registers every header filter on this element. Each DefaultPickListHeaderFilter gets an id
     * (the one listed in getPodporovaneFiltry), a second key, a localized caption, the P000KORESP
     * column it restricts and a pick list of allowed values. Optional filters depend on the e-shop
     * module flag, authentication and a customization flag.
     */
    protected void initHeaderFilters() {
        /* datumovy filtr */
        DatumHeaderFilter datumFilter = new DatumHeaderFilter(
                "NastaveniOdchoziElement.datumFilter");
        // The date filter is marked as the outgoing-mail variant with ID_ODCHOZI and linked to
        // this element before it is added.
        datumFilter.setId(DatumHeaderFilter.ID_ODCHOZI);
        datumFilter.setParentElement(this);
        this.addHeaderFilter(datumFilter);

        /* filtr na typy odchozich zasilek */
        this.addHeaderFilter(new DefaultPickListHeaderFilter(
                "NastaveniOdchozi.typZasilekFilter",
                "filter.odchoziZasilky.typZasilky",
                getMessage("OdchoziZasilkyElement.headerFilters.typZasilky"),
                "P911_ID_TYP_ZASILKY",
                PickListFactory.typZasilkyOdchoziPickList(false), this));

        /* filtr na střediska */
        this.addHeaderFilter(new DefaultPickListHeaderFilter(
                "NastaveniOdchozi.strediskoFilter",
                "filter.odchoziZasilky.stredisko",
                getMessage("OdchoziZasilkyElement.headerFilters.stredisko"),
                "P002_ID", PickListFactory.strediskoPickList(true), this));

        /* filtr na pracovnika */
        DefaultPickListHeaderFilter filter = new DefaultPickListHeaderFilter(
                "NastaveniOdchozi.workerFilter",
                "filter.odchoziZasilky.pracovnik",
                getMessage("OdchoziZasilkyElement.headerFilters.worker"),
                "P000_A001_ID_K_RUKAM",
                PickListFactory.kRukamPickList(), this);
        this.addHeaderFilter(filter);

        /* filtr na e-Shop */
        if (PostmistrCustomizations.isEshopModuleEnabled())
            this.addHeaderFilter(new DefaultPickListHeaderFilter(
                    "NastaveniOdchozi.eshopFilter",
                    "filter.odchoziZasilky.eshop",
                    getMessage("OdchoziZasilkyElement.headerFilters.eshop"),
                    "P000_L101_ID", PickListFactory.eshopPickList(true),
                    this));

        // Both user filters restrict user id columns: P000_S010_ID_VYTVORIL for the creator and
        // P000_S010_ID_ZPRACOVAVA for the processor. They are registered only when authentication
        // is on. The processor filter also requires a customization flag.
        if (PostmistrConfiguration.isAuthenticated()) {
            System.out
                    .println("OdchoziZasilkyElement: inicializuji filter na uzivatele.");
            this.addHeaderFilter(new DefaultPickListHeaderFilter(
                    "NastaveniOdchozi.userCreated",
                    "filter.odchoziZasilky.userCreated",
                    getMessage("OdchoziZasilkyElement.headerFilters.userCreated"),
                    "P000_S010_ID_VYTVORIL", PickListFactory.getUserPickList(true),
                    this));

            if (PostmistrCustomizations.isTrineckeZelezarny()) {
                this.addHeaderFilter(new DefaultPickListHeaderFilter(
                        "NastaveniOdchozi.userProcessed",
                        "filter.odchoziZasilky.userProcessed",
                        getMessage("OdchoziZasilkyElement.headerFilters.userProcessed"),
                        "P000_S010_ID_ZPRACOVAVA", PickListFactory.getUserPickList(true),
                        this));
            }
        }

        /* filtr na stav zasilky */
        this.addHeaderFilter(new DefaultPickListHeaderFilter(
                "NastaveniOdchozi.stavZasilkyFilter",
                "filter.odchoziZasilky.stavZpracovani",
                getMessage("OdchoziZasilkyElement.headerFilters.stavZpracovani"),
                "P000_P137_ID",
                PickListFactory.stavZasilkyPickList(true,
                        StavZasilky.TYPE_ODCHOZI_POSTA), this));

        /* filtr na podaci cislo */
        SingleTextFieldHeaderFilter podaciCislaFilter = new PodaciCisloHeaderFilter();
        // The three free-text filters are not pick lists. Each gets this element as its parent
        // before it is added, like the date filter above.
        podaciCislaFilter.setParentElement(this);
        this.addHeaderFilter(podaciCislaFilter);

        /* filtr na volny text adresata */
        SingleTextFieldHeaderFilter adresatHeaderFilter = new AdresatHeaderFilter();
        adresatHeaderFilter.setParentElement(this);
        this.addHeaderFilter(adresatHeaderFilter);

        /* filtr na odesilatele */
        SingleTextFieldHeaderFilter odesilatelHeaderFilter = new OdesilatelHeaderFilter();
        odesilatelHeaderFilter.setParentElement(this);
        this.addHeaderFilter(odesilatelHeaderFilter);
    }

    // ======================================================================
    // vytvoreni a nastaveni prvku zobrazovanych elementem

    /**
     * reference na tabulkovy viewmod elementu
     */
    ViewMode[] viewModes = new ViewMode[]{
            /* Tabulkovy viewmod */
            new OdchoziZasilkyViewMode()};

    /**
     * reference na top control elementu
     */
    ZasilkyPanelHeading heading = new ZasilkyPanelHeading(getMessage("OdchoziZasilkyElement.name"));

    /**
     * reference na panel s detailem zasilky
     */
    private FormExplorerVisual detailForm = new DetailZasilkyForm();

    /**
     * vraci vsechny viewmody mozne k pouzit spolu s elementem
     */
    @Override
    public ViewMode[] getSupportedViewModes() {
        // Returns the live array, not a copy. getSortColumnComparators and
        // exportNAPIResetErrorState both read entry 0 of it.
        return viewModes;
    }

    /**
     * nastavi jake viewmody mozne pouzit s elementem
     *
     * @param vms
     */
    @Override
    public void setSupportedViewModes(ViewMode[] vms) {
        // A replacement array must keep an OdchoziZasilkyViewMode in slot 0.
        // getSortColumnComparators casts viewModes[0] to that class, and exportNAPIResetErrorState
        // casts the same entry to ComparableViewMode.
        viewModes = vms;
    }

    /**
     * vraci ViewMode, ktery je oznacen jako preferovany mod pro daný element.
     * Pokud zvolen žádný, vraci null.
     */
    @Override
    public ViewMode getPreferredViewMode() {
        return null;
    }

    /**
     * Vrací heading panel.
     */
    @Override
    public ElementPanelHeading getTopComponent() {
        return heading;
    }

    /**
     * Fce pro tisk vektoru zasilek v postmistrovi
     */
    public void tisk() {
        // Convenience overloads that pass null for the date and the selection. The full version
        // sets a date on the dialog only when one is given, and always passes the selection, null
        // included.
        tisk(null);
    }

    public void tisk(Date datum) {
        tisk(datum, null);
    }

    @Override
    public ElementComparator[] getSortColumnComparators() {
        // Sorting is delegated to the table view mode in slot 0, so the comparators follow its
        // columns.
        return ((OdchoziZasilkyViewMode) viewModes[0]).getSortColumnComparators();
    }

    public void tisk(Date datum, Element[] selectedZasilky) {
        try {
            // A DefaultElement with a caption and the printer icon is built only to head the
            // dialog. The wait cursor covers the setup steps and is switched off before
            // setVisible. The dialog is disposed once setVisible returns.
            TiskDialog dialog = new TiskDialog();

            // vytvorime element pro dialog
            DefaultElement elem = new DefaultElement(getMessage("Tisk.name"), // name
                    new SPIcon(PostmistrFrame.class.getResource("/resource/img/printer_48.png")));

            elem.setDescription(""); // description

            PostmistrFrame.getInstance().setWaitCursor(true);
            dialog.setElement(elem);
            dialog.setCenterOnShow(true);
            dialog.setManager(PostmistrFrame.getInstance().getManager());
            if (datum != null)
                dialog.setDate(datum); // nastavi aktualni datum
            dialog.setSelectedZasilky(selectedZasilky);
            dialog.setSelectedIndexes(0);

            dialog.setWindowClass("tiskWindow");
            dialog.setWindowName("tiskWindow");

            PostmistrFrame.getInstance().setWaitCursor(false);
            dialog.setVisible(true);
            dialog.dispose();
            dialog = null;
        } catch (Exception e) {
            // Any failure while building or showing the print dialog is printed and shown in an
            // error dialog. It is not passed to the caller.
            e.printStackTrace();
            PostmistrDialogFactory.error(e);
        }
    }

    public void exportZasilek() {
        // The whole export is handed to DTSExportZasilkySource, with this element as its source.
        DTSExportZasilkySource.exportZasilek(this);
    }

    public void exportZasilekDoEshopu(ExecEnv execEnv) throws Exception {
        // The selection comes from the visual that fired the action. A null or empty selection
        // shows the no-mail message and stops before any lookup.
        Element[] el = ((ExplorerVisual) execEnv.getControl()).getSelectedElements();
        if ((el == null) || (el.length < 1)) {
            PostmistrDialogFactory.show(getMessage("OdchoziZasilkyElement.eshop.export.noMail"));
            return;
        }

        Map<EShop, List<EShopOrderElement>> shopOrders = new HashMap<EShop, List<EShopOrderElement>>();

        // Groups the selected items by shop. P000_L101_ID is resolved through the e-shop module's
        // tab map. Items with no id, or whose tab yields no shop, are skipped. Every other item is
        // converted to an order by EShopServiceAPI and added to that shop's list.
        for (Element element : el) {
            // Each selected element is cast to OdchoziZasilkaElement, so the selection is expected
            // to hold only outgoing items.
            OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) element;
            Object shopId = zasilka.geti("P000_L101_ID");
            if (shopId == null) continue;
            // zasilka patri do e-shopu, proto ziskam shop a pridam do jeho objednavek

            Element modul = PostmistrFrame.getFactory().getModules().get(EShopModule.class);
            EShop shop = ((EShopModule) modul).getShopTabs().get(shopId).getShop();
            if (shop == null) continue;
            List<EShopOrderElement> orders;
            if (shopOrders.containsKey(shop)) {
                orders = shopOrders.get(shop);
            } else {
                orders = new ArrayList<EShopOrderElement>();
                shopOrders.put(shop, orders);
            }
            EShopOrderElement order = EShopServiceAPI.getInstance().convert(zasilka);
            orders.add(order);
        }
        // Reached when no selected item belonged to a shop. Nothing is exported and the same
        // no-mail message is shown as for an empty selection.
        if (shopOrders.isEmpty()) {
            String message = getMessage("OdchoziZasilkyElement.eshop.export.noMail");
            PostmistrDialogFactory.show(message);
            return;
        }

        // exportOrders is called once per shop with all of that shop's orders in one list. The
        // finished message follows only after every shop has returned.
        for (Map.Entry<EShop, List<EShopOrderElement>> entry : shopOrders.entrySet()) {
            entry.getKey().exportOrders(entry.getValue());
        }

        String message = getMessage("OdchoziZasilkyElement.eshop.export.finished");
        PostmistrDialogFactory.show(message);
    }

    /*
        Metoda pro zjisteni stavu doruceni zasilek
     */
    public void zjisteniStavuZasilek(final Element[] elements) throws Exception {
        // The lookup loop runs on its own thread while the progress dialog is shown on the calling
        // thread. The thread reads the progressMonitor field, which is assigned just before
        // start(), so it sees the monitor created for this run.
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    // start and every log or progress call below queue their work on the Swing
                    // event thread through invokeLater. This loop therefore never touches the
                    // dialog components directly.
                    progressMonitor.start(elements.length);
                    int count = 0;
                    int countOfAll = 0;
                    // countOfAll numbers every element visited, skipped ones included, and
                    // prefixes the log lines. count counts only the items whose stored state was
                    // changed, and is reported by finish.
                    for (Element element : elements) {
                        countOfAll++;
                        // Kontrola, zda uzivatel nezrusil nacitani:
                        if (progressMonitor.isAbort()) {
                            // The abort flag is checked once per item, before any lookup. An abort
                            // therefore takes effect between items, and the item being looked up
                            // is finished first.
                            progressMonitor.logPrubehBold("Načítání bylo uživatelem přerušeno.");
                            break;
                        }

                        OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) element;
                        // Progress advances for every item that passes the abort check, including
                        // items without a podaci cislo and items that are later skipped.
                        progressMonitor.incrementProgressValue();
                        /*
                            Zjisti podaci cislo zpracovavane zasilky
                         */
                        String podaciCislo = zasilka.gets("P000_PODACI_CISLO");
                        // Items with a missing or blank P000_PODACI_CISLO are only logged with
                        // their position. They are never looked up.
                        if (podaciCislo != null && !podaciCislo.trim().isEmpty()) {
                            progressMonitor.processZasilka(countOfAll, zasilka);

                            // STAV_NEKONTROLOVAT works as a no-check flag. Any non-null value
                            // other than "N" skips the item when the stored state counts as valid,
                            // and this loop itself writes "A" after a long unchanged period.
                            String kontrolujStav = zasilka.gets(OdchoziZasilkaModel.STAV_NEKONTROLOVAT);
                            String posledniUlozenyStav = zasilka.gets(OdchoziZasilkaModel.STAV);
                            // A stored state counts as invalid when it begins with the "Pro další
                            // informace volejte" text. A null stored state counts as valid.
                            // Invalid stored states bypass the no-check flag, so such items are
                            // looked up again.
                            boolean posledniUlozenyStavIsValid =
                                    posledniUlozenyStav == null ||
                                            (!posledniUlozenyStav.startsWith("Pro další informace volejte") &&
                                                    !posledniUlozenyStav.startsWith("Pro další informace volejte"));
                            if (kontrolujStav != null && !kontrolujStav.equals("N")
                                    && posledniUlozenyStavIsValid) {
                                progressMonitor.logPrubeh("   zásilka nemá povolenu kontrolu stavu");
                                continue;
                            }

                            // ZasilkaInfo returns the states found for the number. Only entry 0 is
                            // used as the current state. A null or empty list is logged and leaves
                            // the item untouched.
                            List<String> stavy = ZasilkaInfo.getZasilkaInfo(podaciCislo);

                            if (stavy == null || stavy.size() == 0) {
                                progressMonitor.logPrubeh("   nebyl zjištěn žádný stav");
                                continue;
                            }
                            Date now = DateUtil.getDateNow();
                            String posledniStav = stavy.get(0);
                            // The state is written when nothing was stored yet, or when a valid
                            // stored state differs from the fetched one. Example: stored "X",
                            // fetched "Y" gives a write with today's date and count+1. Equal
                            // states, or a differing invalid stored state, go to the day-count
                            // branch.
                            if (posledniUlozenyStav == null ||
                                    (!posledniUlozenyStav.equals(posledniStav) && posledniUlozenyStavIsValid)) { // zmena stavu
                                count++;
                                // Notifications are off only while STAV is set. They are back on
                                // for the STAV_DATUM write, so only the date write is made with
                                // notifications enabled.
                                zasilka.setNotifyEnabled(false);
                                zasilka.set(OdchoziZasilkaModel.STAV, posledniStav);
                                zasilka.setNotifyEnabled(true);
                                zasilka.set(OdchoziZasilkaModel.STAV_DATUM, now);
                                progressMonitor.logPrubeh("   Došlo ke změně stavu zásilky:");
                                progressMonitor.logPrubeh("      Nový stav je: " + posledniStav);
                            } else { // kontrola poctu dnu stavu
                                // Counts the days since STAV_DATUM. Above 35 the no-check flag is
                                // set to "A", so later runs skip the item. Example: a last change
                                // 40 days ago sets the flag; 20 days ago only logs the count.
                                int dayCount = DateUtil.getRozdilDatumuVeDnech(
                                        zasilka.getD(OdchoziZasilkaModel.STAV_DATUM), now);
                                if (dayCount > 35) {
                                    zasilka.set(OdchoziZasilkaModel.STAV_NEKONTROLOVAT, "A");
                                    progressMonitor.logPrubeh("   Stav se nezměnil více než "
                                            + dayCount + " dní. U této zásilky už nebude nadále zjišťován.");
                                } else {
                                    progressMonitor.logPrubeh("   Stav se nezměnil. "
                                            + "Počet dnů, před kterými došlo k poslední změně je: "
                                            + dayCount);
                                }
                            }
                        } else {
                            progressMonitor.logPrubeh(countOfAll + ". Zásilka nemá zadáno podací číslo.");
                        }
                    }

                    // finish is queued after every log call from this thread. Because invokeLater
                    // runs tasks in order, the summary and the finished state appear last in the
                    // dialog.
                    progressMonitor.finish(count);
                } catch (Exception e) {
                    // Any exception ends the whole run at once. It is printed and reported by a
                    // generic error dialog instead of a per-item log line.
                    e.printStackTrace();
                    PostmistrDialogFactory
                            .error("Nastala neočekávaná chyba při zjišťování stavů zásilek.");
                }
            }

        };

        // Created right before start() so that the worker uses this run's monitor. It is made
        // visible only after the thread is already running.
        progressMonitor = new ZjisteniStavuDoruceniProgressMonitor();
        thread.start();
        /*
            Nastavi viditelnost master Dialogu
         */
        progressMonitor.setVisible(true);

    }

    /**
     * Hlavní panel, který informuje uživatele o průběhu zjišťování stavu doručení zásilek
     *
     */
    class ZjisteniStavuDoruceniProgressMonitor extends PostmistrProgressMonitor {
        /////////////////////////////////////////////////////////////////////////////
        // PRIVATE PROPERTIES                                                      //
        /////////////////////////////////////////////////////////////////////////////
        private int progressValue;

        /////////////////////////////////////////////////////////////////////////////
        // PUBLIC METHODS                                                          //
        /////////////////////////////////////////////////////////////////////////////
        public void start(final int count) throws InterruptedException, InvocationTargetException {
            // Title, texts, maximum and the opening line are applied in one event-thread task.
            // invokeLater returns at once, so the body itself does not wait for the dialog.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    setTitle("Stav doručení");
                    setHeaderText("Zjišťování stavu doručení");
                    setDescText("Právě probíhá zjišťování stavu doručení zásilek");
                    setProgressMaximum(new Long(count));
                    // Calls the superclass logPrubehBold directly. Calling this class's override
                    // instead would wrap the message in a further invokeLater rather than writing
                    // it.
                    ZjisteniStavuDoruceniProgressMonitor.super.logPrubehBold("Zahájeno zjišťování stavů doručení zásilek...");
                }

            });
        }

        public void incrementProgressValue() {
            // The counter is increased on the calling thread and copied into a final local, so
            // each queued task sets the value from its own call. Example: three quick calls queue
            // 1, 2 and 3, not three copies of the latest value.
            progressValue++;
            final int value = progressValue;
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    setProgressValue(value);
                }

            });
        }

        public void processZasilka(final int poradiZasilky, final OdchoziZasilkaElement zasilka) {
            // The line text, with position and podaci cislo, is built on the worker thread. Only
            // the write to the log is deferred to the event thread.
            final String text = poradiZasilky + ". "
                    + "Zpracovává se zásilka s podacím číslem "
                    + zasilka.gets("P000_PODACI_CISLO");
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ZjisteniStavuDoruceniProgressMonitor.super.logPrubeh(text);
                }

            });
        }

        @Override
        public void logPrubeh(final String text) {
            // Every plain log from the worker is routed onto the event thread. The queued task
            // uses the qualified super call, so it writes directly and does not enter this
            // override again. logPrubehBold below does the same for bold lines.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ZjisteniStavuDoruceniProgressMonitor.super.logPrubeh(text);
                }

            });
        }

        @Override
        public void logPrubehBold(final String text) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ZjisteniStavuDoruceniProgressMonitor.super.logPrubehBold(text);
                }

            });
        }

        /**
         * The closing bold line, the count of updated items and finished() run in one event-thread
         * task, in that order.
         */
        public void finish(final int count) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ZjisteniStavuDoruceniProgressMonitor.super
                            .logPrubehBold("Zjišťování stavu doručení zásilek bylo dokončeno.");
                    ZjisteniStavuDoruceniProgressMonitor.super.logPrubeh("Počet aktualizovaných zásilek: "
                            + count);
                    ZjisteniStavuDoruceniProgressMonitor.super.finished();
                }

            });
        }
    }

    /**
     * The import is handed to DTSImportZasilkyTarget, with this element as the target.
     */
    public void importZasilek() {
        DTSImportZasilkyTarget.importZasilek(this);
    }

    //funkce pro prubezne odbavovani zasilek
    private boolean isZadaneZasilky() {
        // True when the current user created at least one type "Z" item dated today that is still
        // in state "Zadána". Only existence matters, so the first row decides. A query failure is
        // printed and treated as false.
        User user = PostmistrConfiguration.getCurrentUser();

        StavZasilky stavZadana = StavZasilkyAPI
                .getStavZasilkyByNameAndType("Zadána",
                        StavZasilky.TYPE_ODCHOZI_POSTA);

        String wherePart = SQLBuilder.getWherePair(
                "P000_S010_ID_VYTVORIL", user.getId())
                + " AND "
                + SQLBuilder.getWherePair("P000_TYP",
                "Z")
                + " AND "
                + SQLBuilder.getWherePair("P000_P137_ID", stavZadana
                .getId())
                + " AND "
                + SQLBuilder.getRozsahDatumWhereCast(Calendar.getInstance()
                .getTime()); // od 0:00 HH:mm:ss do 24:00 HH:m:ss

        SQLBuilder builder = new SQLBuilder("P000_ID", "P000KORESP",
                wherePart, "", "");
        try {
            // vytahnu si zaznamy z DB
            ResultSet rs = DefaultApp.getConn().executeSQL(builder.getQuery());

            if (rs.next()) {
                // existuje prvek, ktery ma status zadana
                return true;
            }
        } catch (Exception e) {
            System.out
                    .println("Chyba pri zjistovani, jestli existuji nejake zasilky se stavem Zadana.");
            e.printStackTrace();
        }
        return false;
    }

    private boolean isZasilkyKeZpracovani() {
        // Same existence test as isZadaneZasilky, but over the shared postponed-mails condition,
        // which also accepts "Importováno". A failure is printed and returns false.
        String wherePart = createWherePartForPostponedMails();

        SQLBuilder builder = new SQLBuilder("P000_P137_ID", "P000KORESP",
                wherePart, "", "");
        try {
            ResultSet resultSet = DefaultApp.getConn().executeSQL(builder.getQuery());
            if (resultSet.next()) {
                // existuji zasilky ke zpracovani
                return true;
            }
        } catch (Exception e) {
            System.out
                    .println("Chyba pri zjistovani existence zasilek Ke zpracovani.");
            return false;
        }
        return false;
    }

    /**
     * Pre-check for oznacitJakoOdbavene over today's items in "Převzatá" processed by the current
     * user. It counts rows without P000_PODACI, and rows with neither P918_KATEGORIE nor
     * P000_HMOTNOST. If either count is non-zero the user is asked whether to go on, and answer 0
     * (yes) returns true.
     */
    private boolean checkPrevzata2odbavena() { // nekompletni a nespravne vyplnene zasilky
        // User
        User user = PostmistrConfiguration.getCurrentUser();

        // Attach frequently used states to vars
        StavZasilky stavPrevzata = StavZasilkyAPI
                .getStavZasilkyByNameAndType("Převzatá",
                        StavZasilky.TYPE_ODCHOZI_POSTA);

        // condition
        final String[] condColumns = {"P000_P137_ID", "P000_TYP", "P000_S010_ID_ZPRACOVAVA"};

        final Object[] condValues = {stavPrevzata.getId(), "Z", user.getId()};

        String wherePart = SQLBuilder.getWherePart(condColumns, condValues) + " AND " +
                SQLBuilder.getRozsahDatumWhereCast(Calendar.getInstance().getTime());
            // od 00:00 HH:mm:ss do 24:00 HH:m:ss

        final String[] columns = {"P000_PODACI", "P918_KATEGORIE", "P000_HMOTNOST"};

        // builder
        SQLBuilder builder = new SQLBuilder(implodeArray(columns, ","), "P000KORESP",
                wherePart, "", "");
        int errorPodaciCislo = 0;
        int errorHmotnostAKategorie = 0;
        ResultSet resultSet = null;
        try {
            resultSet = DefaultApp.getConn().executeSQL(builder.getQuery());
            while (resultSet.next()) {
                // The two counts are independent, so one row missing both the number and the
                // weight data adds to both. Example: three rows, one without a number and one
                // without weight and category, make both sentences appear.
                if (resultSet.getObject("P000_PODACI") == null)
                    errorPodaciCislo++;
                if (resultSet.getObject("P918_KATEGORIE") == null && resultSet.getObject("P000_HMOTNOST") == null)
                    errorHmotnostAKategorie++;
            }

        } catch (Exception e) {
            // On a query failure the counters keep what was counted before it. A failure before
            // the first row leaves both at zero, so no dialog appears and the method returns true.
            System.out.println("Chyba pri provadeni dotazu pro kontrolu prechodu stavu z Prevzata.");
            e.printStackTrace();
        }
        String title = "Špatně vyplněné zásilky";
        String message = null;
        // The message is built sentence by sentence, with a newline between them. The closing
        // question is appended only when at least one check found a problem; with none, the method
        // returns true without a dialog.
        if (errorPodaciCislo > 0) {
            message = "Některé zásilky nemají vyplněné podací číslo.";
        }
        if (errorHmotnostAKategorie > 0) {
            if (message != null) {
                message += "\n";
            } else {
                message = "";
            }
            message += "Některé zásilky nemají vyplněný údaj o hmotnosti nebo hmotnostní kategorii.";
        }
        if (message != null) {
            message += "\n\nPřejete si přesto pokračovat?";
            int answer = PostmistrDialogFactory.showAnoNe(message, title);
            if (answer == 0) {
                return true;
            }
            return false;
        }
        // nemame chybu
        return true;
    }

    /**
     * Pre-check for predatKeZpracovani over the rows that the hand-over update will touch. Every
     * null among the four selected columns counts as one error.
     */
    private boolean checkZadana2pripravena() {
        String wherePart = createWherePartForPostponedMails();

        final String[] columns = {"P000_AD_A001_NAZEV", "P911_ID_TYP_ZASILKY", "P000_AD_A001_PSC", "P000_AD_A001_OBEC"};

        SQLBuilder builder = new SQLBuilder(implodeArray(columns, ","), "P000KORESP",
                wherePart, "", "");
        ResultSet resultSet = null;
        int errorCount = 0;
        try {
            resultSet = DefaultApp.getConn().executeSQL(builder.getQuery());
            while (resultSet.next()) {
                // Errors are counted per cell, not per row. Example: two rows, one missing
                // P000_AD_A001_PSC and one missing both P000_AD_A001_PSC and P000_AD_A001_OBEC,
                // give errorCount 3.
                for (String column : columns ) {
                    if (resultSet.getObject(column) == null)
                        errorCount++;
                }
            }
        } catch (Exception e) {
            System.out.println("Chyba pri provadeni dotazu pro kontrolu prechodu stavu ze Zadana.");
            e.printStackTrace();
        }
        String title = null;
        String message = null;
        // One, two and more than two errors get different wording. With 3 the parts combine into
        // "Bylo nalezeno " followed by "3 chyb." and then the question.
        if (errorCount == 1) {
            title = "Chyba";
            message = "Jedna zásilka je špatné vyplněna.\nPřejete si přesto pokračovat?";
        } else if (errorCount > 1) {
            title = "Špatně vyplněné zásilky";
            message = (errorCount == 2 ? "Byly nalezeny 2 chyby." : "Bylo nalezeno ")
                    + (errorCount > 2 ? errorCount + " chyb." : "") + "\nPřejete si přesto " +
                    "pokračovat?";
        }
        // Answer 0 from showAnoNe continues the hand-over and any other answer cancels it. With no
        // errors no dialog is shown and true is returned.
        if (title != null && message != null) {
            int answer = PostmistrDialogFactory.showAnoNe(message, title);
            if (answer == 0) {
                return true;
            }
            return false;
        }
        // nemame chybu
        return true;
    }

    /**
     * Condition shared by isZasilkyKeZpracovani, checkZadana2pripravena and the update in
     * predatKeZpracovani. It matches type "Z" items created by the current user, dated today, in
     * state "Zadána" or "Importováno".
     */
    private String createWherePartForPostponedMails() {
        // User
        User user = PostmistrConfiguration.getCurrentUser();
        // States
        List<StavZasilky> mailStates = new ArrayList<StavZasilky>();
        mailStates.add(StavZasilkyAPI.getStavZasilkyByNameAndType("Zadána",
                StavZasilky.TYPE_ODCHOZI_POSTA));
        mailStates.add(StavZasilkyAPI.getStavZasilkyByNameAndType("Importováno",
                StavZasilky.TYPE_ODCHOZI_POSTA));
        String[] condColumns = {"P000_TYP", "P000_S010_ID_VYTVORIL"};
        Object[] condValues = {"Z", user.getId()};
        String wherePartUserAndType = SQLBuilder.getWherePart(condColumns, condValues);

        // Both state conditions use the same column. getWherePartDisjunction joins them with OR,
        // so an item in either state qualifies.
        condColumns = new String[mailStates.size()];
        condValues = new Object[mailStates.size()];
        for (int i = 0; i < mailStates.size(); i++) {
            condColumns[i] = "P000_P137_ID";
            condValues[i] = mailStates.get(i).getId();
        }
        String wherePartState = SQLBuilder.getWherePartDisjunction(condColumns, condValues);

        String wherePartDate = SQLBuilder.getRozsahDatumWhereCast(Calendar.getInstance().getTime());
        // Each part is wrapped in parentheses so that the OR of the states stays separate from the
        // surrounding ANDs. Without them, SQL precedence would apply the user and date limits to
        // only one of the states.
        return "(" + wherePartUserAndType + ")"
                + " AND "
                + "(" + wherePartDate + ")"
                + " AND "
                + "(" + wherePartState + ")";
    }

    /**
     * Joins the entries with the glue. Example: {"P000_PODACI","P918_KATEGORIE","P000_HMOTNOST"}
     * with "," gives "P000_PODACI,P918_KATEGORIE,P000_HMOTNOST". An empty array gives "". Used to
     * build select column lists.
     */
    private String implodeArray(String[] inputArray, String glueString) {
        String output = "";
        if (inputArray.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(inputArray[0]);
            for (int i = 1; i < inputArray.length; i++) {
                sb.append(glueString);
                sb.append(inputArray[i]);
            }
            output = sb.toString();
        }
        return output;
    }

    /**
     * Marks the current user's taken-over items as dispatched. After checkPrevzata2odbavena
     * approves, one UPDATE moves the type "Z" rows in "Převzatá" that have this user as processor
     * to "Odbavená".
     */
    public void oznacitJakoOdbavene() {
        User user = PostmistrConfiguration.getCurrentUser();
        StavZasilky stavPrevzata = StavZasilkyAPI
                .getStavZasilkyByNameAndType("Převzatá",
                        StavZasilky.TYPE_ODCHOZI_POSTA);
        StavZasilky stavOdbavena = StavZasilkyAPI
                .getStavZasilkyByNameAndType("Odbavená",
                        StavZasilky.TYPE_ODCHOZI_POSTA);

        boolean result = checkPrevzata2odbavena();
        if (!result) {
            return;
        }

        SQLBuilder builder = new SQLBuilder();

        String[] condColumns = {"P000_P137_ID", "P000_TYP",
                "P000_S010_ID_ZPRACOVAVA"};
        Object[] condValues = {stavPrevzata.getId(), "Z",
                user.getId()};

        String update = builder.buildUpdate("P000KORESP", "P000_P137_ID", // column to update
                stavOdbavena.getId(), // to what value
                condColumns, condValues); // condition

        int updateCount;
        try {
            updateCount = DefaultApp.getConn().executeSqlUpdate(update);
            // Zero updated rows is shown as a warning that nothing was due. A positive count shows
            // a success notice.
            if (updateCount <= 0) {
                PostmistrDialogFactory.warning("Žádná zásilka není určena k odbavení.");
            } else {
                PostmistrDialogFactory.show("Zásilky byly úspěšně odbaveny.");
            }
        } catch (Exception e) {
            PostmistrDialogFactory.error("Zásilky se nepodařilo odbavit.");
            System.out.println("Zasilky se nepodarilo odbavit.");
            e.printStackTrace();
        }
        // Runs whatever the outcome. The group filter is dropped, which re-activates the header
        // filters, and the list is reloaded.
        changeGroupFilterValue(null);
        refreshMails();
    }

    /**
     * Vybere z aplikace skupinu zasilek, se kterou se pracovat bude.
     */
    public void vyberSkupinyZasilek() {
        // check & delete old filter
        if (isZadaneZasilky()) {
            // First stage: the user's items entered today but not yet handed over must be handed
            // over before a group is taken. Any answer other than 0 ends the selection here.
            String title = "Nezpracované zásilky";
            String message = "Zadali jste výběr skupiny zásilek, aniž by "
                    + "bylo dokončeno předání zadaných zásilek.\n Přejete si "
                    + "zadané zásilky předat?";

            int answer;
            // dialog
            answer = PostmistrDialogFactory.showAnoNe(
                    message, title);

            if (answer != 0) {
                return;
            }

            int result = predatKeZpracovani();
            if (result <= 0) {
                return;
            }
        }

        // ukazat vyber partie zpracovavanych dat: jestli je jedna rozpracovana,
        // nebo jestli se vybere jina
        Object[] skupinaFromDB = getSkupinaPrevzatychZasilek();
        // Second stage: a non-null result means the user chose to resume a group already taken
        // over, so nothing more is selected. If the user declined, that group was moved back to
        // ready state and a new group is picked below.
        if (skupinaFromDB != null) {
            return;
        }
        /*
         * neni zadana zadna zasilka a zadna neni v stavu prevzata k zpracovani
         */
        // User
        User user = PostmistrConfiguration.getCurrentUser();
        // Attach frequently used states to vars
        StavZasilky stavKeZpracovani = StavZasilkyAPI
                .getStavZasilkyByNameAndType("Připravená ke zpracování",
                        StavZasilky.TYPE_ODCHOZI_POSTA);
        StavZasilky stavPrevzata = StavZasilkyAPI
                .getStavZasilkyByNameAndType("Převzatá",
                        StavZasilky.TYPE_ODCHOZI_POSTA);

        // Lists today's ready groups of type "Z" with the creator's name, date and item count. The
        // join is P000_S010_ID_VYTVORIL = S010_ID, the result has one row per group and is ordered
        // by group description.
        final String selectPart = "P000_SKUPINA, P000_SKUPINA_DESC,"
                + "S010_NAME, P000_DATUM, count(*) as POCET";
        final String fromPart = "P000KORESP,S010USER";
        final String wherePart = SQLBuilder.getWherePart(
                // condition 1
                new String[]{"P000_P137_ID", "P000_TYP"},
                // condition 2
                new Object[]{stavKeZpracovani.getId(), "Z"})
                + " AND "
                + "P000_S010_ID_VYTVORIL" + "=" + "S010_ID"
                + " AND "
                + SQLBuilder.getRozsahDatumWhereCast(Calendar.getInstance().getTime()); // od 0:00 HH:mm:ss do 24:00 HH:m:ss
        final String groupBy = "P000_SKUPINA, P000_SKUPINA_DESC,S010_NAME,P000_DATUM";
        final String orderBy = "P000_SKUPINA_DESC";

        DBDataServer server = new DBDataServer(selectPart, fromPart, wherePart, groupBy, orderBy);
        // Column setup for the pick table. The group id stays in the data source but is hidden,
        // and the creator and count columns get Czech captions.
        server.addPrepare(new DefaultDataSourcePrepare() {

            public void prepareColumn(Column col) {
                if (col.isIdentifiedBy("P000_SKUPINA"))
                    col.setVisible(false);
                else if (col.isIdentifiedBy("S010_NAME"))
                    col.setCaption("Vytvořil");
                else if (col.isIdentifiedBy("POCET"))
                    col.setCaption("Počet zásilek");
            }
        });

        DBComplexTable table = new DBComplexTable("dbcomplextable.zasilky.vyber.skupinu.zasilek");
        DataSource ds = null;
        try {
            ds = server.getDataSource();
            // Editing is switched off, so the table is used only to choose a group.
            ds.getEditModeModel().setModeType(
                    EditModeModel.EDIT_MODE_NO_EDITING);
            table.setDataSource(ds);
        } catch (Exception e) {
            System.out
                    .println("Pri zjistovani skupin zasilek doslo k chybe.");
            e.printStackTrace();
        }
        // When no group is ready for today, the user is warned and the selection stops before the
        // pick dialog.
        if (ds.getRowCount() == 0) {
            System.out.println("Pri nacitani skupin zasilek zadne za tento den nebyly nalezeny nenalezeny.");
            PostmistrDialogFactory.warning("Žádná zásilka není určená pro zpracování.");
            return;
        }

        // The pick list is keyed by P000_SKUPINA. After the dialog closes, the group id and
        // description are read from the data source's current row.
        PickList pl = PickList.createPickList(ds, // datasource zkupin
                "P000_SKUPINA", // unique key skupin
                new String[]{"P000_SKUPINA_DESC,G001_ID_VYTVORIL,P000_DATUM"} // show columns
        );

        pl.setId("picklist.zasilky.vyber.skupiny.zasilek");
        // create and execute dialog
        DBDialog dlg = PickList.getDBDialog(pl, null, null);
        dlg.show();

        // A null first result means the dialog was cancelled, and nothing is changed.
        if (dlg.getResult(0) == null)
            return;

        Object vybranaSkupina = ds
                .getActualValue("P000_SKUPINA");
        Object vybranaSkupinaNazev = (String) ds
                .getActualValue("P000_SKUPINA_DESC");
        if (vybranaSkupina == null)
            return;

        SQLBuilder builder = new SQLBuilder();

        String[] condColumns = {"P000_SKUPINA", "P000_TYP"};
        Object[] condValues = {vybranaSkupina, "Z"};

        // Takes over the whole chosen group. Its type "Z" rows get state "Převzatá" and the
        // current user as processor, and the date range appended after the built update limits
        // this to today's items.
        String update = builder.buildUpdate("P000KORESP",
                // column to update
                new String[]{ // multiple columns
                        "P000_P137_ID", // column1
                        "P000_S010_ID_ZPRACOVAVA"}, // column2
                new Object[]{ // multiple values
                        stavPrevzata.getId(), // to what value for column1
                        user.getId()}, // value for column 2  
                condColumns, condValues)
                + " AND "
				/* podminka, aby se zmenily stavy jen u zasilek za tento den */
                + SQLBuilder.getRozsahDatumWhereCast(Calendar.getInstance().getTime()); // od 0:00 HH:mm:ss do 24:00 HH:m:ss

        int updateRowsCount = 0;
        try {
            updateRowsCount = DefaultApp.getConn().executeSqlUpdate(update);
            System.out.println("Převzatá skupina zásilek " + vybranaSkupinaNazev);
        } catch (Exception e) {
            System.out
                    .println("Chyba pri zmene stavu zasilek se stavem Pripravena ke zpracovani na Prevzata.");
            e.printStackTrace();
        }
        // The group filter is set only if at least one row was taken over. Otherwise it is cleared
        // and the header filters are re-activated.
        if (updateRowsCount > 0) {
            changeGroupFilterValue((Integer) vybranaSkupina);
        } else {
            changeGroupFilterValue(null);
        }
        refreshMails();

    } // metoda vybora skupiny zasilek

    /**
     * Sets the activation of every HeaderElementFilter and fires its change event.
     * changeGroupFilterValue passes false while a group is selected and true when none is.
     */
    private void setFilterActivated(boolean activated) {
        ElementEnumeration headerFilterEnumeration = getHeaderFilters();
        // Reset first so that iteration starts at the first filter even if the enumeration was
        // walked before.
        headerFilterEnumeration.reset();
        while (headerFilterEnumeration.hasMoreElements()) {
            Element filterElement = (Element) headerFilterEnumeration.nextElement();
            if (filterElement instanceof HeaderElementFilter) {
                HeaderElementFilter headerFilterElement = (HeaderElementFilter) filterElement;
                if (headerFilterElement != null) {
                    headerFilterElement.setActivated(activated);
                    headerFilterElement.fireFilterChaged();
                }
            }
        }
    }

    /**
     * Looks for a group the current user has already taken over, on any date. Only the first
     * grouped row is used. Returns {id, description} if the user wants to resume. Otherwise it
     * hands the items back and returns null, and query failures also give null.
     */
    private Object[] getSkupinaPrevzatychZasilek() {
        User user = PostmistrConfiguration.getCurrentUser();
        // oznaceni stavu prevzata (globalne pristupna pomoci cache v api)
        StavZasilky stavPrevzata = StavZasilkyAPI
                .getStavZasilkyByNameAndType("Převzatá",
                        StavZasilky.TYPE_ODCHOZI_POSTA);

        String wherePart = SQLBuilder.getWherePair("P000_S010_ID_ZPRACOVAVA",
                user.getId()) + " AND "
                + SQLBuilder.getWherePair("P000_TYP", "Z") + " AND "
                + SQLBuilder.getWherePair("P000_P137_ID", stavPrevzata.getId());

        SQLBuilder builder = new SQLBuilder("P000_SKUPINA,P000_SKUPINA_DESC",
                "P000KORESP", wherePart, "P000_SKUPINA,P000_SKUPINA_DESC",
                "");
        try {
            // vytahnu si zaznamy z DB
            ResultSet rs = DefaultApp.getConn().executeSQL(builder.getQuery());
            Object skupinaID = null;
            Object skupinaDesc = null;
            if (rs.next()) {
                skupinaID = rs.getObject("P000_SKUPINA");
                skupinaDesc = rs
                        .getObject("P000_SKUPINA_DESC");
            }
            /*
             * jsou rozpracovane zasilky, zepta se uzivatele, zda se k nim chce vratit
             */
            if (skupinaID != null) {
                String title = "Rozpracovaná zásilka";
                String message = "Máte rozpracovanou zásilku: " + skupinaDesc
                        + ".\nChcete se k ní vrátit?";
                int vratitAnswer;
                vratitAnswer = PostmistrDialogFactory.showAnoNe(PostmistrFrame
                        .getInstance(), message, title);
                // Any answer but 0 hands the group back.
                // vratitZpetSkupinuZasilekDoStavuKeZpracovani also clears the group filter and
                // reloads the list itself.
                if (vratitAnswer != 0) {
                    vratitZpetSkupinuZasilekDoStavuKeZpracovani();
                    return null;
                }
                return new Object[]{skupinaID, skupinaDesc};
            }
        } catch (Exception e) {
            System.out
                    .println("Chyba pri nacitani aktualne rozpracovanych zasilek.");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Undoes a take-over. All of the current user's type "Z" rows in "Převzatá" return to
     * "Připravená ke zpracování" with the processor column set to null. Returns the updated row
     * count, which is 0 when nothing was taken over or the update failed.
     */
    public int vratitZpetSkupinuZasilekDoStavuKeZpracovani() {
        // User
        User user = PostmistrConfiguration.getCurrentUser();
        // Attach frequently used states to vars
        StavZasilky stavPrevzata = StavZasilkyAPI
                .getStavZasilkyByNameAndType("Převzatá",
                        StavZasilky.TYPE_ODCHOZI_POSTA);
        StavZasilky stavKeZpracovani = StavZasilkyAPI
                .getStavZasilkyByNameAndType("Připravená ke zpracování",
                        StavZasilky.TYPE_ODCHOZI_POSTA);
        SQLBuilder builder = new SQLBuilder();

        String[] condColumns = {"P000_S010_ID_ZPRACOVAVA", "P000_P137_ID",
                "P000_TYP"};
        Object[] condValues = {user.getId(), stavPrevzata.getId(),
                "Z"};

        String update = builder.buildUpdate("P000KORESP", // table name
                new String[]{ // multiple columns
                        "P000_P137_ID", // column1
                        "P000_S010_ID_ZPRACOVAVA"}, // column2
                new Object[]{ // multiple values
                        stavKeZpracovani.getId(), // to what value for column1
                        null}, // value for column 2
                condColumns, condValues); // condition
        int updateCount = 0;
        try {
            updateCount = DefaultApp.getConn().executeSqlUpdate(update);
            if (updateCount > 0)
                PostmistrDialogFactory.show("Zásilky byly úspěšně vráceny do stavu ke zpracování.");
            else {
                PostmistrDialogFactory.error("Žádná zásilka není právě ve zpracování.");
            }
        } catch (Exception e) {
            System.out
                    .println("Chyba pri vraceni prevzate zasilky zpet ke zpracovani.");
            e.printStackTrace();
            PostmistrDialogFactory.error(e);
        }
        // Runs even after a failed update, so the view is always left without a group filter and
        // reloaded.
        changeGroupFilterValue(null);
        refreshMails();
        return updateCount;
    }

    /**
     * Hands the user's postponed items over as a named group. It validates them, checks that some
     * exist, asks for a non-blank name, takes a new group id from SEQ_SKUPINA_ZASILEK and writes
     * state, group id and name in one update. Returns 0 when rows were updated, and -1 on cancel,
     * a failed check or an empty update.
     */
    public int predatKeZpracovani() {
        if (!checkZadana2pripravena()) {
            return -1;
        }

        // test if exists some mail for this action
        if (!isZasilkyKeZpracovani()) {
            PostmistrDialogFactory.error("Není zadaná žádná zásilka.");
            return -1;
        }

        // create dialog
        ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(),
                PostmistrIcon.ANALYZE_EMAIL_64,
                "Název skupiny zásilky",
                "Zadejte název skupiny zásilky",
                ChooseValueDialog.TEXT);
        dialog.setVisible(true);

        // check if not clicked on cancel
        if (dialog.getReturnCode() != ChooseValueDialog.OK) {
            System.out
                    .println("Proces predavani ke zpracovani byl zrusen.");
            return -1;
        }
        // get string typed to dialog
        String text = (String) dialog.getValue();
        if (text == null || text.trim().isEmpty()) {
            System.out.println("Byl zadan chybny nazev skupiny.");
            PostmistrDialogFactory.error("Byl zadán chybný název skupiny.");
            return -1;
        }
        // gen id for current group
        Integer skupina = DefaultApp.getConn().genId("SEQ_SKUPINA_ZASILEK");

        // builder
        SQLBuilder builder = new SQLBuilder();
        final String fromPart = "P000KORESP";
        final String[] columnsToUpdate = {"P000_P137_ID", "P000_SKUPINA", "P000_SKUPINA_DESC"};

        // states
        StavZasilky stavKeZpracovani = StavZasilkyAPI
                .getStavZasilkyByNameAndType("Připravená ke zpracování",
                        StavZasilky.TYPE_ODCHOZI_POSTA);
        final Object[] valuesToUpdate = {stavKeZpracovani.getId(), skupina, text};

        // Built by createWherePartForPostponedMails, like the two checks above. The update
        // therefore covers the same set of rows those checks read.
        String wherePart = createWherePartForPostponedMails();
        // update
        String update = builder.buildUpdate(fromPart, columnsToUpdate, valuesToUpdate, wherePart);
        int updatedRowsCount = 0;
        // execute
        try {
            updatedRowsCount = DefaultApp.getConn().executeSqlUpdate(update);
            PostmistrDialogFactory.show("Zásilky byly úspěšně předány ke zpracování");
        } catch (Exception e) {
            System.out.println("Chyba pri provadeni updatu stavu Ke zpracovani");
            e.printStackTrace();
            PostmistrDialogFactory.error("Zásilky nebyla úspěšně předána ke zpracování");
        }
        refreshMails();
        // The result is a status of 0 or -1, not the row count.
        if (updatedRowsCount > 0)
            return 0;
        else return -1;
    }

    /**
     * method for change filter on group of mails
     */
    private void changeGroupFilterValue(Integer skupinaId) {
        // A non-null id builds an equality filter on P000_SKUPINA, exposed through getGroupFilter.
        // Null removes it. The header filters are deactivated while a group filter exists and
        // re-activated once it is removed.
        if (skupinaId != null) {
            // change filter for group of mails
            ElementProperty skupinaIdColumn = new ElementProperty("P000_SKUPINA");
            this.groupFilter = new ElementPropertyFilter(skupinaIdColumn, skupinaId);
        } else {
            this.groupFilter = null;
        }
        // activate or deactivate header filters conflict to gropup filter
        setFilterActivated(skupinaId == null);
    }

// ======================================================================
// COMMAND -- EXPORT DISKETY

    /**
     * method for export mails to diskette
     */
    public void exportDisketa() {
        // Uses the submission-file type stored in the outgoing-mail settings as the format.
        String typExportu = NastaveniOdchoziElement.getInstance().getTypExportuPodaciDiskety();
        exportDisketa(typExportu);
    }

    /**
     * method for export mails to diskette in K format, then opens the online submission login page
     */
    public void exportDisketaPodaniOnline() {
        // force export to K type
        exportDisketa("Nový formát - Kxxxxxxx.xx1");

        // when we are in EasyLife, show browser at signature moment
        if (PostmistrCustomizations.isEasyLife()) {
            // Only under one customization flag, a browser is opened at a fixed login page after
            // the K export. A browser failure is only reported; the export has already run by
            // then.
            String url = "https://gwl.cpost.cz:8843/http://aim1-as.centrum."
                    + "cpost.cz:8080/amserver/UI/Login?locale=cs&goto=http://"
                    + "www.cpost.cz/registrace/login/loginkz_cz.php";
            // browse necessary URL
            try {
                Desktop.getDesktop().browse(URI.create(url));
            } catch (IOException e) {
                System.out.println("Chyba pri otevirani prohlizece po exportu do podani online.");
                e.printStackTrace();
                PostmistrDialogFactory.error(getMessage("ExportPodaciDisketaTypK.browser.error"));
            }
        }
    }

    /**
     * method for export mails with K and K1 format
     *
     * @param format
     */
    public void exportDisketa(String format) {
        // A cancelled date dialog ends the export before any closure is offered.
        Date date = PostmistrDialogFactory.chooseDate();
        if (date == null)
            return;

        // choose mails for date
        List<String> kodyTypu = new ArrayList<String>();

        /* typy zasilek pro standardni K podani */
        kodyTypu.add("DOZE");
        kodyTypu.add("DOZP");
        kodyTypu.add("Dops");
        kodyTypu.add("DoZS");
        kodyTypu.add("DopB");
        // Parcel type codes come from PostmistrBasePostAPI, so this list follows that shared
        // definition.
        kodyTypu.addAll(PostmistrBasePostAPI.getKodyTypuBalikovychZasilek());

        kodyTypu.add("PB"); // postovni balik
        kodyTypu.add("CPS");
        kodyTypu.add("EMS");
        kodyTypu.add("EMSZ");
        kodyTypu.add("CB");
        kodyTypu.add("ZB");
        kodyTypu.add("BOS");
        kodyTypu.add("BOC");
        kodyTypu.add("BONV");
        // The format must equal the settings text exactly. The K format adds only EXPR; any other
        // format adds EXPR and NADROZM.
        if ("Nový formát - Kxxxxxxx.xx1".equals(format)) {
            kodyTypu.add("EXPR");
        } else { // nadrozmerna zasilka file format K and K1
            kodyTypu.add("EXPR");
            kodyTypu.add("NADROZM");
        }
        // panel of uzaverky
        ArrayList<UzaverkaElement> kExportu = vyberUzaverky
                (getMessage("OdchoziZasilkyElement.exportDisketa.vyberUzaverky.description"),
                        kodyTypu.toArray(new String[0]),
                        null, date);
        // export

        if (kExportu != null)
            ExportPodaciDiskety.doExport(kExportu);

        // The list is reloaded with refreshMails(false) even when no closure was chosen.
        refreshMails(false);
    }

// ======================================================================
// COMMAND -- EXPORT PODACI DISKETY (NOVY)

    /**
     * method for export mails to new diskette
     */
    public void exportDisketaNovy() {
        exportDisketaNovy(true);
    }

    /**
     * Same flow as exportDisketa, but with PodaciDisketaExport and a shorter type list without PB,
     * BONV, EXPR or NADROZM. isWindowVisible is passed to the closure dialog, and the list is
     * reloaded with refreshMails(true).
     */
    public void exportDisketaNovy(boolean isWindowVisible) {
        Date date = PostmistrDialogFactory.chooseDate();
        if (date == null)
            return;

        // choose mails for date
        List<String> typy = new ArrayList<String>();
        typy.add("DOZE");
        typy.add("DOZP");
        typy.add("Dops");
        typy.add("DoZS");
        typy.add("DopB");
        typy.addAll(PostmistrBasePostAPI.getKodyTypuBalikovychZasilek());
        typy.add("CPS");
        typy.add("EMS");
        typy.add("EMSZ");
        typy.add("CB");
        typy.add("ZB");
        typy.add("BOS");
        typy.add("BOC");
        // panel of uzaverky
        ArrayList<UzaverkaElement> kExportu = vyberUzaverky
                (getMessage("OdchoziZasilkyElement.vyberUzaverky.description"),
                        typy.toArray(new String[0]),
                        null, date, isWindowVisible);

        // export
        if (kExportu != null)
            PodaciDisketaExport.doExport(kExportu);

        refreshMails(true);
    }

    /**
     * Two filters on service "52cons", the first built with false and the second with true. Their
     * order matters: filteredFileExport pairs filter i with names[i] and fileNames[i], whose first
     * entries describe the non-priority export and whose second entries describe the priority one.
     */
    private List<ZasilkyFilter> getExportPolskoFilters() {
        List<ZasilkyFilter> fileNames = new ArrayList<ZasilkyFilter>();

        ServicesFilter neprioritniFilter = new ServicesFilter();
        neprioritniFilter.addService("52cons", false);
        fileNames.add(neprioritniFilter);

        ServicesFilter prioritniFilter = new ServicesFilter();
        prioritniFilter.addService("52cons", true);
        fileNames.add(prioritniFilter);

        return fileNames;
    }

    /**
     * Exports Slovak closures, limited to the Slovak type codes and country "SK", into one file
     * through PodaciHarokExport. A cancelled date, closure or file dialog returns without
     * exporting.
     */
    public void exportPodacihoHaroku() {
        System.out.println("Zahajen export datoveho souboru consignment polsko.");
        // Odbavime pouze typy na Slovensko
        String[] kodyTypuZasilek = SlovakMailsService.getSlovakMailsTypeCodes();
        // Odbavime pouze zasilky na Slovensko
        String[] kodyZemi = {"SK"};

        ExportingFile exporter = new PodaciHarokExport();
        exporter.setExportName(getMessage("OdchoziZasilkyElement.podaciHarok" +
                ".exportName"));

        // choose date for uzaverky
        Date date = PostmistrDialogFactory.chooseDate();
        if (date == null)
            return;

        ArrayList<UzaverkaElement> uzaverky = vyberUzaverky
                (getMessage("OdchoziZasilkyElement.vyberUzaverky.description"),
                        kodyTypuZasilek,
                        kodyZemi, date);

        if (uzaverky == null || uzaverky.isEmpty()) {
            return;
        }

        // vyber souboru pro export
        String fileName = exporter.getFileName();
        // The suggested file name comes from the exporter. A cancelled chooser returns null and
        // stops the export.
        File file = ExportElementuZasilekAPI.chooseDestinationFile(fileName);
        if (file == null) {
            System.out.println("Soubor nebyl vybran. Ukoncuji export.");
            return; // cancel
        }
        System.out.println("Byl vybran soubor " + file.getAbsolutePath());
        // Nastavte soubor do exporteru.
        exporter.setOutputFile(file);

        KonvertorElementuZasilek zasilky = new KonvertorElementuZasilek(uzaverky);
        // Pridam posluchace
        ExportListener listener = new ExportListenerImpl();
        exporter.addListener(listener);

        // Export errors are shown together with the exception's localized message. Nothing is
        // retried.
        try {
            // export aktivni kolekce zaznamu
            exporter.doExport(zasilky);
        } catch (Exception e) {
            System.out.println("Pri exportu do souboru doslo k chybe.");
            e.printStackTrace();
            PostmistrDialogFactory.error(getMessage("OdchoziZasilkyElement.podaciHarok" +
                    ".unexpectedError")
                    + "\n" + e.getLocalizedMessage());
        }
    }

    /**
     * Sends closures whose items are in "Vyexportováno do AZ" or "Updatováno v AZ" to the
     * configured XML server, then parses the answer file. updateAlreadyExportedInAZ and
     * exportXmlDoAZ follow the same steps with other exporters, state filters and answer parsers.
     */
    public void exportZasilekZAZdoInTime() {
        System.out
                .println("Zahajen export zasilek z AZ do in time");
        // choose mails for date
        String[] kodyTypuZasilek = InTimeMailsService.getKodyTypuZasilek();

        XMLPostExporter exporter = new ExportXMLZasilekZAZdoInTime();
        exporter.setExportName("Xml export z AZ do In time");
        // The server URL is read from the configuration. When it is missing or empty, a built-in
        // default is stored into the configuration and used, so later runs read it from there.
        String url = SPConfigure.getConfig().get("zasilky.inTime.url");
        if (url != null && !url.isEmpty()) {
            exporter.setUrl(url);
        } else {
            SPConfigure.getConfig().set("zasilky.inTime.url",
                    "http://zasilky.intime.cz/xml_server.php");
            exporter.setUrl("http://zasilky.intime.cz/xml_server.php");
        }

        // choose date for uzaverky
        Date date = PostmistrDialogFactory.chooseDate();
        if (date == null)
            return;

        List<ElementPropertyFilter> filters = new ArrayList<ElementPropertyFilter>();
        // The closure dialog is limited to items in either of the two states. Their ids are passed
        // as strings to createStavyZasilekFilter.
        String[] idStavu = new String[2];
        StavZasilky stavZasilky = StavZasilkyAPI.getStavZasilkyByNameAndType("Vyexportováno do AZ", StavZasilky.TYPE_ODCHOZI_POSTA);
        idStavu[0] = stavZasilky.getId().toString();
        stavZasilky = StavZasilkyAPI.getStavZasilkyByNameAndType("Updatováno v AZ", StavZasilky.TYPE_ODCHOZI_POSTA);
        idStavu[1] = stavZasilky.getId().toString();
        filters.add(UzaverkyEnumerationDBImpl.createStavyZasilekFilter(idStavu));
        ArrayList<UzaverkaElement> uzaverky = vyberUzaverky
                (getMessage("OdchoziZasilkyElement.vyberUzaverky.description"),
                        kodyTypuZasilek, null, date, filters);

        if (uzaverky == null || uzaverky.isEmpty())
            return;

        KonvertorElementuZasilek zasilky = new KonvertorElementuZasilek(uzaverky);


        // Pridam posluchace
        ExportListener listener = new ExportListenerImpl();
        exporter.addListener(listener);

        try {
            // A duplicate reference number blocks the whole batch. An error dialog is shown and
            // nothing is sent.
            boolean identicReferenceNumber = checkIdenticReferenceNumber(zasilky);
            if (identicReferenceNumber) {
                PostmistrDialogFactory.error(PostmistrFrame.getInstance(), getMessage("OdchoziZasilkyElement.shodneRefCislo"));
            } else {

                // export aktivni kolekce zaznamu
                boolean uspesnyExport = exporter.doExport(zasilky);

                // The answer is read from answerFromPostExport.xml in the working directory, and
                // only after a successful export that left that file behind. The parser gets this
                // element through setZasilkyElement.
                File intTimeXml = new File("./answerFromPostExport.xml");
                if (uspesnyExport && intTimeXml.exists()) {

                    ExportZasilekZAZdoInTimeSource inTimeSource = new ExportZasilekZAZdoInTimeSource();
                    inTimeSource.setZasilkyElement(this);
                    inTimeSource.parse(intTimeXml);
                }

            }

        } catch (Exception e) {
            System.out.println("Pri exportu do souboru doslo k chybe.");
            e.printStackTrace();
            PostmistrDialogFactory
                    .error("Doslo k neocekavane chybe pri exportu do systemu In time. Duvedem je:\n"
                            + e.getLocalizedMessage());
        }


    }

    /**
     * Same steps as exportZasilekZAZdoInTime with the same state filter. UpdateZasilekVAZ sends
     * the data and AZUpdateZasilekSource reads the answer, and the list is not reloaded here.
     */
    public void updateAlreadyExportedInAZ() {
        System.out.println("Zahajen update uz exportovanych zasilek do in time");
        String[] kodyTypuZasilek = InTimeMailsService.getKodyTypuZasilek();

        XMLPostExporter exporter = new UpdateZasilekVAZ();
        exporter.setExportName("Xml update pro In time");
        String url = SPConfigure.getConfig().get("zasilky.inTime.url");
        if (url != null && !url.isEmpty()) {
            exporter.setUrl(url);
        } else {
            SPConfigure.getConfig().set("zasilky.inTime.url",
                    "http://zasilky.intime.cz/xml_server.php");
            exporter.setUrl("http://zasilky.intime.cz/xml_server.php");
        }

        // choose date for uzaverky
        Date date = PostmistrDialogFactory.chooseDate();
        if (date == null)
            return;

        List<ElementPropertyFilter> filters = new ArrayList<ElementPropertyFilter>();
        String[] idStavu = new String[2];
        StavZasilky stavZasilky = StavZasilkyAPI.getStavZasilkyByNameAndType("Vyexportováno do AZ", StavZasilky.TYPE_ODCHOZI_POSTA);
        idStavu[0] = stavZasilky.getId().toString();
        stavZasilky = StavZasilkyAPI.getStavZasilkyByNameAndType("Updatováno v AZ", StavZasilky.TYPE_ODCHOZI_POSTA);
        idStavu[1] = stavZasilky.getId().toString();
        filters.add(UzaverkyEnumerationDBImpl.createStavyZasilekFilter(idStavu));
        ArrayList<UzaverkaElement> uzaverky = vyberUzaverky
                (getMessage("OdchoziZasilkyElement.vyberUzaverky.description"),
                        kodyTypuZasilek, null, date, filters);

        if (uzaverky == null || uzaverky.isEmpty())
            return;

        KonvertorElementuZasilek zasilky = new KonvertorElementuZasilek(uzaverky);


        // Pridam posluchace
        ExportListener listener = new ExportListenerImpl();
        exporter.addListener(listener);

        try {
            boolean identicReferenceNumber = checkIdenticReferenceNumber(zasilky);
            if (identicReferenceNumber) {
                PostmistrDialogFactory.error(PostmistrFrame.getInstance(), getMessage("OdchoziZasilkyElement.shodneRefCislo"));
            } else {

                // export aktivni kolekce zaznamu
                boolean uspesnyExport = exporter.doExport(zasilky);

                File intTimeXml = new File("./answerFromPostExport.xml");
                if (uspesnyExport && intTimeXml.exists()) {

                    AZUpdateZasilekSource inTimeSource = new AZUpdateZasilekSource();
                    inTimeSource.setZasilkyElement(this);
                    inTimeSource.parse(intTimeXml);
                }

            }


        } catch (Exception e) {
            System.out.println("Pri exportu do souboru doslo k chybe.");
            e.printStackTrace();
            PostmistrDialogFactory
                    .error("Doslo k neocekavane chybe pri exportu do systemu In time. Duvedem je:\n"
                            + e.getLocalizedMessage());
        }
    }

    /**
     * Counterpart for items not yet sent. The state filter accepts "Zadána" and "Importováno".
     * After the answer is parsed, the list is reloaded with refreshMails(false).
     */
    public void exportXmlDoAZ() {
        System.out
                .println("Zahajen export do AZ");
        // choose mails for date
        String[] kodyTypuZasilek = InTimeMailsService.getKodyTypuZasilek();


        XMLPostExporter exporter = new ExportXMLDoAZ();
        exporter.setExportName("Xml export do AZ");
        String url = SPConfigure.getConfig().get("zasilky.inTime.url");
        if (url != null && !url.isEmpty()) {
            exporter.setUrl(url);
        } else {
            SPConfigure.getConfig().set("zasilky.inTime.url",
                    "http://zasilky.intime.cz/xml_server.php");
            exporter.setUrl("http://zasilky.intime.cz/xml_server.php");
        }

        // choose date for uzaverky
        Date date = PostmistrDialogFactory.chooseDate();
        if (date == null)
            return;

        List<ElementPropertyFilter> filters = new ArrayList<ElementPropertyFilter>();
        String[] idStavu = new String[2];
        StavZasilky stavZasilky = StavZasilkyAPI.getStavZasilkyByNameAndType("Zadána", StavZasilky.TYPE_ODCHOZI_POSTA);
        idStavu[0] = stavZasilky.getId().toString();
        stavZasilky = StavZasilkyAPI.getStavZasilkyByNameAndType("Importováno", StavZasilky.TYPE_ODCHOZI_POSTA);
        idStavu[1] = stavZasilky.getId().toString();
        filters.add(UzaverkyEnumerationDBImpl.createStavyZasilekFilter(idStavu));
        ArrayList<UzaverkaElement> uzaverky = vyberUzaverky
                (getMessage("OdchoziZasilkyElement.vyberUzaverky.description"),
                        kodyTypuZasilek, null, date, filters);

        if (uzaverky == null || uzaverky.isEmpty())
            return;

        KonvertorElementuZasilek zasilky = new KonvertorElementuZasilek(uzaverky);


        // Pridam posluchace
        ExportListener listener = new ExportListenerImpl();
        exporter.addListener(listener);

        try {
            boolean identicReferenceNumber = checkIdenticReferenceNumber(zasilky);
            if (identicReferenceNumber) {
                PostmistrDialogFactory.error(PostmistrFrame.getInstance(), getMessage("OdchoziZasilkyElement.shodneRefCislo"));
            } else {
                // export aktivni kolekce zaznamu
                boolean uspesnyExport = exporter.doExport(zasilky);

                File intTimeXml = new File("./answerFromPostExport.xml");
                if (uspesnyExport && intTimeXml.exists()) {

                    ExportDoAZSource inTimeSource = new ExportDoAZSource();
                    inTimeSource.setZasilkyElement(this);
                    inTimeSource.parse(intTimeXml);
                    refreshMails(false);
                }
            }


        } catch (Exception e) {
            System.out.println("Pri exportu do souboru doslo k chybe.");
            e.printStackTrace();
            PostmistrDialogFactory
                    .error("Doslo k neocekavane chybe pri exportu do systemu In time. Duvedem je:\n"
                            + e.getLocalizedMessage());
        }
    }

    /**
     * For each order number, fetches a trace document from the configured trace URL, or its
     * default when the key is absent, with the number appended, and parses it into this element.
     * Malformed URLs and I/O errors are printed and the loop moves on to the next number. The list
     * is reloaded once at the end.
     */
    public void chceckStateOfMailsForInTime(List<String> orderNumbers) {
        URL url = null;
        for (int i = 0; i < orderNumbers.size(); i++) {
            CheckStateOfMailsFromInTimeSource checkStateOfMailsFromInTimeSource = new CheckStateOfMailsFromInTimeSource(orderNumbers.get(i));
            String urlString = SPConfigure.getConfig().get("zasilky.inTime.trace.url", "http://trace.intime.cz/index.php?output=xml&orderNumber=") + orderNumbers.get(i);
            try {
                url = new URL(urlString);
                checkStateOfMailsFromInTimeSource.setZasilkyElement(this);
                // url.getContent() is cast to InputStream, so the parser reads the raw response.
                checkStateOfMailsFromInTimeSource.parse((InputStream) url.getContent());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        refreshMails();
    }

    /**
     * True when the export batch holds the same reference number twice, or when one of its
     * reference numbers belongs to a different item dated today. Null reference numbers in the
     * batch are ignored.
     */
    private boolean checkIdenticReferenceNumber(KonvertorElementuZasilek zasilky) {
        zasilky.init();
        // Kontrolujeme pouze zasilky vlozene behem aktualniho dne
        List<ZasilkaElement> vsechnyZasilkyCurrentDate = PostmistrAPI.getOdchoziZasilkaAPI().getZasilkyBySpecificAttribut("P000_DATUM", Calendar.getInstance().getTime());

        Map<String, Integer> zasilkyKExportuMap = new HashMap<String, Integer>();
        for (Zasilka zasilka : zasilky) {
            // Returns true as soon as two mails in the export batch share a non-null reference
            // number. A null reference is not put into the map.
            if (zasilka.getReferencniCislo() != null && zasilkyKExportuMap.containsKey(zasilka.getReferencniCislo())) {
                return true;
            } else if (zasilka.getReferencniCislo() != null) {
                zasilkyKExportuMap.put(zasilka.getReferencniCislo(), zasilka.getIdZasilky());
            }
        }

        // The second pass compares today's items with the batch map. A hit with a different id is
        // a clash; the same id is the batch item itself. Example: batch item 10 with "R1" and
        // today's item 12 with "R1" return true, while today's item 10 alone does not.
        for (int i = 0; i < vsechnyZasilkyCurrentDate.size(); i++) {
            OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) vsechnyZasilkyCurrentDate.get(i);
            Integer idZasilkyKExortu = zasilkyKExportuMap.get(zasilka.getReferencniCislo());
            if (idZasilkyKExortu != null && !idZasilkyKExortu.equals((Integer) zasilka.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exportuje zasilky consignment Polsko do datovych souboru,
     * zvlast ne-prioritni a prioritni zasilky.
     */
    public void exportDatovehoSouboruConsignentPolsko() {
        // Exports Polish closures, with country "PL" and the consignment type codes, as two files:
        // non-priority items into the chosen file, priority items into a sibling file. A cancelled
        // date, closure or file dialog stops before any file is written.
        System.out.println("Zahajen export datoveho souboru consignment polsko.");
        // Odbavime pouze typy consignment Polsko
        String[] kodyTypuZasilek = DatovySouborConsignmentPolskoAPI.getKodyTypuZasilek();
        // Odbavime pouze zasilky do Polska
        String[] kodyZemi = {"PL"};

        DatovySouborConsignmentPolsko exporter = new DatovySouborConsignmentPolsko();
        // Filtry pro ne-prioritni a prioritni zasilky konz. polsko
        List<ZasilkyFilter> filters = getExportPolskoFilters();

        // choose date for uzaverky
        Date date = PostmistrDialogFactory.chooseDate();
        if (date == null)
            return;

        ArrayList<UzaverkaElement> uzaverky = vyberUzaverky
                (getMessage("OdchoziZasilkyElement.vyberUzaverky.description"),
                        kodyTypuZasilek,
                        kodyZemi, date);

        if (uzaverky == null || uzaverky.isEmpty()) {
            return;
        }

        // vyber souboru pro export
        String fileName = exporter.getFileName();
        File file = ExportElementuZasilekAPI.chooseDestinationFile(fileName);
        if (file == null) {
            System.out.println("Soubor nebyl vybran. Ukoncuji export.");
            return; // cancel
        }
        System.out.println("Byl vybran soubor " + file.getAbsolutePath());

        // Nastavte soubor do exporteru.
        exporter.setOutputFile(file);
        // The chosen file is set on the exporter first because filteredFileExport takes the target
        // directory from getOutputFile(). The priority name replaces "C-CF-" with "D-CF-", so
        // "C-CF-0001.txt" becomes "D-CF-0001.txt". A name without that text stays unchanged.
        fileName = file.getName();
        // filtered export
        String[] fileNames = {file.getName(), fileName.replace("C-CF-", "D-CF-")};
        String[] names = {"Export ne-prioritních zásilek do podacího souboru", "Export " +
                "prioritních zásilek do podacího souboru"};
        KonvertorElementuZasilek zasilky = new KonvertorElementuZasilek(uzaverky);
        filteredFileExport(zasilky, exporter, filters, names, fileNames);
    }

    /**
     * Same two-pass flow, writing ePA files with the consignment exporter. The priority file name
     * replaces "ePA_C" with "ePA_D", so "ePA_C_1.xls" becomes "ePA_D_1.xls".
     */
    public void exportMezinarodniEPAConsignentPolsko() {
        System.out.println("Zahajen export ePA do xls pro consignment polsko.");
        // Odbavime pouze typy consignment Polsko
        String[] kodyTypuZasilek = DatovySouborConsignmentPolskoAPI.getKodyTypuZasilek();
        // Odbavime pouze zasilky do Polska
        String[] kodyZemi = {"PL"};

        ExportingFile exporter = new MezinarodniEPAConsignmentPolsko();
        // Filtry pro ne-prioritni a prioritni zasilky konz. polsko
        List<ZasilkyFilter> filters = getExportPolskoFilters();

        // choose date for uzaverky
        Date date = PostmistrDialogFactory.chooseDate();
        if (date == null)
            return;

        ArrayList<UzaverkaElement> uzaverky = vyberUzaverky
                (getMessage("OdchoziZasilkyElement.vyberUzaverky.description"),
                        kodyTypuZasilek,
                        kodyZemi, date);

        if (uzaverky == null || uzaverky.isEmpty()) {
            return;
        }

        // vyber souboru pro export
        String fileName = exporter.getFileName();
        File file = ExportElementuZasilekAPI.chooseDestinationFile(fileName);
        if (file == null) {
            System.out.println("Soubor nebyl vybran. Ukoncuji export.");
            return; // cancel
        }
        System.out.println("Byl vybran soubor " + file.getAbsolutePath());

        // Nastavte soubor do exporteru.
        exporter.setOutputFile(file);
        fileName = file.getName();
        // filtered export
        String[] fileNames = {file.getName(), fileName.replace("ePA_C", "ePA_D")};
        String[] names = {"Export ne-prioritních zásilek do ePA", "Export " +
                "prioritních zásilek do ePA"};
        KonvertorElementuZasilek zasilky = new KonvertorElementuZasilek(uzaverky);
        filteredFileExport(zasilky, exporter, filters, names, fileNames);
    }

    /**
     * Single-file export for Slovakia ("SK") using the type codes from
     * DatovySouborConsignmentPolskoAPI, through the shared fileExport path.
     */
    public void exportPodaciSouborConsignmentSlovensko() {
        System.out.println("Zahajen export podaciho souboru pro consignment slovensko.");
        String[] kodyTypuZasilek = DatovySouborConsignmentPolskoAPI.getKodyTypuZasilek();
        // Odbavime pouze zasilky na Slovensko
        String[] kodyZemi = {"SK"};

        ExportingFile exporter = new PodaciSouborConsignmentSlovensko();
        fileExport(kodyTypuZasilek, kodyZemi, exporter);
    }

    /**
     * Like exportPodaciSouborConsignmentSlovensko, with CP87ConsignmentSlovensko as the exporter.
     */
    public void exportCP87ConsignmentSlovensko() {
        System.out.println("Zahajen export CP87 pro consignment slovensko.");
        String[] kodyTypuZasilek = DatovySouborConsignmentPolskoAPI.getKodyTypuZasilek();
        // Odbavime pouze zasilky na Slovensko
        String[] kodyZemi = {"SK"};

        ExportingFile exporter = new CP87ConsignmentSlovensko();
        fileExport(kodyTypuZasilek, kodyZemi, exporter);
    }

    /**
     * Shared single-file path. The user chooses a date, then closures filtered by the given types
     * and countries, then a destination file. A listener is added to the exporter on each call,
     * and errors are reported with their localized message.
     */
    public static void fileExport(String[] kodyTypuZasilek,
            String[] kodyZemi,
            ExportingFile exporter) {
        System.out.println("Zahajen export: " + exporter.getClass().getName());
        // choose date for uzaverky
        Date date = PostmistrDialogFactory.chooseDate();
        if (date == null)
            return;

        ArrayList<UzaverkaElement> uzaverky = vyberUzaverky
                (getMessage("OdchoziZasilkyElement.vyberUzaverky.description"),
                        kodyTypuZasilek,
                        kodyZemi, date);

        if (uzaverky == null || uzaverky.isEmpty()) {
            return;
        }

        // vyber souboru pro export
        if (exporter.getOutputFile() == null) {
            // A destination is asked for only when the exporter has no output file yet, so a file
            // set beforehand by the caller is kept.
            String fileName = exporter.getFileName();
            File file = ExportElementuZasilekAPI.chooseDestinationFile(fileName);
            if (file == null) {
                System.out.println("Soubor nebyl vybran. Ukoncuji export.");
                return; // cancel
            }
            System.out.println("Byl vybran soubor " + file.getAbsolutePath());

            // Nastavte soubor do exporteru.
            exporter.setOutputFile(file);
        }

        KonvertorElementuZasilek zasilky = new KonvertorElementuZasilek(uzaverky);
        // Pridam posluchace
        ExportListener listener = new ExportListenerImpl();
        exporter.addListener(listener);

        try {
            // export aktivni kolekce zaznamu
            exporter.doExport(zasilky);
        } catch (Exception e) {
            System.out.println("Pri exportu do souboru doslo k chybe.");
            e.printStackTrace();
            PostmistrDialogFactory
                    .error("Doslo k neocekavane chybe pri exportu do souboru. Duvedem je:\n"
                            + e.getLocalizedMessage());
        }
    }

    /**
     * Runs one export pass per filter over the same converter. Pass i adds filter i, writes
     * fileNames[i] in the directory of the exporter's current output file and uses names[i]. names
     * and fileNames need at least as many entries as filters.
     */
    private void filteredFileExport(KonvertorZasilek zasilky,
            ExportingFile exporter,
            List<ZasilkyFilter> filters,
            String[] names,
            String[] fileNames) {
        System.out.println("Zahajen filtered export: " + exporter.getClass().getName());

        ExportListener listener = new ExportListenerImpl();
        exporter.addListener(listener);

        int i = 0;
        // Read once, before the loop. Each pass then builds its file inside that directory even
        // though setOutputFile changes the exporter's file.
        File parentDirectory = exporter.getOutputFile().getParentFile();
        for (ZasilkyFilter filter : filters) {
            try {
                exporter.addFilter(filter);
                // Nastavte soubor do exporteru.
                File file = new File(parentDirectory, fileNames[i]);
                exporter.setOutputFile(file);
                exporter.setExportName(names[i]);
                // export aktivni kolekce zaznamu
                exporter.doExport(zasilky);
                // ceka na dokonceni exportu
                while (!exporter.isFinished()) {
                    // Polls isFinished every 50 ms, so the next pass does not change filter or
                    // file while the current export is still running.
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                // A failing pass is reported and the loop carries on. i still advances, so the
                // remaining names stay paired with their filters.
                System.out.println("Pri exportu do souboru doslo k chybe.");
                e.printStackTrace();
                PostmistrDialogFactory
                        .error("Doslo k neocekavane chybe pri exportu do souboru. Duvedem je:\n"
                                + e.getLocalizedMessage());
            }
            i++;
        }
    }

    /**
     * Works on the rows selected in the first view mode's visual. Non-mail elements are skipped,
     * and each mail has its nAPI status cleared and is saved with put().
     */
    public void exportNAPIResetErrorState() throws Exception {
        System.out.println("Vymazani chybovych stavu z predchozich provadeni nAPI exportu.");
        ViewMode[] viewModes = getSupportedViewModes();
        ViewMode viewMode = viewModes[0];
        Element[] selectedZasilky = ((ComparableViewMode) viewMode).getVisual().getSelectedElements();
        for (int i = 0; i < selectedZasilky.length; i++) {
            Element element = selectedZasilky[i];
            if (element instanceof OdchoziZasilkaElement) {
                OdchoziZasilkaElement oze = (OdchoziZasilkaElement) element;
                oze.cleatNAPIStatus();
                oze.put();
            }
        }
    }

    public void exportNAPI() {
        exportNAPI(true);
    }

    /**
     Exportuje zasilky do aplikacniho rozhrani elektronickeho podaciho archu (nAPI)
     */
    public void exportNAPI(boolean isVisible) {
        // Asks for a date and for closures of the listed types, then hands both to NAPIExport.
        // Cancelling either dialog stops before any export.
        Date date = PostmistrDialogFactory.chooseDate();
        if (date == null)
            return;

        // choose mails for date
        List<String> kodyTypu = new ArrayList<String>();

        /* typy zasilek pro standardni K podani */
        kodyTypu.add("DOZE");
        kodyTypu.add("DOZP");
        kodyTypu.add("Dops");
        kodyTypu.add("DoZS");
        kodyTypu.add("DopB");
        kodyTypu.addAll(PostmistrBasePostAPI.getKodyTypuBalikovychZasilek());
        kodyTypu.add("PB"); // postovni balik
        kodyTypu.add("CPS");
        kodyTypu.add("EMS");
        kodyTypu.add("EMSZ");
        kodyTypu.add("CB");
        kodyTypu.add("ZB");
        kodyTypu.add("BOS");
        kodyTypu.add("BOC");
        kodyTypu.add("BONV");

        kodyTypu.toArray(new String[] {});

        ElektronickyPodaciArchSluzbyAPI.getKodyVsechTypuZasilek();
        // panel of uzaverky
        ArrayList<UzaverkaElement> kExportu = vyberUzaverky
                (getMessage("OdchoziZasilkyElement.vyberUzaverky.description"),
                        kodyTypu.toArray(new String[0]),
                        null, date, isVisible);
        // export
        if (kExportu != null) {
            NAPIExport.getInstance().export(kExportu, date);
        }
    }

    /**
     Exportuje zasilky do elektronickeho podaciho archu
     */
    public void elektronickyPodaciArch() {
        elektronickyPodaciArch(true);
    }

    /**
     * Offers closures of every type code known to ElektronickyPodaciArchSluzbyAPI. A null closure
     * list skips the export.
     */
    public void elektronickyPodaciArch(boolean isVisible) {
        Date date = PostmistrDialogFactory.chooseDate();
        if (date == null)
            return;
        // panel of uzaverky
        ArrayList<UzaverkaElement> kExportu = vyberUzaverky
                (getMessage("OdchoziZasilkyElement.vyberUzaverky.description"),
                        ElektronickyPodaciArchSluzbyAPI.getKodyVsechTypuZasilek(),
                        null, date, isVisible);
        // export
        if (kExportu != null)
            ElektronickyPodaciArch.getInstance().exportElektronickyPodaciArch(kExportu);
    }

    /**
     * Every overload fixes the type code "Z", which matches getTypeCode, and passes true. They
     * differ only in date, dialog visibility and extra filters; this one takes no date.
     */
    public static ArrayList<UzaverkaElement> vyberUzaverky(
            String description,
            String[] kodyTypu,
            String[] kodyZemi) {
        return ZasilkyElement.vyberUzaverky(description,
                "Z",
                kodyTypu, kodyZemi, true);
    }

    public static ArrayList<UzaverkaElement> vyberUzaverky(
            String description,
            String[] kodyTypu,
            String[] kodyZemi,
            Date date, boolean isVisible) {
        return ZasilkyElement.vyberUzaverky(description,
                "Z",
                kodyTypu, kodyZemi, date, true, isVisible, null);
    }

    public static ArrayList<UzaverkaElement> vyberUzaverky(
            String description,
            String[] kodyTypu,
            String[] kodyZemi,
            Date date) {
        return ZasilkyElement.vyberUzaverky(description,
                "Z",
                kodyTypu, kodyZemi, date, true);
    }

    public static ArrayList<UzaverkaElement> vyberUzaverky(
            String description,
            String[] kodyTypu,
            String[] kodyZemi,
            Date date,
            List<ElementPropertyFilter> filters) {
        return ZasilkyElement.vyberUzaverky(description,
                "Z",
                kodyTypu, kodyZemi, date, true, filters);
    }

    /**
     * Creates a new outgoing item through the factory and links it to this element. The boolean
     * overload also pre-fills the středisko.
     */
    public Element createEmptyChildrenInstance() {
        OdchoziZasilkaElement zasilka =
                PostmistrFrame.getFactory().createNewOdchoziZasilkaElement();
        zasilka.setParentElement(this);
        return zasilka;
    }

    public Element createEmptyChildrenInstance(boolean refreshAfterSave) {
        OdchoziZasilkaElement zasilka =
                PostmistrFrame.getFactory().createNewOdchoziZasilkaElement();

        // predvyplni stredisko, pokud je ve filtru vybrane prave jedno
        if (getStrediskoHeaderFilter().isEnabled()
                && ! getStrediskoHeaderFilter().isVybranoVicePolozek()){
            ArrayList<AbstractElement> selected
                    = getStrediskoHeaderFilter().getSelectedElements();
            // P002_ID is pre-filled only when the středisko filter is enabled and exactly one
            // element is selected in it. With several or none the field is left empty.
            if (selected != null && selected.size() == 1){
                Object strediskoId = selected.get(0).getId();
                zasilka.set("P002_ID", strediskoId);
            }
        }

        zasilka.setParentElement(this);
        return zasilka;
    }

    public Element createEmptyInstance() {
        // Returns a new element built with the no-argument constructor, so it has its own header
        // filters.
        return new OdchoziZasilkyElement();
    }

// ======================================================================
// PUBLIC COMMAND -- IMPORT PODACI DISKETY

    public void importPodaciDiskety() {

        // The monitor is configured only after a file is approved and shown after the worker
        // thread has started. A cancelled chooser shows nothing.
        final PostmistrProgressMonitor ppm = new PostmistrProgressMonitor();

        // create file chooser with unique id and file filter
        AdvancedFileChooser fileChooser = new AdvancedFileChooser("odchoziZasilkyElement.importPodaciDisketa");
        fileChooser.setFileFilter(new ImportPodaciDisketyFileFilter());

        // ask for file and import file
        int returnValue = fileChooser.showOpenDialog(PostmistrFrame.getInstance());
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            final File file = fileChooser.getSelectedFile();

            ppm.setIcon(PostmistrIcon.IMPORT_PODACI_DISKETY);
            ppm.setTitle(getMessage("ImportPodaciDiskety.name"));
            ppm.setHeaderText(getMessage("ImportPodaciDiskety.name"));
            ppm.setDescText(getMessage("OdchoziZasilkyElement.importPodaciDiskety.description"));

            // start reading file
            Thread thr = new Thread() {

                @Override
                public void run() {
                    super.run();
                    execImportPodaciDiskety(file, ppm);
                }

            };
            thr.start();
            ppm.setVisible(true); // zobrazi progress monitor
        }
    }

    /**
     * Reads the fixed-width lines of a submission file and writes weight and amount back to the
     * matching outgoing items. openZipTxtFile returns {reader, size}, decoding with Cp852, and the
     * size becomes the progress maximum.
     */
    public void execImportPodaciDiskety(File file, PostmistrProgressMonitor ppm) {
        // pocitadlo zpracovanych zasilek
        int zpracovaneZasilky = 0;

        // otevrete soubor a precte velikost
        BufferedReader reader = null;
        try {
            Object[] result = FileUtils.openZipTxtFile(file, "Cp852");
            reader = (BufferedReader) result[0];
            ppm.setProgressMaximum((Long) result[1]);
        } catch (Exception e) {
            CustomDialog.exception(e);
            return;
        }

        if (reader == null) {
            PostmistrDialogFactory.error("Chyba při otvírání: " + file.getAbsoluteFile());
            return;
        }

        try {
            // cteni jednotlivych radku
            String line;
            int prectenaVelikost = 0;
            // Progress adds each line's character count without the line terminator.
            while ((line = reader.readLine()) != null) {
                // Abort is checked before each line. On abort the monitor is finished and reading
                // stops.
                if (ppm.isAbort()) {
                    ppm.logPrubehBold("Průběh ukončený uživatelem");
                    ppm.finished();
                    break;
                }

                prectenaVelikost += line.length();
                ppm.setProgressValue(prectenaVelikost);

                // dekodovani radky
                if (line.length() < 195) {
                    // Lines shorter than 195 characters are rejected: the state is read at index
                    // 194, so a shorter line would make substring throw.
                    ppm.logError("Chybný záznam v importovaném souboru: " + line);
                    continue;
                }
                // Field layout by position: podaci cislo at 0–12, amount at 137–148, weight at
                // 149–154, state character at 194.
                String podaciCislo = line.substring(0, 13);
                String castka = line.substring(137, 149);
                String hmotnost = line.substring(149, 155);
                String stavZasilky = line.substring(194, 195);

                // kontrola, ze je co z importu nacitat
                if (podaciCislo == null || podaciCislo.trim() == null ||
                        podaciCislo.trim().equals("")) {
                    // A blank podaci cislo field is logged as a bad record and the line is
                    // skipped.
                    ppm.logError("Chybný záznam v importovaném souboru: " + line);
                    continue;
                }
                // nacteni zasilky
                OdchoziZasilkaElement oze = PostmistrAPI.getOdchoziZasilkaAPI().getByPodaciCislo(podaciCislo.trim(), this);

                // kontrola, ze byla zasilka nactena
                if (oze == null) {
                    // Lookup uses the trimmed number. An unknown number is logged and the line
                    // skipped.
                    ppm.logError("Zásilky s podacím číslem " + podaciCislo.trim() +
                            " nebyla v systému nalezena ");
                    continue;
                }
                // zpracuje zasilku
                try {
                    // The file's weight is multiplied by 1000 before it is stored; "01.250" gives
                    // 1250.0. A non-numeric weight or amount throws, is logged for that item and
                    // skips the line, and the weight may already be set if only the amount failed.
                    Double h = new Double(((Double.parseDouble(hmotnost)) * 1000));
                    oze.set("P000_HMOTNOST", h);

                    // A blank amount leaves P000_CASTKA unchanged.
                    if (castka != null && !castka.trim().equals("")) {
                        Double c = new Double(castka);
                        oze.set("P000_CASTKA", c);
                    }

                    ppm.logPrubeh("Zpracovaná zásilka s podacím číslem " + podaciCislo.trim());
                    zpracovaneZasilky++;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ppm.logError("Chyba ve zpracování zásilky s podacím číslem "
                            + podaciCislo.trim());
                    continue;
                }

                // kontrola, zda zasilka nebyla vracena
                if (stavZasilky.equals("3")) {
                    // State "3" is logged as a returned item after its values were already stored
                    // and it was counted as processed.
                    ppm.logError("Zásilky s podacím číslem " + podaciCislo.trim()
                            + " byla vrácena.");
                }
            }

            ppm.logPrubehBold("Celkový počet zpracovaných zásilek: " + zpracovaneZasilky);
            ppm.finished();
        } catch (Exception ex) {
            // A read error after opening ends the import with an exception dialog, and the
            // processed total is not logged.
            ex.printStackTrace();
            CustomDialog.exception(ex);
        }
    }

    /**
     * file filter
     */
    class ImportPodaciDisketyFileFilter extends javax.swing.filechooser.FileFilter {

        /**
         * regular expression mathcer
         */
        private Pattern p;

        /**
         * create filter
         */
        public ImportPodaciDisketyFileFilter() {
            // Matches whole 12-character names: "O", seven characters, a dot, two characters and a
            // final "9", as in "OABCDEFG.XY9".
            p = Pattern.compile("O.......\\...9");
        }

        /**
         * Directories are always accepted so the user can browse into them. A file must match the
         * pattern in full, since matches() checks the whole name.
         */
        @Override
        public boolean accept(File f) {
            // zkontroluje ze je adresar
            if (f.isDirectory())
                return true;

            // kontrola regular expression
            String nameFile = f.getName();
            if (nameFile == null)
                return false;

            Matcher m = p.matcher(nameFile);
            return m.matches();
        }

        @Override
        public String getDescription() {
            return "Podací disketa (.xx9)";
        }
    }

// ======================================================================
// PUBLIC COMMAND -- IMPORT SOUBORU O POHYBU ZASILEK

    public void importOPohybuZasilek() {

        // Parsing is done by ImportSouboruOPohybuZasilek on a worker thread. The refresh is then
        // queued on the event thread through invokeLater, which is given a Thread object used only
        // as a Runnable.
        final PostmistrProgressMonitor ppm = new PostmistrProgressMonitor();

        // create file chooser with unique id and file filter
        AdvancedFileChooser fileChooser = new AdvancedFileChooser("odchoziZasilkyElement.importOPohybuZasilek");
        fileChooser.setFileFilter(new ImportOPohybuZasilekFileFilter());

        // ask for file and import file
        int returnValue = fileChooser.showOpenDialog(PostmistrFrame.getInstance());
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            final File file = fileChooser.getSelectedFile();

            ppm.setIcon(PostmistrIcon.IMPORT_SOUBORU_O_POHYBU_ZASILEK);
            ppm.setTitle("Import souboru o pohybu zásilek");
            ppm.setHeaderText("Import souboru o pohybu zásilek");
            ppm.setDescText("Právě se provádí import souboru o pohybu zásilek.");

            // start reading file
            Thread thr = new Thread() {

                @Override
                public void run() {
                    super.run();
                    execImportOPohybuZasilek(file, ppm);
                    // Queued after the import returns, so the list is reloaded on the event thread
                    // once the import is over.
                    SwingUtilities.invokeLater(new Thread() {
                        @Override
                        public void run() {
                            //run refresh mails on GUI
                            refreshMails();
                        }
                    });
                }
            };
            thr.start();
            ppm.setVisible(true); // zobrazi progress monitor
        }
    }

    public void execImportOPohybuZasilek(File file, PostmistrProgressMonitor ppm) {
        ImportSouboruOPohybuZasilek execClass = new ImportSouboruOPohybuZasilek();
        execClass.makeImport(file, ppm, this);
    }

    /**
     * file filter
     */
    class ImportOPohybuZasilekFileFilter extends javax.swing.filechooser.FileFilter {

        /**
         * regular expression mathcer
         */
        private Pattern p;

        /**
         * create filter
         */
        public ImportOPohybuZasilekFileFilter() {
            // Matches whole 12-character names: "W", seven characters, a dot and three characters,
            // as in "WABCDEFG.TXT".
            p = Pattern.compile("W.......\\....");
        }

        @Override
        public boolean accept(File f) {
            // zkontroluje ze je adresar
            if (f.isDirectory())
                return true;

            // kontrola regular expression
            String nameFile = f.getName();
            if (nameFile == null)
                return false;

            Matcher m = p.matcher(nameFile);
            return m.matches();
        }

        @Override
        public String getDescription() {
            return "Soubor o pohybu zásilek";
        }
    }

// ======================================================================
// PUBLIC COMMAND -- IMPORT vplacenych dobirek

    public void importVplacenychDobirek() {

        // Same chooser, worker and monitor pattern. ImportVplacenychDobirek does the import and
        // refreshMails is then called from the worker thread.
        final PostmistrProgressMonitor ppm = new PostmistrProgressMonitor();

        // create file chooser with unique id and file filter
        AdvancedFileChooser fileChooser = new AdvancedFileChooser("odchoziZasilkyElement.importVplacenychDobirek");
        fileChooser.setFileFilter(new ImportVplacenychDobirekFileFilter());

        // ask for file and import file
        int returnValue = fileChooser.showOpenDialog(PostmistrFrame.getInstance());
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            final File file = fileChooser.getSelectedFile();

            ppm.setIcon(PostmistrIcon.IMPORT_VPLACENYCH_DOBIREK);
            ppm.setTitle("Import vplacených dobírek");
            ppm.setHeaderText("Import vplacených dobírek");
            ppm.setDescText("Právě se provádí import vplacených dobírek.");

            // start reading file
            Thread thr = new Thread() {

                @Override
                public void run() {
                    super.run();
                    execimportVplacenychDobirek(file, ppm);
                    refreshMails();
                }
            };
            thr.start();
            ppm.setVisible(true); // zobrazi progress monitor
        }
    }

// ======================================================================
// PUBLIC COMMAND -- KONTROLA ZASILEK

    public void kontrolaZasilek() {
        // Checks today's items (TODAY_FILTER), narrowed by the středisko filter when it is
        // enabled. Enabled type, user and state header filters go in as a separate optional
        // filter; null is passed when none applies.
        CompoundElementFilter cef = new CompoundElementFilter();
        cef.add(UzaverkyEnumerationDBImpl.TODAY_FILTER);

        if (getStrediskoHeaderFilter().isEnabled())
            cef.add(getStrediskoHeaderFilter().getFilter());

        CompoundElementFilter volitelneFiltry = new CompoundElementFilter();
        // Each lookup is null-checked because the user filters exist only with authentication or a
        // customization flag, and none exist when header filters were turned off in the
        // constructor.
        if (getHeaderFilter("NastaveniOdchozi.typZasilekFilter") != null
                && getHeaderFilter("NastaveniOdchozi.typZasilekFilter").isEnabled())
            volitelneFiltry.add(getHeaderFilter("NastaveniOdchozi.typZasilekFilter").getFilter());
        if (getHeaderFilter("NastaveniOdchozi.userCreated") != null
                && getHeaderFilter("NastaveniOdchozi.userCreated").isEnabled())
            volitelneFiltry.add(getHeaderFilter("NastaveniOdchozi.userCreated").getFilter());
        if (getHeaderFilter("NastaveniOdchozi.userProcessed") != null
                && getHeaderFilter("NastaveniOdchozi.userProcessed").isEnabled())
            volitelneFiltry.add(getHeaderFilter("NastaveniOdchozi.userProcessed").getFilter());
        if (getHeaderFilter("NastaveniOdchozi.stavZasilkyFilter") != null
                && getHeaderFilter("NastaveniOdchozi.stavZasilkyFilter").isEnabled())
            volitelneFiltry.add(getHeaderFilter("NastaveniOdchozi.stavZasilkyFilter").getFilter());

        OdchoziZasilkyEnumerationDBImpl enumDB = new OdchoziZasilkyEnumerationDBImpl(this, cef);

        KontrolyServices.zkontrolujZasilky(enumDB,
                volitelneFiltry.getSize() > 0 ? volitelneFiltry : null);
    }

    /**
     * Dobirka.
     *
     * @param file - soubor
     * @param ppm  - hlavni information panel dobirky
     */
    public void execimportVplacenychDobirek(File file, PostmistrProgressMonitor ppm) {
        ImportVplacenychDobirek.makeImport(file, ppm, this);
    }

    /**
     * File filter pro soubor o stavu dobírky.
     */
    class ImportVplacenychDobirekFileFilter extends javax.swing.filechooser.FileFilter {

        /**
         * regular expression mathcer
         */
        private Pattern p;

        /**
         * create filter
         */
        public ImportVplacenychDobirekFileFilter() {
            // Matches whole 12-character names: "S", seven characters, a dot and three characters,
            // as in "SABCDEFG.TXT".
            p = Pattern.compile("S.......\\....");
        }

        @Override
        public boolean accept(File f) {
            // zkontroluje ze je adresar
            if (f.isDirectory())
                return true;

            // kontrola regular expression
            String nameFile = f.getName();
            if (nameFile == null)
                return false;

            Matcher m = p.matcher(nameFile);
            return m.matches();
        }

        @Override
        public String getDescription() {
            return "Soubor o pohybu zásilek";
        }
    }

// ======================================================================
// PUBLIC COMMAND -- IMPORT bezdokladovych dobirek

    public void importBezdokladovychDobirek() {

        // Same chooser, worker and monitor pattern. ImportBezdokladovychDobirekService does the
        // import and refreshMails is then called from the worker thread.
        final PostmistrProgressMonitor ppm = new PostmistrProgressMonitor();

        // create file chooser with unique id and file filter
        AdvancedFileChooser fileChooser =
                new AdvancedFileChooser("odchoziZasilkyElement.importDobirekE");
        fileChooser.setFileFilter(new ImportBezDokladovychDobirekFileFilter());

        // ask for file and import file
        int returnValue = fileChooser.showOpenDialog(PostmistrFrame.getInstance());
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            final File file = fileChooser.getSelectedFile();

            ppm.setIcon(PostmistrIcon.IMPORT_BEZDOKLADOVYCH_DOBIREK);
            ppm.setTitle("Import bezdokladových dobírek");
            ppm.setHeaderText("Import bezdokladových dobírek");
            ppm.setDescText("Právě se provádí import bezdokladových dobírek.");

            // start reading file
            Thread thr = new Thread() {

                @Override
                public void run() {
                    super.run();
                    execImportBezdokladovychDobirek(file, ppm);
                    refreshMails();
                }

            };
            thr.start();
            ppm.setVisible(true); // zobrazi progress monitor
        }
    }

    /**
     * Bezdokladove dobirky.
     *
     * @param file - soubor
     * @param ppm  - hlavni information panel dobirky
     */
    public void execImportBezdokladovychDobirek(
            File file,
            PostmistrProgressMonitor ppm) {
        ImportBezdokladovychDobirekService.makeImport(file, ppm, this);
    }


    @Override
    public String getTypeCode() {
        // "Z" is the same value this class uses for P000_TYP in its SQL and passes to
        // ZasilkyElement.vyberUzaverky.
        return "Z";
    }

    /**
     * File filter pro soubor bezdokladových dobírek.
     */
    class ImportBezDokladovychDobirekFileFilter
            extends javax.swing.filechooser.FileFilter {

        /**
         * regular expression mathcer
         */
        private Pattern p;

        /**
         * create filter
         */
        public ImportBezDokladovychDobirekFileFilter() {
            // Matches whole 14-character names: "SBD", seven characters, a dot and three
            // characters, as in "SBDABCDEFG.TXT". The 12-character "S" filter does not match these
            // names.
            p = Pattern.compile("SBD.......\\....");
        }

        @Override
        public boolean accept(File f) {
            // zkontroluje ze je adresar
            if (f.isDirectory())
                return true;

            // kontrola regular expression
            String nameFile = f.getName();
            if (nameFile == null)
                return false;

            Matcher m = p.matcher(nameFile);
            return m.matches();
        }

        @Override
        public String getDescription() {
            return "Soubor bezdokladových dobírek";
        }
    }

    /**
     * Collects the filter of each enabled header filter that has a non-null filter, and asks for
     * the children matching all of them. With none active, an empty array is passed.
     */
    public ElementEnumeration getHeaderFilteredChildren() {
        ElementEnumeration ee = getHeaderFilters();
        ArrayList<ElementFilter> activeFilters = new ArrayList<ElementFilter>();

        while (ee.hasMoreElements()) {
            HeaderElementFilter ef = (HeaderElementFilter) ee.nextElement();
            if (ef.isEnabled() && ef.getFilter() != null) {
                System.out.println("OdchoziZasilkyElement: aktivni filtr je " + ef.getFilter() + ".");

                activeFilters.add(ef.getFilter());
            }
        }

        return getChildren(activeFilters.toArray(new ElementFilter[0]));
    }

    @Override
    public FormExplorerVisual getBottomComponent() {
        // Returns the DetailZasilkyForm instance created with the element; it is never replaced.
        return detailForm;
    }

    @Override
    public Class<? extends UIActionEnumeration> getActionClass() {
        // Supplies the command class that the constructor passes to UIActionProvider.
        return OdchoziZasilkyActions.class;
    }

    /**
     * True when no element has a VS value; a null or empty array also gives true. The first
     * element with a VS returns false. Each element is cast to OdchoziZasilkaElement.
     */
    public boolean checkEmptyVS(Element[] elements) {
        if (elements != null && elements.length > 0) {
            for (Element element : elements) {
                if (!((OdchoziZasilkaElement) element).isVSEmpty())
                    return false;
            }
        }
        return true;
    }

    /**
     * Calls setVSFromPodaciCislo on every element without stopping early, passing override to each
     * call. Returns true if at least one call reported a change.
     */
    public boolean doplnVSZPodacihoCisla(Element[] elements, boolean override) {
        boolean result = false;
        if (elements != null && elements.length > 0) {
            for (Element element : elements) {
                if (((OdchoziZasilkaElement) element)
                        .setVSFromPodaciCislo(override))
                    result = true;
            }
        }
        return result;
    }

    public Element[] getVyexportZasilkyKSmazani() {
        return getVyexportZasilkyKSmazani(this);
    }

    /**
     * Scans today's items, narrowed by the given element's středisko filter when it is enabled,
     * and returns those whose state prints as "Vyexportováno". When none match, the result is an
     * empty array, not null.
     */
    public Element[] getVyexportZasilkyKSmazani(OdchoziZasilkyElement zasilky) {
        // Pripravim si udaje pro filtrovani
        // Kontrolujeme pouze zasilky vlozene behem aktualniho dne
        CompoundElementFilter cef = new CompoundElementFilter();
        cef.add(UzaverkyEnumerationDBImpl.TODAY_FILTER);
        if (zasilky.getStrediskoHeaderFilter().isEnabled())
            cef.add(zasilky.getStrediskoHeaderFilter().getFilter());

        OdchoziZasilkyEnumerationDBImpl enumDB = new OdchoziZasilkyEnumerationDBImpl(zasilky, cef);
        ArrayList<Element> elemetList = new ArrayList<Element>();


        // The enumeration is initialized before getSize and getElementAt are used in the loop.
        enumDB.ensureInitialized();
        for (int i = 0; i < enumDB.getSize(); i++) {
            if (((OdchoziZasilkaElement) enumDB.getElementAt(i)).getStavZasilky() != null &&
                    ((OdchoziZasilkaElement) enumDB.getElementAt(i)).getStavZasilky().toString().equals("Vyexportováno")) {
                elemetList.add((Element) enumDB.getElementAt(i));
            }
        }
        Element[] zasilkyKSmazani = null;
        if (elemetList != null) {
            zasilkyKSmazani = new Element[elemetList.size()];
            for (int i = 0; i < elemetList.size(); i++) {
                zasilkyKSmazani[i] = elemetList.get(i);
            }
        }
        return zasilkyKSmazani;
    }

    /**
     * Shows the closure dialog with recount buttons for the given types, countries, date and
     * střediska; cancel returns without changes. The pressed button picks the rate level, and
     * every mail in the selected closures is recounted with it.
     */
    public static void recountPriceForRateLevelOne(String[] kodyTypu, String[] kodyZemi,
            Date date, boolean isVisible, List<ElementPropertyFilter> filters,
            List<StrediskoElement> strediska) {
        UzaverkyElementDialog dlg = ZasilkyElement.getUzaverkyDialog();

        ElementFilter uzaverkyfilter = ZasilkyElement
                .getFilterForVyberUzaverky(kodyTypu, kodyZemi, date, filters, strediska);

        String description = getMessage("OdchoziZasilkyElement.vyberUzaverkyForRecountDescription");

        String elementName = getMessage("Uzaverka.name");
        SPIcon icon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/lock_48.png"));
        DefaultElement uzaverky = ZasilkyElement.getUzaverkyElementForVyberUzaverky(description,
                uzaverkyfilter, elementName, icon,
                true, true);

        UIActionEnumeration actions = getActionsForVyberUzaverkyForRecountPrice(dlg);
        uzaverky.setActions(actions);

        dlg.setElement(uzaverky);
        dlg.setVisible(isVisible);

        if (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_CANCEL) {
            return;
        }
        List<UzaverkaElement> selectedUzaverky = ZasilkyElement.getSelectedUzaverky(uzaverky, filters);
        ElementEnumeration selectedMailsEnumeration = getMailsEnumeration(selectedUzaverky);

        RateLevel rateLevel = null;
        if (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_RECOUNT_ZASILKY_RATELEVEL1_DISCOUNT0) {
            rateLevel = RateLevel.RATE_LEVEL_1_DISCOUNT_0;
        } else if (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_RECOUNT_ZASILKY_RATELEVEL1_DISCOUNT1) {
            rateLevel = RateLevel.RATE_LEVEL_1_DISCOUNT_1;
        } else if (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_RECOUNT_ZASILKY_RATELEVEL1) {
            // The automatic choice depends on how many mails are selected: 9 or fewer give
            // discount 0, and 10 or more give discount 1. Any other non-cancel return value leaves
            // rateLevel null for recountMails.
            if (selectedMailsEnumeration.getSize() <= 9) {
                rateLevel = RateLevel.RATE_LEVEL_1_DISCOUNT_0;
            } else {
                rateLevel = RateLevel.RATE_LEVEL_1_DISCOUNT_1;
            }
        }
        recountMails(selectedMailsEnumeration, rateLevel);
    }

    /**
     * Builds the four dialog actions, three recount variants and cancel, each registered with an
     * ExecEnv placed in "buttons".
     */
    public static UIActionEnumeration getActionsForVyberUzaverkyForRecountPrice(
            UzaverkyElementDialog dlg) {
        // Akce
        UIActionEnumeration actions = new UIActionEnumeration();
        UIAction a = actions.adda(dlg.ACTION_RECOUNT_ZASILKY_RATELEVEL1_DISCOUNT0);
        a.addEnv(new ExecEnv(null, null, "buttons"));
        a = actions.adda(dlg.ACTION_RECOUNT_ZASILKY_RATELEVEL1_DISCOUNT1);
        a.addEnv(new ExecEnv(null, null, "buttons"));
        a = actions.adda(dlg.ACTION_RECOUNT_ZASILKY_RATELEVEL1);
        a.addEnv(new ExecEnv(null, null, "buttons"));
        a = actions.adda(dlg.ACTION_CANCEL);
        a.addEnv(new ExecEnv(null, null, "buttons"));
        return actions;
    }

    /**
     * For each mail, sets the rate level, recomputes the postage with countVyplatne and marks the
     * mail as recounted. The level is set before countVyplatne runs.
     */
    private static void recountMails(ElementEnumeration enumeration, RateLevel rateLevel) {
        for (int i = 0; i < enumeration.getSize(); i++) {
            OdchoziZasilkaElement mail = (OdchoziZasilkaElement) enumeration.getElementAt(i);
            mail.setRateLevel(rateLevel);
            mail.countVyplatne();
            mail.setZasilkaPrepocitana(true);
        }
    }

    /**
     * Zobrazi dialog pro vyber data a prepocita cenu zasilek stredisek,
     * ktera maji slevovou kartu s urovni slevy 1.
     */
    public void recountPriceForRateLevelOne() {
        // Limits the recount to five type codes and the countries "CZ" and "SK", and to střediska
        // whose discount card has level UROVEN_1. If none qualify, only a notice is shown and the
        // list is not reloaded.
        Date date = PostmistrDialogFactory
                .chooseDate(getMessage("OdchoziZasilkyElement.recountPriceForRateLevelOne" +
                        ".chooseDateDialog"));
        if (date == null)
            return;
        String[] kodyTypuZasilek = new String[]{"Obps", "OSP", "Dops", "DoZS", "CPS"};
        String[] kodyZemi = new String[]{"CZ", "SK"};

        List<StrediskoElement> strediskaOfMails = getStrediskaOfMails(date, kodyTypuZasilek, kodyZemi);

        List<StrediskoElement> strediskaOfMailsWithDiscountCard = new ArrayList<StrediskoElement>();
        // getStrediskaOfMails gives one entry per closure, so a středisko can appear more than
        // once. Entries without a discount card are skipped.
        for (StrediskoElement stredisko : strediskaOfMails) {
            if (stredisko.getDiscountCard() != null) {
                Integer rateLevel = stredisko.getDiscountCard().getRateLevel();
                if (DiscountCard.UROVEN_1.equals(rateLevel)) {
                    strediskaOfMailsWithDiscountCard.add(stredisko);
                }
            }
        }
        if (!strediskaOfMailsWithDiscountCard.isEmpty()) {
            recountPriceForRateLevelOne(kodyTypuZasilek, kodyZemi, date, true, null,
                    strediskaOfMailsWithDiscountCard);
            refreshMails();
        } else {
            PostmistrDialogFactory
                    .notice("U žádného střediska přiřazeným k zásilkám není nastavena úroveň slevy 1.");
        }
    }

    private List<StrediskoElement> getStrediskaOfMails(Date date, String[] kodyTypuZasilek,
            String[] kodyZemi) {
        // Builds the closure element without showing a dialog and reads its elements directly.
        // Each closure's středisko id is cast to Integer and looked up through the settings API.
        ElementFilter uzaverkyfilter = getFilterForVyberUzaverky(
                kodyTypuZasilek, kodyZemi, date, null, null);

        DefaultElement uzaverky = getUzaverkyElementForVyberUzaverky(
                null, uzaverkyfilter, null, null, true, true);

        // hledam odpovidajici uzaverky k danym parametrum

        ArrayList<UzaverkaElement> uzaverkyElements = uzaverky.getElements();

        List<StrediskoElement> strediska = new ArrayList<StrediskoElement>();
        for (UzaverkaElement uzaverka : uzaverkyElements) {
            Integer strediskoId = (Integer) uzaverka.getStredisko();
            StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
            strediska.add(stredisko);
        }
        return strediska;
    }

    /**
     * Picks closures for a date, limited to the type codes of the service class used here, and
     * passes them to DTSExportZasilkyDoPPLSource. A cancelled date or closure dialog exports
     * nothing.
     */
    public void exportDoPPL() {
        Date date = PostmistrDialogFactory
                .chooseDate();
        if (date == null)
            return;

        // panel of uzaverky
        ArrayList<UzaverkaElement> kExportu = vyberUzaverky
                (getMessage("OdchoziZasilkyElement.vyberUzaverky.description"),
                        PPLMailsService.getKodyTypuZasilek(),
                        null, date, true);
        // export
        if (kExportu != null)
            DTSExportZasilkyDoPPLSource.exportZasilek(kExportu);
    }

}

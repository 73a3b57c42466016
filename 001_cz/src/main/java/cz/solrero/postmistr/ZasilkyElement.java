/*
 * Abstract base for an explorer element that lists outgoing or incoming mail and manages its daily
 * closures, header filters and refreshes. Subclasses supply the type code, which narrows every
 * closure query through typeFilter(). Closing and reopening go through modal closure dialogs: a
 * DefaultElement is filled from a UzaverkyEnumerationDBImpl built from compound filters, and the
 * selected UzaverkaElement children are then passed to the closure API. The odemceneUzaverky
 * filter is state shared between setUzaverkyFilter and isZasilkaEditable, and it decides which
 * closed mails may still be edited. Refreshes fire children-changed events, and listeners can
 * restore the table position or start cell editing once fetching finishes.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.db.SQLBuilder;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.CreateNewInstance;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEnumerationFetchingListener;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.EnumerationListenerElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.RemovableEnumerationFetchingListener;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.explorer.search.SearchEvent;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.explorer.ui.EditCellElementEnumerationListener;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ElementPanelHeading;
import cz.solrero.explorer.ui.button.AbstractElementButton;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.filterting.DatumHeaderFilter;
import cz.solrero.postmistr.filterting.DefaultPickListHeaderFilter;
import cz.solrero.postmistr.filterting.HeaderElementFilter;
import cz.solrero.postmistr.filterting.HeaderFilterSource;
import cz.solrero.postmistr.hromadneVyplneni.VyplnitHromadneTask;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.ChooseValueDialog;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;
import cz.solrero.postmistr.ui.OdchoziZasilkyViewMode;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.doslazasilka.DosleZasilkyExplorerVisual;
import cz.solrero.postmistr.ui.doslazasilka.DosleZasilkyViewMode;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.postmistr.uzaverky.UzaverkyChooserButtonSmall;
import cz.solrero.postmistr.uzaverky.UzaverkyChooserViewMode;
import cz.solrero.postmistr.uzaverky.UzaverkyElementDialog;
import cz.solrero.postmistr.uzaverky.UzaverkyEnumerationDBImpl;
import cz.solrero.postmistr.viewmode.ComparableViewMode;
import cz.solrero.tools.DateUtil;
import cz.solrero.ui.SPIcon;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public abstract class ZasilkyElement extends AppElement implements CreateNewInstance, HeaderFilterSource
{
    /**
     * Filter of closures unlocked for editing. It is set only by setUzaverkyFilter when unlocking
     * is requested, reset to null in the show-all and show/edit branches of the manager dialog,
     * and read by isZasilkaEditable, where a closed mail it accepts counts as editable.
     */
    private CompoundElementFilter odemceneUzaverky = null;
    /**
     * Header filters in insertion order. Duplicate ids are allowed, but lookups by id always
     * return the first match.
     */
    List<HeaderElementFilter> headerFilters = new ArrayList<HeaderElementFilter>();

    /**
     * Fallback centre filter, returned only when no header filter is registered under either
     * centre filter id.
     */
    private DefaultPickListHeaderFilter strediskoFilter = null;

    public abstract ElementPanelHeading getTopComponent();

    public abstract FormExplorerVisual getBottomComponent();

    /**
     * Looks for a picklist filter first under the outgoing-mail id, then under the incoming-mail
     * id, and falls back to the field. A filter registered under an id but of another class is
     * skipped, not returned.
     */
    public DefaultPickListHeaderFilter getStrediskoHeaderFilter()
    {
        if (getHeaderFilter("NastaveniOdchozi.strediskoFilter") instanceof DefaultPickListHeaderFilter)
        {
            return (DefaultPickListHeaderFilter) getHeaderFilter("NastaveniOdchozi.strediskoFilter");
        }
        else if (getHeaderFilter("Nastaveni.filter.dosleZasilky.stredisko") instanceof DefaultPickListHeaderFilter)
        {
            return (DefaultPickListHeaderFilter) getHeaderFilter("Nastaveni.filter.dosleZasilky.stredisko");
        }
        else
        {
            return strediskoFilter;
        }
    }

    public void setStrediskoHeaderFilter(DefaultPickListHeaderFilter filter)
    {
        this.strediskoFilter = filter;
    }

    /**
     * getHeaderFilter returns the first filter with this id, so only that one is removed; further
     * filters sharing the id stay in the list.
     */
    public void removeHeaderFilter(String filterId)
    {
        headerFilters.remove(getHeaderFilter(filterId));
    }

    /**
     * A null filter is ignored silently, but a non-null filter without an id is rejected, because
     * getHeaderFilter looks filters up by id.
     */
    public void addHeaderFilter(HeaderElementFilter filter)
    {
        // Pokud je filtr null, neudelat nic.
        if (filter != null)
        {
            if (filter.getFilterId() == null)
            {
                throw new NullPointerException("FilterID nesmi byt null. ");
            }

            headerFilters.add(filter);
        }
    }

    /**
     * Linear search that calls equals on the requested id, so a null id returns null immediately
     * rather than matching a filter whose id is null.
     */
    public HeaderElementFilter getHeaderFilter(String filterId)
    {
        if (filterId == null)
        {
            return null;
        }

        for (HeaderElementFilter filter : headerFilters)
        {
            if (filterId.equals(filter.getFilterId()))
            {
                return filter;
            }
        }
        return null;
    }

    /**
     * Checks the outgoing-mail date filter id first, then the incoming one, and returns null when
     * neither is registered. The casts assume that the filters registered under these ids are
     * DatumHeaderFilter instances.
     */
    public DatumHeaderFilter getDatumHeaderFilter()
    {
        if (getHeaderFilter("NastaveniOdchoziElement.datumFilter") != null)
        {
            return (DatumHeaderFilter) getHeaderFilter("NastaveniOdchoziElement.datumFilter");
        }
        else if (getHeaderFilter("Nastaveni.filter.dosleZasilky.datumFilter") != null)
        {
            return (DatumHeaderFilter) getHeaderFilter("Nastaveni.filter.dosleZasilky.datumFilter");
        }
        else
        {
            return null;
        }
    }

    public abstract String getTypeCode();

    /**
     * Shows a dialog with today's unclosed closures of this type, all preselected, and on OK
     * closes the ones still selected. When more than one mail is selected in the panel, the
     * closures are limited to those mails. Cancel, or any other return value, leaves the data
     * unchanged.
     */
    public void uzavreniPodeje(ExecEnv env)
    {
        UzaverkyElementDialog dlg = getUzaverkyDialog();
        ElementFilter uzaverkyfilter = createZasilkyFilterForUzavreniPodeje();

        SPIcon icon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/lock_48.png"));
        String elementName = getMessage("uzaverky");
        String description = getMessage("uzaverky.description");

        // Decides whether the closure enumeration reads outgoing or incoming mail. Only a
        // reference element of the outgoing class gives true.
        boolean odchoziZasilky = (env.getRef() instanceof OdchoziZasilkyElement);

        Element[] selectedMails = getSelectedZasilky(env);

        DefaultElement uzaverky = getUzaverkyElementForVyberUzaverky(description, uzaverkyfilter, elementName, icon,
            true, odchoziZasilky, selectedMails);

        UIActionEnumeration actions = getDefaultActionsForVyberUzaverky(dlg);
        uzaverky.setActions(actions);
        dlg.setElement(uzaverky);
        dlg.setVisible(true);

        // Cancel vybrano
        if (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_CANCEL)
        {
            return;
        }
        // OK vybrano
        else if (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_OK)
        {
            uzavriZasilky(uzaverky);
        }
    }

    /**
     * Combines four conditions (today's date, a type code set, not yet closed, and this element's
     * type code), plus the weighted filter when that customization is active.
     * CompoundElementFilter receives them as an array.
     */
    private ElementFilter createZasilkyFilterForUzavreniPodeje()
    {
        List<ElementPropertyFilter> filters = new ArrayList<ElementPropertyFilter>();

        // Z dnesniho dne
        filters.add(UzaverkyEnumerationDBImpl.createDateFilter(SQLBuilder.getNow(false)));
        // Zasilky s nastavenym kodem typu
        filters.add(UzaverkyEnumerationDBImpl.TYP_NENI_NULL_FILTER);
        // Neuzavrene
        filters.add(UzaverkyEnumerationDBImpl.NEUZAVRENE_FILTER);
        // Typ zasilky
        filters.add(typeFilter());

        if (PostmistrCustomizations.isEasyLife())
        {
            filters.add(UzaverkyEnumerationDBImpl.WEIGHTED_FILTER);
        }

        return new CompoundElementFilter(filters.toArray(new ElementFilter[0]));
    }

    /**
     * Numbers the selected closures in sequence after today's highest closure number for this
     * type. For example, with a highest number of 3 and two selected closures, they get 4 and 5.
     * With no closure yet (0 or less), the first gets 1.
     */
    private void uzavriZasilky(DefaultElement uzaverky)
    {
        ArrayList uzaverkyElements = uzaverky.getElements();

        int nextCisloUzaverky = (PostmistrAPI.getUzaverkaAPI()).getNejvyssiCisloUzaverky(SQLBuilder.getNow(false),
            getTypeCode());
        boolean refreshMails = false;
        for (int i = 0; i < uzaverkyElements.size(); i++)
        {
            if (uzaverkyElements.get(i) instanceof UzaverkaElement)
            {
                UzaverkaElement uzaverka = (UzaverkaElement) uzaverkyElements.get(i);
                System.out.println("OdchoziZasilkyElement.uzavreniPodeje() Uzaverka: " + uzaverka.getDatumAsString()
                    + " " + uzaverka.getCisloUzaverky() + " " + uzaverka.isSelected());
                if (uzaverka.isSelected())
                {
                    // The counter is only advanced for selected closures, so unselected ones leave
                    // no gaps in the numbering.
                    if (nextCisloUzaverky <= 0)
                    {
                        nextCisloUzaverky = 1;
                    }
                    else
                    {
                        nextCisloUzaverky++;
                    }
                    refreshMails = true;
                    (PostmistrAPI.getUzaverkaAPI()).uzavriZasilky(uzaverka, nextCisloUzaverky, getTypeCode());
                }
            }
        }
        // Listeners are notified once, after all closures have been processed, and only if at
        // least one closure was selected.
        if (refreshMails)
        {
            fireElementChildrenChanged(new ElementEvent(this));
        }
    }

    /**
     * Builds the same filter set as createZasilkyFilterForUzavreniPodeje, but as an enumeration. A
     * DosleZasilkyElement reference switches it to incoming mail. The selected-mail restriction is
     * added only for two or more selected mails. init() must run after the filters are added.
     */
    private UzaverkyEnumerationDBImpl getUzaverkyEnumerace(DefaultElement elem, ExecEnv env)
    {
        Element[] selectedElements = getSelectedZasilky(env);
        UzaverkyEnumerationDBImpl elen;

        if (env.getRef() instanceof DosleZasilkyElement)
        {
            elen = new UzaverkyEnumerationDBImpl(elem, false);
        }
        else
        {
            elen = new UzaverkyEnumerationDBImpl(elem, true);
        }

        List<ElementFilter> filters = new ArrayList<ElementFilter>();
        // Z dnesniho dne
        filters.add(UzaverkyEnumerationDBImpl.createDateFilter(SQLBuilder.getNow(false)));
        // Zasilky s nastavenym kodem typu
        filters.add(UzaverkyEnumerationDBImpl.TYP_NENI_NULL_FILTER);
        // Neuzavrene
        filters.add(UzaverkyEnumerationDBImpl.NEUZAVRENE_FILTER);
        // Typ zasilky
        filters.add(typeFilter());

        if (PostmistrCustomizations.isEasyLife())
        {
            filters.add(UzaverkyEnumerationDBImpl.WEIGHTED_FILTER);
        }

        ElementFilter compoundFilter = new CompoundElementFilter(filters.toArray(new ElementFilter[0]));

        if (selectedElements != null && selectedElements.length > 1)
        {
            ElementPropertyFilter filterOfSelected = getSelectedZasilkyFilter(selectedElements);
            elen.addCustomFilter(filterOfSelected);
        }

        elen.setCreateSelected(true);
        elen.addFilter(compoundFilter);
        elen.init();
        return elen;
    }

    /**
     * Produces an SQL condition on P000_ID listing the ids of the given mails, separated by
     * commas. For example, ids 5, 8 and 12 give "P000_ID in (5,8,12)". Every element must be a
     * ZasilkaElement, because each one is cast. The list is rebuilt on each getQuery call.
     */
    private static ElementPropertyFilter getSelectedZasilkyFilter(final Element[] zasilky)
    {
        ElementPropertyFilter filter = new ElementPropertyFilter()
        {
            @Override
            public String getQuery()
            {
                StringBuilder idZasilek = new StringBuilder("");
                for (Element element : zasilky)
                {
                    ZasilkaElement zasilka = (ZasilkaElement) element;
                    if (idZasilek.length() != 0)
                    {
                        idZasilek.append(",");
                    }
                    idZasilek.append(zasilka.getId());
                }
                return "P000_ID in (" + idZasilek + ")";
            }
        };
        return filter;
    }

    /**
     * Reads the selection from the main frame's element panel in two cases: when the reference
     * element is the outgoing mail element itself, or when a toolbar action whose control is the
     * frame refers to a child of that element. In every other case it returns null.
     */
    private Element[] getSelectedZasilky(ExecEnv _env)
    {
        Element[] selectedElements = null;

        OdchoziZasilkyElement zasilkyElement = null;
        if (_env.getRef() instanceof OdchoziZasilkyElement)
        {
            zasilkyElement = (OdchoziZasilkyElement) _env.getRef();

            // najdu zasilky, ktere jsem oznacil v aplikaci
            ElementPanel ep = PostmistrFrame.getInstance().getElementPanel();
            selectedElements = ep.getSelectedElements();
        }
        else
        {
            // Pokud se jedna o udalost od toolbar akce
            if ((_env.getControlAsComponent() instanceof PostmistrFrame)
                && (_env.getRef().getParentElement() instanceof OdchoziZasilkyElement))
            {
                if (_env.getRef() != null)
                {
                    zasilkyElement = (OdchoziZasilkyElement) (_env.getRef().getParentElement());
                }

                ElementPanel zasilkyPanel = ((PostmistrFrame) (_env.getControlAsComponent())).getElementPanel();
                if (zasilkyPanel != null)
                {
                    selectedElements = zasilkyPanel.getSelectedElements();
                }
            }
        }
        return selectedElements;
    }

    /**
     * Zobrazi dialog pro vyber uzaverek (dle filtru a kodu zeme).
     */
    public static List<UzaverkaElement> vyberUzaverky(String description, String kodDruhu, String[] kodyZemi,
                                                      boolean isOdchozi)
    {
        // Delegates with no type codes, so closures are not limited by mail type.
        return vyberUzaverky(description, kodDruhu, null, kodyZemi, isOdchozi);
    }

    /**
     * Zobrazi dialog pro vyber uzaverek (dle filtru a kodu typu a zeme).
     */
    public static ArrayList<UzaverkaElement> vyberUzaverky(String description, String kodDruhu, String[] kodyTypu,
                                                           String[] kodyZemi, boolean isOdchozi)
    {
        // Uses today's date, taken from SQLBuilder.getNow(false).
        return vyberUzaverky(description, kodDruhu, kodyTypu, kodyZemi, SQLBuilder.getNow(false), isOdchozi);
    }

    /**
     * Zobrazi dialog pro vyber uzaverek (dle filtru a kodu typu a zeme).
     */
    public static ArrayList<UzaverkaElement> vyberUzaverky(String description, String kodDruhu, String[] kodyTypu,
                                                           String[] kodyZemi, Date date, boolean isOdchozi)
    {
        // Shows the dialog and adds no extra filters.
        return vyberUzaverky(description, kodDruhu, kodyTypu, kodyZemi, date, isOdchozi, true, null);
    }

    /**
     * Same as the date overload, but passes extra property filters both into the closure query and
     * onto each closure.
     */
    public static ArrayList<UzaverkaElement> vyberUzaverky(String description, String kodDruhu, String[] kodyTypu,
                                                           String[] kodyZemi, Date date, boolean isOdchozi,
                                                           List<ElementPropertyFilter> filters)
    {
        return vyberUzaverky(description, kodDruhu, kodyTypu, kodyZemi, date, isOdchozi, true, filters);
    }

    /**
     * Zobrazi dialog pro vyber uzaverek (dle filtru a kodu typu a zeme).
     */
    public static ArrayList<UzaverkaElement> vyberUzaverky(String description, String kodDruhu, String[] kodyTypu,
                                                           String[] kodyZemi, Date date, boolean odchoziPosta,
                                                           boolean isVisible, List<ElementPropertyFilter> filters)
    {
        // When isVisible is false the dialog is never shown and the return value is not checked.
        // The preselected closures (createSelected is true) are returned directly. When the dialog
        // is shown, anything other than OK returns null, not an empty list.
        UzaverkyElementDialog dlg = getUzaverkyDialog();
        ElementFilter uzaverkyfilter = getFilterForVyberUzaverky(kodyTypu, kodyZemi, date, filters, null);

        SPIcon icon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/lock_48.png"));
        String elementName = getMessage("Uzaverka.name");
        DefaultElement elem = getUzaverkyElementForVyberUzaverky(description, uzaverkyfilter, elementName, icon, true,
            odchoziPosta);

        UIActionEnumeration actions = getDefaultActionsForVyberUzaverky(dlg);
        elem.setActions(actions);
        dlg.setElement(elem);
        dlg.setVisible(isVisible);

        // Cancel vybrano
        if (dlg.getReturnValue() != UzaverkyElementDialog.RETURN_OK && isVisible)
        {
            return null;
        }
        // The closures returned here also carry the weighted filter and any extra filters, because
        // getSelectedUzaverky attaches these to them.
        ArrayList<UzaverkaElement> selectedUzaverky = (ArrayList) getSelectedUzaverky(elem, filters);
        return selectedUzaverky;
    }

    /**
     * Builds the OK and Cancel pair used by the plain closure chooser. Each action gets its own
     * ExecEnv with the "buttons" argument.
     */
    public static UIActionEnumeration getDefaultActionsForVyberUzaverky(UzaverkyElementDialog dlg)
    {
        UIActionEnumeration actions = new UIActionEnumeration();
        // akce OK
        UIAction action = actions.adda(dlg.ACTION_OK);
        action.addEnv(new ExecEnv(null, null, "buttons"));

        action = actions.adda(dlg.ACTION_CANCEL);
        action.addEnv(new ExecEnv(null, null, "buttons"));
        return actions;
    }

    /**
     * Extended action set for the closure manager dialog: open, show, edit, show all and cancel.
     * The edit action is left out only when the customization checked first is active and the
     * configuration does not allow changing old mails for the current user.
     */
    public static UIActionEnumeration getActionsForVyberUzaverkyForRozsireneUzaverky(UzaverkyElementDialog dlg)
    {
        UIActionEnumeration actions = new UIActionEnumeration();
        UIAction action = actions.adda(dlg.ACTION_OTEVRIT_UZAVERKU);
        action.addEnv(new ExecEnv(null, null, "buttons"));

        action = actions.adda(dlg.ACTION_ZOBRAZIT_UZAVERKU);
        action.addEnv(new ExecEnv(null, null, "buttons"));

        if ((!PostmistrCustomizations.isTrineckeZelezarny())
            || PostmistrConfiguration.isOldMailChangingForCurrentTrinecUserAllowed())
        {
            // akce Upravit uzaverku
            action = actions.adda(dlg.ACTION_UPRAVIT_UZAVERKY);
            action.addEnv(new ExecEnv(null, null, "buttons"));
        }

        // akce Zobrazit vsechny uzaverky
        action = actions.adda(dlg.ACTION_ZOBRAZIT_VSECHNY);
        action.addEnv(new ExecEnv(null, null, "buttons"));

        action = actions.adda(dlg.ACTION_CANCEL);
        action.addEnv(new ExecEnv(null, null, "buttons"));
        return actions;
    }

    /**
     * Attaches the weighted filter (when that customization is active) and every extra filter to
     * each closure child, not only to the selected ones. It then returns the selected closures in
     * enumeration order. Children that are not UzaverkaElement instances are skipped.
     */
    public static List<UzaverkaElement> getSelectedUzaverky(DefaultElement elem, List<ElementPropertyFilter> filters)
    {
        List<UzaverkaElement> selectedUzaverky = new ArrayList<UzaverkaElement>();
        List elements = elem.getElements();
        // iterace pres uzaverky
        for (int i = 0; i < elements.size(); i++)
        {
            if (elements.get(i) instanceof UzaverkaElement)
            {
                UzaverkaElement uzaverka = (UzaverkaElement) elements.get(i);
                if (PostmistrCustomizations.isEasyLife())
                {
                    uzaverka.addFilter(UzaverkyEnumerationDBImpl.WEIGHTED_FILTER);
                }
                if (filters != null)
                {
                    for (int l = 0; l < filters.size(); l++)
                    {
                        uzaverka.addFilter(filters.get(l));
                    }
                }
                if (uzaverka.isSelected())
                {
                    selectedUzaverky.add(uzaverka);
                }
            }
        }
        return selectedUzaverky;
    }

    /**
     * Returns a new dialog on each call, centered on show and managed by the main frame's window
     * manager, so callers never share dialog state or return values.
     */
    public static UzaverkyElementDialog getUzaverkyDialog()
    {
        UzaverkyElementDialog dlg = new UzaverkyElementDialog();
        dlg.setCenterOnShow(true);
        dlg.setManager(PostmistrFrame.getInstance().getManager());
        dlg.setWindowClass("uzaverkyWindow");
        dlg.setWindowName("uzaverkyWindow");
        return dlg;
    }

    /**
     * Passes no selected mails, so the closure list is not restricted to particular mail ids.
     */
    public static DefaultElement getUzaverkyElementForVyberUzaverky(String description, ElementFilter filter,
                                                                    String name, SPIcon icon,
                                                                    boolean createSelected, boolean odchoziPosta)
    {
        return getUzaverkyElementForVyberUzaverky(description, filter, name, icon, createSelected, odchoziPosta, null);
    }

    /**
     * Builds an element that the dialog can show right away: it has two view modes and its
     * children are already loaded. The data is fetched synchronously by init() and getData()
     * before it is returned.
     */
    public static DefaultElement getUzaverkyElementForVyberUzaverky(String description, ElementFilter filter,
                                                                    String name, SPIcon icon,
                                                                    boolean createSelected, boolean odchoziPosta,
                                                                    Element[] selectedMails)
    {
        DefaultElement elem = new DefaultElement(name, icon);
        elem.setDescription(description);
        UzaverkyChooserViewMode vm1 = new UzaverkyChooserViewMode();
        // Second, compact view mode with fixed 62 by 38 cells and small closure buttons. Its
        // anonymous subclass is why both modes accept subclasses on equals.
        UzaverkyChooserViewMode vm2 = new UzaverkyChooserViewMode(getMessage("OdchoziZasilkyElement.vyberUzaverky.uzaverkyMale"),
            new SPIcon(
            UzaverkyChooserViewMode.class.getResource("/resource/img/proto/i16x16/actions/tooloptions.png")))
        {
            @Override
            public Dimension getCellSize()
            {
                return new Dimension(62, 38);
            }

            @Override
            public AbstractElementButton createElementButton()
            {
                return new UzaverkyChooserButtonSmall();
            }
        };
        vm1.setAcceptSubclassOnEquals(true);
        vm2.setAcceptSubclassOnEquals(true);
        elem.setSupportedViewModes(new ViewMode[]{vm1, vm2});
        elem.setPreferredViewMode(vm1);

        UzaverkyEnumerationDBImpl elen = new UzaverkyEnumerationDBImpl(elem, odchoziPosta);
        elen.setCreateSelected(createSelected);
        elen.addFilter(filter);
        // Mail ids are restricted only when two or more mails are selected. A single selected mail
        // leaves the closure list unrestricted.
        if (selectedMails != null && selectedMails.length > 1)
        {
            ElementPropertyFilter selectedMailsFilter = getSelectedZasilkyFilter(selectedMails);
            elen.addCustomFilter(selectedMailsFilter);
        }
        elen.init();
        elem.setElements(elen.getData());
        return elem;
    }

    /**
     * Collects the closure query conditions. The P000_TYP condition is always "Z". The optional
     * mail-type, centre and country conditions are added only when given and not empty. The date
     * is either the given day on P000_DATUM or today's filter. The weighted filter and the extra
     * filters come last.
     */
    public static ElementFilter getFilterForVyberUzaverky(String[] kodyTypu, String[] kodyZemi, Date date,
                                                          List<ElementPropertyFilter> filters,
                                                          List<StrediskoElement> strediska)
    {
        List<ElementFilter> filtry = new ArrayList<ElementFilter>();
        // Jen zasilky typu Z
        ElementPropertyFilter filterPom = new ElementPropertyFilter();
        filterPom.setPropertyName("P000_TYP");
        filterPom.setWhat("Z");
        filtry.add(filterPom);
        //Filtr pro typy zasilek
        if (kodyTypu != null)
        {
            filtry.add(UzaverkyEnumerationDBImpl.createMailTypeFilter(kodyTypu));
        }
        //Filtr pro strediska
        if (strediska != null && strediska.size() >= 1)
        {
            filtry.add(UzaverkyEnumerationDBImpl.createStrediskaForMailsFilter(strediska));
        }
        // Ze zadaneho dne
        if (date != null)
        {
            filtry.add(UzaverkyEnumerationDBImpl.createDateFilter(date, "P000_DATUM"));
        }
        // Z dnesniho dne
        else
        {
            filtry.add(UzaverkyEnumerationDBImpl.TODAY_FILTER);
        }
        // Filtr pro zeme zasilek
        if (kodyZemi != null && kodyZemi.length != 0)
        {
            filtry.add(UzaverkyEnumerationDBImpl.createZemeZasilekFilter(kodyZemi));
        }

        if (PostmistrCustomizations.isEasyLife())
        {
            filtry.add(UzaverkyEnumerationDBImpl.WEIGHTED_FILTER);
        }

        if (filters != null)
        {
            for (int i = 0; i < filters.size(); i++)
            {
                filtry.add(filters.get(i));
            }
        }
        return new CompoundElementFilter(filtry.toArray(new ElementFilter[0]));
    }

    /**
     * Loads the outgoing mails belonging to the given closures. A temporary AppElement is used
     * only to create an OdchoziZasilkyEnumerationDBImpl with the closures as arguments. The
     * enumeration is initialised before it is returned, and the closure order is kept as given.
     */
    public static ElementEnumeration getMailsEnumeration(List<UzaverkaElement> selectedUzaverky)
    {
        AppElement zasilkyElement = new AppElement();
        zasilkyElement.setCustomChildren(OdchoziZasilkyEnumerationDBImpl.class);
        ElementEnumeration enumeration = zasilkyElement.getChildren(selectedUzaverky.toArray(new UzaverkaElement[0]));
        enumeration.init();
        return enumeration;
    }

    /**
     * Manager dialog listing this type's closures with nothing preselected. Its return value picks
     * one of four outcomes: cancel, show all mails, show or edit the chosen closures, or reopen
     * the selected closures.
     */
    public void showUzaverkyManagerDialog(ExecEnv env)
    {
        UzaverkyElementDialog dlg = getUzaverkyDialog();

        String elementName = getMessage("uzaverky2");
        SPIcon icon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/lock_48.png"));
        String description = getMessage("uzaverky2.description");

        boolean odchoziZasilky = (env.getRef() instanceof OdchoziZasilkyElement);
        DefaultElement uzaverky = getUzaverkyElementForVyberUzaverky(description, typeFilter(), elementName, icon,
            false, odchoziZasilky);

        UIActionEnumeration actions = getActionsForVyberUzaverkyForRozsireneUzaverky(dlg);
        uzaverky.setActions(actions);
        dlg.setElement(uzaverky);
        dlg.setVisible(true);

        // Cancel vybrano
        if (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_CANCEL)
        {
            return;
        }
        // Zobrazit vsechny mailky vybrano
        else if (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_ZOBRAZIT_VSE)
        {
            // Show all ends any editing unlock and runs a search with a null filter on the panel
            // found from the control: the control itself when it is an ElementPanel, or the
            // frame's element panel.
            odemceneUzaverky = null;
            ElementPanel panel = null;
            if (env.getControlAsComponent() instanceof ElementPanel)
            {
                panel = (ElementPanel) env.getControlAsComponent();
            }
            else if (env.getControlAsComponent() instanceof PostmistrFrame)
            {
                panel = ((PostmistrFrame) env.getControlAsComponent()).getElementPanel();
            }
            if (panel != null)
            {
                SearchEvent sEvt = new SearchEvent(this, null);
                panel.searchEngage(sEvt);
            }
        }
        // Zobrazit vybrane uzaverky vybrano
        else if (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_ZOBRAZIT
            || dlg.getReturnValue() == UzaverkyElementDialog.RETURN_UPRAVIT)
        {
            // The unlock is cleared first, so only the edit return value unlocks the newly chosen
            // closures through setUzaverkyFilter. Show alone leaves them locked.
            odemceneUzaverky = null;
            CompoundElementFilter compoundFilter = dlg.getUzaverkyFilter();
            setUzaverkyFilter(env, compoundFilter, dlg.getReturnValue() == UzaverkyElementDialog.RETURN_UPRAVIT);
        }
        // Otevrit vybrane uzaverky
        else if (dlg.getReturnValue() == UzaverkyElementDialog.RETURN_OTEVRIT)
        {
            // Reopening passes 0 as the closure number for each selected closure, and listeners
            // are notified once per reopened closure.
            ArrayList<UzaverkaElement> selectedUzaverky = (ArrayList) getSelectedUzaverky(uzaverky, null);
            for (int i = 0; i < selectedUzaverky.size(); i++)
            {
                if (selectedUzaverky.get(i) instanceof UzaverkaElement)
                {
                    UzaverkaElement uzaverka = selectedUzaverky.get(i);
                    if (uzaverka.isSelected())
                    {
                        System.out.println("OdchoziZasilkyElement.uzaverky() Otevreni uzaverky: ze dne"
                            + uzaverka.getDatumAsString() + ", cislo " + uzaverka.getCisloUzaverky());
                        (PostmistrAPI.getUzaverkaAPI()).uzavriZasilky(uzaverka, 0, getTypeCode());
                        fireElementChildrenChanged(new ElementEvent(this));
                    }
                }
            }
        }
    }

    /**
     * An empty compound filter changes nothing, not even the unlock state. Otherwise the filter
     * becomes the panel's search. When unlocking is requested it is also stored, so
     * isZasilkaEditable accepts the closed mails it matches.
     */
    public void setUzaverkyFilter(ExecEnv env, CompoundElementFilter uzaverkaFilter, boolean unlockForEditing)
    {
        if (uzaverkaFilter.getFilters().size() > 0)
        {
            ElementPanel panel = null;
            if (env.getControlAsComponent() instanceof ElementPanel)
            {
                panel = (ElementPanel) env.getControlAsComponent();
            }
            else if (env.getControlAsComponent() instanceof PostmistrFrame)
            {
                panel = ((PostmistrFrame) env.getControlAsComponent()).getElementPanel();
            }
            if (panel != null)
            {
                SearchEvent sEvt = new SearchEvent(this, uzaverkaFilter);
                panel.searchEngage(sEvt);
            }
            if (unlockForEditing)
            {
                odemceneUzaverky = uzaverkaFilter;
            }
        }
    }

    /**
     * Decides in order. When the customization checked first is active, a non-empty
     * P000_OD_A001_OSLOVENI value makes the mail read-only, whether closed or not. After that an
     * open mail is editable, and a closed mail is editable only if some filter in the unlocked set
     * accepts it.
     */
    public boolean isZasilkaEditable(ZasilkaElement zasilka)
    {
        boolean uzavrena = false;
        if (PostmistrCustomizations.isEltodo() && !"".equals(zasilka.getS("P000_OD_A001_OSLOVENI")))
        {
            return false;
        }
        uzavrena = zasilka.isUzavrena();
        if (uzavrena)
        {
            // Je uzaverka odemcena k editaci ?
            if (odemceneUzaverky != null)
            {
                ArrayList<ElementFilter> uzaverky = odemceneUzaverky.getFilters();
                for (ElementFilter uzaverka : uzaverky)
                {
                    if (uzaverka.accept(zasilka))
                    {
                        uzavrena = false;
                    }
                }
            }
            if (uzavrena)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Filters P000_TYP to the subclass's type code. A new filter is built on each call, so later
     * changes to the type code are picked up.
     */
    public ElementPropertyFilter typeFilter()
    {
        ElementPropertyFilter filter = new ElementPropertyFilter();
        filter.setPropertyName("P000_TYP");
        filter.setWhat(getTypeCode());
        return filter;
    }

    /**
     * Copies the registered filters into a new enumeration on each call, so callers cannot change
     * the internal list through it.
     */
    @Override
    public ElementEnumeration getHeaderFilters()
    {
        DefaultElementEnumeration headerFilters = new DefaultElementEnumeration((Element) null, (ElementFilter[]) null);
        for (HeaderElementFilter headerElementFilter : this.headerFilters)
        {
            headerFilters.add(headerElementFilter);
        }
        return headerFilters;
    }

    /**
     * Passing true fires a plain CHILDREN_EDITED event. Passing false keeps the table's scroll
     * position: it is stored before the refresh and restored on the Swing event thread once
     * fetching finishes. The listener then removes itself, so it fires only once.
     */
    public void refreshMails(boolean childrenChanged)
    {
        if (childrenChanged)
        {
            refreshMails(new ElementEvent(this, ElementEvent.ElementEventType.CHILDREN_EDITED));
        }
        else
        {
            // Only the first supported view mode is checked, and the table is taken from its
            // visual when that visual is the outgoing or the incoming explorer visual.
            ViewMode[] viewMode = getSupportedViewModes();
            OdchoziZasilkyViewMode odchoziZasViewMode = null;
            DosleZasilkyViewMode dosleZasViewMode = null;
            if (viewMode[0] instanceof OdchoziZasilkyViewMode)
            {
                odchoziZasViewMode = (OdchoziZasilkyViewMode) viewMode[0];
            }
            else if (viewMode[0] instanceof DosleZasilkyViewMode)
            {
                dosleZasViewMode = (DosleZasilkyViewMode) viewMode[0];
            }
            DBTable dbTable = null;
            if (odchoziZasViewMode != null && odchoziZasViewMode.getVisual() instanceof OdchoziZasilkyExplorerVisual)
            {
                OdchoziZasilkyExplorerVisual odchoziZasExplorerVisual = (OdchoziZasilkyExplorerVisual) odchoziZasViewMode.getVisual();
                dbTable = odchoziZasExplorerVisual.getDBTable();
            }
            else if (dosleZasViewMode != null && dosleZasViewMode.getVisual() instanceof DosleZasilkyExplorerVisual)
            {
                DosleZasilkyExplorerVisual odchoziZasExplorerVisual = (DosleZasilkyExplorerVisual) dosleZasViewMode.getVisual();
                dbTable = odchoziZasExplorerVisual.getDBTable();
            }
            // The table reference is copied into a final local because the anonymous listener and
            // the Runnable inside it capture it.
            final DBTable dbTableFinal = dbTable;
            dbTable.storeParentViewPosition();
            EnumerationListenerElementEvent enumerationListenerElementEvent = new EnumerationListenerElementEvent(this);
            ElementEnumerationFetchingListener listener = new RemovableEnumerationFetchingListener()
            {
                public void enumerationFetchingFinished()
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            removeListener();
                            if (dbTableFinal != null)
                            {
                                dbTableFinal.recallStoredParentViewPosition();
                            }
                        }
                    });
                }
            };
            enumerationListenerElementEvent.addListener(listener);
            refreshMails(enumerationListenerElementEvent);
        }
    }

    /**
     * Defaults to the refresh that keeps the position.
     */
    public void refreshMails()
    {
        refreshMails(false);
    }

    /**
     * Refreshes, then starts editing the given column of the element once fetching finishes. The
     * event's source is the element itself, not this container.
     */
    public void refreshMailsAndEditCell(Element element, String column)
    {
        ElementEnumerationFetchingListener listener = new EditCellElementEnumerationListener(element, column);
        refreshParent(listener, element);
    }

    public void refreshParent(ElementEnumerationFetchingListener listener, Element zasilka)
    {
        List<ElementEnumerationFetchingListener> listeners = new ArrayList<ElementEnumerationFetchingListener>();
        listeners.add(listener);
        refreshMailsAndAddListeners(listeners, zasilka);
    }

    /**
     * All listeners are attached to one event, so they run after the same fetch.
     */
    public void refreshMailsAndAddListeners(List<ElementEnumerationFetchingListener> listeners, Element element)
    {
        EnumerationListenerElementEvent event = new EnumerationListenerElementEvent(element);
        event.addListeners(listeners);
        refreshMails(event);
    }

    private void refreshMails(ElementEvent event)
    {
        fireElementChildrenChanged(event);
    }

    /**
     * Returns null when there are no view modes. Otherwise the first view mode must be a
     * ComparableViewMode, because it is cast to one.
     */
    public ElementComparator[] getSortColumnComparators()
    {
        ViewMode[] viewModes = getSupportedViewModes();
        if (viewModes == null || viewModes.length < 1)
            return null;
        return ((ComparableViewMode) viewModes[0]).getSortColumnComparators();
    }

    /**
     * Every key is looked up with the "ZasilkyElement." prefix, so "uzaverky" becomes
     * "ZasilkyElement.uzaverky".
     */
    private static String getMessage(String code)
    {
        return PostmistrI18nMessage.getInstance().getMessage("ZasilkyElement." + code);
    }

    /**
     * Bulk fill for the selected mails. The dialog offers a list for the mail type, centre and
     * status columns; a date dialog starts at the current date, others at "". On OK the chosen
     * list entry is turned into its id. The first view mode's selection is checked for old-mail
     * permission, and the task then runs on the calling thread.
     */
    public void hromadneVyplneni(Frame owner, SPIcon icon, String title, String text, String nameOfColumn, int type)
    {
        ChooseValueDialog dialog = new ChooseValueDialog(owner, icon, title, text, type);

        if (nameOfColumn.equals(OdchoziZasilkaModel.ID_TYPU_ZASILKY))
        {
            dialog.setComboBoxModel(PostmistrBasePostAPI.getTypZasilkyList());

        }
        else if (nameOfColumn.equals("P002_ID"))
        {
            dialog.setComboBoxModel((List) EvidencniADekadniListkyAPI.getStrediska());

        }
        else if (nameOfColumn.equals("P000_P137_ID"))
        {
            dialog.setComboBoxModel((List) StavZasilkyAPI.getVsechnyStavyZasilek());
        }
        if (type == ChooseValueDialog.DATE)
        {
            dialog.setInitValue(DateUtil.getDateNow());
        }
        else
        {
            dialog.setInitValue("");
        }
        dialog.setVisible(true);

        if (dialog.getReturnCode() == ChooseValueDialog.OK)
        {
            Object value = dialog.getValue();
            if (nameOfColumn.equals(OdchoziZasilkaModel.ID_TYPU_ZASILKY))
            {
                TypZasilkyElement typ = (TypZasilkyElement) value;
                value = typ.getId();

            }
            else if (nameOfColumn.equals("P002_ID"))
            {
                StrediskoElement str = (StrediskoElement) value;
                value = str.getId();

            }
            else if (nameOfColumn.equals("P000_P137_ID"))
            {
                StavZasilky stav = (StavZasilky) value;
                value = stav.getId();
            }
            else if (nameOfColumn.equals(OdchoziZasilkaModel.HMOTNOST))
            {
                // Weights entered in another unit are scaled by 1000 before they are stored. For
                // example, 1.5 becomes 1500.0. When the configured unit is grams the value is
                // stored as entered.
                if (!PostmistrConfiguration.isWeightUnitGram())
                {
                    value = (Double) value * 1000d;
                }
            }
            System.out.println("Hromadne vyplneni odchozich zasilek - vyplnuji novou hodnotu: " + value);
            ViewMode[] viewModes = this.getSupportedViewModes();
            ViewMode viewMode = viewModes[0];
            Element[] selectedZasilky = (((ComparableViewMode) viewMode).getVisual()).getSelectedElements();

            Map<String, Object> filledZasilkaProperties = new HashMap<String, Object>();
            filledZasilkaProperties.put(nameOfColumn, value);

            // The permission check comes after the value is chosen and before anything is written,
            // so a refusal shows an error and leaves every mail unchanged.
            String errorMessage = ZasilkyElement.checkPermissionForDeletingOrEditingOldMails(selectedZasilky);
            if (errorMessage != null)
            {
                PostmistrDialogFactory.error(errorMessage);
                return;
            }

            VyplnitHromadneTask vyplnitHromadneTask = new VyplnitHromadneTask(selectedZasilky, filledZasilkaProperties);
            vyplnitHromadneTask.run();
        }
    }

    /**
     * Kontrola opravneni na editaci nebo smazani starych zasilek.
     */
    public static String checkPermissionForDeletingOrEditingOldMails(Element[] zasilky)
    {
        // Applies only when the customization is active, the current user may not change old
        // mails, and this is not a develop version. Each element is cast to ZasilkaElement, and
        // the first mail that fails stops the loop with a message. An empty array, or a
        // customization that is not active, returns null, which means allowed.
        if (PostmistrCustomizations.isTrineckeZelezarny()
            && !PostmistrConfiguration.isOldMailChangingForCurrentTrinecUserAllowed()
            && !PostmistrCustomizations.isDevelopVersion())
        {
            for (Element element : zasilky)
            {

                if (!(((ZasilkaElement) element).canDeleteMailByTrinecUser()))
                {
                    return getMessage("error.noPrivilegesToEditOrRemoveOldMails");
                }
            }
        }
        return null;
    }

}

package cz.solrero.postmistr.edl;

import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementPropertyComparator;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Enumeration of the items without a rate for one or more record slips; the first slip becomes the
 * parent of every item shown.
 */
public class PolozkyEvidencnihoListkuBezSazbyEnumeration extends DefaultElementEnumeration {

    private EvidencniListekElement[] evidencniListek;

    public PolozkyEvidencnihoListkuBezSazbyEnumeration(Element parent, ElementFilter[] filter) {
        super(parent, filter);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // getter, setter    
    public EvidencniListekElement[] getEvidencniListek() {
        return evidencniListek;
    }

    public void setEvidencniListek(EvidencniListekElement[] evidencniListek) {
        this.evidencniListek = evidencniListek;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // inicializace
    @Override
    public void init() {

        // Pokud nebyl evidencni listek nastaven, zkus ho doplnit z parenta
        if (evidencniListek == null) {
            Element parent = getParent();
            if (parent != null && parent instanceof PolozkyEvidencnihoListkuBezSazbyElement) {
                PolozkyEvidencnihoListkuBezSazbyElement pbz = (PolozkyEvidencnihoListkuBezSazbyElement) parent;
                evidencniListek = pbz.getEvidencniListek();
            }

            // Stale neni evidencni listek, neni z ceho polozky nacitat
            if (evidencniListek == null) {
                return;
            }

        }

        // Prvni evidencni listek slouzi jako parent polozek
        EvidencniListekElement l = (evidencniListek != null && evidencniListek.length > 0 ? evidencniListek[0] : null);

        // super.init() runs before setParent, so the base initialisation still sees the original
        // parent element; only the items are re-parented to the first slip.
        super.init();
        this.setParent(l);

        // The enumeration is cleared even when no slip is available, so a re-init never leaves
        // items from an earlier load.
        clear();

        // Bez evidencniho listku nelze hledat polozky ze sablony ani z databaze
        if (l == null) {
            return;
        }

        // Nacti polozky bez sazeb ze sablony a z databaze a spoj je
        Date datum = (Date) evidencniListek[0].get("P301_DATUM");
        // The template is chosen by the date of the first slip only, even when several slips are
        // passed.
        List<PolozkaEvidencnihoListkuElement> polozkyZeSablony = EvidencniADekadniListkyAPI.getPolozkyZeSablony(datum, PolozkaEvidencnihoListkuElement.TypPolozky.BEZ_SAZEB, null);
        List<PolozkaEvidencnihoListkuElement> polozkyZDatabaze = EvidencniADekadniListkyAPI.getPolozkyEvidencnihoListku(evidencniListek, PolozkaEvidencnihoListkuElement.TypPolozky.BEZ_SAZEB, null);
        List<PolozkaEvidencnihoListkuElement> polozky = mergePolozky(polozkyZeSablony, polozkyZDatabaze);

        // slouceni shodnych polozek
        ArrayList<Integer> toRemove = new ArrayList<>();
        // Pairs are compared only with j < i, so each later duplicate is folded into an earlier
        // item and the earlier item survives.
        for (int i = 0; i < polozky.size(); i++) {
            for (int j = 0; j < i; j++) {
                String pNameI = polozky.get(i).getName();
                String pTypI = (String) polozky.get(i).get("P302_TYP");
                String pNameJ = polozky.get(j).getName();
                String pTypJ = (String) polozky.get(j).get("P302_TYP");

                // Items match on equal name or on equal type; either is enough, so two items of
                // one type but different names are still summed together.
                if (!toRemove.contains(i) && !toRemove.contains(j) && ((pNameI != null && pNameI.equals(pNameJ)) || (pTypI != null && pTypI.equals(pTypJ)))) {

                    // je to tataz polozka, pricti jeji cenu a pocet k predchozi polozce
                    polozky.get(j).addCena(polozky.get(i));
                    // Both the price and the count are summed into the earlier item; the rated
                    // enumeration sums only the count.
                    polozky.get(j).addPocet(polozky.get(i));
                    // Indices are added in ascending order of i, which the backwards removal below
                    // relies on.
                    toRemove.add(i);
                }
            }
        }

        // Po slouceni odstran z listu polozek ty polozky
        // ktere byly oznaceny jako prebytecne (to znamena, ze jejich puvodni cena
        // a pocet byly nascitany k jim predchazejici polozce)
        for (int i = (toRemove.size() - 1); i >= 0; i--) {
            // Removing from the highest index down keeps the lower stored indices valid;
            // intValue() selects remove(int) rather than remove(Object).
            polozky.remove(toRemove.get(i).intValue());
        }

        // prirad polozky k evidencnimu listku
        for (PolozkaEvidencnihoListkuElement pol: polozky) {
            pol.setEvidencniListek(l);
        }

        String orderPropertyName = null;
        boolean ascending = true;

        // razeni polozek podle komparatoru
        try {
            // The cast assumes any comparator set here is an ElementPropertyComparator; otherwise
            // the exception is caught below and the items stay unsorted.
            ElementPropertyComparator comparator = (ElementPropertyComparator) this.getComparator();
            if (comparator != null) {
                orderPropertyName = comparator.getPropertyName().toUpperCase();
                if (comparator.isDescending()) {
                    ascending = false;
                }
            }

            if (orderPropertyName != null) {
                PolozkaEvidencnihoListkuElement.sortPolozky(polozky, orderPropertyName, ascending);
            }
        } catch (Exception e) {
            // A failed sort is only logged; the items are still added in merge order.
            e.printStackTrace();
        }

        // Nastav do enumeratoru zobrazovane polozky

        add(polozky.toArray(new PolozkaEvidencnihoListkuElement[0]));
    }    

    /**
     * Spoji polozky ze sablony s polozkami z databaze. U polozky z databaze, ktera odpovida
     * polozce ze sablony, nastavi hodnoty filtru ze sablony a pouzije ji misto polozky ze sablony.
     */
    private List<PolozkaEvidencnihoListkuElement> mergePolozky(List<PolozkaEvidencnihoListkuElement> polozkyZeSablony, List<PolozkaEvidencnihoListkuElement> polozkyZDatabaze) {
        // Template order drives the result; database items with no template counterpart are never
        // added here, unlike in the rated enumeration.
        List<PolozkaEvidencnihoListkuElement> polozkyResult = new ArrayList<>();

        // Projed vsechny polozky ze sablony a najdi k nim odpovidajici polozky v databazi.
        // Pokud je polozka ze sablony nalezena v databazi, nastav do polozky z databaze
        // hodnoty filtru a pouzij ji. V opacnem pripade pridej do vysledku puvodni polozku ze sablony
        for (PolozkaEvidencnihoListkuElement polozkaZeSablony : polozkyZeSablony) {
            String pzsName = polozkaZeSablony.getName();
            String pzsTyp = (String) polozkaZeSablony.get("P302_TYP");
            // A template item without a name is kept as it is and never matched against the
            // database.
            if (pzsName == null) {
                polozkyResult.add(polozkaZeSablony);
                continue;
            }

            boolean addedFromDB = false;
            // There is no break, so every matching database item is added, and one template item
            // can pull in several database items.
            for (PolozkaEvidencnihoListkuElement polozkaZDatabaze : polozkyZDatabaze) {

                // porovnani podle typu polozky
                if (pzsTyp != null && pzsTyp.equals(polozkaZDatabaze.get("P302_TYP"))) {
                    polozkaZDatabaze.copyFilterValues(polozkaZeSablony);
                    if (!polozkyResult.contains(polozkaZDatabaze)) polozkyResult.add(polozkaZDatabaze);
                    addedFromDB = true;

                    // porovnani podle nazvu polozky
                } else {
                    if (pzsName.equals(polozkaZDatabaze.getName())) {
                        polozkaZDatabaze.copyFilterValues(polozkaZeSablony);
                        if (!polozkyResult.contains(polozkaZDatabaze)) polozkyResult.add(polozkaZDatabaze);
                        addedFromDB = true;
                    }
                }
            }

            if (!addedFromDB) {
                polozkyResult.add(polozkaZeSablony);
            }
        }
        return polozkyResult;
    }
}

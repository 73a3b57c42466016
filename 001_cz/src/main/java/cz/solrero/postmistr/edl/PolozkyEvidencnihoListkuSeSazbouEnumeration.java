package cz.solrero.postmistr.edl;

import cz.solrero.calc.RateLevel;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementPropertyComparator;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.discountCard.DiscountCard;
import cz.solrero.postmistr.discountCard.DiscountCardAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Enumeration of the items with a rate; the rate level comes from the discount card of the centre
 * that owns the first slip.
 */
public class PolozkyEvidencnihoListkuSeSazbouEnumeration extends DefaultElementEnumeration {

    private EvidencniListekElement[] evidencniListek;

    public PolozkyEvidencnihoListkuSeSazbouEnumeration(Element parent, ElementFilter[] filter) {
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
            if (parent != null && parent instanceof PolozkyEvidencnihoListkuSeSazbouElement) {
                PolozkyEvidencnihoListkuSeSazbouElement psz = (PolozkyEvidencnihoListkuSeSazbouElement) parent;
                evidencniListek = psz.getEvidencniListek();
            }

            // Stale neni evidencni listek, neni z ceho polozky nacitat
            if (evidencniListek == null) {
                return;
            }

        }

        // Prvni evidencni listek slouzi jako parent polozek
        EvidencniListekElement l = (evidencniListek != null && evidencniListek.length > 0 ? evidencniListek[0] : null);

        super.init();
        this.setParent(l);

        clear();

        // Bez evidencniho listku nelze hledat polozky ze sablony ani z databaze
        if (l == null) {
            return;
        }

        // Nacti polozky se sazbami podle urovne slevove karty strediska ze sablony a z databaze
        Date datum = (Date) evidencniListek[0].get("P301_DATUM");
        // The centre is looked up by the "p002_id" key of the first slip; if the lookup returns
        // null, the next line throws.
        StrediskoElement strediskoElement = PostmistrAPI.getNastaveniAPI().getStredisko(evidencniListek[0].get("p002_id"));
        RateLevel rateLevel = DiscountCardAPI.getRateLevel(strediskoElement.getDiscountCardId());
        List<PolozkaEvidencnihoListkuElement> polozkyZeSablony = EvidencniADekadniListkyAPI.getPolozkyZeSablony(datum, PolozkaEvidencnihoListkuElement.TypPolozky.SE_SAZBAMI, rateLevel);
        List<PolozkaEvidencnihoListkuElement> polozkyZDatabaze = EvidencniADekadniListkyAPI.getPolozkyEvidencnihoListku(evidencniListek, PolozkaEvidencnihoListkuElement.TypPolozky.SE_SAZBAMI, rateLevel);
        // Centres with a named level-one discount card also load the RATE_LEVEL_1_DISCOUNT_1 items
        // from both the template and the database.
        if (strediskoElement.getDiscountCard() != null &&
                !strediskoElement.getDiscountCard().getName().isEmpty() &&
                strediskoElement.getDiscountCard().getRateLevel().equals(DiscountCard.UROVEN_1)){
            polozkyZeSablony.addAll(EvidencniADekadniListkyAPI.getPolozkyZeSablony(datum, PolozkaEvidencnihoListkuElement.TypPolozky.SE_SAZBAMI, RateLevel.RATE_LEVEL_1_DISCOUNT_1));
            polozkyZDatabaze.addAll(EvidencniADekadniListkyAPI.getPolozkyEvidencnihoListku(evidencniListek, PolozkaEvidencnihoListkuElement.TypPolozky.SE_SAZBAMI, RateLevel.RATE_LEVEL_1_DISCOUNT_1));
        }
        List<PolozkaEvidencnihoListkuElement> polozky = mergePolozky(polozkyZeSablony, polozkyZDatabaze);

        // slouceni shodnych polozek
        ArrayList<Integer> toRemove = new ArrayList<Integer>();
        for (int i = 0; i < polozky.size(); i++) {
            for (int j = 0; j < i; j++) {
                String pNameI = polozky.get(i).getName();
                Number pSazbaI = (Number) polozky.get(i).get("P302_SAZBA");
                String pNameJ = polozky.get(j).getName();
                Number pSazbaJ = (Number) polozky.get(j).get("P302_SAZBA");

                // Unlike the unrated items, a match needs both an equal name and an equal rate,
                // and only the count is summed.
                if (!toRemove.contains(i)
                        && (pNameI != null && pNameI.equals(pNameJ))
                        && (pSazbaI != null && pSazbaI.equals(pSazbaJ))) {

                    // je to tataz polozka, pricti jeji pocet k predchozi polozce
                    polozky.get(j).addPocet(polozky.get(i));
                    toRemove.add(i);
                }
            }
        }

        // Po slouceni odstran z listu polozek ty polozky
        // ktere byly oznaceny jako prebytecne (to znamena, ze jejich puvodni
        // pocet byl nascitan k jim predchazejici polozce)
        for (int i = (toRemove.size() - 1); i >= 0; i--) {
            // Removing from the highest index down keeps the lower stored indices valid.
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
            // The cast assumes an ElementPropertyComparator; any other type ends in the catch and
            // the list stays unsorted.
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
            e.printStackTrace();
        }

        // Nastav do enumeratoru zobrazovane polozky
        add(polozky.toArray(new PolozkaEvidencnihoListkuElement[0]));
    }    
    
    /**
     * Spoji polozky ze sablony s polozkami z databaze. U polozky z databaze, ktera odpovida
     * polozce ze sablony, nastavi hodnoty filtru ze sablony a pouzije ji misto polozky ze sablony.
     * Polozky z databaze bez protejsku v sablone jsou pridany na konec.
     */
    private List<PolozkaEvidencnihoListkuElement> mergePolozky(List<PolozkaEvidencnihoListkuElement> polozkyZeSablony, List<PolozkaEvidencnihoListkuElement> polozkyZDatabaze) {
        List<PolozkaEvidencnihoListkuElement> polozkyResult = new ArrayList<PolozkaEvidencnihoListkuElement>();

        // Projed vsechny polozky ze sablony a najdi k nim odpovidajici polozku v databazi.
        // Pokud je polozka ze sablony nalezena v databazi, nastav do polozky z databaze
        // hodnoty filtru a pouzij ji. V opacnem pripade pridej do vysledku puvodni polozku ze sablony
        for (PolozkaEvidencnihoListkuElement polozkaZeSablony : polozkyZeSablony) {
            String pzsName = polozkaZeSablony.getName();
            String pzsTyp = (String) polozkaZeSablony.get("P302_TYP");
            Number pzsSazba = (Number) polozkaZeSablony.get("P302_SAZBA");
            // Template items missing a name or a rate are passed through without a database
            // lookup.
            if (pzsName == null || pzsSazba == null) {
                polozkyResult.add(polozkaZeSablony);
                continue;
            }

            boolean addedFromDB = false;
            for (PolozkaEvidencnihoListkuElement polozkaZDatabaze : polozkyZDatabaze) {

                // porovnani podle typu polozky
                if (pzsTyp != null && pzsTyp.equals(polozkaZDatabaze.get("P302_TYP"))) {
                    // The database item is marked as a template item changed from the database and
                    // takes the template's filter values.
                    polozkaZDatabaze.setOrigin(PolozkaEvidencnihoListkuElement.PolozkaOrigin.SABLONA_MODIFIED_FROM_DB);
                    polozkaZDatabaze.copyFilterValues(polozkaZeSablony);
                    if (!polozkyResult.contains(polozkaZDatabaze)) polozkyResult.add(polozkaZDatabaze);
                    addedFromDB = true;
                    // The break means each template item is replaced by at most the first matching
                    // database item.
                    break;

                    // porovnani podle nazvu a sazby polozky
                } else if (pzsName.equals(polozkaZDatabaze.getName())
                        && pzsSazba.equals(polozkaZDatabaze.get("P302_SAZBA"))) {
                    polozkaZDatabaze.setOrigin(PolozkaEvidencnihoListkuElement.PolozkaOrigin.SABLONA_MODIFIED_FROM_DB);
                    polozkaZDatabaze.copyFilterValues(polozkaZeSablony);
                    if (!polozkyResult.contains(polozkaZDatabaze)) polozkyResult.add(polozkaZDatabaze);
                    addedFromDB = true;
                    break;
                }
            }

            if (!addedFromDB) {
                polozkyResult.add(polozkaZeSablony);
            }
        }

        // Polozky z databaze, ktere nejsou v sablone, pridej na konec seznamu
        for (PolozkaEvidencnihoListkuElement pol : polozkyZDatabaze) {
            // contains() relies on the element's equals, so a database item already used for a
            // template item is not added twice.
            if (!polozkyResult.contains(pol)) {
                polozkyResult.add(pol);
            }
        }
        return polozkyResult;
    }
}

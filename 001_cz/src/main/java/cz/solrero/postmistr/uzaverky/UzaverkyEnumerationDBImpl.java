package cz.solrero.postmistr.uzaverky;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.poukazky.PoukazkyService;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Closings (uzaverky) of mail or vouchers: the rows that pass the filters are grouped by day,
 * cost centre, type and closing number (0 = not closed yet), and every group becomes an
 * UzaverkaElement with its count (POCET). The static factories build the SQL filters used with it.
 */
public class UzaverkyEnumerationDBImpl {

    /** Selects nothing. */
    public static final ElementFilter EMPTY_FILTER = new BasicElementFilter("1 = 0");

    /** Mail not closed yet. */
    public static final ElementPropertyFilter NEUZAVRENE_FILTER = createNeuzavreneFilter("P000_UZAVERKA");

    /** Mail of today (evaluated when the query is built). */
    public static final ElementFilter TODAY_FILTER = new DateFilter(null, "P000_DATUM");

    /** Mail with a mail type. */
    public static final ElementPropertyFilter TYP_NENI_NULL_FILTER = createQueryFilter("P911_ID_TYP_ZASILKY", "P911_ID_TYP_ZASILKY IS NOT NULL");

    /** Weighed mail. */
    public static final ElementPropertyFilter WEIGHTED_FILTER = createQueryFilter("P000_HMOTNOST", "P000_HMOTNOST IS NOT NULL AND P000_HMOTNOST > 0");

    /**
     * Becomes the parent element of every UzaverkaElement built by init.
     */
    private final DefaultElement parent;
    private final boolean odchoziPosta;
    private boolean poukazky;
    private boolean createSelected;
    private final List<ElementFilter> filters = new ArrayList<ElementFilter>();
    private final List<ElementPropertyFilter> customFilters = new ArrayList<ElementPropertyFilter>();
    /**
     * Replaced on every init, and empty until the first call.
     */
    private ArrayList<UzaverkaElement> data = new ArrayList<UzaverkaElement>();

    /** Closings of outgoing mail. */
    public UzaverkyEnumerationDBImpl(DefaultElement parent) {
        this(parent, true);
    }

    /** Closings of outgoing (true) or incoming (false) mail. */
    public UzaverkyEnumerationDBImpl(DefaultElement parent, boolean odchoziPosta) {
        this.parent = parent;
        this.odchoziPosta = odchoziPosta;
    }

    /** Closings of payment vouchers. */
    public static UzaverkyEnumerationDBImpl createPoukazkyEnumeration(DefaultElement parent) {
        UzaverkyEnumerationDBImpl enumeration = new UzaverkyEnumerationDBImpl(parent, true);
        enumeration.poukazky = true;
        return enumeration;
    }

    /** Open closings of payment vouchers, of the given cost centres if any are given. */
    public static UzaverkyEnumerationDBImpl createNeuzavrenePoukazkyEnumeration(DefaultElement parent, List<AbstractElement> strediska) {
        UzaverkyEnumerationDBImpl enumeration = createPoukazkyEnumeration(parent);
        // Always restricted to open closings, whether or not cost centres are given.
        enumeration.addFilter(createNeuzavrenePoukazkyFilter());
        // A null or empty list means no restriction by cost centre. This differs from
        // createStrediskaForMailsFilter, where an empty list selects nothing.
        if (strediska != null && !strediska.isEmpty()) {
            List<Object> ids = new ArrayList<Object>();
            for (AbstractElement stredisko : strediska) {
                ids.add(stredisko.getId());
            }
            enumeration.addFilter(new BasicElementFilter(inList("R402_P002_ID", ids)));
        }
        return enumeration;
    }

    public void setCreateSelected(boolean createSelected) {
        this.createSelected = createSelected;
    }

    public void addFilter(ElementFilter filter) {
        filters.add(filter);
    }

    /** A further condition on the rows (e.g. only the selected mail). */
    public void addCustomFilter(ElementPropertyFilter filter) {
        customFilters.add(filter);
    }

    public ArrayList getData() {
        return data;
    }

    /** Runs the query and builds the closings. */
    public void init() {
        // Column set for each source: vouchers use R402, outgoing mail uses P002_ID, and incoming
        // mail is grouped by P002_ID_DOSLAKOMU.
        String datum = poukazky ? "R402_DATUM" : "P000_DATUM";
        String stredisko = poukazky ? "R402_P002_ID" : (odchoziPosta ? "P002_ID" : "P002_ID_DOSLAKOMU");
        String typ = poukazky ? "R402_R450_ID" : "P911_ID_TYP_ZASILKY";
        String uzaverka = poukazky ? "R402_UZAVERKA" : "P000_UZAVERKA";
        // Example for outgoing mail: "CAST(P000_DATUM AS DATE), P002_ID, P911_ID_TYP_ZASILKY,
        // COALESCE(P000_UZAVERKA, 0)". COALESCE puts NULL and 0 into the same group of open rows.
        String groupBy = "CAST(" + datum + " AS DATE), " + stredisko + ", " + typ + ", COALESCE(" + uzaverka + ", 0)";

        List<String> conditions = new ArrayList<String>();
        List<ElementFilter> all = new ArrayList<ElementFilter>(filters);
        all.addAll(customFilters);
        collectConditions(all, conditions);
        // Each condition is wrapped in parentheses so that an OR inside one of them, as in the
        // not-closed filter, cannot bind across the AND.
        String where = conditions.isEmpty() ? "" : " WHERE (" + String.join(") AND (", conditions) + ")";
        // The selected columns follow groupBy's order and are followed by COUNT(*). The rs indexes
        // 1 to 5 below depend on this order.
        String sql = "SELECT " + groupBy + ", COUNT(*) FROM " + (poukazky ? "R402VYDAJPOUK" : "P000KORESP")
                + where + " GROUP BY " + groupBy + " ORDER BY " + groupBy;

        ArrayList<UzaverkaElement> result = new ArrayList<UzaverkaElement>();
        try (Statement st = DefaultApp.getConn().getLowConnection().createStatement();
             ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                UzaverkaElement el = UzaverkaElement.createNewElement();
                el.setPoukazka(poukazky);
                el.setDoslaZasilka(!odchoziPosta && !poukazky);
                // getInt returns 0 for SQL NULL, so nullable columns are checked with getObject
                // first to keep NULL distinct from 0.
                el.set(el.FIELD_DATUM, rs.getDate(1) == null ? null : new Date(rs.getDate(1).getTime()));
                el.set(el.getStrediskoFieldName(), rs.getObject(2) == null ? null : Integer.valueOf(rs.getInt(2)));
                el.set(el.FIELD_TYP, rs.getObject(3) == null ? null : Integer.valueOf(rs.getInt(3)));
                // Never NULL here because of the COALESCE in groupBy.
                el.set(el.FIELD_UZAVERKA, Integer.valueOf(rs.getInt(4)));
                el.set("POCET", Integer.valueOf(rs.getInt(5)));
                el.setSelected(createSelected);
                el.setParentElement(parent);
                result.add(el);
            }
        } catch (Exception e) {
            // On failure the SQL is printed and data keeps only the rows read before the error.
            System.err.println("UzaverkyEnumerationDBImpl: " + sql);
            e.printStackTrace();
        }
        data = result;
    }

    /** SQL conditions of the filters; compound filters are taken apart. */
    private static void collectConditions(List<? extends ElementFilter> filters, List<String> conditions) {
        for (ElementFilter filter : filters) {
            String query = null;
            // Compound filters are checked first so that their parts become separate AND-ed
            // conditions.
            if (filter instanceof CompoundElementFilter) {
                collectConditions(((CompoundElementFilter) filter).getFilters(), conditions);
            } else if (filter instanceof UzaverkaElement) {
                query = ((UzaverkaElement) filter).getQuery();
            } else if (filter instanceof BasicElementFilter) {
                query = ((BasicElementFilter) filter).getQuery();
            } else if (filter instanceof ElementPropertyFilter) {
                query = ((ElementPropertyFilter) filter).getQuery(false);
            }
            // Blank conditions are dropped so that no empty parentheses reach the WHERE clause.
            if (query != null && query.trim().length() > 0) {
                conditions.add(query);
            }
        }
    }

    // ------------------------------------------------------------------ filters

    /** The whole day of date in P000_DATUM. */
    public static ElementPropertyFilter createDateFilter(final Date date) {
        ElementPropertyFilter filter = new ElementPropertyFilter() {
            @Override
            public String getQuery() {
                // The date is fixed when the filter is created, unlike DateFilter with a null
                // date.
                return SQLBuilder.getRozsahDatumWhereCast(date, "P000_DATUM");
            }
        };
        filter.setPropertyName("P000_DATUM");
        filter.setWhat(date);
        return filter;
    }

    /** The whole day of date in the column. */
    public static ElementFilter createDateFilter(Date date, String column) {
        return new DateFilter(date, column);
    }

    /** Mail of the types with the given codes (P911_ZKRATKA). */
    public static ElementFilter createMailTypeFilter(String[] kodyTypu) {
        return new BasicElementFilter("P911_ID_TYP_ZASILKY IN (SELECT P911_ID FROM P911CZAS WHERE "
                + inList("P911_ZKRATKA", java.util.Arrays.asList((Object[]) kodyTypu)) + ")");
    }

    /** Mail of the given cost centres. */
    public static ElementFilter createStrediskaForMailsFilter(List<StrediskoElement> strediska) {
        List<Object> ids = new ArrayList<Object>();
        for (StrediskoElement stredisko : strediska) {
            ids.add(stredisko.getId());
        }
        return new BasicElementFilter(inList("P002_ID", ids));
    }

    /** Mail to the countries with the given codes. */
    public static ElementFilter createZemeZasilekFilter(String[] kodyZemi) {
        return new BasicElementFilter(inList("P000_AD_A900_ID_STAT", java.util.Arrays.asList((Object[]) kodyZemi)));
    }

    /** Mail in the states with the given ids. */
    public static ElementPropertyFilter createStavyZasilekFilter(String[] idStavu) {
        List<Object> ids = new ArrayList<Object>();
        for (String id : idStavu) {
            // Ids are trimmed so that " 2" is accepted; anything that is not a number throws
            // NumberFormatException.
            ids.add(Integer.valueOf(id.trim()));
        }
        return createQueryFilter("P000_P137_ID", inList("P000_P137_ID", ids));
    }

    /** Vouchers not closed yet; the column follows the filter's property name. */
    public static ElementPropertyFilter createNeuzavrenePoukazkyFilter() {
        return createNeuzavreneFilter("R402_UZAVERKA");
    }

    /** Closed vouchers. */
    public static ElementFilter createUzavrenePoukazkyFilter() {
        return new BasicElementFilter("R402_UZAVERKA > 0");
    }

    /** Vouchers of type B. */
    public static ElementFilter createPoukazkyTypuBFilter() {
        return new BasicElementFilter("R402_R450_ID IN (SELECT R450_ID FROM R450TYPPOUKAZKY WHERE "
                + SQLBuilder.getWherePair("R450_KOD", PoukazkyService.KOD_POUKAZKY_B) + ")");
    }

    private static ElementPropertyFilter createNeuzavreneFilter(String column) {
        ElementPropertyFilter filter = new ElementPropertyFilter() {
            @Override
            public String getQuery() {
                // The property name is read at query time, so a later setPropertyName also changes
                // the column.
                return "(" + getPropertyName() + " IS NULL OR " + getPropertyName() + " = 0)";
            }
        };
        filter.setPropertyName(column);
        return filter;
    }

    private static ElementPropertyFilter createQueryFilter(String column, final String query) {
        ElementPropertyFilter filter = new ElementPropertyFilter() {
            @Override
            public String getQuery() {
                return query;
            }
        };
        filter.setPropertyName(column);
        return filter;
    }

    /** "column IN (v1, v2)" with the values as SQL literals; no values select nothing. */
    private static String inList(String column, List<Object> values) {
        // An empty IN () is not valid SQL, so no values become a condition that is always false.
        if (values.isEmpty()) {
            return "1 = 0";
        }
        List<String> items = new ArrayList<String>();
        for (Object value : values) {
            // Numbers are written as they are, and other values are quoted with any ' doubled. For
            // example, [3, "A'B"] gives "col IN (3, 'A''B')".
            items.add(value instanceof Number ? value.toString() : "'" + String.valueOf(value).replace("'", "''") + "'");
        }
        return column + " IN (" + String.join(", ", items) + ")";
    }

    /** The whole day of a date (today when null) in a date column. */
    private static class DateFilter extends BasicElementFilter {
        private final Date date;
        private final String column;

        DateFilter(Date date, String column) {
            this.date = date;
            this.column = column;
        }

        @Override
        public String getQuery() {
            // A null date is resolved each time the query is built, so TODAY_FILTER follows the
            // current day.
            Date day = date != null ? date : SQLBuilder.getNow(false);
            return SQLBuilder.getRozsahDatumWhereCast(day, day, column, getPrefixForQuery());
        }
    }
}

/*
 * Reads and writes P012CISLA rows, their P013INTERVALY rows per P012_ID and P002_ID pair, and the
 * ordered P016CISLOKZASILCE rows. It also counts how often a podaci number appears in P000KORESP.
 * Lookups taking strediskoId and typZasilkyId first pass the type through
 * CislovaniTypeManager.convertId, then open a DBDataServer with an AND-joined where clause and
 * copy rows into elements with DBUtil.fill. storeCislo advances a counter with an update whose
 * where clause also matches the previously read values. The isPodaci overloads all end in one
 * count query over a date range.
 */
package cz.solrero.postmistr.api;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.DBDataServer;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.EditModeModel;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.postmistr.CisloKZasilceElement;
import cz.solrero.postmistr.CislovaniElement;
import cz.solrero.postmistr.CislovaniTypeManager;
import cz.solrero.postmistr.IntervalElement;
import cz.solrero.postmistr.PostmistrCislovani2;
import cz.solrero.postoffice.PodaciCisloSource;

import java.util.Calendar;
import java.util.Date;

public class CislovaniAPI {

    /**
     * Returns a DefaultElement with one CisloKZasilceElement child per P016CISLOKZASILCE row for
     * the converted type id, in P016_PORADI order. No rows gives an empty parent.
     */
    public DefaultElement getCislovaniKZasilce(Object strediskoId,
                                               Object typZasilkyId) {
        typZasilkyId = CislovaniTypeManager.convertId(strediskoId, typZasilkyId);
        DefaultElement navrat = new DefaultElement();
        CisloKZasilceElement el;
	    DBDataServer server = new DBDataServer("*",
	    			"P016CISLOKZASILCE",
	    			SQLBuilder.getWherePair("P911_ID", typZasilkyId),
	    			"", "P016_PORADI");
	    try {
	        // An open failure is only printed. Unlike the other lookups, this method still goes on
	        // to read the server's data source.
	        server.open();
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	    DataSource ds = server.getDataSource();
	    ds.getEditModeModel().setModeType(EditModeModel.EDIT_MODE_NO);
	    for (int i = 0; i < ds.getRowCount(); i++) {
    	    el = new CisloKZasilceElement();
    	    DBUtil.fill(ds, i, el);
    	    navrat.addChild(el);
	    }
        return navrat;

    }
    /**
     * Loads the P012CISLA row with the given P012_ID. It returns the first matching row filled
     * into a new CislovaniElement, or null when opening fails or nothing matches.
     */
    public CislovaniElement getCislovani(Object p012_id) {
        CislovaniElement cel;
        cel = new CislovaniElement();

        // cislovani podaci
        DBDataServer cislaServer = new DBDataServer("*", "P012CISLA",
                                                    SQLBuilder.
                                                    getWherePair("P012_ID", p012_id),
                                                    "", "");
        try {
            cislaServer.open();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        DataSource cisla = cislaServer.getDataSource();
        if (cisla.getRowCount() > 0) {
            DBUtil.fill(cisla, 0, cel);
            return cel;
        }
        return null;
    }

    /**
     * Delegates with vcetneNeaktivnich false, so only rows with P012_AKTIVNI = 'A' are returned as
     * children.
     */
    public DefaultElement getAktivniCislovani(Object strediskoId,
                                              Object typZasilkyId,
                                              Object smlouvaId) {
        return getCislovani(strediskoId, typZasilkyId, smlouvaId, false);
    }

    /**
     * Finds the active P012CISLA row matching the converted type, the P011_ID contract value,
     * P012_TYP_CISL and P012_TYP_RADY. All five conditions are joined with AND. Returns null when
     * opening fails or no row matches.
     */
    public CislovaniElement getCislovani(Object strediskoId,
                                         Object typZasilkyId,
                                         Object smlouvaId,
                                         Object typCisl,
                                         Object typRady) {
        CislovaniElement el;
        typZasilkyId = CislovaniTypeManager.convertId(strediskoId, typZasilkyId);
        String wherePart = SQLBuilder.getWherePair("P911_ID", typZasilkyId) + " AND " +
                SQLBuilder.getWherePair("P011_ID", smlouvaId);
        /**
         * Zda hledany aktivni
         */
        wherePart += " AND " + SQLBuilder.getWherePair("P012_AKTIVNI", "A");
        wherePart += " AND " + SQLBuilder.getWherePair("P012_TYP_CISL", typCisl);
        wherePart += " AND " + SQLBuilder.getWherePair("P012_TYP_RADY", typRady);
        // cislovani podaci
        DBDataServer cislaServer = new DBDataServer("*", "P012CISLA",
                                                    wherePart,
                                                    "", "");
        try {
            cislaServer.open();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        DataSource cisla = cislaServer.getDataSource();

        /**
         * Nacni do elementu
         */
        for (int i = 0; i < cisla.getRowCount(); i++) {
            el = new CislovaniElement();
            DBUtil.fill(cisla, i, el);
            return el;
        }
        return null;
    }


    /**
     * Collects the P012CISLA rows for the converted type and P011_ID as CislovaniElement children
     * of a new DefaultElement. The active filter is added only when vcetneNeaktivnich is false.
     * Returns null if the open fails, and an empty parent when nothing matches.
     */
    public DefaultElement getCislovani(Object strediskoId,
                                       Object typZasilkyId, Object smlouvaId,
                                       boolean vcetneNeaktivnich) {
        DefaultElement navrat = new DefaultElement();
        CislovaniElement el;
        typZasilkyId = CislovaniTypeManager.convertId(strediskoId, typZasilkyId);
        String wherePart = SQLBuilder.getWherePair("P911_ID", typZasilkyId) + " AND " +
                SQLBuilder.getWherePair("P011_ID", smlouvaId);
        /**
         * Zda i neaktivni
         */
        if (!vcetneNeaktivnich) {
            wherePart += " AND " +
                    SQLBuilder.getWherePair("P012_AKTIVNI", "A");
        }
        // cislovani podaci
        DBDataServer cislaServer = new DBDataServer("*", "P012CISLA",
                                                    wherePart,
                                                    "", "");
        try {
            cislaServer.open();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        DataSource cisla = cislaServer.getDataSource();

        /**
         * Nacni do elementu
         */
        for (int i = 0; i < cisla.getRowCount(); i++) {
            el = new CislovaniElement();
            DBUtil.fill(cisla, i, el);
            navrat.addChild(el);
        }
        return navrat;
    }

    /**
     * Reads the single P013INTERVALY row keyed by the pair cislovaniId (P012_ID) and strediskoId
     * (P002_ID). Returns null when opening fails or the row is absent.
     */
    public IntervalElement getInterval(Object cislovaniId,
                                       Object strediskoId) {
        IntervalElement el;
        DBDataServer server = new DBDataServer("*",
                                               "P013INTERVALY",
                                               SQLBuilder.getWherePart(new
                String[] {"P012_ID", "P002_ID"},
                new Object[] {cislovaniId, strediskoId}),
                                               "", "");
        try {
            server.open();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        DataSource intervaly = server.getDataSource();
        if (intervaly.getRowCount() > 0) {
            el = new IntervalElement();
            DBUtil.fill(intervaly, 0, el);
            return el;
        }
        return null;
    }

    /**
     * Saves through DBUtil.insertOrUpdate keyed by P012_ID and writes the returned key back, so a
     * newly inserted element ends up carrying its id. A null element returns null.
     */
    public CislovaniElement put(CislovaniElement element) throws Exception {
        if (element == null) {
            return null;
        }
        // Only these column names and their values are passed to the statement. Any other property
        // on the element is not written.
        String[] propertyNames = {"P012_ID", "P011_ID", "P911_ID",
                                 "P012_TYP_CISL", "P012_TYP_RADY",
                                 "P012_PREFIX", "P012_PSC", "P012_POSL",
                                 "P012_SUFIX",
                                 "P012_ROZSAH_OD", "P012_ROZSAH_DO",
                                 "P012_TYP_PAUSALU", "P012_PAUSAL",
                                 "P012_AKTIVNI", "P012_DISKETA",
                                 "P016_ID", "P012_SPOLECNE",
                                 "P012_POSLPPL", "P012_ROZSAH_ODPPL", "P012_ROZSAH_DOPPL"
        };
        Object id = DBUtil.insertOrUpdate("P012CISLA", propertyNames,
                                          element.getPropertyValues(
                propertyNames),
                                          "P012_ID", element.getId());
        element.setId(id);
        return element;
    }

    /**
     * Saves an interval under the composite key P012_ID plus P002_ID, writing the four listed
     * value columns. If insertOrUpdate returns null the method returns null. Otherwise the
     * returned key parts are copied back.
     */
    public IntervalElement put(IntervalElement element) throws Exception {
        if (element == null) {
            return null;
        }
        String[] pkNames = {"P012_ID", "P002_ID"};
        String[] propertyNames = {"P911_ID", "P013_OD", "P013_DO",
                                 "P013_POSLEDNI"};
        Object id [] = DBUtil.insertOrUpdate("P013INTERVALY", propertyNames,
                                          element.getPropertyValues(
                                                  propertyNames),
                                          pkNames, element.getPropertyValues(pkNames), null);
        if (id == null) {
        	return null;
        }
        // Copies in pkNames order: id[0] goes to P012_ID and id[1] to P002_ID.
        for (int i = 0; i < pkNames.length; i++) {
        	element.set(pkNames[i], id[i]);
        }
        return element;
    }

    /**
     * Writes cislovaniNasledne's values only if the row still holds the values read earlier into
     * cislovaniPosledni. If another writer moved the counter first, no row matches and false is
     * returned. A single updated row returns true. More than one updated row is logged as
     * suspicious but also returns true.
     */
    public boolean storeCislo(CislovaniElement cislovani, Object strediskoId,
				              PodaciCisloSource cislovaniNasledne,
				              PodaciCisloSource cislovaniPosledni) {
		/**
		 * Dotaz, ktery realne zesili pocitadlo, pokud jeste nebylo zesileno
		 */
		String update = null;
		// In interval mode cislovaniPosledni must be a PostmistrCislovani2, or the cast throws
		// ClassCastException. For example, a stored last value of 41 and a next podaci of 42 sets
		// P013_POSLEDNI to 42 only where it is still 41. A negative posledniVIntervalu passes null
		// as the expected value.
		if (cislovaniNasledne.isUseInterval()) {
			// The last number read from the interval actually used (the owner's one, too); -1 when none was stored.
			long posledniVIntervalu = ((PostmistrCislovani2) cislovaniPosledni).getPoslInterval();
			update = SQLBuilder.createBuilder().buildUpdate("P013INTERVALY",
				    				"P013_POSLEDNI", 
				    				new Long(cislovaniNasledne.getPodaci()),
				    				new String[]{"P012_ID", "P002_ID", "P013_POSLEDNI"},
				    				new Object[]{cislovani.getId(), strediskoId, posledniVIntervalu < 0 ? null : new Long(posledniVIntervalu)});
		} else {
			// Replaces prefix, PSC, last number and suffix together. The where clause requires all
			// four to still equal cislovaniPosledni's values for this P012_ID.
			update = SQLBuilder.createBuilder().buildUpdate("P012CISLA",
		    				new String[]{"P012_PREFIX", "P012_PSC", "P012_POSL", "P012_SUFIX"}, 
		    				new Object[]{cislovaniNasledne.getPrefix(), cislovaniNasledne.getPsc(), new Long(cislovaniNasledne.getPodaci()), cislovaniNasledne.getSuffix()},
		    				new String[]{"P012_ID", "P012_PREFIX", "P012_PSC", "P012_POSL", "P012_SUFIX"},
		    				new Object[]{cislovani.getId(), cislovaniPosledni.getPrefix(), cislovaniPosledni.getPsc(), new Long(cislovaniPosledni.getPodaci()), cislovaniPosledni.getSuffix()}
			);
		}
		try {
			// A count of 0 means the expected old values no longer matched, so the caller gets
			// false.
			int updateCount = DefaultApp.getConn().executeSqlUpdate(update);
			if (updateCount == 1) {
				System.out.println("OK - prirazeni probehlo v poradku");
				return true;
			} else if (updateCount > 1) {
				System.err.println("Podezrele prirazeni. Byl zmenen vice nez jeden zaznam");
				return true;
			}
			System.err.println("EE - prirazeni se musi provest znovu");
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// When executing the update throws, the number must be assigned again.
		return false;
    }
    
    /**
     * Returns Pocet zasilek v danem obdobi a se stejnym cislem podaci
     */
    private int getPodaciCount(String podaci, Date datumOd, Date datumDo) {
		// The count is the number of P000_ID rows fetched for this P000_PODACI_CISLO within the
		// range built by getRozsahDatumWhereCast.
		DataSource ds = DataSource.createTableDataSource("P000_ID", "P000KORESP", 
				SQLBuilder.getWherePair("P000_PODACI_CISLO", podaci)
				+ " AND "
				+ SQLBuilder.getRozsahDatumWhereCast(datumOd, datumDo), "", "");
		return ds.getRowCount();
    	
    }
    /**
     * Check if the podaci number is used more than MaxCount in specified period. 
     */
    public boolean isPodaciPouzitoVicekrat(String podaci, Date datumOd, Date datumDo, int maxCount) {
    	// The comparison is strict. With maxCount 1, a number found twice gives true and a number
    	// found once gives false.
    	return getPodaciCount(podaci, datumOd, datumDo) > maxCount;
    }
    /**
     * Check if the podaci number is used in specified period. 
     */
    public boolean isPodaciPouzitoVObdobi(String podaci, Date datumOd, Date datumDo) {
    	// Uses maxCount 0, so a single matching row already gives true.
    	return isPodaciPouzitoVicekrat(podaci, datumOd, datumDo, 0);
    }
    /**
     * Check if podaci number is already used.
     */
    public boolean isPodaciPouzito(String podaci, Date datumZasilky) {
    	// Uses maxCount 0 over the 13-month window that ends at datumZasilky.
    	return isPodaciPouzitoVicekrat(podaci, datumZasilky, 0);
    }
    /**
     * Check if podaci number is more times used.
     */
    public boolean isPodaciPouzitoVicekrat(String podaci, Date datumZasilky, int maxCount) {
    	// The window starts 13 calendar months before datumZasilky. Calendar.add clamps the day of
    	// month, so day 31 becomes the last day of a shorter target month.
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(datumZasilky);
    	calendar.add(Calendar.MONTH, -13);
    	Date datumOd = calendar.getTime();
    	return isPodaciPouzitoVicekrat(podaci, datumOd, datumZasilky, maxCount);
    }
    /**
     * Check if podaci number is already used in the 13 months up to now.
     */
    public boolean isPodaciPouzito(String podaci) {
    	return isPodaciPouzitoVicekrat(podaci, 0);
    }
    /**
     * Check if podaci number is more times used in the 13 months up to now.
     */
    public boolean isPodaciPouzitoVicekrat(String podaci, int maxCount) {
    	// The window ends at SQLBuilder.getNow(false), which makes the check cover the 13 months
    	// before that moment.
    	return isPodaciPouzitoVicekrat(podaci, SQLBuilder.getNow(false), maxCount);
    }
}

/*
 * Holds an execution environment and builds filters and enumerations for poukazky. The add methods
 * append a header filter's filter to a compound filter only when that header filter is enabled;
 * setFiltersForPoukazky installs a fixed pair of filters as the element's custom children filter;
 * getPoukazkyEnumeration creates and initializes a database enumeration, and getElements copies
 * its current contents into a list.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AsyncElementEnumeration;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.postmistr.filterting.DatumHeaderFilter;
import cz.solrero.postmistr.filterting.DefaultPickListHeaderFilter;
import cz.solrero.postmistr.uzaverky.UzaverkyEnumerationDBImpl;

import java.util.ArrayList;

public class PoukazkyToolkit {

    private ExecEnv env;

    /**
     * A null environment is rejected here, so env is never null afterwards.
     */
    public PoukazkyToolkit(ExecEnv env) {
        if (env == null) {
            throw new IllegalArgumentException("Pro ziskavani poukazek je potreba rozumne env. " + env + " je nepripustne!");
        }
        this.env = env;
    }

    
    public void addDatumFilter(CompoundElementFilter cef, DatumHeaderFilter datumFilter) {
        if (datumFilter.isEnabled()) {
            cef.add(datumFilter.getFilter());
        }
    }

    public void addStrediskoFilter(CompoundElementFilter cef, DefaultPickListHeaderFilter strediskoFilter) {
        if (strediskoFilter.isEnabled()) {
            cef.add(strediskoFilter.getFilter());
        }
    }

    public void addTypPoukazkyFilter(CompoundElementFilter cef, DefaultPickListHeaderFilter typFilter) {
        if (typFilter.isEnabled()) {
            cef.add(typFilter.getFilter());
        }
    }

    public AsyncElementEnumeration getPoukazkyEnumeration(Element elem, ElementFilter... filter) {
        VydejovePoukazkyEnumerationDBImpl enumer = new VydejovePoukazkyEnumerationDBImpl(elem, filter);
        enumer.ensureInitialized();
        return enumer;

    }

    public void setFiltersForPoukazky(VydejovePoukazkyElement poukazky) {
        CompoundElementFilter allPoukazkyFilters = new CompoundElementFilter();
        //neuzavrene poukazky
        ElementPropertyFilter filter = UzaverkyEnumerationDBImpl.createNeuzavrenePoukazkyFilter();
        filter.setPropertyName(VydejovaPoukazkaModel.R402_UZAVERKA);
        allPoukazkyFilters.add(filter);
        //aktivni
        allPoukazkyFilters.add(UzaverkyEnumerationDBImpl.createDateFilter(SQLBuilder.getNow(false), "R402_DATUM"));
            poukazky.setCustomChildrenFilter(allPoukazkyFilters);
    }

    public ArrayList<PoukazkaElement> getElements(AsyncElementEnumeration enumer) {
        ArrayList<PoukazkaElement> poukazky = new ArrayList<PoukazkaElement>();
        // Reads elements by index up to the size at call time; each element must be a
        // PoukazkaElement or the cast throws.
        for (int i = 0; i < enumer.getSize(); i++) {
            PoukazkaElement poukazka = (PoukazkaElement) enumer.getElementAt(i);
            poukazky.add(poukazka);
        }
        return poukazky;
    }
}

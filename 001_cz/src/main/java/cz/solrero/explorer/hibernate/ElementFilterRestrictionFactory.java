/*
 * A single shared factory that turns search filters into Hibernate criteria for the element DAO.
 * The general overload dispatches on the filter's runtime type. It takes a filter's own criterion
 * first, and otherwise wraps the SQL text of a basic or property filter as a raw SQL restriction.
 */
package cz.solrero.explorer.hibernate;

import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class ElementFilterRestrictionFactory {

    private static ElementFilterRestrictionFactory instance = new ElementFilterRestrictionFactory();

    private ElementFilterRestrictionFactory() {
        super();
    }

    public static ElementFilterRestrictionFactory getInstance() {
        return instance;
    }

    /**
     * The order of checks matters: a filter that also implements CriterionFilter uses its own
     * criterion, not its SQL text. Any other filter type gives null, and the DAO's callers skip
     * null.
     */
    public Criterion getRestriction(ElementFilter filter) {
        if (filter instanceof CriterionFilter) {
            return ((CriterionFilter)filter).getCriterion();
        } else if (filter instanceof BasicElementFilter) {
            return getRestriction((BasicElementFilter)filter);
        } else if (filter instanceof ElementPropertyFilter) {
            return getRestriction((ElementPropertyFilter) filter);
        } else {
            return null;
        }
    }

    public Criterion getRestriction(BasicElementFilter filter) {
        return Restrictions.sqlRestriction(filter.getQuery());
    }

    public Criterion getRestriction(ElementPropertyFilter filter) {
        // Passes false to getQuery; what that flag selects is decided inside
        // ElementPropertyFilter.
        return Restrictions.sqlRestriction(filter.getQuery(false));
    }

}

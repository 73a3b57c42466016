/*
 * Lets a filter supply a ready Hibernate criterion, which the restriction factory prefers over its
 * SQL text.
 */
package cz.solrero.explorer.hibernate;

import org.hibernate.criterion.Criterion;

public interface CriterionFilter {
    public Criterion getCriterion();
}

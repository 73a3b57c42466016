package cz.solrero.explorer;

/**
 * BasicElementFilter that evaluates its SQL condition on the element's property values in memory
 * (AND, OR, NOT, parentheses, =, <>, <, >, <=, >=, LIKE, IS [NOT] NULL, IN, UPPER/LOWER).
 * A condition it cannot read accepts the element.
 */
public class EvaluatingBasicElementFilter extends BasicElementFilter {

    public EvaluatingBasicElementFilter() {
    }

    @Override
    public boolean accept(Element element) {
        String q = getQuery();
        // No condition, or an element without properties, passes the filter.
        if (q == null || q.trim().isEmpty() || !(element instanceof PropertyElement)) {
            return true;
        }
        try {
            return new SqlConditionEvaluator(q, (PropertyElement) element).evaluate();
        } catch (RuntimeException e) {
            return true;
        }
    }
}

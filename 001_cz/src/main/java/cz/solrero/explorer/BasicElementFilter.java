package cz.solrero.explorer;

import cz.solrero.explorer.search.ElementFilter;

/**
 * Filter given as an SQL condition (the WHERE part) that database enumerations add to their query.
 * In memory it accepts every element; EvaluatingBasicElementFilter evaluates the condition.
 */
public class BasicElementFilter implements ElementFilter {

    private String query;
    private String prefixForQuery;
    private boolean caseSensitive = false;
    private boolean startsWithOnly = false;
    private boolean readingQuery = false;

    public BasicElementFilter() {
    }

    public BasicElementFilter(String query) {
        this.query = query;
    }

    public boolean accept(Element element) {
        // The condition is applied only by the database query; in memory nothing is filtered out.
        return true;
    }

    /** The condition: the query given, else the one a subclass writes in getQuery(String prefix). */
    public String getQuery() {
        // getQuery() and getQuery(String) call each other. For example, with no query and no
        // override of getQuery(String), the inner getQuery() sees readingQuery and returns null
        // instead of recursing forever.
        if (query != null || readingQuery) {
            return query;
        }
        readingQuery = true;
        try {
            return getQuery(prefixForQuery);
        } finally {
            readingQuery = false;
        }
    }

    /** The condition with its columns qualified by the given table alias. */
    public String getQuery(String prefix) {
        String old = prefixForQuery;
        try {
            prefixForQuery = prefix;
            return getQuery();
        } finally {
            // The previous alias is restored, so an alias given for one call does not stay for
            // later calls.
            prefixForQuery = old;
        }
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getPrefixForQuery() {
        return prefixForQuery;
    }

    public void setPrefixForQuery(String prefixForQuery) {
        this.prefixForQuery = prefixForQuery;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public boolean isStartsWithOnly() {
        return startsWithOnly;
    }

    public void setStartsWithOnly(boolean startsWithOnly) {
        this.startsWithOnly = startsWithOnly;
    }

    @Override
    public String toString() {
        // With no condition, this prints "null".
        return String.valueOf(getQuery());
    }
}

package cz.solrero.dts.source;

/** Restriction added to the SQL of a database source (WHERE part and ORDER BY columns). */
public interface SQLRestriction extends Restriction {
    /** Asks the user or reads the values the restriction needs; called before the source opens. */
    void loadRestriction();

    /**
     * Null or blank adds nothing to the WHERE part.
     */
    String getWhereQuery();

    /**
     * Null keeps the ORDER BY of an earlier restriction.
     */
    String getOrderBy();
}

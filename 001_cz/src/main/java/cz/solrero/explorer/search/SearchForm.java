package cz.solrero.explorer.search;

import javax.swing.JPanel;

/**
 * Panel where the user enters search criteria; createFilter() turns them into a filter.
 */
public abstract class SearchForm extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The filter for the entered criteria, or null when nothing is entered. */
    public abstract ElementFilter createFilter();
}

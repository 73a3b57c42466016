package cz.solrero.actions.std;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.explorer.Browser;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.SearchEvent;
import cz.solrero.explorer.search.SearchForm;
import cz.solrero.explorer.search.SimpleSearchForm;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.ui.SPIcon;

/**
 * Standard search action: builds a filter from the simple search form and runs the search on the
 * element panel of the env (the control, or the browser's element panel).
 */
public class SimpleSearchAction extends UIAction {

    private static final long serialVersionUID = 1L;

    public SimpleSearchAction() {
        super("Hledat", new SPIcon(SimpleSearchAction.class.getResource("/resource/img/search_16.png")));
        setDescription("Vyhledat podle zadaného textu");
    }

    /** The search form to use; by default the env's source when it is one. */
    public SearchForm extractSearchForm(ExecEnv env) {
        // Subclasses can override this to supply the form some other way.
        Object source = env == null ? null : env.getSource();
        return source instanceof SearchForm ? (SearchForm) source : null;
    }

    @Override
    public void exec(ExecEnv env) {
        super.exec(env);
        Object form = extractSearchForm(env);
        ElementPanel panel = null;
        // The control must be an element panel or a browser; otherwise there is no panel.
        if (env != null && env.getControl() instanceof ElementPanel) {
            panel = (ElementPanel) env.getControl();
        } else if (env != null && env.getControl() instanceof Browser) {
            panel = ((Browser) env.getControl()).getElementPanel();
        }
        // Only a SimpleSearchForm is handled. Any other form, a missing panel, or a panel without
        // an element ends without a search.
        if (!(form instanceof SimpleSearchForm) || panel == null || panel.getElement() == null) {
            return;
        }
        ElementFilter filter = ((SimpleSearchForm) form).createFilter();
        // The search runs on the element the panel currently shows.
        panel.searchEngage(new SearchEvent(panel.getElement(), filter));
    }
}

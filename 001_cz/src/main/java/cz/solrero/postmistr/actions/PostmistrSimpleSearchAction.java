package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.std.SimpleSearchAction;
import cz.solrero.explorer.search.SearchForm;
import cz.solrero.postmistr.PostmistrFrame;

/**
 * Jednoduche vyhledavani, ktere pouziva vyhledavaci formular hlavniho okna aplikace.
 */
public class PostmistrSimpleSearchAction extends SimpleSearchAction {

	/**
	 * Always uses the main window's search form, whatever the environment holds.
	 */
	public SearchForm extractSearchForm(ExecEnv env) {
		return PostmistrFrame.getInstance().getSearchForm();
	}
}

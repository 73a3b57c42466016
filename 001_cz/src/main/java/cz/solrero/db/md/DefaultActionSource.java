/*
 * Collects actions in the order added, leaving any earlier default action first.
 */
package cz.solrero.db.md;

import cz.solrero.tools.SPAction;

/** Action source filled with addAction. */
public class DefaultActionSource extends UIActionsSource {

    public DefaultActionSource() {
    }

    public void addAction(SPAction action) {
        actions.add(action);
    }
}

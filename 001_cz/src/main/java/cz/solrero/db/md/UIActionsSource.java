package cz.solrero.db.md;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/** Actions offered by a table or module; the first one is the default (double-click) action. */
public class UIActionsSource {

    /**
     * Order matters: index 0 is the default action.
     */
    protected final List<Action> actions = new ArrayList<Action>();

    /**
     * Returns the live list; changes made through it change this source.
     */
    public List<Action> getActions() {
        return actions;
    }

    /** Sets the default action, replacing an action of the same class. */
    public void setAction(Action action) {
        for (int i = 0; i < actions.size(); i++) {
            // Matches the exact class only, not subclasses, and replaces only the first match.
            // Each anonymous class counts as its own class.
            if (actions.get(i).getClass() == action.getClass()) {
                actions.remove(i);
                break;
            }
        }
        actions.add(0, action);
    }

    public Action getDefaultAction() {
        return actions.isEmpty() ? null : actions.get(0);
    }
}

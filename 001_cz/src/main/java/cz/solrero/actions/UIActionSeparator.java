package cz.solrero.actions;

/**
 * A separator between groups of actions; shown as a line or a gap wherever its environments say.
 * Running it does nothing.
 */
public class UIActionSeparator extends UIAction {

    private static final long serialVersionUID = 1L;

    public UIActionSeparator() {
        super();
    }

    @Override
    public boolean isEnabled() {
        // Always disabled, even after setEnabled(true).
        return false;
    }
}

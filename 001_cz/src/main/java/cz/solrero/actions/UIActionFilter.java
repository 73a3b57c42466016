package cz.solrero.actions;

/**
 * Selects the actions offered in one environment (e.g. the action panel or a popup menu): an
 * action passes when one of its environments matches the requested one. A filter with no
 * environment passes every action.
 */
public class UIActionFilter {

    private final ExecEnv env;

    public UIActionFilter(ExecEnv env) {
        this.env = env;
    }

    public ExecEnv getEnv() {
        return env;
    }

    public boolean accept(UIAction action) {
        // A null action never passes. A filter without an env passes every non-null action.
        return action != null && (env == null || action.isAvailable(env));
    }
}

/*
 * Public static string keys naming two action panels, their parent panels and a fast navigation
 * panel, for code that stores or finds these panels by name.
 */
package cz.solrero.postmistr;

public class PostmistrExecEnvConstants {

    public static String ACTION_PANEL = "actionPanel";
    public static String PARENT_ACTION_PANEL = "parentActionPanel";

    public static String ACTION_PANEL2 = "actionPanel2";
    public static String PARENT_ACTION_PANEL2 = "parentActionPanel2";

    public static String NAVIGATION_PANEL = "fastNavigationPanel";

}

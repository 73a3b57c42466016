package cz.solrero.appmanager;

import cz.solrero.tools.SPConfigure;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;

/**
 * The application loader's manager: its own settings store (appmanager.properties in the working
 * directory) and access to the application's main window.
 */
public class AppManager {

    private static AppManager appManager;
    private static SPConfigure config;

    public static synchronized AppManager getAppManager() {
        if (appManager == null) {
            appManager = new AppManager();
        }
        return appManager;
    }

    public static synchronized SPConfigure getConfig() {
        if (config == null) {
            // The path is resolved against the working directory on the first call only. A later
            // change of directory does not move the file.
            config = new SPConfigure(new File("appmanager.properties").getAbsoluteFile(), "/postmistr-default.properties");
        }
        return config;
    }

    /** The main window of the application: the focused frame, else the first one showing. */
    public Component getAppFrame() {
        Frame showing = null;
        for (Frame frame : Frame.getFrames()) {
            if (frame.isFocused()) {
                return frame;
            }
            if (showing == null && frame.isShowing()) {
                showing = frame;
            }
        }
        return showing;
    }
}

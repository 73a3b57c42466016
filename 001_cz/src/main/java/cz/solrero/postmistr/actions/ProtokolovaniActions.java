/*
 * Provides three action-panel commands for protocol logging: sending the protocol, showing the log
 * and opening the folder that holds log files. The first two delegate to the current
 * ProtokolovaniViewMode of the invoking ElementPanel. The third starts an external process on the
 * configured log directory.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.ProtokolovaniViewMode;
import cz.solrero.tools.SPConfigure;

import java.io.File;

public class ProtokolovaniActions extends UIActionEnumeration {

    public ProtokolovaniActions() {
    }

    @Override
    public void init() {
        this.clear();

        a = adda(new OdeslatProtokol());
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

        a = adda(new ZobrazitProtokol());
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

        a = adda(new ZobrazitSlozkuSprotokolu());
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
    }

    public static class OdeslatProtokol extends UIAction {

        public OdeslatProtokol() {
            this.setName(getMessage("OdeslatProtokol.name"));
            this.setIcon(PostmistrIcon.GEAR);
        }

        @Override
        public void exec(ExecEnv env) {
            // The control must be an ElementPanel; when its view mode is of any other type, the
            // action does nothing.
            if (((ElementPanel) env.getControl()).getViewMode() instanceof ProtokolovaniViewMode) {
                ((ProtokolovaniViewMode) ((ElementPanel) env.getControl()).getViewMode()).odeslatProtokol();
            }
        }
    }

    public static class ZobrazitProtokol extends UIAction {

        public ZobrazitProtokol() {
            this.setName(getMessage("ZobrazitProtokol.name"));
            this.setIcon(PostmistrIcon.GEAR);
        }

        @Override
        public void exec(ExecEnv env) {
            // Same guard as for sending: without a ProtokolovaniViewMode the click has no effect.
            if (((ElementPanel) env.getControl()).getViewMode() instanceof ProtokolovaniViewMode) {
                ((ProtokolovaniViewMode) ((ElementPanel) env.getControl()).getViewMode()).zobrazLog();
            }
        }
    }

    public static class ZobrazitSlozkuSprotokolu extends UIAction {

        public ZobrazitSlozkuSprotokolu() {
            this.setName(getMessage("ZobrazitSlozkuSprotokolu.name"));
            this.setIcon(PostmistrIcon.GEAR);
        }

        @Override
        public void exec(ExecEnv env) {
            try {
                // The directory comes from the configuration key logFile.dir and defaults to ".",
                // which getAbsolutePath turns into the current working directory.
                String logfileDir = SPConfigure.getConfig().get("logFile.dir", ".");
                File file = new File(logfileDir);
                Runtime r = Runtime.getRuntime();
                Process p = r.exec(new String[]{"Explorer.exe", file.getAbsolutePath()});
                // waitFor blocks the calling thread until the started process exits.
                p.waitFor();
            } catch (Exception e) {
                // A failure to read the configuration, start the process or wait for it is printed
                // and shown in an exception dialog.
                e.printStackTrace();
                PostmistrDialogFactory.exception(e);
            }
        }
    }

    /**
     * Message keys are looked up under the "ProtokolovaniActions." prefix.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("ProtokolovaniActions." + code);
    }
}

/*
 * Actions for the scale settings element: showing its settings in the main frame, editing them in
 * a tabbed settings window and running a test weighing. A test started inside the settings window
 * first applies the forms shown there; from elsewhere it uses the element's stored values. Either
 * way the scale type, port and serial parameters are read from the element and stored through
 * ScaleSettingsUtil. ScaleService is initialised when it has no scale, a single weighing is made
 * and the outcome is shown in a dialog.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.comm.PortIdentifier;
import cz.solrero.comm.PortType;
import cz.solrero.comm.exception.InitException;
import cz.solrero.comm.exception.NoSuchPortException;
import cz.solrero.comm.exception.PortInUseException;
import cz.solrero.comm.parameters.SerialParameters;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.scale.ScaleSettingsElement;
import cz.solrero.postmistr.scale.ScaleSettingsUtil;
import cz.solrero.postmistr.scale.ScaleSettingsWindow;
import cz.solrero.postoffice.scale.ScaleService;
import cz.solrero.postoffice.scale.exception.MinusResultWeight;
import cz.solrero.postoffice.scale.exception.OverflowResultWeight;
import cz.solrero.postoffice.scale.exception.ScaleNoSupportInterface;
import cz.solrero.postoffice.scale.exception.WeighException;
import cz.solrero.postoffice.scale.scales.ScaleType;
import cz.solrero.ui.CustomDialog;

import java.awt.Component;

import javax.swing.JFrame;

public class ScaleSettingsActions extends UIActionEnumeration {

    public static class DisplaySettings extends UIAction {

        public DisplaySettings() {
            this.setName(getMessage("DisplaySettings.name"));
            this.setIcon(PostmistrIcon.SCALE_48);
        }

        @Override
        public void exec(ExecEnv env) {
            ScaleSettingsElement sse = (ScaleSettingsElement) env.getRef();
            try {
                // A failure to load the properties is reported in a dialog, but the element is
                // still passed to the main frame afterwards.
                sse.initProperties();
            } catch (ScaleSettingsElement.InitSettingsException ise) {
                ise.printStackTrace();
                CustomDialog.show(
                        (Component) env.getControl(), ise.getMessage(),
                        new String[]{"OK"},
                        getMessage("error.settings."));
            }

            PostmistrFrame.getInstance().leftActionPerformed(sse);
        }
    }

    public static class EditSettings extends UIAction {

        public EditSettings() {
            this.setName(getMessage("EditSettings.name"));
            this.setIcon(PostmistrIcon.SCALE_48);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            JFrame appWin = PostmistrFrame.getInstance();
            // The window is created before the properties are loaded; if loading fails, an error
            // is shown and the window still opens on the element.
            ScaleSettingsWindow scaleWin = new ScaleSettingsWindow(appWin);

            ScaleSettingsElement sse = (ScaleSettingsElement) env.getRef();
            try {
                sse.initProperties();
            } catch (ScaleSettingsElement.InitSettingsException e) {
                CustomDialog.show(null,
                        getMessage("error.settings"),
                        new String[]{"OK"});
                e.printStackTrace();
            }

            // The window receives the element through both setupElement and setElement, plus the
            // caller environment. Its tabbed form is then set up with the same element before it
            // becomes visible.
            scaleWin.setupElement(sse);
            scaleWin.setElement(sse);
            scaleWin.setCallerEnv(env);

            TabbedFormExplorerVisual tabs = (TabbedFormExplorerVisual) scaleWin.getForm();
            tabs.setup(sse);
            scaleWin.setVisible(true);
        }
    }

    public static class TestPerform extends UIAction {

        private static final String WEIGHT_UNIT = "g";

        public TestPerform() {
            this.setName(getMessage("TestPerform.name"));
            this.setIcon(PostmistrIcon.SCALE_TEST_32);
        }

        @Override
        public void exec(ExecEnv env) {
            ScaleSettingsElement sse = null;
            Object control = env.getControl();
            // Started from the settings window, the test applies the values shown there first;
            // otherwise the element referenced by the environment is weighed as stored.
            boolean isIn = (control instanceof ScaleSettingsWindow);
            if (isIn) {
                ScaleSettingsWindow scaleWin = (ScaleSettingsWindow) control;
                try {
                    TabbedFormExplorerVisual parentForm = (TabbedFormExplorerVisual) scaleWin.getForm();

                    boolean ret = true;
                    for (int i = 0; i < parentForm.getFormsCount(); i++) {
                        FormExplorerVisual tmp = parentForm.getForm(i);

                        if (tmp.getVisibility()) {
                            // With deferred setup, only forms whose tab was ever selected are
                            // applied; without it, every visible form is. Hidden forms are never
                            // applied.
                            if (parentForm.isDeferredSetup() == false || parentForm.getTabPane().hasEverBeenSelected(tmp)) {
                                // &= does not short-circuit, so every form is applied even after
                                // one fails: with results true, false, true, ret ends false and
                                // the test stops with an error.
                                ret &= tmp.apply();
                            }
                        }
                    }

                    if (!ret) {
                        CustomDialog.show(scaleWin, getMessage("error.settings.apply"), new String[]{"OK"});
                        return;
                    }
                } catch (Exception e) {
                    // Any exception while applying is treated like a failed apply: it is reported
                    // and no weighing takes place.
                    e.printStackTrace();
                    CustomDialog.show(scaleWin, getMessage("error.settings.apply"), new String[]{"OK"});
                    return;
                }

                sse = (ScaleSettingsElement) scaleWin.getElement();
            } else {
                sse = (ScaleSettingsElement) env.getRef();
            }

            ScaleService.clear();

            String label = null;
            double result = 0D;
            try {
                // scale.id must hold an Integer; it and the port string are mapped to their types
                // through their database IDs.
                Integer activeScale = (Integer) sse.get("scale.id");
                String activePort = sse.getS("scale.port");
                boolean ustaleni = sse.getB("scale.ustaleni");
                boolean odvazovani = sse.getB("scale.odvazovani");

                ScaleType scaleType = ScaleType.getTypeByDBID(activeScale);
                PortIdentifier interfaceType = PortIdentifier.getTypeByDBId(activePort);


                SerialParameters serialParams = new SerialParameters();
                serialParams.setBaudRate(sse.geti("scale.baudrate"));
                serialParams.setDatabits(sse.geti("scale.databits"));
                serialParams.setParity(sse.geti("scale.parity"));
                serialParams.setStopbits(sse.geti("scale.stopbits"));


                // The chosen scale, the port and the two flags are stored with the third argument
                // fixed to true, followed by the serial parameters.
                ScaleSettingsUtil.setBasicScaleSettings(activeScale, activePort, true, ustaleni, odvazovani);
                ScaleSettingsUtil.setScaleSerialParams(serialParams);


                if (ScaleService.getScale() == null) {
                    try {
                        // An unsupported interface is only printed here, and execution continues
                        // to the line below.
                        ScaleService.init(scaleType, PortType.SERIAL, interfaceType, ustaleni);
                    } catch (ScaleNoSupportInterface e) {
                        e.printStackTrace();
                    }
                }
                // The freshly built serial parameters are set on the scale's connection, whether
                // the scale was just created or already existed.
                ScaleService.getScale().getConnection().setParameters(serialParams);


                result = ScaleService.weight(scaleType, PortType.SERIAL, interfaceType, ustaleni);

                label = PostmistrI18nMessage.getInstance().
                        getMessageWithParams("ScaleSettingsActions.TestPerform.result", new Object[]{result, "g"});

            } catch (MinusResultWeight ex) {
                // Each listed failure type selects its own message key. A WeighException not
                // caught earlier shows its own message, and any other exception shows the
                // unknown-error text.
                label = getMessage("TestPerform.error.zapornaHmotnost");
                ex.printStackTrace();
            } catch (OverflowResultWeight ex) {
                label = getMessage("TestPerform.error.overflow");
                ex.printStackTrace();
            } catch (InitException ex) {
                label = getMessage("TestPerform.error.communicationInitialization");
                ex.printStackTrace();
            } catch (PortInUseException ex) {
                label = getMessage("TestPerform.error.portInUse");
                ex.printStackTrace();
            } catch (NoSuchPortException ex) {
                label = getMessage("TestPerform.error.portNotFound");
                ex.printStackTrace();
            } catch (WeighException we) {
                label = we.getMessage();
                we.printStackTrace();
            } catch (Exception ex) {
                label = getMessage("TestPerform.error.unknownError");
                ex.printStackTrace();
            }
            // The dialog always appears, with either the weight or the error text, parented to the
            // invoking control.
            CustomDialog.show((Component) control, label, new String[]{"OK"}, getMessage("TestPerform.result.title"));
        }
    }

    @Override
    public void init() {
        // DisplaySettings is the default action. The test appears on the toolbar and the action
        // panel, and editing on both popups and the action panel.
        a = adda(new DisplaySettings());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "treepopup");
        a.setDefault();

        a = adda(new EditSettings());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "treepopup");
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

        a = adda(new TestPerform());
        a.addEnv(null, null, "toolbar");
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
    }

    /**
     * Message keys are looked up under the "ScaleSettingsActions." prefix.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("ScaleSettingsActions." + code);
    }
}

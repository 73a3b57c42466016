/*
 * Defines the actions for a franking-machine settings element and registers them in init for popup
 * menus, the toolbar and the action panel. Showing and editing both load the element's properties
 * first; if loading fails they show an error dialog and carry on. The test action sends a random
 * amount to the active franking machine through FrankService and reports that amount. The events
 * action opens the event manager's dialog. Every label comes from PostmistrI18nMessage under keys
 * prefixed with "FrankovaciStrojSettingsActions.".
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.comm.exception.PortInUseException;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.frankovacistroj.FrankovaciStrojSettingsElement;
import cz.solrero.postmistr.frankovacistroj.FrankovaciStrojSettingsWindow;
import cz.solrero.postmistr.frankovacistroj.event.FrankovaciStrojEventManager;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postoffice.frankmachine.exception.InitFrankMachineException;
import cz.solrero.postoffice.frankmachine.model.FrankRequest;
import cz.solrero.postoffice.frankmachine.service.FrankMachineService;
import cz.solrero.postoffice.frankmachine.service.FrankService;
import cz.solrero.tools.FrankMaschineTools;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SPDialog;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Akce pro ovladani elementu konfigurace FM
 */
public class FrankovaciStrojSettingsActions extends UIActionEnumeration
{
    /**
     * Vypise nastaveni
     */
    public static class DisplaySettings extends UIAction
    {
        @Override
        public void exec(ExecEnv env)
        {
            FrankovaciStrojSettingsElement fse = 
                (FrankovaciStrojSettingsElement)env.getRef();
            try
            {
                // Properties are loaded before the element is handed to the frame, so a load
                // failure is reported here but the element is still displayed afterwards.
                fse.initProperties();
            }
            catch (FrankovaciStrojSettingsElement.InitSettingsExceptionFrank ise)
            {
                ise.printStackTrace();
                CustomDialog.show((Component)env.getControl(),ise.getMessage(),
                                  new String[] {"OK"},
                                  FrankovaciStrojSettingsActions
                                  .getMessage("error.nastaveni"));
            }
            PostmistrFrame.getInstance().leftActionPerformed( fse);
        }
        public DisplaySettings() 
        {
            setName(FrankovaciStrojSettingsActions.getMessage("name"));
            setIcon(PostmistrIcon.FRANK_STROJ_32);
        }
    }
    
    
    /**
     * Editace nastaveni FM
     */
    public static class EditSettings extends UIAction
    {
        
        @Override
        public void exec(ExecEnv env)
        {
            super.exec(env);
            
            JFrame appWin = PostmistrFrame.getInstance();
            FrankovaciStrojSettingsWindow frankovaciStrojWin =
                new FrankovaciStrojSettingsWindow(appWin);
            FrankovaciStrojSettingsElement fse =
                (FrankovaciStrojSettingsElement)env.getRef();
            
            // inicializace props a setup ...
            try
            {
                // A load failure is shown with no parent component, and the window still opens
                // with whatever the element holds.
                fse.initProperties();
            }
            catch(FrankovaciStrojSettingsElement.InitSettingsExceptionFrank e)
            {
                CustomDialog.show(null,FrankovaciStrojSettingsActions
                        .getMessage("error.nastaveni"),new String[] {"OK"});
                e.printStackTrace();
            }
            
            // A predam mu prave aktivni element ...
            frankovaciStrojWin.setupElement(fse);
            frankovaciStrojWin.setElement(fse);
            frankovaciStrojWin.setCallerEnv(env);
            
            // The cast throws ClassCastException if the window's form is anything other than a
            // TabbedFormExplorerVisual.
            TabbedFormExplorerVisual tabs = (TabbedFormExplorerVisual)frankovaciStrojWin.getForm();
            
            tabs.setup(fse);
            
            frankovaciStrojWin.setVisible(true);
        }
        public EditSettings() 
        {
            setName(FrankovaciStrojSettingsActions.getMessage("name"));
            setIcon(PostmistrIcon.FRANK_STROJ_32);
        }
    }
    
    /**
     * Odesli testovaci data, zda se korektne nastavil komunikacni parametry
     * frankovaciho stroje
     */
    public static class TestPerform extends UIAction
    {
        @Override
        public void exec(ExecEnv env)
        {
            // Kept as Object and cast to Component only where a dialog needs a parent.
            Object control = env.getControl();
            // Nahodna testovaci castka 0 - 99
            int frankValue = (int)(Math.random() * 100);
            
            try
            {
                // Without an active machine the error is shown and printed to the console, and
                // nothing is sent.
                if (!FrankMachineService.activeFrankMachine())
                {
                    SPDialog.messageStr(
                        FrankovaciStrojSettingsActions.getMessage("error.neniAktivni"),
                        JOptionPane.ERROR_MESSAGE );
                    System.out.println(FrankovaciStrojSettingsActions
                                       .getMessage("error.neniAktivni"));
                    return;
                }
                
                // The same random amount fills the base fee, the handling fee and the
                // cash-on-delivery amount. For example, Math.random() = 0.537 gives 53.7, which
                // the int cast truncates to 53. Weight is zero and no label printing is requested.
                FrankRequest request = new FrankRequest();
                request.setWeight(0);
                request.setZakladniPoplatek(frankValue);
                request.setManipulacniPoplatek(frankValue);
                request.setDobirka(frankValue);
                request.setTiskNaStitky(false);
                /**
                 * Modifikace hodnoty - hodnota dana frankovacimu stroji
                **/
                request.setFrankovaciHodnota(
                    FrankMaschineTools.modifyFrankValue(frankValue));
                // Any failure while franking is printed and shown to the user, and the method
                // ends before the result dialog.
                FrankService.frank( request );
            }
            catch (PortInUseException ex) {
                // The two specific catches must come before the Exception catch, or the compiler
                // rejects them as unreachable; all three report the failure the same way.
                ex.printStackTrace();
                PostmistrDialogFactory.error((Component) control, ex.getMessage());
                return;
            }
            catch (InitFrankMachineException ex) {
                ex.printStackTrace();
                PostmistrDialogFactory.error((Component) control, ex.getMessage());
                return;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                PostmistrDialogFactory.error((Component) control, ex.getMessage());
                return;
            }

            // The dialog shows frankValue as generated, not the value returned by
            // modifyFrankValue; the int is boxed into the {0} parameter.
            String label =
                FrankovaciStrojSettingsActions.getMessageWithParams(
                "messages.castkaZaslanaNaFrankovac",new Object[] {frankValue});

            CustomDialog.show(
                    (Component)control,
                    label,
                    new String[] {"OK"},FrankovaciStrojSettingsActions.getMessage("test")
                   );
           
        }
        public TestPerform() 
        {
            setName(FrankovaciStrojSettingsActions.getMessage("test"));
            setIcon(PostmistrIcon.FRANK_STROJ_32);
        }
    }
    
    /**
     * Zobrazi udalosti frankovaciho stroje
     */
    public static class ShowEvents extends UIAction
    {
        @Override
        public void exec(ExecEnv env)
        {
            // Opens the dialog held by the event manager singleton; the element in env is not
            // used.
            FrankovaciStrojEventManager.getInstance().showEventsDialog(true);
        }
        public ShowEvents()
        {
            setName(FrankovaciStrojSettingsActions.getMessage("udalosti"));
            setIcon(PostmistrIcon.FRANK_STROJ_32);
        }
    }
    
    @Override
    public void init()
    {
        // a holds the current action: each adda result is bound to its contexts by addEnv, and
        // setDefault marks DisplaySettings as the default.
        a=adda(new DisplaySettings());
        a.addEnv(null,null,"popupmenu");
        a.addEnv(null,null,"treepopup");
        a.setDefault();
        
        a=adda(new EditSettings());
        a.addEnv(null,null,"popupmenu");
        a.addEnv(null,null,"treepopup");
        a.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);
        
        // Testing and events appear only on the toolbar and the action panel, not in the popups.
        a=adda(new TestPerform());
        a.addEnv(null,null,"toolbar");
        a.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);
        
        a=adda(new ShowEvents());
        a.addEnv(null,null,"toolbar");
        a.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);
    }
    
    /**
     * Vrati lokalizovanou hlasku z i18n tridy
     * @param code kod hlasky bez predpony
     * @return lokalizovana hlaska
     */
    private static String getMessage(String code)
    {
        // Prefixes the key with the class name, so "test" is looked up as
        // "FrankovaciStrojSettingsActions.test".
        return PostmistrI18nMessage.getInstance().
                getMessage("FrankovaciStrojSettingsActions."+code);
    }
    
    /**
     * Vrati upravenou hlasku z i18n tridy obsahujici predane parametry
     * @param code kod hlasky bez predpony
     * @param params pole Objectu na nahrazeni ve forme {0} {1} {2}
     * @return lokalizovana hlaska obsahujici predane parametry
     */
    private static String getMessageWithParams(String code, Object... params)
    {
      // Callers pass an Object[], which the varargs parameter takes as the params array itself.
      return PostmistrI18nMessage.getInstance().
             getMessageWithParams("FrankovaciStrojSettingsActions."
                     +code,params);
    }

}

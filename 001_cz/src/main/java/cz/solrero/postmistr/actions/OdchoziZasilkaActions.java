/*
 * Builds the context-menu actions for a single outgoing mail item (OdchoziZasilkaElement) and
 * defines each action as a static nested UIAction subclass. init registers the action instances in
 * the order they are added, and adds optional groups only when customization flags or module
 * checks (scale, attachments, mail codes, franking machine) allow them. Most exec methods start by
 * calling UIAction.exec. They then find their target from the ExecEnv: the referenced element, the
 * row selected in a panel's main visual, or the multi-selection returned by getSelectedElements,
 * which also stores the table's view position. The work itself is handed to OdchoziZasilkaElement
 * methods, to the OdchoziZasilkyElement module taken from the frame factory, or to dialog and
 * print services.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionSeparator;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PohybZasilky;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.PrintService;
import cz.solrero.postmistr.TiskVykazuElement;
import cz.solrero.postmistr.TypZasilkyElement;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.attachzasilka.AttachZasilkaService;
import cz.solrero.postmistr.digitalMark.processing.DigitalMarkProcessingDialog;
import cz.solrero.postmistr.frankovacistroj.FrankovaciStrojSettingsUtil;
import cz.solrero.postmistr.frankovacistroj.automatickeZpracovani.AutomatickeZpracovaniZasilekAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.kodzasilky.KodZasilkyService;
import cz.solrero.postmistr.odchozizasilka.SablonaUpozorneniAdresataElement;
import cz.solrero.postmistr.odchozizasilka.predplneni.PredplneniElement;
import cz.solrero.postmistr.scale.ScaleSettingsUtil;
import cz.solrero.postmistr.tisk.VykazOdchoziInjection;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrSimpleShowDialog;
import cz.solrero.postmistr.ui.TiskVykazuZasilekDialog;
import cz.solrero.postmistr.ui.odchozizasilka.EditacniFormularDialog;
import cz.solrero.postoffice.tisk.VykazOdchozi;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.datepicker.DatePicker;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.KeyStroke;

/**
 * Extends ZasilkaActions and reuses its static getSelectedElement helper. init creates and
 * registers the action instances, and each nested class also works as a standalone public action.
 */
public class OdchoziZasilkaActions extends ZasilkaActions {

    /**
     * Fills the action list in a fixed order: printing, new/edit/delete, number assignment,
     * reports, tracking, splitting, movement history, addresses, notifications and closures, then
     * the optional module groups. Every adda result gets one or two environments through addEnv.
     * Several actions that are also registered with "multipopup", such as PridelitPodaciCislo,
     * VyprazdnitPodaciCislo and NotifikaceAdresatu, act on every selected element in their exec.
     */
    public void init() {
        clear();

        // The label printing entry is added first, and only when one of these four customization
        // flags is set. Otherwise the menu starts with the new-mail action.
        if (PostmistrCustomizations.isErgotep() || PostmistrCustomizations.isSuperDiskont() ||
                PostmistrCustomizations.isDevelopVersion() || PostmistrCustomizations.isSaturi()) {
            a = adda(new TiskStitku());
            a.addEnv(null, null, "popupmenu");
        }

        a = adda(new OdchoziZasilkyActions.NewZasilkaAction()); // nova zasilka
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");

        a = adda(new EditZasilkaAction());
        a.addEnv(null, null, "popupmenu");

        a = adda(new OdchoziZasilkyActions.DeleteZasilkaAction()); // vymazat zasilku(y)
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");

        // The separator is registered in both environments, so the multi-selection menu gets the
        // same break between groups as the single-item menu.
        a = adda(new UIActionSeparator());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");
                
        a = adda(new PridelitPodaciCislo()); // pridelit podaci cisla
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");
                
        a = adda(new TiskVykazuAction()); // Tisk vykazu
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");

        // Digital mark processing is offered only for the EDM Czech or development customizations.
        // The action also brings its own Ctrl+D keystroke environment from its constructor.
        if (PostmistrCustomizations.isEDMCzechVersion() || PostmistrCustomizations.isDevelopVersion()) {
            a = adda(new DigitalMarkProcessing());
            a.addEnv(null, null, "popupmenu");
        }

        a = adda(new VyprazdnitPodaciCislo()); // vymazat podaci cislo
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");

        a = adda(new SledovaniZasilkyPresWeb()); // sledovani zasilky (web)
        a.addEnv(null, null, "popupmenu");
        
        a = adda(new SledovaniZasilky()); // sledovani zasilky
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");

        a = adda(new RozdelZasilkuAction()); // rozdel zasilku
        a.addEnv(null, null, "popupmenu");
        
        a = adda(new VicekusovaZasilkaAction()); // vicekusova zasilka
        a.addEnv(null, null, "popupmenu");

        a = adda(new PohybZasilkyAction()); // pohyb zasilky
        a.addEnv(null, null, "popupmenu");

        a = adda(new PridelitJednaciCislo()); // pridelit spis. uzel a jednaci cislo
        a.addEnv(null, null, "popupmenu");
                
        a = adda(new KopirovatPodaciCislo()); // kopirovat podaci cislo
        a.addEnv(null, null, "popupmenu");

        a = adda(new OdchoziZasilkyActions.UlozitAdresyDoAdresareAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");
        
        a = adda(new OdchoziZasilkyActions.DoplnVSZPodacihoCislaAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");

        a = adda(new NotifikaceAdresatu()); // notifikace adresatu
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");

        a = adda(new HromadneVyplneni());
        a.addEnv(null, null, "popupmenu");

        a = adda(new OdchoziZasilkyActions.ChceckOfStateMailsForInTime());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");

        // This separator appears only in the single-item menu, matching the two closure actions
        // below, which are not registered for "multipopup".
        a = adda(new UIActionSeparator());
        a.addEnv(null, null, "popupmenu");

        a = adda(new ZobrazitUzaverku()); // zobrazit uzaverku
        a.addEnv(null, null, "popupmenu");

        a = adda(new OdemknoutUzaverku()); // odemknout uzaverku
        a.addEnv(null, null, "popupmenu");
        
        // Each optional block below starts with its own separator, so a group and its leading
        // separator are added or left out together, depending on the module check.
        if (PostmistrCustomizations.isFrankMachineModuleEnabled()) { // modul Frankovací stroj 
            a = adda(new UIActionSeparator());
            a.addEnv(null, null, "popupmenu");
            
            a = adda(new VyfrankovatZasilku()); // frankuj zasilku
            a.addEnv(null, null, "popupmenu");
            
            a = adda(new VyfrankovatZasilkuNaStitek()); // frankuj zasilku na stitek
            a.addEnv(null, null, "popupmenu");
        }
            
        // When ScaleSettingsUtil reports an active scale, weighing and scale initialisation are
        // offered after a separator, both popup-only.
        if (ScaleSettingsUtil.isActive()) {
            a = adda(new UIActionSeparator());
            a.addEnv(null, null, "popupmenu");
            a = adda(new WeightingAction());
            a.addEnv(null, null, "popupmenu");
            a = adda(new InitOdvazovaniAction());
            a.addEnv(null, null, "popupmenu");
        }
        
        // The attachments action is added only when AttachZasilkaService reports that documents
        // are used.
        if (AttachZasilkaService.isUseDocument()) {
            a = adda(new UIActionSeparator());
            a.addEnv(null, null, "popupmenu");
            
            a = adda(new PrilohyZasilky());
            a.addEnv(null, null, "popupmenu");
        }
        
        // Mail-code actions are added when KodZasilkyService reports codes in use for outgoing
        // mail. This group's separator is registered for both menus.
        if (KodZasilkyService.isUseOutGoing()) {
            a = adda(new UIActionSeparator());
            a.addEnv(null, null, "popupmenu");
            a.addEnv(null, null, "multipopup");
            
            a = adda(new PriradKodZasilky());
            a.addEnv(null, null, "popupmenu");
            
            a = adda(new TiskKoduZasilky());
            a.addEnv(null, null, "popupmenu");
            
            a = adda(new OpatriDokumentKodem());
            a.addEnv(null, null, "popupmenu");
        }
        
        // The transfer to the internal system is added last, under its own customization flag, for
        // both menus.
        if (PostmistrCustomizations.isEltodo()) {
            a = adda(new PrenesZasilkudoInternihoSystemu());
            a.addEnv(null, null, "popupmenu");
            a.addEnv(null, null, "multipopup");
        }
    }

    /**
     * Looks up a localized text through the PostmistrI18nMessage singleton. The action
     * constructors use it for their names, and some error dialogs use it for their texts.
     */
    private static String getMessage(String key) {
        return PostmistrI18nMessage.getInstance().getMessage(key);
    }

    /**
     * Reads the current weight from the scale through ScaleSettingsUtil.weigh and stores it in the
     * P000_HMOTNOST field of the chosen outgoing mail item.
     */
    public static class WeightingAction extends UIAction {

        public WeightingAction() {
            setName("Zvážit zásilku");
            setIcon(PostmistrIcon.SCALE_48);
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            OdchoziZasilkaElement oze = null;
            // The referenced element is used when it is an outgoing item. Otherwise the single
            // selection found by ZasilkaActions.getSelectedElement is taken.
            if(env.getRef() instanceof OdchoziZasilkaElement) {
                oze = (OdchoziZasilkaElement) env.getRef();
            } else if (ZasilkaActions.getSelectedElement(env) != null) {
                oze = (OdchoziZasilkaElement) ZasilkaActions.getSelectedElement(env);
            }
            // With no target, nothing is weighed. If weigh throws, set is skipped, so the weight
            // field is left as it was. The exception is only printed, and the user sees no dialog.
            if(oze != null) {
                try {
                    double weight = ScaleSettingsUtil.weigh();
                    oze.set("P000_HMOTNOST", weight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Runs the scale initialisation through ScaleSettingsUtil.initOdvazovani. The success dialog
     * is shown only when no exception was thrown; a failure only prints its stack trace.
     */
    public static class InitOdvazovaniAction extends UIAction {

        public InitOdvazovaniAction() {
            setName("Inicializovat odvažování");
            setIcon(PostmistrIcon.SCALE_48);
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            try {
                ScaleSettingsUtil.initOdvazovani();
                PostmistrDialogFactory.show("Odvažování bylo úspěšně inicializováno.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Collects the elements an action works on. When the control component is an ElementPanel, its
     * selection is used; when the control is the PostmistrFrame, the selection of the frame's
     * panel is used. Returns null when neither branch yields an array, so callers must check for
     * null.
     */
    private static Element[] getSelectedElements(ExecEnv env) {
        Element[] el = null;
        if (env.getControlAsComponent() instanceof ElementPanel) {
            ElementPanel ep = (ElementPanel) env.getControlAsComponent();
            el = ep.getSelectedElements();
        } else if (env.getControl() instanceof PostmistrFrame) {
            el = ((PostmistrFrame) env.getControl()).getElementPanel().getSelectedElements();
        } else if (el == null && env.getRef() != null && env.getRef() instanceof OdchoziZasilkaElement) {
            el = new Element[]{env.getRef()};
        }

        // zapamatovani pozice v tabulce zasilek
        if (env.getControl() instanceof OdchoziZasilkyExplorerVisual) {
            ((OdchoziZasilkyExplorerVisual) env.getControl()).getDBTable().storeParentViewPosition();
        }
        // The parent view position of the outgoing-mail table is stored on every call, whether or
        // not elements were found. This happens whether the control is the explorer visual itself
        // or an ElementPanel whose main visual is that explorer.
        if (env.getControl() instanceof ElementPanel && ((ElementPanel) env.getControl()).getMainVisual() instanceof OdchoziZasilkyExplorerVisual) {
            ((OdchoziZasilkyExplorerVisual) ((ElementPanel) env.getControl()).getMainVisual()).getDBTable().storeParentViewPosition();
        }

        return el;
    }

    /**
     * Opens EditacniFormularDialog bound to the referenced outgoing item. setZasilka runs before
     * setVisible, so the dialog holds the item before it appears. Any other reference type does
     * nothing.
     */
    public static class EditacniFormularAction extends UIAction {

        public EditacniFormularAction() {
            setName(getMessage("EditacniFormularAction.name"));
            setIcon(PostmistrIcon.POSTMISTR_48);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            if (env.getRef() instanceof OdchoziZasilkaElement) {
                OdchoziZasilkaElement oze = (OdchoziZasilkaElement) env.getRef();
                EditacniFormularDialog dialog = new EditacniFormularDialog();
                dialog.setZasilka(oze);
                dialog.setVisible(true);
            }
        }
    }
    
    /**
     * Opens DigitalMarkProcessingDialog with the main frame as owner, a parent element, and an
     * outgoing item that may be null.
     */
    public static class DigitalMarkProcessing extends UIAction {

        public DigitalMarkProcessing() {
            setName(getMessage("BarcodeProcessingDialog.name"));
            setIcon(PostmistrIcon.AUTOMATICKE_ZPRACOVANI_ZASILEK_ARROW_NEXT_16);
            // Registers Ctrl+D as a keystroke trigger for this action.
            addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            // el starts as the reference and parent as the env's element. Both may be replaced
            // below when the reference is the OdchoziZasilkyElement list.
            Element el = env.getRef();
            Element parent = env.getElement();

            OdchoziZasilkaElement oze = null;
            if (el instanceof OdchoziZasilkaElement) {
                oze = (OdchoziZasilkaElement) el;
            } else if (el instanceof OdchoziZasilkyElement) {
                if (parent == null) {
                    parent = env.getRef();
                }
                if (env.getControl() instanceof PostmistrFrame) {
                    el = ((PostmistrFrame) env.getControl()).getElementPanel().getMainVisual().getSelectedElement();
                } else {
                    el = ((ElementPanel) env.getControl()).getMainVisual().getSelectedElement();
                }
            }
            //Klavesova zkratka prijde z panelu, proto je potreba zjistit vybranou zasilku
            if (oze == null && el instanceof OdchoziZasilkaElement && env.getControlId().equals("keystroke")) {
                oze = (OdchoziZasilkaElement) el;
            }

            // oze stays null when the reference was the list and the control id is not
            // "keystroke". In that case the dialog opens with only the parent, for example from a
            // popup on the list while a row is selected.
            Frame owner = PostmistrFrame.getInstance();
            DigitalMarkProcessingDialog dialog = new DigitalMarkProcessingDialog(owner, parent, oze);
            dialog.setVisible(true);
        }
    }
    
    /**
     * Rozdělí zásilku na více zásilek
     */
    public static class RozdelZasilkuAction extends UIAction {

        /**
         * Splits the resolved item through OdchoziZasilkaElement.rozdelitZasilku. The action is
         * bound to F9 with no modifier.
         */
        public RozdelZasilkuAction() {
            setName(getMessage("RozdelZasilkuAction.name"));
            setIcon(PostmistrIcon.ROZDELENI_ZASILEK_16);
            addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            Element el = env.getRef();

            // A reference to the OdchoziZasilkyElement list is replaced by the row selected in the
            // main visual. That row is taken from the frame's ElementPanel, or from the control
            // itself cast to ElementPanel. Several actions below repeat this resolution.
            if (el instanceof OdchoziZasilkyElement) {
                if (env.getControl() instanceof PostmistrFrame) {
                    el = ((PostmistrFrame) env.getControl()).getElementPanel().getMainVisual().getSelectedElement();
                } else {
                    el = ((ElementPanel) env.getControl()).getMainVisual().getSelectedElement();
                }
            }

            // A target that is not an outgoing item, including a null selection, is ignored.
            if (el instanceof OdchoziZasilkaElement) {
                OdchoziZasilkaElement oze = (OdchoziZasilkaElement) el;
                oze.rozdelitZasilku();
            }
        }
    }
    
    /**
     * Vícekusová zásilka
     */
    public static class VicekusovaZasilkaAction extends UIAction {

        /**
         * Turns the resolved item into a multi-piece mail through vicekusovaZasilka, then reloads
         * the outgoing mail list. The action is bound to F10.
         */
        public VicekusovaZasilkaAction() {
            setName(getMessage("VicekusovaZasilkaAction.name"));
            setIcon(PostmistrIcon.ROZDELENI_ZASILEK_16);
            addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
        }

        public void exec(ExecEnv env) {
            try {
                super.exec(env);
                Element el = env.getRef();

                if (el instanceof OdchoziZasilkyElement) {
                    if (env.getControl() instanceof PostmistrFrame) {
                        el = ((PostmistrFrame) env.getControl()).getElementPanel().getMainVisual().getSelectedElement();
                    } else {
                        el = ((ElementPanel) env.getControl()).getMainVisual().getSelectedElement();
                    }
                }

                if (el instanceof OdchoziZasilkaElement) {
                    OdchoziZasilkaElement oze = (OdchoziZasilkaElement) el;
                    oze.vicekusovaZasilka();

                    // The list module is taken from the frame factory's module map by its class.
                    // refreshMails(false) runs only after vicekusovaZasilka has returned without
                    // throwing.
                    OdchoziZasilkyElement zasilkyElement = (OdchoziZasilkyElement) PostmistrFrame.getFactory().getModules().get(cz.solrero.postmistr.OdchoziZasilkyElement.class);
                    zasilkyElement.refreshMails(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                PostmistrDialogFactory.error(e);
            }
        }
    }
    

    /**
     * odemknuti uzaverky
     *
     */
    public static class OdemknoutUzaverku extends UIAction {

        /**
         * Sets a closure filter on the item's parent list, built from the item's closure element,
         * with true as the third argument; ZobrazitUzaverku makes the same call with false. The
         * action is bound to Ctrl+F11.
         */
        public OdemknoutUzaverku() {
            setName(getMessage("OdemknoutUzaverku.name"));
            setIcon(PostmistrIcon.UZAVERKY);
            addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_F11, InputEvent.CTRL_MASK));
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            Element el = env.getRef();

            if (el instanceof OdchoziZasilkyElement) {
                if (env.getControl() instanceof PostmistrFrame) {
                    el = ((PostmistrFrame) env.getControl()).getElementPanel().getMainVisual().getSelectedElement();
                } else {
                    el = ((ElementPanel) env.getControl()).getMainVisual().getSelectedElement();
                }
            }

            if (el instanceof OdchoziZasilkaElement) {
                // The filter holds the single closure element returned by getUzaverkaElement,
                // which is added after the filter is constructed.
                CompoundElementFilter filter = new CompoundElementFilter();
                filter.add(((OdchoziZasilkaElement) el).getUzaverkaElement());
                ((ZasilkyElement) el.getParentElement()).setUzaverkyFilter(env, filter, true);
            }
        }
    }

    /**
     * Filters the parent list to the closure that the resolved item belongs to, passing false to
     * setUzaverkyFilter. The action is bound to Alt+F11.
     */
    public static class ZobrazitUzaverku extends UIAction {

        public ZobrazitUzaverku() {
            setName(getMessage("ZobrazitUzaverku.name"));
            setIcon(PostmistrIcon.UZAVERKY);
            addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_F11, InputEvent.ALT_MASK));
        }

        public void exec(ExecEnv env) {
            System.out.println("ZobrazitUzaverku.exec() eee");
            super.exec(env);
            Element el = env.getRef();

            if (el instanceof OdchoziZasilkyElement) {
                if (env.getControl() instanceof PostmistrFrame) {
                    el = ((PostmistrFrame) env.getControl()).getElementPanel().getMainVisual().getSelectedElement();
                } else {
                    el = ((ElementPanel) env.getControl()).getMainVisual().getSelectedElement();
                }
            }

            if (el instanceof OdchoziZasilkaElement) {
                // The filter is applied only when the item's parent is a ZasilkyElement; otherwise
                // the action does nothing.
                if (el.getParentElement() instanceof ZasilkyElement) {
                    ((ZasilkyElement) el.getParentElement()).setUzaverkyFilter(env, new CompoundElementFilter(((OdchoziZasilkaElement) el).getUzaverkaElement()), false);
                }
            }
        }
    }

    /**
     * sledovani zasilky na webu
     */
    public static class SledovaniZasilkyPresWeb extends UIAction {

        /**
         * Opens the public postal tracking page for exactly one selected outgoing item in the
         * system browser, through Desktop.
         */
        public SledovaniZasilkyPresWeb() {
            setName("Sledování zásilky (web)");
            setIcon(PostmistrIcon.ANALYZE_EMAIL);
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            System.out.println("OdchoziZasilkaActions.SledovaniZasilkyPresWeb.exec()");
            // getSelectedElements may return a whole selection. The check below rejects null,
            // empty, multi-item and non-outgoing results with the same message; for example, two
            // selected rows show the "exactly one" dialog.
            Element[] el = getSelectedElements(env);
            if (el != null && el.length == 1 && el[0] instanceof OdchoziZasilkaElement) {
                OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) el[0];

                // Without a podaci cislo there is nothing to track, so the user is told and the
                // method returns before any URI is built.
                if (zasilka.getPodaciCislo() == null) {
                    CustomDialog.show(env.getControlAsComponent(), "Zásilka nemá zadané podací číslo", new String[]{"OK"});
                    return;
                }
                try {
                    // The podaci cislo is appended as the last path segment of the tracking
                    // address. A number with characters not allowed in a URI raises
                    // URISyntaxException, which is only printed, as is an IOException from the
                    // browser.
                    URI uri = new URI("https://www.postaonline.cz/trackandtrace/-/zasilka/" + zasilka.getPodaciCislo());
                    Desktop.getDesktop().browse(uri);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                CustomDialog.show(env.getControlAsComponent(), "Musí být vybrána právě jedna zásilka", new String[]{"OK"});
            }
        }
    }

    /**
     * zjisteni stavu vybranych zasilek
     */
    public static class SledovaniZasilky extends UIAction {

        /**
         * Asks for the state of the referenced elements through zjisteniStavuZasilek on the
         * OdchoziZasilkyElement module.
         */
        public SledovaniZasilky() {
            setName(getMessage("SledovaniZasilky.name"));
            setIcon(PostmistrIcon.ZASILKA_ZJISTENI_STAVU);
        }

        @Override
        public void exec(ExecEnv env) {
            try {
                super.exec(env);
                // Uses env.getRefElements rather than getSelectedElements, so the table position
                // is not stored here. A null or empty array ends the action silently.
                Element[] elements = env.getRefElements();
                if (elements == null || elements.length < 1) {
                    return;
                }
                OdchoziZasilkyElement odchoziZasilky = (OdchoziZasilkyElement) PostmistrFrame.getFactory().getModules().get(cz.solrero.postmistr.OdchoziZasilkyElement.class);
                odchoziZasilky.zjisteniStavuZasilek(elements);
            } catch (Exception e) {
                e.printStackTrace();
                PostmistrDialogFactory.error(getMessage("SledovaniZasilky.error"));
            }
        }
    }
    

    /**
     * Shows the movement history of the referenced item in a modal PostmistrSimpleShowDialog.
     */
    public static class PohybZasilkyAction extends UIAction {

        public PohybZasilkyAction() {
            setName(getMessage("PohybZasilkyAction.name"));
            setIcon(PostmistrIcon.IMPORT_SOUBORU_O_POHYBU_ZASILEK);
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            Element el = env.getRef();
            if (el instanceof OdchoziZasilkaElement) {
                OdchoziZasilkaElement oze = (OdchoziZasilkaElement) el;
                // PohybZasilky is built from the item and also gets the item as its parent element
                // before it is set into the dialog. The dialog size is fixed at 450 by 400 pixels.
                PohybZasilky pz = new PohybZasilky(oze);
                PostmistrSimpleShowDialog ed = new PostmistrSimpleShowDialog();
                ed.setSize(new Dimension(450, 400));
                pz.setParentElement(oze);
                ed.setElement(pz);
                // The dialog is made modal before setVisible, so exec returns only after the user
                // closes it.
                ed.setModal(true);
                ed.setVisible(true);
            }
        }
    }

    /**
     * Vyprázdnění podacího čísla zásilky
     */
    public static class VyprazdnitPodaciCislo extends UIAction {

        /**
         * Clears the podaci cislo of every selected outgoing item and saves each item.
         */
        public VyprazdnitPodaciCislo() {
            setName(getMessage("VyprazdnitPodaciCislo.name"));
            setIcon(PostmistrIcon.ERASER_48);
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            Element[] els = getSelectedElements(env);
            if (els != null) {
                // If any selected item is closed, the whole action is refused with a message
                // giving the count. For example, 2 closed items among 5 selected means none of the
                // 5 is cleared.
                int uzavrene = ActionsUtils.getPocetUzavrenych(els);
                if (uzavrene > 0) {
                    PostmistrDialogFactory.error(env.getControlAsComponent(), PostmistrI18nMessage.getInstance().getMessageWithParams(
                            "OdchoziZasilkaActions.VyprazdnitPodaciCislo.errorMessage", new Object[]{Integer.valueOf(uzavrene)}));
                    return;
                }

                String errorMessage = null;
                for (int i = 0; i < els.length; i++) {

                    if (els[i] instanceof OdchoziZasilkaElement) {

                        OdchoziZasilkaElement oze = (OdchoziZasilkaElement) els[i];

                        try {

                            // Notifications are switched off around vyprazdnitPodaciCislo and
                            // switched back on before put. The explicit fireElementChanged after
                            // the try block reports the change.
                            oze.setNotifyEnabled(false);
                            oze.vyprazdnitPodaciCislo();
                            oze.setNotifyEnabled(true);
                            oze.put();
                        } catch (Exception e) {

                            // A failure on one item does not stop the loop. Only the most recent
                            // error message is kept for the warning shown after all items.
                            System.out.println("Chyba pri mazani podaciho cisla.");
                            e.printStackTrace();
                            errorMessage = e.getMessage();
                        }
                        // The change event is fired for each outgoing item whether clearing
                        // succeeded or not, so listeners hear about every item that was handled.
                        oze.fireElementChanged(new ElementEvent(oze));
                    }
                }
                // One warning is shown at the end. For example, three failures give one dialog
                // carrying the third failure's message.
                if (errorMessage != null) {
                    PostmistrDialogFactory.warning("Došlo k neočekávané chybě při mazání podacího čísla.\nPodrobnější zpráva o chybě: " + errorMessage);
                }
            }
        }
    }

    /**
     * Nastavení podacího čísla zásilky
     */
    public static class PridelitPodaciCislo extends UIAction {

        /**
         * Assigns podaci cisla to every selected outgoing item, then fills the variable symbol
         * from the new number when the prefill settings for that item ask for it.
         */
        public PridelitPodaciCislo() {
            setName(getMessage("PridelitPodaciCislo.name"));
            setIcon(PostmistrIcon.BARCODE_48);
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            Element[] el = getSelectedElements(env);
            if (el != null) {

                // Any closed item in the selection blocks the whole assignment, and the message
                // reports how many items are closed.
                int uzavrene = ActionsUtils.getPocetUzavrenych(el);

                if (uzavrene > 0) {

                    PostmistrDialogFactory.error(env.getControlAsComponent(), PostmistrI18nMessage.getInstance().getMessageWithParams(
                            "OdchoziZasilkaActions.PridelitPodaciCislo.errorMessage", new Object[]{Integer.valueOf(uzavrene)}));
                    return;
                }

                // pridelitPodaciCislo receives whether to show its dialog and returns whether
                // later items should. Once it returns false, every following item is called with
                // false. For example, with three items where the first call returns false, items
                // two and three are assigned without a dialog.
                boolean showDialog = true; // zda se ma dialog zobrazit, urcuje navratova hodnota pridelitPodaciCislo
                for (int i = 0; i < el.length; i++) {

                    if (el[i] instanceof OdchoziZasilkaElement) {

                        OdchoziZasilkaElement oze = (OdchoziZasilkaElement) el[i];

                        if (showDialog) {
                            showDialog = oze.pridelitPodaciCislo(showDialog);
                        } else {
                            oze.pridelitPodaciCislo(false);
                        }
                        // doplneni VS z podaciho cisla
                        Integer strediskoId = (Integer) oze.getStredisko();
                        Integer typZasilkyId = (Integer) oze.getTypZasilky();
                        String kodStatu = null;
                        if (oze != null) {
                            kodStatu = (String) oze.getStat();
                        }
                        // isTuzemsko compares the country code with the build's home country: "SK"
                        // for the SK customization and "CZ" otherwise. For example, a CZ build
                        // with country "SK" gives false, and a null country also gives false.
                        boolean isTuzemsko;
                        if (PostmistrCustomizations.isSK()) {
                            isTuzemsko = "SK".equals(kodStatu);
                        } else {
                            isTuzemsko = "CZ".equals(kodStatu);
                        }

                        // PredplneniElement is built for the item's centre and domestic flag, then
                        // narrowed to its mail type. Its isDoplneniVSZPodacihoCisla decides
                        // whether setVSFromPodaciCislo(false) runs for this item.
                        PredplneniElement predplneni = new PredplneniElement(strediskoId, isTuzemsko);
                        predplneni.setTypZasilkyId(typZasilkyId);

                        boolean fulfilVSFromPodaciCislo = predplneni.isDoplneniVSZPodacihoCisla();
                        if (fulfilVSFromPodaciCislo) {
                            oze.setVSFromPodaciCislo(false);
                        }

                        // Fired after both the number assignment and the optional VS fill, so one
                        // event per item covers both changes.
                        oze.fireElementChanged(new ElementEvent(oze));
                    }
                }
            }
        }
    }

    /**
     * Opens the report printing dialog for outgoing mail, giving it both the selected items and
     * all items of the list. Nothing happens without a reference.
     */
    public static class TiskVykazuAction extends UIAction {

        public TiskVykazuAction() {
            setName(getMessage("TiskVykazuAction.name"));
            setIcon(PostmistrIcon.TISK);
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            Element el = env.getRef();
            if (el != null) {
                // Stores a new VykazOdchoziInjection in the static
                // VykazOdchozi.vykazOdchoziInjection field on each run, before the toolkit and the
                // dialog are created.
                VykazOdchozi.vykazOdchoziInjection = new VykazOdchoziInjection();
                // TiskVykazuZasilekToolkit builds both lists from env. The ODCHOZI_ZASILKY type
                // picks the outgoing variant of TiskVykazuZasilekDialog.
                TiskVykazuZasilekToolkit zasilkyTiskVykazu = new TiskVykazuZasilekToolkit(env);
                TiskVykazuElement.showDialog(zasilkyTiskVykazu.getSelectedZasilky(), zasilkyTiskVykazu.getVsechnyZasilky(), TiskVykazuZasilekDialog.TiskVykazuZasilekType.ODCHOZI_ZASILKY);
            }
        }
    }

    /**
     * Supplies only a name and an icon; exec adds nothing to UIAction.exec.
     */
    public static class EditZasilkaAction extends UIAction {

        public EditZasilkaAction() {
            setName(getMessage("EditZasilkaAction.name"));
            setIcon(PostmistrIcon.WRITE_16);
        }

        public void exec(ExecEnv env) {
            super.exec(env);
        }
    }

    /**
     * Ulozi adresata z aktualni zasilky do adresare.
     */
    public static class UlozitAdresataDoAdresare extends UIAction {

        /**
         * Verifies the recipient contact of the referenced item, saves it to the address book, and
         * confirms with the contact's A001_NAZEV value in the message.
         */
        public UlozitAdresataDoAdresare() {
            setName(getMessage("UlozitAdresataDoAdresare.name"));
            setIcon(PostmistrIcon.KONTAKT_ADD_SMALL);
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            Element el = env.getRef();

            if (el instanceof OdchoziZasilkaElement) {
                OdchoziZasilkaElement oze = (OdchoziZasilkaElement) el;
                KontaktElement adresat = oze.getAdresat();
                try {
                    // put is reached only if verify returns normally. An exception from either
                    // call prints the localized error text with the exception message and shows
                    // CustomDialog.exception.
                    adresat.verify();
                    adresat.put();
                    String message = PostmistrI18nMessage.getInstance().getMessageWithParams("UlozitAdresataDoAdresare.message.info", new Object[]{adresat.get("A001_NAZEV")});
                    System.out.println(message);
                    CustomDialog.show(env.getControlAsComponent(), message, new String[]{"OK"});
                } catch (Exception e) {
                    System.err.println(PostmistrI18nMessage.getInstance().getMessage("UlozitAdresataDoAdresare.message.error") + e.getMessage());
                    CustomDialog.exception(e);
                }
            }
        }
    }

    /**
     * Rychlé vyfrankování zásilky
     */
    public static class VyfrankovatZasilku extends UIAction {

        /**
         * Franks the selected mail with the franking machine configured under frankovaci_stroj.id.
         * The action is bound to Ctrl+W.
         */
        public VyfrankovatZasilku() {
            setName(getMessage("VyfrankujZasilkuAction.name"));
            setIcon(PostmistrIcon.FRANK_STROJ_16);
            addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            System.out.println("Spustena akce VyfrankovatZasilku.");
            
            // The action stops after a single log line when the machine id is missing, or when the
            // name from FrankovaciStrojSettingsUtil is null or empty.
            SPConfigure config = new SPConfigure();
            Integer typFrankovacihoStrojeId = config.getInteger("frankovaci_stroj.id");
            if (typFrankovacihoStrojeId == null) {
                System.out.println("Ukoncena akce VyfrankovatZasilku - id typu stroje je prazdne.");
                return;
            }

            String typ = FrankovaciStrojSettingsUtil.getFrankovaciStrojName(typFrankovacihoStrojeId);
            if (typ == null || typ.isEmpty()) {
                System.out.println("Ukoncena akce VyfrankovatZasilku - typ stroje je prazdny.");
                return;
            }
            
            // One machine type, matched case-insensitively by its name, can frank several items at
            // once when they share one positive amount. Every other type franks only the single
            // selected item through frankuj(false).
            if ("Neopost IJ35/IJ45".equalsIgnoreCase(typ)) {
                // frankovani vice zasilek se stejnou castkou
                System.out.println("OdchoziZasilkaActions.VyfrankovatZasilku.exex()");
                Element[] elements = getSelectedElements(env);
                if (elements != null && elements.length > 0 && elements[0] instanceof OdchoziZasilkaElement) {
                    System.out.println("Pocet zasilek je " + elements.length + ".");
                    Double spolecnaCastka = null;
                    String error = null;
                    OdchoziZasilkaElement zasilka = null;
                    
                    // Each P000_CASTKA is read as a double, and a missing or non-numeric value
                    // counts as 0. The first amount becomes the shared one, and the loop stops at
                    // the first amount that is not positive or differs from it. For example, 30,
                    // 30, 30 passes with 30; 30, 45 stops with the "differ" error; and 0 stops
                    // with the "positive" error.
                    for (Element el : elements) {
                        zasilka = (OdchoziZasilkaElement) el;
                        Object castkaO = zasilka.get("P000_CASTKA");
                        double castka = castkaO instanceof Number ? ((Number) castkaO).doubleValue() : 0;
                        if (castka <= 0) {
                            error = "Částky označených zásilek musí být kladné.";
                            break;
                        }
                        if (spolecnaCastka == null) {
                            spolecnaCastka = castka;
                        } else if (spolecnaCastka.doubleValue() != castka) {
                            error = "Částky označených zásilek se liší.";
                            break;
                        }
                    }

                    if (error != null) {
                        System.out.println("Frankovani nebude provedeno kvuli chybe: " + error);
                        PostmistrDialogFactory.error("Zásilka(y) nemohou být frankovány kvůli následující chybě:\n" + error);
                    } else {
                        System.out.println("Bude se frankovat dany pocet zasilek s castkou " + spolecnaCastka + ".");
                        // frankuj is called once, on the last item the loop visited, with the
                        // number of selected items as its argument. For example, three items of 30
                        // give frankuj(3) on the third item.
                        zasilka.frankuj(elements.length);
                    }
                }
            } else {
                // ostatni stroje frankuji vzdy pouze jednu zasilku
                Element el = ZasilkaActions.getSelectedElement(env);
                // The target here comes from ZasilkaActions.getSelectedElement; a selection that
                // is not an outgoing item is ignored.
                if (el instanceof OdchoziZasilkaElement) {
                    OdchoziZasilkaElement oze = (OdchoziZasilkaElement) el;
                    oze.frankuj(false);
                }
            }

            System.out.println("Ukoncena akce VyfrankovatZasilku.");
        }
    }

    /**
     * Vyfrankování zásilky na štítek
     */
    public static class VyfrankovatZasilkuNaStitek extends UIAction {

        /**
         * Franks the single selected outgoing item onto a label by calling frankuj(true).
         * VyfrankovatZasilku uses frankuj(false) for machines other than the multi-item one.
         */
        public VyfrankovatZasilkuNaStitek() {
            setName(getMessage("VyfrankujZasilkuNaStitekAction.name"));
            setIcon(PostmistrIcon.FRANK_STROJ_16);
        }
        
        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            System.out.println("Spustena akce VyfrankovatZasilkuNaStitek.");
            Element el = ZasilkaActions.getSelectedElement(env);
            if (el instanceof OdchoziZasilkaElement) {
                OdchoziZasilkaElement oze = (OdchoziZasilkaElement) el;
                oze.frankuj(true);
            }
            System.out.println("Ukoncena akce VyfrankovatZasilkuNaStitek.");
        }
    }
    
    /**
     * přiděleni spisového uzlu a jednacího čísla
     */
    public static class PridelitJednaciCislo extends UIAction {

        /**
         * Opens the dialog that assigns a filing node and a reference number. The reference must
         * be an OdchoziZasilkaElement, but it is handled through the ZasilkaElement method
         * pridelJednaciCisloDialog.
         */
        public PridelitJednaciCislo() {
            setName(getMessage("pridelitJednaciCisloAction.name"));
            setIcon(PostmistrIcon.PRIDELENA_CISLA);
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            Element el = env.getRef();
            if (el != null) {
                if (el instanceof OdchoziZasilkaElement) {
                    ZasilkaElement zasilka = (ZasilkaElement) el;
                    zasilka.pridelJednaciCisloDialog(env);
                }
            }
        }
    }
    
    /**
     * Copies the podaci cislo of the referenced outgoing item to the system clipboard as plain
     * text.
     */
    public static class KopirovatPodaciCislo extends UIAction {

        public KopirovatPodaciCislo() {
            setName(getMessage("KopirovatPodaciCisloAction.name"));
            setIcon(PostmistrIcon.PRIDELENA_CISLA);
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            Element el = env.getRef();
            if (el != null) {
                if (el instanceof OdchoziZasilkaElement) {
                    // getPodaciCislo is cast to String before it is wrapped in a StringSelection.
                    String podaciCislo = (String) ((OdchoziZasilkaElement) el).getPodaciCislo();
                    StringSelection stringSelection = new StringSelection(podaciCislo);
                    Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
                    // No clipboard owner is passed, so the action gets no callback when other
                    // content replaces the copied number.
                    clpbrd.setContents(stringSelection, null);
                }
            }
        }
    }

    /**
     * notifikace adresatu
     */
    public static class NotifikaceAdresatu extends UIAction {

        /**
         * Sends recipient notifications for all selected outgoing items through
         * SablonaUpozorneniAdresataElement.
         */
        public NotifikaceAdresatu() {
            setName(getMessage("notifikaceAdresatuAction.name"));
            setIcon(PostmistrIcon.MAIL_48);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            try {
                env.getRef();
                // The selection from getSelectedElements is converted element by element. A null
                // or empty result ends the action without a message. Any failure, including a
                // failed cast, is printed and shown in an error dialog.
                Element[] elements = getSelectedElements(env);
                ZasilkaElement[] zasilky = convert(elements);

                if (zasilky == null || zasilky.length < 1) {
                    return;
                }

                SablonaUpozorneniAdresataElement.upozorniAdresatyOdchozichZasilek(zasilky);
                
            } catch (Exception e) {
                e.printStackTrace();
                PostmistrDialogFactory.error(e);
            }
        }

        /**
         * Casts each element into a new ZasilkaElement array of the same length. A null input
         * returns null, and the first element that is not a ZasilkaElement raises
         * ClassCastException.
         */
        private ZasilkaElement[] convert(Element[] zasilky) {
            if (zasilky == null) {
                return null;
            }
            ZasilkaElement[] zasilkaElements = new ZasilkaElement[zasilky.length];
            for (int i = 0; i < zasilky.length; i++) {
                zasilkaElements[i] = (ZasilkaElement) zasilky[i];
            }
            return zasilkaElements;
        }
    }

    /**
     * Tisk štítku pro jednu zásilku
     */
    public static class TiskStitku extends UIAction {

        /**
         * Prints an A6 label for the referenced outgoing item through PrintService. The template
         * is chosen from the customization flag and the mail type code.
         */
        public TiskStitku() {
            setName(getMessage("tiskStitku.name"));
            setIcon(PostmistrIcon.TISK);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            try {
                Element el = env.getRef();
                if (el instanceof OdchoziZasilkaElement) {
                    OdchoziZasilkaElement oze = (OdchoziZasilkaElement) el;
                    // The parameters start with the sender values from
                    // AutomatickeZpracovaniZasilekAPI, when it returns any. The date, the SMS
                    // notice phone and the note are then added under fixed keys for the template.
                    Map<String, Object> parameters = new HashMap<String, Object>();
                    Map<String, Object> pars = AutomatickeZpracovaniZasilekAPI.getOdesilatelParam(oze);
                    if (pars != null) {
                        parameters.putAll(pars);
                    }
                    // param_datum takes its value from the current value of a new DatePicker.
                    DatePicker datePicker = new DatePicker();
                    parameters.put("param_datum", datePicker.getCurrent().getTime());

                    parameters.put("KEY_ADRESAT_TELEFON_PRO_AVIZO_SMS", oze.get("KEY_ADRESAT_TELEFON_PRO_AVIZO_SMS"));
                    parameters.put("poznamka_valueSource", oze.get("P000_OD_A001_POZNAMKA"));
                    // Without a mail type id, or when getTypZasilkyById finds no type, nothing is
                    // printed and no message is shown.
                    Integer mailTypeId = oze.getTypZasilkyId();
                    if (mailTypeId != null) {
                        TypZasilkyElement mailType = PostmistrBasePostAPI.getTypZasilkyById(mailTypeId);
                        if (mailType != null) {
                        	String sablona = null;
                            // The customization flag comes before the type code: under it, the
                            // configured automatic-print address form is used for every type.
                            // Otherwise each listed type code maps to its own template, two of the
                            // codes share one, and any other code falls back to the universal
                            // template.
                            if (PostmistrCustomizations.isSuperDiskont()) { 
                            	sablona = PostmistrConfiguration.getAddressPrintFormForAutomaticPrint();
                            }
                            else if ("BODR".equalsIgnoreCase(mailType.getKod())) {
                                sablona = "/resource/tisk/balik_do_ruky_A6.class";
                            } else if ("BONP".equalsIgnoreCase(mailType.getKod())) {
                                sablona = "/resource/tisk/balik_na_postu_A6.class";
                            } else if ("BONV".equalsIgnoreCase(mailType.getKod()) || "BONPNV".equalsIgnoreCase(mailType.getKod())) {
                                sablona = "/resource/tisk/balik_balikovna_A6.class";
                            } else {
                            	sablona = "/resource/tisk/univerzal_A6.class";
                            }
                            System.out.println("tisknu zasilku: \"" + oze.getPodaciCislo() + "\", pomoci akce tisk stitku a je pouzita sablona: " + sablona + ". Byla vybrana zasilka typu: \"" + oze.getNazevTypuZasilky() + "\", id zasilky: " + oze.getId());
                            
                            // The item is wrapped as the only child of a DefaultPropertyElement.
                            // That element is passed to PrintService.tisk together with the
                            // parameters and the fixed offsets -35 and 0.
                            DefaultPropertyElement vybranaZasilka = new DefaultPropertyElement();
                            vybranaZasilka.addChild(oze);
                            PrintService.tisk(sablona, vybranaZasilka, parameters, -35, 0);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in building the parameters, choosing the template or printing shows
                // the localized label error text followed by the exception message.
                e.printStackTrace();
                PostmistrDialogFactory.error(getMessage("tiskStitku.errorMessage") + e.getMessage());
            }
        }
    }
}

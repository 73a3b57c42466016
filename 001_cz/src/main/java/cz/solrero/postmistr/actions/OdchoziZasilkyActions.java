/*
 * Builds the action set of the outgoing mail list and defines the actions themselves. Most actions
 * extend ZasilkyAction: when run, each one finds the target list through getZasilky and calls one
 * method on OdchoziZasilkyElement. Actions that work on chosen mail take the selection from
 * getSelectedZasilky, which tries the execution environment first and then the main window's
 * element panel. Actions that work on the table (new, refresh, delete) find the explorer visual
 * through the environment's control or the main frame. Failures in ZasilkyAction and
 * UlozitAdresyDoAdresareAction are printed and shown in an error dialog instead of escaping to the
 * caller.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionSeparator;
import cz.solrero.db.Column;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.adresar.KontaktyElement;
import cz.solrero.postmistr.api.OdchoziZasilkaAPI;
import cz.solrero.postmistr.edl.EvidencniADekadniListkyActions;
import cz.solrero.postmistr.export.frankingStatistics.DetailedFrankingStatisticsExporter;
import cz.solrero.postmistr.export.frankingStatistics.DetailedFrankingStatisticsExporterListenerImpl;
import cz.solrero.postmistr.export.frankingStatistics.FrankingStatisticsExportChooseDateDialog;
import cz.solrero.postmistr.filterting.DefaultPickListHeaderFilter;
import cz.solrero.postmistr.frankovacistroj.automatickeZpracovani.AutomatickeZpracovaniZasilekDialog;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.productline.PostmistrFactoryImplCZ;
import cz.solrero.postmistr.tisk.PostmistrPrehledFrankovanehoVyplatneho;
import cz.solrero.postmistr.ui.DatumExpediceDialog;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Action set of the outgoing mail list (Odchozí zásilky). Each entry is added with adda and placed
 * by addEnv into the navigation panel, the toolbar (grouped by setMenuPosition into the menus of
 * PostmistrIcon.MENU_*), the action panel or the popup menu; optional modules add their actions
 * only when the module is enabled when the set is built.
 */
public class OdchoziZasilkyActions extends UIActionEnumeration {

    @Override
    public void init() {
        // Empties the set first, so calling init again rebuilds it from scratch instead of
        // appending duplicates.
        clear();

        // The new-mail action is registered as two separate instances: this one only for the popup
        // menu with its default icon, the next one for the navigation panel with a 16-pixel icon.
        a = adda(new NewZasilkaAction());
        a.addEnv(null, null, "popupmenu");

        a = adda(new NewZasilkaAction());
        a.addEnv(null, null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
        a.setIcon(PostmistrIcon.ADD_REALVISTA_16);

        // Delete and refresh, like the second new-mail entry, go only to the navigation panel, not
        // to the toolbar.
        a = adda(new DeleteZasilkaAction());
        a.addEnv(null, null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
        a.setIcon(PostmistrIcon.DELETE_REALVISTA_16);

        a = adda(new RefreshZasilek());
        a.addEnv(null, null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
        a.setIcon(PostmistrIcon.REFRESH_REALVISTA_16);

        // Uses the same "properties"/"toolbar.1" placement as addToolbar, so it appears in the
        // toolbar ahead of the entries below.
        a = adda(new UIActionSeparator());
        a.addEnv(null, "properties", "toolbar.1");

        a = adda(new TiskAction());
        addToolbar(a, null);
        // The report print goes only to the action panel, unlike the list print above it, which
        // addToolbar also puts in the toolbar.
        a = adda(new OdchoziZasilkaActions.TiskVykazuAction());
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

        // Czech Post data files: posting file exports, EPA and the imports of Czech Post files
        a = adda(new ExportDisketaAction());
        addToolbar(a, PostmistrIcon.MENU_DATOVE_SOUBORY_CP);
        a = adda(new ExportDisketaPodaniOnlineAction());
        addToolbar(a, PostmistrIcon.MENU_DATOVE_SOUBORY_CP);
        a = adda(new ExportDisketaNovyAction());
        addToolbar(a, PostmistrIcon.MENU_DATOVE_SOUBORY_CP);
        a = adda(new ElektronickyPodaciArchAction());
        addToolbar(a, PostmistrIcon.MENU_DATOVE_SOUBORY_CP);
        a = adda(new ImportPodaciDisketyAction());
        addToolbar(a, PostmistrIcon.MENU_DATOVE_SOUBORY_CP);
        a = adda(new ImportOPohybuZasilekAction());
        addToolbar(a, PostmistrIcon.MENU_DATOVE_SOUBORY_CP);
        a = adda(new ImportVplacenychDobirekAction());
        addToolbar(a, PostmistrIcon.MENU_DATOVE_SOUBORY_CP);
        a = adda(new ImportBezdokladovychDobirekAction());
        addToolbar(a, PostmistrIcon.MENU_DATOVE_SOUBORY_CP);

        // NAPI export and the reset of its error state share one toolbar menu.
        a = adda(new ExportNAPIAction());
        addToolbar(a, PostmistrIcon.MENU_NAPI);
        a = adda(new ExportNAPIResetErrorStateAction());
        addToolbar(a, PostmistrIcon.MENU_NAPI);

        a = adda(new ExportZasilekAction());
        addToolbar(a, PostmistrIcon.MENU_EXPORT_IMPORT);
        a = adda(new ImportZasilekAction());
        addToolbar(a, PostmistrIcon.MENU_EXPORT_IMPORT);
        // The e-shop export needs both the module flag and the Czech product-line factory, so
        // another factory gets no entry even with the module on.
        if (PostmistrCustomizations.isEshopModuleEnabled() && PostmistrFrame.getFactory() instanceof PostmistrFactoryImplCZ) {
            a = adda(new ExportZasilekDoEshopuAction());
            addToolbar(a, PostmistrIcon.MENU_EXPORT_IMPORT);
        }
        if (PostmistrCustomizations.isPplAndInTimeEnabled()) {
            a = adda(new ExportDoPPLAction());
            addToolbar(a, PostmistrIcon.MENU_EXPORT_IMPORT);
        }
        if (PostmistrCustomizations.isCeskaMuzika()) {
            a = adda(new ExportPodacihoHarokuAction());
            addToolbar(a, PostmistrIcon.MENU_EXPORT_IMPORT);
        }

        // The three InTime entries appear when any one of these flags is set.
        if (PostmistrCustomizations.isPplAndInTimeEnabled() || PostmistrCustomizations.isAtax() || PostmistrCustomizations.isDevelopVersion()) {
            a = adda(new ExportZasilekZAZdoInTimeAction());
            addToolbar(a, PostmistrIcon.MENU_ZPRACOVANI_IN_TIME_ZASILEK);
            a = adda(new UpdateAlreadyExportedInAZAction());
            addToolbar(a, PostmistrIcon.MENU_ZPRACOVANI_IN_TIME_ZASILEK);
            a = adda(new ExportXmlDoAZAction());
            addToolbar(a, PostmistrIcon.MENU_ZPRACOVANI_IN_TIME_ZASILEK);
        }

        // The Polish and Slovak consignment exports each get their own menu, and only when their
        // own flag is on.
        if (PostmistrCustomizations.isConsignmentPolskoEnabled()) {
            a = adda(new ExportDatovehoSouboruConsignentPolskoAction());
            addToolbar(a, PostmistrIcon.MENU_CONSIGNMENT_POLSKO);
            a = adda(new ExportMezinarodniEPAConsignentPolskoAction());
            addToolbar(a, PostmistrIcon.MENU_CONSIGNMENT_POLSKO);
        }
        if (PostmistrCustomizations.isConsignmentSlovenskoEnabled()) {
            a = adda(new ExportPodaciSouborConsignmentSlovenskoAction());
            addToolbar(a, PostmistrIcon.MENU_CONSIGNMENT_SLOVENSKO);
            a = adda(new ExportCP87ConsignmentSlovenskoAction());
            addToolbar(a, PostmistrIcon.MENU_CONSIGNMENT_SLOVENSKO);
        }

        // continuous dispatch: hand over, pick a group, mark as dispatched, return; it works on the
        // logged-in user's mail, so only with the login (security policy) on
        if (PostmistrConfiguration.isAuthenticated()) {
            a = adda(new PredatKeZpracovaniAction());
            addToolbar(a, PostmistrIcon.MENU_AUTOMATICKE_ZPRACOVANI);
            a = adda(new VyberSkupinyZasilekAction());
            addToolbar(a, PostmistrIcon.MENU_AUTOMATICKE_ZPRACOVANI);
            a = adda(new OznacitJakoOdbaveneAction());
            addToolbar(a, PostmistrIcon.MENU_AUTOMATICKE_ZPRACOVANI);
            a = adda(new VratitZpetDoStavuKeZpracovaniAction());
            addToolbar(a, PostmistrIcon.MENU_AUTOMATICKE_ZPRACOVANI);
        }

        // The franking tools, including the record and decade slip window built by another action
        // class, appear only with the franking machine module.
        if (PostmistrCustomizations.isFrankMachineModuleEnabled()) {
            a = adda(new AutomatickeZpracovaniAction());
            addToolbar(a, PostmistrIcon.MENU_FRANKOVANI);
            a = adda(new FrankingStatisticsAction());
            addToolbar(a, PostmistrIcon.MENU_FRANKOVANI);
            a = adda(new PrehledFrankovanehoVyplatnehoAction());
            addToolbar(a, PostmistrIcon.MENU_FRANKOVANI);
            a = adda(new EvidencniADekadniListkyActions.EvidencniListkyWindowAction());
            addToolbar(a, PostmistrIcon.MENU_FRANKOVANI);
        }

        // A null menu leaves these entries as direct toolbar items instead of members of a
        // drop-down menu.
        a = adda(new KontrolaZasilekAction());
        addToolbar(a, null);

        a = adda(new RecountPriceForRateLevelOneAction());
        addToolbar(a, null);

        a = adda(new DatumExpediceAction());
        addToolbar(a, null);

        // The closing actions are classes taken from the incoming mail actions and are placed in
        // this list's toolbar under the closings menu.
        a = adda(new DosleZasilkyActions.UzavreniPodeje());
        addToolbar(a, PostmistrIcon.MENU_UZAVERKY);
        a = adda(new DosleZasilkyActions.Uzaverka());
        addToolbar(a, PostmistrIcon.MENU_UZAVERKY);

        // Search is placed by hand rather than through addToolbar, because its toolbar entry takes
        // an extra Integer argument and it is also added to the popup menu.
        a = adda(new PostmistrSimpleSearchAction());
        a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(20));
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        a.addEnv(null, null, "popupmenu");

        a = adda(new ZasilkaActions.HromadneVyplneni());
        addToolbar(a, null);
    }

    /** Places the action in the toolbar (in the named menu, if given) and in the action panel. */
    private void addToolbar(UIAction action, String menu) {
        // Every entry that passes through here lands in both the toolbar and the action panel.
        action.addEnv(null, "properties", "toolbar.1");
        action.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        // With no menu, no menu position is set.
        if (menu != null) {
            action.setMenuPosition(menu);
        }
    }

    /**
     * All captions and dialog texts in this class are looked up here by key at the moment they are
     * needed.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }

    /** The outgoing mail list the environment refers to, or the module's list. */
    static OdchoziZasilkyElement getZasilky(ExecEnv env) {
        // A null environment skips straight to the module lookup below.
        Element ref = env == null ? null : env.getRef();
        if (ref instanceof OdchoziZasilkyElement) {
            return (OdchoziZasilkyElement) ref;
        }
        // An element that sits inside a list, such as a single mail, resolves to the list that
        // holds it.
        if (ref != null && ref.getParentElement() instanceof OdchoziZasilkyElement) {
            return (OdchoziZasilkyElement) ref.getParentElement();
        }
        // Falls back to the module registered by class in the frame's factory, so actions started
        // from the toolbar without a reference still get the list.
        return (OdchoziZasilkyElement) PostmistrFrame.getFactory().getModules().get(OdchoziZasilkyElement.class);
    }

    /** The mail selected for the action: the popup's elements, else the selection of the main panel. */
    static Element[] getSelectedZasilky(ExecEnv env) {
        // Unlike getZasilky, this needs a non-null env. Only the first element's type is checked;
        // the whole array is then returned as it is.
        Element[] elements = env.getRefElements();
        if (elements != null && elements.length > 0 && elements[0] instanceof OdchoziZasilkaElement) {
            return elements;
        }
        if (env.getRef() instanceof OdchoziZasilkaElement) {
            return new Element[]{env.getRef()};
        }
        // May return null when the frame has no element panel, so callers have to handle a null
        // array.
        ElementPanel ep = PostmistrFrame.getInstance().getElementPanel();
        return ep == null ? null : ep.getSelectedElements();
    }

    /**
     * Base of the list actions: finds the list and runs the job on it; a failure is reported to
     * the user.
     */
    abstract static class ZasilkyAction extends UIAction {
        /**
         * The caption is resolved once, when the action is built.
         */
        ZasilkyAction(String nameKey, Object icon) {
            setName(getMessage(nameKey));
            setIcon(icon);
        }

        @Override
        public void exec(ExecEnv env) {
            // The inherited exec runs before the job, as it does in the other actions here.
            super.exec(env);
            try {
                // The list passed to run comes from getZasilky, so subclasses never resolve it
                // themselves.
                run(getZasilky(env), env);
            } catch (Exception e) {
                e.printStackTrace();
                PostmistrDialogFactory.error(e);
            }
        }

        /**
         * Implemented by each concrete action. It receives the resolved list and the original
         * environment for any selection lookup.
         */
        abstract void run(OdchoziZasilkyElement zasilky, ExecEnv env) throws Exception;
    }

    public static class TiskAction extends ZasilkyAction {
        public TiskAction() {
            super("odchoziZasilkyActions.tisk.name", PostmistrIcon.TISK);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            // The selection may be null or empty; it is passed through unchanged together with a
            // null first argument.
            zasilky.tisk(null, getSelectedZasilky(env));
        }
    }

    public static class ExportDisketaAction extends ZasilkyAction {
        public ExportDisketaAction() {
            super("odchoziZasilkyActions.exportDisketa.name", PostmistrIcon.EXPORT_PODACI_DISKETY);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            // This and the following actions only forward to the same-named method on the list,
            // with no selection or arguments of their own.
            zasilky.exportDisketa();
        }
    }

    public static class ExportDisketaPodaniOnlineAction extends ZasilkyAction {
        public ExportDisketaPodaniOnlineAction() {
            super("odchoziZasilkyActions.exportDisketaPodaniOnline.name", PostmistrIcon.EXPORT_PODACI_DISKETY);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.exportDisketaPodaniOnline();
        }
    }

    public static class ExportDisketaNovyAction extends ZasilkyAction {
        public ExportDisketaNovyAction() {
            super("odchoziZasilkyActions.exportDisketaNovy.name", PostmistrIcon.EXPORT_PODACI_DISKETY);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.exportDisketaNovy();
        }
    }

    public static class ElektronickyPodaciArchAction extends ZasilkyAction {
        public ElektronickyPodaciArchAction() {
            super("odchoziZasilkyActions.elektronickyPodaciArch.name", PostmistrIcon.EXPORT_PODACI_DISKETY);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.elektronickyPodaciArch();
        }
    }

    public static class ImportPodaciDisketyAction extends ZasilkyAction {
        public ImportPodaciDisketyAction() {
            super("odchoziZasilkyActions.importPodaciDiskety.name", PostmistrIcon.IMPORT_PODACI_DISKETY);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.importPodaciDiskety();
        }
    }

    public static class ImportOPohybuZasilekAction extends ZasilkyAction {
        public ImportOPohybuZasilekAction() {
            super("odchoziZasilkyActions.importOPohybuZasilek.name", PostmistrIcon.IMPORT_SOUBORU_O_POHYBU_ZASILEK);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.importOPohybuZasilek();
        }
    }

    public static class ImportVplacenychDobirekAction extends ZasilkyAction {
        public ImportVplacenychDobirekAction() {
            super("odchoziZasilkyActions.importVplacenychDobirek.name", PostmistrIcon.IMPORT_VPLACENYCH_DOBIREK);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.importVplacenychDobirek();
        }
    }

    public static class ImportBezdokladovychDobirekAction extends ZasilkyAction {
        public ImportBezdokladovychDobirekAction() {
            super("odchoziZasilkyActions.importBezdokladovychDobirek.name", PostmistrIcon.IMPORT_BEZDOKLADOVYCH_DOBIREK);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.importBezdokladovychDobirek();
        }
    }

    public static class ExportNAPIAction extends ZasilkyAction {
        public ExportNAPIAction() {
            super("odchoziZasilkyActions.exportNAPI.name", PostmistrIcon.EXPORT_PODACI_DISKETY);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.exportNAPI();
        }
    }

    public static class ExportNAPIResetErrorStateAction extends ZasilkyAction {
        public ExportNAPIResetErrorStateAction() {
            super("odchoziZasilkyActions.exportNAPIResetErrorState.name", PostmistrIcon.ERASER_48);
        }
        /**
         * Declared with throws Exception so that a checked failure of the reset reaches the error
         * dialog in exec.
         */
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) throws Exception {
            zasilky.exportNAPIResetErrorState();
        }
    }

    public static class ExportZasilekAction extends ZasilkyAction {
        public ExportZasilekAction() {
            super("odchoziZasilkyActions.exportZasilek.name", PostmistrIcon.EXPORT_ZASILEK);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.exportZasilek();
        }
    }

    public static class ImportZasilekAction extends ZasilkyAction {
        public ImportZasilekAction() {
            super("odchoziZasilkyActions.importZasilek.name", PostmistrIcon.IMPORT_ZASILEK);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.importZasilek();
        }
    }

    public static class ExportZasilekDoEshopuAction extends ZasilkyAction {
        public ExportZasilekDoEshopuAction() {
            super("odchoziZasilkyActions.exportZasilekDoEshopu.name", PostmistrIcon.ESHOP_16);
        }
        /**
         * Runs the export with an environment whose control is an ExplorerVisual, substituting the
         * main panel's visual when the caller's control is something else.
         */
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) throws Exception {
            // the e-shop export reads the selection from the visual in the control
            if (!(env.getControl() instanceof ExplorerVisual)) {
                ElementPanel ep = PostmistrFrame.getInstance().getElementPanel();
                // Works on a clone, so the caller's environment keeps its original control.
                env = env.clone();
                env.setControl(ep.getMainVisual());
            }
            zasilky.exportZasilekDoEshopu(env);
        }
    }

    public static class ExportDoPPLAction extends ZasilkyAction {
        public ExportDoPPLAction() {
            super("odchoziZasilkyActions.exportDoPPL.name", PostmistrIcon.EXPORT_ZASILEK);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.exportDoPPL();
        }
    }

    public static class ExportPodacihoHarokuAction extends ZasilkyAction {
        public ExportPodacihoHarokuAction() {
            super("odchoziZasilkyActions.exportPodacihoHaroku.name", PostmistrIcon.EXPORT_PODACI_DISKETY);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.exportPodacihoHaroku();
        }
    }

    public static class ExportZasilekZAZdoInTimeAction extends ZasilkyAction {
        public ExportZasilekZAZdoInTimeAction() {
            super("odchoziZasilkyActions.exportZasilekZAZdoInTime.name", PostmistrIcon.EXPORT_ZASILEK);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.exportZasilekZAZdoInTime();
        }
    }

    public static class UpdateAlreadyExportedInAZAction extends ZasilkyAction {
        public UpdateAlreadyExportedInAZAction() {
            super("odchoziZasilkyActions.updateAlreadyExportedInAZ.name", PostmistrIcon.REFRESH_16);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.updateAlreadyExportedInAZ();
        }
    }

    public static class ExportXmlDoAZAction extends ZasilkyAction {
        public ExportXmlDoAZAction() {
            super("odchoziZasilkyActions.exportXmlDoAZ.name", PostmistrIcon.EXPORT_ZASILEK);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.exportXmlDoAZ();
        }
    }

    public static class ExportDatovehoSouboruConsignentPolskoAction extends ZasilkyAction {
        public ExportDatovehoSouboruConsignentPolskoAction() {
            super("odchoziZasilkyActions.exportDatovehoSouboruConsignentPolsko.name", PostmistrIcon.EXPORT_PODACI_DISKETY);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.exportDatovehoSouboruConsignentPolsko();
        }
    }

    public static class ExportMezinarodniEPAConsignentPolskoAction extends ZasilkyAction {
        public ExportMezinarodniEPAConsignentPolskoAction() {
            super("odchoziZasilkyActions.exportMezinarodniEPAConsignentPolsko.name", PostmistrIcon.EXPORT_PODACI_DISKETY);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.exportMezinarodniEPAConsignentPolsko();
        }
    }

    public static class ExportPodaciSouborConsignmentSlovenskoAction extends ZasilkyAction {
        public ExportPodaciSouborConsignmentSlovenskoAction() {
            super("odchoziZasilkyActions.exportPodaciSouborConsignmentSlovensko.name", PostmistrIcon.EXPORT_PODACI_DISKETY);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.exportPodaciSouborConsignmentSlovensko();
        }
    }

    public static class ExportCP87ConsignmentSlovenskoAction extends ZasilkyAction {
        public ExportCP87ConsignmentSlovenskoAction() {
            super("odchoziZasilkyActions.exportCP87ConsignmentSlovensko.name", PostmistrIcon.EXPORT_PODACI_DISKETY);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.exportCP87ConsignmentSlovensko();
        }
    }

    public static class PredatKeZpracovaniAction extends ZasilkyAction {
        public PredatKeZpracovaniAction() {
            super("odchoziZasilkyActions.predatKeZpracovani.name", PostmistrIcon.ZPRACOVANI_STEP1_16);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.predatKeZpracovani();
        }
    }

    public static class VyberSkupinyZasilekAction extends ZasilkyAction {
        public VyberSkupinyZasilekAction() {
            super("odchoziZasilkyActions.vyberSkupinyZasilek.name", PostmistrIcon.ZPRACOVANI_STEP2_16);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.vyberSkupinyZasilek();
        }
    }

    public static class OznacitJakoOdbaveneAction extends ZasilkyAction {
        public OznacitJakoOdbaveneAction() {
            super("odchoziZasilkyActions.oznacitJakoOdbavene.name", PostmistrIcon.ZPRACOVANI_STEP3_16);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.oznacitJakoOdbavene();
        }
    }

    public static class VratitZpetDoStavuKeZpracovaniAction extends ZasilkyAction {
        public VratitZpetDoStavuKeZpracovaniAction() {
            super("odchoziZasilkyActions.vratitZpetSkupinuZasilekDoStavuKeZpracovani.name", PostmistrIcon.ZPRACOVANI_STEP4_16);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.vratitZpetSkupinuZasilekDoStavuKeZpracovani();
        }
    }

    public static class KontrolaZasilekAction extends ZasilkyAction {
        public KontrolaZasilekAction() {
            super("odchoziZasilkyActions.kontrolaZasilek.name", PostmistrIcon.KONTROLA_ODCHOZICH_WIZARD);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.kontrolaZasilek();
        }
    }

    public static class RecountPriceForRateLevelOneAction extends ZasilkyAction {
        public RecountPriceForRateLevelOneAction() {
            super("odchoziZasilkyActions.recountPriceForRateLevelOne.name", PostmistrIcon.CALCULATOR_RELOAD_16);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            zasilky.recountPriceForRateLevelOne();
        }
    }

    /**
     * Sets a centre's dispatch date, which its new and imported mail takes until the end of the
     * day; the centre chosen last is preselected.
     */
    public static class DatumExpediceAction extends ZasilkyAction {
        public DatumExpediceAction() {
            super("odchoziZasilkyActions.datumExpedice.name", PostmistrIcon.CALENDAR_48);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            // The dialog's title and text come from message keys, and the centre selected last is
            // passed in to be preselected.
            new DatumExpediceDialog(PostmistrFrame.getInstance(), getMessage("odchoziZasilkyActions.datumExpedice.name"),
                    getMessage("odchoziZasilkyActions.datumExpedice.text"), OdchoziZasilkaAPI.getDatumExpiraceLastSelectedStredisko()).setVisible(true);
        }
    }

    /** Opens the automatic processing of mail (scan, weigh, frank, print, export). */
    public static class AutomatickeZpracovaniAction extends ZasilkyAction {
        public AutomatickeZpracovaniAction() {
            super("odchoziZasilkyActions.automatickeZpracovani.name", PostmistrIcon.AUTOMATICKE_ZPRACOVANI_ARROW_FAV_32);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            AutomatickeZpracovaniZasilekDialog dialog = new AutomatickeZpracovaniZasilekDialog(PostmistrFrame.getInstance(), zasilky);
            // The dialog is registered through the static setter before it is shown, so it is
            // already set while it is open.
            AutomatickeZpracovaniZasilekDialog.setAutomatickeZpracovaniDialog(dialog);
            dialog.setVisible(true);
        }
    }

    /** Exports the detailed franking statistics for the period chosen by the user. */
    public static class FrankingStatisticsAction extends ZasilkyAction {
        public FrankingStatisticsAction() {
            super("odchoziZasilkyActions.frankingStatistics.name", PostmistrIcon.BAR_CHART_48);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) throws Exception {
            FrankingStatisticsExportChooseDateDialog dialog = new FrankingStatisticsExportChooseDateDialog();
            dialog.showChooseFromDialog();
            // The export runs only when the user confirms with OK; any other result ends the
            // action without exporting.
            if (dialog.getReturnValue() == FrankingStatisticsExportChooseDateDialog.OK) {
                DetailedFrankingStatisticsExporter exporter = new DetailedFrankingStatisticsExporter();
                // The listener is attached before doExport so that it receives the events of this
                // export.
                exporter.addListener(new DetailedFrankingStatisticsExporterListenerImpl());
                exporter.doExport(dialog.getOdDate(), dialog.getDoDate());
            }
        }
    }

    /** Opens the overview of franked postage. */
    public static class PrehledFrankovanehoVyplatnehoAction extends ZasilkyAction {
        public PrehledFrankovanehoVyplatnehoAction() {
            super("odchoziZasilkyActions.prehledFrankovanehoVyplatneho.name", PostmistrIcon.TISK);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            new PostmistrPrehledFrankovanehoVyplatneho(PostmistrCustomizations.isBezeSlevyFrankovani()).setVisible(true);
        }
    }

    /**
     * Checks the delivery state of the selected mail at InTime by their order numbers.
     */
    public static class ChceckOfStateMailsForInTime extends ZasilkyAction {
        public ChceckOfStateMailsForInTime() {
            super("odchoziZasilkyActions.chceckOfStateMailsForInTime.name", PostmistrIcon.ZASILKA_ZJISTENI_STAVU);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            Element[] elements = getSelectedZasilky(env);
            // Collects the order numbers of the selected outgoing mail only, skipping other
            // element types and mail without an order number.
            List<String> orderNumbers = new ArrayList<String>();
            if (elements != null) {
                for (Element element : elements) {
                    if (element instanceof OdchoziZasilkaElement && ((OdchoziZasilkaElement) element).getOrderNumber() != null) {
                        orderNumbers.add(((OdchoziZasilkaElement) element).getOrderNumber());
                    }
                }
            }
            // The list is passed even when empty, for example when nothing is selected.
            zasilky.chceckStateOfMailsForInTime(orderNumbers);
        }
    }

    /**
     * Fills the variable symbol of the selected mail from its posting number; a symbol already
     * filled is overwritten only when the user agrees.
     */
    public static class DoplnVSZPodacihoCislaAction extends ZasilkyAction {
        public DoplnVSZPodacihoCislaAction() {
            super("odchoziZasilkyActions.doplnVSZPodacihoCisla.name", PostmistrIcon.HROMADNA_AKCE_16);
        }
        void run(OdchoziZasilkyElement zasilky, ExecEnv env) {
            Element[] elements = getSelectedZasilky(env);
            // Filled symbols are kept unless the user explicitly answers yes.
            boolean override = false;
            // The question is asked only when checkEmptyVS reports that some selected mail already
            // has a symbol.
            if (!zasilky.checkEmptyVS(elements)) {
                override = PostmistrDialogFactory.showAnoNe(getMessage("odchoziZasilkyActions.doplnVSZPodacihoCisla.prepsat"),
                        getMessage("odchoziZasilkyActions.doplnVSZPodacihoCisla.name")) == JOptionPane.YES_OPTION;
            }
            // Receives the selection as found, which may be null, together with the user's
            // decision.
            zasilky.doplnVSZPodacihoCisla(elements, override);
        }
    }

    public static class UlozitAdresyDoAdresareAction extends UIAction {
        public UlozitAdresyDoAdresareAction() {
            setName(getMessage("UlozitAdresatyDoAdresare.name"));
            setIcon(PostmistrIcon.KONTAKT_ADD_SMALL);
        }

        public void exec(ExecEnv env) {
            try {
                // Unlike ZasilkyAction, the inherited exec also runs inside the try, so its
                // failures are reported as well.
                super.exec(env);
                KontaktyElement.ulozAdresyDoAdresare(getSelectedZasilky(env));
            }
            catch (Exception e) {
                e.printStackTrace();
                PostmistrDialogFactory.error(e);
            }
        }
    }

    /**
     * Adds a new outgoing mail as a row in the explorer table and fills columns from the explorer's
     * active single-value filters.
     */
    public static class NewZasilkaAction extends UIAction {

        /**
         * Kept between calls. A table found through a visual in exec replaces the one given to the
         * constructor, and otherwise the previous value is reused.
         */
        DBTable dbTable = null;

        public NewZasilkaAction(DBTable dbTable) {
            this();
            this.dbTable = dbTable;
        }

        public NewZasilkaAction() {
            setName(getMessage("newZasilkaAction.name"));
            setIcon(PostmistrIcon.ODCHOZI_ZASILKA_ADD);
            // Set only on the no-argument constructor, which the table constructor also runs
            // through this().
            setIdAkce(1);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            OdchoziZasilkyExplorerVisual visual = null;
            // The visual comes from the environment's panel when that panel shows the outgoing
            // list, otherwise from the main frame's panel. With neither, the table held from
            // earlier is used.
            if (env != null && env.getControl() instanceof ElementPanel && ((ElementPanel) env.getControl()).getMainVisual() instanceof OdchoziZasilkyExplorerVisual) {
                visual = (OdchoziZasilkyExplorerVisual) ((ElementPanel) env.getControl()).getMainVisual();
            } else if (PostmistrFrame.getInstance().getElementPanel().getMainVisual() instanceof OdchoziZasilkyExplorerVisual) {
                visual = (OdchoziZasilkyExplorerVisual) PostmistrFrame.getInstance().getElementPanel().getMainVisual();
            }
            if (visual != null) {
                dbTable = visual.getDBTable();
            }
            // With no table at all, the action does nothing.
            if (dbTable == null) {
                return;
            }
            OdchoziZasilkyElement zasilkyElement = getZasilky(env);
            // The row is added at the end of the data source, and its index is used for the column
            // values below.
            int addedZasilkaIndex = dbTable.getDataSource().addRowMoveLastGetIndex();
            // -1 means the row could not be added; the user is told and nothing else changes.
            if (addedZasilkaIndex == -1) {    // neni mozno ulozit do db
                CustomDialog.show(PostmistrFrame.getInstance(), getMessage("NewZasilkaAction.messages.neniMoznoUlozit"), new String[]{"OK"});
                return;
            }
            // The lead column of the column selection is read before the values are filled, and
            // becomes the starting point of the column search below.
            int index = dbTable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
            // nastaveni uzivatelskeho filtru v novem radku podle vybranych hodnot
            try {
                if (zasilkyElement != null) {
                    // Maps a column name to the header filter whose choice prefills it: centre,
                    // mail type and the worker the mail is handed to.
                    Map<String, DefaultPickListHeaderFilter> filters = new HashMap<String, DefaultPickListHeaderFilter>();
                    filters.put("P002_ID", zasilkyElement.getStrediskoHeaderFilter());
                    filters.put("P911_ID_TYP_ZASILKY", (DefaultPickListHeaderFilter) zasilkyElement.getHeaderFilter("NastaveniOdchozi.typZasilekFilter"));
                    filters.put("P000_A001_ID_K_RUKAM", (DefaultPickListHeaderFilter) zasilkyElement.getHeaderFilter("NastaveniOdchozi.workerFilter"));
                    for (String columnName : filters.keySet()) {
                        DefaultPickListHeaderFilter filter = filters.get(columnName);
                        // A filter counts only when it is active and does not have several items
                        // ticked.
                        if ((filter != null) && (filter.isEnabled()) && (!filter.isVybranoVicePolozek())) {
                            ArrayList<AbstractElement> selectedElements = filter.getSelectedElements();
                            // Exactly one selected item puts its id into the new row. No item, or
                            // more than one, leaves the column as the data source set it.
                            if ((selectedElements != null) && (selectedElements.size() == 1)) {
                                dbTable.getDataSource().setValueAt(selectedElements.get(0).getId(), addedZasilkaIndex, columnName);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while prefilling is only printed; the new row stays in place with
                // whatever values were set before the failure.
                e.printStackTrace();
            }
            // vyber prvni viditelny sloupec mimo datum
            for (int i = index - 1; i >= 0; i--) {
                // Walks left from the lead column and keeps the last match, which ends at the
                // leftmost non-date column. With the lead at 3, date in view column 0 and other
                // columns at 1 and 2, index ends at 1.
                Column col = dbTable.getDataSource().getColumn(dbTable.convertColumnIndexToModel(i));
                if ((col != null) && (!col.isIdentifiedBy("P000_DATUM"))) {
                    index = i;
                }
            }
            // The chosen column becomes the only selected one, so editing of the new row starts
            // there.
            dbTable.getColumnModel().getSelectionModel().setSelectionInterval(index, index);
        }
    }

    public static class RefreshZasilek extends UIAction {
        public RefreshZasilek() {
            setName(getMessage("refreshZasilek.name"));
            setIcon(PostmistrIcon.REFRESH_16);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            // Refresh works only when the control is an element panel showing the outgoing list;
            // from any other control it does nothing.
            if (env.getControl() instanceof ElementPanel) {
                ExplorerVisual vm = ((ElementPanel) env.getControl()).getMainVisual();
                if (vm instanceof OdchoziZasilkyExplorerVisual) {
                    ((OdchoziZasilkyExplorerVisual) vm).refresh();
                }
            }
        }
    }

    public static class DeleteZasilkaAction extends UIAction {
        public DeleteZasilkaAction() {
            setName(getMessage("deleteZasilkaAction.name"));
            setIcon(PostmistrIcon.DELETE2_16);
        }

        @Override
        public void exec(ExecEnv env) {
            // The mail to delete is taken in order from the panel's selection, then the
            // environment's referenced elements, then the referenced element itself when it is one
            // outgoing mail.
            Element[] zasilkyKZmazani = null;
            int[] indexyMazanychZasilek = null;
            Object control = env.getControlAsComponent();
            ElementPanel zasilkyPanel = null;
            if (control instanceof ElementPanel) {
                zasilkyPanel = (ElementPanel) control;
            } else if (control instanceof PostmistrFrame) {
                zasilkyPanel = ((PostmistrFrame) control).getElementPanel();
            }
            if (zasilkyPanel != null) {
                zasilkyKZmazani = zasilkyPanel.getSelectedElements();
                // The row indices come only from the panel and are used to move the selection
                // after the delete.
                indexyMazanychZasilek = zasilkyPanel.getSelection();
            }
            if ((zasilkyKZmazani == null || zasilkyKZmazani.length == 0) && env.getRefElements() != null) {
                zasilkyKZmazani = env.getRefElements();
            }
            if ((zasilkyKZmazani == null || zasilkyKZmazani.length == 0) && (env.getRef() instanceof OdchoziZasilkaElement)) {
                zasilkyKZmazani = new Element[]{env.getRef()};
            }
            DBTable dbTable = null;
            if (zasilkyPanel != null && zasilkyPanel.getMainVisual() instanceof OdchoziZasilkyExplorerVisual) {
                dbTable = ((OdchoziZasilkyExplorerVisual) zasilkyPanel.getMainVisual()).getDBTable();
            }
            // The selection moves only when deleteCheckUzavrene returns true and both the table
            // and the panel's indices are known.
            if (ActionsUtils.deleteCheckUzavrene(env.getControlAsComponent(), zasilkyKZmazani) && dbTable != null && indexyMazanychZasilek != null) {
                dbTable.selectAfterDelete(indexyMazanychZasilek);
            }
        }
    }
}

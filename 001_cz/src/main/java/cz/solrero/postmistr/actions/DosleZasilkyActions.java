/*
 * Registers the actions for the DosleZasilkyElement view and defines most of them as nested
 * UIAction classes. init() adds each action and names the places it appears: popup menu,
 * navigation panel, action panel, toolbar or keystroke. Some actions are added only when a
 * customization flag or service setting is on at the moment init runs. Each exec works out its
 * target from the ExecEnv, using either the referenced element or the control, which may be an
 * ElementPanel or the main PostmistrFrame. Display names come from the shared message bundle
 * through getMessage.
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
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.CisloStaniceElement;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.attachzasilka.AttachZasilkaService;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaModel;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.dts.DTSExportDosleZasilkySource;
import cz.solrero.postmistr.filterting.DefaultPickListHeaderFilter;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.napoveda.NapovedaElement;
import cz.solrero.postmistr.status.StatusEntity;
import cz.solrero.postmistr.ui.doslazasilka.DosleZasilkyExplorerVisual;
import cz.solrero.ui.CustomDialog;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.KeyStroke;

public class DosleZasilkyActions extends UIActionEnumeration {

    @Override
    public void init() {
        clear();

        // NewZasilkaAction is registered twice, as two separate instances: one in the popup menu
        // with its constructor icon, one in the navigation panel with its own icon. adda returns
        // the added action, so the addEnv and setIcon calls that follow apply to it through the
        // field a.
        a = adda(new NewZasilkaAction());
        a.addEnv(null, null, "popupmenu");

        a = adda(new NewZasilkaAction());
        a.addEnv(null, null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
        a.setIcon(PostmistrIcon.ADD_REALVISTA_16);

        a = adda(new DeleteZasilkaAction());
        a.addEnv(null, null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
        a.setIcon(PostmistrIcon.DELETE_REALVISTA_16);

        a = adda(new UpravitZasilkuAction());
        a.addEnv(null, null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
        a.setIcon(PostmistrIcon.GEAR);

        a = adda(new RefreshZasilek());
        a.addEnv(null, null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
        a.setIcon(PostmistrIcon.REFRESH_REALVISTA_16);

        // The separator goes to the same toolbar.1 place under the properties key, just before the
        // export action.
        a = adda(new UIActionSeparator());
        a.addEnv(null, "properties", "toolbar.1");

        a = adda(new ExportDoslychZasilek());
        a.addEnv(null, "properties", "toolbar.1");
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        
        a = adda(new DoslaZasilkaActions.TiskVykazuAction());
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

        a = adda(new UzavreniPodeje());
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

        a = adda(new Uzaverka());
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

        // The station-number action exists only if the CisloStaniceElement singleton reports
        // itself active when init runs.
        if (CisloStaniceElement.getInstance().isActive()) {
            a = adda(new CisloStaniceAction());
            a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        }

        a = adda(new PostmistrSimpleSearchAction());
        a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(20));
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        a.addEnv(null, null, "popupmenu");

        a = adda(new NapovedaDoslaPosta());
        a.addEnv(null, "properties", "toolbar.1");
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

        // The attachment entry and the separator above it are added to the popup menu only when
        // AttachZasilkaService.isUseDocument() is true.
        if (AttachZasilkaService.isUseDocument()) {
            a = adda(new UIActionSeparator());
            a.addEnv(null, null, "popupmenu");
            a = adda(new ZasilkaActions.PrilohyZasilky());
            a.addEnv(null, null, "popupmenu");
        }

        // presun zasilky do zasilek k regitraci
        if (PostmistrCustomizations.isTrineckeZelezarny()) {
            // The hand-over action is added to the navigation panel only under one customization
            // flag.
            a = adda(new PredatKZatrideniAction());
            a.addEnv(null, null, PostmistrExecEnvConstants.NAVIGATION_PANEL);
        }

        a = adda(new ZasilkaActions.HromadneVyplneni());
        a.addEnv(null, "properties", "toolbar.1");
        a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        // Besides its toolbar and action-panel entries, bulk fill is bound to Ctrl+M.
        a.addEnv(null, null, "keystroke", KeyStroke.getKeyStroke('M', java.awt.event.InputEvent.CTRL_MASK));

        // These four code-related actions are added to the action panel only under another
        // customization flag.
        if (PostmistrCustomizations.isEltodo()) {
            a = adda(new ZasilkaActions.PriradKodZasilky());
            a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

            a = adda(new ZasilkaActions.TiskKoduZasilky());
            a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

            a = adda(new ZasilkaActions.OpatriDokumentKodem());
            a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
            
            a = adda(new ZasilkaActions.PrenesZasilkudoInternihoSystemu());
            a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        }
    }

    /**
     * Looks the code up as given, with no class prefix, unlike the getMessage helpers of the other
     * action enumerations.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }

    public static class ExportDoslychZasilek extends UIAction {
        public ExportDoslychZasilek() {
            setName(getMessage("ExportZasilek.name"));
            setIcon(PostmistrIcon.EXPORT_ZASILEK);
        }

        public void exec(ExecEnv env) {
            super.exec(env);
            // Exports only when the ref is a DosleZasilkyElement; for any other ref the action
            // does nothing after super.exec.
            if (env.getRef() instanceof DosleZasilkyElement) {
                DosleZasilkyElement zasilky = (DosleZasilkyElement) env.getRef();
                DTSExportDosleZasilkySource.exportDosleZasilky(zasilky);
            }
        }
    }
    
    public static class NapovedaDoslaPosta extends UIAction {
        public NapovedaDoslaPosta() {
            setName(getMessage("NapovedaElement.name"));
            setIcon(PostmistrIcon.NAPOVEDA_APLIKACE_48);
            // F1 is bound in the constructor, so every instance carries the keystroke whatever
            // places init gives it.
            addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            // Help opens only for a DosleZasilkyElement ref, with a fixed topic number passed to
            // NapovedaElement.
            if (env.getRef() instanceof DosleZasilkyElement) {
                NapovedaElement.spustitNapovedu(31);
            }
        }

    }

    public static class UzavreniPodeje extends UIAction {
        public UzavreniPodeje() {
            setName(getMessage("UzavreniDavky.name"));
            setIcon(PostmistrIcon.UZAVRENI_PODEJE);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            // Accepts any ZasilkyElement and passes env on so the element gets the calling
            // context.
            if (env.getRef() instanceof ZasilkyElement) {
                ((ZasilkyElement) env.getRef()).uzavreniPodeje(env);
            }
        }

    }

    public static class Uzaverka extends UIAction {
        public Uzaverka() {
            setName(getMessage("uzaverka.name"));
            setIcon(PostmistrIcon.UZAVRENI_PODEJE);
            // F11 is bound in the constructor rather than in init.
            addEnv(null, null, "keystroke", KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            if (env.getRef() instanceof ZasilkyElement) {
                ((ZasilkyElement) env.getRef()).showUzaverkyManagerDialog(env);
            }
        }

    }

    public static class NewZasilkaAction extends UIAction {

        /**
         * The table rows are added to, set by the DBTable constructor or by exec when the control
         * yields one; when exec resolves none, the value from the constructor or an earlier call
         * is used.
         */
        DBTable dbTable = null;

        public NewZasilkaAction(DBTable dbTable) {
            this();
            this.dbTable = dbTable;
        }

        public NewZasilkaAction() {
            setName(getMessage("newZasilkaAction.name"));
            setIcon(PostmistrIcon.DOSLA_ZASILKA_ADD);
            setIdAkce(1);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            DosleZasilkyElement zasilkyElement = null;
            // The target table and element come from the main visual of either the ElementPanel
            // control or the frame's element panel; only a DosleZasilkyExplorerVisual qualifies.
            if (env != null && env.getControl() instanceof ElementPanel) {
                if (((ElementPanel) env.getControl()).getMainVisual() instanceof DosleZasilkyExplorerVisual) {
                    DosleZasilkyExplorerVisual el = (DosleZasilkyExplorerVisual) ((ElementPanel) env.getControl()).getMainVisual();
                    dbTable = el.getDBTable();
                    // A failed cast or lookup is only printed and leaves zasilkyElement null, so
                    // the frame fallback below can still supply it.
                    try {
                        zasilkyElement = (DosleZasilkyElement) el.getElementNode().getElement();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (env != null && env.getControl() instanceof PostmistrFrame) {
                if (((PostmistrFrame) env.getControl()).getElementPanel().getMainVisual() instanceof DosleZasilkyExplorerVisual) {
                    DosleZasilkyExplorerVisual el = (DosleZasilkyExplorerVisual) ((PostmistrFrame) env.getControl()).getElementPanel().getMainVisual();
                    dbTable = el.getDBTable();
                    try {
                        zasilkyElement = (DosleZasilkyElement) el.getElementNode().getElement();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // If no element came from the visual, the frame's current element is used when it
                // is a DosleZasilkyElement; it only feeds the filter prefill, not the choice of
                // table.
                if (zasilkyElement == null && PostmistrFrame.getInstance().getElementPanel().getElement() instanceof DosleZasilkyElement) {
                    zasilkyElement = (DosleZasilkyElement) PostmistrFrame.getInstance().getElementPanel().getElement();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dbTable != null) {
                // addRowMoveLastGetIndex returns -1 when the row cannot be stored; the user is
                // told and nothing further is done.
                int addedZasilkaIndex = dbTable.getDataSource().addRowMoveLastGetIndex();
                if (addedZasilkaIndex == -1) {    // neni mozno ulozit do db
                    CustomDialog.show(PostmistrFrame.getInstance(), getMessage("NewZasilkaAction.messages.neniMoznoUlozit"), new String[]{"OK"});
                    return;
                }
                // The lead selected column, read after the row is added, is the upper bound for
                // the column selected at the end.
                int index = dbTable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
                // nastaveni uzivatelskeho filtru v novem radku podle vybranych hodnot
                try {
                    if (zasilkyElement != null) {
                        // Maps model column identifiers to the explorer's header filters, so the
                        // new row starts with the values the user is currently filtering by.
                        Map<String, DefaultPickListHeaderFilter> filters = new HashMap<String, DefaultPickListHeaderFilter>();
                        // filtrovani podle stredisek a filtrů v daném Exploreru
                        filters.put("P002_ID_DOSLAKOMU", zasilkyElement.getStrediskoHeaderFilter());
                        filters.put("P911_ID_TYP_ZASILKY", (DefaultPickListHeaderFilter) zasilkyElement.getHeaderFilter("Nastaveni.filter.dosleZasilky.typZasilky"));
                        filters.put("P000_P140_ID", (DefaultPickListHeaderFilter) zasilkyElement.getHeaderFilter("Nastaveni.filter.dosleZasilky.status"));
                        filters.put(DoslaZasilkaModel.K_RUKAM_PRACOVNIK,  (DefaultPickListHeaderFilter) zasilkyElement.getHeaderFilter("Nastaveni.filter.dosleZasilky.pracovnik"));
                        for (String columnName : filters.keySet()) {
                            DefaultPickListHeaderFilter filter = filters.get(columnName);
                            // A value is copied only when the filter is enabled, not in
                            // multi-select mode, and has exactly one selected element. For
                            // example, a type filter with one type chosen writes that element's id
                            // into P911_ID_TYP_ZASILKY of the new row, while two chosen types
                            // leave the column empty.
                            if ((filter != null) && (filter.isEnabled()) && (!filter.isVybranoVicePolozek())) {
                                ArrayList<AbstractElement> selectedElements = filter.getSelectedElements();
                                if ((selectedElements != null) && (selectedElements.size() == 1)) {
                                    Object elementId = selectedElements.get(0).getId();
                                    dbTable.getDataSource().setValueAt(elementId, addedZasilkaIndex, columnName);
                                }
                            }
                        }
                    }
                    // Trinecke zelezarny - otevrene zasilce se automaticky pridelI cislo
                    if (PostmistrCustomizations.isTrineckeZelezarny()) {
                        // The new row is taken as the data server's last element. A number is
                        // assigned automatically only when that row's status name equals the
                        // literal shown.
                        ElementDataServer dataServer = (ElementDataServer) dbTable.getDataSource().getDataServer();
                        DoslaZasilkaElement zasilka = (DoslaZasilkaElement) dataServer.getElementAt(dataServer.size() - 1);
                        StatusEntity status = zasilka.getStatus();
                        if (status != null && "Otevřená".equals(status.getName())) {
                            zasilka.pridelPrideleneCisloAutomaticky();
                        }
                    }
                } catch (Exception e) {
                    // Any failure in prefilling or numbering is only printed; the row added above
                    // stays in the table.
                    e.printStackTrace();
                }
                // Scans the columns left of the lead one from right to left and keeps the last
                // index whose column is not P000_DATUM, which is the leftmost such column.
                // Example: lead 3 with view columns 0=P000_DATUM and 1, 2 other: i=2 sets 2, i=1
                // sets 1, i=0 is skipped, so column 1 is selected. If the lead is 0 or no column
                // qualifies, index keeps its value.
                for (int i = index - 1; i >= 0; i--) {
                    // View indices are converted to model indices because the view order of
                    // columns can differ from the model order.
                    Column col = dbTable.getDataSource().getColumn(dbTable.convertColumnIndexToModel(i));
                    if ((col != null) && (!col.isIdentifiedBy("P000_DATUM"))) {
                        index = i;
                    }
                }
                dbTable.getColumnModel().getSelectionModel().setSelectionInterval(index, index);
            }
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
            // Refreshes only when the control is an ElementPanel whose main visual is a
            // DosleZasilkyExplorerVisual; a PostmistrFrame control gets no refresh.
            if (env.getControl() instanceof ElementPanel) {
                ExplorerVisual vm = ((ElementPanel)env.getControl()).getMainVisual();
                if (vm instanceof DosleZasilkyExplorerVisual) {
                    ((DosleZasilkyExplorerVisual)vm).refresh();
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
            System.err.println("Smazani dosle zasilky");
            Element[] zasilkyKZmazani = null;
            int[] indexyMazanychZasilek = null;
            Object control = env.getControlAsComponent();
            ElementPanel zasilkyPanel = null;
            // The selected elements and their indices come from the ElementPanel control or from
            // the frame's element panel; the indices are later passed to selectAfterDelete.
            if ((control instanceof ElementPanel)) {
                zasilkyPanel = (ElementPanel) env.getControlAsComponent();
                zasilkyKZmazani = zasilkyPanel.getSelectedElements();
                indexyMazanychZasilek = zasilkyPanel.getSelection();
            } else if ((control instanceof PostmistrFrame)) {
                zasilkyPanel = ((PostmistrFrame) env.getControlAsComponent()).getElementPanel();
                if (zasilkyPanel != null) {
                    zasilkyKZmazani = zasilkyPanel.getSelectedElements();
                    indexyMazanychZasilek = zasilkyPanel.getSelection();
                }
            }
            // With no panel selection, a DoslaZasilkaElement ref becomes the only item to delete,
            // and indexyMazanychZasilek stays null.
            if ((zasilkyKZmazani == null) && (env.getRef() != null) && (env.getRef() instanceof DoslaZasilkaElement)) {
                zasilkyKZmazani = new Element[]{env.getRef()};
            }
            // The table is looked up three ways: the control as a visual, an ElementPanel's main
            // visual, or the frame panel's main visual. A later match overrides an earlier one.
            DBTable dbTable = null;
            if (control instanceof DosleZasilkyExplorerVisual) {
                dbTable = ((DosleZasilkyExplorerVisual) control).getDBTable();
            }
            if ((control instanceof ElementPanel) && (((ElementPanel) control).getMainVisual() instanceof DosleZasilkyExplorerVisual)) {
                dbTable = ((DosleZasilkyExplorerVisual) ((ElementPanel) control).getMainVisual()).getDBTable();
            }
            if (control instanceof PostmistrFrame) {
                ElementPanel elPanel = ((PostmistrFrame) control).getElementPanel();
                if ((elPanel != null) && (elPanel.getMainVisual() instanceof DosleZasilkyExplorerVisual)) {
                    dbTable = ((DosleZasilkyExplorerVisual) elPanel.getMainVisual()).getDBTable();
                }
            }
            // deleteCheckUzavrene handles the check and the deletion; only when it returns true
            // and a table was found is the selection moved.
            if (ActionsUtils.deleteCheckUzavrene(env.getControlAsComponent(), zasilkyKZmazani) && dbTable != null) {
                dbTable.selectAfterDelete(indexyMazanychZasilek);
            }
        }
    }

    public static class UpravitZasilkuAction extends UIAction {

        public UpravitZasilkuAction() {
            setName(getMessage("upravitZasilkuAction.name"));
            setIcon(PostmistrIcon.DOSLA_ZASILKA_CONFIG);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            Element el = null;
            // Only an ElementPanel control supplies the selected element; with any other control,
            // or no selection, nothing happens.
            if (env.getControlAsComponent() instanceof ElementPanel) {
                ElementPanel ep = (ElementPanel) env.getControlAsComponent();
                el = ep.getSelectedElement();
            }
            if (el != null) {
                // The ref is replaced by the selected element before delegating, so the edit
                // action works on that element and not on the collection.
                env.setRef(el);
                (new DoslaZasilkaActions.EditZasilkaAction()).exec(env);
            }
        }
    }

    public static class PredatKZatrideniAction extends UIAction {
        public PredatKZatrideniAction() {
            setName(getMessage("predatKZatrideniAction.name"));
            setIcon(PostmistrIcon.ZPRACOVANI_STEP4_16);
        }
        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            if( env.getRef() instanceof DosleZasilkyElement ) {
                ((DosleZasilkyElement) env.getRef()).predatKZatrideni();
            }
        }

    }



    public static class CisloStaniceAction extends UIAction {
        public CisloStaniceAction() {
            setName(getMessage("cisloStaniceAction.name"));
            setIcon(PostmistrIcon.CISLO_STANICE);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            CisloStaniceElement.getInstance().displayDialogSetting(true);
        }
    }
}

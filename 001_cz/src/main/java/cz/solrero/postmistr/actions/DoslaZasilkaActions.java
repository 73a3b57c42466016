/*
 * Builds the right-click actions for incoming mail items and defines each action as a nested
 * UIAction. init registers actions through adda and binds each one to the "popupmenu" context, and
 * some also to "multipopup". Some actions are added only when a PostmistrCustomizations flag or a
 * service flag is on. Every action's exec calls super.exec first and then reads the element
 * reference or the selection from the ExecEnv. getSelectedElements, which NotifikacePracovniku
 * uses, finds the selection from a panel, from the frame or from the single reference, and saves
 * the table's view position.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionSeparator;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.TiskVykazuElement;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.attachzasilka.AttachZasilkaService;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.kodzasilky.KodZasilkyService;
import cz.solrero.postmistr.odchozizasilka.SablonaUpozorneniAdresataElement;
import cz.solrero.postmistr.status.StatusEntity;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.TiskVykazuZasilekDialog;
import cz.solrero.postmistr.ui.doslazasilka.DoslaZasilkaFormDialog;
import cz.solrero.postmistr.ui.doslazasilka.DosleZasilkyExplorerVisual;
import cz.solrero.ui.CustomDialog;

import javax.swing.Icon;

/**
 * Akce stromu pro DoslaZasilka modul
 */
public class DoslaZasilkaActions extends ZasilkaActions {

    /**
     * Constructor
     */
    public DoslaZasilkaActions() {
        super();
    }

    /**
     * Initialize
     */
    @Override
	public void init() {
        // The inherited clear runs before any adda call, so the order of the adda calls below is
        // the order in which actions are registered.
        clear();

        a = adda(new EditZasilkaAction());
        // Each addEnv call applies to the action just stored in a. This one gets only "popupmenu",
        // while actions such as TiskVykazuAction also get "multipopup".
        a.addEnv(null, null, "popupmenu");

        if (PostmistrCustomizations.isTrineckeZelezarny()) {
			// Registered only when the matching PostmistrCustomizations flag returns true.
			a = adda(new DalsiZasilkaZTetoObalkyAction());
            a.addEnv(null, null, "popupmenu");
		}

        a = adda(new PridelitJednaciCisloAction());
        a.addEnv(null, null, "popupmenu");

        a = adda(new TiskVykazuAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");

        // The delete action is the nested class of DosleZasilkyActions, not one defined in this
        // class.
        a = adda(new DosleZasilkyActions.DeleteZasilkaAction());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");

        a = adda(new UlozitOdesilateleDoAdresare());
        a.addEnv(null, null, "popupmenu");

        // Prilohy zasilky
        if (AttachZasilkaService.isUseDocument()) {
            // This separator and the attachment action are added only when
            // AttachZasilkaService.isUseDocument() is true, and only to "popupmenu".
            a = adda(new UIActionSeparator());
            a.addEnv(null, null, "popupmenu");

            a = adda(new PrilohyZasilky());
            a.addEnv(null, null, "popupmenu");
        }

        // Zaslani emailove notifikace pracovniku
        a = adda(new NotifikacePracovniku());
        a.addEnv(null, null, "popupmenu");
        a.addEnv(null, null, "multipopup");

        // KodZasilky
        if (KodZasilkyService.isUseInGoing()) {
            // The separator goes into both contexts, but the three code actions after it are bound
            // to "popupmenu" only.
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

        if (PostmistrCustomizations.isEltodo()) {
			a = adda(new PrenesZasilkudoInternihoSystemu());
            a.addEnv(null, null, "popupmenu");
            a.addEnv(null, null, "multipopup");
		}
    }

    /**
     * Looks up localized text through the PostmistrI18nMessage singleton; the action constructors
     * use it for their display names.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }

    /**
     * Editace zasilky
     */
    public static class EditZasilkaAction extends UIAction {

        /**
         * Constructor
         */
        public EditZasilkaAction() {
            setName(getMessage("upravitZasilkuAction.name"));
            setIcon(PostmistrIcon.WRITE_16);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            Element el = env.getRef();
            if (el != null) {
                // With a null reference no dialog opens. Otherwise the form gets the caller's env
                // and the referenced element.
                DoslaZasilkaFormDialog window = new DoslaZasilkaFormDialog();
                window.setCallerEnv(env);
                window.setElement(env.getRef());
                window.setVisible(true);
            }
        }
    }

    /**
     * Kopirovani dalsi zasilky z teto obalky
     */
    public static class DalsiZasilkaZTetoObalkyAction extends UIAction {

        /**
         * Constructor
         */
        public DalsiZasilkaZTetoObalkyAction() {
            setName(getMessage("DosleZasilkyActions.DalsiZasilkaZTetoObalkyAction.name"));
            setIcon(PostmistrIcon.PREDPLNENI_48);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            Element el = env.getRef();
            if (el != null) {
                // The cast assumes the reference is a DoslaZasilkaElement; any other element type
                // throws ClassCastException here.
                DoslaZasilkaElement sourceZasilka = (DoslaZasilkaElement) el;
                DoslaZasilkaElement newZasilka = sourceZasilka.copyZasilka();

                StatusEntity status = newZasilka.getStatus();
                // The copy gets a new assigned number only when its status exists and its name
                // equals this literal; a null status or any other name clears the number.
                if (status != null && "Otev\u0159en\u00e1".equals(status.getName())) {
                    newZasilka.pridelPrideleneCislo();
                } else {
                    newZasilka.clearPrideleneCislo();
                }

                // The incoming-mail module is fetched from the frame factory's module map by class
                // and cast. The new copy is then handed to it along with the "P000_POZNAMKA"
                // column key.
                Element element = PostmistrFrame.getFactory().getModules().get(DosleZasilkyElement.class);

                DosleZasilkyElement dosleZasilky = (DosleZasilkyElement) element;

                dosleZasilky.refreshMailsAndEditCell(newZasilka, "P000_POZNAMKA");
           }
        }
    }

    /**
     * Tisk vykazu zasilek
     */
    public static class TiskVykazuAction extends UIAction {

        /**
         * Constructor
         */
        public TiskVykazuAction() {
            setName(getMessage("tiskVykazuAction.name"));
            setIcon(PostmistrIcon.TISK);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            Element el = env.getRef();
            if (el != null) {
                // The toolkit reads the environment once and yields both the selected items and
                // the full list, which go to the report dialog with the DOSLE_ZASILKY type.
                TiskVykazuZasilekToolkit zasilkyTiskVykazu
                        = new TiskVykazuZasilekToolkit(env);
                TiskVykazuElement.showDialog(zasilkyTiskVykazu.getSelectedZasilky(), zasilkyTiskVykazu.getVsechnyZasilky(),
                        TiskVykazuZasilekDialog.TiskVykazuZasilekType.DOSLE_ZASILKY);
            }
        }
    }

    /**
     * Prideleni jednaciho cisla
     */
    public static class PridelitJednaciCisloAction extends UIAction {

        /**
         * Constructor
         */
        public PridelitJednaciCisloAction() {
            setName(getMessage("pridelitJednaciCisloAction.name"));
            setIcon((Icon) PostmistrIcon.PRIDELENA_CISLA.getScaledInstance(16));
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            Element el = env.getRef();
            if (el != null) {
                // Assigning the reference number is left to the element's own dialog method. A
                // reference that is not a ZasilkaElement fails at this cast.
                ZasilkaElement zasilka = (ZasilkaElement) el;
                zasilka.pridelJednaciCisloDialog(env);
            }
        }
    }

    /**
     * Ulozit odesilatele do adresare
     */
    public static class UlozitOdesilateleDoAdresare extends UIAction {

        /**
         * Constructor
         */
        public UlozitOdesilateleDoAdresare() {
            setName(getMessage("ulozitOdesilateleDoAdresare.name"));
            setIcon(PostmistrIcon.KONTAKT_ADD_SMALL);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            Element el = env.getRef();
            // The instanceof check also rejects a null reference, so no separate null check is
            // needed.
            if (el instanceof DoslaZasilkaElement) {
                DoslaZasilkaElement dze = (DoslaZasilkaElement)el;
                KontaktElement odesilatel = dze.getOdesilatel();
                try {
                    // verify runs before put, so a failed check throws before anything is stored.
                    // The catch then shows the contact's A001_NAZEV value and the exception
                    // message.
                    odesilatel.verify();
                    odesilatel.put();
                    String message = PostmistrI18nMessage.getInstance()
                            .getMessageWithParams("ulozitOdesilateleDoAdresare.message.info",
                                            new Object[] {odesilatel.get("A001_NAZEV")});
                    CustomDialog.show(env.getControlAsComponent(), message, new String[]{"OK"});
                } catch (Exception e) {
                    String errorMessage = PostmistrI18nMessage.getInstance()
                            .getMessageWithParams("ulozitOdesilateleDoAdresare.message.error",
                                            new Object[] {odesilatel.get("A001_NAZEV"), e.getMessage()});
                    // The error text is written to standard error, and the exception is also shown
                    // through CustomDialog.exception.
                    System.err.println(errorMessage);
                    CustomDialog.exception(e);
                }
            }
        }
    }

    /**
     * Zaslani email notifikace na doslou zasilku pracovniku
     */
    public static class NotifikacePracovniku extends UIAction {

        /**
         * Constructor
         */
        public NotifikacePracovniku() {
            setName(getMessage("notifikacePracovnikuAction.name"));
            setIcon(PostmistrIcon.MAIL_48);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            try {
                // The return value is ignored; the elements to notify come from
                // getSelectedElements instead.
                env.getRef();
                ZasilkaElement[] zasilky = convert(DoslaZasilkaActions.getSelectedElements(env));
                // A null or empty selection ends the action with no notification and no message.
                if (zasilky == null || zasilky.length < 1) {
                    return;
                }

                SablonaUpozorneniAdresataElement.upozorniAdresatyDoslychZasilek(zasilky);
            } catch (Exception e) {
                // Any exception, including a ClassCastException from convert, is printed and shown
                // through PostmistrDialogFactory.error.
                e.printStackTrace();
                PostmistrDialogFactory.error(e);
            }
        }

        /**
         * Returns null for null input; otherwise it builds an array of the same length and casts
         * each element in place, so one element that is not a ZasilkaElement throws.
         */
        private ZasilkaElement[] convert(Element[] zasilky) {
            if (zasilky == null) {
                return null;
            }
            ZasilkaElement[] zasilkaElements = new ZasilkaElement[zasilky.length];
            for (int i=0; i<zasilky.length; i++) {
                zasilkaElements[i] = (ZasilkaElement)zasilky[i];
            }
            return zasilkaElements;
        }
    }

    /**
     * Checks three sources in order and stops at the first match: an ElementPanel component, a
     * PostmistrFrame control, then a reference that is a DoslaZasilkaElement. For example, with
     * neither control type and such a reference, the result is a one-element array; with none of
     * the three it is null.
     */
    public static Element[] getSelectedElements(ExecEnv env) {
        Element[] el = null;
        if (env.getControlAsComponent() instanceof ElementPanel) {
            ElementPanel ep = (ElementPanel) env.getControlAsComponent();
            el = ep.getSelectedElements();
        } else if (env.getControl() instanceof PostmistrFrame) {
            el = ((PostmistrFrame) env.getControl()).getElementPanel().getSelectedElements();
        } else if ((el == null) &&
                 (env.getRef() != null) &&
                 (env.getRef() instanceof DoslaZasilkaElement) ) {
            // The fallback wraps the single referenced element so callers always get an array when
            // a reference was used.
            el = new Element[1];
            el[0] = env.getRef();
        }

        // uchovani pozice zobrazeni tabulky doslych zasilek
        if(env.getControl() instanceof DosleZasilkyExplorerVisual) {
            ((DosleZasilkyExplorerVisual) env.getControl()).getDBTable().storeParentViewPosition();
        }

        //FIXME - 2x getControl
        if(env.getControl() instanceof ElementPanel && (((ElementPanel)env.getControl()).getMainVisual() instanceof DosleZasilkyExplorerVisual)) {
            ((DosleZasilkyExplorerVisual) ((ElementPanel)env.getControl()).getMainVisual()).getDBTable().storeParentViewPosition();
        }

        // Callers must handle null, which is returned when no source matched; NotifikacePracovniku
        // treats null like an empty selection.
        return el;
    }
}

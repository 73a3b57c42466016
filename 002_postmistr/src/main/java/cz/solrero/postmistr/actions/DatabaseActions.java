/*
 * Registers the row actions for add, edit and remove, plus an action that deletes old shipments,
 * and makes each available in two environments: the "popupmenu" and the action panel. The delete
 * action asks for a cutoff date, then for two yes/no confirmations, and only then runs three
 * deletes in a fixed order. First it removes inactive rows from p105zasl. Next it removes p105zasl
 * rows linked to type 'Z' p000koresp records older than the date. Last it removes those p000koresp
 * records.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.db.DBUtil;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.DateUtil;

import java.util.Date;

public class DatabaseActions extends UIActionEnumeration {
    @Override
    public void init() {
        clear();
        UIAction action;
        action = adda(new RowActions.AddAction());
        action.addEnv(null, null, "popupmenu");
        action.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        action = adda(new RowActions.EditAction());
        action.addEnv(null, null, "popupmenu");
        action.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        action = adda(new RowActions.RemoveAction());
        action.addEnv(null, null, "popupmenu");
        action.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        // The delete action is left out only when the customization check returns true and the
        // configuration does not allow old-mail changing for the current user.
        if (!PostmistrCustomizations.isTrineckeZelezarny() || PostmistrConfiguration
                .isOldMailChangingForCurrentTrinecUserAllowed()) {
            action = adda(new DeleteOldZasilkyAction());
            action.addEnv(null, null, "popupmenu");
            action.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
        }
    }

    public static class DeleteOldZasilkyAction extends UIAction {
        public DeleteOldZasilkyAction() {
            setName("Smazat staré zásilky");
            setIcon(PostmistrIcon.DATABASE_REMOVE);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            Date date = PostmistrDialogFactory.chooseDate("Vyberte datum nejstarší zásilky.");

            // A null date means no date was chosen, so nothing is deleted.
            if (date == null) {
                System.out.println("Nebylo nacteno zadne datum (null)");
                return;
            }

            // Spaces are stripped from the readable date. The same string is shown in the prompt
            // and compared against p000_datum in both date conditions below.
            String dateString = DateUtil.humanReadableDate(date).replace(" ", "");
            String title = "Smazání zásilek";
            String message = "Opravdu si přejete smazat zásilky starší než " + dateString + "?";
            int answer = PostmistrDialogFactory.showAnoNe(message, title);

            // Only an answer of 0 continues. Any other value cancels before anything is deleted.
            if (answer != 0) {
               System.out.println("Uzivatel pri prvnim dotazu zrusil mazani.");
                return;
            }

            title = "Varování";
            message = "Pokud tyto zásilky smažete, budou nenávratně ztraceny.\n" +
                      "Proto doporučujeme nejprve provést zálohu databáze, a to tak, že ukončíte aplikaci Poštmistr\n" +
                      "a na bezpečné místo zkopírujete soubor postmistrDB.fdb, který se nachází ve složce db umístěné\n" +
                      "v kořenovém adresáři Poštmistra.\n" +
                      "Přejete si pokračovat a smazat dané zásilky ihned?";
            answer = PostmistrDialogFactory.showAnoNeWarning(message, title);

            if (answer != 0) {
                System.out.println("Uzivatel zrusil mazani u druheho dotazu.");
                return;
            }

            try {
                System.out.println("Uzivatel se rozhodl pro mazani zasilek.");
                System.out.println("DBUtil.delete(\"p105zasl\", \"p105_aktivni='N'\")");
                // vymazali jsme zatim jeste neaktivované
                DBUtil.delete("p105zasl", "p105_aktivni='N'");

                // zacneme mazat
                String table = "p105zasl";
                // The subquery reads p000koresp, so this delete must run before those p000koresp
                // rows are removed below. Otherwise it would match nothing and leave the linked
                // p105zasl rows in place.
                String where = "p000_id in (select p000_id from p000koresp where p000_typ='Z' and p000_datum < '" + dateString + "')";
                System.out.println("DBUtil.delete(\"" + table + "\", \"" + where + "\"");
                DBUtil.delete(table, where);

                table = "P000koresp";
                where = "p000_typ='Z' and p000_datum < '" + dateString + "'";
                System.out.println("DBUtil.delete(\"" + table + "\", \"" + where + "\")");
                // The parent correspondence rows go last, after their p105zasl rows are gone.
                DBUtil.delete(table, where);
                System.out.println("Smazani starych zasilek probehlo uspesne.");
            } catch(Exception e) {
                System.out.println("Chyba pri mazani starych zasilek.");
            }
        }
    }
}

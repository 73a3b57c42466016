/*
 * Registers the row add, edit and remove actions from RowActions, plus an action that permanently
 * deletes old records from the database. The delete action runs only after the user picks a cutoff
 * date and confirms twice. It then issues three DELETE statements in a fixed order.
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

import javax.swing.JOptionPane;

public class DatabaseActions extends UIActionEnumeration {

	public void init()
	{
		clear();

		a = adda(new RowActions.AddAction());
		a.addEnv(null,null,"popupmenu");
        a.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);

		a = adda(new RowActions.EditAction());
		a.addEnv(null,null,"popupmenu");
        a.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);

		a = adda(new RowActions.RemoveAction());
		a.addEnv(null,null,"popupmenu");
        a.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);

        //pokud nejsme v trinci, povolime tuto moznost vzdycky
        //pokud jsme v trinci, povolime tuto moznost pouze
        //pro povolene uzivatele
                if (! PostmistrCustomizations.isTrineckeZelezarny() || PostmistrConfiguration.isOldMailChangingForCurrentTrinecUserAllowed()) {
                    // Registered only when the customization check is false or the configuration
                    // allows the current user; otherwise nothing is added and the menus do not
                    // show this action.
                    a = adda(new DeleteOldZasilkyAction());
                    a.addEnv(null, null, "popupmenu");
                    a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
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

                // A null date ends the action before any confirmation or delete.
                Date date = PostmistrDialogFactory.chooseDate("Vyberte datum nejstarší zásilky.");
                if(date == null) {
                    System.out.println("Nebylo nacteno zadne datum (null)");
                    return;
                }

                // Spaces are stripped from the human-readable form. The result is shown in the
                // confirmation and also embedded as a quoted literal in the SQL conditions below,
                // so the database compares p000_datum against exactly this text.
                final String dateString = DateUtil.humanReadableDate(date).replace(" ", "");

                String title = "Smazání zásilek";
                String message = "Opravdu si přejete smazat zásilky starší než "+dateString+"?";
                int answer = PostmistrDialogFactory.showAnoNe(message, title);

                // Two separate confirmations are required; any answer other than YES at either one
                // returns without touching the database.
                if(answer != JOptionPane.YES_OPTION) {
                    System.out.println("Uzivatel pri prvnim dotazu zrusil mazani.");
                    return;
                }

                title = "Varování";
                message = "Pokud tyto zásilky smažete, budou nenávratně ztraceny.\n"
                        + "Proto doporučujeme nejprve provést zálohu databáze, a to tak, že ukončíte aplikaci Poštmistr\n"
                        + "a na bezpečné místo zkopírujete soubor postmistrDB.fdb, který se nachází ve složce db umístěné\n"
                        + "v kořenovém adresáři Poštmistra.\nPřejete si pokračovat a smazat dané zásilky ihned?";
                answer = PostmistrDialogFactory.showAnoNeWarning(message, title);

                if(answer != JOptionPane.YES_OPTION) {
                    System.out.println("Uzivatel zrusil mazani u druheho dotazu.");
                    return;
                }

                try {
                    System.out.println("Uzivatel se rozhodl pro mazani zasilek.");

                    System.out.println("DBUtil.delete(\"p105zasl\", \"p105_aktivni='N'\")");

                    // Rows with p105_aktivni='N' are removed first, whatever date was chosen.
                    DBUtil.delete("p105zasl", "p105_aktivni='N'");

                    //u primych zasilek se nastavene datum ber u korespondence
                    String table = "p105zasl";
                    // These p105zasl rows are deleted before the p000koresp rows, because this
                    // subquery finds them through those rows. If p000koresp were deleted first,
                    // the subquery would match nothing and these p105zasl rows would remain.
                    final String where = "p000_id in (select p000_id from p000koresp where (p000_typ='Z' or p000_typ='DZ') and p000_datum < '"+dateString+"')";

                    System.out.println("DBUtil.delete(\""+table+"\", \""+where+"\"");

                    DBUtil.delete(table, where);

                    table = "P000koresp";

                    // Uses the same type and date condition as the subquery, so it removes the
                    // p000koresp rows whose p105zasl rows were deleted in the previous step.
                    final String zakladniWhere = "(p000_typ='Z' or p000_typ='DZ') and p000_datum < '"+dateString+"'";

                    System.out.println("DBUtil.delete(\""+table+"\", \""+zakladniWhere+"\")");

                    DBUtil.delete(table, zakladniWhere);

                    System.out.println("Smazani starych zasilek probehlo uspesne.");

                } catch(Exception e) {
                    // Any failure skips the remaining DELETE statements and is reported only on
                    // standard output, with no dialog for the user.
                    System.out.println("Chyba pri mazani starych zasilek.");
                }
            }
        }
}

/*
 * Actions for adding, editing and removing table records in the database browser, bound to the
 * popup menu in the properties context. The current table and row are not taken from the action's
 * reference itself. They come from the DatabaseViewMode that a DatabaseElement reports as
 * preferred, through two private helpers.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.showdb.DatabaseElement;
import cz.solrero.postmistr.showdb.RowElement;
import cz.solrero.postmistr.showdb.TableElement;
import cz.solrero.postmistr.showdb.TableModel;
import cz.solrero.postmistr.ui.showdb.DatabaseViewMode;
import cz.solrero.postmistr.ui.showdb.EditRowElementDialog;

public class RowActions extends UIActionEnumeration {

    @Override
    public void init() {
        this.clear();

        a = adda(new AddAction());
        a.addEnv(null, "properties", "popupmenu");

        a = adda(new EditAction());
        a.addEnv(null, "properties", "popupmenu");
        a.setDefault();

        a = adda(new RemoveAction());
        a.addEnv(null, "properties", "popupmenu");
    }

    public static class AddAction extends UIAction {

        public AddAction() {
            this.setName("Pridat záznam");
            this.setIcon(PostmistrIcon.DATABASE_ADD);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            // Expects the reference to be a DatabaseElement; for anything else the helper returns
            // null.
            TableElement tableElement = getTableElement(env.getRef());

            // The new row is named after the table's KEY_NAZEV value, attached to the table as its
            // parent and flagged as a new instance before the 300 by 500 editor opens.
            RowElement el = new RowElement(tableElement.gets(TableModel.KEY_NAZEV));
            el.setParentElement(tableElement);
            el.setNewInstance(true);

            EditRowElementDialog dialog = new EditRowElementDialog(PostmistrFrame.getInstance(), el);
            dialog.setSize(300, 500);
            dialog.setVisible(true);

            //  Inform the tree that the table has changed
            tableElement.fireElementChildrenChanged(new ElementEvent(el));
        }
    }

    public static class EditAction extends UIAction {

        public EditAction() {
            this.setName("Upravit záznam");
            this.setIcon(PostmistrIcon.DATABASE_CONFIG);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            if (env.getRef() == null) {
                return;
            }

            PropertyElement pom = null;

            // A DatabaseElement reference means editing the row selected in its view, and a
            // PropertyElement reference is the row itself. Any other type, or no selected row,
            // leaves pom null and the action returns without a dialog.
            if (env.getRef() instanceof DatabaseElement) {
                pom = getRowElement(env.getRef());
            } else if (env.getRef() instanceof PropertyElement) {

                pom = (PropertyElement) env.getRef();
            }

            if (pom == null) {
                return;
            }

            EditRowElementDialog dialog = new EditRowElementDialog(PostmistrFrame.getInstance(), pom);
            dialog.setSize(300, 500);
            dialog.setVisible(true);
        }
    }

    public static class RemoveAction extends UIAction {

        public RemoveAction() {
            this.setName("Smazat záznam");
            this.setIcon(PostmistrIcon.DATABASE_REMOVE);
        }

        @Override
        public void exec(ExecEnv env) {
            super.exec(env);
            // The row comes from the database view's selection; getRowElement returns null when
            // the reference is not a DatabaseElement or the selection is not a RowElement.
            RowElement el = getRowElement(env.getRef());
            ActionsUtils.delete(env.getControlAsComponent(), el);
        }
    }

    // HELP METHODS
    private static TableElement getTableElement(Element el) {
        // Casts the element's preferred view mode to DatabaseViewMode and returns its selected
        // table; null and non-database elements give null.
        if (el != null && el instanceof DatabaseElement) {
            DatabaseViewMode viewMode = ((DatabaseViewMode) ((DatabaseElement) el).getPreferredViewMode());
            TableElement tableElement = viewMode.getSelectedTableElement();
            return tableElement;
        }
        return null;
    }

    private static RowElement getRowElement(Element el) {
        if (el != null && el instanceof DatabaseElement) {
            // Same lookup as for the table, except that no selection, or a selection that is not a
            // RowElement, also yields null.
            DatabaseViewMode viewMode = ((DatabaseViewMode) ((DatabaseElement) el).getPreferredViewMode());
            Element rowElement = viewMode.getSelectedRowElement();
            if (rowElement != null && rowElement instanceof RowElement) {
                return (RowElement) rowElement;
            }
            return null;
        }
        return null;
    }
}

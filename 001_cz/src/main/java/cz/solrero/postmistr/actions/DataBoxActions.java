/*
 * Supplies the data box actions for table and tree views by reusing the actions from
 * DataBoxSettingsActions. The append action is reused as it is. Edit and remove are wrappers that
 * read the selection from a TableExplorerVisual source and pass it to the wrapped action before
 * running it. The wrapped actions reset that selection to null after each run, so every call must
 * set it again.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.TableExplorerVisual;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DataBoxActions extends UIActionEnumeration {

	public void init()
	{
		clear();

                // new
		a = adda(new DataBoxSettingsActions.AppendAction());
		a.addEnv(null,null,"popupmenu");
		a.addEnv(null,null,"multipopup");
		a.addEnv(null,null,"treepopup");

                // Ctrl+N runs the same append action as the popup entries.
                a.addEnv(null,null,"keystroke", KeyStroke.getKeyStroke(
                        KeyEvent.VK_N, ActionEvent.CTRL_MASK));

                // edit
                a = adda(new EditAction());
                a.addEnv(null,null,"popupmenu");
                a.addEnv(null,null,"treepopup");
                a.setDefault();

                // delete
                a = adda(new RemoveAction());
                a.addEnv(null,null,"popupmenu");
                a.addEnv(null,null,"multipopup");
                a.addEnv(null,null,"treepopup");

	}

	public static class EditAction extends UIAction {

            /**
             * Each wrapper keeps one wrapped instance for its whole life and copies its name and
             * icon, so both look the same in menus.
             */
            DataBoxSettingsActions.EditAction editAction = new DataBoxSettingsActions.EditAction();

            public EditAction() {
                setName(editAction.getName());
                setIcon(editAction.getIcon());
            }

            public void exec(ExecEnv env) {
                super.exec(env);

                Element selectedDataBoxes[] = new Element[]{};

                if(env.getSource() instanceof TableExplorerVisual) {
                    TableExplorerVisual ev = (TableExplorerVisual)env.getSource();

                    selectedDataBoxes = ev.getSelectedElements();
                }

                // When the source is not a table or nothing is selected there, the reference
                // element becomes the only entry. The wrapped action therefore always gets a
                // non-null array of length one or more and never needs its own lookup from the
                // panel.
                if(selectedDataBoxes == null || selectedDataBoxes.length == 0) {
                    selectedDataBoxes = new Element[]{env.getRef()};
                }

                editAction.setSelectedDataBoxes(selectedDataBoxes);
                editAction.exec(env);
            }
	}

	public static class RemoveAction extends UIAction {

            DataBoxSettingsActions.RemoveAction removeAction = new DataBoxSettingsActions.RemoveAction();

            public RemoveAction() {
                setName(removeAction.getName());
                setIcon(removeAction.getIcon());
            }

            public void exec(ExecEnv env) {
                super.exec(env);

                Element selectedDataBoxes[] =
                    null;

                if(env.getSource() instanceof TableExplorerVisual) {

                    TableExplorerVisual ev = (TableExplorerVisual)env.getSource();

                    selectedDataBoxes = ev.getSelectedElements();
                }

                // The selection has to be set before exec, because the wrapped action reads the
                // field at the start of exec and sets it back to null before returning.
                removeAction.setSelectedDataBoxes(selectedDataBoxes);
                removeAction.exec(env);
            }

        }

}

/*
 * Defines the add, edit and remove actions for data box settings and places them in popup menus,
 * the navigation and action panels and toolbar.1. Add builds a new empty DataBoxElement, attaches
 * it to a settings parent and opens the settings form. Edit opens the form for the first selected
 * data box. Remove asks for confirmation, deletes every selected box and then refreshes the parent
 * of the first. Edit and remove take their selection either from a field preset by a caller or
 * from the element panel's main visual, and they reset that field on return.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.databox.DataBoxElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.nastaveni.databox.DataBoxSettingsElement;
import cz.solrero.postmistr.nastaveni.databox.DataBoxSettingsModulElement;
import cz.solrero.postmistr.nastaveni.databox.ui.DataBoxSettingsExplorerVisual;
import cz.solrero.postmistr.nastaveni.databox.ui.DataBoxSettingsFormDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DataBoxSettingsActions extends UIActionEnumeration {

	public void init()
	{
		clear();

                // append
		a = adda(new AppendAction());
		a.addEnv(null,null,"popupmenu");
		a.addEnv(null,"properties", "toolbar.1", Integer.valueOf(10));
		a.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);
		a.addEnv(null,null,PostmistrExecEnvConstants.NAVIGATION_PANEL);
                // The same Ctrl+N binding is also registered for this action in DataBoxActions.
                a.addEnv(null,null,"keystroke", KeyStroke.getKeyStroke(
                        KeyEvent.VK_N, ActionEvent.CTRL_MASK));

                // edit
                a = adda(new EditAction());
                a.addEnv(null,null,"popupmenu");
                a.addEnv(null,null,PostmistrExecEnvConstants.NAVIGATION_PANEL);
                a.addEnv(null,"properties", "toolbar.1", Integer.valueOf(11));
                a.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);

                // delete
                a = adda(new RemoveAction());
                a.addEnv(null,null,"popupmenu");
                a.addEnv(null,null,PostmistrExecEnvConstants.NAVIGATION_PANEL);
                a.addEnv(null,"properties", "toolbar.1", Integer.valueOf(12));
                a.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);
	}

        public static class AppendAction extends UIAction {

		public AppendAction() {
			setName("Přidat datovou schránku");
			setIcon(PostmistrIcon.DATA_BOX_ADD_16);
		}

		@Override
                public void exec(ExecEnv env) {
                    super.exec(env);

                    DataBoxElement element = DataBoxElement.createNewEmptyInstance();
                    element.setName("Nová datová schránka");

                    // The parent is resolved before the dialog receives the element; if no parent
                    // is found, only a message goes to standard error and the dialog still opens.
                    setDataBoxParentElement(env, element);

                    DataBoxSettingsFormDialog window =
                            new DataBoxSettingsFormDialog();

                    window.setCallerEnv(env);
                    window.setElement(element);
                    window.setVisible(true);
                }

                /**
                 * Tries three sources in order and uses the first branch that matches. First comes
                 * the settings visual of the element panel. Next is the parent of a referenced
                 * data box, but only if that parent is a DataBoxSettingsElement. Last is the first
                 * view mode of a referenced settings module. Because the branches form an else-if
                 * chain, a referenced data box with some other kind of parent ends the search
                 * without reaching the module branch.
                 */
                private void setDataBoxParentElement(ExecEnv env,
                        DataBoxElement dataBox) {
                    // A parent that is already set is kept unchanged.
                    if(dataBox.getParentElement() == null) {
                        DataBoxSettingsExplorerVisual dsVisual = getMainVisual(env);

                        if(dsVisual != null) {
                            dataBox.setParentElement(dsVisual.getDataBoxSettingsElement());
                        }
                        else if(env.getRef() instanceof DataBoxElement) {
                            if( ((DataBoxElement)env.getRef()).getParentElement() instanceof DataBoxSettingsElement ) {
                                dataBox.setParentElement(((DataBoxElement)env.getRef()).getParentElement());
                            }
                        }
                        else if(env.getRef() instanceof DataBoxSettingsModulElement) {
                            // Only the first supported view mode is considered.
                            ViewMode viewMode = ((DataBoxSettingsModulElement)env.getRef()).getSupportedViewModes()[0];
                            if(viewMode instanceof DataBoxSettingsExplorerVisual) {
                                dataBox.setParentElement(((DataBoxSettingsExplorerVisual)viewMode).getDataBoxSettingsElement());
                            }
                        }
                    }

                    // Only logs; the caller still goes on to show the dialog with this element.
                    if(dataBox.getParentElement() == null) {
                        System.err.println("Nemuzu nastavit parent element pro databox: "+dataBox.getId());
                    }
                }

                /**
                 * Returns the ElementPanel's main visual when it is a
                 * DataBoxSettingsExplorerVisual, and null otherwise, including when the control is
                 * not an ElementPanel at all.
                 */
                private DataBoxSettingsExplorerVisual getMainVisual(ExecEnv env) {
                    if(env.getControl() instanceof ElementPanel) {
                        ElementPanel eventPanel = (ElementPanel)env.getControl();

                        ExplorerVisual masterVisual = eventPanel.getMainVisual();

                        if(masterVisual instanceof DataBoxSettingsExplorerVisual) {
                            return (DataBoxSettingsExplorerVisual)masterVisual;
                        }
                    }

                    return null;
                }
	}

	public static class EditAction extends UIAction {

                /**
                 * Selection preset by a caller through setSelectedDataBoxes; exec reads it once
                 * and sets it back to null on both return paths, so a preset never carries over to
                 * the next run.
                 */
                private Element selectedDataBoxes[] = null;

		public EditAction() {
			setName("Upravit datovou schránku");
			setIcon(PostmistrIcon.DATA_BOX_CONFIG_16);
		}

                public Element[] getSelectedDataBoxes() {
                    return selectedDataBoxes;
                }

                public void setSelectedDataBoxes(Element[] selectedDataBoxes) {
                    this.selectedDataBoxes = selectedDataBoxes;
                }

		@Override
		public void exec(ExecEnv env)
		{
            super.exec(env);

            // A null field means no caller preset a selection, so the panel's main visual supplies
            // it instead.
            if(selectedDataBoxes == null) {
                selectedDataBoxes = getSelectedDataBoxesFromEnv(env);
            }

            if(selectedDataBoxes.length == 0) {
                selectedDataBoxes = null;
                PostmistrDialogFactory.show("Neni vybrana zadna datova schranka!");
                return;
            }

            DataBoxSettingsFormDialog window =
                    new DataBoxSettingsFormDialog();

            window.setCallerEnv(env);
            // Only the first selected data box is edited, even when several are selected.
            window.setElement(selectedDataBoxes.length > 0 ?
                    selectedDataBoxes[0] : null);

            window.setVisible(true);

            selectedDataBoxes = null;
       }
	}

        public static class RemoveAction extends UIAction {

                private Element selectedDataBoxes[] = null;

		public RemoveAction() {
			setName(DataBoxSettingsActions.getMessage("RemoveAction.name"));
			setIcon(PostmistrIcon.DATA_BOX_DELETE_16);
		}

                public Element[] getSelectedDataBoxes() {
                    return selectedDataBoxes;
                }

                public void setSelectedDataBoxes(Element[] selectedDataBoxes) {
                    this.selectedDataBoxes = selectedDataBoxes;
                }

		@Override
		public void exec(ExecEnv env)
		{
                        super.exec(env);

                        if(selectedDataBoxes == null) {
                            selectedDataBoxes = getSelectedDataBoxesFromEnv(env);
                        }

                        if(selectedDataBoxes.length == 0) {
                            selectedDataBoxes = null;
                            PostmistrDialogFactory.show("Neni vybrana zadna datova schranka!");
                            return;
                        }

			// The confirmation message and title both get the number of selected boxes and the
			// display name of the first one; with three boxes selected they receive 3 and that
			// first name.
			int result = PostmistrDialogFactory.showAnoNe(env.getControlAsComponent(),
                                DataBoxSettingsActions.getMessageWithParams("RemoveAction.confirm.message",
					Integer.valueOf(selectedDataBoxes.length),
					selectedDataBoxes[0].getDisplayName()),
                                DataBoxSettingsActions.getMessageWithParams("RemoveAction.confirm.title",
					Integer.valueOf(selectedDataBoxes.length),
                                        selectedDataBoxes[0].getDisplayName()));

				//Pokud bylo smazani potvrzeno
				if(result == 0){
					// 0 is the same value as JOptionPane.YES_OPTION. Each box is deleted in its
					// own try block, so a failing delete is printed and the rest are still
					// attempted.
					for(int i=0; i<selectedDataBoxes.length; i++){
						try{
							selectedDataBoxes[i].delete();
						}
						catch (Exception ex){
							ex.printStackTrace();
						}
					}

                                        // The refresh uses only the first element's parent, so
                                        // boxes under a different parent are not refreshed by this
                                        // call.
                                        refreshDatoveSchranky(selectedDataBoxes[0]);
				}

                                // Cleared whether or not the user confirmed the deletion.
                                selectedDataBoxes = null;
		}
	}

        /**
         * Returns an empty array when the control is not an ElementPanel or its main visual is not
         * the settings visual, so callers can test the length directly.
         */
        private static Element[] getSelectedDataBoxesFromEnv(ExecEnv env) {
            Element[] result = new Element[] {};

            if(env.getControl() instanceof ElementPanel) {
                ElementPanel eventPanel = (ElementPanel)env.getControl();

                ExplorerVisual dataBoxVisual = eventPanel.getMainVisual();

                if(dataBoxVisual instanceof DataBoxSettingsExplorerVisual) {
                    result = ((DataBoxSettingsExplorerVisual)dataBoxVisual).
                            getSelectedElements();
                }
            }

            return result;
        }


        /**
         * Does nothing for an element without a parent. Otherwise it reloads the parent's
         * unfiltered children first and then fires the change event with the given element as
         * source, so listeners reacting to the event read the reloaded list.
         */
        public static void refreshDatoveSchranky(Element datovaSchranka) {
            if(datovaSchranka.getParentElement() != null){
                datovaSchranka.getParentElement().getChildren((ElementFilter) null).refresh();
                datovaSchranka.getParentElement().fireElementChildrenChanged(new ElementEvent(datovaSchranka));

            }
        }

        /**
         * Keys get the class-name prefix, so "RemoveAction.name" is looked up as
         * "DataBoxSettingsActions.RemoveAction.name".
         */
        public static String getMessage(String code) {
            return PostmistrI18nMessage.getInstance().
                    getMessage("DataBoxSettingsActions."+code);
        }

        /**
         * Uses the same prefixing as getMessage and passes params on to the lookup.
         */
        private static String getMessageWithParams(String code, Object... params) {
            return PostmistrI18nMessage.getInstance().
                    getMessageWithParams("DataBoxSettingsActions."+code,
				params);
        }
}

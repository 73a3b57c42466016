/*
 * Supplies the add, edit and remove actions for number series in the action panel. Each action
 * finishes by refreshing the converter cache for CiselneRadyDataProvider and firing
 * children-changed on the environment's reference element. This refresh lets renderers and lists
 * show the current rows. Add and edit open the modal CiselnaRadaFormDialog, and remove deletes the
 * selected rows after confirmation.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.jednacicislo.CiselnaRadaElement;
import cz.solrero.postmistr.jednacicislo.ValueConverter;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

public class CiselneRadyActions extends UIActionEnumeration {
	public void init() {
		// Clearing first means repeated init calls do not register the actions twice.
		clear();

		UIAction action = adda(new EditAction());
		action.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		action = adda(new AddAction());
		action.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		action = adda(new RemoveAction());
		action.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);
	}

	public static class AddAction extends UIAction {
		public AddAction() {
			setName(PostmistrI18nMessage.getInstance().getMessage("CiselneRadyActions.AddAction.name"));
			setIcon(PostmistrIcon.PRIDELENA_CISLA_ADD);
		}

		public void exec(ExecEnv env) {
			super.exec(env);

			CiselnaRadaElement newElement = new CiselnaRadaElement();
			// The new row is parented to the environment's reference element and starts with type
			// id 0 before the dialog shows it.
			newElement.setParentElement(env.getRef());
			newElement.setTypId(0);
			CiselnaRadaFormDialog window = new CiselnaRadaFormDialog();
			window.setCallerEnv(env);
			window.setElement(newElement);
			window.setVisible(true);

			// vyvolat refresh hodnot
			ValueConverter.refresh(CiselneRadyDataProvider.class);

			env.getRef().fireElementChildrenChanged(
					new ElementEvent(env.getRef()));
		}
	}

	public static class RemoveAction extends UIAction {
		public RemoveAction() {
			setName(PostmistrI18nMessage.getInstance().getMessage("CiselneRadyActions.RemoveAction.name"));
			setIcon(PostmistrIcon.PRIDELENA_CISLA_REMOVE);
		}

		public void exec(ExecEnv env) {
			super.exec(env);

			if (env.getControlAsComponent() instanceof ElementPanel) {
				Element[] selectedElements = ((ElementPanel) env
						.getControlAsComponent()).getSelectedElements();

				if (selectedElements != null) {
					// Once the user answers "all", later in-use rows are deleted without asking.
					boolean vse = false;
					for (Element element : selectedElements) {
						if (element instanceof CiselnaRadaElement) {
							CiselnaRadaElement rada = (CiselnaRadaElement) element;

							boolean smazat = false;

							// Example with three in-use rows: answering 0 deletes the first and
							// asks again; answering 2 deletes the second and sets vse; the third
							// is then deleted without a question. Any other answer skips that row.
							if (!vse && rada.isPouzivana()) {
								int result = PostmistrDialogFactory.showAnoNeVse(
										PostmistrFrame.getInstance(),
										"Číselná řada " + rada
												+ " je používána. Opravdu ji chcete smazat?",
										"Smazat řadu?");

								// 0 = ano, 2 = vse
								vse = (result == 2);
								smazat = ((vse) || (result == 0));
							} else {
								smazat = true;
							}

							if (smazat) {
								try {
									// A failed delete is only printed, and the loop goes on with
									// the next selected row.
									rada.delete();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}

			// vyvolat refresh hodnot
			ValueConverter.refresh(CiselneRadyDataProvider.class);

			env.getRef().fireElementChildrenChanged(
					new ElementEvent(env.getRef()));
		}
	}

	public static class EditAction extends UIAction {
		public EditAction() {
			setName(PostmistrI18nMessage.getInstance().getMessage("CiselneRadyActions.EditAction.name"));
			setIcon(PostmistrIcon.PRIDELENA_CISLA_CONFIG);
		}

		public void exec(ExecEnv env) {
			super.exec(env);

			Element element = null;
			if (env.getControlAsComponent() instanceof ElementPanel) {
				element = ((ElementPanel) env.getControlAsComponent())
						.getSelectedElement();
			}

			// With no selection no dialog opens, but the refresh and the event below still run.
			if (element != null) {
				CiselnaRadaFormDialog window = new CiselnaRadaFormDialog();
				window.setCallerEnv(env);
				window.setElement(element);
				window.setVisible(true);
			}

			// vyvolat refresh hodnot
			ValueConverter.refresh(CiselneRadyDataProvider.class);

			env.getRef().fireElementChildrenChanged(
					new ElementEvent(env.getRef()));
		}
	}
}

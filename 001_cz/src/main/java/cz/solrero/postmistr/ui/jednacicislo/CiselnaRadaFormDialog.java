/*
 * A modal save/cancel dialog around a CiselnaRadaForm whose apply also stores the element. After
 * the form's apply succeeds, the element is saved with put. Listeners are then told of the change:
 * the parent's children-changed event when a parent exists, otherwise the element's own changed
 * event. The title key gets a suffix when the customization flag is set.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.ui.ElementForm;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.jednacicislo.CiselnaRadaElement;

public class CiselnaRadaFormDialog extends ElementFormDialog {
	public CiselnaRadaFormDialog() {
		super(PostmistrFrame.getInstance(), "prideleneCisloFormDialog",
				"properties");

		String titleKey = "CiselnaRadaFormDialog.title";
		if (PostmistrCustomizations.isTrineckeZelezarny()) {
			titleKey += ".trinec";
		}
		
		setTitle(PostmistrI18nMessage.getInstance().getMessage(titleKey));
		setModal(true);

		ElementForm form = new CiselnaRadaForm() {
			public boolean apply() throws Exception {
				super.apply();

				if (!super.apply()) {
					return false;
				}

				if (getElement() instanceof CiselnaRadaElement) {
					CiselnaRadaElement el = (CiselnaRadaElement) getElement();
					el.put();

					// Firing on the parent lets a list of rows reload its children; an element
					// with no parent signals only itself.
					if (el.getParentElement() != null) {
						el.getParentElement().fireElementChildrenChanged(
								new ElementEvent(el.getParentElement()));
					} else {
						el.fireElementChanged(new ElementEvent(el));
					}
				}
				return true;
			}

			public void setup(Element element) {
				super.setup(element);
			}
		};

		setActions(getSaveCancelActions());
		setSize(400, 300);
		setForm(form);
	}

}

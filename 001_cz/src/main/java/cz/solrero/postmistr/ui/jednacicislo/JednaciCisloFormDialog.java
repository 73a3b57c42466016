/*
 * Wraps a JednaciCisloForm in a modal OK/Cancel dialog. The form's apply step records the edited
 * element so that callers can read it back afterwards.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.ui.ElementForm;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.jednacicislo.JednaciCisloElement;

/**
 * Dialog pro zadání jednacího čísla.
 */
public class JednaciCisloFormDialog extends ElementFormDialog {

	private JednaciCisloElement jednaciCislo;

	/** Creates a new instance of JednaciCisloFormDialog */
	public JednaciCisloFormDialog() {
		super(PostmistrFrame.getInstance(), "jednaciCisloFormDialog", "properties");
		setTitle(PostmistrI18nMessage.getInstance().getMessage("JednaciCisloFormDialog.title"));
		setModal(true);

		// The anonymous subclass captures the form's element before delegating to the normal
		// apply, which commits the typed number.
		ElementForm form = new JednaciCisloForm() {
			@Override
			public boolean apply() throws Exception {
				if (getElement() instanceof JednaciCisloElement) {
					jednaciCislo = (JednaciCisloElement) getElement();
				}
				return super.apply();
			}
		};
		setIconImage(PostmistrIcon.PRIDELENA_CISLA.getImage());
		setActions(getOkCancelButtons());
		setSize(200, 150);
		setForm(form);
	}

	/**
	 * Returns null until the form's apply has run with a JednaciCisloElement.
	 */
	public JednaciCisloElement getJednaciCislo() {
		return jednaciCislo;
	}

}

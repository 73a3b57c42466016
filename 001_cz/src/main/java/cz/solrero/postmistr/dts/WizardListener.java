package cz.solrero.postmistr.dts;

import cz.solrero.i18n.SpostI18nMessage;
import cz.solrero.ui.wizardmodern.WizardModernEvent;
import cz.solrero.ui.wizardmodern.WizardModernListener;

/**
 * Wizard listener that never vetoes: cancel, finish and step changes are always allowed, and the
 * after-the-fact notifications do nothing.
 */
class WizardListener implements WizardModernListener {

	/** Always allows the wizard to be cancelled.
	 * 
	 * @param wme WizardModernEvent indicating that the wizard is being cancelled
	 * @return always true
	 */
	public boolean wizardCancelling(WizardModernEvent wme) throws Exception {
		return true;
	}

	/** Always allows the wizard to be finished.
	 * 
	 * @param wme WizardModernEvent indicating that the wizard is being finished
	 * @return always true
	 */
	public boolean wizardFinishing(WizardModernEvent wme) throws Exception {
		return true;
	}

	public void wizardStepChanged(WizardModernEvent wme) {
	}

	/** Always allows the wizard to move to another step.
	 * 
	 * @param wme WizardModernEvent indicating that the step is about to change
	 * @return always true
	 */
	public boolean wizardStepChanging(WizardModernEvent wme)
			throws Exception {
		return true;
	}

	/**
	 * Looks up texts under the "DTSExportZasilkySource." prefix, so callers pass only the key
	 * suffix.
	 */
	private static String getMessage(String key) {
		return SpostI18nMessage.getInstance().getMessage("DTSExportZasilkySource." + key);
	}

	public void wizardCancelled(WizardModernEvent wme) {
	}

	public void wizardFinished(WizardModernEvent wme) {
	}

}

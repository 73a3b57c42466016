/*
 * A single settings element for Polish consignments, shown in the explorer through one form view.
 * getInstance creates the instance on first use, and the private constructor fills in the
 * localized name, the description and the icon. exec notifies the main frame before running the
 * parent's behaviour. get serves "name" and "description" itself and passes every other key to the
 * parent.
 */
package cz.solrero.postmistr.consignment.polsko.nastaveni;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

/**
 * Dalsi nastaveni pro zasilky do Polska
 * 
 */
public class ConsignmentPolskoNastaveniElement extends DefaultPropertyElement {

	private static ConsignmentPolskoNastaveniElement instance;

	private static ConsignmentPolskoNastaveniFormExplorerVisual viewMode = new ConsignmentPolskoNastaveniFormExplorerVisual();

	/**
	 * The element supports one view mode, the shared static form instance.
	 */
	private static ViewMode[] viewModes = { viewMode };

	@Override
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	public static ConsignmentPolskoNastaveniElement getInstance() {
		if (instance == null) {
			instance = new ConsignmentPolskoNastaveniElement();
		}
		return instance;
	}

	private ConsignmentPolskoNastaveniElement() {
		this.setName(getMessage("name"));
		this.setDescription(getMessage("description"));
		this.setIcon(PostmistrIcon.CREDIT_48);
	}

	public void exec(ExecEnv execEnv) {
		// The main frame is told about the selection first, and only then does the parent's exec
		// run.
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(execEnv);
	}

	/**
	 * Vraci nazev a popis elementu, ostatni vlastnosti predava predkovi
	 */
	public Object get(String key) {
		if ((key != null) && key.equals("name")) {
			return super.getName();
		} else if ((key != null) && key.equals("description")) {
			return super.getDescription();
		} else {
			return super.get(key);
		}
	}

	/**
	 * Lokalizovana zprava
	 */
	private static String getMessage(String key) {
		// Message keys are prefixed with the class name, so "name" is looked up as
		// "ConsignmentPolskoNastaveniElement.name".
		return PostmistrI18nMessage.getInstance().getMessage("ConsignmentPolskoNastaveniElement." + key);
	}
}

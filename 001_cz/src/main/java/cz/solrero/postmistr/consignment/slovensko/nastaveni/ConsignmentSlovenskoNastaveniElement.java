/*
 * Settings node for the Slovak consignment options in the explorer, offering a single form view
 * mode. One shared instance is kept, and running it first tells the main frame about the selection
 * before the base handling runs.
 */
package cz.solrero.postmistr.consignment.slovensko.nastaveni;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class ConsignmentSlovenskoNastaveniElement extends DefaultPropertyElement {

	private static ConsignmentSlovenskoNastaveniElement instance;
	
	private ConsignmentSlovenskoNastaveniFormExplorerVisual viewMode;
	private ViewMode[] viewModes;
		
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}
	
	/**
	 * The instance is created on the first call and reused afterwards, so the name, icon and form
	 * view are built only once.
	 */
	public static ConsignmentSlovenskoNastaveniElement getInstance() {
		if (instance == null)
			instance = new ConsignmentSlovenskoNastaveniElement();
		return instance;
	}

	private ConsignmentSlovenskoNastaveniElement() {
		setName(getMessage("name"));
		setDescription(getMessage("description"));
		setIcon(PostmistrIcon.CREDIT_48);
		viewMode = new ConsignmentSlovenskoNastaveniFormExplorerVisual();
		viewModes = new ViewMode[] { viewMode };
	}

	public void exec(ExecEnv env) {
		// The frame is notified before super.exec runs.
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}

	public Object get(String propertyName) {
		// The name and description properties are answered from the values set in the constructor
		// rather than by the generic property lookup.
		if (propertyName != null && propertyName.equals("name")) {
			return super.getName();
		}
		if (propertyName != null && propertyName.equals("description")) {
			return super.getDescription();
		}
		return super.get(propertyName);
	}

	private static String getMessage(String code) {
		// Message codes are prefixed with the class name, so "name" is looked up as
		// "ConsignmentSlovenskoNastaveniElement.name".
		return PostmistrI18nMessage.getInstance().getMessage("ConsignmentSlovenskoNastaveniElement."+ code);
	}
}

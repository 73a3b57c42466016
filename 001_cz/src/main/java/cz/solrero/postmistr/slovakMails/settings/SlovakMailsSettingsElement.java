/*
 * Holds the one Slovak mail settings node shown in the explorer, created on first request and
 * reused after that. Its constructor reads its name and description from the localized messages,
 * sets its icon and builds the single form view it offers. Running it first tells the main frame
 * about the selection and then does the inherited work. Reading "name" or "description" returns
 * this element's own values.
 */
package cz.solrero.postmistr.slovakMails.settings;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class SlovakMailsSettingsElement extends DefaultPropertyElement {

	private static SlovakMailsSettingsElement instance = null;
	private SlovakMailsSettingsFormExplorerVisual viewMode;
	private ViewMode[] viewModes;
	
	@Override
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	/**
	 * Lazy creation with no locking; every later call returns the same element and so the same
	 * form view.
	 */
	public static SlovakMailsSettingsElement getInstance() {
		if (instance == null) {
			instance = new SlovakMailsSettingsElement();
		}
		return instance;
	}
	
	private SlovakMailsSettingsElement() {
		setName(getMessage("name"));
		setDescription(getMessage("description"));
		setIcon(PostmistrIcon.CREDIT_48);
		viewMode = new SlovakMailsSettingsFormExplorerVisual();
		viewModes = new ViewMode[] { viewMode };
	}
	
	@Override
	public void exec(ExecEnv env) {
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}

	@Override
	public Object get(String propertyName) {
		// The null checks send a null property name to the inherited lookup.
		if (propertyName != null && propertyName.equals("name")) {
			return super.getName();
		} else if (propertyName != null && propertyName.equals("description")) {
			return super.getDescription();
		} else {
			return super.get(propertyName);
		}
	}

	//=============================================================
	// HELPER
	private static String getMessage(String code) {
		// Prefixes the key with the class name, so "name" looks up
		// "SlovakMailsSettingsElement.name".
		return PostmistrI18nMessage.getInstance().getMessage("SlovakMailsSettingsElement." + code);
	}
}

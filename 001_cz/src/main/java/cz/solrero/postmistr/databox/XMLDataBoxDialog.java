/*
 * Modal dialog with two tabs, the data box manager form and the settings form, both labelled from
 * localized messages.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.CenterDialog;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class XMLDataBoxDialog extends CenterDialog {
	public XMLDataBoxDialog(JFrame parent) {
		// getMessage is static, so it can be called inside the super constructor call before the
		// instance exists.
		super(parent, getMessage("title"), true, "");
		init();
	}

	private void init() {
		// Vytvoreni zalozek
		JTabbedPane tabs = new JTabbedPane();

		// Manager
		XMLDataBoxManagerForm managerForm = new XMLDataBoxManagerForm();
		tabs.add(getMessage("manager"), managerForm);
		// Nastaveni
		XMLDataBoxSettingsForm settingsForm = new XMLDataBoxSettingsForm();
		tabs.add(getMessage("settings"), settingsForm);

		add(tabs);
		setSize(970, 630);
	}

	/**
	 * Prefixes every key with XMLDataBoxDialog., so title is looked up as XMLDataBoxDialog.title.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("XMLDataBoxDialog." + code);
	}
}

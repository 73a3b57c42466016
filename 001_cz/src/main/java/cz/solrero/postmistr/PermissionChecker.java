/*
 * Checks whether the configuration file can be written. If it cannot, and the stored
 * postmistr.warning.nezobrazovat flag is not true, it shows a warning dialog naming the file. It
 * returns the index of the button chosen there, or 0 when no dialog was shown.
 */
package cz.solrero.postmistr;

import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.CustomDialog;

import java.awt.Frame;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.border.EmptyBorder;

public class PermissionChecker {
	
	/**
	 * Fetched once, when the class is initialised.
	 */
	private static SPConfigure config = SPConfigure.getConfig();
	
	
	public static int checkWritePermission(){
		String path = SPConfigure.configFileLocation;
		File file = new File(path);

		// File.canWrite is also false when the file does not exist, so a missing config file
		// triggers the warning as well.
		boolean canWrite = file.canWrite();
		int volba = 0;

		boolean nezobrazovat = false;


		if (!canWrite){
			String value = config.get("postmistr.warning.nezobrazovat", "false");
			// Boolean.valueOf treats only "true", in any letter case, as true; any other value
			// shows the warning.
			nezobrazovat = Boolean.valueOf(value);
			if (!nezobrazovat){
				volba = showInitialWarning(file);
			}
		}
		return volba;

	}
	
	
	
	/**
	 * Centres and shows the dialog, then returns getSelectedButton.
	 */
	private static int showInitialWarning(File file){
		CustomDialog dlg = new CustomDialog((Frame)null, getMessage("title"));

		dlg.setIcon(PostmistrIcon.WARNING_48);
		dlg.setText(getMessageWithParams("warning", file.getAbsolutePath()));
		JCheckBox chBox = new JCheckBox(getMessage("nezobrazovat"));
		chBox.setOpaque(false);
		chBox.setBorder(new EmptyBorder(10, 0, 0, 0));
		dlg.setButtons(new String[] {getMessage("pokracovat"), getMessage("storno")});
		dlg.setSize(880, 200);
		dlg.setResizable(false);
		CustomDialog.center(dlg);
		dlg.setVisible(true);
		System.err.println("Zobrazovat varovani: " + chBox.isSelected());

		return dlg.getSelectedButton();
	}



	
	/**
	 * Every message key is prefixed with "PermissionChecker.".
	 */
	private static String getMessage (String code){
		return PostmistrI18nMessage.getInstance().getMessage("PermissionChecker." + code);
	}
	
	private static String getMessageWithParams(String code, Object ... params){
		return PostmistrI18nMessage.getInstance().getMessageWithParams("PermissionChecker." + code, params);
		
	}
}

/*
 * Static helpers that open the application's standard message and question dialogs through
 * CustomDialog; when no parent is given, the main PostmistrFrame is used. Button labels are read
 * from CustomDialog's messages once, when the class loads. The question variants return the int
 * that CustomDialog.show yields for the chosen option. chooseDate is the one helper that builds
 * its own dialog, a ChooseValueDialog of type DATE, and reads its value after setVisible(true)
 * returns.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.StringUtil;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SPIcon;

import java.awt.Component;
import java.awt.Frame;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * Tovarna na dialogy v Postmistrovi.
 */
public class PostmistrDialogFactory {
	
	
	/**
	 * These labels are looked up once, during class initialization, and are not read again.
	 */
	private final static String yes = CustomDialog.getMessage("customDialog.yes");
	private final static String no = CustomDialog.getMessage("customDialog.no");
	private final static String ok = CustomDialog.getMessage("customDialog.ok");
	private final static String all = CustomDialog.getMessage("customDialog.all");
	private final static String notAll = CustomDialog.getMessage("customDialog.notAll");
	
	/**
	 * Both button sets hold only the OK label; error dialogs use chyba, while message, warning and
	 * notice dialogs use ok_tlacitko.
	 */
	private static String[] chyba = {ok};
	private static String[] ok_tlacitko = {ok};
	
	public static void error(String message){
		error(PostmistrFrame.getInstance(), message);
	}
	
	/**
	 * Only e.getMessage() is shown, in an error dialog, whereas exception(e) passes the whole
	 * exception to CustomDialog.exception.
	 */
	public static void error(Exception e){
		error(PostmistrFrame.getInstance(), e.getMessage());
	}
	
	public static void error(Component parent, String message){
		CustomDialog.show(parent, message, chyba,CustomDialog.getMessage("customDialog.error"),0,CustomDialog.ERROR_ICON);
	}
	
	public static void show(String message){
		show(PostmistrFrame.getInstance(), message);
	}
	
	public static void warning(String message){
		// The message goes through StringUtil.getHtmlText first, and the dialog shows the
		// WARNING_48 icon.
		CustomDialog.show(PostmistrFrame.getInstance(), StringUtil.getHtmlText(message), ok_tlacitko,"Varování",0,PostmistrIcon.WARNING_48);
	}
	
	public static void show(Component parent, String message){
		CustomDialog.show(parent, message, ok_tlacitko,"Zpráva");
	}

	public static void notice(Component parent, String message){
		CustomDialog.show(parent, message, ok_tlacitko,"Oznámení");
	}
	
	public static void notice(Component parent, String message, String urlLink){
		CustomDialog.show(parent, message, ok_tlacitko,"Oznámení",0,JOptionPane.PLAIN_MESSAGE,null,urlLink);
	}
	
	public static void notice(String message){
		notice(PostmistrFrame.getInstance(), message);
	}
	
	public static void notice(String message, String urlLink){
		notice(PostmistrFrame.getInstance(), message, urlLink);
	}
	
	public static void exception(Exception e) {
		CustomDialog.exception(e);
	}


	public static int showAnoNe(Component parent, String message, String title){
		// Options are yes and no with the HELP icon; showAnoNeWarning uses the same options with
		// the WARNING_48 icon.
		return CustomDialog.show(parent,message, new String[]{yes,no}, title, 1, PostmistrIcon.HELP);
	}

	public static int showAnoNe(String message, String title){
		return showAnoNe(PostmistrFrame.getInstance(),message,title);
	}	
	
	public static int showAnoNeWarning(Component parent, String message, String title){
		return CustomDialog.show(parent,message, new String[]{yes,no}, title, 1, PostmistrIcon.WARNING_48);
	}
	
	public static int showCustomWarning(Component parent, String message, String title, String[] options){
		return CustomDialog.show(parent,message, options, title, 1, PostmistrIcon.WARNING_48);
	}
	
	public static int showAnoNeVse(Component parent, String message, String title){
		return CustomDialog.show(parent,message, new String[]{yes,no, all}, title, 1, PostmistrIcon.HELP);
	}
	
	public static int showAnoNeWarning(String message, String title){
		return showAnoNeWarning(PostmistrFrame.getInstance(),message,title);
	}	
	
	public static int showAnoNeAnovseNevse(Component parent, String message, String title){
		// Four options, in the order yes, no, all, notAll.
		return CustomDialog.show(parent,message, new String[]{yes,no, all,notAll }, title, 1, PostmistrIcon.HELP);
	}
	
	
	public static Date chooseDate(){
		final String text = getMessage("chooseDate.text");
		return chooseDate(text);
	}
	
	
	public static Date chooseDate(final String text){
		Frame frame= PostmistrFrame.getInstance();
		SPIcon icon= null;
		final String title = getMessage("chooseDate.title") ;
		final int type = ChooseValueDialog.DATE;  
		// No icon is passed; the title comes from this class's message keys and the prompt from
		// the argument.
		ChooseValueDialog chvd = new ChooseValueDialog(frame, icon, title ,text , type);
	
		// The date field starts at SQLBuilder.getNow(false).
		chvd.setInitValue(SQLBuilder.getNow(false));
		
		chvd.setVisible(true);
		// The value is read after setVisible(true) returns and is cast to Date.
		return (Date)chvd.getValue();
	}
	
	private static String getMessage(String code){
		// Keys get the prefix "PostmistrDialogFactory.", so getMessage("chooseDate.title") looks
		// up "PostmistrDialogFactory.chooseDate.title".
		return PostmistrI18nMessage.getInstance().getMessage("PostmistrDialogFactory."+code);
	 }
	
}

/*
 * A minimal form with one text field for the activation code. setup fills the field from an
 * activation-code element. apply accepts the text only if it decodes, then stores it on the
 * element and saves.
 */
package cz.solrero.postmistr;

import cz.solrero.aktkod.ACService;
import cz.solrero.aktkod.ACodeData;
import cz.solrero.appmanager.AppManager;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPDialog;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AktivacniKodElementForm extends FormExplorerVisual  {

	JTextField kodField = new JTextField();

	/* (non-Javadoc)
	 * @see cz.solrero.explorer.FormExplorerVisual#apply()
	 */
	public boolean apply() throws Exception
	{
		super.apply();
		AktivacniKodElement ake = (AktivacniKodElement) getElement();
		ACodeData aCodeSpec = null;
		// Decoding here is a trial run: on failure an error dialog appears and nothing is stored.
		// On success the element parses the same text again, and put saves it and shows the
		// restart message.
		if (kodField.getText()==null) return false;
		try {
			aCodeSpec = ACService.getACodeData(kodField.getText());
		} catch (Exception ex) {
			SPDialog.messageStr(AppManager.getAppManager().getAppFrame(), PostmistrI18nMessage.getInstance().getMessage("AktivacniKodElementForm.messages.badApplicationCode"), JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
			return false;
		}
		ake.setAktivacniKod(kodField.getText());
		ake.put();
		return true;
	}
	
	

	/* (non-Javadoc)
	 * @see cz.solrero.explorer.FormExplorerVisual#setup(cz.solrero.explorer.Element)
	 */
	public void setup(Element element) {
		setLayout(null);
		removeAll();
		if (element instanceof AktivacniKodElement) 
		{
			AktivacniKodElement ake = (AktivacniKodElement) element;
			kodField.setText(ake.getAktivacniKod());
			kodField.setBounds(50,10,200,21);
			add(kodField);
		}
	}

}

/*
 * A settings tab holding one ElementPanel bound to a new DruhyZasilekElement, set up with a
 * "properties" execution environment. Its title comes from the localized key
 * DruhyZasilekForm.name.
 */
package cz.solrero.postmistr.ui.doslazasilka;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.DruhyZasilekElement;
import cz.solrero.postmistr.NastaveniOdchoziElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;

public class DruhyZasilekForm extends FormExplorerVisual{

	private ElementPanel mainPanel = new ElementPanel();
	
	public DruhyZasilekForm() {
		// init runs in the constructor, so the panel and its element already exist before the
		// dialog lists this form as a tab.
		init();
	}
	
	
	
	public void setup(Element element) {
		
		if (element instanceof NastaveniOdchoziElement) {
			NastaveniOdchoziElement noe = (NastaveniOdchoziElement) element;  
			
		}
	}
	
	private void init() {
		setName(getMessage("name"));
		setLayout(new BorderLayout());
		
		mainPanel.setEnv(new ExecEnv(null, "properties", null, this));
		mainPanel.setElement(new DruhyZasilekElement());
		
		add(mainPanel);
	}
	
	
	
	public boolean apply() throws Exception{
                // Saving is left entirely to the superclass.
                return super.apply();
		
	}
	
	private static String getMessage(String name) {
		// The name is prefixed with the class key. For example, getMessage("name") looks up
		// "DruhyZasilekForm.name".
		return 	PostmistrI18nMessage.getInstance().getMessage("DruhyZasilekForm." + name);
	}
	
	
}

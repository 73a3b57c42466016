/*
 * Form with two date fields, placed in an EShopChooseParametersDialog and laid out by absolute
 * bounds. Its setup loads nothing. Its apply() calls the superclass apply, then marks the parent
 * dialog as not canceled, writes both field values into it and returns true.
 */
package cz.solrero.postmistr.eshop.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EDateField;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import javax.swing.JLabel;

class EShopChooseParametersFormExplorerVisual extends FormExplorerVisual {

	private EShopChooseParametersDialog parent;
	
	private EDateField fromDateField;
	private EDateField toDateField;
	
	public EShopChooseParametersFormExplorerVisual(EShopChooseParametersDialog parent) {
		System.out.println("new EShopChooseParametersFormExplorerVisual");
		this.parent = parent;
		init();
	}
	
	private void init() {
		// With a null layout every component needs explicit bounds: labels sit at x=10 and fields
		// at x=65, with rows at y=10 and y=32.
		setLayout(null);
		
		JLabel label = new JLabel(getMessage("dateFrom"));
		label.setBounds(10, 10, 50, 18);
		add(label);
		
		fromDateField = new EDateField();
		fromDateField.setBounds(65, 10, 100, 18);
		add(fromDateField);
		
		label = new JLabel(getMessage("dateTo"));
		label.setBounds(10, 32, 50, 18);
		add(label);

		toDateField = new EDateField();
		toDateField.setBounds(65, 32, 100, 18);
		add(toDateField);
	}
	
	public void setup(Element element) {
		// formular z elementu nic nenacita
	}
	
	@Override
	public boolean apply() throws Exception {
		// The superclass result is ignored, so the dates are stored and true is returned either
		// way.
		super.apply();
		
		System.out.println("EShopChooseParametersFormExplorerVisual.apply()");
		System.out.println("fromDate je " + fromDateField.getValue() + ", toDate je " + toDateField.getValue());
		
		parent.setCanceled(false);
		parent.setFromDate(fromDateField.getValue());
		parent.setToDate(toDateField.getValue());
		
		return true;
	}
	
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("EShopChooseParametersFormExplorerVisual." + code);
	}	
}

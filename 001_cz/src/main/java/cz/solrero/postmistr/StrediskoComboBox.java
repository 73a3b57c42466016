/*
 * Combo box that shows the options of the SimpleSelect model passed to its constructor.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.explorer.ui.EComboBox;

public class StrediskoComboBox extends EComboBox{
	
	public StrediskoComboBox(SimpleSelect model){
		super();
		setModel(model);
	}
	
}

/*
 * An explorer element that holds a key, a caption and an icon, which are set once by the
 * constructor.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.AbstractElement;
import cz.solrero.ui.SPIcon;

public class LeftPanelActionElement extends AbstractElement{

	String caption=null;
	SPIcon icon=null;
	String key=null;
	
	
	public LeftPanelActionElement(String key,String caption,SPIcon icon){
		this.key=key;
		this.caption=caption;
		this.icon=icon;
	}
	
}

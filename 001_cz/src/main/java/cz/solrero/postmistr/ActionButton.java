package cz.solrero.postmistr;

import cz.solrero.actions.UIAction;

import javax.swing.JButton;

/**
 * Button that also carries a UIAction reference; the field starts null, and the setter and getter
 * neither check nor copy it.
 */
class ActionButton extends JButton
{
    private UIAction uiAction = null;
	
	/**
	 * @param uiAction The uiAction to set.
	 */
	public void setUiAction(UIAction uiAction) {
		this.uiAction = uiAction;
	}
	/**
	 * @return Returns the uiAction.
	 */
	public UIAction getUiAction() {
		return uiAction;
	}
}

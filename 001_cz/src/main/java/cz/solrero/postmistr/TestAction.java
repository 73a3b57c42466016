/*
 * Writes a fixed marker line to standard error, then runs the inherited action handling.
 */
package cz.solrero.postmistr;

import cz.solrero.tools.SPAction;

import java.awt.event.ActionEvent;

public class TestAction extends SPAction {
	@Override
	public void actionPerformed(ActionEvent e) {
		System.err.println("TEEEEEEEEEEEEEEEEST");
		super.actionPerformed(e);
	}
}

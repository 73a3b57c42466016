/*
 * A table visual whose only addition is the fixed id "messageExplorerVisual".
 */
package cz.solrero.postmistr.databox.ui;

import cz.solrero.explorer.TableExplorerVisual;

public class MessageExplorerVisual extends TableExplorerVisual {
	public MessageExplorerVisual() {
		super();
		super.setId("messageExplorerVisual");
	}
}

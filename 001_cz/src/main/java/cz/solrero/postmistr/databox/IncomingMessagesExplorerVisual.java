/*
 * Table view for incoming messages that colours rows with IncomingMessagesColorModel and hides
 * horizontal grid lines.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.explorer.TableExplorerVisual;

public class IncomingMessagesExplorerVisual extends TableExplorerVisual {
	public IncomingMessagesExplorerVisual() {
	      super();
	      super.setId("prichoziDZTable");
	      // The colour model is given this table, since it reads the table's data source for every
	      // row.
	      getDBTable().setDbTableColorModel(new IncomingMessagesColorModel(getDBTable()));
	      getDBTable().setShowHorizontalLines(false);
	   }
	
}

/*
 * Action set for a single contract; init clears it, offering no actions.
 */
package cz.solrero.postmistr.consignment.nastaveni.actions;

import cz.solrero.actions.UIActionEnumeration;

public class ConsignmentContractActions extends UIActionEnumeration {

	@Override
	public void init() {
		clear();
	}
	

}

package cz.solrero.postmistr.consignment.nastaveni;

import cz.solrero.explorer.ui.TabbedFormExplorerVisual;

/**
 * Konkretni implementace view modu
 */
public class ConsignmentContractsViewMode extends TabbedFormExplorerVisual {

}

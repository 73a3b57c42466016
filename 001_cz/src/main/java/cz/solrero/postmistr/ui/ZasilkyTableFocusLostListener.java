/*
 * Focus listener that calls stopCellEditing on the given editor whenever the watched component
 * loses focus, so the edited value is accepted; gaining focus does nothing.
 */
package cz.solrero.postmistr.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.CellEditor;

public class ZasilkyTableFocusLostListener implements FocusListener {

	private final CellEditor cellEditor;
	
	public ZasilkyTableFocusLostListener(CellEditor cellEditor) {
		this.cellEditor = cellEditor;
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		cellEditor.stopCellEditing();		
	}

}

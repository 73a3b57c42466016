/*
 * Acts as one Swing table cell editor for a shipment's posting-number column, passing editor,
 * document and key calls on to one of two inner editors: one for the carrier "PPL" and one for
 * Czech Post. The choice rests on the field nazevTypuDopravce. isCellEditable sets that field from
 * the shipment type of the row being checked, and the other methods read it. JTable asks
 * isCellEditable before it fetches the editor component, so the component, its value and the stop
 * or cancel calls all reach the editor chosen for that row. Both inner editors get the same
 * posting-number source.
 */
package cz.solrero.postmistr;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.DataSourceValueChangedEvent;
import cz.solrero.db.DataSourceValueChangedListener;
import cz.solrero.db.ui.DBTable;
import cz.solrero.postoffice.PodaciCisloSource;
import cz.solrero.postoffice.PostOfficeCislovani2;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigInteger;
import java.util.EventObject;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

public class PodaciCisloCellEditor extends JPanel implements TableCellEditor, DocumentListener, KeyListener,
		DataSourceValueChangedListener {
	/**
	 * Carrier name of the row that isCellEditable last looked at, and null until that first call.
	 * Only "PPL" selects the PPL editor. Any other name, and null in the methods that check for
	 * null, selects the Czech Post editor.
	 */
	private String nazevTypuDopravce = null;
	private PodaciCisloCellEditorPPL podaciCisloCellEditorPPL = null;
	private PodaciCisloCellEditorCeskaPosta podaciCisloCellEditorCeskaPosta = null;

	public PodaciCisloCellEditor() {
		System.out.println("PodaciCisloCellEditor.valueChanged() ");

		// Both inner editors are built once and kept for the whole lifetime of this editor.
		// Switching carrier only changes which one receives calls, so each keeps its own listeners
		// and source.
		podaciCisloCellEditorPPL = new PodaciCisloCellEditorPPL();
		podaciCisloCellEditorCeskaPosta = new PodaciCisloCellEditorCeskaPosta();

	}

	protected void initUI() {
		if (nazevTypuDopravce.equals("PPL")) {

		}
	}

	protected void layoutParts() {
		if (nazevTypuDopravce.equals("PPL")) {

		}

	}

	protected void setFormat(String formatCisla) {
		if (nazevTypuDopravce.equals("PPL")) {

		}
	}

	/**
	 * The carrier name is not checked for null here, so a call made before isCellEditable has set
	 * a name throws NullPointerException.
	 */
	public void setPodaciCislo(PostOfficeCislovani2 podaciCislo) {
		if (nazevTypuDopravce.equals("PPL")) {
			podaciCisloCellEditorPPL.setPodaciCislo(podaciCislo);
		} else {
			podaciCisloCellEditorCeskaPosta.setPodaciCislo(podaciCislo);
		}
	}

	protected void grabDataFromDataSource(DataSource ds) {
		if (nazevTypuDopravce.equals("PPL")) {

		}
	}

	/**
	 * Returns the inner editor's component, not this panel. For example, if the last checked row's
	 * shipment type maps to "PPL", the PPL editor's component is what the table shows.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			return podaciCisloCellEditorPPL.getTableCellEditorComponent(table, value, isSelected, row, column);
		} else {
			return podaciCisloCellEditorCeskaPosta.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
	}

	/**
	 * The data source and row come in as arguments, but the editor is still picked by the last
	 * checked carrier name, so that name should belong to the given row.
	 */
	public boolean setVSFromPodaciCislo(DataSource ds, int row, Long vs) {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			return podaciCisloCellEditorPPL.setVSFromPodaciCislo(ds, row, vs);
		} else {
			return podaciCisloCellEditorCeskaPosta.setVSFromPodaciCislo(ds, row, vs);
		}
	}

	public void cancelCellEditing() {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			podaciCisloCellEditorPPL.cancelCellEditing();
		} else {
			podaciCisloCellEditorCeskaPosta.cancelCellEditing();
		}
	}

	protected BigInteger getPodaciBigInteger() {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			return null;
		} else {
			return null;
		}
	}

	protected long getPodaciLong() {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			return 0;
		} else {
			return 0;
		}
	}

	public Object getCellEditorValue() {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			return podaciCisloCellEditorPPL.getCellEditorValue();
		} else {
			return podaciCisloCellEditorCeskaPosta.getCellEditorValue();
		}
	}

	public Column getColumn() {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			return podaciCisloCellEditorPPL.getColumn();
		} else {
			return podaciCisloCellEditorCeskaPosta.getColumn();
		}
	}

	/**
	 * Zjisti z Id_Typu_Zasilky vybraneho radku nazev dopravce a podle nej
	 * preda rozhodnuti editoru PPL, nebo Ceske posty.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		DataSource ds = null;
		Integer indexOfSelectedRow = null;

		// Picks the row to inspect: the table's selected row when the event comes from a DBTable,
		// or the data source's current row when it comes from an OdchoziZasilkyDataSource.
		if (anEvent != null && anEvent.getSource() instanceof DBTable) {
			DBTable dbTbale = (DBTable) anEvent.getSource();
			ds = dbTbale.getDataSource();
			indexOfSelectedRow = dbTbale.getSelectedRow();
		} else if (anEvent != null && anEvent.getSource() instanceof OdchoziZasilkyDataSource) {
			ds = (DataSource) anEvent.getSource();
			indexOfSelectedRow = ds.getCurrentRow();
		}

		// ds stays null if the event is null or its source is neither a DBTable nor an
		// OdchoziZasilkyDataSource; the carrier name from the last check is then kept.
		if (ds != null) {
			// The shipment-type column value is cast to Integer, so a value of another type in
			// that column throws ClassCastException.
			Integer idTypuZasilky = (Integer) ds.getRealValAt(indexOfSelectedRow, OdchoziZasilkaModel.ID_TYPU_ZASILKY);

			// The looked-up name replaces the stored one even when it is null, and a null name
			// routes later calls to Czech Post.
			nazevTypuDopravce = PostmistrBasePostAPI.getNazevTypuDopravceId(idTypuZasilky);
		}

		// The name just computed decides the editor, so the editor that judges this event is the
		// same one that will supply the component.
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			return podaciCisloCellEditorPPL.isCellEditable(anEvent);
		} else {
			return podaciCisloCellEditorCeskaPosta.isCellEditable(anEvent);
		}
	}

	/**
	 * A listener is registered only on the editor selected at the time of the call. Removing it
	 * reaches that editor only if the same carrier is still selected.
	 */
	public void addCellEditorListener(CellEditorListener l) {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			podaciCisloCellEditorPPL.addCellEditorListener(l);
		} else {
			podaciCisloCellEditorCeskaPosta.addCellEditorListener(l);
		}
	}

	public void removeCellEditorListener(CellEditorListener l) {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			podaciCisloCellEditorPPL.removeCellEditorListener(l);
		} else {
			podaciCisloCellEditorCeskaPosta.removeCellEditorListener(l);
		}
	}

	protected void fireEditingStopped() {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {

		}
	}

	protected void fireEditingCanceled() {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {

		}
	}

	/**
	 * Selection is allowed for every row, whichever carrier it has.
	 */
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	/**
	 * Commits through the editor that the current carrier name selects. That matches the editor
	 * whose component is being shown only as long as no row of the other carrier has been checked
	 * since editing began.
	 */
	public boolean stopCellEditing() {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			return podaciCisloCellEditorPPL.stopCellEditing();
		} else {
			return podaciCisloCellEditorCeskaPosta.stopCellEditing();
		}
	}

	protected void returnValuesToDataSource() {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {

		}
	}

	protected void prepocitatKontrolniZnak() {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {

		}
	}

	/**
	 * Document events go to the selected editor in the same way as the editor calls.
	 */
	public void changedUpdate(DocumentEvent arg0) {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			podaciCisloCellEditorPPL.changedUpdate(arg0);
		} else {
			podaciCisloCellEditorCeskaPosta.changedUpdate(arg0);
		}
	}

	public void insertUpdate(DocumentEvent arg0) {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			podaciCisloCellEditorPPL.insertUpdate(arg0);
		} else {
			podaciCisloCellEditorCeskaPosta.insertUpdate(arg0);
		}
	}

	public void removeUpdate(DocumentEvent arg0) {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			podaciCisloCellEditorPPL.removeUpdate(arg0);
		} else {
			podaciCisloCellEditorCeskaPosta.removeUpdate(arg0);
		}
	}

	/**
	 * Only key presses are passed on. keyReleased and keyTyped do nothing.
	 */
	public void keyPressed(KeyEvent arg0) {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			podaciCisloCellEditorPPL.keyPressed(arg0);
		} else {
			podaciCisloCellEditorCeskaPosta.keyPressed(arg0);
		}
	}

	public void keyReleased(KeyEvent arg0) {

	}

	public void keyTyped(KeyEvent arg0) {

	}

	protected void setParentTable(JTable table) {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {

		}
	}

	protected JTable getParentTable() {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Data-source row and value events are received but not acted on.
	 */
	public void beforeRowAdded(DataSourceValueChangedEvent e) {

	}

	public void beforeRowDeleted(DataSourceValueChangedEvent e) {

	}

	public void beforeValueChanged(DataSourceValueChangedEvent e) {

	}

	public void reopened(DataSourceValueChangedEvent e) {

	}

	public void rowAdded(DataSourceValueChangedEvent e) {

	}

	public void rowDeleted(DataSourceValueChangedEvent e) {

	}

	@Override
	public void valueChanged(DataSourceValueChangedEvent e) {
		// Both editors stay in place, so later calls routed to either keep working.
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {

		} else {

		}

	}

	/**
	 * Both editors get the source, so either one has it after a later carrier switch. The getter
	 * reads it from whichever editor is selected at that moment.
	 */
	public void setPodaciCisloSource(PodaciCisloSource podaciCisloSource) {
		podaciCisloCellEditorPPL.setPodaciCisloSource(podaciCisloSource);
		podaciCisloCellEditorCeskaPosta.setPodaciCisloSource(podaciCisloSource);
	}

	public PodaciCisloSource getPodaciCisloSource() {
		if (nazevTypuDopravce != null && nazevTypuDopravce.equals("PPL")) {
			return podaciCisloCellEditorPPL.getPodaciCisloSource();
		} else {
			return podaciCisloCellEditorCeskaPosta.getPodaciCisloSource();
		}
	}
}

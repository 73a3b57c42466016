/*
 * Waits for a fetch of children to end, then on the event thread finds the first open Browser
 * frame whose main visual is a table visual, selects the element there and starts editing its cell
 * in the named column. The search returns after that frame even when editing could not start, so
 * no further frame is tried.
 */
package cz.solrero.explorer.ui;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import cz.solrero.db.DataSource;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.Browser;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumerationFetchingListener;
import cz.solrero.explorer.TableExplorerVisual;

/**
 * After the children were loaded again, selects the element in the table of the main window and
 * starts editing its cell of the given column.
 */
public class EditCellElementEnumerationListener extends ElementEnumerationFetchingListener {

	private final Element element;
	private final String column;

	public EditCellElementEnumerationListener(Element element, String column) {
		this.element = element;
		this.column = column;
	}

	@Override
	public void enumerationFetchingFinished() {
		// The table is worked on only on the event thread, so editCell is queued there.
		SwingUtilities.invokeLater(this::editCell);
	}

	private void editCell() {
		for (Frame f : Frame.getFrames()) {
			if (f instanceof Browser && ((Browser) f).getElementPanel().getMainVisual() instanceof TableExplorerVisual) {
				TableExplorerVisual visual = (TableExplorerVisual) ((Browser) f).getElementPanel().getMainVisual();
				visual.setSelectedElement(element, null);
				DBTable table = visual.getDBTable();
				DataSource ds = table.getDataSource();
				// The row is the selection left by setSelectedElement; -1 skips editing.
				int row = table.getSelectedRow();
				int col = ds == null ? -1 : ds.getColumnIndex(column);
				if (row >= 0 && col >= 0) {
					// The data source gives a model column index; editCellAt wants the view index,
					// which is -1 for a column not shown.
					int viewCol = table.convertColumnIndexToView(col);
					if (viewCol >= 0 && table.editCellAt(row, viewCol)) {
						// Focus goes to the table that now holds the editor.
						table.requestFocusInWindow();
					}
				}
				return;
			}
		}
	}
}

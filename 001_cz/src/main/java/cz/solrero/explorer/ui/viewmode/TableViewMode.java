package cz.solrero.explorer.ui.viewmode;

import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.TableExplorerVisual;

/** The plain table view mode, with an optional row height and row colour model. */
public class TableViewMode extends AbstractTableViewMode {

	private int rowHeight = -1;
	private ColorModel colorModel;

	public TableViewMode() {
	}

	public TableViewMode(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public void setColorModel(ColorModel colorModel) {
		this.colorModel = colorModel;
	}

	public ColorModel getColorModel() {
		return colorModel;
	}

	@Override
	public void install(ExplorerVisual visual) throws ViewModeNotSupported {
		super.install(visual);
		TableExplorerVisual t = (TableExplorerVisual) visual;
		if (rowHeight > 0) {
			t.getDBTable().setRowHeight(rowHeight);
		}
		if (colorModel != null) {
			colorModel.setDbTable(t.getDBTable());
			t.getDBTable().setDbTableColorModel(colorModel);
		}
	}
}

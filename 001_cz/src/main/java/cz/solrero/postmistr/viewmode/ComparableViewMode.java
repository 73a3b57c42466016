package cz.solrero.postmistr.viewmode;

import cz.solrero.db.Column;
import cz.solrero.db.ui.DBComplexTable;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.sort.DefaultElementPropertyComparator;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.explorer.ui.viewmode.AbstractTableViewMode;
import cz.solrero.postmistr.poukazky.VydejovePoukazkyExplorerVisual;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;
import cz.solrero.postmistr.ui.doslazasilka.DosleZasilkyExplorerVisual;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabulkový pohled, který sestavuje komparátory podle řazeného sloupce
 * a případně dalšího sloupce podle typu zobrazeného visualu.
 * 
 *
 */
public class ComparableViewMode extends AbstractTableViewMode {
	private ExplorerVisual visual = null;

	public ExplorerVisual getVisual() {
		return visual;
	}

	public void setVisual(ExplorerVisual visual) {
		this.visual = visual;
	}

	/**
	 * Returns null when no column is sorted, else the sorted column comparator first and then
	 * the extra id column comparator; both use the inverse of isRostouci(). Throws
	 * ClassCastException unless the visual is a DBComplexTable.
	 */
	public ElementComparator[] getSortColumnComparators() {
		DBComplexTable visual = (DBComplexTable) this.visual;

		DBTable dbTable = visual.getDBTable();
		int sortColumnIndex = dbTable.getDataSource().getSortColumn();
		if (sortColumnIndex < 0) {
			return null;
		}
		Column sortColumnName = dbTable.getDataSource().getColumn(
				sortColumnIndex);

		ElementProperty property = null; // prvni column
		ElementProperty propertyAdditionalSortingColumn = null; // column.. v pripade ze povolime multisort dle 2 columnu
		// For these visuals the id column is put after the chosen column, so it only orders rows
		// that the chosen column leaves equal.
		if (this.visual instanceof OdchoziZasilkyExplorerVisual || this.visual instanceof DosleZasilkyExplorerVisual){
			propertyAdditionalSortingColumn = (ElementProperty) dbTable.getDataSource().getColumn("P000_ID");
		} else if (this.visual instanceof VydejovePoukazkyExplorerVisual){
			propertyAdditionalSortingColumn = (ElementProperty) dbTable.getDataSource().getColumn("R402_ID");
		}
		boolean ascending = true;
		
		property = new ElementProperty(sortColumnName);
		// P000_PODACI is replaced by P000_PODACI_CISLO; if that column cast yields null, only the
		// id comparator remains.
		if ("P000_PODACI".equalsIgnoreCase(sortColumnName.getColumnName())){
			property = (ElementProperty) dbTable.getDataSource().getColumn("P000_PODACI_CISLO");
		}
		
		ascending = dbTable.getDataSource().isRostouci();
		
		List<ElementComparator> comparators = new ArrayList<ElementComparator>();
		if (property!=null) comparators.add( new DefaultElementPropertyComparator(property, !ascending) );
		if (propertyAdditionalSortingColumn!=null) comparators.add( new DefaultElementPropertyComparator(propertyAdditionalSortingColumn, !ascending) );
		ElementComparator[] elementComparators = comparators.toArray(new ElementComparator[comparators.size()]);
		return elementComparators;
	}
}

/*
 * Handles a pick-list click by showing a PickListDialog. The dialog shows the pick list's own
 * element, or a DataSourceElement that wraps its data source. After an OK, the chosen element's
 * key property is written into the current row of the target DataSource. Display text comes
 * straight from PickList.getShowValueFor.
 */
package cz.solrero.postmistr.api;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.ElementPickList;
import cz.solrero.db.PickList;
import cz.solrero.db.PickListClick;
import cz.solrero.explorer.DataSourceElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.postmistr.ui.PickListDialog;

public class PostmistrPickListClick implements PickListClick {

	private static PostmistrPickListClick	instance = new PostmistrPickListClick();
	
	/**
	 * Returns a new object when newInstance is true, otherwise the shared static one.
	 */
	private PostmistrPickListClick instance(boolean newInstance) {
		if( newInstance )
			return new PostmistrPickListClick();
		
		return instance;
	}
	
	
	@Override
	public String getShowValue(PickList pl, Object value) {
		return pl.getShowValueFor(value);
	}

	@Override
	public String getShowValue(PickList pl, Object value, Column targetColumn, int row, DataSource targetDataSource) {
		return getShowValue(pl, value);
	}

	@Override
	public Object managePickListClick(PickList pl, DataSource dataSource, int columnIndex, String currentText) {
		PickListDialog dialog = new PickListDialog();
		Element element = null;
		
		if( pl instanceof ElementPickList ){
			element = ((ElementPickList)pl).getElement();
		}else{
			element = new DataSourceElement(pl.getDataSource());
		}
		dialog.setElement(element);
		dialog.setVisible(true);
		if( dialog.getReturnValue() == PickListDialog.RETURN_OK ) {
			// Only ElementPickList results are written back. For a plain PickList, or when the
			// dialog does not return RETURN_OK, nothing is set and an empty string is returned.
			if( pl instanceof ElementPickList ){
				PropertyElement pElement = (PropertyElement) dialog.getSelectedElement();
				// The same key value is stored at columnIndex of the current row and returned to
				// the caller.
				dataSource.setValueAt(
						pElement.get(((ElementPickList)pl).getKeyProperty()),
						dataSource.getCurrentRow(),
						columnIndex);
				return pElement.get(((ElementPickList)pl).getKeyProperty());
			}
		}
		
		return "";
	}

	@Override
	public Object setValue(DataSource source, Object value, DataSource dataSource, int columnIndex) {
		System.out.println("PostmistrPickListClick.setValue() proc tohle nekdo vola");
		return null;
	}

	@Override
	public boolean isClickManaged() {
		return true;
	}

}

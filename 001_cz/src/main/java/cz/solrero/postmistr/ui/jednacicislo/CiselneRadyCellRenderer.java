/*
 * A table renderer that shows values through the shared converter for CiselneRadyDataProvider.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.postmistr.jednacicislo.ValueConverter;

public class CiselneRadyCellRenderer extends ConvertingTableCellRenderer {

	@Override
	protected ValueConverter createConverter() {
		return ValueConverter.getInstance(CiselneRadyDataProvider.class);
	}
	
}

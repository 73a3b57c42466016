/*
 * A table renderer that shows values through the shared converter for
 * FormatyJednacihoCislaDataProvider.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.postmistr.jednacicislo.ValueConverter;

public class FormatJednacihoCislaCellRenderer extends ConvertingTableCellRenderer {

	@Override
	protected ValueConverter createConverter() {
		return ValueConverter.getInstance(FormatyJednacihoCislaDataProvider.class);
	}
	
}

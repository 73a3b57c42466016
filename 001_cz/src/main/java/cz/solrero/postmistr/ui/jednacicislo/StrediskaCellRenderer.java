/*
 * A cell renderer that gives its ConvertingTableCellRenderer base the ValueConverter for
 * StrediskaDataProvider.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.postmistr.jednacicislo.StrediskaDataProvider;
import cz.solrero.postmistr.jednacicislo.ValueConverter;

public class StrediskaCellRenderer extends ConvertingTableCellRenderer {
    @Override
    protected ValueConverter createConverter() {
        return ValueConverter.getInstance(StrediskaDataProvider.class);
    }
}

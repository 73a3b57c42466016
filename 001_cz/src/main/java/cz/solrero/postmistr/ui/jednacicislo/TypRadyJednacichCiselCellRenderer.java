/*
 * A cell renderer whose converter uses the nested provider, which maps the database id of each
 * CiselnaRadaType to its title.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.postmistr.jednacicislo.CiselnaRadaType;
import cz.solrero.postmistr.jednacicislo.DataProvider;
import cz.solrero.postmistr.jednacicislo.ValueConverter;

import java.util.HashMap;
import java.util.Map;

public class TypRadyJednacichCiselCellRenderer extends
        ConvertingTableCellRenderer {

    public static class TypyRadJednacichCiselDataProvider implements DataProvider {
        /**
         * Built lazily on the first getData call and then shared by every provider instance
         * through the static field.
         */
        private static Map<Object, Object> data;
        
        public Map<Object, Object> getData() {
            if(data == null) {
                data = new HashMap<Object, Object>();
                // One entry per enum constant. If two constants share a getIdDB value, the later
                // constant's title overwrites the earlier one.
                for(CiselnaRadaType typ : CiselnaRadaType.values()) {
                    data.put(typ.getIdDB(), typ.getTitle());
                }
            }
            return data;
        }
    }
    
    @Override
    protected ValueConverter createConverter() {
        return ValueConverter.getInstance(TypyRadJednacichCiselDataProvider.class);
    }
}

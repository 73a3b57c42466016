/*
 * Handles clicks in the shipment kind column by opening a PickListDialog over the main frame that
 * lists shipment kinds. When the dialog returns RETURN_OK with a shipment kind selected, that kind
 * is written into the ZasilkaElement at the data source's current row, and tabPressed(false) is
 * called on the table. The typed text is always returned unchanged, and setValue returns null, so
 * the choice reaches the row only through the element.
 */
package cz.solrero.postmistr.doslazasilka;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.PickList;
import cz.solrero.db.PickListClick;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.postmistr.DruhZasilkyElement;
import cz.solrero.postmistr.DruhyZasilekElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.ZasilkaModel;
import cz.solrero.postmistr.ZasilkyDataSource;
import cz.solrero.postmistr.ui.PickListDialog;

public class DruhZasilkyPickListClick implements PickListClick {

    public String getShowValue(PickList pl, Object value) {
        return value.toString();
    }

    public String getShowValue(PickList pl, Object value, Column targetColumn, int row, DataSource targetDataSource) {
        // A null value is shown as empty text instead of reaching toString.
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    public Object managePickListClick(PickList pl, DataSource dataSource, int columnIndex, String currentText) {
        DruhyZasilekElement picker = new DruhyZasilekElement();
        PickListDialog dlg = new PickListDialog(PostmistrFrame.getInstance());
        dlg.setElement(picker);
        dlg.setVisible(true);
        if (dlg.getReturnValue() == PickListDialog.RETURN_OK) {
            Element chosen = dlg.getSelectedElement();
            // Any other selection type, like a cancelled dialog, leaves the row untouched.
            if (chosen instanceof DruhZasilkyElement) {
                DruhZasilkyElement selectedElement = (DruhZasilkyElement) chosen;
                // The casts require a ZasilkyDataSource whose data server is an ElementDataServer;
                // any other data source throws ClassCastException here.
                ZasilkaElement element = (ZasilkaElement) ((ElementDataServer) ((ZasilkyDataSource) dataSource).getDataServer())
                        .getElementAt(dataSource.getCurrentRow());
                element.set(ZasilkaModel.DRUH_ZASILKY, selectedElement);
                dataSource.getTable().tabPressed(false);
            }
        }
        return currentText;
    }

    public Object setValue(DataSource source, Object value, DataSource dataSource, int columnIndex) {
        return null;
    }

    public boolean isClickManaged() {
        return true;
    }

}

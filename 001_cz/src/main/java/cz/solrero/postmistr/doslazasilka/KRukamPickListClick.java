/*
 * Handles clicks in the recipient column by opening a PickListDialog over the main frame that
 * lists the staff address book. When the dialog returns RETURN_OK with a staff member selected,
 * that member is stored in the current row's ZasilkaElement under K_RUKAM_PRACOVNIK, and
 * tabPressed(false) is called on the table. The typed text is always returned unchanged, and
 * setValue returns null, so the choice reaches the row only through the element.
 */
package cz.solrero.postmistr.doslazasilka;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.PickList;
import cz.solrero.db.PickListClick;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.postmistr.AdresarPracovnikuElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PracovnikElement;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.ZasilkyDataSource;
import cz.solrero.postmistr.ui.PickListDialog;

public class KRukamPickListClick implements PickListClick {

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
        AdresarPracovnikuElement picker = new AdresarPracovnikuElement();
        PickListDialog dlg = new PickListDialog(PostmistrFrame.getInstance());
        dlg.setElement(picker);
        dlg.setVisible(true);
        if (dlg.getReturnValue() == PickListDialog.RETURN_OK) {
            Element chosen = dlg.getSelectedElement();
            // A cancelled dialog or a non-staff selection leaves the row as it was.
            if (chosen instanceof PracovnikElement) {
                PracovnikElement selectedElement = (PracovnikElement) chosen;
                // The casts require a ZasilkyDataSource backed by an ElementDataServer; any other
                // data source throws ClassCastException.
                ZasilkaElement element = (ZasilkaElement) ((ElementDataServer) ((ZasilkyDataSource) dataSource).getDataServer())
                        .getElementAt(dataSource.getCurrentRow());
                System.err.println(dataSource);
                System.err.println(element);
                element.set(DoslaZasilkaModel.K_RUKAM_PRACOVNIK, selectedElement);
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

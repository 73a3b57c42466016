/*
 * Marker type combining the composite form field and notify switch roles.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.INotifyEnable;

public interface AdresaZasilkyDetailFormInterface extends EFormField, INotifyEnable {

}

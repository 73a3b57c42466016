/*
 * A property element for one check-result row, with the POSTMISTR_48 icon and the shared result
 * item model.
 */
package cz.solrero.postmistr.odchozizasilka.kontrola;

import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.PostmistrIcon;

public class KontrolaResultItemElement extends AbstractPropertyElement {

  public KontrolaResultItemElement() {
    setIcon(PostmistrIcon.POSTMISTR_48);
    setPropertyModel(KontrolaResultItemModel.getInstance());
  }

}

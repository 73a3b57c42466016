/*
 * Reuses the contact enumeration's loading unchanged and only switches the kind of child element
 * it creates.
 */
package cz.solrero.postmistr.api;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.adresar.SimpleKontaktElement;

public class SimpleAdresarKontaktuEnumerationDBImpl extends AdresarKontaktuEnumerationDBImpl{
  
  public SimpleAdresarKontaktuEnumerationDBImpl(Element parent) {
    super(parent);
  }

  public SimpleAdresarKontaktuEnumerationDBImpl(Element parent, ElementFilter[] filter) {
    super(parent, filter);
  }
  
  /**
   * Children are created as SimpleKontaktElement instances instead of the parent class's default
   * KontaktElement.
   */
  @Override
  protected KontaktElement getNewChildInstance() {
    return SimpleKontaktElement.factory();
  }
  
}

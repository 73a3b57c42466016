/*
 * Explorer element that names the class listing the UI actions available for it.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;

public interface CustomableElement extends Element
{
  Class<? extends UIActionEnumeration> getActionClass();
}

/*
 * Subclasses `DefaultElement` without adding any members.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultElement;

public class PostmistrMainActionsElement extends DefaultElement {

}

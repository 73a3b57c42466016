/*
 * Action list whose init adds no actions.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.actions.UIActionEnumeration;

public class PolozkyEvidencnihoListkuBezSazbyActions extends UIActionEnumeration {

	@Override
	public void init() {
	}
}

package cz.solrero.postmistr.tisk;

import cz.solrero.explorer.DefaultElement;

/**
 * Element, ktery reprezentuje druh tisku.
 */
public class DruhTiskuElement extends DefaultElement {

}

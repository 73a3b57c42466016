/*
 * A plain ArrayList; the ControlElement below is a type variable, not the class.
 */
package cz.solrero.postmistr.control;

import java.util.ArrayList;

public class ControlsList<ControlElement> extends ArrayList<ControlElement> {

}

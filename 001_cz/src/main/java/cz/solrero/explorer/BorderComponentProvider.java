package cz.solrero.explorer;

import java.awt.Component;

/** An element that supplies a component shown at the right side of the element panel. */
public interface BorderComponentProvider {

	Component getRightComponent();
}

/*
 * View mode whose setup replaces the panel's contents with a new calculator panel for the default
 * locale; removeAll stops repeated setups from stacking panels.
 */
package cz.solrero.postmistr;

import cz.solrero.calc.KalkPanel;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;

import java.awt.BorderLayout;
import java.util.Locale;

/** Kalkulační ViewMode
 */
public class KalkulatorViewMode extends FormExplorerVisual {

	public KalkulatorViewMode() {
		super();
	}

	@Override
	public void setup(Element element) {
		KalkPanel kalkulator = new KalkPanel(Locale.getDefault(),true);
		setSelfScrollable(true);
		setLayout(new BorderLayout());
		removeAll();
		add(kalkulator, BorderLayout.CENTER);
	}
}

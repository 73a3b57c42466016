package cz.solrero.explorer.ui.viewmode;

import javax.swing.Icon;

import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.ui.SPIcon;

/** Base of the view modes: a name and an icon (shown in the view mode chooser) and the type check on install. */
public abstract class AbstractViewMode implements ViewMode {

	private String name;
	private Icon icon;

	public AbstractViewMode() {
	}

	public void install(ExplorerVisual visual) throws ViewModeNotSupported {
		// Subclasses call this first, so a wrong visual type fails before their cast.
		if (!isSupported(visual)) {
			throw new ViewModeNotSupported();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(SPIcon icon) {
		this.icon = icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	@Override
	public String toString() {
		// An unnamed mode falls back to the simple class name.
		return name != null ? name : getClass().getSimpleName();
	}
}

package cz.solrero.explorer.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** One section of the explorer status bar. */
public class ExplorerStatusBarPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public ExplorerStatusBarPanel() {
		// With a BorderLayout, a single component added to the section fills it.
		super(new BorderLayout());
	}
}

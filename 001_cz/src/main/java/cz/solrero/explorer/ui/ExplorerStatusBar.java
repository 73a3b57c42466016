/*
 * Shows a one-line info text about the main visual's content, with application panels laid out to
 * its right. As an ExplorerVisualListener it only reacts to content info and ignores other
 * visuals' selection changes.
 */
package cz.solrero.explorer.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import cz.solrero.explorer.ExplorerVisualListener;
import cz.solrero.explorer.VisualContentInfo;
import cz.solrero.explorer.VisualSelectionEvent;

/**
 * Status bar of the explorer window: an info text (content of the main visual, e.g. the number of
 * shown elements) and panels added by the application.
 */
public class ExplorerStatusBar extends JPanel implements ExplorerVisualListener {

	private static final long serialVersionUID = 1L;

	private final JLabel info = new JLabel(" ");
	/**
	 * One row; each added panel adds a column with a 4px gap.
	 */
	private final JPanel panels = new JPanel(new GridLayout(1, 0, 4, 0));

	public ExplorerStatusBar() {
		super(new BorderLayout(4, 0));
		info.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		add(info, BorderLayout.CENTER);
		add(panels, BorderLayout.EAST);
	}

	/**
	 * Status bar panels go into the right-hand grid rather than onto the bar itself.
	 */
	public void add(ExplorerStatusBarPanel panel) {
		panels.add(panel);
		revalidate();
	}

	public void setText(String text) {
		// Null or empty text becomes a space so the label keeps its height.
		info.setText(text == null || text.isEmpty() ? " " : text);
	}

	public String getText() {
		return info.getText();
	}

	public void otherVisualSelectionChanged(VisualSelectionEvent e) {
	}

	public void visualContentInfo(VisualContentInfo i) {
		// A null info clears the text.
		setText(i == null ? null : i.toString());
	}

	@Override
	public String toString() {
		return "ExplorerStatusBar[" + info.getText() + "]";
	}
}

/*
 * Builds a window or dialog head with an icon, a bold title, a subtitle and an action toolbar. It
 * can be painted with a GradientPainter instead of the plain background. setElement fills every
 * part from an element. The setters change single parts without touching the toolbar.
 */
package cz.solrero.explorer.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.actions.UIActionSeparator;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.Element;
import cz.solrero.ui.GradientPainter;

/**
 * Head of a window or dialog: an icon, a title and a subtitle over an optional gradient. Filled
 * from an element (icon, name, description, its "toolbar.1"/"toolbar.2" actions as buttons) or set directly. Uses a BorderLayout, so more
 * components (a logo) can be added at the sides.
 */
public class ElementWindowHead extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel iconLabel = new JLabel();
	private final JLabel titleLabel = new JLabel(" ");
	private final JLabel subtitleLabel = new JLabel(" ");
	private final JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
	/**
	 * When set, the gradient replaces the default background painting.
	 */
	private GradientPainter gradient;

	public ElementWindowHead() {
		super(new BorderLayout(8, 0));
		setBorder(BorderFactory.createEmptyBorder(3, 8, 3, 8));
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 15f));
		JPanel texts = new JPanel();
		texts.setOpaque(false);
		texts.setLayout(new BoxLayout(texts, BoxLayout.Y_AXIS));
		texts.add(titleLabel);
		texts.add(subtitleLabel);
		add(iconLabel, BorderLayout.WEST);
		JPanel center = new JPanel(new BorderLayout());
		// The text and toolbar panels are not opaque, so the head's background or gradient shows
		// through them.
		center.setOpaque(false);
		toolbar.setOpaque(false);
		center.add(texts, BorderLayout.CENTER);
		center.add(toolbar, BorderLayout.EAST);
		add(center, BorderLayout.CENTER);
	}

	/** Shows the element's icon, name and description. */
	public void setElement(Element element) {
		if (element == null) {
			// A null element leaves the previous content untouched.
			return;
		}
		setIcon(element.getIcon(48));
		setTitle1(element.getName());
		String d = element instanceof AbstractElement ? ((AbstractElement) element).getDescription() : null;
		if (d == null) {
			d = element.getDisplayName();
		}
		// A missing description, or one equal to the name, is replaced by a space to keep the
		// subtitle line from collapsing.
		setTitle2(d == null || d.equals(element.getName()) ? " " : d);
		toolbar.removeAll();
		java.util.Map<UIAction, JButton> shown = new java.util.HashMap<UIAction, JButton>(); // an action of both toolbars: its last button
		for (String controlId : new String[] { "toolbar.1", "toolbar.2" }) {
			// Actions are filtered with a bare environment that carries only the control id.
			UIActionEnumeration en = element.getActions(new UIActionFilter(new ExecEnv(null, null, controlId)));
			for (UIAction a : en == null ? new java.util.ArrayList<UIAction>() : en.getActions()) {
				if (!(a instanceof UIActionSeparator)) {
					// Unlike the panel heading, buttons show both name and icon.
					JButton b = new JButton(a.getName(), a.getIcon(16));
					b.setEnabled(a.isEnabled());
					b.addActionListener(ev -> {
						// At click time the environment gets the enclosing window as control and
						// the element as reference.
						ExecEnv env = new ExecEnv(null, null, controlId);
						env.setControl(SwingUtilities.getWindowAncestor(this));
						env.setRef(element);
						a.exec(env);
					});
					toolbar.add(b);
					// An action equal to one already shown keeps only its latest button.
					JButton repeated = shown.put(a, b);
					if (repeated != null) {
						toolbar.remove(repeated);
					}
				}
			}
		}
		toolbar.revalidate();
	}

	public void setIcon(Icon icon) {
		iconLabel.setIcon(icon);
	}

	public void setTitle1(String text) {
		titleLabel.setText(text);
	}

	public void setTitle2(String text) {
		subtitleLabel.setText(text);
	}

	public void setGradient(GradientPainter gradient) {
		this.gradient = gradient;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (gradient != null) {
			// The painter is pointed at this component before every paint, so it uses the current
			// size.
			gradient.setComponent(this);
			gradient.paint(g);
		} else {
			super.paintComponent(g);
		}
	}
}

package cz.solrero.explorer;

import java.awt.Graphics;
import java.math.BigDecimal;

import javax.swing.JComponent;
import javax.swing.JPanel;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.ui.GradientPainter;

/**
 * Base panel of the explorer visuals: keeps the environment, manager, actions and node of the
 * visual, paints an optional gradient background, and binds form fields to element properties.
 */
public class DefaultExplorerVisual extends JPanel {

	private static final long serialVersionUID = 1L;

	private ExecEnv env;
	private ExplorerManager manager;
	private UIActionEnumeration actions;
	private ElementNode elementNode;
	private GradientPainter gradient;

	/** Loads every field from the element. */
	public static void setupUtils(EFormField[] fields, Element element) {
		// Null entries are skipped. A null element is still handed to each field.
		if (fields != null) {
			for (EFormField f : fields) {
				if (f != null) {
					f.setup(element);
				}
			}
		}
	}

	/** Stores every field into the element. */
	public static void applyUtils(EFormField[] fields, Element element) {
		// Unlike setupUtils, a null element stores nothing.
		if (fields != null && element != null) {
			for (EFormField f : fields) {
				if (f != null) {
					f.put(element);
				}
			}
		}
	}

	/** The value of a property of a property element, null for other elements or unknown properties. */
	public static Object getPropertyValue(Element element, String property) {
		if (element instanceof PropertyElement && property != null) {
			// Any exception from get() is swallowed, so an unknown property and a null value both
			// read as null.
			try {
				return ((PropertyElement) element).get(property);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Sets a property of a property element. A text is converted to the type of the current value
	 * (numbers); an empty text becomes null.
	 */
	public static void setPropertyValue(Element element, String property, Object value) {
		if (!(element instanceof PropertyElement) || property == null) {
			return;
		}
		if (value instanceof String) {
			String s = ((String) value).trim();
			Object old = getPropertyValue(element, property);
			try {
				// Empty text becomes null only when the current value is not a String; a String
				// property keeps "".
				if (s.isEmpty() && !(old instanceof String)) {
					value = null;
				} else if (old instanceof Integer) {
					// "12" over an Integer gives 12. "12.5" throws, and the text is kept as a
					// String.
					value = Integer.valueOf(s);
				} else if (old instanceof Long) {
					value = Long.valueOf(s);
				} else if (old instanceof Double) {
					// A comma is taken as the decimal point: "3,5" gives 3.5.
					value = Double.valueOf(s.replace(',', '.'));
				} else if (old instanceof BigDecimal) {
					value = new BigDecimal(s.replace(',', '.'));
				}
			} catch (NumberFormatException e) {
				// the text stays as it is; the element decides
			}
		}
		// A number, including one just parsed from text, is brought to the type of the current
		// value. For an Integer property, Long 5 gives Integer 5 and 3.9 gives 3; a value beyond
		// int range wraps.
		if (value instanceof Number) {
			Object old = getPropertyValue(element, property);
			Number n = (Number) value;
			if (old instanceof Integer) {
				value = Integer.valueOf(n.intValue());
			} else if (old instanceof Long) {
				value = Long.valueOf(n.longValue());
			} else if (old instanceof Double) {
				value = Double.valueOf(n.doubleValue());
			} else if (old instanceof BigDecimal && !(n instanceof BigDecimal)) {
				// Going through toString keeps the printed digits: Double 0.1 becomes BigDecimal
				// 0.1, not its binary expansion.
				value = new BigDecimal(n.toString());
			}
		}
		((PropertyElement) element).set(property, value);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The gradient paints only an opaque panel; a non-opaque one goes to the normal painting.
		if (gradient != null && isOpaque()) {
			gradient.setComponent(this);
			gradient.paint(g);
		} else {
			super.paintComponent(g);
		}
	}

	public void setGradient(GradientPainter gradient) {
		this.gradient = gradient;
		repaint();
	}

	public GradientPainter getGradient() {
		return gradient;
	}

	public ExecEnv getEnv() {
		return env;
	}

	public void setEnv(ExecEnv env) {
		this.env = env;
	}

	public ExplorerManager getManager() {
		return manager;
	}

	public void setManager(ExplorerManager manager) {
		this.manager = manager;
	}

	public UIActionEnumeration getActions() {
		return actions;
	}

	public void setActions(UIActionEnumeration actions) {
		this.actions = actions;
	}

	public ElementNode getElementNode() {
		return elementNode;
	}

	protected void setNode(ElementNode elementNode) {
		this.elementNode = elementNode;
	}

	/** Enables or disables all child components (recursively). */
	protected static void enableTree(JComponent c, boolean enabled) {
		// Only the children are changed, not c itself; nested JComponents are reached by
		// recursion.
		for (java.awt.Component ch : c.getComponents()) {
			ch.setEnabled(enabled);
			if (ch instanceof JComponent) {
				enableTree((JComponent) ch, enabled);
			}
		}
	}
}

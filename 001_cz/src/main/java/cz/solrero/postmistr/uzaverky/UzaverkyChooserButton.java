/*
 * Renders a closing group as a wide chooser row. From left to right, it shows the closing's
 * full-size lock icon, a column with date, type and centre, a column with count and closing
 * number, and a selection mark at the right edge. setupVisual fills every label from a
 * UzaverkaElement and applies the selected or unselected look through visualizeSelected. Of the
 * visualize hooks, only visualizeDefault and visualizeSelected change anything; the rest are
 * empty.
 */
package cz.solrero.postmistr.uzaverky;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.button.AbstractElementButton;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class UzaverkyChooserButton extends AbstractElementButton {
	Color normalBg = Color.white;
	Color selectedBg = ColorScheme.LEFT_PANEL_BG;
	Color borderColor = ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG;

	Border normalBorder = BorderFactory.createEmptyBorder(4, 4, 4, 4);
	Border selectedBorder = BorderFactory.createCompoundBorder(
		BorderFactory.createLineBorder(borderColor, 1),
		BorderFactory.createEmptyBorder(3, 3, 3, 3)
		);
	Border defaultTextBorder = BorderFactory.createEmptyBorder(1, 2, 1, 2);
	Border focusedTextBorder = BorderFactory.createCompoundBorder(
		UIManager.getBorder("List.focusCellHighlightBorder"),
		BorderFactory.createEmptyBorder(0, 3, 0, 3)
		);

	/**
	 * Field initializers, including those written below this constructor, run before its body, so
	 * initUI finds the labels, panels and icons already created.
	 */
	public UzaverkyChooserButton() {
		initUI();
	}

	JLabel iconLabel = new JLabel("icon");
	JLabel datumLabel = new JLabel("");
	JLabel typZasilkyLabel = new JLabel("");
	JLabel strediskoLabel = new JLabel("");
	JLabel pocetZasilekLabel = new JLabel("");
	JLabel cisloUzaverkyLabel = new JLabel("");
	JLabel emptyLabel = new JLabel(" ");
	JLabel selectionIconLabel = new JLabel();

	JPanel panel1 = new JPanel();
	JPanel panel2 = new JPanel();

	int iconSize = 32;
	/**
	 * Both selection marks are scaled to iconSize, 32 px, when the button is built.
	 */
	Icon selectedIcon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/ok_48.png")).getScaledInstance(iconSize);
	Icon unselectedIcon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/close_b_48.png")).getScaledInstance(iconSize);


	private static String getMessage(String code, Object...params) {
		// The key is prefixed with the class name; for example, "datumLabel" looks up
		// "UzaverkyChooserButton.datumLabel", filled with the given params.
		return PostmistrI18nMessage.getInstance().getMessageWithParams("UzaverkyChooserButton." + code, params);
	}

	protected void initUI() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setOpaque(false);

		add(Box.createHorizontalStrut(10));

		iconLabel.setPreferredSize(new Dimension(48, 48));
		selectionIconLabel.setIcon(unselectedIcon);

		// Fixing panel1 at 400 px wide keeps the second column aligned from row to row.
		panel1.setMinimumSize(new Dimension(400, 20));
		panel1.setPreferredSize(new Dimension(400, 20));
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
		panel1.setOpaque(false);
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
		panel2.setOpaque(false);

		panel1.add(datumLabel);
		panel1.add(typZasilkyLabel);
		panel1.add(strediskoLabel);

		panel2.add(pocetZasilekLabel);
		panel2.add(cisloUzaverkyLabel);
		// The blank label gives panel2 three rows, matching the height of panel1.
		panel2.add(emptyLabel);

		add(iconLabel);
		add(Box.createHorizontalStrut(20));
		add(panel1);
		add(Box.createHorizontalStrut(20));
		add(panel2);
		// Glue takes up the extra width, which pins the selection mark to the right edge.
		add(Box.createHorizontalGlue());
		add(selectionIconLabel);
		add(Box.createHorizontalStrut(10));
	}

	protected void setupVisual(Element element) {
		// Elements of other types leave the labels unchanged.
		if(element instanceof UzaverkaElement) {
			UzaverkaElement uzaverka = (UzaverkaElement)element;
			visualizeSelected(uzaverka.isSelected());

			datumLabel.setText(getMessage("datumLabel", uzaverka.getDatumAsString()));
			// The type line is built as inline HTML with the name in bold, rather than taken from
			// the message bundle.
			typZasilkyLabel.setText("<html>Typ: <b>" + uzaverka.getTypAsString() + "</b></html>");
			String strediskoString = uzaverka.getStrediskoAsString();
			if(strediskoString != null)
				strediskoString = strediskoString.replaceAll(" ", "&nbsp;");
			strediskoLabel.setText(getMessage("strediskoLabel", strediskoString));
			pocetZasilekLabel.setText(getMessage("pocetZasilekLabel", uzaverka.getCount()));
			cisloUzaverkyLabel.setText(getMessage("cisloUzaverkyLabel", uzaverka.getCisloUzaverky()));

			// Uses the unscaled icon from getIcon, sized for the 48×48 icon label.
			iconLabel.setIcon(uzaverka.getIcon());
		}
	}

	/** Alternative visualization for Armed button state (hovered) */
	public void visualizeArmed(boolean armed)  { }

	/** Default, reset to initial visualization */
	public void visualizeDefault() {
		// Resets to the same look as an unselected row.
		setOpaque(false);
		setBorder(normalBorder);
		setBackground(normalBg);
		selectionIconLabel.setIcon(unselectedIcon);
	}

	/** Very minimal. Just if its active or disabled */
	public void visualizeEnabled(boolean enabled) { }

	/** Indicates Focus state */
	public void visualizeFocus(boolean focused) { }

	public void visualizeRollover(boolean rollover) { }

	public void visualizeSelected(boolean selected) {
		if(selected) {
			// Opacity is switched on only when selected, so the selected background is painted;
			// unselected rows stay transparent and show their parent.
			setOpaque(true);
			setBorder(selectedBorder);
			setBackground(selectedBg);
			selectionIconLabel.setIcon(selectedIcon);
		} else {
			setOpaque(false);
			setBorder(normalBorder);
			setBackground(normalBg);
			selectionIconLabel.setIcon(unselectedIcon);
		}
	}
}

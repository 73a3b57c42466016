/*
 * Renders a closing group as a compact chooser row with 16 px icons. It has three text columns:
 * date and type, closing number and centre, and count above a blank spacer. setupVisual copies the
 * values from a UzaverkaElement into the labels, asks for the lock icon scaled to 16 px and
 * applies the selection look. Of the visualize hooks, only visualizeDefault and visualizeSelected
 * change anything; the others are empty.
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

public class UzaverkyChooserButtonSmall extends AbstractElementButton {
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
	 * initUI can use the fields declared below, because instance initializers run before the
	 * constructor body.
	 */
	public UzaverkyChooserButtonSmall() {
		initUI();
	}

	JLabel iconLabel = new JLabel("");
	JLabel datumLabel = new JLabel("");
	JLabel typZasilkyLabel = new JLabel("");
	JLabel strediskoLabel = new JLabel("");
	JLabel pocetZasilekLabel = new JLabel("");
	JLabel cisloUzaverkyLabel = new JLabel("");
	JLabel emptyLabel = new JLabel(" ");
	JLabel selectionIconLabel = new JLabel();

	JPanel panel1 = new JPanel();
	JPanel panel2 = new JPanel();
	JPanel panel3 = new JPanel();

	/**
	 * iconSize is used for the selection marks and for the lock icon requested in setupVisual.
	 */
	int iconSize = 16;
	Icon selectedIcon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/ok_48.png")).getScaledInstance(iconSize);
	Icon unselectedIcon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/close_b_48.png")).getScaledInstance(iconSize);

	private static String getMessage(String code, Object...params) {
		// Keys are prefixed with this class's name, so the compact row uses its own texts; for
		// example, "typZasilkyLabel" looks up "UzaverkyChooserButtonSmall.typZasilkyLabel".
		return PostmistrI18nMessage.getInstance().getMessageWithParams("UzaverkyChooserButtonSmall." + code, params);
	}

	protected void initUI() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setOpaque(false);

		// Left to right: 5 px strut, icon, then the three columns separated by 5 and 10 px struts.
		// Glue pushes the selection mark to the right, followed by a final 5 px strut.
		add(Box.createHorizontalStrut(5));

		iconLabel.setPreferredSize(new Dimension(20, 20));
		selectionIconLabel.setIcon(unselectedIcon);

		// panel1 may shrink to 70 px but asks for 170. panel2 is held at 210 px so the closing and
		// centre column lines up from row to row.
		panel1.setMinimumSize(new Dimension(70, 20));
		panel1.setPreferredSize(new Dimension(170, 20));
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
		panel1.setOpaque(false);
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
		panel2.setOpaque(false);
		panel2.setMinimumSize(new Dimension(210, 20));
		panel2.setPreferredSize(new Dimension(210, 20));
		panel3.setLayout(new BoxLayout(panel3, BoxLayout.Y_AXIS));
		panel3.setOpaque(false);

		panel1.add(datumLabel);
		panel1.add(typZasilkyLabel);

		panel2.add(cisloUzaverkyLabel);
		panel2.add(strediskoLabel);

		panel3.add(pocetZasilekLabel);
		// The blank label gives panel3 a second row, so it lines up with the two-row columns.
		panel3.add(emptyLabel);

		add(iconLabel);
		add(Box.createHorizontalStrut(5));
		add(panel1);
		add(Box.createHorizontalStrut(10));
		add(panel2);
		add(Box.createHorizontalStrut(10));
		add(panel3);
		add(Box.createHorizontalGlue());
		add(selectionIconLabel);
		add(Box.createHorizontalStrut(5));
	}

	protected void setupVisual(Element element) {
		// Elements of other types leave the labels unchanged.
		if(element instanceof UzaverkaElement) {
			UzaverkaElement uzaverka = (UzaverkaElement)element;
			visualizeSelected(uzaverka.isSelected());

			datumLabel.setText(getMessage("datumLabel", uzaverka.getDatumAsString()));
			// Unlike the wide row, the type line comes from the message bundle.
			typZasilkyLabel.setText(getMessage("typZasilkyLabel", uzaverka.getTypAsString()));
			String strediskoString = uzaverka.getStrediskoAsString();
			if(strediskoString != null)
				strediskoString = strediskoString.replaceAll(" ", "&nbsp;");
			strediskoLabel.setText(getMessage("strediskoLabel", strediskoString));
			pocetZasilekLabel.setText(getMessage("pocetZasilekLabel", uzaverka.getCount()));
			cisloUzaverkyLabel.setText(getMessage("cisloUzaverkyLabel", uzaverka.getCisloUzaverky()));

			// Asks for the lock icon at 16 px; image icons are rescaled, others come back at their
			// own size.
			iconLabel.setIcon(uzaverka.getIcon(iconSize));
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
			// Only the selected state is opaque, so only it paints the selected background; the
			// unselected state lets the parent show through.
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

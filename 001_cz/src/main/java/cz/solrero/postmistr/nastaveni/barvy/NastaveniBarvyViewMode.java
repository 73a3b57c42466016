/*
 * A horizontal form row for one colour setting: the swatch button, the setting's description label
 * and an "X" delete button, laid out left to right. setup() accepts only a NastaveniBarvyElement,
 * binds it to the swatch and fills in the label and delete handler. Element change events rerun
 * the same setupUI. Clicking "X" deletes the element and then revalidates and repaints the panel.
 */
package cz.solrero.postmistr.nastaveni.barvy;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;

public class NastaveniBarvyViewMode extends FormExplorerVisual {

	private static final int DELETE_BUTTON_FONT_SIZE = 18;
	private static final int BUTTON_LABEL_SPACE = 10;
	
	private NastaveniBarvyElement nastaveniBarvyElement;
	
	/**
	 * These components are created once per view mode and reused each time a new element is set.
	 */
	private NastaveniBarvyButton nastaveniBarvyButton = new NastaveniBarvyButton();
	private JButton deleteNastaveniBarvyButton = new JButton();
	private JLabel  nastaveniBarvyPopisLabel  = new JLabel();

	
	public NastaveniBarvyViewMode() {
		initializeGUI();
	}
	

	/**
	 * Other element types are ignored, which leaves the previous element bound. setupUI calls the
	 * swatch's setup again, so one setup() call binds the swatch twice.
	 */
	public void setup(Element element) {
		if (! (element instanceof NastaveniBarvyElement)) {
			return;
		}
		this.nastaveniBarvyElement = (NastaveniBarvyElement) element;
		nastaveniBarvyButton.setup(nastaveniBarvyElement);
		setupUI();
	}
	
	
	/**
	 * Runs on every element change. Each run replaces the delete listener, and through the
	 * swatch's setup() adds one more colour listener.
	 */
	private void setupUI() {
		checkInvariant();
		nastaveniBarvyButton.setup(nastaveniBarvyElement);
		
    	nastaveniBarvyPopisLabel.setText(NastaveniBarev.getInstance().getPopisNastaveni(nastaveniBarvyElement.getKod()));
    	deleteNastaveniBarvyButton.setToolTipText(getMessage("deleteNastaveniBarvyButton.tooltip"));
    	for (ActionListener l : deleteNastaveniBarvyButton.getActionListeners()) {
    		deleteNastaveniBarvyButton.removeActionListener(l);
    	}
    	// The handler reads the nastaveniBarvyElement field when it is clicked, so it acts on
    	// whichever element is bound at that moment.
    	deleteNastaveniBarvyButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		nastaveniBarvyElement.delete();
        		revalidate();
        		repaint();
        	}
        });

    	refresh();    	
	}

	/**
	 * If an element event reaches setupUI before setup() has bound an element, this throws a
	 * NullPointerException.
	 */
	private void checkInvariant() {
		if (nastaveniBarvyElement == null) {
			throw new NullPointerException("Pri volani metody setupUI() musi byt nastaveniBarvyElement ruzny od null!");
		}
	}

		
	public void elementChildrenChanged(ElementEvent e) {
		refreshView();
	}
	public void elementChanged(ElementEvent e) {
		refreshView();
	}

	private void refreshView() {
		setupUI();
	}
	
	private void initializeGUI() {
		this.setBorder(BorderFactory.createLineBorder(Color.black));
		this.setPreferredSize(new Dimension(100, 200));
		this.setOpaque(false);
		// The X_AXIS BoxLayout uses 10-pixel struts to separate the swatch, the label and the
		// delete button. The trailing glue takes any spare width on the right.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		nastaveniBarvyButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(nastaveniBarvyButton);
		add(Box.createHorizontalStrut(BUTTON_LABEL_SPACE));
		
		
		nastaveniBarvyPopisLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(nastaveniBarvyPopisLabel);
		add(Box.createHorizontalStrut(BUTTON_LABEL_SPACE));

		// The delete button is the panel font in bold at size 18. The empty border and unfilled
		// content area leave only the "X" glyph visible.
		deleteNastaveniBarvyButton.setFont(getFont().deriveFont(Font.BOLD, (float)DELETE_BUTTON_FONT_SIZE));
		deleteNastaveniBarvyButton.setText("X");
		deleteNastaveniBarvyButton.setBorder(BorderFactory.createEmptyBorder());
		deleteNastaveniBarvyButton.setContentAreaFilled(false);
		add(deleteNastaveniBarvyButton);
		add(Box.createHorizontalGlue());
	}

	
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("NastaveniBarvyViewMode."+code);
	}
	
}

/*
 * Builds the wizard's left column: a vertical stack of bold step titles in step order, with
 * optional titles added only when the matching customization flag is set, then glue pushing an
 * icon to the bottom. highlite marks the current step by recoloring labels, relying on the titles
 * occupying child indices 0 onward.
 */
package cz.solrero.postmistr.firstrun;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel vlevo se zobrazenym nadpisem zobrazenych panelu a ikonou vlastnika
 */
class LeftPanel extends JPanel {

	/**
	 * Makes a bold title 20 pixels high. The first label exists only so the default label font can
	 * be read and derived to bold for the real label, whose width stays its text's preferred
	 * width.
	 */
	private void addLabel(String text) {
		JLabel label = new JLabel();
		Font font = label.getFont().deriveFont(Font.BOLD);
		label = new JLabel(text);
		label.setFont(font);
		label.setPreferredSize(new Dimension(label.getPreferredSize().width, 20));
		add(label);
	}

	public LeftPanel() {
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		LayoutManager manager = new BoxLayout(this, BoxLayout.Y_AXIS);
		setLayout(manager);

		addLabel(getMessage("uvod"));
		addLabel(getMessage("podavatel"));
		addLabel(getMessage("bankovniUdaje"));
		addLabel(getMessage("smlouva"));
		addLabel(getMessage("ciselneRady"));
		
		// Title order must match the step order in the frame's getStepsCount and setSelectedIndex,
		// since each title's child index is used as its step index.
		if(cz.solrero.postmistr.PostmistrCustomizations.isDevelopVersion()){
			addLabel(getMessage("shopType"));
		}
		if(cz.solrero.postmistr.PostmistrCustomizations.isPrilohyKZasilceEnabled() ){
			addLabel(getMessage("prilohyKZasilce"));
		}
		add(Box.createVerticalGlue());
		// dole bude ikonka
		JLabel icon = new JLabel();
		icon.setIcon(PostmistrFrame.getFactory().getPodavatelIcon());
		add(icon);

		setBackground(ColorScheme.LEFT_PANEL_BG);
		setPreferredSize(new Dimension(180, 70));
	}

	/**
	 * Nastaveni, ktera notebook stranka je zobrazena a ktery label se podbarvi
	 * pro indikaci aktivity
	 */
	public void highlite(int index) {
		// Resets every JLabel child to white, the bottom icon label included, then turns only the
		// child at index black. index is a raw child index, so it must be below getComponentCount
		// or getComponent throws.
		for (int i = 0; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c instanceof JLabel) {
				JLabel label = (JLabel) c;
				label.setForeground(Color.white);
			}
		}
		Component c = getComponent(index);
		if (c instanceof JLabel) {
			JLabel label = (JLabel) c;
			label.setForeground(Color.black);
		}
	}

	/**
	 * Keys get the prefix LeftPanel., so uvod is looked up as LeftPanel.uvod.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(
		          "LeftPanel." + code);
	}

}

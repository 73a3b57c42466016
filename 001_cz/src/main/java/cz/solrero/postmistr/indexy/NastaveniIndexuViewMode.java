/*
 * Shows, under a heading label, one row per child index of a NastaveniIndexuElement, with an OK or
 * cancel icon depending on whether the index exists. It rebuilds the rows whenever the element or
 * its children change.
 */
package cz.solrero.postmistr.indexy;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NastaveniIndexuViewMode extends FormExplorerVisual {
	
	JPanel indexContent = new JPanel();

	public NastaveniIndexuViewMode() {
		init();
	}

	/**
	 * The list is cleared and rebuilt on every call, querying the database once per index; any
	 * other element type leaves it empty.
	 */
	public void setup(Element element) {
		indexContent.removeAll();
		if (element instanceof NastaveniIndexuElement) {
			NastaveniIndexuElement ni = (NastaveniIndexuElement) element;
			ArrayList elements = ni.getElements();
			for (int i=0; i<elements.size(); i++) {
				DatabaseIndexElement ini = (DatabaseIndexElement) elements.get(i);
				JLabel label = new JLabel();
				if (ini.exists()) {
					label.setIcon(PostmistrIcon.OK_16_REAL);
				} else {
					label.setIcon(PostmistrIcon.CANCEL_16);
				}
				label.setText(ini.getName());
				indexContent.add(label);
				indexContent.add(Box.createVerticalStrut(10));
			}			
		}
		// Needed after removing and adding components so the layout and display pick up the new
		// rows.
		indexContent.validate();
		indexContent.repaint();
		
	}
	
	protected void init() {
		setLayout(new BorderLayout());
		JLabel label = new JLabel(PostmistrI18nMessage.getInstance().getMessage("NastaveniIndexuViewMode.text"));
		add(label, BorderLayout.NORTH);
		
		indexContent.setOpaque(false);
		indexContent.setBorder(BorderFactory.createEmptyBorder(15, 10, 15, 10));
		indexContent.setLayout(new BoxLayout(indexContent, BoxLayout.Y_AXIS));
		add(indexContent, BorderLayout.CENTER);
	}

	/**
	 * Both events lead to the same full rebuild.
	 */
	public void elementChildrenChanged(ElementEvent e) {
		setup(getElement());
	}

	public void elementChanged(ElementEvent e) {
		setup(getElement());
	}
}

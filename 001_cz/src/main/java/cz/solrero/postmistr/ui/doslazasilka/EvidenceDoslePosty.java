/*
 * A settings tab with one checkbox tied to the editaceStarychZaznamu flag of a
 * NastaveniDoslaElement. setup copies the flag into the checkbox. apply writes the checkbox back
 * to the element before the superclass apply runs. The components are placed at fixed coordinates
 * inside a 311 by 234 panel.
 */
package cz.solrero.postmistr.ui.doslazasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.doslazasilka.NastaveniDoslaElement;
import cz.solrero.tools.StringUtil;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class EvidenceDoslePosty extends FormExplorerVisual {
	
	private JLabel iconLabel;
	private JLabel textLabel;
	private JCheckBox povolitEditaciStarychZasilekChb;
	
	
	public EvidenceDoslePosty() {
		initGUI();
		setName("Došlá pošta");
	}
	
	public boolean apply() throws Exception {
		// The flag is written only for a NastaveniDoslaElement; any other element goes straight to
		// the superclass apply.
		if (getElement() instanceof NastaveniDoslaElement) {
			((NastaveniDoslaElement)getElement()).setEditaceStarychZaznamu(povolitEditaciStarychZasilekChb.isSelected());
		}
		return super.apply();
	}
	
	public void setup(Element element) {
		// For any other element the checkbox keeps its current state.
		if (element instanceof NastaveniDoslaElement) {
			povolitEditaciStarychZasilekChb.setSelected( ((NastaveniDoslaElement) element).isEditaceStarychZaznamu());
		}
	}
	
	private void initGUI() {
		try {
			setPreferredSize(new Dimension(311, 234));
			// With a null layout, each component's setBounds fixes its place. The checkbox ends at
			// x 294 and y 104, inside the preferred size set above.
			setLayout(null);
			iconLabel = new JLabel(PostmistrIcon.DOSLA_ZASILKA);
			this.add(iconLabel);
			iconLabel.setBounds(10, 10, 64, 64);
			textLabel = new JLabel();
			textLabel.setOpaque(false);
			this.add(textLabel);
			textLabel.setText(StringUtil.getHtmlText("Obecná nastavení evidence došlé pošty"));
			textLabel.setBounds(86, 12, 208, 62);
			povolitEditaciStarychZasilekChb = new JCheckBox();
			this.add(povolitEditaciStarychZasilekChb);
			povolitEditaciStarychZasilekChb.setText("Povolit editaci starých zásilek");
			povolitEditaciStarychZasilekChb.setBounds(10, 86, 284, 18);
			povolitEditaciStarychZasilekChb.setOpaque(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
}

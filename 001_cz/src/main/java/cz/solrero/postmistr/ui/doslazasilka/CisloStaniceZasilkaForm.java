/*
 * Provides a settings form with a checkbox bound to the PouzivatCisloStanice flag of a
 * NastaveniDoslaElement. setup copies the flag into the checkbox, and apply writes the checkbox
 * back to the flag. Elements of any other type leave both the checkbox and the element unchanged.
 * Label texts are looked up through PostmistrI18nMessage.
 */
package cz.solrero.postmistr.ui.doslazasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.doslazasilka.NastaveniDoslaElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.StringUtil;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class CisloStaniceZasilkaForm extends FormExplorerVisual {
	private JLabel iconLabel;
	private JLabel textLabel;
	private JCheckBox cisloStaniceCB;

	public CisloStaniceZasilkaForm() {
		initGUI();
		setName(getMessage("name"));
	}
	
	/**
	 * The flag is written before delegating to super.apply, and the superclass result is returned
	 * unchanged.
	 */
	public boolean apply() throws Exception{				
		if(getElement() instanceof NastaveniDoslaElement){
			((NastaveniDoslaElement) getElement()).setPouzivatCisloStanice(cisloStaniceCB.isSelected());
		}
		return super.apply();
	}
	
	/**
	 * For any other element type, the checkbox keeps whatever state it had before.
	 */
	public void setup(Element element){
		if(element instanceof NastaveniDoslaElement){
			cisloStaniceCB.setSelected(
					((NastaveniDoslaElement)element).isPouzivatCisloStanice());
		}		
	}	
	
	/**
	 * If an exception is thrown while building the components, it is printed and swallowed, so the
	 * constructor still finishes.
	 */
	private void initGUI() {		
		try {
			setPreferredSize(new Dimension(311, 234));
			// absolute positioning, components are placed with setBounds
			setLayout(null);
			{
				iconLabel = new JLabel(PostmistrIcon.CISLO_STANICE_BIG);
				add(iconLabel);
				iconLabel.setBounds(10, 10, 64, 64);
			}
			{
				textLabel = new JLabel();
				textLabel.setOpaque(false);
				add(textLabel);
				textLabel.setText(StringUtil.getHtmlText(getMessage("text")));
				textLabel.setBounds(86, 12, 208, 62);
			}
			{
				cisloStaniceCB = new JCheckBox();
				add(cisloStaniceCB);
				cisloStaniceCB.setText(getMessage("cisloStaniceCheckBox"));
				// y=86 places the checkbox below the icon, which spans y=10 to 74, leaving a
				// 12-pixel gap.
				cisloStaniceCB.setBounds(10, 86, 284, 18);
				cisloStaniceCB.setOpaque(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Every key gets the class prefix, so getMessage("name") reads "CisloStaniceZasilkaForm.name".
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("CisloStaniceZasilkaForm."+code);
	}
}

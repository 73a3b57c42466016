/*
 * A read-only summary of the DoslaZasilka settings, made of two labels. setup fills the first
 * label from the global station-number state and the second from the element's
 * editaceStarychZaznamu flag. Any change or children-change event on the element runs setup again
 * with the current element.
 */
package cz.solrero.postmistr.ui.doslazasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.CisloStaniceElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.doslazasilka.NastaveniDoslaElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NastaveniDoslaViewMode extends FormExplorerVisual{
	
	private JLabel cisloStanice = new JLabel();
	private JLabel editaceStarychZaznamu = new JLabel();
	
	public NastaveniDoslaViewMode() {
		init();
	}
	
	public void setup(Element element) {
		if (element instanceof NastaveniDoslaElement) {
			NastaveniDoslaElement no = (NastaveniDoslaElement) element;
			// The numbering state is read from the global CisloStaniceElement, not from the
			// element. It is passed to the message as 1 when active and 0 when not.
			boolean cislovaniActive = CisloStaniceElement.getInstance().isActive();
			cisloStanice.setText(PostmistrI18nMessage.getInstance().getMessageWithParams("NastaveniDoslaViewMode.cisloStanice", new Object[]{cislovaniActive? 1 : 0}));
			
			// The text and the icon change together: a normal gear when editing is allowed, a
			// disabled gear when it is not.
			if (no.isEditaceStarychZaznamu()) {
				editaceStarychZaznamu.setText("<html>Editace došlých zásilek se starším datem <b>je</b> povolena</html>");
				editaceStarychZaznamu.setIcon(PostmistrIcon.GEAR.getScaledInstance(16));
			} else {
				editaceStarychZaznamu.setText("<html>Editace došlých zásilek se starším datem <b>není</b> povolena</html>");
				editaceStarychZaznamu.setIcon(PostmistrIcon.GEAR.getDisabledInstance(16));
			}
		}
	}
	
	protected void init() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(new JLabel(PostmistrI18nMessage.getInstance().getMessage("NastaveniDoslaViewMode.description")));
		add(Box.createVerticalStrut(10));
		
		JPanel contentPane = new JPanel();
		contentPane.setOpaque(false);
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		contentPane.setBorder(BorderFactory.createEmptyBorder(25, 15, 25, 15));
		
		// This icon is fixed once here, while the icon of the second label is chosen in each
		// setup.
		cisloStanice.setIcon(PostmistrIcon.GEAR.getScaledInstance(16));
		
		contentPane.add(cisloStanice);
		contentPane.add(editaceStarychZaznamu);
		
		add(contentPane);
	}
	
	public void elementChildrenChanged(ElementEvent e) {
		// Re-reads the current element rather than the event source, so the labels follow the
		// events the settings dialog fires after saving.
		setup(getElement());
	}
	
	public void elementChanged(ElementEvent e) {
		setup(getElement());
	}
}

/*
 * Builds a voucher settings form for one StrediskoElement and writes its choices back. setup
 * rebuilds a panel with two columns, income voucher types and active expense voucher types. Each
 * row holds a checked, disabled checkbox, the type description and a settings button, and every
 * checkbox is also recorded in checkBoxList. apply later walks that list in the same order, saves
 * each box's state for the centre and then fires a change event. Buttons on the expense rows go
 * through actionPerformed to open the B-voucher settings dialog.
 */
package cz.solrero.postmistr;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.calc.ZasilkaComparator;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.SelectAndScrollToElementListener;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.poukazky.NastaveniPoukazkyBElement;
import cz.solrero.postmistr.poukazky.PoukazkyService;
import cz.solrero.postmistr.poukazky.TypPoukazkyElement;
import cz.solrero.postmistr.poukazky.TypPoukazkyModel;
import cz.solrero.postmistr.ui.poukazky.NastaveniPoukazkyBDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Formular pro nastaveni poukazek.
 */

public class NastaveniPoukazekElementForm extends FormExplorerVisual implements ActionListener {

	/**
	 * setup fills this in display order, income rows first, and apply reads it. It must be cleared
	 * before each rebuild, or apply would also save boxes from an earlier element.
	 */
	ArrayList<JCheckBox> checkBoxList = new ArrayList<JCheckBox>();  // seznam checkboxu
	
	/**
	 * Only the name is set here; all components are created in setup once an element arrives.
	 */
	public NastaveniPoukazekElementForm() {
		setName(getMessage("name"));
	}
	
	public void actionPerformed(ActionEvent e) {
	
		// Only the POUKAZKY_B command does anything; other commands, including POUK from the
		// income rows, pass through. The settings are looked up for the form's current centre, not
		// for the clicked type, so every expense button opens the same settings. Any exception is
		// printed and swallowed, so the form stays open.
		if (e.getActionCommand() != null) {
			if (e.getActionCommand().equals("POUKAZKY_B")) {
				try {
					StrediskoElement stredisko = (StrediskoElement) getElement();
					NastaveniPoukazkyBElement nastaveniB = PostmistrAPI.getPenezniPoukazkaAPI().getNastaveniPoukazkaB(stredisko);
					ElementFormDialog dialog =  new NastaveniPoukazkyBDialog();
					dialog.setElement(nastaveniB);
					dialog.setVisible(true);
				}
				catch (Exception ex) {
					ex.printStackTrace();
	            }
			}
		}
	}

	@Override
	public boolean apply() throws Exception
	{
		StrediskoElement stredisko = (StrediskoElement) getElement();
		// A missing centre is only logged, and the method carries on.
		if (stredisko == null) {
			System.err.println("Stredisko je null (NastaveniZasilekElementForm)");
			} // if stredisko == null
		// For each box, its action command is taken as a shipment code and converted to an id.
		// That id is stored with the box's selected state for the centre. A box with a null
		// command is only logged and skipped.
		for (JCheckBox chb : checkBoxList) {
			String kod = chb.getActionCommand();
			if (kod != null)
				PostmistrAPI.getNastaveniAPI().setPouzitTypZasilky(stredisko.getId(),PostmistrBasePostAPI.getIdZasilkyByCode(kod), chb.isSelected());
			else {
				System.err.println("Kod je null (NastaveniZasilekElementForm)");
			} // if kod == null
		} // for checkBox
		
		// If the centre has a parent, the parent is told its children changed, using an event made
		// by SelectAndScrollToElementListener for this centre. A centre with no parent fires a
		// plain change event on itself.
		if (stredisko != null)
		{
			if (stredisko.getParentElement() != null)
				stredisko.getParentElement().fireElementChildrenChanged(SelectAndScrollToElementListener.createSelectAndScrollElementEvent(stredisko));
			else
				stredisko.fireElementChanged(new ElementEvent(stredisko));
		}
		
		// The superclass result is reached only if every save above succeeded, since apply lets
		// any exception propagate.
		return super.apply();
	}
	
    public void setup(Element element)
	{
		// Elements of any other type leave the form unchanged.
		if (element instanceof StrediskoElement)
		{
			StrediskoElement sel = (StrediskoElement)element;
			// Clearing first keeps checkBoxList in step with the boxes built below.
			checkBoxList.clear();
			setBackground(ColorScheme.LEFT_PANEL_BG);    			
			setGradient(null);
			setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		JPanel ceskaPostaPanel = new JPanel(new BorderLayout());
		
		ceskaPostaPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		JPanel cpHeader = new JPanel(new FlowLayout(FlowLayout.LEADING));

		JLabel cpHeaderLabel = new JLabel(getMessage("poukazky.posta"));
		cpHeaderLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		cpHeader.add(cpHeaderLabel);
		cpHeader.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);

		ceskaPostaPanel.add(cpHeader, BorderLayout.NORTH);		
		
		JPanel cpMainPanel = new JPanel();
		cpMainPanel.setLayout(new BoxLayout(cpMainPanel, BoxLayout.X_AXIS));
		cpMainPanel.setOpaque(false);
						
		PostmistrAPI.getNastaveniAPI().getPouziteTypyZasilek( sel.getId() );
		

		// Arrays.asList is backed by the array, so sorting the list with ZasilkaComparator
		// reorders zas itself.
		Zasilka[] zas = KalkApi.getZasilky();
		Collections.sort(Arrays.asList(zas), new ZasilkaComparator());
		
		ArrayList<TypPoukazkyElement> typPoukazek;
		
		JPanel pane;
		JCheckBox chB;
		JLabel typHeader;
		JPanel typHeaderPanel;
		
		typPoukazek = PoukazkyService.getTypyPrijmovychPoukazek();
		
		// Nejprve zobrazim prijmove poukazky.
		pane = new JPanel();
		pane.setOpaque(false);
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));
		typHeader = new JLabel();
		typHeader.setFont(typHeader.getFont().deriveFont(Font.BOLD));
		typHeader.setText(getMessage("poukazky.primove"));
		typHeaderPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));	
		typHeaderPanel.add(typHeader);
		typHeaderPanel.setOpaque(false);
		pane.add(typHeaderPanel);
		for (TypPoukazkyElement poukazka : typPoukazek)
		{
			JPanel poukazkaPanel = new JPanel(new BorderLayout());
			poukazkaPanel.setOpaque(false);
			chB = new JCheckBox();
			chB.setOpaque(false);
			// Every box starts checked and disabled, so the user cannot change it, and apply
			// stores true for each type shown.
			chB.setSelected(true);
			chB.setEnabled(false);
			checkBoxList.add(chB);
			poukazkaPanel.add(chB, BorderLayout.WEST);
			JLabel label = new JLabel((String) poukazka.get(TypPoukazkyModel.POPIS_POUKAZKY));
			poukazkaPanel.add(label, BorderLayout.CENTER);
			JButton nastavitButton = new JButton(getMessage("nastavitButton"));
			// Keeps the button's natural width but fixes its height at 18 pixels so the rows stay
			// compact.
			nastavitButton.setPreferredSize(new Dimension(nastavitButton.getPreferredSize().width,18));
			nastavitButton.setActionCommand("POUK");
			nastavitButton.addActionListener(this);
			poukazkaPanel.add(nastavitButton, BorderLayout.EAST);
			pane.add(poukazkaPanel);
		}
		// prazdny panel jako vypln pod polozkami
		JPanel prazdnyPanel = new JPanel(new BorderLayout());
		prazdnyPanel.setOpaque(false);
		// A 47-pixel top border pads the income column below its rows, and the vertical glue added
		// after it absorbs leftover height.
		prazdnyPanel.setBorder(BorderFactory.createEmptyBorder(47, 0, 0, 0));
		pane.add(prazdnyPanel);
		pane.add(Box.createVerticalGlue());
		cpMainPanel.add(pane);
		
		// A 10-pixel gap separates the income column from the expense column.
		cpMainPanel.add(Box.createHorizontalStrut(10));
		
		// Ted zobrazim vydajove typy.
		pane = new JPanel();
		pane.setOpaque(false);
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));
		typHeader = new JLabel();
		typHeader.setFont(typHeader.getFont().deriveFont(Font.BOLD));
		typHeader.setText(getMessage("poukazky.vydajove"));
		typHeaderPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));	
		typHeaderPanel.add(typHeader);
		typHeaderPanel.setOpaque(false);
		pane.add(typHeaderPanel);
		
		// Only the types returned as active expense vouchers are listed in this column.
		typPoukazek = PoukazkyService.getAktivniTypyVydajovychPoukazek();
		
		for (TypPoukazkyElement poukazka : typPoukazek)
		{
			JPanel poukazkaPanel = new JPanel(new BorderLayout());
			poukazkaPanel.setOpaque(false);
			chB = new JCheckBox();
			chB.setOpaque(false);
			chB.setSelected(true);
			chB.setEnabled(false);
			checkBoxList.add(chB);
			poukazkaPanel.add(chB, BorderLayout.WEST);
			JLabel label = new JLabel((String) poukazka.get(TypPoukazkyModel.POPIS_POUKAZKY));
			poukazkaPanel.add(label, BorderLayout.CENTER);
			JButton nastavitButton = new JButton(getMessage("nastavitButton"));
			nastavitButton.setPreferredSize(new Dimension(nastavitButton.getPreferredSize().width,18));
			nastavitButton.setMaximumSize(new Dimension(nastavitButton.getPreferredSize().width,18));
			// This is the command actionPerformed handles, opening the B-voucher settings.
			nastavitButton.setActionCommand("POUKAZKY_B");
			nastavitButton.addActionListener(this);
			poukazkaPanel.add(nastavitButton, BorderLayout.EAST);
			pane.add(poukazkaPanel);
		}
		// prazdny panel jako vypln pod polozkami
		prazdnyPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		pane.add(prazdnyPanel);
		pane.add(Box.createVerticalGlue());
		cpMainPanel.add(pane);
				
		ceskaPostaPanel.add(cpMainPanel);		
		// The finished panel is appended to the form itself.
		add(ceskaPostaPanel);
		} // if element instanceof StrediskoElement
	}
	
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("NastaveniPoukazekElementForm." + code);
	}
}

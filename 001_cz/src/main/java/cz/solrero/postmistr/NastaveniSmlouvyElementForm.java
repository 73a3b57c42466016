/*
 * Lets a cost centre choose between its own postal contract and the owner's contract, and edit the
 * loan settings and the send and export options. setup builds the layout once with absolute
 * positions for a StrediskoElement, then loads the contract and draws it with refetchSmlouva and
 * refreshForm. Each radio button or check box event comes back through actionPerformed, which may
 * repoint P011_ID and reload the contract before the contract panel is redrawn. The contract
 * record is cached in smlZas, is read lazily by getSmlZas and is replaced by refetchSmlouva. apply
 * copies the widget state into the element and saves both the element and the cached contract.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.SelectAndScrollToElementListener;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postoffice.KodZasilkyDialog;
import cz.solrero.postoffice.KodZasilkyEditor;
import cz.solrero.poukapi.AuxS;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class NastaveniSmlouvyElementForm extends FormExplorerVisual implements ActionListener {

	JButton nastavitZPodaciho = new JButton(getMessage("nastavitZPodaciho"));
	JCheckBox odesilatJmenemVlastnika = new JCheckBox(getMessage("odesilatJmenemVlastnika"));
	JRadioButton pouzitSmlouvuSvoji = new JRadioButton(getMessage("pouzitSmlouvuSvoji"));
	JRadioButton pouzitSmlouvuVlastnika = new JRadioButton(getMessage("pouzitSmlouvuVlastnika"));
	JCheckBox exportovatEpaJmenemVlastnika = new JCheckBox(getMessage("epaJmenemVlastnika"));
	
	ButtonGroup smlouvaBG = new ButtonGroup();
	/**
	 * Created only in setup; refreshForm calls removeAll on it, so setup must have run with a
	 * StrediskoElement before any refresh.
	 */
	JPanel smlouvaPanel = null;
	
	/**
	 * Cached contract for the element's current P011_ID; null means it has not been loaded yet, or
	 * that there is no element.
	 */
	SmlouvaZasilkyElement smlZas = null;

	JTextField uverField = new JTextField(getMessage("name"));
	JCheckBox uverCheck = new JCheckBox(getMessage("uverCheck"));
	
	public NastaveniSmlouvyElementForm() {
		this.setName(getMessage("name"));
	}
	
	/**
	 * Every event, including a uverCheck toggle, ends in refreshForm, which is what keeps
	 * uverField enabled in step with its check box.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == nastavitZPodaciho) {
			KodZasilkyDialog kd = new KodZasilkyDialog(
				getMessage("KodZasilkyDialog.title"),
				getMessage("KodZasilkyDialog.message"), 
				0);
			kd.show();
			String kod = kd.getValue();
			if (kod != null && !kod.isEmpty() && getSmlZas() != null) {
				// Only indexes 1, 2 and 4 of the parsed code are used; a code confirmed empty clears
				// all three fields instead, and a cancelled dialog (null value) leaves them.
				String[] parts = KodZasilkyEditor.parse(kod, kd.getTypEditoru());
				getSmlZas().set("P011_OBVOD", 	parts[1]);
				getSmlZas().set("P011_ZAKCIS", 	parts[2]);
				getSmlZas().set("P011_TYP_POD",	parts[4]);
			} else if (kod != null && getSmlZas() != null) {
				getSmlZas().set("P011_OBVOD", 	null);
				getSmlZas().set("P011_ZAKCIS", 	null);
				getSmlZas().set("P011_TYP_POD",	null);
			}
		}
		// Switching contracts first rewrites P011_ID on the element and then reloads the cache, so
		// the panel shows the contract that is now linked.
		if (e.getSource() == pouzitSmlouvuVlastnika) {
			pouzijSmlouvuVlastnika();
			refetchSmlouva();
		} 
		if (e.getSource() == pouzitSmlouvuSvoji) {
			pouzijSmlouvuSvoji();
			refetchSmlouva();
		} 
		refreshForm();
	}

	/**
	 * The change event is fired before the widget values are copied and saved. Owner-only flags
	 * are copied only for a non-owner, because setup adds those widgets only in that case. The
	 * contract is saved only if it could be loaded.
	 */
	public boolean apply() throws Exception {
		StrediskoElement sel = (StrediskoElement) getElement();
		if (sel.getParentElement() != null) {
			sel.getParentElement().fireElementChildrenChanged(SelectAndScrollToElementListener.createSelectAndScrollElementEvent(sel));
		} else {
			sel.fireElementChanged(new ElementEvent(sel));
		}
		if (!sel.isVlastnik()) {
			sel.setPouzitSmlouvuVlastnika(pouzitSmlouvuVlastnika.isSelected());
			sel.setOdesilatJmenemVlastnika(odesilatJmenemVlastnika.isSelected());
			sel.setExportovatEpaJmenemVlastnika(exportovatEpaJmenemVlastnika.isSelected());
		}
		sel.setPouzivaUver(uverCheck.isSelected());
		sel.setCisloSmlouvyUver(uverField.getText());
		sel.put();
		if(getSmlZas() != null) {
			getSmlZas().put();
		}
		PostmistrDialogFactory.notice(getMessage("messages.zmenyAzPoRestartu"));
		return super.apply();
	}

	protected void pouzijSmlouvuSvoji() {
	    StrediskoElement sel = (StrediskoElement) getElement();
		sel.set("P011_ID", 
				sel.getSmlouvaIdStred());
		sel.setPouzitSmlouvuVlastnika(false);
	}

	/**
	 * If no owner centre is found, P011_ID keeps its old value, but the flag is still set to true.
	 */
	protected void pouzijSmlouvuVlastnika() {
		StrediskoElement sel = (StrediskoElement) getElement();
		// vlastnik je stredisko s id 0
		StrediskoElement vlastnik = PostmistrAPI.getNastaveniAPI().getStredisko(new Integer(0));
		if (vlastnik != null) {
			sel.set("P011_ID", vlastnik.getSmlouvaId());
		}
		sel.setPouzitSmlouvuVlastnika(true);
	}

	/**
	 * Unlike getSmlZas, this always replaces the cache, so it must run after P011_ID changes;
	 * otherwise the stale contract would keep being shown.
	 */
	protected void refetchSmlouva() {
	    StrediskoElement sel = (StrediskoElement) getElement();
        if (sel != null) {
        	smlZas = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(sel.getSmlouvaId());
        } else {
        	smlZas = null;
        }
	}

    /**
     * Rebuilds the contract labels from scratch on each call, and removeAll stops the labels from
     * piling up. A label column at x=30 and a value column at x=125 give three rows 15 px apart.
     */
    protected void refreshForm() {
        StrediskoElement sel = (StrediskoElement) getElement();
        
        // With no element, or when the flag is false, the "own contract" radio button is selected.
        if (sel != null && sel.isPouzitSmlouvuVlastnika()) {
            pouzitSmlouvuVlastnika.setSelected(true);
        } else {
            pouzitSmlouvuSvoji.setSelected(true);
        }
		
		smlouvaPanel.removeAll();
		JLabel obvodL = new JLabel(getMessage("obvodL"));
		obvodL.setBounds(30, 0, 80, 15);
		// The district number is passed through AuxS.fillLft with '0' and the contract's own
		// district-number length; a missing contract or value shows as an empty label.
		String cisloObvodu = 
			((getSmlZas() != null) && (getSmlZas().get("P011_OBVOD") != null)) ?
				AuxS.fillLft(getSmlZas().get("P011_OBVOD").toString(), '0', getSmlZas().getDelkaCisloObvodu())
				:
				"";
		JLabel obvod = new JLabel(cisloObvodu);
		obvod.setFont(obvod.getFont().deriveFont(Font.BOLD));
		obvod.setBounds(125, 0, 250, 15);
		JLabel cisloL = new JLabel(getMessage("cisloL"));
		cisloL.setBounds(30, 15, 80, 15);
		JLabel cislo = new JLabel(((getSmlZas() != null) && (getSmlZas().get("P011_ZAKCIS") != null)) ? 
				(getSmlZas().get("P011_ZAKCIS") + "")
				: "");
		cislo.setFont(cislo.getFont().deriveFont(Font.BOLD));
		cislo.setBounds(125, 15, 250, 15);
		JLabel typPodavateleL = new JLabel(getMessage("typPodavateleL"));
		typPodavateleL.setBounds(30, 30, 85, 15);
		JLabel typPodavatele = new JLabel(((getSmlZas() != null) && (getSmlZas().get("P011_TYP_POD") != null)) ? 
				(getSmlZas().get("P011_TYP_POD") + "")
				: "");
		typPodavatele.setFont(typPodavatele.getFont().deriveFont(Font.BOLD));
		typPodavatele.setBounds(125, 30, 250, 15);
		
		// The values and the button that fills them from a code can be edited only when the centre
		// uses its own contract; with the owner's contract they are greyed out.
		boolean active = pouzitSmlouvuSvoji.isSelected();
		obvod.setEnabled(active);
		cislo.setEnabled(active);
		typPodavatele.setEnabled(active);
		obvodL.setEnabled(active);
		cisloL.setEnabled(active);
		typPodavateleL.setEnabled(active);
		nastavitZPodaciho.setEnabled(active);
		
		smlouvaPanel.add(obvodL);
		smlouvaPanel.add(obvod);
		smlouvaPanel.add(cisloL);
		smlouvaPanel.add(cislo);
		smlouvaPanel.add(typPodavateleL);
		smlouvaPanel.add(typPodavatele);

		uverField.setEnabled(uverCheck.isSelected());

		repaint();
    }

	/**
	 * Does nothing for elements other than StrediskoElement. The owner gets a plain label in place
	 * of the two radio buttons.
	 */
	public void setup(Element element) {
		setLayout(null);
		if (element instanceof StrediskoElement) {
			StrediskoElement stredisko = (StrediskoElement)element;
			
			smlouvaBG.add(pouzitSmlouvuSvoji);
			smlouvaBG.add(pouzitSmlouvuVlastnika);

			if (stredisko.isVlastnik()) {
				JLabel vlastnikL = new JLabel(getMessage("vlastnikL"));
				this.add(vlastnikL);
			} else {
				pouzitSmlouvuVlastnika.setBounds(10, 10, 360, 18);
				pouzitSmlouvuSvoji.setBounds(10, 30, 360, 18);
				pouzitSmlouvuVlastnika.setOpaque(false);
				pouzitSmlouvuSvoji.setOpaque(false);
				pouzitSmlouvuVlastnika.addActionListener(this);
				pouzitSmlouvuSvoji.addActionListener(this);
	
				add(pouzitSmlouvuVlastnika);
				add(pouzitSmlouvuSvoji);
			}
	
			smlouvaPanel = new JPanel(null);
			smlouvaPanel.setPreferredSize(new Dimension(360, 75));
			smlouvaPanel.setOpaque(false);
			smlouvaPanel.setBounds(10, 50, 380, 60);

			// When isSK holds, the contract panel and its button are never added, and the loan
			// panel below moves up to y=50 to take their place.
			if (!PostmistrCustomizations.isSK()) {
				add(smlouvaPanel);
				nastavitZPodaciho.setBounds(40, 110, 200, 23);
				nastavitZPodaciho.addActionListener(this);
				add(nastavitZPodaciho);
			}

			// uver
			JPanel uverPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			uverPanel.setOpaque(false);
			uverCheck.setOpaque(false);
			uverCheck.addActionListener(this);
			uverCheck.setSelected(stredisko.isPouzivaUver());
			uverField.setText(stredisko.getCisloSmlouvyUver() != null ? stredisko.getCisloSmlouvyUver() + "" : "");
			uverField.setPreferredSize(new Dimension(100, uverField.getPreferredSize().height));
			uverPanel.add(uverCheck);
			uverPanel.add(uverField);
			uverPanel.setPreferredSize(new Dimension(360, 20));
			if (!PostmistrCustomizations.isSK()) {
				uverPanel.setBounds(10, 150, 360, 30);
			} else {
				uverPanel.setBounds(10, 50, 360, 30);
			}
			add(uverPanel);
			
			if (!stredisko.isVlastnik()) {
				odesilatJmenemVlastnika.setBounds(15, 190, 200, 19);
				odesilatJmenemVlastnika.setOpaque(false);
				odesilatJmenemVlastnika.setSelected(stredisko.isOdesilatJmenemVlastnika());
				add(odesilatJmenemVlastnika);
	
				exportovatEpaJmenemVlastnika.setBounds(15, 225, 200, 19);
				exportovatEpaJmenemVlastnika.setOpaque(false);
				exportovatEpaJmenemVlastnika.setSelected(stredisko.isExportovatEpaJmenemVlastnika());
				add(exportovatEpaJmenemVlastnika);
			} else {
				// The owner's flags are forced to false; apply does not read them for the owner.
				odesilatJmenemVlastnika.setSelected(false);
				exportovatEpaJmenemVlastnika.setSelected(false);
			}
			
			refetchSmlouva();
			refreshForm();
		}
	}

	/**
	 * Loads the contract once, on first use, and keeps reusing it until refetchSmlouva replaces
	 * it.
	 */
	public SmlouvaZasilkyElement getSmlZas() {
		if (smlZas == null) {
			StrediskoElement sel = (StrediskoElement) getElement();
	        if (sel != null) {
	        	smlZas = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(sel.getSmlouvaId());
	        }	        
		}
		return smlZas;
	}

	/**
	 * Message keys are prefixed with the class name, so "name" is looked up as
	 * "NastaveniSmlouvyElementForm.name".
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(
			"NastaveniSmlouvyElementForm." + code);
	}

}

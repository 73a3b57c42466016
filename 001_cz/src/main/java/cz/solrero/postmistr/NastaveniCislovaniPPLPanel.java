package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postoffice.korespondence.zasilky.odchozi.PodaciCisloPartDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Třída zobrazuje informace
 * o nastavení odpisu čísel z přidělených řad.
 *
 */
public class NastaveniCislovaniPPLPanel extends JPanel {

	/** Textové pole pro číslo OD rozsahu. */
	private JTextField intervalOd = null;
	/** Textové pole pro číslo DO rozsahu. */
	private JTextField intervalDo = null;
	/** ID zásilky */
	private Integer zasilkaId = null;
	private Integer strediskoId = null;

	/** Číslovací element, podle kterého se údaje zobrazují */
	private CislovaniElement cel = null;

	/**
	 * Order matters: the ids are needed by fillData, and fillData writes into the text fields that
	 * init creates.
	 */
	public NastaveniCislovaniPPLPanel(Object zasilkaId, Object strediskoId) {
		setZasilkaId(zasilkaId);
		setStrediskoId(strediskoId);
		init();
		fillData();
	}

	public static JPanel getHeaderPanel(Color backgroundColor) {

		JPanel panel = new JPanel();

		Dimension preferredSize = new Dimension(610, 18);

		JLabel label = new JLabel(PostmistrI18nMessage.getInstance().getMessage("NastaveniCislovaniPanel.label.interval"));
		label.setBounds(290, 0, 240, 18);
		label.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		panel.add(label);

		panel.setPreferredSize(preferredSize);
		panel.setBackground(backgroundColor);

		return panel;
	}

	/**
	 * A null leaves the previous id in place; a value that is not an Integer throws
	 * ClassCastException.
	 */
	public void setZasilkaId(Object zasilkaId) {
		if (zasilkaId != null) {
			this.zasilkaId = (Integer) zasilkaId;
		}
	}

	/**
	 * Metoda by měla vytvořit ovládací prvky panelu.
	 */
	protected void build() {
	}

	/**
	 * Writes the range into this panel's own fields.
	 */
	private void FillOdDo(CislovaniElement cel) {
		intervalOd.setText(cel.gets("P012_ROZSAH_ODPPL"));
		intervalDo.setText(cel.gets("P012_ROZSAH_DOPPL"));
	}


	/**
	 * Metoda naplní údaje panelu.
	 */
	protected void fillData() {
		System.out.println("NastaveniCislovaniPanel.fillData() Stredisko:"+getStrediskoId());
		StrediskoElement sel = PostmistrAPI.getNastaveniAPI().getStredisko(getStrediskoId());
		DefaultElement menu = PostmistrAPI.getCislovaniAPI().getCislovani(sel.getId(),
				zasilkaId, sel.getSmlouvaId(), true);
		boolean pouzitaCisla[] = new boolean[menu.getElements().size()];
		for (int i = 0; i < pouzitaCisla.length; i++) {
			pouzitaCisla[i] = false;
		}
		// When several CislovaniElement items exist, the last one becomes this.cel; only items
		// with a P012_ID copy their range into the fields.
		for (int i = 0; i < menu.getElements().size(); i++) {
			if (menu.getElements().get(i) instanceof CislovaniElement) {
				CislovaniElement cel = (CislovaniElement) menu.getElements().get(i);
				Object p012 = cel.get("P012_ID");
				this.cel = cel;
				if (p012 != null) {
					FillOdDo(cel);
				}
			}
		}
		// This checks the field, because the local cel exists only inside the loop. With no
		// numbering element found, a new one is created and tied to the shipment and the contract.
		if (cel == null) {
			cel = new CislovaniElement();
			cel.set("P911_ID", zasilkaId);
			cel.set("P011_ID", sel.getSmlouvaId());
		}
	}


	/**
	 * Metoda inicializuje vizuální komponentu
	 * panelu.
	 */
	private void init() {
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(400, 80));
		setMaximumSize(new Dimension(400, 80));
		setPreferredSize(new Dimension(300, 75));

		JPanel content = new JPanel();
		content.setLayout(null);
		content.setOpaque(false);
		JLabel labelPrefix = new JLabel("Interval pod. \u010d\u00edsla");
		labelPrefix.setBounds(10, 40, 150, 150);
		labelPrefix.setOpaque(false);
		add(labelPrefix,
				BorderLayout.WEST);

		// Each text field gets its own document instance, so the two fields never share their
		// contents.
		PodaciCisloPartDocument poda = new PodaciCisloPartDocument(11, true);
		new JPanel();
		// Each panel owns its own pair of text fields.
		intervalOd = new JTextField();
		intervalOd.setBounds(20, 20, 80, 18);
		intervalOd.setDocument(poda);
		intervalOd.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);
		content.add(intervalOd);

		poda = new PodaciCisloPartDocument(11, true);
		intervalDo = new JTextField();
		intervalDo.setBounds(110, 20, 80, 18);
		intervalDo.setDocument(poda);
		intervalDo.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);
		content.add(intervalDo);
		content.setBounds(10, 20, 150, 20);
		content.setOpaque(false);

		add(content,
			BorderLayout.CENTER);
		add(getHeaderPanel(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG),
			BorderLayout.NORTH);

		setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
	}

	/**
	 * Metoda uloží rozsah podacích čísel.
	 * @return true po uložení, false když uložení selže (chyba se ukáže uživateli)
	 */
	private boolean storeCislovani() {
		// The text is stored exactly as shown in the fields; an empty field stores an empty
		// string.
		cel.set("P012_ROZSAH_ODPPL", intervalOd.getText());
		cel.set("P012_ROZSAH_DOPPL", intervalDo.getText());
		try {
			// A failed put is shown to the user, and the method returns false.
			cel.put();
		} catch (Exception e) {
			e.printStackTrace();
			PostmistrDialogFactory.exception(e);
			return false;
		}
		return true;
	}

	/**
	 * Metoda uloží rozsah podacích čísel v databázi
	 */
	public void updateDB() {
		if (!storeCislovani()) {
			System.err.println("Nepodarilo se aktualizovat zaznam cislovani v databazi.");
		}
	}

	public void setStrediskoId (Object strediskoId) {
		// Unlike setZasilkaId, this accepts null and overwrites the id with it.
		this.strediskoId = (Integer) strediskoId;
	}

	private Integer getStrediskoId() {
		return this.strediskoId;
	}
}

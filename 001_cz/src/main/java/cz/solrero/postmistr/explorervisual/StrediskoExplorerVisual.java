/*
 * Builds a read-only Swing summary of one centre (a StrediskoElement) as a vertical stack of
 * titled sub-panels: address, contract, shipment types, then either return-address settings or
 * flat rates depending on PostmistrCustomizations.isSK(), and for non-SK builds vouchers and other
 * settings too. setup() throws away and rebuilds the whole stack from the element each time. Each
 * getXxxPanel method assembles a header, body and footer and pins its own minimum, preferred and
 * maximum heights so the vertical BoxLayout does not stretch it. Every edit button sends its
 * action command to this class's actionPerformed. That method runs the matching
 * StrediskoElementActions action on getElement(); flat-rate buttons carry a shipment type id
 * instead of a named command and trigger a rebuild afterwards.
 */
package cz.solrero.postmistr.explorervisual;

import cz.solrero.actions.ExecEnv;
import cz.solrero.adresar.model.PreviewAddressModel;
import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Zasilka;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.AppContext;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.SmlouvaZasilkyElement;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.actions.StrediskoElementActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.model.PredplneniProTypZasilky;
import cz.solrero.postmistr.nastaveniDopravcu.NastaveniDopravcuElement;
import cz.solrero.postmistr.poukazky.PoukazkyService;
import cz.solrero.postmistr.poukazky.TypPoukazkyElement;
import cz.solrero.postmistr.poukazky.TypPoukazkyModel;
import cz.solrero.postoffice.ZadaneUdaje;
import cz.solrero.poukapi.AuxS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * One listener instance serves every button created below; buttons are told apart only by their
 * action command string, so a new button needs a command that actionPerformed recognises, or it
 * falls into the flat-rate branch.
 */
public class StrediskoExplorerVisual extends FormExplorerVisual implements ActionListener {

    /**
     * Command strings for the "other settings" buttons; actionPerformed compares incoming commands
     * against these with equals.
     */
    public static final String ACTION_PRIDELENA_CISLA = "ACTION_PRIDELENA_CISLA";
    public static final String ACTION_BARCODE_PREFIX = "ACTION_BARCODE_PREFIX";
	public static final String ACTION_IMPORT_TEMPLATE = "ACTION_IMPORT_TEMPLATE";
	public static final String ACTION_NASTAVENI_UROVNE_SLEVY = "ACTION_NASTAVENI_UROVNE_SLEVY";

	/**
	 * Uses the same background as the sub-panel bodies, so gaps left by the vertical struts
	 * between panels blend in.
	 */
	public StrediskoExplorerVisual() {
		setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		setGradient(null);
	}

	/**
	 * Rebuilds the view for the given element. removeAll and the new layout come first, so
	 * repeated calls (for example after a flat-rate edit) replace the panels instead of stacking
	 * duplicates. The element is cast to StrediskoElement, so any other Element subtype throws
	 * ClassCastException.
	 */
	public void setup(Element element) {
		removeAll();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// The container is already emptied at this point, so a null element leaves a blank view
		// rather than the previous centre's panels.
		if (element == null) { // no centre selected in the list: nothing to show
			return;
		}

		JPanel p;

		p = getZakladniUdajePanel((StrediskoElement) element);
		add(p);
		add(Box.createVerticalStrut(5));

		p = getSmlouvaPanel((StrediskoElement) element);
		add(p);
		add(Box.createVerticalStrut(5));

		p = getZasilkyPanel((StrediskoElement) element);
		add(p);
		
		// SK builds show the factory's return-address panel, which may be null and is then
		// skipped; other builds show the flat-rate panel in this slot.
		if (PostmistrCustomizations.isSK()) {
			add(Box.createVerticalStrut(5));
			p = PostmistrFrame.getFactory().getNastaveniAdresyZpetPanel((StrediskoElement) element);
			if (p != null)
				add(p);
		} else {
			add(Box.createVerticalStrut(5));
			
			p = getPausalPanel((StrediskoElement) element);
			add(p);
		}

		// This strut is added in both branches, so SK builds end with a trailing 5-pixel gap
		// before the glue.
		add(Box.createVerticalStrut(5));
		if(!PostmistrCustomizations.isSK()){
			p = getPoukazkyPanel((StrediskoElement) element);
			add(p);
			
			add(Box.createVerticalStrut(5));
			p = getOtherSettingsPanel((StrediskoElement) element);
			add(p);
		}

		// Glue takes up the leftover height, so the fixed-height panels stay packed at the top.
		add(Box.createVerticalGlue());

		// The child list changed after the component may already be on screen, so layout is
		// revalidated and the view repainted explicitly.
		invalidate();
		validate();
		repaint();
	}

	/**
	 * Lists the flat-rate settings for seven fixed shipment codes, one row each from
	 * getTypZasilkyPanel, inside a scroll pane. With size = 40 the minimum and maximum heights are
	 * 40 + 25 + 50 = 115 and the preferred height is 125, so the rows beyond that height are
	 * reached by scrolling.
	 */
	protected JPanel getPausalPanel(StrediskoElement element) {
		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headerPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);

		JLabel adresaHeaderText = new JLabel(
				"Nastavení paušálů");
		adresaHeaderText.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		headerPanel.add(adresaHeaderText);
		// Width 5550 is simply wider than any realistic window, so the header spans the full width
		// while its height stays fixed at 25.
		headerPanel.setPreferredSize(new Dimension(5550, 25));
		headerPanel.setMaximumSize(new Dimension(5550, 25));

		int size = 40;

		JPanel bodyPanel = new JPanel();
		bodyPanel.setOpaque(true);
		bodyPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.Y_AXIS));
		// The body sits in a scroll pane because seven rows of 55 pixels plus 10-pixel struts (455
		// in total) exceed the panel's fixed height.
		JScrollPane bodyScrollPane = new JScrollPane(bodyPanel);
		bodyScrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		bodyScrollPane.setOpaque(false);
		
		JPanel pausalPanel = new JPanel();
		pausalPanel.setLayout(new BoxLayout(pausalPanel, BoxLayout.Y_AXIS));
		pausalPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		pausalPanel.add(headerPanel);
		pausalPanel.add(bodyScrollPane);
		pausalPanel.setMinimumSize(new Dimension(10, size + 25 + 50));
		pausalPanel.setPreferredSize(new Dimension(5550, size + 10 + 25 + 50));
		pausalPanel.setMaximumSize(new Dimension(5550, size + 25 + 50));
		
		
		// With a null element the header and an empty scroll area are still returned.
		if (element != null) {

			bodyPanel.add(Box.createVerticalStrut(10));
			// Each row looks up its shipment id and flat rate by code for this centre; the order
			// of these calls is the order shown.
			bodyPanel.add(getTypZasilkyPanel("BODR", element.getId()));

			bodyPanel.add(Box.createVerticalStrut(10));
			bodyPanel.add(getTypZasilkyPanel("BODRDV", element.getId()));
			
			bodyPanel.add(Box.createVerticalStrut(10));
			bodyPanel.add(getTypZasilkyPanel("BODE", element.getId()));

			bodyPanel.add(Box.createVerticalStrut(10));
			bodyPanel.add(getTypZasilkyPanel("BONP", element.getId()));

			bodyPanel.add(Box.createVerticalStrut(10));
			bodyPanel.add(getTypZasilkyPanel("BONPNV", element.getId()));

			bodyPanel.add(Box.createVerticalStrut(10));
			bodyPanel.add(getTypZasilkyPanel("BONV", element.getId()));

			bodyPanel.add(Box.createVerticalStrut(10));
			bodyPanel.add(getTypZasilkyPanel("NADROZM", element.getId()));

		}

		return pausalPanel;
	}

	/**
	 * Builds one flat-rate row: it resolves the shipment id and name from the code, then loads the
	 * stored flat rate for the pair (shipment id, centre id). The Edit button is always added, and
	 * its action command is zasilkaId.toString(). actionPerformed later parses that string with
	 * Integer.parseInt to reload the same record, so the id must print as a plain integer. A null
	 * id from getIdZasilkyByCode would throw at setActionCommand.
	 */
	private JPanel getTypZasilkyPanel(String zasilkaCode, Object strediskoId) {
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.setOpaque(false);

		JPanel subPanel = new JPanel();
		subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
		subPanel.setOpaque(false);
		// Fixed 500x55 box gives every row the same width and height, so the Edit buttons line up
		// in a column.
		subPanel.setMinimumSize(new Dimension(500, 55));
		subPanel.setPreferredSize(new Dimension(500, 55));
		subPanel.setMaximumSize(new Dimension(500, 55));
		p.add(subPanel);

		Object zasilkaId = PostmistrBasePostAPI.getIdZasilkyByCode(zasilkaCode);
		String zasilkaName =  PostmistrBasePostAPI.getNazevZasilkyByCode(zasilkaCode);

		PredplneniProTypZasilky pausal = AppContext.getPostmistrFacade()
				.getPersistenceService().getPausal(zasilkaId, strediskoId);

		// Without a stored flat rate, or one with no type, the row shows only the Edit button.
		if (pausal != null && pausal.getTypPausalu() != null) {

            JLabel nazevPausaluLabel =  new JLabel("<html><b>"+zasilkaName+":&nbsp; &nbsp;"
                    + "</b>" + pausal.getTypPausalu().getNazev()+"</html>");
           // The amount in Kč is appended only when the type's element id is greater than 1 and a
           // value is stored. With element id 1, or a null value, only the type name is shown.
           if(pausal.getTypPausalu().getElementId()>1 && pausal.getHodnotaPausalu()!=null) nazevPausaluLabel.setText(nazevPausaluLabel.getText()+" (Výše paušálu: "+pausal.getHodnotaPausalu()+",- Kč)");

			nazevPausaluLabel.setOpaque(false);
			subPanel.add(nazevPausaluLabel);
			// Wrapped in html so a long description wraps inside the 500-pixel box instead of
			// being cut off.
			JLabel descLabel = new JLabel("<html>"
							+ pausal.getTypPausalu().getPopis() + "</html>");
			descLabel.setOpaque(false);
			subPanel.add(descLabel);
		}

		JButton changeZakladniUdajeButton = new JButton(getMessage("zakladniUdaje.upravit"));
		changeZakladniUdajeButton.addActionListener(this);
		changeZakladniUdajeButton.setActionCommand(zasilkaId.toString());
		p.add(changeZakladniUdajeButton);

		return p;
	}

	/**
	 * Shows the centre's address. Eleven fields are copied into a PreviewAddressModel, and rows 0
	 * to 5 of that model are rendered, skipping null or blank rows. The panel uses a null layout
	 * with absolute bounds, 19 pixels per row starting at y = 5. Example: four non-blank rows give
	 * a body height of 4*19 + 10 = 86, and a panel height of 86 + 25 header + 25 footer = 136.
	 */
	protected JPanel getZakladniUdajePanel(StrediskoElement element) {
		PreviewAddressModel model = new PreviewAddressModel();
		model.setCity(element.getS("P002_A001_OBEC"));
		model.setStreet(element.getS("P002_A001_ULICE"));
		model.setCountry(element.getS("P002_A900_NAZEV"));
		model.setCO(element.getS("P002_A001_CISO"));
		model.setCP(element.getS("P002_A001_CISP"));
		model.setPSC(element.getS("P002_A001_PSC"));
		model.setContactPerson(element.getS("P002_A001_OSOBA"));
		model.setAddress(element.getS("P002_A001_OSLOVENI"));
		model.setMainName(element.getS("P002_A001_NAZEV"));
		model.setOrganization(element.getS("P002_A001_ORGJEDNOTKA"));
		model.setPost(element.getS("P002_A001_POSTA"));
		
		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headerPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);

		JLabel adresaHeaderText = new JLabel(getMessage("zakladniUdaje.title"));
		adresaHeaderText.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		headerPanel.add(adresaHeaderText);
		headerPanel.setPreferredSize(new Dimension(5550, 25));
		headerPanel.setMaximumSize(new Dimension(5550, 25));

		JPanel bodyPanel = new JPanel(null);
		bodyPanel.setOpaque(false);
		
		int counter = 0;
		// Only the first six model rows are read; counter counts the ones actually shown, so blank
		// rows leave no gap.
		for (int i = 0; i < 6; i++) {
			String line = model.getRow(i);
			if (line != null && line.trim().length() > 0) {
				JLabel label = new JLabel(line);
				label.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);
				label.setBounds(10, counter * 19 + 5, 350, 19);
				counter++;
				bodyPanel.add(label);
			}
		}
		// A null-layout panel has no layout manager to compute a preferred size, so it is set by
		// hand from the number of visible rows.
		bodyPanel.setPreferredSize(new Dimension(5550, counter * 19 + 5 + 5));
		bodyPanel.setMaximumSize(new Dimension(5550, 80 + 20 + 5));

		JPanel footerPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		JButton changeZakladniUdaje = new JButton(getMessage("zakladniUdaje.upravit"));
		changeZakladniUdaje.addActionListener(this);
		// "BASE_SETTINGS" is the command actionPerformed maps to the general edit action.
		changeZakladniUdaje.setActionCommand("BASE_SETTINGS");
		footerPanel.add(changeZakladniUdaje);
		footerPanel.setOpaque(false);

		JPanel zakladniUdajePanel = new JPanel(new BorderLayout());
		zakladniUdajePanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		zakladniUdajePanel.add(headerPanel, BorderLayout.NORTH);
		zakladniUdajePanel.add(bodyPanel, BorderLayout.CENTER);
		zakladniUdajePanel.add(footerPanel, BorderLayout.SOUTH);
		zakladniUdajePanel.setMinimumSize(new Dimension(10, counter * 19 + 5 + 5 + 25 + 25));
		zakladniUdajePanel.setPreferredSize(new Dimension(5550, counter * 19 + 5 + 5 + 25 + 25));
		zakladniUdajePanel.setMaximumSize(new Dimension(5550, counter * 19 + 5 + 5 + 25 + 25));
		return zakladniUdajePanel;
	}

	/**
	 * Lists the shipment types enabled for this centre in two sorted columns, domestic and
	 * foreign. All shipments known to KalkApi are taken and the PPL and InTime carriers are
	 * dropped unless enabled. Each remaining code is mapped to an id and kept only if that id
	 * appears in the centre's list of used types.
	 */
	protected JPanel getZasilkyPanel(StrediskoElement element) {
		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headerPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);

		JLabel adresaHeaderText = new JLabel(getMessage("zasilky.title"));
		adresaHeaderText.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		headerPanel.add(adresaHeaderText);
		headerPanel.setPreferredSize(new Dimension(5550, 25));
		headerPanel.setMaximumSize(new Dimension(5550, 25));

		final JPanel bodyPanel = new JPanel();
		bodyPanel.setOpaque(false);
		bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.X_AXIS));

		ArrayList<Object> zasilkyId = PostmistrAPI.getNastaveniAPI().getPouziteTypyZasilek(element.getId());
		JPanel pane = new JPanel();
		pane.setOpaque(false);
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));
		Zasilka[] zasilky = KalkApi.getZasilky();

		// skip shipments of carriers that are not enabled
		List<Zasilka> list = new ArrayList<Zasilka>(Arrays.asList(zasilky));
		// After a removal the index is stepped back so the element that shifted into slot i is
		// checked next. The continue is needed because after i-- the index may be -1, and
		// list.get(i) in the second test would then throw.
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getDopravce()!=null && list.get(i).getDopravce().equals("PPL") && !(NastaveniDopravcuElement.isPPLEnabled() && PostmistrCustomizations.isPplAndInTimeEnabled())) {
				list.remove(i);
				i--;
				continue;
		    }		
			// Same filter for InTime; it is the last test in the loop body, so no continue is
			// needed.
			if(list.get(i).getDopravce()!=null && list.get(i).getDopravce().equals("InTime") && !(NastaveniDopravcuElement.isInTimeEnabled() && PostmistrCustomizations.isPplAndInTimeEnabled())) {
				list.remove(i);
				i--;
		    }	
		}

		Zasilka[] zas = new Zasilka[list.size()];
		for (int l = 0; l < list.size(); l++) {
			zas[l] = list.get(l);
		}


		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < zas.length; i++) {
			// Domestic names are added without a null check, unlike the foreign loop below, so a
			// missing name becomes a null entry in the list.
			if (ZadaneUdaje.isTuzemska(zas[i].getKod())) {
				Object id = PostmistrBasePostAPI.getIdZasilkyByCode(zas[i].getKod());
				if (zasilkyId.contains(id))
				names.add(PostmistrBasePostAPI.getNazevZasilkyById(id));
			}
		}

		// Plain String ordering: case-sensitive and by character code, not by Czech collation.
		Collections.sort(names);
		JLabel typHeader = new JLabel();
		typHeader.setFont(typHeader.getFont().deriveFont(Font.BOLD));
		typHeader.setText(getMessage("zasilky.tuzemske"));
		pane.add(typHeader);

		for (int i = 0; i < names.size(); i++) {
			pane.add(new JLabel(names.get(i)));
		}
		pane.add(Box.createVerticalGlue());

		bodyPanel.add(pane);

		// The same list is reused for the foreign column, so it must be cleared first.
		names.clear();

		pane = new JPanel();
		pane.setOpaque(false);
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		for (int i = 0; i < zas.length; i++) {
			if (!ZadaneUdaje.isTuzemska(zas[i].getKod())) {
				Object id = PostmistrBasePostAPI.getIdZasilkyByCode(zas[i].getKod());
				if (zasilkyId.contains(id)){
				// Foreign types whose name lookup returns null are left out of the column.
				if(PostmistrBasePostAPI.getNazevZasilkyById(id)!=null){
				names.add(PostmistrBasePostAPI.getNazevZasilkyById(id));
					}
				}
			}
		}
		Collections.sort(names);

		typHeader = new JLabel();
		typHeader.setFont(typHeader.getFont().deriveFont(Font.BOLD));
		typHeader.setText(getMessage("zasilky.zahranicni"));
		pane.add(typHeader);

		for (int i = 0; i < names.size(); i++) {
			pane.add(new JLabel(names.get(i)));
		}
		pane.add(Box.createVerticalGlue());
		bodyPanel.add(pane);

		JPanel footerPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		JButton changeZasilky = new JButton(getMessage("zasilky.upravit"));
		// "ZASILKY" routes to the shipment-settings action in actionPerformed.
		changeZasilky.setActionCommand("ZASILKY");
		changeZasilky.addActionListener(this);
		footerPanel.add(changeZasilky);
		footerPanel.setOpaque(false);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		panel.add(headerPanel, BorderLayout.NORTH);
		panel.add(bodyPanel, BorderLayout.CENTER);
		panel.add(footerPanel, BorderLayout.SOUTH);
		// The height is derived from the body's preferred height (the taller of the two columns)
		// plus 30 for the header area and 25 for the footer, and is pinned as min, preferred and
		// max.
		panel.setMinimumSize(new Dimension(10, bodyPanel.getPreferredSize().height + 30 + 25));
		panel.setPreferredSize(new Dimension(5550, bodyPanel.getPreferredSize().height + 30 + 25));
		panel.setMaximumSize(new Dimension(5550, bodyPanel.getPreferredSize().height + 30 + 25));

		return panel;
	}

	/**
	 * Shows contract details. In non-SK builds it loads the centre's contract via P011_ID, notes
	 * when the owner's contract is used, and lays out district number, customer number and sender
	 * type at absolute positions. The credit line is always shown. A "sent in the owner's name"
	 * note is added only for non-owner centres that have that flag set.
	 */
	protected JPanel getSmlouvaPanel(StrediskoElement element) {
		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headerPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		JLabel adresaHeaderText = new JLabel(getMessage("smlouva.title"));
		adresaHeaderText.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		headerPanel.add(adresaHeaderText);
		headerPanel.setPreferredSize(new Dimension(5550, 25));
		headerPanel.setMaximumSize(new Dimension(5550, 25));

		JPanel bodyPanel = new JPanel(null);
		bodyPanel.setOpaque(false);

		JPanel footerPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		JButton changeSmlouva = new JButton(getMessage("smlouva.upravit"));
		changeSmlouva.addActionListener(this);
		changeSmlouva.setActionCommand("SMLOUVA");
		footerPanel.add(changeSmlouva);
		footerPanel.setOpaque(false);
		bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.Y_AXIS));
		bodyPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		if (!PostmistrCustomizations.isSK()) {
			SmlouvaZasilkyElement smlZas =
 PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(element.get("P011_ID"));

		if (element != null && element.isPouzitSmlouvuVlastnika()) {
			final JPanel vlastnikPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			final JLabel label = new JLabel(getMessage("smlouva.pouzivaSmlovuVlastnika"));
			vlastnikPanel.setOpaque(false);
			vlastnikPanel.add(label);

			bodyPanel.add(vlastnikPanel);
		}

			if (smlZas != null) {
				final JPanel smlouvaPanel = new JPanel(null);
				final JLabel title = new JLabel(getMessage("smlouva.podejZasilek"));
				title.setBounds(5, 5, 250, 15);
				smlouvaPanel.add(title);

				final JLabel obvodL = new JLabel(getMessage("smlouva.cisloObvodu"));
				obvodL.setBounds(30, 20, 80, 15);
				// Missing contract values show as empty labels instead of the text "null".
				final JLabel obvod = new JLabel(smlZas.get("P011_OBVOD") != null ?
                                                        AuxS.fillLft(smlZas.get("P011_OBVOD").toString(), '0',
                                                                smlZas.getDelkaCisloObvodu()) : "");
				obvod.setFont(obvod.getFont().deriveFont(Font.BOLD));
				obvod.setBounds(125, 20, 250, 15);

				final JLabel cisloL = new JLabel(getMessage("smlouva.zakaznickeCislo"));
				cisloL.setBounds(30, 35, 80, 15);
				final JLabel cislo = new JLabel(smlZas.get("P011_ZAKCIS") != null ?
						"" + smlZas.get("P011_ZAKCIS") : "");
				cislo.setFont(cislo.getFont().deriveFont(Font.BOLD));
				cislo.setBounds(125, 35, 250, 15);

				final JLabel typPodavateleL = new JLabel(getMessage("smlouva.typPodavatele"));
				typPodavateleL.setBounds(30, 50, 85, 15);
				final JLabel typPodavatele = new JLabel(smlZas.get("P011_TYP_POD") != null ?
						"" + smlZas.get("P011_TYP_POD") : "");
				typPodavatele.setFont(typPodavatele.getFont().deriveFont(Font.BOLD));
				typPodavatele.setBounds(125, 50, 250, 15);

				smlouvaPanel.add(obvodL);
				smlouvaPanel.add(obvod);

				smlouvaPanel.add(cisloL);
				smlouvaPanel.add(cislo);

				smlouvaPanel.add(typPodavateleL);
				smlouvaPanel.add(typPodavatele);

				// The null-layout panel gets an explicit 360x75 size, because with no layout
				// manager it would report no useful preferred size and the BoxLayout would give it
				// no room.
				smlouvaPanel.setPreferredSize(new Dimension(360, 75));
				smlouvaPanel.setOpaque(false);

				bodyPanel.add(smlouvaPanel);
			}
		}

		JPanel uverPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		uverPanel.setOpaque(false);
		JLabel uverL = new JLabel(getMessage("smlouva.uverova.CP"));

		// The credit flag is passed as the integer 1 or 0, together with the credit contract
		// number, as parameters of a single message, so the message text itself decides how each
		// case reads.
		final int pouzivaUver = element != null && element.isPouzivaUver() ? 1 : 0;
		final Object uverParam = element != null ? element.getCisloSmlouvyUver() : null;
		JLabel uver = new JLabel(
                        PostmistrI18nMessage.getInstance().getMessageWithParams(
                                "StrediskoExplorerVisual.smlouva.uver", new Object[]{pouzivaUver, uverParam}));
		uver.setFont(uver.getFont().deriveFont(Font.BOLD));
		uverPanel.add(uverL);
		uverPanel.add(uver);
		uverPanel.setPreferredSize(new Dimension(360, 20));
		bodyPanel.add(uverPanel);

		// element is dereferenced here without the null check used on the surrounding lines.
		if (!element.isVlastnik()) {

				if (element != null && element.isOdesilatJmenemVlastnika()) {
						final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
						panel.setOpaque(false);
						final JLabel label = new JLabel(getMessage("smlouva.odeslanyJmenemVlastnika"));
						panel.add(label);

						bodyPanel.add(panel);
				}
		}

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		panel.add(headerPanel, BorderLayout.NORTH);
		panel.add(bodyPanel, BorderLayout.CENTER);
		panel.add(footerPanel, BorderLayout.SOUTH);
		// Panel height is the body's preferred height plus 25 for the header and 25 for the
		// footer.
		panel.setMinimumSize(new Dimension(10, bodyPanel.getPreferredSize().height + 25 + 25));
		panel.setPreferredSize(new Dimension(5550, bodyPanel.getPreferredSize().height + 25 + 25));
		panel.setMaximumSize(new Dimension(5550, bodyPanel.getPreferredSize().height + 25 + 25));
		return panel;
	}

    /**
     * Builds the miscellaneous settings block as rows of a label plus a button. The height starts
     * at the assigned-numbers row plus 30 for the header. It then adds the barcode-prefix and
     * import-template rows only for the isSuperDiskont customization, and finally the
     * discount-level row. The sum is pinned as min, preferred and max, so any new row must add its
     * height here too.
     */
    protected JPanel getOtherSettingsPanel(StrediskoElement element){
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headerPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);

		JLabel headerText = new JLabel(getMessage("otherSettings.title"));
		headerText.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		headerPanel.add(headerText);
		headerPanel.setPreferredSize(new Dimension(5550, 25));
		headerPanel.setMaximumSize(new Dimension(5550, 25));

        JPanel pridelenaCislaPanel = createPridelenaCislaPanel();

        JPanel mainPanel = new JPanel();
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.add(pridelenaCislaPanel);

        JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		panel.add(headerPanel, BorderLayout.NORTH);
        panel.add(mainPanel, BorderLayout.CENTER);

        // getSize() on the Dimension returns the same dimensions, so this is simply the row's
        // preferred height.
        int height = pridelenaCislaPanel.getPreferredSize().getSize().height;
		height +=30;
        
        if(PostmistrCustomizations.isSuperDiskont()){
            JPanel vsPanel = createVSPanel();
            mainPanel.add(vsPanel);
            height += vsPanel.getPreferredSize().getSize().height;

            JPanel importTemplatesPanel = createImportTemplatesPanel();
            mainPanel.add(importTemplatesPanel);
            height += importTemplatesPanel.getPreferredSize().getSize().height;
        }
        
        JPanel nastaveniUrovneSlevyPanel = createNastaveniUrovneSlevy();
        mainPanel.add(nastaveniUrovneSlevyPanel);
        height += nastaveniUrovneSlevyPanel.getPreferredSize().height;

        panel.setMinimumSize(new Dimension(10, height));
        panel.setPreferredSize(new Dimension(5550, height));
        panel.setMaximumSize(new Dimension(5550, height));
        
        return panel;
    }

    /**
     * Row for assigned numbers. The label wording switches for the isTrineckeZelezarny
     * customization, but the button command stays ACTION_PRIDELENA_CISLA either way.
     */
    private JPanel createPridelenaCislaPanel(){

        JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setOpaque(false);

		String labelText = getMessage("otherSettings.pridelenaCisla.jednaci");
        if(PostmistrCustomizations.isTrineckeZelezarny()){
            labelText = getMessage("otherSettings.pridelenaCisla.pridelene");
        }
		String buttonText = getMessage("otherSettings.pridelenaCisla.editButton");

        JPanel bodyPanel = createLabelPanel(labelText);
        JPanel footerPanel = createButtonPanel(buttonText,ACTION_PRIDELENA_CISLA);

        panel.add(bodyPanel);
        panel.add(footerPanel);

        return panel;

    }

    /**
     * Row for the barcode prefix, shown only for isSuperDiskont builds; its button sends
     * ACTION_BARCODE_PREFIX.
     */
    private JPanel createVSPanel(){
        JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setOpaque(false);

		String labelText = getMessage("otherSettings.barcodePrefix");
		String buttonText = getMessage("otherSettings.barcodePrefix.editButton");

        JPanel bodyPanel = createLabelPanel(labelText);
        JPanel footerPanel = createButtonPanel(buttonText,ACTION_BARCODE_PREFIX);

        panel.add(bodyPanel);
        panel.add(footerPanel);

        return panel;
    }

    /**
     * Row for import templates, also isSuperDiskont only; its button sends ACTION_IMPORT_TEMPLATE.
     */
    private JPanel createImportTemplatesPanel(){
        JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setOpaque(false);

		String labelText = getMessage("otherSettings.importTemplate");
		String buttonText = getMessage("otherSettings.importTemplate.editButton");

        JPanel bodyPanel = createLabelPanel(labelText);
        JPanel footerPanel = createButtonPanel(buttonText,ACTION_IMPORT_TEMPLATE);

        panel.add(bodyPanel);
        panel.add(footerPanel);

        return panel;
    }

	/**
	 * Row for discount levels, shown in every build that reaches getOtherSettingsPanel; its button
	 * sends ACTION_NASTAVENI_UROVNE_SLEVY.
	 */
	private JPanel createNastaveniUrovneSlevy(){
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setOpaque(false);

		String labelText = getMessage("otherSettings.nastaveniUrovneSlevy");
		String buttonText = getMessage("otherSettings.nastaveniUrovneSlevy.editButton");

		JPanel bodyPanel = createLabelPanel(labelText);
		JPanel footerPanel = createButtonPanel(buttonText,ACTION_NASTAVENI_UROVNE_SLEVY);

		panel.add(bodyPanel);
		panel.add(footerPanel);

		return panel;
	}

    /**
     * Left half of each settings row: the label inside a 10-pixel empty border.
     */
    private JPanel createLabelPanel(String labelText){
        JPanel panel = new JPanel();
        panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JLabel pridelenaCislaLabel = new JLabel(labelText);
        panel.add(pridelenaCislaLabel);

        return panel;
    }

    /**
     * Right half of each settings row. It registers this instance as the listener and sets the
     * command, which is how the row's click reaches actionPerformed.
     */
    private JPanel createButtonPanel(String buttonText, String actionText){
        JButton button = new JButton(buttonText);
		button.addActionListener(this);
		button.setActionCommand(actionText);

        JPanel panel =  new JPanel(new FlowLayout(FlowLayout.TRAILING));
        panel.setOpaque(false);
        panel.add(button);

        return panel;
    }

	/**
	 * Shows the voucher types in two columns: income types, then active expense types. Each label
	 * is the POPIS_POUKAZKY value cast to String. The height is computed like the shipment panel:
	 * body plus 30 plus 25.
	 */
	protected JPanel getPoukazkyPanel(StrediskoElement element) {
		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headerPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);

		JLabel adresaHeaderText = new JLabel(getMessage("poukazky.title"));
		adresaHeaderText.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		headerPanel.add(adresaHeaderText);
		headerPanel.setPreferredSize(new Dimension(5550, 25));
		headerPanel.setMaximumSize(new Dimension(5550, 25));

		final JPanel bodyPanel = new JPanel();
		bodyPanel.setOpaque(false);
		bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.X_AXIS));

		// The returned list is discarded; nothing in this method uses it.
		PostmistrAPI.getNastaveniAPI().getPouziteTypyZasilek(element.getId());
		JPanel pane = new JPanel();
		pane.setOpaque(false);
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));

		ArrayList<TypPoukazkyElement> typPoukazek = PoukazkyService.getTypyPrijmovychPoukazek();

		JLabel typHeader = new JLabel();
		typHeader.setFont(typHeader.getFont().deriveFont(Font.BOLD));
		typHeader.setText(getMessage("poukazky.prijmove"));
		pane.add(typHeader);

		for (TypPoukazkyElement poukazka : typPoukazek) {
			// The cast assumes the description is stored as a String; any other type throws
			// ClassCastException.
			pane.add(new JLabel((String) poukazka.get(TypPoukazkyModel.POPIS_POUKAZKY)));
		}
		pane.add(Box.createVerticalGlue());

		bodyPanel.add(pane);

		typPoukazek = PoukazkyService.getAktivniTypyVydajovychPoukazek();


		pane = new JPanel();
		pane.setOpaque(false);
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		typHeader = new JLabel();
		typHeader.setFont(typHeader.getFont().deriveFont(Font.BOLD));
		typHeader.setText(getMessage("poukazky.vydajove"));
		pane.add(typHeader);

		for (TypPoukazkyElement poukazka : typPoukazek) {
			pane.add(new JLabel((String) poukazka.get(TypPoukazkyModel.POPIS_POUKAZKY)));
		}
		pane.add(Box.createVerticalGlue());

		bodyPanel.add(pane);



		JPanel footerPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		JButton changeZasilky = new JButton(getMessage("poukazky.upravit"));
		// "POUKAZKY" routes to the voucher-settings action.
		changeZasilky.setActionCommand("POUKAZKY");
		changeZasilky.addActionListener(this);
		footerPanel.add(changeZasilky);
		footerPanel.setOpaque(false);

		//poukazky
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		panel.add(headerPanel, BorderLayout.NORTH);
		panel.add(bodyPanel, BorderLayout.CENTER);
		panel.add(footerPanel, BorderLayout.SOUTH);
		panel.setMinimumSize(new Dimension(10, bodyPanel.getPreferredSize().height + 30 + 25));
		panel.setPreferredSize(new Dimension(5550, bodyPanel.getPreferredSize().height + 30 + 25));
		panel.setMaximumSize(new Dimension(5550, bodyPanel.getPreferredSize().height + 30 + 25));

		return panel;
	}

	/**
	 * Dispatches button clicks by action command. Each named command wraps the currently shown
	 * element in an ExecEnv and runs the matching action. Any unrecognised command is treated as a
	 * shipment type id for the flat-rate editor.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand() != null) {
			if (e.getActionCommand().equals("BASE_SETTINGS")) {
				new StrediskoElementActions.UpravitAction().exec(new ExecEnv(getElement()));

			} else if (e.getActionCommand().equals("SMLOUVA")) {
				new StrediskoElementActions.NastaveniSmlouvyAction().exec(new ExecEnv(getElement()));

			} else if (e.getActionCommand().equals("ZASILKY")) {
				new StrediskoElementActions.NastaveniZasilekAction().exec(new ExecEnv(getElement()));


            }else if(e.getActionCommand().equals("POUKAZKY")){
                new StrediskoElementActions.NastaveniPoukazekAction().exec(new ExecEnv(getElement()));

            }else if (e.getActionCommand().equals(ACTION_PRIDELENA_CISLA)){
                new StrediskoElementActions.NastaveniPridelenychCiselAction().exec(new ExecEnv(getElement()));
            }
            else if (e.getActionCommand().equals(ACTION_BARCODE_PREFIX)){
                new StrediskoElementActions.NastaveniPrefixBarcodeAction().exec(new ExecEnv(getElement()));
            }
			else if (e.getActionCommand().equals(ACTION_IMPORT_TEMPLATE)){
				new StrediskoElementActions.NastaveniImportTemplateAction().exec(new ExecEnv(getElement()));
			}
			else if (e.getActionCommand().equals(ACTION_NASTAVENI_UROVNE_SLEVY)){
				new StrediskoElementActions.NastaveniUrovneSlevyAction().exec(new ExecEnv(getElement()));
			}
            else {
                // any other command is the id of the shipment type whose flat rate is edited
                Object strediskoId = ((StrediskoElement) getElement()).getId();
                String zasilkaId = e.getActionCommand();

                // Integer.parseInt throws NumberFormatException if the command is not numeric.
                // getPausal can return null (see the row builder), and that null is passed on to
                // the action unchanged.
                PredplneniProTypZasilky pausal = AppContext.getPostmistrFacade().getPersistenceService().getPausal(Integer.parseInt(zasilkaId), strediskoId);

                new StrediskoElementActions.NastaveniPausaluAction().exec(new ExecEnv(pausal));
                // After the action returns, the whole view is rebuilt so the flat-rate rows show
                // the stored values again.
                setup(getElement());
            }
		}
	}

	/**
	 * Prefixes every key with the class name, for example "zasilky.title" becomes
	 * "StrediskoExplorerVisual.zasilky.title", so this view's texts share one namespace in the
	 * message bundle.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(
				"StrediskoExplorerVisual."+code);

	}

}

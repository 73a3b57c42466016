/*
 * Fills the main form with a 2×2 grid of information panels and, when news exist, a news panel
 * above the grid. Each panel comes from a protected factory method, so a subclass can override any
 * one of them. `getUdajeODatechVaplikaci` builds a separate record-count panel from
 * `StatistikyAPI` through `getMessage` and its row helper; `setup` does not call it.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.api.StatistikyAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.mainwindow.LicensePanel;
import cz.solrero.postmistr.ui.mainwindow.MnozstviZaznamuVAplikaciPanel;
import cz.solrero.postmistr.ui.mainwindow.NewsPanel;
import cz.solrero.postmistr.ui.mainwindow.PodavatelPanel;
import cz.solrero.postmistr.ui.mainwindow.ProgramInformationPanel;
import cz.solrero.postmistr.ui.mainwindow.SkladbaTypuZasilekPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PostmistrMainForm extends FormExplorerVisual {
	
	@Override
	public void setup(Element element) {
		JPanel mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		// All components are removed before new ones are added, so calling `setup` again rebuilds
		// the form instead of appending to it.
		removeAll();
		setBackground(ColorScheme.LEFT_PANEL_BG);
		setGradient(null);
		
		// `GridLayout` fills row by row: podavatel top left, record counts top right, shipment
		// types bottom left, map bottom right, each cell getting an equal share with 5 px gaps.
		GridLayout mainLayout = new GridLayout(2,2);
		
		mainLayout.setVgap(5);
		mainLayout.setHgap(5);
		
		setLayout(new BorderLayout());

		mainPanel.setLayout(mainLayout);
		mainPanel.add(createPodavatelPanel());
		mainPanel.add(createMnozstviZaznamuVAplikaciPanel());
		mainPanel.add(createSkladbaTypuZasilekPanel());
		mainPanel.add(createMapPanel());
		
        // A null or empty news value adds nothing at North, so the grid takes the whole form.
        if (NewsPanel.getNews() != null && !NewsPanel.getNews().isEmpty()) {
        	add(createNewsPanel(),BorderLayout.NORTH);
        }
        add(mainPanel,"Center");
	}
	
	protected JPanel createCreditPanel() {
		LicensePanel navrat = new LicensePanel();
		return navrat;
	}
	
	protected cz.solrero.postmistr.ui.mainwindow.MapPanel createMapPanel() {
		return new cz.solrero.postmistr.ui.mainwindow.MapPanel();
	}
	
	protected SkladbaTypuZasilekPanel createSkladbaTypuZasilekPanel() {
		return new SkladbaTypuZasilekPanel();
	}
	
	protected JPanel createNewsPanel() {
		NewsPanel panel = new NewsPanel();
		return panel;
	}
	
	protected JPanel createMnozstviZaznamuVAplikaciPanel() {
		JPanel panel = new JPanel();
		BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(layout);		
		panel.add(new MnozstviZaznamuVAplikaciPanel());
		panel.add(new ProgramInformationPanel());			
		return panel;
	}
	
	protected JPanel createPodavatelPanel() {
		JPanel panel = new JPanel();
		BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(layout);	
		panel.add(new PodavatelPanel());
		panel.add(new LicensePanel());
		return panel;
	}
	
	/**
	 * One statistics line: caption stretches in the Center, the count is right-aligned at East,
	 * and the height is fixed at 21 px.
	 */
	private JPanel getUdajeODatechVaplikaciRow(String caption,String count) {
		JPanel row = new JPanel(new BorderLayout());
		row.setOpaque(false);
		row.setPreferredSize(new Dimension(50,21));
		row.setMaximumSize(new Dimension(500,21));
		row.add(new JLabel(caption),"Center");
		row.add(new JLabel(count),"East");
		return row;
		
	}
	
	/**
	 * Reads four totals from `StatistikyAPI`, each turned into text by string concatenation and
	 * shown as a labelled row. Vertical glue keeps the rows at the top, under a 31 px header with
	 * a 24 px chart icon. The whole panel prefers 250×160.
	 */
	protected JPanel getUdajeODatechVaplikaci() {
		//Panel zobrazení statistiky s celkovým počtem položek v DB (record counts)
		JPanel statistikaMain = new JPanel(new BorderLayout());
		
		JPanel statistika = new JPanel();
		statistika.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
		statistika.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		statistika.setLayout(new BoxLayout(statistika,BoxLayout.Y_AXIS));
		StatistikyAPI sapi = PostmistrAPI.getStatistikyAPI();
		statistika.add(getUdajeODatechVaplikaciRow(getMessage("PostmistrMainForm.getUdajeODatechVaplikaci.odchoziZasilky"),""+sapi.getPocetOdchozichZasilekCelkem()));
		statistika.add(getUdajeODatechVaplikaciRow(getMessage("PostmistrMainForm.getUdajeODatechVaplikaci.dosleZasilky"),""+sapi.getPocetDoslychZasilekCelkem()));
		statistika.add(getUdajeODatechVaplikaciRow(getMessage("PostmistrMainForm.getUdajeODatechVaplikaci.polozkyAdresare"),""+sapi.getPocetZaznamuVAdresari()));
		statistika.add(getUdajeODatechVaplikaciRow(getMessage("PostmistrMainForm.getUdajeODatechVaplikaci.strediska"),""+sapi.getPocetStredisek()));
		statistika.add(Box.createVerticalGlue());
		
		JPanel header = new JPanel(new FlowLayout(FlowLayout.LEADING));
		header.setPreferredSize(new Dimension(10,31));
		JLabel statistikaHeader = new JLabel(getMessage("PostmistrMainForm.getUdajeODatechVaplikaci.mnozstviZaznamuHeader"));
		
		statistikaHeader.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		
		header.add( new JLabel(PostmistrIcon.BAR_CHART_48.getScaledInstance(24)));
		header.add(statistikaHeader);
		header.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		
		statistikaMain.add(statistika,"Center");
		statistikaMain.add(header,"North");
		statistikaMain.setPreferredSize(new Dimension(250,160));
		return statistikaMain;
	}

	/**
	 * Resolves a localized text by its key, passing any parameters on for substitution.
	 */
	private static String getMessage(String code, Object... params) {
		return PostmistrI18nMessage.getInstance().getMessageWithParams(code, params);
	}
}

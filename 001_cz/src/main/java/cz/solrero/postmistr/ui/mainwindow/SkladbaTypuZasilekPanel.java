/*
 * Draws a bar chart of how many records with P000_TYP 'Z' fall under each shipment-type
 * description (P911_POPIS), optionally limited to the current month or year. The south panel holds
 * three mutually exclusive radio buttons: total, month and year. The inner center panel listens to
 * all three and repaints when one is clicked. Each paint calls init(), which reads the selected
 * button, runs the grouped query and rebuilds the bars. The first four query rows become bars,
 * later rows are summed into one "other" bar, and every bar width is scaled against the largest
 * count shown.
 */
package cz.solrero.postmistr.ui.mainwindow;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.filterting.ZasilkyDatumFilterFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SkladbaTypuZasilekPanel extends AbstractMainWindowPanel {

	private JPanel centerPanel = null;
	private JPanel southPanel = null;
	
	
	private ButtonGroup bg = null;
	/**
	 * The three buttons stay null until getSouthPanel() runs, so init() null-checks them before
	 * reading the selection.
	 */
	private JRadioButton rbCelkem; 
	private JRadioButton rbMesic;  
	private JRadioButton rbRok;     
	
	public SkladbaTypuZasilekPanel() {
		super();
		setPreferredSize(new Dimension(300, 200));
		setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}
	
	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	@Override
	public JPanel getCenterPanel() {
		// Only one instance is ever created, so the object returned here is the same one that
		// getSouthPanel() registers as the listener of all three buttons.
		if (centerPanel == null) {
			centerPanel = new SkladbaTypuZasilekCenterPanel();
		}
		return centerPanel;
	}

	/* (non-Javadoc)
	 * @see cz.solrero.postmistr.ui.mainwindow.AbstractMainWindowPanel#getEastPanel()
	 */
	@Override
	public JPanel getEastPanel() {
		return null;
	}

	/* (non-Javadoc)
	 * @see cz.solrero.postmistr.ui.mainwindow.AbstractMainWindowPanel#getSouthPanel()
	 */
	@Override
	public JPanel getSouthPanel() {
		// Built once, on the first call; later calls return the same panel without creating new
		// buttons.
		if (southPanel == null) {
			bg = new ButtonGroup();
			setRbCelkem(new JRadioButton(getMessage("SkladbaTypuZasilekPanel.celkem")));
			setRbMesic(new JRadioButton(getMessage("SkladbaTypuZasilekPanel.mesic")));
			setRbRok(new JRadioButton(getMessage("SkladbaTypuZasilekPanel.rok")));
			
			southPanel = new JPanel();
			southPanel.setOpaque(false);
			southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.Y_AXIS));
			southPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
			
			
			getRbCelkem().setOpaque(false);
			getRbRok().setOpaque(false);
			getRbMesic().setOpaque(false);
			bg.add(getRbCelkem());
			bg.add(getRbRok());
			bg.add(getRbMesic());
			
			southPanel.add(getRbCelkem());
			southPanel.add(getRbRok());
			southPanel.add(getRbMesic());
			rbCelkem.setSelected(true);
			
			// The cast relies on getCenterPanel() having created a SkladbaTypuZasilekCenterPanel.
			getRbCelkem().addActionListener((SkladbaTypuZasilekCenterPanel)getCenterPanel());
			getRbRok().addActionListener((SkladbaTypuZasilekCenterPanel)getCenterPanel());
			getRbMesic().addActionListener((SkladbaTypuZasilekCenterPanel)getCenterPanel());
			
		}
		return southPanel;
	}

	/* (non-Javadoc)
	 * @see cz.solrero.postmistr.ui.mainwindow.AbstractMainWindowPanel#getHeaderIcon()
	 */
	@Override
	public SPIcon getHeaderIcon() {
		return PostmistrIcon.BAR_CHART_48;
	}

	/* (non-Javadoc)
	 * @see cz.solrero.postmistr.ui.mainwindow.AbstractMainWindowPanel#getHeaderTitle()
	 */
	@Override
	public String getHeaderTitle() {
		return getMessage("SkladbaTypuZasilekPanel.getHeaderTitle");
	}

	/**
	 * Vnitřní třída starající se o vykreslování bar chartu
	 */
	class SkladbaTypuZasilekCenterPanel 
		extends JPanel 
		implements ActionListener
	{

		private HashMap<Object, Integer> cetnost = new HashMap<Object, Integer>();
		/**
		 * Row i is drawn from y = i * (22 + 3) + 9, so bars are 22 px high with a 3 px gap. For
		 * example, row 2 starts at y 59.
		 */
		int horniOdsazeni = 9;
		int maximalniSirkaSloupecku = 360;
		/**
		 * Divisor for every bar width: the largest count among the displayed rows and the "other"
		 * sum, recomputed by init().
		 */
		int maximalniPocetStejnehoTypu = 0;
		int vyskaSloupecku = 22;
		/**
		 * Insertion order is the query order, so bars are drawn in the order of the query rows,
		 * and "other" is always last.
		 */
		private LinkedHashMap<String, Integer> sloupce = new LinkedHashMap<String, Integer>(); 
		

		public SkladbaTypuZasilekCenterPanel() {			
			super();
			setOpaque(false);
			
		}

		/* (non-Javadoc)
		 * @see java.awt.Component#paint(java.awt.Graphics)
		 */
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			// init() runs on every paint, so each repaint, including a plain window resize,
			// queries the database again.
			init();
			maximalniSirkaSloupecku = getWidth() - 14;
			int i = 0;
			for(String key : sloupce.keySet()) {
				
				double procento = getProcento(sloupce.get(key));
				g.setColor(getPercColor(procento));
				
				// Example: panel width 314 gives a maximum of 300 px (7 px margin per side); a
				// count of 30 against a maximum of 60 gives 0.5, so the bar is 150 px.
				int sirkaSloupecku = (int) (maximalniSirkaSloupecku * procento);
				
				g.fillRoundRect(7, i * (vyskaSloupecku + 3) + horniOdsazeni, sirkaSloupecku, vyskaSloupecku, 7, 7);
				
				g.setColor(Color.BLACK);
				// The text baseline sits at half the bar height plus 4 px, so it is roughly
				// centred in the bar. For row 0 that is y 9 + 11 + 4 = 24.
				g.drawString(key + ": "+sloupce.get(key) + " ks", 25, i * (vyskaSloupecku + 3) + horniOdsazeni + vyskaSloupecku/2 + 4);
				i++;
			}
				
		}
		
		/**
		 * Vrátí procentuální velikost (na základě maxima) zadaného čísla
		 * @param hodnota hodnota pro kterou se vrátí její procentuální velikost
		 * @return procentuální vyjádření velikosti zadaného čísla
		 */
		private double getProcento(int hodnota) {
			// With a maximum of 0, a count of 0 gives NaN from floating-point division instead of
			// an exception, and casting that width to int in paint() yields 0.
			return (double)hodnota / (double)maximalniPocetStejnehoTypu;
		}

		public void init() {
			maximalniPocetStejnehoTypu = 0;
			try {
			  
				String datumWhere = null;
				// When "total" is selected, neither branch sets datumWhere, so the query runs with
				// no date condition. A filter that is not a BasicElementFilter also leaves the
				// date condition out.
				if(getRbMesic() != null && getRbMesic().isSelected()){
				  ElementFilter ef = ZasilkyDatumFilterFactory.getFilterForMonth(SQLBuilder.getNow(false));
				  if(ef instanceof BasicElementFilter){
				    datumWhere = ((BasicElementFilter)ef).getQuery();
				  }
				}
				
				if(getRbRok()!=null && getRbRok().isSelected()){
				  ElementFilter ef = ZasilkyDatumFilterFactory.getFilterForYear(SQLBuilder.getNow(false));
				  if(ef instanceof BasicElementFilter){
				    datumWhere = ((BasicElementFilter)ef).getQuery();
				  }
				}
			  
				cetnost.clear();
				SQLBuilder sqlBuilder = new SQLBuilder();
				sqlBuilder.setSelectPart("P911_POPIS, count(P911_POPIS) as pocet");
				// LEFT JOIN keeps records without a matching type. Their description is null, and
				// count(P911_POPIS) counts only non-null values, so that group reports 0.
				sqlBuilder.setFromPart("P000KORESP LEFT JOIN P911CZAS ON P911CZAS.P911_ID = P000KORESP.P911_ID_TYP_ZASILKY");
				if(datumWhere != null){
					sqlBuilder.setWherePart(SQLBuilder.getWherePair("P000_TYP", "Z") + " AND " + datumWhere);
				} else {
					sqlBuilder.setWherePart(SQLBuilder.getWherePair("P000_TYP", "Z"));
				}
				sqlBuilder.setGroupByPart("P911_POPIS");
				sqlBuilder.setOrderBy("pocet", 2);
				
				
				ResultSet rs = DefaultApp.getConn().executeSQL(sqlBuilder.getQuery(false));
				
				// A null result set leaves the previous bars in sloupce, so the old chart is drawn
				// again.
				if (rs == null) return;

				sloupce.clear();
				int pocetOstatnichPolozek = 0;
				// Only the first four result rows get their own bars. With six rows, rows five and
				// six are added together into the "other" bar.
				int pocetZobrazenychRadku = 4;
				while(rs.next()) {
					String typ = rs.getString(1);
					int count = rs.getInt(2);
					
					// A null description fails instanceof and is not trimmed. It still uses up one
					// of the four slots and can raise the maximum, but it gets no bar.
					if ( typ instanceof String) typ = typ.trim();
					
					if(pocetZobrazenychRadku > 0) {
						if (typ != null) sloupce.put(typ, count);
						pocetZobrazenychRadku--;
						
						if (count > maximalniPocetStejnehoTypu)
							maximalniPocetStejnehoTypu = count;
						
					} else {
						pocetOstatnichPolozek += count;
					}
					
				}
				
				// The "other" sum can set the scale, so its bar never exceeds the full width.
				if(pocetOstatnichPolozek > maximalniPocetStejnehoTypu) {
					maximalniPocetStejnehoTypu = pocetOstatnichPolozek;
				}
				// Always added, even when the sum is 0.
				sloupce.put(getMessage("SkladbaTypuZasilekPanel.ostatni"), pocetOstatnichPolozek);
					
				
			}
			catch(Exception e) {
				// Any failure is only printed, so sloupce may hold a partial set of bars.
				e.printStackTrace();
			}
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// The repaint reaches paint(), which calls init() and so reads the newly selected
			// button.
			repaint();
		}
	}

	public JRadioButton getRbCelkem() {
		return rbCelkem;
	}

	public void setRbCelkem(JRadioButton rbCelkem) {
		this.rbCelkem = rbCelkem;
	}

	public JRadioButton getRbMesic() {
		return rbMesic;
	}

	public void setRbMesic(JRadioButton rbMesic) {
		this.rbMesic = rbMesic;
	}

	public JRadioButton getRbRok() {
		return rbRok;
	}

	public void setRbRok(JRadioButton rbRok) {
		this.rbRok = rbRok;
	}
	
	private static String getMessage(String code){
		return PostmistrI18nMessage.getInstance().getMessage(code);
	}
	
}

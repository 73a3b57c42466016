/*
 * Paints a postcode map in which each region turns from yellow to red the more outgoing items
 * (type 'Z', state CZ) have postcodes starting with that region's digit. init runs a grouped SQL
 * count of the first postcode character into cetnost and maximum. The count is limited to the
 * current month or year when that radio button is selected. paint recolours every pixel whose
 * exact colour stands for a region digit. A click on any radio button reruns init, rebuilds the
 * legend and repaints. Until getControlPanel is called, no button is selected, so counts cover
 * every record.
 */
package cz.solrero.postmistr;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.filterting.ZasilkyDatumFilterFactory;
import cz.solrero.ui.SPIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class MapInnerPanel extends JPanel implements ActionListener {
    
    
    
    /**
     * Loaded once from the classpath and shared. Its size sets the preferred size of each panel,
     * and paint copies it.
     */
    public static SPIcon cr_map=new SPIcon(PostmistrFrame.class.getResource("/resource/img/cr_psc.png"));
    
    ButtonGroup bg = new ButtonGroup();
    /**
     * Maps the trimmed first postcode digit, "1" to "7", to its item count. Digits with no rows
     * are absent.
     */
    HashMap<Object,Integer> cetnost=new HashMap<Object,Integer>();
    JPanel legendaPanel=new JPanel();
    
    /**
     * The largest count in cetnost, used as the divisor in paint. It is reset to 0 before each
     * query.
     */
    int maximum=0;
    
    JRadioButton rbCelkem=new JRadioButton("Všechny evidované");
	JRadioButton rbMesic=new JRadioButton("Aktuální měsíc");
	JRadioButton rbRok=new JRadioButton("Aktuální rok");
    
    public MapInnerPanel(){
        
    	this.setOpaque(false);
        init();
        this.setPreferredSize(new Dimension(
                cr_map.getIconWidth(),
                cr_map.getIconHeight()));
    }
    
    public void actionPerformed(ActionEvent e) {
    	init();
    	getLegendaPanel();
    	legendaPanel.validate();
    	legendaPanel.repaint();
    	this.repaint();
	}
    
    public JPanel getControlPanel(){
    	
    	JPanel navrat=new JPanel();
    	navrat.setOpaque(false);
    	navrat.setLayout(new BoxLayout(navrat, BoxLayout.Y_AXIS));
    	
    	rbCelkem.setOpaque(false);
    	rbRok.setOpaque(false);
    	rbMesic.setOpaque(false);
    	
    	bg.add(rbCelkem);
		bg.add(rbRok);
		bg.add(rbMesic);
		navrat.add(rbCelkem);
		navrat.add(rbRok);
		navrat.add(rbMesic);
		// Selecting "all" here does not fire the listeners, so the counts from the constructor
		// still apply.
		rbCelkem.setSelected(true);
		
		rbCelkem.addActionListener(this);
		rbRok.addActionListener(this);
		rbMesic.addActionListener(this);
    	
		return navrat;
		
    }
    
    
    public JPanel getLegendaPanel(){
    	
    	
    	
    	// Cleared first because actionPerformed calls this again; without it, each click would
    	// append a second set of labels.
    	legendaPanel.removeAll();
    	
    	legendaPanel.setOpaque(false);
    	legendaPanel.setLayout(new BoxLayout(legendaPanel, BoxLayout.Y_AXIS));
    	
    	JLabel nadpis=new JLabel("Počet zásilek");
    	nadpis.setFont(nadpis.getFont().deriveFont(Font.BOLD));
    	legendaPanel.add(Box.createVerticalStrut(10));
    	legendaPanel.add(nadpis);
    	
    	Object[] pole={"1","2","3","4","5","6","7"};
    	legendaPanel.add(Box.createVerticalStrut(15));
    	for(int i=0;i<pole.length;i++){
    		int pocet=0;
    		// Regions with no count get no legend line. For example, 12 items under digit 3 show
    		// as "3xx xx: 12 ks".
    		if(cetnost.containsKey(pole[i]))
    			pocet=cetnost.get(pole[i]).intValue();
    		else
    			continue;
    		JLabel label=new JLabel(pole[i]+"xx xx: "+pocet+" ks");
    		legendaPanel.add(label);
    	}
    	
    	return legendaPanel;
    	
    }
    
    
    /**
     * Urci cislo oblasti dle red,green,blue componenty
     */
    protected Object getPscRegion(int r, int g, int b) {
    	// Requires an exact colour match. Pixels in any other shade, such as borders or blended
    	// edges, are left as drawn.
    	if (r == 255 && g == 255 && b == 0) {
    		return "1";
    	}
    	else if (r == 255 && g == 0 && b == 0) {
    		return "2";
    	}
    	else if (r == 0 && g == 0 && b == 255) {
    		return "3";
    	}
    	else if (r == 0 && g == 255 && b == 255) {
    		return "4";
    	}
    	else if (r == 0 && g == 255 && b == 0) {
    		return "5";
    	}
    	else if (r == 0 && g == 170 && b == 255) {
    		return "6";
    	}
    	else if (r == 255 && g == 0 && b == 255) {
    		return "7";
    	} else {
    		return null;
    	}
    }
    
    
    public void init(){
    	try {
    		
    		String datumWhere=null;
    		
    		if(rbMesic.isSelected()){
    			
    			ElementFilter ef=ZasilkyDatumFilterFactory.getFilterForMonth(SQLBuilder.getNow(false));
    			
    			// The period filter is used only when the factory returns a BasicElementFilter;
    			// otherwise the query runs without a date condition.
    			if(ef instanceof BasicElementFilter){
   					datumWhere=((BasicElementFilter)ef).getQuery();
    			}
    		}
    		
    		if(rbRok.isSelected()){
    			
    			ElementFilter ef=ZasilkyDatumFilterFactory.getFilterForYear(SQLBuilder.getNow(false));
    			
    			if(ef instanceof BasicElementFilter){
    				datumWhere=((BasicElementFilter)ef).getQuery();
    			}
    			
    			
    		}
    		
    		// Cleared before the query so that counts from the previously selected period do not
    		// remain.
    		cetnost.clear();
    		maximum=0;
    		
    		
    		String sql="select SUBSTRING(p000_ad_a001_psc from 1 for 1) aa,count(SUBSTRING(p000_ad_a001_psc from 1 for 1)) from p000koresp where p000_typ='Z' "+(datumWhere!=null?" and "+datumWhere:"")+" and p000_ad_a900_id_stat='CZ' group by SUBSTRING(p000_ad_a001_psc from 1 for 1)";
    		
    		// Database type 2 uses SUBSTRING(x,1,1) in place of the FROM/FOR form.
    		if(DefaultApp.getConn().getDbType()==2){
    			sql="select SUBSTRING(p000_ad_a001_psc,1,1) aa,count(SUBSTRING(p000_ad_a001_psc,1,1)) from p000koresp where p000_typ='Z'"+(datumWhere!=null?" and "+datumWhere:"")+" and p000_ad_a900_id_stat='CZ' group by SUBSTRING(p000_ad_a001_psc,1,1)";
    		}
    		ResultSet rs=DefaultApp.getConn().executeSQL(sql);
    		
    		// With no result set, counts stay empty and the map is painted all yellow.
    		if(rs==null)
    			return;
    		
    		
    		while (rs.next()) {
                        
            Object psc=rs.getObject(1);
    		int count=rs.getInt(2);
    		
    		// Trimmed so a padded value still matches the digit keys below.
    		if(psc instanceof String){
    			psc=((String)psc).trim();
    		}
    		
    		
    		// Rows whose first character is not 1 to 7 are dropped and do not affect maximum.
    		if(psc!=null && (psc.equals("1") || psc.equals("2") || psc.equals("3") || psc.equals("4") || psc.equals("5") || psc.equals("6") || psc.equals("7"))){
    			cetnost.put(psc, count);
    		
    		if(count>maximum){
    			maximum=count;
    		}
    		
    		}	
    		}
    	
      
    	} catch (ClassNotFoundException e) {
    		// On a failure, counts read before the error are kept.
    		e.printStackTrace();
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    }

    public void paint(Graphics g){
        
    super.paint(g);     
    // Repaints start from a fresh copy of the map, so earlier recolouring never builds up.
    final BufferedImage background=new BufferedImage(
                cr_map.getIconWidth(),
                cr_map.getIconHeight(),
                BufferedImage.TYPE_INT_ARGB);
        background.getGraphics().drawImage(
                cr_map.getImage(),
                0,
                0,
                null);
        
        for(int i=0;i<background.getHeight();i++){
            for(int j=0;j<background.getWidth();j++){

                int col=background.getRGB(j, i);

                // Only the RGB channels are extracted; alpha is ignored when matching regions.
                int cb=col & 0x000000FF;
                int cg=(col & 0x0000FF00)>>8;
                int cr=(col & 0x00FF0000)>>16;

                if(getPscRegion(cr,cg,cb)!=null){
                    // zelena slozka: cim vic zasilek, tim cervenejsi oblast
                    int i2=255;
                    if(cetnost.containsKey(getPscRegion(cr,cg,cb))){
                        int c=cetnost.get(getPscRegion(cr,cg,cb)).intValue();
                        if(c>0){
                            // Example: maximum 200 and c 50 give d 0.75 and i2 191, which paints
                            // (255,191,0). c equal to maximum gives 0, pure red. maximum is at
                            // least c, so it is not 0 when c is positive.
                            double d=1-((double)c/maximum);
                            i2=(int)(255*d);
                        }
                    }
                    
                    Color c=new Color(255,i2,0);
                    
                    background.setRGB(j, i, c.getRGB());
                }
            }
        }
        
        
        g.drawImage(background, 0, 0, null);
    }
    
    
    
}

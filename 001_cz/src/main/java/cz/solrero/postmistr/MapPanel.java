/*
 * Builds the postcode map view. It places a coloured header on top, the MapInnerPanel map in the
 * centre, its legend on the east and its period radio buttons at the bottom.
 */
package cz.solrero.postmistr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MapPanel 
    extends JPanel {

	
	MapInnerPanel mip=new MapInnerPanel();

	public MapPanel() {

		init();

	}

	protected void init() {
		
        this.setLayout(new BorderLayout());
        
		JPanel header=new JPanel(new FlowLayout(FlowLayout.LEADING));
        header.setPreferredSize(new Dimension(10,31));
        JLabel headerLabel=new JLabel("Rozložení odchozích zásilek dle PSČ");
        headerLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
        header.add(headerLabel);
        header.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
        
        this.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
        
        this.add(mip, BorderLayout.CENTER);
        this.add(header, BorderLayout.NORTH);
        // The legend is built from the counts the MapInnerPanel constructor already queried
        // without a date filter. Those match the "all" button that getControlPanel selects next.
        this.add(mip.getLegendaPanel(), BorderLayout.EAST);
        this.add(mip.getControlPanel(), BorderLayout.SOUTH);
        

	}

}

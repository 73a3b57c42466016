/*
 * Main-window panel that hosts MapInnerPanel in the center, with its legend to the east and its
 * period selector below, under a bar-chart header.
 */
package cz.solrero.postmistr.ui.mainwindow;

import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class MapPanel extends AbstractMainWindowPanel {

    JPanel mainPanel = null;
    MapInnerPanel mip = null;

    /**
     * Capping the maximum size at the preferred size keeps layouts that honor maximums from
     * stretching the map beyond its image.
     */
    @Override
    public Dimension getMaximumSize() {
        return super.getPreferredSize();
    }

    /**
     * First called from the superclass constructor, before this class's field initializers run. It
     * builds the map, legend and selector from one MapInnerPanel so they share its counts.
     */
    @Override
    public JPanel getCenterPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel(new BorderLayout());
            mainPanel.setOpaque(false);

            mip = new MapInnerPanel();
            mainPanel.add(mip, BorderLayout.CENTER);
            mainPanel.add(mip.getLegendaPanel(), BorderLayout.EAST);
            mainPanel.add(mip.getControlPanel(), BorderLayout.SOUTH);

        }
        return mainPanel;
    }

    @Override
    public JPanel getEastPanel() {
        return null;
    }

    @Override
    public SPIcon getHeaderIcon() {
        return PostmistrIcon.BAR_CHART_48;
    }

    @Override
    public String getHeaderTitle() {
        return PostmistrI18nMessage.getInstance().getMessage("MapPanel.getHeaderTitle");
    }

    @Override
    public JPanel getSouthPanel() {
        return null;
    }
}

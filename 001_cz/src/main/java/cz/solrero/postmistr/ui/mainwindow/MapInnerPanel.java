/*
 * Draws a map image in which seven postal regions are each marked by a distinct pure color, and
 * recolors those regions from yellow toward red by their record count. init counts type 'Z'
 * records with state 'CZ', grouped by the first character of the postal code, and stores the
 * result in cetnost and maximum. paint and the legend both read that shared state. The radio
 * buttons choose all time, current year or current month; actionPerformed reloads the counts and
 * refreshes the legend and the map.
 */
package cz.solrero.postmistr.ui.mainwindow;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.filterting.ZasilkyDatumFilterFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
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

//custom map panel
@SuppressWarnings("serial")
class MapInnerPanel extends JPanel implements ActionListener {

    /**
     * The map image is loaded once for the class; its size fixes this panel's preferred size and
     * the size of the buffer drawn in paint.
     */
    public static SPIcon cr_map = new SPIcon(PostmistrFrame.class.getResource("/resource/img/cr_psc.png"));
    /**
     * Counts per first postal-code character, keyed by the trimmed strings "1" to "7"; maximum
     * holds the largest count, or 0 when the map is empty.
     */
    HashMap<Object, Integer> cetnost = new HashMap<Object, Integer>();
    int maximum = 0;
    JRadioButton rbCelkem = new JRadioButton(getMessage("MapPanel.MapInnerPanel.celkem"));
    JRadioButton rbMesic = new JRadioButton(getMessage("MapPanel.MapInnerPanel.mesic"));
    JRadioButton rbRok = new JRadioButton(getMessage("MapPanel.MapInnerPanel.rok"));
    ButtonGroup bg = new ButtonGroup();
    JPanel legendaPanel = new JPanel();

    /**
     * Groups the three buttons so only one is selected, and starts on the all-time option; each
     * further call would register this panel as a listener again.
     */
    public JPanel getControlPanel() {
        JPanel navrat = new JPanel();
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

        // setSelected fires no action event, and the listeners are added only afterwards, so this
        // does not trigger a reload.
        rbCelkem.setSelected(true);

        rbCelkem.addActionListener(this);
        rbRok.addActionListener(this);
        rbMesic.addActionListener(this);

        return navrat;
    }

    /**
     * Rebuilds the shared legendaPanel in place, so a panel already placed in a layout shows the
     * new counts. Regions without a count get no line; region 3 with 12 records reads "3xx xx: 12
     * ks".
     */
    public JPanel getLegendaPanel() {
        legendaPanel.removeAll();
        legendaPanel.setOpaque(false);
        legendaPanel.setLayout(new BoxLayout(legendaPanel, BoxLayout.Y_AXIS));

        // nadpis
        JLabel nadpis = new JLabel("Počet zásilek");
        nadpis.setFont(nadpis.getFont().deriveFont(Font.BOLD));
        legendaPanel.add(Box.createVerticalStrut(10));
        legendaPanel.add(nadpis);

        Object[] pole = {"1", "2", "3", "4", "5", "6", "7"};

        legendaPanel.add(Box.createVerticalStrut(15));
        for (int i = 0; i < pole.length; i++) {
            int pocet = 0;
            if (cetnost.containsKey(pole[i])) {
                pocet = cetnost.get(pole[i]);
                JLabel label = new JLabel(pole[i] + "xx xx: " + pocet + " ks");
                legendaPanel.add(label);
            }
        }
        return legendaPanel;
    }

    public MapInnerPanel() {
        setOpaque(false);
        // Runs before getControlPanel has selected any button, so neither date filter applies and
        // all-time counts are loaded.
        init();
        setPreferredSize(new Dimension(cr_map.getIconWidth(), cr_map.getIconHeight()));
    }

    public void init() {
        try {
            String datumWhere = null;

            // A date condition is used only when the factory returns a BasicElementFilter;
            // otherwise the query counts all dates.
            if (rbMesic.isSelected()) {
                ElementFilter ef = ZasilkyDatumFilterFactory.getFilterForMonth(SQLBuilder.getNow(false));
                if (ef instanceof BasicElementFilter) {
                    datumWhere = ((BasicElementFilter) ef).getQuery();
                }
            }
            if (rbRok.isSelected()) {
                ElementFilter ef = ZasilkyDatumFilterFactory.getFilterForYear(SQLBuilder.getNow(false));
                if (ef instanceof BasicElementFilter) {
                    datumWhere = ((BasicElementFilter) ef).getQuery();
                }
            }

            cetnost.clear();
            maximum = 0;
            String sql = "select SUBSTRING(p000_ad_a001_psc from 1 for 1) aa,"
                    + "count(SUBSTRING(p000_ad_a001_psc from 1 for 1)) "
                    + "from p000koresp "
                    + "where p000_typ='Z' "
                    + (datumWhere != null ? " and " + datumWhere : "")
                    + " and p000_ad_a900_id_stat='CZ' " + "group by SUBSTRING(p000_ad_a001_psc from 1 for 1)";

            // Database type 2 gets the comma form of SUBSTRING; all other types use the FROM ...
            // FOR form.
            if (DefaultApp.getConn().getDbType() == 2) {
                sql = "select SUBSTRING(p000_ad_a001_psc,1,1) aa," + "count(SUBSTRING(p000_ad_a001_psc,1,1)) "
                        + "from p000koresp " + "where p000_typ='Z'"
                        + (datumWhere != null ? " and " + datumWhere : "")
                        + " and p000_ad_a900_id_stat='CZ' group by SUBSTRING(p000_ad_a001_psc,1,1)";
            }

            ResultSet rs = DefaultApp.getConn().executeSQL(sql);
            // On a null result the method returns with the counts already cleared, so every region
            // is drawn yellow and the legend lists no regions.
            if (rs == null) {
                return;
            }

            while (rs.next()) {
                Object psc = rs.getObject(1);
                int count = rs.getInt(2);
                // Values are trimmed so padded text still matches; only the characters 1 to 7 are
                // kept, and any other first character is skipped.
                if (psc instanceof String) {
                    psc = ((String) psc).trim();
                }
                if (psc != null && (psc.equals("1") || psc.equals("2") || psc.equals("3") || psc.equals("4") || psc.equals("5")
                        || psc.equals("6") || psc.equals("7"))) {
                    cetnost.put(psc, count);
                    if (count > maximum) {
                        maximum = count;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an exact pixel color to its region key, e.g. pure red (255, 0, 0) gives "2". Any other
     * color yields null, and paint leaves that pixel unchanged.
     */
    protected Object getPscRegion(int r, int g, int b) {
        // null znamena nezname
        Object navrat = null;

        if (r == 255 && g == 255 && b == 0) {
            navrat = "1";
        }
        if (r == 255 && g == 0 && b == 0) {
            navrat = "2";
        }
        if (r == 0 && g == 0 && b == 255) {
            navrat = "3";
        }
        if (r == 0 && g == 255 && b == 255) {
            navrat = "4";
        }
        if (r == 0 && g == 255 && b == 0) {
            navrat = "5";
        }
        if (r == 0 && g == 170 && b == 255) {
            navrat = "6";
        }
        if (r == 255 && g == 0 && b == 255) {
            navrat = "7";
        }
        return navrat;
    }

    @Override
    public void paint(Graphics g) {

        super.paint(g);
        // The image is copied into an ARGB buffer on each paint, so pixels can be read and
        // recolored without changing cr_map; alpha is ignored in the comparison.
        BufferedImage bim = new BufferedImage(cr_map.getIconWidth(), cr_map.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        bim.getGraphics().drawImage(cr_map.getImage(), 0, 0, null);
        for (int i = 0; i < bim.getHeight(); i++) {
            for (int j = 0; j < bim.getWidth(); j++) {
                int col = bim.getRGB(j, i);
                int cb = col & 255;
                int cg = (col & 0xFF00) >> 8;
                int cr = (col & 0xFF0000) >> 16;
                if (getPscRegion(cr, cg, cb) != null) {
                    int yValue = 0xff;
                    if (cetnost.containsKey(getPscRegion(cr, cg, cb))) {
                        int pocet = cetnost.get(getPscRegion(cr, cg, cb));
                        if (pocet > 0) {
                            // Green falls as the count rises: with maximum 200 and 50 records,
                            // pomer is 0.75 and green is 191, while the busiest region gets 0,
                            // pure red. Since pocet > 0 implies maximum >= pocet, there is no
                            // division by zero, and regions without data keep 255, yellow.
                            double pomer = 1 - (double) pocet / (double) maximum;
                            yValue = (int) (255 * pomer);
                        }
                    }

                    Color color = new Color(255, yValue, 0);
                    bim.setRGB(j, i, color.getRGB());
                }
            }
        }

        g.drawImage(bim, 0, 0, null);
    }

    /**
     * Each radio button click reloads the counts for the chosen period, refills the legend, and
     * repaints both the legend and the map.
     */
    public void actionPerformed(ActionEvent e) {
        init();
        getLegendaPanel();
        legendaPanel.validate();
        legendaPanel.repaint();
        repaint();
    }

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }
}

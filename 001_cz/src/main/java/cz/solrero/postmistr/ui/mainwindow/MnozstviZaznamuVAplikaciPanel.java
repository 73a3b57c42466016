/*
 * Shows four totals from StatistikyAPI (outgoing shipments, incoming shipments, address-book
 * entries and centres) as a vertical list of caption and value rows under a bar-chart header. The
 * superclass constructor requests the center panel, so the counts are those at construction time.
 */
package cz.solrero.postmistr.ui.mainwindow;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.api.StatistikyAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Zobrazuje informace o počtu odchozích zásilek, došlých zásilek, položek adresáře a středisek.
 *
 */
public class MnozstviZaznamuVAplikaciPanel extends AbstractMainWindowPanel {

    JPanel statistika = null;

    @Override
    public JPanel getCenterPanel() {
        // Built on the first call only; later calls return the same panel without querying
        // StatistikyAPI again.
        if (statistika == null) {
            statistika = new JPanel();
            statistika.setOpaque(false);
            statistika.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
            statistika.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
            // The Y_AXIS BoxLayout stacks the rows and respects their maximum sizes.
            statistika.setLayout(new BoxLayout(statistika, BoxLayout.Y_AXIS));
            StatistikyAPI sapi = PostmistrAPI.getStatistikyAPI();
            statistika.add(getUdajeODatechVaplikaciRow(
                    getMessage("PostmistrMainForm.getUdajeODatechVaplikaci.odchoziZasilky"),
                    sapi.getPocetOdchozichZasilekCelkem() + ""));
            statistika.add(getUdajeODatechVaplikaciRow(
                    getMessage("PostmistrMainForm.getUdajeODatechVaplikaci.dosleZasilky"),
                    sapi.getPocetDoslychZasilekCelkem() + ""));
            statistika.add(getUdajeODatechVaplikaciRow(
                    getMessage("PostmistrMainForm.getUdajeODatechVaplikaci.polozkyAdresare"),
                    sapi.getPocetZaznamuVAdresari() + ""));
            statistika.add(getUdajeODatechVaplikaciRow(
                    getMessage("PostmistrMainForm.getUdajeODatechVaplikaci.strediska"),
                    sapi.getPocetStredisek() + ""));
            // The 44-pixel strut pads the bottom of the list, below the four rows.
            statistika.add(Box.createVerticalStrut(44));
        }
        return statistika;
    }

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }

    /**
     * statistická položka
     *
     * @param caption popisek položky
     * @param count hodnota položky
     * @return řádek s popiskem a hodnotou
     */
    private JPanel getUdajeODatechVaplikaciRow(final String caption, final String count) {
        // BorderLayout gives the caption in the center the spare width and puts the count at the
        // east edge, so the values line up on the right.
        JPanel row = new JPanel(new BorderLayout());
        row.setOpaque(false);
        // The fixed height of 21 in both the preferred and the maximum size keeps BoxLayout from
        // stretching rows vertically, while the width may grow up to 500.
        row.setPreferredSize(new Dimension(50, 21));
        row.setMaximumSize(new Dimension(500, 21));
        row.add(new JLabel(caption), BorderLayout.CENTER);
        row.add(new JLabel(count), BorderLayout.EAST);
        return row;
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
        return getMessage("PostmistrMainForm.getUdajeODatechVaplikaci.mnozstviZaznamuHeader");
    }

    @Override
    public JPanel getSouthPanel() {
        return null;
    }
}

/*
 * Builds a form for a tariff price: a sorted mail-type combo, fields for country, weight, declared
 * value and COD, and a column of service check boxes rebuilt whenever the type changes. Spočítat
 * fetches a new calculator for the selected type and the entered country from KalkApi, applies the
 * ticked boxes, fills ZadaneUdaje and shows the price, a contract-price note or an out-of-limits
 * message.
 */
package cz.solrero.calc;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Interactive tariff calculator: mail type, country, weight, value, COD and services give a price. */
public class KalkPanel extends JPanel {

    /**
     * Holds calculators fetched with no country; they only supply codes and service lists for the
     * form, not the price.
     */
    private final JComboBox<Zasilka> typ;
    private final JTextField stat = new JTextField("CZ");
    private final JTextField hmotnost = new JTextField("0");
    private final JTextField udana = new JTextField("0");
    private final JTextField dobirka = new JTextField("0");
    private final JPanel sluzbyPanel = new JPanel();
    /**
     * Check boxes of the current type's services, each named by its service code so that spocitej
     * can map it back.
     */
    private final List<JCheckBox> sluzby = new ArrayList<JCheckBox>();
    private final JLabel vysledek = new JLabel(" ");

    public KalkPanel(Locale locale, boolean nadpis) {
        super(new BorderLayout(5, 5));
        setLocale(locale);
        Zasilka[] zasilky = KalkApi.getZasilky();
        Arrays.sort(zasilky, new ZasilkaComparator());
        typ = new JComboBox<Zasilka>(zasilky);
        typ.addActionListener(e -> nastavSluzby());
        JPanel vstup = new JPanel(new GridLayout(0, 2, 5, 5));
        vstup.add(new JLabel("Typ zásilky"));
        vstup.add(typ);
        vstup.add(new JLabel("Země určení"));
        vstup.add(stat);
        vstup.add(new JLabel("Hmotnost (g)"));
        vstup.add(hmotnost);
        vstup.add(new JLabel("Udaná cena"));
        vstup.add(udana);
        vstup.add(new JLabel("Dobírka"));
        vstup.add(dobirka);
        JButton spocitat = new JButton("Spočítat");
        spocitat.addActionListener(e -> spocitej());
        vstup.add(spocitat);
        vstup.add(vysledek);
        if (nadpis) {
            JLabel l = new JLabel("Kalkulace ceny zásilky");
            l.setFont(l.getFont().deriveFont(14f));
            add(l, BorderLayout.NORTH);
        }
        sluzbyPanel.setLayout(new BoxLayout(sluzbyPanel, BoxLayout.Y_AXIS));
        sluzbyPanel.setBorder(BorderFactory.createTitledBorder("Doplňkové služby"));
        add(vstup, BorderLayout.CENTER);
        add(sluzbyPanel, BorderLayout.EAST);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Initial fill of the service boxes for the type first selected in the combo.
        nastavSluzby();
    }

    private void nastavSluzby() {
        // The old boxes are dropped, so ticks do not carry over to another mail type.
        sluzbyPanel.removeAll();
        sluzby.clear();
        Zasilka z = (Zasilka) typ.getSelectedItem();
        if (z != null) {
            for (int i = 0; i < z.getPocetDoplSluzeb(); i++) {
                JCheckBox cb = new JCheckBox(z.getDoplSluzba(i).toString());
                cb.setName(z.getDoplSluzba(i).getKod());
                sluzby.add(cb);
                sluzbyPanel.add(cb);
            }
        }
        sluzbyPanel.revalidate();
        sluzbyPanel.repaint();
    }

    private static double cislo(JTextField f) {
        try {
            // Accepts a decimal comma, so "1,5" parses as 1.5; empty or non-numeric text counts as
            // 0.
            return Double.parseDouble(f.getText().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void spocitej() {
        Zasilka vybrana = (Zasilka) typ.getSelectedItem();
        // A new calculator on each click, bound to the entered country, so the price uses that
        // country's group; types that do not serve the country give null here.
        Zasilka z = vybrana == null ? null : KalkApi.getZasilka(vybrana.getKod(), stat.getText().trim());
        if (z == null) {
            vysledek.setText("Typ zásilky nelze do zadané země poslat.");
            return;
        }
        for (JCheckBox cb : sluzby) {
            z.forceSluzbaChecked(cb.getName(), cb.isSelected());
        }
        ZadaneUdaje zu = new ZadaneUdaje();
        zu.hmotnost = cislo(hmotnost);
        zu.udanaCena = cislo(udana);
        // cena gets the declared value, because the form has no separate field for it.
        zu.cena = zu.udanaCena;
        zu.dobirka = cislo(dobirka);
        double cena = z.getCena(zu);
        // BEZ_CENY is compared first, and any other negative result counts as out of limits.
        // Otherwise the price is shown with two decimals in the panel's locale, for example 54.5
        // as "54,50 Kč" under a Czech locale.
        vysledek.setText(cena == Sazby.BEZ_CENY ? "Cena dle smlouvy" : cena < 0 ? "Zadané údaje mimo limity zásilky" : String.format(getLocale(), "%.2f Kč", cena));
    }
}

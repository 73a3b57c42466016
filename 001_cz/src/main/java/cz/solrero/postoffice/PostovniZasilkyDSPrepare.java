/*
 * Adjusts each column of a mail data source after the default preparation. Columns named in the
 * hidden set are hidden. Columns named in the prepared set get a caption from POPISY, right
 * alignment for amounts and weight, and are made visible. Other columns keep the defaults.
 */
package cz.solrero.postoffice;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cz.solrero.db.Column;
import cz.solrero.db.DefaultDataSourcePrepare;

/**
 * Prepares the columns of a data source over postal mail (P000KORESP): the listed columns get
 * their captions and alignment (amounts, weight right-aligned) and stay visible, the optional
 * hidden columns are hidden.
 */
public class PostovniZasilkyDSPrepare extends DefaultDataSourcePrepare {

    private static final String[][] POPISY = {
        {"P000_DOBIRKA", "Dobírka"}, {"P000_DATUM", "Datum"}, {"P000_HMOTNOST", "Hmotnost"},
        {"P910_ID_DOBIRKA", "Typ dobírky"}, {"P000_UDANA", "Udaná cena"}, {"P911_ID_TYP_ZASILKY", "Typ zásilky"},
        {"P000_CASTKA", "Částka"}, {"P000_VS", "Variabilní symbol"}, {"P000_PODACI", "Podací číslo"},
        {"P000_PODACI_CISLO", "Podací číslo"}, {"P000_AD_A001_ID", "Adresát"}, {"P000_UZAVERKA", "Uzávěrka"},
        {"P000_POZNAMKA", "Poznámka"}, {"P002_ID", "Středisko"}};

    /**
     * Entries are stored exactly as given, while column names are upper-cased before the look-up,
     * so only upper-case entries ever match.
     */
    private final Set<String> pripravit = new HashSet<String>();
    private final Set<String> skryte = new HashSet<String>();

    public PostovniZasilkyDSPrepare(String[] sloupce, String[] skryteSloupce) {
        if (sloupce != null) {
            pripravit.addAll(Arrays.asList(sloupce));
        }
        if (skryteSloupce != null) {
            skryte.addAll(Arrays.asList(skryteSloupce));
        }
    }

    @Override
    public void prepareColumn(Column column) {
        super.prepareColumn(column);
        String name = column.getColumnName() == null ? "" : column.getColumnName().toUpperCase();
        // Hiding wins: a column listed in both sets stays hidden and is never captioned.
        if (skryte.contains(name)) {
            column.setVisible(false);
            return;
        }
        if (!pripravit.contains(name)) {
            return;
        }
        // P000_PODACI and P000_PODACI_CISLO get the same caption; a prepared column that is
        // missing from POPISY keeps its default caption.
        for (String[] p : POPISY) {
            if (p[0].equals(name)) {
                column.setCaption(p[1]);
            }
        }
        if (name.equals("P000_DOBIRKA") || name.equals("P000_UDANA") || name.equals("P000_CASTKA") || name.equals("P000_HMOTNOST")) {
            column.setAlignment(javax.swing.SwingConstants.RIGHT);
        }
        column.setVisible(true);
    }
}

/*
 * Lets the user split one mail item into rows kept in radky, each an array of weight, declared
 * value, COD amount and size, edited through the inner table model. Every edit fires a model event
 * that refreshes the line showing how much of each total in celkem is still unassigned. OK checks
 * that the three sums match the original and that each weight is positive, then sets returnValue
 * to 1 and closes. show resets the value to 0, so Storno or closing the window leaves 0. After the
 * modal dialog returns, callers read the rows through getRowCount and getRow.
 */
package cz.solrero.postoffice.korespondence.zasilky.odchozi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import cz.solrero.postmistr.ui.PostmistrWindowHead;

/**
 * Splits one mail item into several: a row per new item with its weight, declared value, COD
 * amount and size. The weights, values and COD amounts of the rows must add up to those of the
 * original item. getReturnValue() is 1 after OK, 0 after cancel.
 */
public class RozdelitZasilkuDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final String[] SLOUPCE = {"Hmotnost", "Udaná cena", "Dobírka", "Rozměr"};

    /**
     * The original weight, declared value and COD amount, with null read as 0; the sums of columns
     * 0 to 2 are checked against these.
     */
    private final double[] celkem;
    /**
     * Only changes the weight column title and the unit in the remaining-amount line; no value is
     * converted.
     */
    private final boolean kg;
    /**
     * In each row, columns 0 to 2 are never null, while the size in column 3 may be null.
     */
    private final List<Double[]> radky = new ArrayList<Double[]>();
    private final Model model = new Model();
    private final JTable table = new JTable(model);
    private final JPanel main = new JPanel(new BorderLayout(5, 5));
    private final JPanel sub = new JPanel(new BorderLayout(5, 5));
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final JLabel soucty = new JLabel();
    private Component header;
    private int returnValue;

    public RozdelitZasilkuDialog(Double hmotnost, Number udana, Number dobirka, Number rozmer, boolean kg) {
        this.kg = kg;
        celkem = new double[] {toDouble(hmotnost), toDouble(udana), toDouble(dobirka)};
        // The first row starts with the whole item and the second with zeros, so the dialog opens
        // with two items whose sums already match.
        radky.add(new Double[] {celkem[0], celkem[1], celkem[2], rozmer == null ? null : rozmer.doubleValue()});
        radky.add(new Double[] {0d, 0d, 0d, rozmer == null ? null : rozmer.doubleValue()});
        setModal(true);
        setTitle("Rozdělit zásilku");
        JButton pridat = new JButton("Přidat zásilku");
        JButton odebrat = new JButton("Odebrat zásilku");
        JButton ok = new JButton("OK");
        JButton storno = new JButton("Storno");
        pridat.addActionListener(e -> {
            // Added rows start with zero amounts and no size.
            radky.add(new Double[] {0d, 0d, 0d, null});
            model.fireTableDataChanged();
        });
        odebrat.addActionListener(e -> {
            int r = table.getSelectedRow();
            // At least two rows are always kept; with no row selected, the last row is removed.
            if (radky.size() > 2) {
                radky.remove(r < 0 ? radky.size() - 1 : r);
                model.fireTableDataChanged();
            }
        });
        ok.addActionListener(e -> potvrdit());
        storno.addActionListener(e -> dispose());
        buttons.add(pridat);
        buttons.add(odebrat);
        buttons.add(ok);
        buttons.add(storno);
        sub.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        sub.add(new JScrollPane(table), BorderLayout.CENTER);
        sub.add(soucty, BorderLayout.SOUTH);
        main.add(sub, BorderLayout.CENTER);
        main.add(buttons, BorderLayout.SOUTH);
        setContentPane(main);
        // Registered before the first display, so every later edit, addition or removal updates
        // the remaining amounts.
        model.addTableModelListener(e -> ukazSoucty());
        ukazSoucty();
        setLocationRelativeTo(null);
    }

    private static double toDouble(Number n) {
        return n == null ? 0d : n.doubleValue();
    }

    private double soucet(int sloupec) {
        double s = 0;
        for (Double[] r : radky) {
            // A null cell counts as 0.
            s += toDouble(r[sloupec]);
        }
        return s;
    }

    private void ukazSoucty() {
        soucty.setText(String.format("Zbývá rozdělit: hmotnost %s %s, udaná cena %s, dobírka %s",
                fmt(celkem[0] - soucet(0)), kg ? "kg" : "g", fmt(celkem[1] - soucet(1)), fmt(celkem[2] - soucet(2))));
    }

    private static String fmt(double v) {
        // A difference under 0.0005 is shown as "0", which hides float rounding leftovers; any
        // other value gets three decimals.
        return Math.abs(v) < 0.0005 ? "0" : String.format("%.3f", v);
    }

    private void potvrdit() {
        // Commits a cell that is still being edited, so its value is included in the sums.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        for (int i = 0; i < 3; i++) {
            // Uses the same 0.0005 tolerance as the display, so weights 0.3 and 0.2 pass for a
            // total of 0.5 despite rounding.
            if (Math.abs(celkem[i] - soucet(i)) > 0.0005) {
                JOptionPane.showMessageDialog(this, "Součet sloupce " + SLOUPCE[i] + " neodpovídá původní zásilce.",
                        getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        for (Double[] r : radky) {
            // The weight must be above 0; negative input has already been clamped to 0 by
            // setValueAt.
            if (toDouble(r[0]) <= 0) {
                JOptionPane.showMessageDialog(this, "Každá zásilka musí mít hmotnost.", getTitle(),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        returnValue = 1;
        dispose();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void show() {
        // Reset on every show, so a reused dialog that is closed without OK returns 0.
        returnValue = 0;
        super.show();
    }

    public int getReturnValue() {
        return returnValue;
    }

    public int getRowCount() {
        return radky.size();
    }

    /** Weight, declared value, COD amount and size of the row (size may be null). */
    public Number[] getRow(int i) {
        Double[] r = radky.get(i);
        // The size is truncated to an Integer, e.g. 35.7 becomes 35; the other three values stay
        // Double.
        return new Number[] {r[0], r[1], r[2], r[3] == null ? null : Integer.valueOf(r[3].intValue())};
    }

    public void changeHeaderPanel(PostmistrWindowHead head) {
        // Removes the previous header, so only one header occupies the north position.
        if (header != null) {
            main.remove(header);
        }
        header = head;
        main.add(header, BorderLayout.NORTH);
        main.revalidate();
    }

    public void setColorWindowBG(Color c) {
        main.setBackground(c);
        buttons.setBackground(c);
    }

    public void setColorHeadingBG(Color c) {
        // Header colours take effect only after changeHeaderPanel has been called.
        if (header != null) {
            header.setBackground(c);
        }
    }

    public void setColorHeadingFG(Color c) {
        if (header != null) {
            header.setForeground(c);
        }
    }

    public void setColorSubWindowBG(Color c) {
        sub.setBackground(c);
        soucty.setBackground(c);
    }

    public void setColorSubWindowFG(Color c) {
        soucty.setForeground(c);
    }

    private class Model extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        public int getRowCount() {
            return radky.size();
        }

        public int getColumnCount() {
            return SLOUPCE.length;
        }

        @Override
        public String getColumnName(int c) {
            return c == 0 && kg ? SLOUPCE[0] + " (kg)" : SLOUPCE[c];
        }

        @Override
        public Class<?> getColumnClass(int c) {
            return Double.class;
        }

        @Override
        public boolean isCellEditable(int r, int c) {
            // Every cell, including those in the first row, can be edited.
            return true;
        }

        public Object getValueAt(int r, int c) {
            return radky.get(r)[c];
        }

        @Override
        public void setValueAt(Object v, int r, int c) {
            // Null clears a value column to 0 and the size to null; a negative number becomes 0,
            // e.g. -5 is stored as 0.0.
            radky.get(r)[c] = v == null ? (c == 3 ? null : 0d) : Math.max(0d, ((Number) v).doubleValue());
            // Fires the listener that refreshes the remaining-amount line.
            fireTableCellUpdated(r, c);
        }
    }
}

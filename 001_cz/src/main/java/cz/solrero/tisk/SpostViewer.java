/*
 * Shows one page of a filled JasperReports print at a time, as an image in a scroll pane, with a
 * toolbar to move between pages, zoom and print. The page index and zoom are the panel's state;
 * every navigation and zoom button ends in ukaz, which clamps the page, renders it and updates the
 * page counter. tiskni sends the whole print to a printer chosen in the system print dialog and
 * keeps the per-report status the exporter returns.
 */
package cz.solrero.tisk;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;
import net.sf.jasperreports.export.SimplePrintServiceReportConfiguration;

/**
 * Preview of a filled report, page by page, with a print button. Printing goes through the print
 * dialog with the form's offsets (in points) on paper of the form's size; getPrintStatus()[0] tells whether it was printed.
 */
public class SpostViewer extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JasperPrint jasperPrint;
    private final int offsetX;
    private final int offsetY;
    private final boolean landscape;
    private final JLabel stranka = new JLabel();
    private final JLabel cislo = new JLabel();
    private int page;
    private float zoom = 1.0f;
    private Boolean[] printStatus;

    public SpostViewer(JasperPrint jasperPrint, int offsetX, int offsetY, boolean landscape) {
        super(new BorderLayout());
        this.jasperPrint = jasperPrint;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.landscape = landscape;
        JToolBar tb = new JToolBar();
        tb.setFloatable(false);
        JButton tisk = new JButton("Tisk");
        JButton pred = new JButton("<");
        JButton dalsi = new JButton(">");
        JButton vetsi = new JButton("+");
        JButton mensi = new JButton("-");
        tisk.addActionListener(e -> tiskni());
        // ukaz clamps the index, so < on the first page and > on the last one just redraw the same
        // page.
        pred.addActionListener(e -> ukaz(page - 1));
        dalsi.addActionListener(e -> ukaz(page + 1));
        vetsi.addActionListener(e -> {
            // Each click scales by 1.25 within 0.25 to 4: from 1.0, the seventh click of + gives
            // 4.77, which is held at 4.
            zoom = Math.min(zoom * 1.25f, 4f);
            ukaz(page);
        });
        mensi.addActionListener(e -> {
            zoom = Math.max(zoom / 1.25f, 0.25f);
            ukaz(page);
        });
        tb.add(tisk);
        tb.addSeparator();
        tb.add(pred);
        tb.add(cislo);
        tb.add(dalsi);
        tb.addSeparator();
        tb.add(mensi);
        tb.add(vetsi);
        stranka.setHorizontalAlignment(SwingConstants.CENTER);
        add(tb, BorderLayout.NORTH);
        add(new JScrollPane(stranka), BorderLayout.CENTER);
        ukaz(0);
    }

    /**
     * A null print or page list counts as no pages, so ukaz shows a text instead of rendering.
     */
    private int pocetStran() {
        return jasperPrint == null || jasperPrint.getPages() == null ? 0 : jasperPrint.getPages().size();
    }

    private void ukaz(int p) {
        int n = pocetStran();
        if (n == 0) {
            stranka.setIcon(null);
            stranka.setText("Dokument nemá žádné stránky.");
            cislo.setText(" 0 / 0 ");
            return;
        }
        // Keeps page in 0 .. n-1 whatever index the buttons pass.
        page = Math.max(0, Math.min(p, n - 1));
        try {
            Image img = JasperPrintManager.printPageToImage(jasperPrint, page, zoom);
            stranka.setText(null);
            stranka.setIcon(new ImageIcon(img));
        } catch (Exception e) {
            e.printStackTrace();
            stranka.setIcon(null);
            stranka.setText("Stránku nelze zobrazit: " + e.getMessage());
        }
        cislo.setText(" " + (page + 1) + " / " + n + " ");
    }

    private void tiskni() {
        try {
            JRPrintServiceExporter exporter = new JRPrintServiceExporter();
            exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
            SimplePrintServiceReportConfiguration rc = new SimplePrintServiceReportConfiguration();
            // The form's offsets go into the report configuration; the print-service settings are
            // a second configuration set on the same exporter.
            rc.setOffsetX(offsetX);
            rc.setOffsetY(offsetY);
            exporter.setConfiguration(rc);
            SimplePrintServiceExporterConfiguration ec = new SimplePrintServiceExporterConfiguration();
            PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
            attrs.add(landscape ? OrientationRequested.LANDSCAPE : OrientationRequested.PORTRAIT);
            // the paper of the form's size (A5, A6): on the printer's own (A4) a smaller form is cut at its 72 pt margins
            int w = jasperPrint.getPageWidth(), h = jasperPrint.getPageHeight();
            // The page size in points divided by 72 is inches; putting the smaller side first
            // finds the media whatever the orientation, which is requested separately: a 420 x 595
            // pt A5 page looks for 5.83 x 8.26 inches.
            attrs.add(MediaSize.findMedia(Math.min(w, h) / 72f, Math.max(w, h) / 72f, MediaSize.INCH));
            ec.setPrintRequestAttributeSet(attrs);
            ec.setDisplayPrintDialog(Boolean.TRUE);
            ec.setDisplayPageDialog(Boolean.FALSE);
            exporter.setConfiguration(ec);
            exporter.exportReport();
            // Only a finished export updates the status; after an exception the status of the
            // previous print, or null, stays.
            printStatus = exporter.getPrintStatus();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Chyba při tisku: " + e.getMessage(), "Tisk", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Whether each report was printed; null before any print. */
    public Boolean[] getPrintStatus() {
        return printStatus;
    }
}

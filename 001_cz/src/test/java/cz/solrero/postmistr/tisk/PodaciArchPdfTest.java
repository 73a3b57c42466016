/*
 * Builds two outgoing mail items in memory and sets them as the children of one element. It fills
 * the compiled posting-sheet report from that element with a date and a sender-name parameter,
 * then exports the result to a temporary PDF. The PDF is read back to check that both items fit on
 * one page and that their numbers, names and weights are printed.
 */
package cz.solrero.postmistr.tisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.postmistr.JasperElementRoot;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.TestDatabase;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

/** The posting sheet filled for two mail items as the print dialog does it, exported to PDF. */
public class PodaciArchPdfTest {

    @BeforeClass
    public static void setUp() {
        TestDatabase.prepare();
    }

    private static OdchoziZasilkaElement zasilka(String podaci, String nazev, String obec, int gramy) {
        // The items come from the transient factory and are only set in memory, so the test writes
        // nothing to the database.
        OdchoziZasilkaElement z = OdchoziZasilkaElement.factoryTransientEmpty();
        z.setNotifyEnabled(false);
        z.set("P000_PODACI_CISLO", podaci);
        z.set("P000_AD_A001_NAZEV", nazev);
        z.set("P000_AD_A001_OBEC", obec);
        z.set("P000_AD_A001_PSC", "11000");
        z.set("P911_ID_TYP_ZASILKY", 3);
        // Weights are given in grams, and the sheet prints them in kilograms: 120 becomes 0.120
        // (or 0,120), which the last assertion checks.
        z.set("P000_HMOTNOST", gramy);
        z.set("P000_CASTKA", 54.0);
        return z;
    }

    @Test
    public void postingSheetOfTwoItemsIsOnePdfPage() throws Exception {
        DefaultElement zasilky = new DefaultElement("Podací arch");
        ArrayList<OdchoziZasilkaElement> items = new ArrayList<OdchoziZasilkaElement>();
        items.add(zasilka("RR123456785CZ", "Alfa s.r.o.", "Praha", 120));
        items.add(zasilka("RR223456781CZ", "Beta a.s.", "Brno", 480));
        zasilky.setElements(items);
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("param_datum", new Date());
        parameters.put("jmeno_odesilatele", "Odesílatel s.r.o.");

        // The report is loaded as a compiled classpath resource. A missing resource gives a null
        // stream, which assertNotNull reports by name instead of letting fillReport fail.
        InputStream form = TiskDialog.class.getResourceAsStream("/resource/tisk/podaci_arch.class");
        assertNotNull("podaci_arch.class not built", form);
        // The date parameter is taken at run time, so no date text is asserted.
        JasperPrint print = JasperFillManager.fillReport(form, parameters, new JasperElementRoot(zasilky));
        File pdf = File.createTempFile("podaci_arch", ".pdf");
        // deleteOnExit removes the temporary PDF when the JVM exits, including runs where an
        // assertion fails.
        pdf.deleteOnExit();
        JasperExportManager.exportReportToPdfFile(print, pdf.getPath());

        PdfReader reader = new PdfReader(pdf.getPath());
        // The reader is closed in finally, so the PDF file is released even when a check fails.
        try {
            assertEquals(1, reader.getNumberOfPages());
            String text = new PdfTextExtractor(reader).getTextFromPage(1);
            assertTrue(text, text.contains("RR123456785CZ") && text.contains("Alfa s.r.o."));
            assertTrue(text, text.contains("RR223456781CZ") && text.contains("Beta a.s."));
            // With (?s) the dot also matches line breaks, so the weights may sit on different
            // lines. 120 must come before 480, in the order the items were added, and either
            // decimal separator passes because the separator depends on the locale.
            assertTrue(text, text.matches("(?s).*0[.,]120.*0[.,]480.*")); // grams printed as kg
        } finally {
            reader.close();
        }
    }
}

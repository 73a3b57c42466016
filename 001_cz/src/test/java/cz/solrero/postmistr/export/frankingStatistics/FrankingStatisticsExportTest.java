/*
 * Exercises two franking reports over mail records added through MailCounterAPI. The records go
 * into a temporary CSV file named by a system property set once for the class. The first test runs
 * the detailed statistics action in a background job, accepts its month dialog, waits out the
 * progress window and expects a non-empty workbook in a temporary folder set in the configuration.
 * The second prints the overview for one past day and reads the total row from the report held by
 * the preview viewer.
 */
package cz.solrero.postmistr.export.frankingStatistics;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.OdchoziZasilkyActions;
import cz.solrero.postoffice.mailcounter.MailCounterAPI;
import cz.solrero.tisk.SpostViewer;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/** J50: the franked mails of the current month exported to the detailed statistics workbook; the overview of franked postage. */
public class FrankingStatisticsExportTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        // The file is deleted when the JVM exits, so records from these tests do not pile up
        // between runs.
        File records = File.createTempFile("mailcounter", ".csv");
        records.deleteOnExit();
        System.setProperty("mailcounter.file", records.getPath());
    }

    @Test(timeout = 120000)
    public void frankedMailsGoToTheWorkbook() throws Exception {
        // two registered letters of centre 0 franked by the machine (product group of its event)
        MailCounterAPI.addMail(new Date(), 3, 0, 69d, null, 2, false, false, null, "1", null);
        File dir = Files.createTempDirectory("prehledy").toFile();
        SPConfigure.getConfig().set("franking.detailedExport.folder", dir.getPath());
        ExecEnv env = new ExecEnv();
        env.setRef(TestMail.zasilky());
        ModalDialogs.answer((Consumer<JDialog>) d -> d.getRootPane().getDefaultButton().doClick()); // OK: the current month
        CompletableFuture<Object> job = ModalDialogs.start(() -> {
            new OdchoziZasilkyActions.FrankingStatisticsAction().exec(env);
            return null;
        });
        TestMail.closeProgress();
        ModalDialogs.result(job);
        Date now = DateUtil.getDateNow();
        // The expected file is named by the same exporter for the period from
        // DateUtil.odectiMesic(now) to now, so it matches what the action wrote.
        File xls = new DetailedFrankingStatisticsExporter().getOutputFile(DateUtil.odectiMesic(now), now);
        assertTrue(xls.getPath() + " " + ModalDialogs.shown(), xls.isFile() && xls.length() > 0);
    }

    @Test(timeout = 120000)
    public void overviewTotalCountsEachFrankedMailOnce() throws Exception {
        Date den = new SimpleDateFormat("d.M.yyyy").parse("2.1.2020"); // only these two franked mails of centre 0 that day
        MailCounterAPI.addMail(den, 3, 0, 59.85, null, 1, false, false, null, "1", null);
        MailCounterAPI.addMail(den, 3, 0, 51.30, null, 1, false, false, null, "1", null);
        List<String> celkem = new ArrayList<String>();
        ModalDialogs.answer((Consumer<JDialog>) d -> ModalDialogs.find(d, JTextField.class).get(0) // the day, all centres; Tisk
                .setText(DateFormat.getDateInstance().format(den)), (Consumer<JDialog>) d -> { // the preview: the row "Celkem"
                    try {
                        // The filled report is reached through reflection on the viewer's
                        // jasperPrint field, since the test needs the JasperPrint it holds.
                        Field print = SpostViewer.class.getDeclaredField("jasperPrint");
                        print.setAccessible(true);
                        List<JRPrintElement> texts = ((JasperPrint) print.get(ModalDialogs.find(d, SpostViewer.class).get(0))).getPages().get(0).getElements();
                        for (JRPrintElement e : texts) {
                            if (e instanceof JRPrintText && "Celkem".equals(((JRPrintText) e).getFullText())) {
                                for (JRPrintElement v : texts) {
                                    // Texts at the same vertical position as the Celkem label form
                                    // the total row. For the two mails of 59.85 and 51.30 they
                                    // read 2 and 111.15.
                                    if (v instanceof JRPrintText && v.getY() == e.getY() && v != e) {
                                        celkem.add(((JRPrintText) v).getFullText());
                                    }
                                }
                            }
                        }
                    } catch (ReflectiveOperationException ex) {
                        throw new IllegalStateException(ex);
                    }
                    // Disposing the preview lets the action return.
                    d.dispose();
                });
        ExecEnv env = new ExecEnv();
        env.setRef(TestMail.zasilky());
        ModalDialogs.result(ModalDialogs.start(() -> {
            new OdchoziZasilkyActions.PrehledFrankovanehoVyplatnehoAction().exec(env);
            return null;
        }));
        for (int i = 0; i < 300 && celkem.isEmpty(); i++) { // the report is filled after the dialog closed
            Thread.sleep(100);
        }
        assertTrue(celkem.toString(), celkem.toString().matches("\\[2, 111[.,]15\\]")); // not 4 / 222.30 with the all-centre rows
    }
}

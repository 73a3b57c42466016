package cz.solrero.postmistr.export.frankingStatistics;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.OdchoziZasilkyActions;
import cz.solrero.postoffice.mailcounter.MailCounterAPI;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;

/** J50: the franked mails of the current month exported to the detailed statistics workbook. */
public class FrankingStatisticsExportTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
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
        File xls = new DetailedFrankingStatisticsExporter().getOutputFile(DateUtil.odectiMesic(now), now);
        assertTrue(xls.getPath() + " " + ModalDialogs.shown(), xls.isFile() && xls.length() > 0);
    }
}

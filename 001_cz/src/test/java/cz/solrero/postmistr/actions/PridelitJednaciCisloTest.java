/*
 * Checks that assigning a reference number to an outgoing mail from its popup takes the next value
 * of the owner's series. The setup inserts a format of two elements, a series that uses it and the
 * link of that series to the owner's outgoing mail. The test runs the action with the offered
 * number confirmed, then reads the stored number and the series' increment.
 */
package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CompletableFuture;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.TestMail;

/** J55: a reference number (jednací číslo) of the owner's series given to an outgoing mail from its popup. */
public class PridelitJednaciCisloTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        TestMail.zasilky();
        // the owner's shared series "JC-" + 3-digit sequence, as set up in the settings
        TestMail.sql("INSERT INTO P262FORMATJC (P262_ID) VALUES (55)");
        // The first element is the literal prefix JC-. The second, N, has length 3 and is padded
        // with '0', which gives the 001 in JC-001.
        TestMail.sql("INSERT INTO P263PRVEKFORMATU (P263_ID, P263_PORADI, P263_SYMBOL, P263_MINDELKA, P263_MAXDELKA, P263_DOPLNIT, "
                + "P263_DOPLNITZNAK, P262_ID, P266_ID) VALUES (551, 1, 'JC-', 3, 3, 'N', ' ', 55, 0)");
        TestMail.sql("INSERT INTO P263PRVEKFORMATU (P263_ID, P263_PORADI, P263_SYMBOL, P263_MINDELKA, P263_MAXDELKA, P263_DOPLNIT, "
                + "P263_DOPLNITZNAK, P262_ID, P266_ID) VALUES (552, 2, 'N', 3, 3, 'A', '0', 55, 1)");
        TestMail.sql("INSERT INTO P261RADA (P261_ID, P261_AUTOMATICKY, P261_DUPLCHECK, P262_ID, P265_ID) VALUES (55, 'N', 'N', 55, 0)");
        TestMail.sql("INSERT INTO P260STREDRADY (P260_ID, P002_ID, P261_ODCHOZI) VALUES (55, 0, 55)");
    }

    @Test(timeout = 120000)
    public void mailGetsTheNextNumberOfTheSeries() throws Exception {
        OdchoziZasilkaElement mail = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Jednaci " + System.nanoTime(),
                "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_HMOTNOST", 300);
        ModalDialogs.answer("OK"); // the number offered
        // The action runs through ModalDialogs.start so the offered-number dialog can be answered;
        // OdchoziZasilkaPopupTest.popup supplies the environment of the mail's popup.
        CompletableFuture<Object> job = ModalDialogs.start(() -> {
            new OdchoziZasilkaActions.PridelitJednaciCislo().exec(OdchoziZasilkaPopupTest.popup(mail));
            return null;
        });
        ModalDialogs.result(job);
        assertEquals(ModalDialogs.shown().toString(), "JC-001",
                DBUtil.select("P000_PRIDELENE_CISLO", "P000KORESP", "P000_ID = " + mail.getId()));
        // The series' increment row holds 1 once the first number has been taken.
        assertEquals(1, ((Number) DBUtil.select("P264_HODNOTA", "P264INKREMENT", "P261_ID = 55")).intValue());
    }
}

/*
 * Checks the recount of today's mail at the level-1 rate. setUp starts the program and shows the
 * list. It inserts discount card 45 with rate level 1 and links centre 0 to it. The test inserts a
 * 300 g mail to Brno priced at 69 and queues answers for the action's dialogs. It runs the action
 * as a job and expects the stored P000_CASTKA to become 65.55.
 */
package cz.solrero.postmistr;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.postmistr.actions.OdchoziZasilkyActions;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.postmistr.uzaverky.UzaverkyElementDialog;

/** J45: today's mails of a centre whose discount card has level 1 recounted at the level-1 rate. */
public class OdchoziZasilkyRecountTest {

    private static OdchoziZasilkyElement zasilky;

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        zasilky = TestMail.zasilky();
        TestMail.show(zasilky);
        // the discount card of level 1 given to the owner's centre in the settings
        TestMail.sql("INSERT INTO P138DISCOUNTCARDNAST (P138_ID, P138_NAME, P138_DISCOUNTCARDNUMBER, P138_RATELEVEL) VALUES (45, 'Karta', '1', 1)");
        TestMail.sql("UPDATE P002STRED SET P002_P138_ID = 45 WHERE P002_ID = 0");
    }

    @Test(timeout = 120000)
    public void recountGivesTheLevelOnePrice() throws Exception {
        OdchoziZasilkaElement mail = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Sleva " + System.nanoTime(),
                "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ", "P000_HMOTNOST", 300,
                "P000_CASTKA", 69);
        // "OK" answers the date dialog first; in the closings dialog that follows, every
        // UzaverkaElement is selected before the "Přepočítat (do 9 kusů)" button is pressed.
        ModalDialogs.answer("OK", (Consumer<JDialog>) d -> { // the date; all closings, "up to 9 pieces"
            for (Object u : ((DefaultElement) ((UzaverkyElementDialog) d).getElement()).getElements()) {
                if (u instanceof UzaverkaElement) {
                    ((UzaverkaElement) u).setSelected(true);
                }
            }
            ModalDialogs.button(d, "Přepočítat (do 9 kusů)").doClick();
        });
        ExecEnv env = new ExecEnv();
        env.setRef(zasilky);
        // Run as a job so the queued answers handle the dialogs the action opens while the test
        // waits on the result.
        CompletableFuture<Object> job = ModalDialogs.start(() -> {
            new OdchoziZasilkyActions.RecountPriceForRateLevelOneAction().exec(env);
            return null;
        });
        ModalDialogs.result(job);
        Object castka = DBUtil.select("P000_CASTKA", "P000KORESP", "P000_ID = " + mail.getId());
        // Compared with compareTo so a different scale, such as 65.550, still counts as equal; the
        // message lists the dialogs that were shown.
        assertEquals(ModalDialogs.shown().toString(), 0, new BigDecimal("65.55").compareTo(new BigDecimal(castka.toString())));
    }
}

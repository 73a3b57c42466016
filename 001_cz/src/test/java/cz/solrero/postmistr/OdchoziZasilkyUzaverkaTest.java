/*
 * Runs the closing of the day from the outgoing list and then unlocks the closed mail. The
 * inserted mail must get a closing number above zero and no higher than the highest number for its
 * date and type "Z". The mail is then reloaded and attached to the list. It must read as closed
 * and not editable, and after the popup's unlock action it must be editable again.
 */
package cz.solrero.postmistr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.db.DBUtil;
import cz.solrero.postmistr.actions.DosleZasilkyActions;
import cz.solrero.postmistr.actions.OdchoziZasilkaActions;
import cz.solrero.postmistr.api.PostmistrAPI;

/** J37: closing of the day on the outgoing list, then the closed mail unlocked for editing from its popup. */
public class OdchoziZasilkyUzaverkaTest {

    private static OdchoziZasilkyElement zasilky;

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
        zasilky = TestMail.open(TestMail::zasilky);
    }

    @Test
    public void closingNumbersTodaysMailAndUnlockMakesItEditable() throws Exception {
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Uzávěrka " + System.nanoTime());
        // Answers the confirmation that the closing action shows.
        ModalDialogs.answer("OK");
        new DosleZasilkyActions.UzavreniPodeje().exec(TestMail.env(zasilky));
        Object cislo = DBUtil.select("P000_UZAVERKA", "P000KORESP", "P000_ID = " + z.getId());
        assertTrue(((Number) cislo).intValue() > 0
                && ((Number) cislo).intValue() <= PostmistrAPI.getUzaverkaAPI().getNejvyssiCisloUzaverky(z.getD("P000_DATUM"), "Z"));

        OdchoziZasilkaElement closed = TestMail.load(z.getId());
        // The reloaded mail is given the list as parent before the editability checks.
        closed.setParentElement(zasilky);
        assertTrue(closed.isUzavrena());
        assertFalse(zasilky.isZasilkaEditable(closed));
        new OdchoziZasilkaActions.OdemknoutUzaverku().exec(TestMail.env(closed));
        assertTrue(zasilky.isZasilkaEditable(closed));
    }
}

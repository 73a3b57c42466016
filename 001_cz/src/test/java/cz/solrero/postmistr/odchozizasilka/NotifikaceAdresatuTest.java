/*
 * Inserts an outgoing mail with the addressee's e-mail, runs the "notify addressee" action as its
 * popup menu does, and checks that GreenMail receives a notice for that address carrying the
 * mail's submission number. The e-mail configuration is locked for the test, and the `finally`
 * block stops the SMTP server and deletes the mail.
 */
package cz.solrero.postmistr.odchozizasilka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.TestConfig;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.OdchoziZasilkaActions;

/** J57: the addressee of the selected mail notified by e-mail from its popup menu. */
public class NotifikaceAdresatuTest {

    @Test
    public void addresseeOfTheSelectedMailGetsTheNotice() throws Exception {
        TestConfig.lock("emailConfig.properties");
        TestMail.program();
        GreenMail smtp = TestMail.smtp();
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_PODACI_CISLO", "RR223456781CZ",
                "P000_AD_A001_NAZEV", "Beta a.s.", "P000_AD_A001_EMAIL", "beta@beta.test", "P000_HMOTNOST", 480);
        try {
            // The popup-menu environment names the mail both as the reference and as the only
            // selected element.
            ExecEnv env = new ExecEnv(null, null, "popupmenu");
            env.setRef(z);
            env.setRefElements(new Element[] { z });
            // the progress window stays open, the question "send the notices?" is answered yes
            TestMail.sendNotices();
            new OdchoziZasilkaActions.NotifikaceAdresatu().exec(env);

            // Waits up to 15 seconds for one message, because the notice can arrive after `exec`
            // returns.
            assertTrue(smtp.waitForIncomingEmail(15000, 1));
            MimeMessage notice = smtp.getReceivedMessages()[0];
            assertEquals("beta@beta.test", notice.getAllRecipients()[0].toString());
            String body = GreenMailUtil.getBody(notice);
            assertTrue(body, body.contains("RR223456781CZ"));
        } finally {
            // Runs even after a failed assertion, so the server and the inserted row don't remain.
            TestMail.stop(smtp);
            TestMail.delete(z.getId());
        }
    }
}

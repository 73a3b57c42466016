/*
 * Sends the automatic state-change notice for one unsaved outgoing mail and checks the two
 * messages that GreenMail receives. Before each test, `setUp` locks the e-mail configuration,
 * prepares the database, starts the SMTP server and switches the notice template on. The first
 * message goes to the addressee; the second goes to the address that sent the first.
 */
package cz.solrero.postmistr.odchozizasilka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.TestConfig;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;

/** The automatic state-change notice of an outgoing item, sent by SMTP (GreenMail). */
public class NotifikaceEmailTest {

    /**
     * A new server is started for each test and stopped in `tearDown`.
     */
    private GreenMail smtp;

    @Before
    public void setUp() throws Exception {
        TestConfig.lock("emailConfig.properties");
        TestDatabase.prepare();
        smtp = TestMail.smtp();
        // the notice switched on in the settings
        SablonaUpozorneniAdresataElement sablona = SablonaUpozorneniAdresataElement
                .getSablona(SablonaUpozorneniAdresataElement.ODCHOZI_POSTA_AUTOMATICKA_NOTIFIKACE_KEY);
        // "A" switches the template on; it is saved, so the notice code reads it from storage.
        sablona.set(SablonaUpozorneniAdresataModel.KEY_ACTIVE, "A");
        sablona.put();
    }

    @After
    public void tearDown() throws Exception {
        TestMail.stop(smtp);
    }

    @Test
    public void addresseeAndSenderAreNotified() throws Exception {
        // A transient mail: it is not stored in the database, and only the fields set below are
        // filled.
        OdchoziZasilkaElement zasilka = OdchoziZasilkaElement.factoryTransientEmpty();
        zasilka.setNotifyEnabled(false);
        zasilka.set("P002_ID", 0);
        zasilka.set("P000_PODACI_CISLO", "RR123456785CZ");
        zasilka.set("P000_AD_A001_NAZEV", "Alfa s.r.o.");
        zasilka.set("P000_AD_A001_EMAIL", "adresat@alfa.test");
        zasilka.set("P000_HMOTNOST", 250);

        SablonaUpozorneniAdresataElement.automatickaNotifikaceAdresatu(Collections.singletonList(zasilka));

        // Waits up to 10 seconds for both messages before reading them.
        assertTrue(smtp.waitForIncomingEmail(10000, 2));
        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(2, received.length);
        MimeMessage notice = received[0];
        assertEquals("adresat@alfa.test", notice.getAllRecipients()[0].toString());
        assertEquals("podatelna@firma.test", notice.getFrom()[0].toString());
        String body = GreenMailUtil.getBody(notice);
        // A weight of 250 appears in the body as "250g".
        assertTrue(body, body.contains("RR123456785CZ") && body.contains("250g"));
        assertEquals("podatelna@firma.test", received[1].getAllRecipients()[0].toString());
        // Sending also stamps the notification date on the mail element.
        assertTrue(zasilka.getD("P000_NOTIFIKACE_DATUM") != null);
    }
}

/*
 * Runs the e-shop export of one selected outgoing mail against a local stub shop server, then
 * reads back what the stub holds. The test inserts a shop row pointing at the stub's URL and a
 * mail linked to that shop and to order 7. It then selects the mail in the list and calls the
 * export. tearDown removes the mail and the shop row and stops the server.
 */
package cz.solrero.postmistr.eshop;

import cz.solrero.postmistr.ModalDialogs;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestMail;
import stubs.eshop.EShopStub;

/** J46: the posting number and state of the selected mail sent back to the e-shop its order came from. */
public class EShopExportTest {

    private HttpServer shopServer;
    private Object id;

    @After
    public void tearDown() throws Exception {
        ModalDialogs.answer();
        if (id != null) {
            TestMail.delete(id);
        }
        // The shop row uses the fixed id -46, so deleting by that id leaves other shops alone and
        // lets the next run insert it again.
        TestMail.sql("DELETE FROM L101SHOP WHERE L101_ID = -46");
        shopServer.stop(0);
    }

    @Test
    public void selectedMailIsExportedToItsShop() throws Exception {
        TestMail.program();
        String orders = "<pozasilky><zaznam><id>7</id><datum>01.12.2026</datum><podaciCislo/><stavDoruceni/></zaznam></pozasilky>";
        // Port 0 is passed, and the port actually bound is read from the server's address below to
        // build the URL.
        shopServer = EShopStub.start(0, orders.getBytes(StandardCharsets.UTF_8));
        String url = "http://localhost:" + shopServer.getAddress().getPort() + "/objednavky.php";
        TestMail.sql("INSERT INTO L101SHOP (L101_ID, L101_DELETED, L101_L100_ID, L101_NAME, L101_P002_ID, L101_URL) "
                + "VALUES (-46, 'N', 3, 'Obchod', 0, ?)", url);
        PostmistrFrame.getFactory().createNewEShopModule();
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Alfa s.r.o.",
                "P000_PODACI_CISLO", "RR123456785CZ", "P000_L101_ID", -46, "P000_ESHOP_ID", "7", "P916_ID", "82", "P000_VS", "2026007");
        id = z.getId();
        OdchoziZasilkyElement zasilky = TestMail.zasilky();
        ElementPanel panel = TestMail.show(zasilky);
        TestMail.select(panel, id);

        ModalDialogs.add("OK"); // export finished
        ExecEnv env = new ExecEnv(null, null, "toolbar.1");
        env.setControl(panel.getMainVisual());
        zasilky.exportZasilekDoEshopu(env);

        String answer;
        // A fresh GET of the same URL after the export returns the order list as the stub now
        // holds it, which must carry the posting number, state and variable symbol of the mail.
        try (InputStream in = new URL(url).openStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(answer, answer.contains("<podaciCislo>RR123456785CZ</podaciCislo>"));
        assertTrue(answer, answer.contains("<stavDoruceni>82</stavDoruceni>"));
        assertTrue(answer, answer.contains("<vs>2026007</vs>"));
    }
}

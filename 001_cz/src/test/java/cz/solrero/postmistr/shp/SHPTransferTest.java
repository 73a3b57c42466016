/*
 * Sends one outgoing mail to the registry served by a local stub HTTP server, then reads the
 * created item back over the stub's list endpoint. The stub starts on a free port and reads a
 * temporary item file with a centre and a category. All configuration keys point at the stub's
 * host before SHPService.call runs. The finally block removes the mail, clears the keys, stops the
 * server and deletes the file, whether or not an assertion failed.
 */
package cz.solrero.postmistr.shp;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.TestMail;
import cz.solrero.tools.SPConfigure;
import stubs.sharepoint.SharePointStub;

/** J63: an outgoing mail transferred to the customer's mail registry (SharePoint stand-in). */
public class SHPTransferTest {

    /**
     * KEYS[0] is set to the scheme "http" and the other keys to host:port. All of them are set
     * back to null after the test.
     */
    private static final String[] KEYS = { "eltodo.shp.scheme", "eltodo.shp.url", "eltodo.shp.url.odchozi",
            "eltodo.shp.url.contextinfo" };

    @Test
    public void mailIsCreatedInTheRegistryWithItsCentreAndCategory() throws Exception {
        TestMail.program();
        File items = File.createTempFile("registry", ".txt");
        Files.write(items.toPath(), Arrays.asList("bcba4070-20cb-40a1-bb34-e520031f31e2|Title=Provoz|St_x0159_edisko=0042",
                "bac4cb94-2378-457d-ad08-f6f1c8226385|Title=Obyčejná|Zkratka0=OBYC"), StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; the real port is read back from the server's
        // address.
        HttpServer site = SharePointStub.start(0, items.getPath());
        String host = "localhost:" + site.getAddress().getPort();
        SPConfigure.getConfig().set(KEYS[0], "http");
        for (int i = 1; i < KEYS.length; i++) {
            SPConfigure.getConfig().set(KEYS[i], host);
        }
        // The addressee (AD) and sender (OD) fields hold different addresses, so the address
        // assertions can tell which one was recorded.
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Alfa s.r.o.",
                "P000_KOD_ZASILKY", "0000042O02600001", "P000_AD_A001_OSOBA", "Jan Novák", "P000_AD_A001_ULICE", "Krátká 5",
                "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ",
                "P000_OD_A001_ULICE", "Dlouhá 12", "P000_OD_A001_OBEC", "Praha", "P000_OD_A001_PSC", "11000");
        try {
            new SHPService().call("0042", "OBYC", z);

            String answer;
            // The created item is looked up by its Title, which must equal the mail's id.
            try (InputStream in = new URL("http://" + host + "/_api/web/lists(guid'34cc8f13-cf2f-47a7-a269-458b55f6f8e3')"
                    + "/items?$filter=Title%20eq%20" + z.getId()).openStream()) {
                answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(answer, answer.contains("<d:Adresat>Alfa s.r.o.</d:Adresat>"));
            assertTrue(answer, answer.contains("<d:JednaciCislo>0000042O02600001</d:JednaciCislo>"));
            // Both the centre and the category are expected to be resolved to id 1 in the created
            // item.
            assertTrue(answer, answer.contains("<d:StrediskoId>1</d:StrediskoId>") && answer.contains("<d:KategoriePostyId>1</d:KategoriePostyId>"));
            // an outgoing mail is recorded with its addressee's address, not the sender's
            assertTrue(answer, answer.contains("<d:Osoba>Jan Novák</d:Osoba>") && answer.contains("<d:Ulice>Krátká 5</d:Ulice>")
                    && answer.contains("<d:WorkCity>Brno</d:WorkCity>") && answer.contains("<d:WorkZip>60200</d:WorkZip>")
                    && answer.contains("<d:WorkCountry>CZ</d:WorkCountry>"));
        } finally {
            // Cleanup runs before the server stops, and the keys are cleared so that later tests
            // do not reach the stopped stub.
            TestMail.delete(z.getId());
            for (String key : KEYS) {
                SPConfigure.getConfig().set(key, null);
            }
            site.stop(0);
            items.delete();
        }
    }
}

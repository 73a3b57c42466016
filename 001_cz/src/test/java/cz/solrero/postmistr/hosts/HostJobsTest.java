/*
 * Tests four network jobs against local HTTP servers, each bound to port 0 so the system picks a
 * free port that is then read back into the URLs. The gateway server is shared by the class. setUp
 * fills a temporary folder with a news file and a copy of the local zones file, starts the server
 * and writes its URLs into the shared SPConfigure config. tearDown restores the zones file, clears
 * every key the tests set, stops the server and deletes the folder. The parcel-history and e-shop
 * tests start servers of their own and stop them in finally blocks.
 */
package cz.solrero.postmistr.hosts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cz.solrero.postmistr.TestConfig;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.dorucovacipasma.DorucovaciPasmaDownloader;
import cz.solrero.postmistr.eshop.communication.EShopExchangeWS;
import cz.solrero.postmistr.eshop.data.bo.EShopElement;
import cz.solrero.postmistr.eshop.data.bo.EShopOrderElement;
import cz.solrero.postmistr.odchozizasilka.ZasilkaInfo;
import cz.solrero.postmistr.stahovaniAktualit.ItemOfNews;
import cz.solrero.postmistr.stahovaniAktualit.Komunikator;
import cz.solrero.tools.SPConfigure;
import stubs.eshop.EShopStub;
import stubs.gateway.GatewayStub;
import stubs.parceltracking.ParcelHistoryStub;

/** The jobs that talk to the vendor gateway, the parcel history service and an e-shop (stand-ins). */
public class HostJobsTest {

    /**
     * Relative to the working directory; it is the file the delivery-zones download writes.
     */
    private static final File ZONES = new File("zv_doruc_pasmo.csv");
    /**
     * Every config key the tests set, cleared again in tearDown.
     */
    private static final String[] KEYS = { "news.base.url", "dorucovacipasma.url", "dorucovacipasma.version", "zasilka.info.url" };
    private static HttpServer gateway;
    private static File gatewayData;
    /**
     * The zones file's content before the tests; it is served by the gateway and written back in
     * tearDown.
     */
    private static byte[] savedZones;

    @BeforeClass
    public static void setUp() throws Exception {
        // Called before the zones file is read or changed.
        TestConfig.lock("zv_doruc_pasmo.csv");
        TestDatabase.prepare();
        gatewayData = Files.createTempDirectory("gateway").toFile();
        // Two lines written in UTF-8; downloadsNews expects exactly two items, in this order.
        Files.write(new File(gatewayData, "news.txt").toPath(),
                Arrays.asList("Nový ceník platí od pondělí.", "Podání přes nAPI podporuje dobírku."), StandardCharsets.UTF_8);
        savedZones = Files.readAllBytes(ZONES.toPath());
        // the server offers the same list as the checkout's, so the file stays as it is
        Files.write(new File(gatewayData, "zv_doruc_pasmo.csv").toPath(), savedZones);
        // Port 0 makes the system choose the port, which is then read from getAddress.
        gateway = GatewayStub.start(0, gatewayData);
        String base = "http://localhost:" + gateway.getAddress().getPort() + "/";
        SPConfigure.getConfig().set("news.base.url", base + "news/new/");
        SPConfigure.getConfig().set("dorucovacipasma.url", base + "dorucovaci_pasma/");
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // The saved bytes are written back even if a test deleted or replaced the file.
        Files.write(ZONES.toPath(), savedZones);
        for (String key : KEYS) {
            SPConfigure.getConfig().set(key, null);
        }
        gateway.stop(0);
        // The files go first because File.delete removes only an empty directory.
        for (File f : gatewayData.listFiles()) {
            f.delete();
        }
        gatewayData.delete();
    }

    @Test
    public void downloadsNews() throws Exception {
        List<ItemOfNews> news = Komunikator.getInstance().downloadNews();
        assertEquals(2, news.size());
        assertEquals("Nový ceník platí od pondělí.", news.get(0).getText());
    }

    @Test
    public void downloadsDeliveryZones() throws Exception {
        // With no stored version and no file, the update starts from nothing, so both the bytes
        // written and the new version show that the download happened.
        SPConfigure.getConfig().set("dorucovacipasma.version", null);
        ZONES.delete();
        new DorucovaciPasmaDownloader().update();
        assertArrayEquals(savedZones, Files.readAllBytes(ZONES.toPath()));
        String version = SPConfigure.getConfig().get("dorucovacipasma.version");
        assertTrue(version != null && !version.isEmpty());
    }

    @Test
    public void tracksParcelState() throws Exception {
        // Called before the https request to the local history server.
        ZasilkaInfo.turnOffCertificateValidation();
        HttpServer history = ParcelHistoryStub.start(0);
        try {
            SPConfigure.getConfig().set("zasilka.info.url", "https://localhost:" + history.getAddress().getPort()
                    + "/services/ParcelHistory/getDataAsXml?idParcel=");
            // A state is registered for the parcel code; the answer must hold two entries, the
            // first beginning with that state and " (".
            ParcelHistoryStub.register("RR223456781CZ", "Zásilka doručena");
            List<String> stavy = ZasilkaInfo.getZasilkaInfo("RR223456781CZ");
            assertEquals(2, stavy.size());
            assertTrue(stavy.get(0), stavy.get(0).startsWith("Zásilka doručena ("));
        } finally {
            history.stop(0);
        }
    }

    @Test
    public void sendsOrderStateToEShop() throws Exception {
        // The shop first holds one record, id 7, with an empty podaciCislo and stavDoruceni; the
        // export for the order with eshopID "7" must fill in both.
        String orders = "<pozasilky><zaznam><id>7</id><datum>01.12.2026</datum><podaciCislo/><stavDoruceni/></zaznam></pozasilky>";
        HttpServer shopServer = EShopStub.start(0, orders.getBytes(StandardCharsets.UTF_8));
        try {
            String url = "http://localhost:" + shopServer.getAddress().getPort() + "/objednavky.php";
            EShopElement shop = new EShopElement();
            shop.setUrl(url);
            EShopOrderElement order = new EShopOrderElement();
            order.setShop(shop);
            order.setEshopID("7");
            order.setDatum(new java.util.Date());
            order.setPodaciCislo("RR123456785CZ");
            order.setStavDoruceni("Doručeno");
            new EShopExchangeWS(shop).exportOrders(Collections.singletonList(order));

            String answer;
            // The same URL is read back to see what the shop now holds after the export.
            try (InputStream in = new URL(url).openStream()) {
                answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(answer, answer.contains("<podaciCislo>RR123456785CZ</podaciCislo>"));
            assertTrue(answer, answer.contains("<stavDoruceni>Doručeno</stavDoruceni>"));
        } finally {
            shopServer.stop(0);
        }
    }
}

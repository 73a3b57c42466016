package cz.solrero.postmistr.odchozizasilka.kontrola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.ui.odchozizasilka.kontrola.KontrolaWindow;
import cz.solrero.postmistr.ui.odchozizasilka.kontrola.KontrolaWizard;

/** J36: today's mail checked in the check wizard; the errors of a mail are listed with it. */
public class KontrolaZasilekTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestMail.program();
    }

    /** The check wizard run on the outgoing list ("Další"): the texts of the errors it lists for the mail. */
    private static List<String> chyby(OdchoziZasilkaElement z) throws Exception {
        SwingUtilities.invokeAndWait(() -> TestMail.zasilky().kontrolaZasilek());
        KontrolaWindow window = ModalDialogs.await(KontrolaWindow.class);
        try {
            KontrolaWizard wizard = ModalDialogs.find(window, KontrolaWizard.class).get(0);
            SwingUtilities.invokeAndWait(wizard::nextStep); // "Další": the checks run
            for (int i = 0; i < 600 && !wizard.getButton(8).isEnabled(); i++) {
                Thread.sleep(100);
            }
            List<String> chyby = new ArrayList<String>();
            SwingUtilities.invokeAndWait(() -> {
                for (ElementPanel panel : ModalDialogs.find(window, ElementPanel.class)) {
                    if (panel.getElement() instanceof KontrolaResult) {
                        for (Object o : ((KontrolaResult) panel.getElement()).getElements()) {
                            KontrolaResult r = (KontrolaResult) o;
                            if (KontrolaResultType.ERROR.equals(r.get(KontrolaResultItemModel.TYPE))
                                    && z.getId().equals(((OdchoziZasilkaElement) r.getElement()).getId())) {
                                chyby.add((String) r.get(KontrolaResultItemModel.TYPE_TEXT));
                            }
                        }
                        break;
                    }
                }
            });
            return chyby;
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
            TestMail.delete(z.getId());
        }
    }

    @Test
    public void wizardListsMailWithoutPostcodeAsError() throws Exception {
        String nazev = "Kontrola " + System.nanoTime();
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", nazev,
                "P000_AD_A001_OBEC", "Brno", "P000_AD_A900_ID_STAT", "CZ", "P000_HMOTNOST", 300);
        List<String> chyby = chyby(z);
        assertTrue(chyby.toString(), chyby.contains("Není zadáno PSČ adresáta"));
    }

    /** A Czech Post parcel on cash on delivery with neither a variable symbol nor a COD voucher type is listed with both COD errors. */
    @Test
    public void czechPostCodMailWithoutSymbolAndVoucherTypeIsAnError() throws Exception {
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 2135, "P000_AD_A001_NAZEV", "Dobirka " + System.nanoTime(),
                "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ", "P000_HMOTNOST", 1200,
                "P000_DOBIRKA", 500);
        List<String> chyby = chyby(z);
        assertTrue(chyby.toString(), chyby.contains("Zásilka s dobírkou musí mít uvedený variabilní symbol"));
        assertTrue(chyby.toString(), chyby.contains("Je zadána výše dobírky, ale není zadán typ dobírkové poukázky"));
    }

    /** A parcel to a post office with the post's name and postcode filled in passes the delivery post check. */
    @Test
    public void parcelToPostWithDeliveryPostPassesItsCheck() throws Exception {
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 2137, "P000_AD_A001_NAZEV", "Na postu " + System.nanoTime(),
                OdchoziZasilkaModel.KEY_DODACI_POSTA_NAZEV, "Brno 2", "P000_AD_A001_DODACIPOSTAPSC", "60200");
        try {
            assertEquals(KontrolaResultType.SUCCESS, new KontrolaBalikNaPostuDodaciPosta().exec(z).get(KontrolaResultItemModel.TYPE));
        } finally {
            TestMail.delete(z.getId());
        }
    }
}

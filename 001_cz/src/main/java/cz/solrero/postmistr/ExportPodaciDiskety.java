package cz.solrero.postmistr;

import cz.solrero.calc.KalkApi;
import cz.solrero.check.Adresa;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.export.epa.ElektronickyPodaciArchSluzbyAPI;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.export.ExportElementuZasilekAPI;
import cz.solrero.postmistr.export.epa.ElektronickyPodaciArch;
import cz.solrero.postmistr.frankovacistroj.FrankovaciStrojSettingsUtil;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaDobirkyCastkaTyp;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaDobirkyTypCastka;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResultItemModel;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResultType;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.postoffice.PodaciCisloSource;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SPIcon;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ExportPodaciDiskety {

    /**
     * Internal service codes that can be selected on a shipment. Each one is matched by position
     * with additionalServiceCodesToExport, so when a code is added or removed, both arrays must
     * keep the same length and order. Several internal codes share one export value, and getSluzby
     * later folds those duplicates into one.
     */
    private static final String[] additionalServiceCodes = {"01EMSDR", "01EMSBO", "03C", "03Z", "03EMSDR", "03EMSBO", "37C", "08C", "08Z",
        "08EMSDR", "08EMS", "10Z", "10EMSBO", "11Z", "11EMSBO", "12C", "40C", "15C", "39C", "39EMSBO", "20C", "21C",
        "22C", "KOMPLDOR", "ODVOZ", "92VZTO", "30EMSBO", "38C", "43Z", "44Z", "45Z", "38CE", "38CSE", "41C", "42C", "56C", "57C",
        "52SMSBO", "52EMBO", "16C", "68C", "28CBO", "27CPB", "47C", "20Z", "70BO", "48C", "91GSO", "91GNE", "36CBODR", "93OU",
        "69C", "36C", "36CPOD", "DDA", "DOB", "V1", "N1"};

    /**
     * Export value for the entry of additionalServiceCodes at the same index. For example, index 0
     * "01EMSDR" exports as "1" and index 2 "03C" as "3". The values "3", "1" and "8" are held back
     * and combined specially in getSluzby, so changing which codes map to them changes the
     * combined codes in the output.
     */
    private static final String[] additionalServiceCodesToExport = {"1", "1", "3", "3", "3", "3", "6", "8", "1", "8", "8",
        "10", "10", "11", "11", "12", "12", "15", "19", "19", "20", "21", "22", "24", "25", "27", "30", "34",
        "42", "43", "44", "46", "45", "37", "38", "56", "57", "76", "77", "16", "68", "28", "27", "26", "20", "70",
        "47", "18", "19", "40", "49", "69", "36", "36", "1A", "1B", "1V", "1N"};

    /**
     * Alignment flag read by prepareValue: left alignment pads on the right, and any other value,
     * such as ZAROVNANI_VPRAVO, pads on the left.
     */
    private static int ZAROVNANI_VLEVO = 0;
    private static int ZAROVNANI_VPRAVO = 1;

    /**
     * Exportuje zasilky z vybranych uzaverek do podaciho souboru (zip) a sumacniho souboru.
     */
    public static void doExport(ArrayList<UzaverkaElement> uzaverkyList) {
        System.out.println("Zacatek exportu na podaci disketu");
        NastaveniOdchoziElement noe = NastaveniOdchoziElement.getInstance();
        // Sender identity comes from the single contract shared by all selected closings. A null
        // result means mixed, missing or empty contract data, and the export stops before any file
        // is created.
        UdajeOPodavateliElement podavatel = ExportPodaciDiskety.getUdajeOPodavateliElement(uzaverkyList);
        if (podavatel == null) {
            CustomDialog.show(PostmistrFrame.getInstance(),
                    "Chyba při získávání údajů o podavateli.\nExportované zásilky musí mít nastavenu právě jednu smlouvu.",
                    new String[]{"OK"}, "Chyba", 0,
                    new SPIcon(PostmistrFrame.class.getResource("/resource/img/comment_remove_48.png")));
            return;
        }
        /* Zjisti parametry */
        PodaciSouborParametry parametrySouboru = getParametrySouboru(uzaverkyList);
        // A null result means the parameter dialog did not end with OK. Nothing has been written
        // yet, so returning is enough.
        if (parametrySouboru == null) {
            return;
        }
        //založit a naplnit sumační soubor x.xx0
        File souborSuma = getSumacniFileToExport(parametrySouboru, podavatel);
        try {
            // The summary file gets the bare zip name, not the full path, written with the
            // platform default charset through getBytes and with no line break after it.
            FileOutputStream sumaStream = new FileOutputStream(souborSuma);
            //naplnit sumační soubor
            String zipFileName = ExportPodaciDiskety.getZipFileName(parametrySouboru, podavatel, false);
            // The full path is kept so the zip can be removed below when no shipment passes the
            // filters.
            String zipFileNameFullPath = ExportPodaciDiskety.getZipFileName(parametrySouboru, podavatel, true);
            sumaStream.write(zipFileName.getBytes());
            sumaStream.flush();
            // The summary is written before the zip is opened. If the zip cannot be created,
            // getWriterToExport returns null and the first wr.write throws; the outer catch then
            // reports the error and deletes both files.
            sumaStream.close();
            //otevřít zip soubor a export zásilek
            BufferedWriter wr = ExportPodaciDiskety.getWriterToExport(parametrySouboru, podavatel);
            // Shipments are enumerated through the database-backed child enumeration over all
            // given closings. init() is called before the loop reads elements.
            AppElement zasilkyElement = new AppElement();
            zasilkyElement.setCustomChildren(OdchoziZasilkyEnumerationDBImpl.class);
            ElementEnumeration enumeration = zasilkyElement.getChildren(uzaverkyList.toArray(new UzaverkaElement[0]));
            enumeration.init();
            int exportovano = 0;
            // The centre with id 0 is the main centre. N and M records use it for the contact
            // phone and email, and M records also use it as the sender centre when a shipment has
            // no centre of its own.
            StrediskoElement vlastnik = PostmistrAPI.getNastaveniAPI().getStredisko(new Integer(0));
            // Decides whether the question about service 90C is shown. After "yes to all" or "no
            // to all" it turns false, and the answer kept in akce is applied to later shipments
            // without asking again.
            boolean zobrazHlasku = true;

            int akce = -1; //-1 není definováno
                            //0 ano
                            //1 ne
                            //2 ano vsem
                            //3 ne vsem

            while (enumeration.hasMoreElements()) {
                Object ob = enumeration.nextElement();
                if (ob instanceof OdchoziZasilkaElement) {
                    OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) ob;
                    // A shipment for which the numbering gives no source is skipped without any
                    // message.
                    PodaciCisloSource vygenerovaneCislo = PostmistrCislovani2.getInstance().getNextCislo(zasilka, false, false);
                    if (vygenerovaneCislo == null) {
                        continue;
                    }
                    // The numbering series behind the generated number decides whether the
                    // shipment is exported: only series marked as data series (isDatovy) go on,
                    // and the others are skipped just below.
                    CislovaniElement ce = PostmistrAPI.getCislovaniAPI().getCislovani(vygenerovaneCislo.getP012_id());
                    if (ce == null) {
                        throw new java.lang.NullPointerException("ce");
                    }
                    if (ce.isDatovy() == false) {
                        continue;
                    }
                    if (ce.isDatovy()) {
                        // navrat starts from the previous answer. When the dialog is suppressed,
                        // that stored 2 or 3 still decides the branch. For example, choosing 2 on
                        // the first shipment ticks 90C on every later shipment that allows it,
                        // without asking.
                        int navrat = akce;
                        ArrayList<DoplnkovaSluzbaElement> SezDs = zasilka.getZaskrtnuteDoplnkoveSluzby();
                        boolean idSetDisketa = false;
                        // The question is asked only when 90C is not already ticked on the
                        // shipment.
                        for (DoplnkovaSluzbaElement i : SezDs) {
                            if ("90C".equalsIgnoreCase(i.getKod())) {
                                System.out.println("Je zatrzena disketa a vse je OK.");
                                idSetDisketa = true;
                            }
                        }
                        if (idSetDisketa == false) {
                            // Service 90C is only offered, and only ticked, when it is allowed for
                            // this shipment.
                            if (zasilka.isPovolenaDoplnkovaSluzba("90C")) {

                                if (zobrazHlasku) {
                                    navrat = PostmistrDialogFactory.showAnoNeAnovseNevse(PostmistrFrame.getInstance(), PostmistrI18nMessage.getInstance().getMessageWithParams("ExportPodaciDiskety.setDatovySoubor", new Object[]{zasilka.getPodaciCislo()}), "Kontrola služby datový soubor");
                                }

                                if (navrat == 0) {
                                    System.out.println("Musi se zatrhnout disketa");
                                    zasilka.setSluzbaChecked("90C", true);
                                    // After ticking, the charge is recomputed and change events
                                    // are fired so the UI and any listeners see the new service
                                    // and price.
                                    zasilka.countVyplatne();
                                    zasilka.fireElementChanged(new ElementEvent(zasilka));

                                    zasilka.fireElementChildrenChanged(new ElementEvent(zasilka));
                                    zobrazHlasku = true;
                                } else if (navrat == 1) {
                                    System.out.println("Klient nechce automaticky zatrhnout sluzbu datovy soubor.");
                                    zobrazHlasku = true;
                                } else if (navrat == 2) {
                                    System.out.println("Musi se zatrhnout disketa vsem");
                                    zasilka.setSluzbaChecked("90C", true);
                                    zasilka.countVyplatne();
                                    zasilka.fireElementChanged(new ElementEvent(zasilka));
                                    zobrazHlasku = false;
                                } else if (navrat == 3) {
                                    System.out.println("Klient nechce automaticky zatrhnout sluzbu datovy soubor u vsech zasilkach.");
                                    zobrazHlasku = false;
                                }
                            }
                        }
                        // The answer is remembered so the next shipment can reuse it while
                        // zobrazHlasku is false.
                        akce = navrat;
                    }
                    /* Kdyz je na dobirku a VS je prazdne tak nic nedelej */
                    if (zasilka.isNaDobirku()) {
                        Object vs = zasilka.get("P000_VS");
                        if (vs == null) {
                            continue;
                        }
                        if (vs.toString().trim().length() == 0) {
                            continue;
                        }
                    }
                    /* Konec na dobirku a neni VS */
                    if (zasilka.getPodaciCislo() == null || zasilka.getPodaciCislo().equals("")) {
                        continue; /* Kdyz nemam podaci cislo tak pokracuju dal */
                    }
                    // Parcel types BONP, BONV and BONPNV are skipped when the postcode of the
                    // delivery post office is missing.
                    if ("BONP".equalsIgnoreCase((String) zasilka.getTypZasilkyText()) || "BONV".equalsIgnoreCase((String) zasilka.getTypZasilkyText()) || "BONPNV".equalsIgnoreCase((String) zasilka.getTypZasilkyText())) {
                        if (zasilka.getPscDodaciPosty() == null || "".equals(zasilka.getPscDodaciPosty())) {
                            continue;
                        }
                    }
                    // Two cash-on-delivery checks run in turn. Only an ERROR result from either
                    // one skips the shipment; a null result or any other type lets it through.
                    KontrolaResult result = new KontrolaDobirkyCastkaTyp().exec(zasilka);
                    if (result != null && result.get(KontrolaResultItemModel.TYPE) != null && result.get(KontrolaResultItemModel.TYPE) == KontrolaResultType.ERROR) {
                        System.out.println("Zasilka je vynechana z exportu na disketu ... chybi typ dobirkove poukazky (" + zasilka.getId() + "-" + zasilka.getPodaciCislo() + ")");
                        continue;
                    }
                    result = new KontrolaDobirkyTypCastka().exec(zasilka);
                    if (result != null && result.get(KontrolaResultItemModel.TYPE) != null && result.get(KontrolaResultItemModel.TYPE) == KontrolaResultType.ERROR) {
                        System.out.println("Zasilka je vynechana z exportu na disketu ... chybi vyse dobirku (" + zasilka.getId() + "-" + zasilka.getPodaciCislo() + ")");
                        continue;
                    }
                    //vynechat EXPR a NADROZM bez telefonu
                    String tel = zasilka.gets("KEY_ADRESAT_TELEFON_PRO_AVIZO_SMS");
                    // A phone made only of spaces counts as empty; for example, "  " gives true.
                    boolean telIsEmpty = tel == null || tel.replace(" ", "").isEmpty();
                    if (telIsEmpty && ("EXPR".equalsIgnoreCase((String) zasilka.getTypZasilkyText()) || "NADROZM".equalsIgnoreCase((String) zasilka.getTypZasilkyText()))) {
                        continue;
                    }
                    //tady provedu to, co se má udělat s každou zásilkou v cyklu
                    exportovano++;
                    // The type is compared with the same literal strings as in getFilePrefix, so
                    // the zip name prefix and the record layout stay matched. Any other value
                    // falls through to the M format.
                    String typExportu = noe.getTypExportuPodaciDiskety();
                    boolean exportSuccessful;
                    if ("Starý formát - Ixxxxxxx.xx1".equals(typExportu)) {
                        exportSuccessful = ExportPodaciDiskety.writeZasilkaOldFormat(zasilka, wr);
                    }//nový formát
                    else if ("Nový formát - Kxxxxxxx.xx1".equals(typExportu)) {
                        exportSuccessful = ExportPodaciDiskety.writeZasilkaNewFormat(zasilka, wr);
                    } //nový formát
                    else if ("Nový formát - Nxxxxxxx.xx1".equals(typExportu)) {
                        exportSuccessful = ExportPodaciDiskety.writeZasilkaNFormat(zasilka, vlastnik, wr);
                    } //pokud nemam zmenene stredisko
                    else {
                        // The M format needs a sender centre. A p002_id of 0 means the shipment
                        // has no centre of its own, so the main centre is used; otherwise that
                        // centre is loaded.
                        StrediskoElement vedlejsiStrediskoElement = null;
                        if (zasilka.getInteger("p002_id") == 0) {
                            vedlejsiStrediskoElement = vlastnik;
                        } //zasilka ma navazane zmenene stredisko
                        else if (zasilka.getInteger("p002_id") != 0) {
                            vedlejsiStrediskoElement = PostmistrAPI.getNastaveniAPI().getStredisko(zasilka.getInteger("p002_id"));
                        }
                        exportSuccessful = ExportPodaciDiskety.writeZasilkaMFormat(zasilka, vlastnik, vedlejsiStrediskoElement, wr);
                    }
                    // With the EasyLife customization, only shipments whose record was written
                    // without an exception get the state "Vyexportováno".
                    if (PostmistrCustomizations.isEasyLife()) {
                        if (exportSuccessful) {
                            StavZasilky vyexportovana = StavZasilkyAPI.getStavZasilkyByNameAndType("Vyexportováno", StavZasilky.TYPE_ODCHOZI_POSTA);
                            zasilka.setStavZasilky(vyexportovana);
                        }
                    }
                }
            }
            // Closing the buffered writer also closes the zip stream beneath it, which completes
            // the zip entry and the archive.
            wr.flush();
            wr.close();

            // When nothing passed the filters, both the summary and the zip, which has an empty
            // entry, are deleted.
            if (exportovano == 0) {
                souborSuma.delete();
                System.out.println("ExportPodaciDiskety.doExport() " + zipFileNameFullPath);
                File zip = new File(zipFileNameFullPath);
                zip.delete();
            }

        } catch (Exception e) {
            // Shipment states already set and 90C services already ticked earlier in the loop are
            // not rolled back here.
            e.printStackTrace();
            souborSuma.delete();
            new File(ExportPodaciDiskety.getZipFileName(parametrySouboru, podavatel, true)).delete();
            CustomDialog.show(PostmistrFrame.getInstance(),
                    "Chyba při exportu na podací disketu.",
                    new String[]{"OK"}, "Chyba", 0,
                    new SPIcon(PostmistrFrame.class.getResource("/resource/img/comment_remove_48.png")));
        }
    }

    /**
     * Maps the name of the COD slip type to an export code: A gives 4, C gives 5, PS gives 2 and E
     * gives 41. Any other name, or a null name, gives an empty string, so the service list then
     * starts without a COD code.
     */
    protected static String getDobirkovaSluzba(OdchoziZasilkaElement zasilka) {
        String navrat = "";
        Object idPoukazky = zasilka.getTypDobirkovePoukazky();
        String nazev = PostmistrBasePostAPI.getNazevPoukazkyById(idPoukazky);
        if (nazev != null) {
            if (nazev.equals("A")) {
                return "4";
            } else if (nazev.equals("C")) {
                return "5";
            } else if (nazev.equals("PS")) {
                return "2";
            } else if (nazev.equals("E")) {
                return "41";
            }
        }
        return navrat;
    }

    /**
     * Secondary pieces of a multi-piece shipment get exactly one code: 69 when the shipment code
     * is NADROZM, and 70 otherwise.
     */
    private static String getDoplnSluzbyProVedlejsiZasilky(OdchoziZasilkaElement zasilka) {
        if (zasilka == null) {
            return "";
        }
        String sluzby = "";
        if (zasilka.getKodZasilky().equals("NADROZM")) {
            sluzby = sluzby + "69";
        } else {
            sluzby = sluzby + "70";
        }
        return sluzby;
    }

    /**
     * Podle rozměru odpovídající složky, dobírka + dobírková poukázka, cenina, vysoká hmotnost doplňková služba
     */
    protected static String getDoplnkoveSluzby(OdchoziZasilkaElement zasilka) {
        if (zasilka == null) {
            return "";
        }
        // Codes are joined with "+" in a fixed order: COD slip, size category, 7 for declared
        // value, 29 for heavy BODR parcels, 14 for BODE, mapped additional services, the EPA type,
        // and finally the 76/77 merge. For example, slip type A with a declared price of 500 gives
        // "4+7".
        String sluzby = ExportPodaciDiskety.getDobirkovaSluzba(zasilka);
        if (zasilka.getRozmer() != null) {
            // A size category is looked up only for a positive size. A null or empty category adds
            // nothing.
            if (zasilka.getRozmerInteger() > 0) {
                String rozmerKategorie = KalkApi.getKategorieProRozmer(zasilka.getRozmerInteger());
                if (rozmerKategorie != null && rozmerKategorie.length() > 0) {
                    if (sluzby.length() == 0) {
                        sluzby = rozmerKategorie;
                    } else {
                        sluzby += "+" + rozmerKategorie;
                    }
                }
            }
        }
        // A declared price counts only when it is a Number above zero. A null or non-numeric value
        // adds no 7.
        if (zasilka.getUdanaCena() instanceof Number && ((Number) zasilka.getUdanaCena()).doubleValue() > 0d) {
            if (sluzby.length() == 0) {
                sluzby = "7";
            } else {
                sluzby += "+7";
            }
        }
        if (zasilka.getKodZasilky().equals("BODR") || zasilka.getKodZasilky().equals("BODRDV")) {
            // The limit is compared with getHmotnostDouble in that method's units. It applies only
            // to codes BODR and BODRDV.
            if (zasilka.getHmotnostDouble() > 30000.0) {
                if (sluzby.length() == 0) {
                    sluzby = "29";
                } else {
                    sluzby += "+29";
                }
            }
        }
        if (zasilka.getKodZasilky().equals("BODE")) {
            // BODE gets 14 unless service 91GSO or 91GNE is selected.
            if (!zasilka.isSluzbaChecked("91GSO") && !zasilka.isSluzbaChecked("91GNE")) {
                if (sluzby.length() == 0) {
                    sluzby = "14";
                } else {
                    sluzby += "+14";
                }
            }
        }
        // Selected services are translated through the two parallel arrays. getSluzby already
        // joins them with "+", so they are appended as one block.
        String additionalServiceCodeList = ExportPodaciDiskety.getSluzby(additionalServiceCodes, additionalServiceCodesToExport, zasilka.getSelectedSluzbyList());
        if (additionalServiceCodeList != null && additionalServiceCodeList.length() > 0) {
            if (sluzby.length() == 0) {
                sluzby = additionalServiceCodeList;
            } else {
                sluzby += "+" + additionalServiceCodeList;
            }
        }
        /* Elektronicky podaci archy */
        String podaciCislo = (String) zasilka.getPodaciCislo();
        // Submission numbers starting with "R" get an extra type code from the EPA service API,
        // built from the selected service codes, the type code and the country code. A null result
        // adds nothing.
        if (podaciCislo != null && podaciCislo.startsWith("R")) {
            String typSluzba = null;
            List<String> seznamKoduDoplnSluzeb = ElektronickyPodaciArch.getSeznamKoduDoplnkovychSluzeb(zasilka);
            String typKod = ExportElementuZasilekAPI.getKodTypuZasilky(zasilka);
            String kodZeme = ExportElementuZasilekAPI.getKodZemeZasilky(zasilka);
            typSluzba = ElektronickyPodaciArchSluzbyAPI.convertTypToStringCode(typKod, kodZeme, seznamKoduDoplnSluzeb);
            if (typSluzba != null) {
                if (!sluzby.trim().isEmpty()) {
                    sluzby += "+";
                }
                sluzby = sluzby + typSluzba;
            }
        }

		/*
         * Kdyz jsou zaroven sluzby 76 a 77, nahradi se obe kodem 78
         */
        if (sluzby.contains("76") && sluzby.contains("77")) {
            // Example: "4+76+77" becomes "4+77" and then "4", and the code 78 is added to give
            // "4+78". "76+77" becomes "77", then "", and finally "78".
            sluzby = ExportPodaciDiskety.removeCodeOfDoplnkovaSluzba(sluzby, "76");
            sluzby = ExportPodaciDiskety.removeCodeOfDoplnkovaSluzba(sluzby, "77");
            if (!sluzby.trim().isEmpty()) {
                sluzby += "+";
            }
            sluzby += "78";
        }
        return sluzby;
    }

    /**
     * Trims, then handles three cases. If the whole string is the code, it returns "". If the
     * string starts with the code, it drops the first three characters, which is the code plus its
     * "+" for a two-character code. Otherwise it removes every "+code". Example: ("76+77", "76")
     * gives "77".
     */
    private static String removeCodeOfDoplnkovaSluzba(String codes, String code) {
        codes = codes.trim();
        if (codes.equals(code)) {
            return "";
        }
        if (codes.startsWith(code)) {
            return codes.substring(3);
        } else {
            return codes.replace("+" + code, "");
        }
    }

    /**
     * soubor se vytvari s parametry definovanymi v ParametryExportuDialog
     */
    protected static String getFileToExport(PodaciSouborParametry parametrySouboru, UdajeOPodavateliElement podavatel) {
        // Zip entry name: prefix letter, sender type, three-digit file number, three-digit sender
        // number, ".t" and the two-digit district. For example, M, A, 007, 123 and 45 give
        // "MA007123.t45".
        String fileName = ExportPodaciDiskety.getFilePrefix() + podavatel.getTypPodavatele() + parametrySouboru.getPoradoveCislo3() + podavatel.getCisloPodavatele3() + ".t" + podavatel.getCisloObvodu2();
        return fileName;
    }

    /**
     * data si vyzadam dialogem pro definici parametru dat exportovanych zasilek
     */
    protected static PodaciSouborParametry getParametrySouboru(ArrayList<UzaverkaElement> uzaverkyList) {
        // Returns null unless the dialog reports RETURN_OK; otherwise it copies the chosen number
        // and folder. The closing list is not read here.
        PodaciSouborParametry navrat = new PodaciSouborParametry();
        ParametryExportuDialog dlg = new ParametryExportuDialog();
        dlg.setVisible(true);
        if (dlg.getReturnValue() == ParametryExportuDialog.RETURN_OK) {
            navrat.cisloSouboru = dlg.getCisloExportu();
            navrat.slozkaProExport = dlg.getSlozkaExportu();
            return navrat;
        } else {
            return null;
        }
    }

    /**
     * Collects export codes for the selected internal codes. The values 3, 1 and 8 are held back
     * and put first as one combined code: 3 with 1 gives 32, 3 with 8 gives 33, and 3 alone gives
     * 3. Without 3, 1 gives 1 (even when 8 is present) and 8 alone gives 8. Example: 03C, 01EMSDR
     * and 12C give "12", then "32+12".
     */
    protected static String getSluzby(String[] kodySluzeb, String[] kodyVExportu, List selectedSluzbyKody) {
        String navrat = "";
        boolean prvni = true;
        boolean dodejka = false;
        boolean doVlRukou = false;
        boolean doVlRukouAdresata = false;
        for (int i = 0; i < kodySluzeb.length; i++) {
            if (selectedSluzbyKody.contains(kodySluzeb[i])) {
                String kod = kodyVExportu[i];
                if (kod == "3") {
                    dodejka = true;
                } else if (kod == "1") {
                    doVlRukou = true;
                } else if (kod == "8") {
                    doVlRukouAdresata = true;
                } else {
                    if (!prvni) {
                        navrat += "+";
                    }
                    navrat += kod;
                    prvni = false;
                }
            }
        }
        if (dodejka || doVlRukou || doVlRukouAdresata) {
            if (dodejka) {
                if (doVlRukou) {
                    navrat = "32" + (navrat.length() > 0 ? "+" + navrat : "");
                } else if (doVlRukouAdresata) {
                    navrat = "33" + (navrat.length() > 0 ? "+" + navrat : "");
                } else {
                    navrat = "3" + (navrat.length() > 0 ? "+" + navrat : "");
                }
            } else if (doVlRukou) {
                navrat = "1" + (navrat.length() > 0 ? "+" + navrat : "");
            } else {
                navrat = "8" + (navrat.length() > 0 ? "+" + navrat : "");
            }
        }
        // Spaces and duplicates are removed by putting the codes into a HashMap. For example, 10Z
        // and 10EMSBO give "10+10", which becomes "10". The output order follows the HashMap's
        // iteration order, not the order built above. An empty list splits into one empty key and
        // stays "".
        String[] kody = navrat.replaceAll("[ ]+", "").split("\\+");
        Map<String, Object> vyfiltrovaneKody = new HashMap<String, Object>();
        for (String kod : kody) {
            vyfiltrovaneKody.put(kod, new Object());
        }
        navrat = "";
        boolean first = true;
        for (String kod : vyfiltrovaneKody.keySet()) {
            if (first) {
                navrat += kod;
                first = false;
            } else {
                navrat += "+" + kod;
            }
        }
        return navrat;
    }

    /**
     * Prefix letter for all three file names, taken from the export type setting: I, K or N for
     * the named types, and M for anything else.
     */
    private static String getFilePrefix() {
        NastaveniOdchoziElement noe = NastaveniOdchoziElement.getInstance();
        String typExportu = noe.getTypExportuPodaciDiskety();
        if ("Starý formát - Ixxxxxxx.xx1".equals(typExportu)) {
            return "I";
        } else if ("Nový formát - Kxxxxxxx.xx1".equals(typExportu)) {
            return "K";
        } else if ("Nový formát - Nxxxxxxx.xx1".equals(typExportu)) {
            return "N";
        } else {
            return "M";
        }
    }

    /**
     * Sumacni soubor obsahuje jen nazev zip souboru s exportovanymi zasilkami.
     */
    protected static File getSumacniFileToExport(PodaciSouborParametry parametrySouboru, UdajeOPodavateliElement podavatel) {
        // Summary path: the folder, a separator added if it is missing, and the common name ending
        // in "0". For example, "MA007123.450".
        String fileName = parametrySouboru.getSlozkaProExport();
        if (fileName != null && !fileName.endsWith(File.separator)) {
            fileName += File.separator;
        }
        fileName += ExportPodaciDiskety.getFilePrefix() + podavatel.getTypPodavatele() + parametrySouboru.getPoradoveCislo3() + podavatel.getCisloPodavatele3() + "." + podavatel.getCisloObvodu2() + "0";
        return new File(fileName);
    }

    /**
     * udaje o podavateli bereme ze smlouvy prirazene strediskum uzaverek
     */
    protected static UdajeOPodavateliElement getUdajeOPodavateliElement(ArrayList<UzaverkaElement> uzaverkyList) {
        // Holds the contract of the first closing; every later closing must point to a contract
        // with the same id.
        SmlouvaZasilkyElement smlouva = null;
        // pokud nemaji vsechny uzaverky stejnou smlouvu tak null
        for (UzaverkaElement el : uzaverkyList) {
            Object id = el.getStredisko();
            // A closing without a centre is treated as centre 0, the main centre.
            if (id == null) {
                id = new Integer(0);
            }
            StrediskoElement sel = PostmistrAPI.getNastaveniAPI().getStredisko(id);
            if (smlouva == null) {
                smlouva = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(sel.get("P011_ID"));
            } else {
                Object smlouvaId = sel.get("P011_ID");
                // A later centre with no contract id, or with a different one, makes the whole
                // selection unusable, and null is returned.
                if (smlouvaId == null || !smlouvaId.equals(smlouva.getId())) {
                    return null;
                }
            }
        }
        if (smlouva == null) {
            return null;
        }
        char typPodavatele = smlouva.getTypPodavatele();
        String cisloObvodu = smlouva.getCisloObvodu();
        String cisloPodavatele = smlouva.getCisloPodavatele();
        // A contract with a blank sender type and no district or sender number gives null, so
        // doExport shows the error dialog.
        if (typPodavatele == ' '
                && cisloObvodu == null
                && cisloPodavatele == null) {
            return null;
        }
        return UdajeOPodavateliElement.createFromSmlouva(smlouva);
    }

    protected static BufferedWriter getWriterToExport(PodaciSouborParametry parametrySouboru, UdajeOPodavateliElement podavatel) {
        FileOutputStream out = null;
        OutputStreamWriter wr = null;
        try {
            // The zip is created with overwrite (append false), so a previous export with the same
            // name is replaced.
            out = new FileOutputStream(ExportPodaciDiskety.getZipFileName(parametrySouboru, podavatel, true), false);
            ZipOutputStream zout = new ZipOutputStream(out);
            ZipEntry ze = new ZipEntry(ExportPodaciDiskety.getFileToExport(parametrySouboru, podavatel));
            // Records are encoded as Cp852 text. Any exception returns null instead of a writer,
            // and doExport then fails on its first write.
            wr = new OutputStreamWriter(zout, "Cp852");
            BufferedWriter bw = new BufferedWriter(wr);
            // The single entry is opened before anything is written, so every record lands in that
            // one entry.
            zout.putNextEntry(ze);
            return bw;
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * soubor se vytvari s parametry definovanymi v ParametryExportuDialog
     */
    protected static String getZipFileName(PodaciSouborParametry parametrySouboru, UdajeOPodavateliElement podavatel, boolean fullPath) {
        // With fullPath false, the result is the bare name written into the summary; with true, it
        // is the folder plus a separator plus the name. The name ends in "1", for example
        // "MA007123.451".
        String fileName = fullPath ? parametrySouboru.getSlozkaProExport() : "";
        if (fileName != null && !fileName.endsWith(File.separator) && fullPath) {
            fileName += File.separator;
        }
        fileName += ExportPodaciDiskety.getFilePrefix() + podavatel.getTypPodavatele() + parametrySouboru.getPoradoveCislo3() + podavatel.getCisloPodavatele3() + "." + podavatel.getCisloObvodu2() + "1";
        return fileName;
    }

    /**
     * Counts as a parcel when the type code is a parcel type according to PostmistrBasePostAPI, or
     * is BOC, BOS or NADROZM. A null shipment, a null type or an unknown code gives false.
     */
    protected static boolean isBalikovyTyp(OdchoziZasilkaElement zasilka) {
        if (zasilka == null) {
            return false;
        }
        Object typ = zasilka.getTypZasilky();
        if (typ == null) {
            return false;
        }
        String code = PostmistrBasePostAPI.getCodeZasilkyById(typ);
        if (code != null) {
            if (PostmistrBasePostAPI.isKodTypuBalikoveZasilky(code)) {
                return true;
            }
            if (code.equals("BOC")) {
                return true;
            }
            if (code.equals("BOS")) {
                return true;
            }
            if (code.equals("NADROZM")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns any value into exactly pocetmist characters. null becomes an empty string, a longer
     * text keeps its first pocetmist characters, and a shorter one is padded with doplnujiciZnak.
     * Examples: ("123", 5, right, '0') gives "00123", and ("ABCDEF", 3, left, ' ') gives "ABC".
     */
    protected static String prepareValue(Object hodnota, int pocetmist, int zarovnani, char doplnujiciZnak) {
        String data = "";
        if (hodnota != null) {
            data = hodnota.toString();
        }
        if (data.length() > pocetmist) {
            data = data.substring(0, pocetmist);
        }

        while (data.length() < pocetmist) {
            if (zarovnani == ZAROVNANI_VLEVO) {
                data = data + doplnujiciZnak;
            } else {
                data = doplnujiciZnak + data;
            }
        }

        return data;
    }

    /**
     * Builds the common 280-character prefix of K, N and M records: submission number 13, date 8,
     * time 8, name 30, postcode 5, state 2, town, town part and street 40 each, house numbers 6
     * and 6, phone 20, email 50 and postage 12.
     */
    protected static String getZasilkaString(OdchoziZasilkaElement zasilka) throws Exception {
        StringBuilder retBuilder = new StringBuilder();

        String podaciCislo = zasilka.gets("P000_PODACI_CISLO");
        // A short submission number whose second character is a digit gets a space after its first
        // character. For example, "R1234567890" becomes "R 1234567890", which is then padded to
        // 13.
        if (podaciCislo.length() < 13) {
            if (Character.isDigit(podaciCislo.charAt(1))) {
                podaciCislo = podaciCislo.substring(0, 1) + " " + podaciCislo.substring(1);
            }
        }
        retBuilder.append(prepareValue(podaciCislo, 13, ZAROVNANI_VLEVO, ' '));

        Date datum = (Date) zasilka.get("P000_DATUM");
        // The calendar starts at the current moment and is only replaced when P000_DATUM is set,
        // so a shipment without a date is exported with the export day.
        Calendar c = Calendar.getInstance();

        if (datum != null) {
            c.setTime(datum);
        }

        String month = "";
        // Month and day are zero-padded by hand to build yyyyMMdd. For example, month 3 and day 5
        // give "03" and "05" after the year.
        if (c.get(Calendar.MONTH) + 1 < 10) {
            month = "0" + (c.get(Calendar.MONTH) + 1);
        } else {
            month = "" + (c.get(Calendar.MONTH) + 1);
        }

        String day = "";
        if (c.get(Calendar.DAY_OF_MONTH) < 10) {
            day = "0" + c.get(Calendar.DAY_OF_MONTH);
        } else {
            day = "" + c.get(Calendar.DAY_OF_MONTH);
        }

        String datumStr = "" + c.get(Calendar.YEAR) + month + day;
        retBuilder.append(prepareValue(datumStr, 8, ZAROVNANI_VLEVO, ' '));

        // HH:mm:ss always yields 8 characters. It records the moment of export, not a time stored
        // on the shipment.
        Calendar calNow = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        retBuilder.append(df.format(calNow.getTime()));

        retBuilder.append(prepareValue(zasilka.get("P000_AD_A001_NAZEV"), 30, ZAROVNANI_VLEVO, ' '));

        String obec = null;
        String psc = null;
        String ulice = null;
        String cisloPopisne = null;
        String cisloOrientacni = null;

        String typCode = PostmistrBasePostAPI.getCodeZasilkyById(zasilka.getTypZasilky());
        // Parcels to a post office or parcel box carry the delivery post's postcode and name, with
        // street and house numbers left empty.
        if (PostmistrBasePostAPI.isKodTypuBalikuNaPostu(typCode)
                || PostmistrBasePostAPI.isKodTypuBalikuDoBalikovny(typCode)) {
            //balik na postu nebo do balikovny - adresa dodaci posty
            psc = zasilka.gets("P000_AD_A001_DODACIPOSTAPSC");
            obec = zasilka.gets("P000_AD_A001_DODACIPOSTANAZEV");
            ulice = "";
            cisloPopisne = "";
            cisloOrientacni = "";

        } else {
            psc = zasilka.gets("P000_AD_A001_PSC");
            obec = zasilka.gets("P000_AD_A001_OBEC");
            ulice = ExportElementuZasilekAPI.getUliceZasilky(zasilka);
            cisloPopisne = ExportElementuZasilekAPI.getCisloPopisneZasilky(zasilka);
            cisloOrientacni = ExportElementuZasilekAPI.getCisloOrientacniZasilky(zasilka);

        }

        // Abroad, the PSC is five spaces and the field is followed by the ISO state code. At home,
        // two spaces follow instead. The ISO code fills two characters.
        if (ExportPodaciDiskety.isZahranici(zasilka)) {
            psc = "     ";
        } else if (psc != null) {
            // A domestic postcode loses its spaces, so "123 45" becomes "12345".
            psc = psc.replaceAll(" ", "");
        }

        retBuilder.append(prepareValue(psc, 5, ZAROVNANI_VLEVO, ' '));

        if (isZahranici(zasilka)) {
            retBuilder.append(prepareValue(zasilka.get(OdchoziZasilkaModel.ISO_CODE_STATE_KEY), 2, ZAROVNANI_VLEVO, ' '));
        } else {
            retBuilder.append("  ");
        }

        retBuilder.append(prepareValue(obec, 40, ZAROVNANI_VLEVO, ' '));

        retBuilder.append(prepareValue(zasilka.get("P000_AD_A001_CASTOBCE"), 40, ZAROVNANI_VLEVO, ' '));

        retBuilder.append(prepareValue(ulice, 40, ZAROVNANI_VLEVO, ' '));

        /*
         * Čísla popisné a orientační - dávají se zvlášť
         *
         */
        retBuilder.append(prepareValue(cisloPopisne, 6, ZAROVNANI_VLEVO, ' '));
        retBuilder.append(prepareValue(cisloOrientacni, 6, ZAROVNANI_VLEVO, ' '));

        String tel = (String) zasilka.get(OdchoziZasilkaModel.KEY_ADRESAT_TELEFON_PRO_AVIZO_SMS);
        // Numbers without a leading "+" get the +420 prefix, and spaces are then removed. For
        // example, "123 456 789" becomes "+420123456789". A null phone stays null and is written
        // as 20 spaces.
        if (tel != null && !tel.startsWith("+")) {
            tel = "+420" + tel;
        }
        if (tel != null) {
            tel = tel.replace(" ", "");
        }
        retBuilder.append(prepareValue(tel, 20, ZAROVNANI_VLEVO, ' '));

        String email = (String) zasilka.get("P000_AD_A001_EMAIL");
        retBuilder.append(prepareValue(email, 50, ZAROVNANI_VLEVO, ' '));

        // Parcel types write 12 blanks instead of postage. Other types write P000_CASTKA with two
        // decimals, right-aligned; for example, 85 becomes "85.00".
        if (isBalikovyTyp(zasilka)) {
            retBuilder.append(prepareValue(" ", 12, ZAROVNANI_VPRAVO, ' '));
        } else {
            retBuilder.append(prepareValue(formatNumber(zasilka.get("P000_CASTKA"), 9, 2, 1), 12, ZAROVNANI_VPRAVO, ' '));
        }

        return retBuilder.toString();

    }

    /**
     * K record: the 280-character prefix plus 119 characters (weight 6, COD 12, declared value 12,
     * services 30, 2 blanks, franking machine 10, COD VS 10, first piece 13, position 2, count 2,
     * ICO 10, other VS 10), which is 399 in total.
     */
    protected static String getZasilkaKFormatString(OdchoziZasilkaElement zasilka) throws Exception {
        StringBuilder result = new StringBuilder();
        result.append(getZasilkaString(zasilka));
        List<OdchoziZasilkaElement> zasilky = null;
        // For a multi-piece shipment, only the piece at index 0 of the list carries COD, declared
        // value and COD VS. An empty list throws, and the writer then reports false.
        if (zasilka.isVicekusova()) {
            zasilky = zasilka.getVicekusoveZasilky();
            if (zasilky == null || zasilky.size() < 1) {
                throw new Exception("Zásilka je označena jako vícekusová, ale neexistují k ní žádné související vícekusové zásilky.");
            }
        }
        // Weight in grams is divided by 1000 and shown with three decimals in 6 characters. For
        // example, 2500 becomes "2.500" and then " 2.500".
        result.append(prepareValue(formatNumber(zasilka.get("P000_HMOTNOST"), 2, 3, 1000), 6, ZAROVNANI_VPRAVO, ' '));
        if ((zasilky == null) || (zasilky.indexOf(zasilka) == 0)) {
            result.append(prepareValue(formatNumber(zasilka.get("P000_DOBIRKA"), 9, 2, 1), 12, ZAROVNANI_VPRAVO, ' '));
            result.append(prepareValue(formatNumber(zasilka.get("P000_UDANA"), 9, 2, 1), 12, ZAROVNANI_VPRAVO, ' '));
        } else {
            result.append("            ");
            result.append("            ");
        }

        String doplnkoveSluzby = null;

        doplnkoveSluzby = getDoplnkoveSluzby(zasilka, zasilky);

        result.append(prepareValue(doplnkoveSluzby, 30, ZAROVNANI_VLEVO, ' '));
        result.append("  ");
        //číslo výplatního stroje

        String cislo = FrankovaciStrojSettingsUtil.getCisloVyplatnihoStroje();

        // The franking machine number is written only when the feature and its number option are
        // both active and the number is not blank; otherwise the field is 10 spaces.
        if (FrankovaciStrojSettingsUtil.isActive() && FrankovaciStrojSettingsUtil.isCisloVyplatnihoStrojeActive() && cislo != null && !cislo.trim().isEmpty()) {
            result.append(prepareValue(cislo.trim(), 10, ZAROVNANI_VLEVO, ' '));
        } else {
            result.append("          ");
        }
        //pokud je na dobírku, pak dá VS
        if (zasilka.isNaDobirku() && ((zasilky == null) || (zasilky.indexOf(zasilka) == 0))) {
            // VS is right-aligned and zero-filled, so "1234" becomes "0000001234".
            result.append(prepareValue(zasilka.get("P000_VS"), 10, ZAROVNANI_VPRAVO, '0'));
        } //jinak bude naplněno mezerami
        else {
            result.append(prepareValue(" ", 10, ZAROVNANI_VLEVO, ' '));
        }
        if (zasilky != null) {
            // Multi-piece data: the first piece's submission number, the 1-based position of this
            // piece and the total count. For example, the second of three pieces gives " 2" and "
            // 3".
            result.append(prepareValue(zasilky.get(0).getPodaciCislo(), 13, ZAROVNANI_VLEVO, ' '));
            result.append(prepareValue(zasilky.indexOf(zasilka) + 1, 2, ZAROVNANI_VPRAVO, ' '));
            result.append(prepareValue(zasilky.size(), 2, ZAROVNANI_VPRAVO, ' '));
        } else {
            result.append("             ");
            result.append("  ");
            result.append("  ");
        }
        //IČO 10 znaků zleva, zbytek mezery
        if (zasilka.getICO() != null) {
            // ICO fills 10 characters when present; otherwise the field is blank.
            result.append(prepareValue(zasilka.getICO(), 10, ZAROVNANI_VLEVO, ' '));
        } else {
            result.append("          ");
        }
        //VS u zásilek bez dobírky
        if (!zasilka.isNaDobirku() && zasilka.get("P000_VS") != null && !zasilka.get("P000_VS").equals("")) {
            result.append(prepareValue(zasilka.get("P000_VS"), 10, ZAROVNANI_VPRAVO, '0'));
        } else {
            result.append("          ");
        }

        return result.toString();
    }

    /**
     * The list is null for single shipments. Pieces after index 0 get the 69/70 code, and the
     * first piece or a single shipment gets the full service list.
     */
    public static String getDoplnkoveSluzby(OdchoziZasilkaElement zasilka, List<OdchoziZasilkaElement> zasilky) {
        String doplnkoveSluzby;
        //vedlejší kusy vícekusové zásilky dostávají 69/70
        if (zasilky != null && zasilky.indexOf(zasilka) > 0) {
            doplnkoveSluzby = getDoplnSluzbyProVedlejsiZasilky(zasilka);
        } else {
            doplnkoveSluzby = getDoplnkoveSluzby(zasilka);
        }
        return doplnkoveSluzby;
    }

    /**
     * N record: the same prefix, then a 12-character weight with up to 8 integer digits, a blank
     * ICO field, the dimensions, 34 filler characters and the centre's phone and email. The total
     * is 537 characters.
     */
    protected static String getZasilkaNFormatString(OdchoziZasilkaElement zasilka, StrediskoElement stredisko) throws Exception {
        StringBuilder result = new StringBuilder();
        result.append(getZasilkaString(zasilka));
        List<OdchoziZasilkaElement> zasilky = null;
        if (zasilka.isVicekusova()) {
            zasilky = zasilka.getVicekusoveZasilky();
            if (zasilky == null || zasilky.size() < 1) {
                throw new Exception("Zásilka je označena jako vícekusová, ale neexistují k ní žádné související vícekusové zásilky.");
            }
        }
        result.append(prepareValue(formatNumber(zasilka.get("P000_HMOTNOST"), 8, 3, 1000), 12, ZAROVNANI_VPRAVO, ' '));
        //dobírku a udanou cenu nese jen první kus, ostatní kusy mají mezery
        if ((zasilky == null) || (zasilky.indexOf(zasilka) == 0)) {
            result.append(prepareValue(formatNumber(zasilka.get("P000_DOBIRKA"), 9, 2, 1), 12, ZAROVNANI_VPRAVO, ' '));
            result.append(prepareValue(formatNumber(zasilka.get("P000_UDANA"), 9, 2, 1), 12, ZAROVNANI_VPRAVO, ' '));
        } else {
            result.append("            ");
            result.append("            ");

        }

        String doplnkoveSluzby = null;
        doplnkoveSluzby = getDoplnkoveSluzby(zasilka, zasilky);
        result.append(prepareValue(doplnkoveSluzby, 30, ZAROVNANI_VLEVO, ' '));
        result.append("  ");
        //číslo výplatního stroje

        String cislo = FrankovaciStrojSettingsUtil.getCisloVyplatnihoStroje();

        if (FrankovaciStrojSettingsUtil.isActive() && FrankovaciStrojSettingsUtil.isCisloVyplatnihoStrojeActive() && cislo != null && !cislo.trim().isEmpty()) {
            result.append(prepareValue(cislo.trim(), 10, ZAROVNANI_VLEVO, ' '));
        } else {
            result.append("          ");
        }
        //pokud je na dobírku, pak dá VS
        if (zasilka.isNaDobirku() && ((zasilky == null) || (zasilky.indexOf(zasilka) == 0))) {
            result.append(prepareValue(zasilka.get("P000_VS"), 10, ZAROVNANI_VPRAVO, '0'));
        } //jinak bude naplněno mezerami
        else {
            result.append(prepareValue(" ", 10, ZAROVNANI_VLEVO, ' '));
        }
        if (zasilky != null) {
            result.append(prepareValue(zasilky.get(0).getPodaciCislo(), 13, ZAROVNANI_VLEVO, ' '));
            result.append(prepareValue(zasilky.indexOf(zasilka) + 1, 2, ZAROVNANI_VPRAVO, ' '));
            result.append(prepareValue(zasilky.size(), 2, ZAROVNANI_VPRAVO, ' '));
        } else {
            result.append("             ");
            result.append("  ");
            result.append("  ");
        }
        //IČO se v tomto formátu nevyplňuje
        result.append("          ");
        //VS u zásilek bez dobírky
        if (!zasilka.isNaDobirku() && zasilka.get("P000_VS") != null && !zasilka.get("P000_VS").equals("")) {
            result.append(prepareValue(zasilka.get("P000_VS"), 10, ZAROVNANI_VPRAVO, '0'));
        } else {
            result.append("          ");
        }
        result.append(prepareValue(zasilka.getDelka(), 6, ZAROVNANI_VLEVO, ' '));
        result.append(prepareValue(zasilka.getSirka(), 6, ZAROVNANI_VLEVO, ' '));
        result.append(prepareValue(zasilka.getVyska(), 6, ZAROVNANI_VLEVO, ' '));
        result.append(" ");
        result.append("                    ");
        result.append("             ");

        // The centre phone gets the same normalization as the recipient phone: +420 prefix when
        // there is no "+", then spaces removed.
        String telefon = stredisko.gets("P002_A001_TELEFON");
        if (telefon != null && !telefon.startsWith("+")) {
            telefon = "+420" + telefon;
        }
        if (telefon != null) {
            telefon = telefon.replace(" ", "");
        }
        result.append(prepareValue(telefon, 20, ZAROVNANI_VLEVO, ' '));
        result.append(prepareValue(stredisko.get("P002_A001_EMAIL"), 50, ZAROVNANI_VLEVO, ' '));
        return result.toString();
    }

    /**
     * M record: the full N record built with the main centre, then 323 characters of pallets,
     * contact person and the sender block of the given centre, which is 860 in total. A null
     * centre leaves every sender field blank.
     */
    protected static String getZasilkaMFormatString(OdchoziZasilkaElement zasilka, StrediskoElement hlavniStredisko, StrediskoElement stredisko) throws Exception {
        StringBuilder result = new StringBuilder();
        result.append(ExportPodaciDiskety.getZasilkaNFormatString(zasilka, hlavniStredisko));

        // For multi-piece shipments, the total pallet count is preferred when set; otherwise the
        // pallet count of this piece is used.
        if (zasilka.isVicekusova() && zasilka.getVicekusovaZasilkaCelkovyPocetPalet() != null) {
            result.append(prepareValue(zasilka.getVicekusovaZasilkaCelkovyPocetPalet(), 2, ZAROVNANI_VPRAVO, ' '));
        } else {
            result.append(prepareValue(zasilka.getPocetPalet(), 2, ZAROVNANI_VPRAVO, ' '));
        }
        String jmenoAPrijmeniKontaktniOsoby = "";
        if (zasilka.getAdresat().getName() != null) {
            jmenoAPrijmeniKontaktniOsoby = zasilka.getAdresat().getName();
        }
        result.append(prepareValue(jmenoAPrijmeniKontaktniOsoby, 30, ZAROVNANI_VLEVO, ' '));
        String jmenoOdesilatele = "";
        if (stredisko != null) {
            if (stredisko.getJmenoOdesilatele() != null) {
                jmenoOdesilatele = stredisko.getJmenoOdesilatele();
            }
        }
        result.append(prepareValue(jmenoOdesilatele, 30, ZAROVNANI_VLEVO, ' '));
        String prijmeniOdesilatele = "";
        if (stredisko != null) {
            if (stredisko.getPrijmeniOdesilatele() != null) {
                prijmeniOdesilatele = stredisko.getPrijmeniOdesilatele();
            }
        }
        result.append(prepareValue(prijmeniOdesilatele, 30, ZAROVNANI_VLEVO, ' '));
        String nazevFirmy = "";
        if (stredisko != null) {
            if (stredisko.getNazevProTisk() != null) {
                nazevFirmy = stredisko.getNazevProTisk();
            }
        }
        result.append(prepareValue(nazevFirmy, 30, ZAROVNANI_VLEVO, ' '));
        String ico = "";
        if (stredisko != null) {
            if (stredisko.get("P002_A001_ICO") != null) {
                ico = (String) stredisko.get("P002_A001_ICO");
            }
        }
        result.append(prepareValue(ico, 12, ZAROVNANI_VLEVO, ' '));
        String psc = "";
        if (stredisko != null) {
            // Sender address fields come from the centre's sender address. Postcode, state and
            // house numbers are right-aligned, and town, town part and street are left-aligned.
            if (stredisko.getOdesilatel().getAdresa().getPsc() != null) {
                psc = stredisko.getOdesilatel().getAdresa().getPsc();
            }
        }
        result.append(prepareValue(psc, 5, ZAROVNANI_VPRAVO, ' '));
        String iso = "";
        if (stredisko != null) {
            if (stredisko.getOdesilatel().getAdresa().getStat() != null) {
                iso = stredisko.getOdesilatel().getAdresa().getStat();
            }
        }
        result.append(prepareValue(iso, 2, ZAROVNANI_VPRAVO, ' '));
        String mesto = "";
        if (stredisko != null) {
            if (stredisko.getOdesilatel().getAdresa().getMesto() != null) {
                mesto = stredisko.getOdesilatel().getAdresa().getMesto();
            }
        }
        result.append(prepareValue(mesto, 40, ZAROVNANI_VLEVO, ' '));
        String castObce = "";
        if (stredisko != null) {
            if (stredisko.getOdesilatel().getAdresa().getCastObce() != null) {
                castObce = stredisko.getOdesilatel().getAdresa().getCastObce();
            }
        }
        result.append(prepareValue(castObce, 40, ZAROVNANI_VLEVO, ' '));
        String ulice = "";
        if (stredisko != null) {
            if (stredisko.getOdesilatel().getAdresa().getUlice() != null) {
                ulice = stredisko.getOdesilatel().getAdresa().getUlice();
            }
        }
        result.append(prepareValue(ulice, 40, ZAROVNANI_VLEVO, ' '));
        String cisloPopisne = "";
        if (stredisko != null) {
            if (stredisko.getOdesilatel().getAdresa().getCisloPopisne() != null) {
                cisloPopisne = stredisko.getOdesilatel().getAdresa().getCisloPopisne();
            }
        }
        result.append(prepareValue(cisloPopisne, 6, ZAROVNANI_VPRAVO, ' '));
        String cisloOrientacni = "";
        if (stredisko != null) {
            if (stredisko.getOdesilatel().getAdresa().getCisloOrientacni() != null) {
                cisloOrientacni = stredisko.getOdesilatel().getAdresa().getCisloOrientacni();
            }
        }
        result.append(prepareValue(cisloOrientacni, 6, ZAROVNANI_VPRAVO, ' '));
        // 50 trailing blanks end the M record.
        result.append("                                                  ");
        return result.toString();
    }

    /**
     * Formats a number with a fixed number of decimals, with no grouping, after dividing by
     * divider. A comma decimal separator from the default locale is replaced by a dot. At most
     * pocetMistPredCarkou integer digits are kept, and DecimalFormat keeps the low-order ones.
     * Examples: (2500, 2, 3, 1000) gives "2.500", and a non-number gives "0.000".
     */
    private static String formatNumber(Object value, int pocetMistPredCarkou, int pocetMistZaCarkou, int divider) {
        String navrat = "";
        NumberFormat nfNumber = NumberFormat.getInstance();
        nfNumber.setMaximumFractionDigits(pocetMistZaCarkou);
        nfNumber.setMinimumFractionDigits(pocetMistZaCarkou);
        nfNumber.setMaximumIntegerDigits(pocetMistPredCarkou);
        nfNumber.setMinimumIntegerDigits(1);
        nfNumber.setGroupingUsed(false);

        if (value instanceof Number) {
            navrat = nfNumber.format(((Number) value).doubleValue() / divider);
        } else {
            navrat = nfNumber.format(0.0);
        }
        return navrat.replaceAll(",", ".");
    }

    /**
     * nový formát
     */
    protected static boolean writeZasilkaNewFormat(OdchoziZasilkaElement zasilka, BufferedWriter writer) {
        // The whole line is built before anything is written, so a formatting exception writes
        // nothing and returns false.
        try {

            String toWrite = ExportPodaciDiskety.getZasilkaKFormatString(zasilka);
            System.out.println("ExportPodaciDiskety.writeZasilka2() " + toWrite);
            writer.write(toWrite);
            writer.newLine();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * nový-nový formát
     */
    protected static boolean writeZasilkaNFormat(OdchoziZasilkaElement zasilka, StrediskoElement stredisko, BufferedWriter writer) {
        // Same contract as the K writer: the N line is built fully first, and any exception
        // returns false without writing.
        try {

            String toWrite = ExportPodaciDiskety.getZasilkaNFormatString(zasilka, stredisko);
            System.out.println("ExportPodaciDiskety.writeZasilkaNFormat() " + toWrite);
            writer.write(toWrite);
            writer.newLine();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * nový-nový-nový formát
     */
    protected static boolean writeZasilkaMFormat(OdchoziZasilkaElement zasilka, StrediskoElement stredisko, StrediskoElement vedlejsiStrediskoElement, BufferedWriter writer) {
        // The main centre goes into the N part, and vedlejsiStrediskoElement supplies the M sender
        // block.
        try {

            String toWrite = ExportPodaciDiskety.getZasilkaMFormatString(zasilka, stredisko, vedlejsiStrediskoElement);
            System.out.println("ExportPodaciDiskety.writeZasilkaMFormat() " + toWrite);
            writer.write(toWrite);
            writer.newLine();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only an ISO code equal to "cz", ignoring case, counts as domestic. A missing code is treated
     * as abroad.
     */
    private static boolean isZahranici(OdchoziZasilkaElement zasilka) {
        if (zasilka.get(OdchoziZasilkaModel.ISO_CODE_STATE_KEY) == null) {
            return true;
        }

        if (zasilka.gets(OdchoziZasilkaModel.ISO_CODE_STATE_KEY).toLowerCase().equals("cz")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * starý formát
     */
    protected static boolean writeZasilkaOldFormat(OdchoziZasilkaElement zasilka, BufferedWriter writer) {
        try {
            String toWrite = "";

            String podaciCislo = zasilka.gets("P000_PODACI_CISLO");
            if (podaciCislo.length() < 13) {
                if (Character.isDigit(podaciCislo.charAt(1))) {
                    podaciCislo = podaciCislo.substring(0, 1) + " " + podaciCislo.substring(1);
                }
            }
            toWrite += prepareValue(podaciCislo, 13, ZAROVNANI_VLEVO, ' ');

            Date datum = (Date) zasilka.get("P000_DATUM");
            Calendar c = Calendar.getInstance();
            // Unlike getZasilkaString, there is no fallback for a missing date: setTime throws,
            // the exception is caught, and the method returns false.
            c.setTime(datum);
            String month = "";
            if (c.get(Calendar.MONTH) + 1 < 10) {
                month = "0" + (c.get(Calendar.MONTH) + 1);
            } else {
                month = "" + (c.get(Calendar.MONTH) + 1);
            }
            String day = "";
            if (c.get(Calendar.DAY_OF_MONTH) < 10) {
                day = "0" + c.get(Calendar.DAY_OF_MONTH);
            } else {
                day = "" + c.get(Calendar.DAY_OF_MONTH);
            }

            String datumStr = "" + c.get(Calendar.YEAR) + month + day;

            toWrite += prepareValue(datumStr, 8, ZAROVNANI_VLEVO, ' ');

            if (isZahranici(zasilka)) {
                // Abroad, the numeric postal state code plus two spaces is right-aligned in 6
                // characters, so 123 becomes " 123  ".
                Integer kodZeme = PostmistrAPI.getOtherPostmistrAPI().getPostCodeState(zasilka.gets(OdchoziZasilkaModel.ISO_CODE_STATE_KEY));
                toWrite = toWrite + prepareValue(kodZeme.toString() + "  ", 6, ZAROVNANI_VPRAVO, ' ');
            } else {
                String psc = (String) zasilka.get("P000_AD_A001_PSC");
                if (psc != null) {
                    psc = psc.replaceAll(" ", "");
                }
                toWrite += prepareValue(psc, 6, ZAROVNANI_VPRAVO, ' ');
            }

            toWrite += prepareValue(zasilka.get("P000_AD_A001_NAZEV"), 30, ZAROVNANI_VLEVO, ' ');

            if (isZahranici(zasilka)) {
                toWrite = toWrite + prepareValue("", 40, ZAROVNANI_VLEVO, ' ');
            } else {
                String uliceCislo = (String) zasilka.get("P000_AD_A001_ULICE");
                String address = null;

                // A null or blank street leaves an empty or null address, which is written as 40
                // spaces.
                if (uliceCislo == null) {
                    address = "";
                } else if (!uliceCislo.trim().isEmpty()) {
                    //rozparsovani ulice
                    String[] street = Adresa.parseUlice(uliceCislo);
                    String cisp = street[1];
                    String ciso = street[2];
                    String cislo = "";
                    if (cisp != null) {
                        if (cisp.trim().length() > 0) {
                            cislo = cislo + cisp.trim();
                            if (ciso != null) {
                                if (ciso.trim().length() > 0) {
                                    cislo = cislo + "/";
                                }
                            }
                        }
                    }
                    if (ciso != null) {
                        if (ciso.trim().length() > 0) {
                            cislo = cislo + ciso.trim();
                        }
                    }
                    if (cislo.length() > 0) {
                        address = street[0] + " " + cislo;
                    }
                }

                toWrite += prepareValue(address, 40, ZAROVNANI_VLEVO, ' ');
            }
            if (isZahranici(zasilka)) {
                // Abroad, the Czech name of the state goes where the town is written for domestic
                // shipments.
                String kodZeme = PostmistrAPI.getOtherPostmistrAPI().getCzechNameState(zasilka.gets(OdchoziZasilkaModel.ISO_CODE_STATE_KEY));
                toWrite = toWrite + prepareValue(kodZeme, 40, ZAROVNANI_VLEVO, ' ');
            } else {
                toWrite += prepareValue(zasilka.get("P000_AD_A001_OBEC"), 40, ZAROVNANI_VLEVO, ' ');
            }

            if (isBalikovyTyp(zasilka)) {
                toWrite += prepareValue("", 12, ZAROVNANI_VLEVO, ' ');
            } else {
                Number castka = (Number) zasilka.get("P000_CASTKA");
                String vypl = "0.00";
                if (castka != null) {
                    NumberFormat nfPenize = NumberFormat.getInstance();
                    nfPenize.setMaximumFractionDigits(2);
                    nfPenize.setMinimumFractionDigits(2);
                    nfPenize.setMaximumIntegerDigits(9);
                    nfPenize.setMinimumIntegerDigits(1);
                    nfPenize.setGroupingUsed(false);
                    vypl = nfPenize.format(castka.doubleValue());
                    vypl = vypl.replaceAll(",", ".");
                }
                toWrite += prepareValue(vypl, 12, ZAROVNANI_VPRAVO, ' ');
            }

            // The weight is divided by 1000 with three decimals and at most two integer digits, so
            // 2500 becomes "2.500".
            Number hmotnost = (Number) zasilka.getHmotnost();
            String hm = "0.000";
            if (hmotnost != null) {
                NumberFormat nfHmotnost = NumberFormat.getInstance();
                nfHmotnost.setMaximumFractionDigits(3);
                nfHmotnost.setMinimumFractionDigits(3);
                nfHmotnost.setMaximumIntegerDigits(2);
                nfHmotnost.setMinimumIntegerDigits(1);
                nfHmotnost.setGroupingUsed(false);
                hm = nfHmotnost.format(hmotnost.doubleValue() / 1000);
                hm = hm.replaceAll(",", ".");
            }

            toWrite += prepareValue(hm, 6, ZAROVNANI_VPRAVO, ' ');

            Number dobirka = (Number) zasilka.get("P000_DOBIRKA");
            String dob = "0.00";
            if (dobirka != null) {
                NumberFormat nfPenize = NumberFormat.getInstance();
                nfPenize.setMaximumFractionDigits(2);
                nfPenize.setMinimumFractionDigits(2);
                nfPenize.setMaximumIntegerDigits(9);
                nfPenize.setMinimumIntegerDigits(1);
                nfPenize.setGroupingUsed(false);
                dob = nfPenize.format(dobirka.doubleValue());
                dob = dob.replaceAll(",", ".");
            }

            toWrite += prepareValue(dob, 12, ZAROVNANI_VPRAVO, ' ');

            Number udana = (Number) zasilka.getUdanaCena();
            String ud = "0.00";

            if (udana != null) {
                NumberFormat nfPenize = NumberFormat.getInstance();
                nfPenize.setMaximumFractionDigits(2);
                nfPenize.setMinimumFractionDigits(2);
                nfPenize.setMaximumIntegerDigits(9);
                nfPenize.setMinimumIntegerDigits(1);
                nfPenize.setGroupingUsed(false);
                ud = nfPenize.format(udana.doubleValue());
                ud = ud.replaceAll(",", ".");
            }

            toWrite += prepareValue(ud, 12, ZAROVNANI_VPRAVO, ' ');

            // Only 15 characters are available here, so a longer service list is cut by
            // prepareValue.
            String doplnkoveSluzby = getDoplnkoveSluzby(zasilka);
            toWrite += prepareValue(doplnkoveSluzby, 15, ZAROVNANI_VLEVO, ' ');

            toWrite += " ";
            toWrite += prepareValue(" ", 10, ZAROVNANI_VLEVO, ' ');

            // VS is written even without COD. A null VS becomes ten zeros, because padding an
            // empty string with '0' fills the whole field.
            toWrite += prepareValue(zasilka.get("P000_VS"), 10, ZAROVNANI_VPRAVO, '0');
            System.out.println("ExportPodaciDiskety.writeZasilka() " + toWrite);
            writer.write(toWrite);
            writer.newLine();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Holds the file number and export folder. Both defaults are replaced by the dialog values in
     * getParametrySouboru before use.
     */
    static class PodaciSouborParametry {

        int cisloSouboru = -1;
        String slozkaProExport = "c:\\testdata\\";

        public String getPoradoveCislo3() {
            // Keeps the last three digits after left-padding with zeros: 7 gives "007", and 1234
            // gives "234".
            String cislo = "000" + cisloSouboru;
            return cislo.substring(cislo.length() - 3);
        }

        public String getSlozkaProExport() {
            return slozkaProExport;
        }
    }
}

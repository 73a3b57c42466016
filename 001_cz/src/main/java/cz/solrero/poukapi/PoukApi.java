package cz.solrero.poukapi;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cz.solrero.calc.DoplSluzba;
import cz.solrero.calc.Poukazka;

/**
 * Export of a posting of B vouchers (payment orders paid out by the post) into a data file and its
 * cover sheet (průvodka). The data file has fixed-width lines:
 * <pre>
 * H  sender no.(6) posting date ddMMyyyy(8) posting no.(2) due date(8) valid until(8) KS(4) SS(10) VS(10)
 *    payment method(1) payer account ABO(16) bank(4) fee account ABO(16) bank(4) fee KS(4) description(35)
 * P  order(5) amount in hellers(10) name(35) person(35) street(35) house no.(6) orientation no.(6)
 *    part of town(35) town(35) post code(5) id kind(1) id(20) VS(10) KS(4) SS(10) services(40)
 *    not before ddMMyyyy(8) message(35) purpose(35)
 * T  count(5) total in hellers(12)
 * </pre>
 */
public class PoukApi {

    private PoukApi() {
    }

    /** Name of the data file, e.g. SB0123450315 01.TXT without the space: sender, MMdd of posting, posting no. */
    public static String nazevSouboruB(ExportBParam p) {
        return "SB" + zakladNazvu(p);
    }

    /** Name of the cover sheet; it differs from the data file only in its first two characters. */
    public static String NazevPruvodkyuB(ExportBParam p) {
        return "PB" + zakladNazvu(p);
    }

    private static String zakladNazvu(ExportBParam p) {
        // The posting date gives only MMdd, so the year is not part of the name.
        return AuxS.fillLft(cislice(p.getCisloPodavatele()), '0', 6) + AuxS.dateToStr(p.getDatumPodeje(), "MMdd")
                + AuxS.fillLft(p.getPodavka() == null ? "1" : p.getPodavka().toString(), '0', 2) + ".TXT";
    }

    /**
     * Tariff codes of the services written in an import file of the post: numbers or letters
     * separated by spaces, commas, semicolons or "+" (D dodejka, V do vlastních rukou, R do
     * vlastních rukou i zmocněnci, U neukládat, P nevyplácet před, N nedosílat, or a service number
     * such as 3 or 03C). Null for no services.
     */
    public static String[] getKodySluzbyPodlePosty(String sluzby) {
        if (sluzby == null || sluzby.trim().isEmpty()) {
            return null;
        }
        // LinkedHashSet keeps the first-seen order and drops duplicates. "D 3" gives only 03C,
        // since both map to it.
        Set<String> kody = new LinkedHashSet<String>();
        // Input is upper-cased and split on runs of separators, so "d, 3+u" gives D, 3 and U.
        for (String s : sluzby.trim().toUpperCase().split("[\\s,;+]+")) {
            String kod;
            switch (s) {
                case "D": kod = "03C"; break;
                case "V": kod = "08C"; break;
                case "R": kod = "08_2C"; break;
                case "U": kod = "20C"; break;
                case "P": kod = "28C"; break;
                case "N": kod = "47C"; break;
                default:
                    // Numbers get at least two digits plus C, so 3 gives 03C and 47 gives 47C.
                    // Other text passes through upper-cased, such as 08_2C.
                    kod = s.matches("\\d+") ? AuxS.fillLft(s, '0', Math.max(2, s.length())) + "C" : s;
            }
            // A leading separator, as in ",D", gives an empty first part, which is skipped.
            if (!kod.isEmpty()) {
                kody.add(kod);
            }
        }
        return kody.isEmpty() ? null : kody.toArray(new String[0]);
    }

    /**
     * Writes the vouchers of the list into the data file and the cover sheet and tells the listeners
     * about the progress. Vouchers with errors are reported and left out; when none can be written
     * the export fails.
     */
    public static void exportBPodavka(SeznamBase<PoukazkaBaseData> seznam, ExportBParam p, PrintWriter soubor,
            PrintWriter pruvodka, String nazevSouboru, List<ExportBPodavkaListener> listeners) throws Exception {
        // Null means no listener is told anything.
        List<ExportBPodavkaListener> l = listeners == null ? new ArrayList<ExportBPodavkaListener>() : listeners;
        for (ExportBPodavkaListener x : l) {
            x.init();
        }
        // The list is walked twice, once to count for the start event and once to write, with
        // first() called before each walk.
        long pocet = 0;
        seznam.first();
        while (seznam.next()) {
            pocet++;
        }
        seznam.first();
        ExportBPodavkaEvent start = new ExportBPodavkaEvent(pocet, 0, 0, null, "Export souboru " + nazevSouboru, false);
        for (ExportBPodavkaListener x : l) {
            x.startExport(start);
            x.boldMessageExport(start);
        }
        // The H line comes first, and every line ends with CR LF.
        soubor.print(hlavicka(p) + "\r\n");
        int poradi = 0;
        int zapsano = 0;
        long chybne = 0;
        long celkemHaleru = 0;
        while (seznam.next()) {
            poradi++;
            PoukazkaBaseData d;
            String chyba;
            // A voucher that cannot be read or fails the checks is counted as an error and
            // skipped; the export carries on.
            try {
                d = seznam.get();
                chyba = chyba(d);
            } catch (Exception e) {
                d = null;
                chyba = "Poukázku nelze načíst: " + e.getMessage();
            }
            if (chyba == null) {
                // P lines are numbered by written vouchers, so the numbers stay consecutive when
                // some are skipped, while poradi counts every voucher read.
                zapsano++;
                // Converted to hellers and rounded: 123.45 gives 12345.
                long halere = Math.round(d.getPoukazka().getCastka() * 100);
                celkemHaleru += halere;
                soubor.print(radek(zapsano, halere, d, p) + "\r\n");
            } else {
                chybne++;
            }
            // Carries the position read, the errors so far and the voucher, which is null when it
            // could not be read.
            ExportBPodavkaEvent e = new ExportBPodavkaEvent(pocet, chybne, poradi, d, chyba, chyba != null);
            // a voucher without tariff type or addressee cannot be described, only its error is told
            boolean popsatelna = d != null && d.getPoukazka() != null && d.getAdresat() != null;
            for (ExportBPodavkaListener x : l) {
                if (popsatelna) {
                    x.poukazkaExport(e);
                }
                if (chyba != null) {
                    x.simpleMessageExport(e);
                }
            }
        }
        // The trailer counts and sums only the written vouchers. Three vouchers of 100.00 give
        // T00003000000030000.
        soubor.print("T" + AuxS.fillLft(String.valueOf(zapsano), '0', 5) + AuxS.fillLft(String.valueOf(celkemHaleru), '0', 12)
                + "\r\n");
        // The cover sheet carries the same count and total as the trailer.
        pruvodka(pruvodka, p, nazevSouboru, zapsano, celkemHaleru);
        // PrintWriter does not throw on write failures; checkError flushes and reports them.
        boolean ioChyba = soubor.checkError() || pruvodka.checkError();
        // Both files are already written when an export with nothing exported or with a write
        // error throws.
        boolean chybaExportu = zapsano == 0 || ioChyba;
        ExportBPodavkaEvent konec = new ExportBPodavkaEvent(pocet, chybne, poradi, null,
                ioChyba ? "Soubor nelze zapsat." : zapsano == 0 ? "Žádnou poukázku nelze exportovat." : "Export dokončen.",
                chybaExportu);
        // Listeners get the final message and finishExport before the exception is thrown.
        for (ExportBPodavkaListener x : l) {
            if (chybaExportu) {
                x.simpleMessageExport(konec);
            }
            x.finishExport(konec);
        }
        if (chybaExportu) {
            throw new PoukazkyBExportErrorException(konec.getText());
        }
    }

    /** Why the voucher cannot be exported; null when it can. */
    static String chyba(PoukazkaBaseData d) {
        // Checks run in order and only the first failure is reported.
        Poukazka p = d.getPoukazka();
        AdresaBase a = d.getAdresat();
        if (p == null) {
            return "Neznámý typ poukázky.";
        }
        if (p.getCastka() <= 0) {
            return "Poukázka nemá částku.";
        }
        // A negative getCena is reported as an amount above what the voucher type allows.
        if (p.getCena() < 0) {
            return "Částka " + p.getCastka() + " je vyšší, než poukázka dovoluje.";
        }
        // An addressee needs a name or a person, and either one alone is enough.
        if (a == null || prazdne(a.getNazev()) && prazdne(a.getOsoba())) {
            return "Poukázka nemá adresáta.";
        }
        if (prazdne(a.getObec())) {
            return "Adresát poukázky " + a.getNazev() + " nemá obec.";
        }
        // Only the digits of the post code count, so "110 00" passes and "1100" fails.
        if (!cislice(a.getPsc()).matches("\\d{5}")) {
            return "Adresát poukázky " + a.getNazev() + " nemá platné PSČ.";
        }
        return null;
    }

    private static String hlavicka(ExportBParam p) {
        // Fields follow the H layout in the class comment at fixed widths, so changing one width
        // shifts every later field.
        return "H" + AuxS.fillLft(cislice(p.getCisloPodavatele()), '0', 6) + datum(p.getDatumPodeje())
                + AuxS.fillLft(p.getPodavka() == null ? "1" : p.getPodavka().toString(), '0', 2)
                + datum(p.getDatumSplatnosti()) + datum(p.getDatumPlatnosti()) + num(p.getKs(), 4) + num(p.getSs(), 10)
                + num(p.getVs(), 10) + txt(p.getZpusobUhrady() == null ? "0" : p.getZpusobUhrady().toString(), 1)
                + num(p.getBuPlatceAbo(), 16) + num(p.getKbPlatce(), 4) + num(p.getBuVyplatneAbo(), 16)
                + num(p.getKbVyplatne(), 4) + num(p.getKsVyplatne(), 4) + txt(p.getPopis(), 35);
    }

    private static String radek(int poradi, long halere, PoukazkaBaseData d, ExportBParam p) {
        AdresaBase a = d.getAdresat();
        // With no id written, the id kind is a space and the id is 20 spaces.
        String idDruh = " ";
        String id = "";
        if (p.isZapsatIdAdresata() && p.getZpusobIdAdresata() != null) {
            // Kind 1 with no birth number, or kind 2 with no birth date, falls back to no id.
            if (p.getZpusobIdAdresata().intValue() == 1 && !prazdne(a.getRodneCislo())) {
                idDruh = "1";
                id = cislice(a.getRodneCislo());
            } else if (p.getZpusobIdAdresata().intValue() == 2 && a.getDatumNarozeni() != null) {
                idDruh = "2";
                id = AuxS.dateToStr(a.getDatumNarozeni(), "ddMMyyyy");
            }
        }
        Poukazka pk = d.getPoukazka();
        StringBuilder sluzby = new StringBuilder();
        // Codes of the checked services only, joined by commas and cut to 40 characters.
        for (int i = 0; i < pk.getPocetDoplSluzeb(); i++) {
            DoplSluzba s = pk.getDoplSluzba(i);
            if (pk.isSluzbaChecked(s.getKod())) {
                sluzby.append(sluzby.length() == 0 ? "" : ",").append(s.getKod());
            }
        }
        return "P" + AuxS.fillLft(String.valueOf(poradi), '0', 5) + AuxS.fillLft(String.valueOf(halere), '0', 10)
                + txt(a.getNazev(), 35) + txt(p.isOsobaNaB() ? a.getOsoba() : "", 35) + txt(a.getUlice(), 35)
                + txt(a.getCisloPopisne(), 6) + txt(a.getCisloOrientacni(), 6) + txt(a.getCastObce(), 35)
                + txt(a.getObec(), 35) + txt(cislice(a.getPsc()), 5) + idDruh + txt(id, 20) + num(d.getVs(), 10)
                + num(d.getKs(), 4) + num(d.getSs(), 10) + txt(sluzby.toString(), 40) + datum(d.getNePred())
                + txt(d.getZpravaProPrijemce(), 35) + txt(d.getUcelPlatby(), 35);
    }

    private static void pruvodka(PrintWriter w, ExportBParam p, String nazevSouboru, int pocet, long halere) {
        // The cover sheet shows the accounts as entered, not the ABO forms written to the data
        // file.
        w.print("PRŮVODKA K SOUBORU POUKÁZEK B\r\n");
        w.print("Soubor: " + nazevSouboru + "\r\n");
        w.print("Číslo podavatele: " + nvl(p.getCisloPodavatele()) + "\r\n");
        w.print("Podávka: " + (p.getPodavka() == null ? "1" : p.getPodavka()) + "\r\n");
        w.print("Datum podání: " + AuxS.dateToStr(p.getDatumPodeje(), "dd.MM.yyyy") + "\r\n");
        w.print("Datum splatnosti: " + AuxS.dateToStr(p.getDatumSplatnosti(), "dd.MM.yyyy") + "\r\n");
        w.print("Platnost do: " + AuxS.dateToStr(p.getDatumPlatnosti(), "dd.MM.yyyy") + "\r\n");
        w.print("Účet plátce: " + nvl(p.getBuPlatce()) + "/" + nvl(p.getKbPlatce()) + "\r\n");
        w.print("Účet pro výplatné: " + nvl(p.getBuVyplatne()) + "/" + nvl(p.getKbVyplatne()) + "\r\n");
        w.print("KS: " + nvl(p.getKs()) + "  SS: " + nvl(p.getSs()) + "  VS: " + nvl(p.getVs()) + "\r\n");
        w.print("Popis: " + nvl(p.getPopis()) + "\r\n");
        w.print("Počet poukázek: " + pocet + "\r\n");
        // 12345 hellers prints as 123,45 Kč.
        w.print(String.format("Celková částka: %d,%02d Kč\r\n", halere / 100, halere % 100));
    }

    private static String datum(Date d) {
        // Eight spaces keep the fixed width when there is no date.
        return d == null ? AuxS.fillChar(' ', 8) : AuxS.dateToStr(d, "ddMMyyyy");
    }

    private static String num(String s, int delka) {
        String c = cislice(s);
        // With no digits the field stays blank rather than zeros: for KS, "" gives four spaces and
        // "12" gives "0012". Extra digits keep the last ones.
        return c.isEmpty() ? AuxS.fillChar(' ', delka) : AuxS.fillLft(c, '0', delka);
    }

    private static String txt(String s, int delka) {
        // Line breaks become one space so a value cannot split a fixed-width line. The value is
        // then trimmed, and padded or cut on the right.
        return AuxS.fillRght(nvl(s).replaceAll("[\\r\\n]+", " ").trim(), ' ', delka);
    }

    private static String cislice(String s) {
        // Drops every non-digit, so "123 456/0800" gives "1234560800".
        return nvl(s).replaceAll("\\D", "");
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    private static boolean prazdne(String s) {
        // A string of only whitespace counts as empty.
        return s == null || s.trim().isEmpty();
    }
}

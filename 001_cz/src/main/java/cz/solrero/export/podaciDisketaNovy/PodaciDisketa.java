/*
 * Writes one posting file for a batch of mails into the given folder. doExport creates the folder,
 * sets the output file to getFileName() and runs the text export, turning any failure into an
 * IOException. initializeExport writes the header, exportZasilky writes one record per accepted
 * mail or throws ExportBadFormatException to leave the mail out, and successful writes the end
 * line with the count. The constructor values fill the file name and the header.
 */
package cz.solrero.export.podaciDisketaNovy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cz.solrero.export.ExportZasilekAPI;
import cz.solrero.export.generalExport.ExportBadFormatException;
import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.export.generalExport.file.TextFileExporter;
import cz.solrero.postmistr.export.fileExport.KonvertorElementuZasilek;

/**
 * Posting file (new format) "K&lt;sender number, 7 digits&gt;.&lt;export number, 2 digits&gt;1" in
 * the given folder, Cp1250, fields separated by "|": a header line
 * "H|sender type|sender number|collecting post office|date|export number", one line per mail
 * "Z|posting number|type|name|person|street|house no.|town|post code|country|weight kg|declared
 * value|cash on delivery|variable symbol|services joined by +|note" and an end line "E|count".
 */
public class PodaciDisketa extends TextFileExporter {
    private final File parentDirectory;
    private final int poradoveCisloExportu;
    private final String typPodavatele;
    private final String cisloPodavatele;
    private final String cisloSbernePosty;

    public PodaciDisketa(File parentDirectory, int poradoveCisloExportu, String typPodavatele, String cisloPodavatele, String cisloSbernePosty) {
        this.parentDirectory = parentDirectory;
        this.poradoveCisloExportu = poradoveCisloExportu;
        this.typPodavatele = typPodavatele;
        this.cisloPodavatele = cisloPodavatele;
        this.cisloSbernePosty = cisloSbernePosty;
    }

    /**
     * Trims, then left-pads with zeros to n characters. A longer value is kept whole: "12345" at 7
     * gives "0012345".
     */
    private static String pad(String s, int n) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s.trim());
        while (sb.length() < n) sb.insert(0, '0');
        return sb.toString();
    }

    /**
     * "|" becomes "/" and line breaks become spaces, so a value can neither add fields nor split a
     * record across lines.
     */
    private static String fieldText(String s) {
        return s == null ? "" : s.replace("|", "/").replace("\r", " ").replace("\n", " ").trim();
    }

    @Override
    public String getFileName() {
        // For example, sender "12345" and export 3 give "K0012345.031".
        return "K" + pad(cisloPodavatele, 7) + "." + pad(String.valueOf(poradoveCisloExportu), 2) + "1";
    }

    public void doExport(KonvertorElementuZasilek zasilky) throws IOException {
        if (parentDirectory != null) parentDirectory.mkdirs();
        // The output path is set here, before super.doExport, which then keeps it instead of using
        // the bare file name.
        setOutputFile(new File(parentDirectory, getFileName()));
        try {
            super.doExport(zasilky);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // Any non-IO failure is wrapped with its message and cause, so callers need only
            // handle IOException.
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    protected List<String> initializeExport(KonvertorZasilek zasilky) throws Exception {
        // Runs after the file is open and before any mail, so the header is always the first line.
        // The date is the day of the export.
        writeLine("H|" + fieldText(typPodavatele) + "|" + fieldText(cisloPodavatele) + "|" + fieldText(cisloSbernePosty) + "|"
                + new SimpleDateFormat("dd.MM.yyyy").format(new Date()) + "|" + poradoveCisloExportu);
        return null;
    }

    @Override
    protected List<String> exportZasilky(Zasilka z, int poradoveCislo) throws Exception {
        // Both checks throw, so the mail is left out and its sequence number goes to the next
        // mail.
        if (z.getPodaciCislo() == null || z.getPodaciCislo().trim().isEmpty()) throw new ExportBadFormatException("není zadáno podací číslo");
        if (z.getNazev() == null || z.getNazev().trim().isEmpty()) throw new ExportBadFormatException("není zadán název adresáta");
        List<String> w = new ArrayList<String>();
        // A missing weight only warns: the mail is still written, with an empty weight field.
        if (z.getHmotnost() == null) w.add("není zadána hmotnost");
        String cislo = fieldText(z.getCisloPopisne()) + (z.getCisloOrientacni() != null && !z.getCisloOrientacni().trim().isEmpty() ? "/" + fieldText(z.getCisloOrientacni()) : "");
        // Weight is converted to kilograms, declared value and cash on delivery appear only when
        // positive, and spaces are removed from the post code.
        String[] f = { "Z", fieldText(z.getPodaciCislo()), fieldText(z.getTypZasilky()), fieldText(z.getNazev()), fieldText(z.getOsoba()), fieldText(z.getUlice()), cislo,
                fieldText(z.getObec()), fieldText(z.getPsc()).replace(" ", ""), fieldText(z.getKodStatu()),
                z.getHmotnost() == null ? "" : ExportZasilekAPI.convertNumber(z.getHmotnost() / 1000.0, 3, false, false),
                z.getUdanaCena() == null || z.getUdanaCena() <= 0 ? "" : ExportZasilekAPI.convertNumber(z.getUdanaCena(), 2, true, false),
                z.getDobirka() == null || z.getDobirka() <= 0 ? "" : ExportZasilekAPI.convertNumber(z.getDobirka(), 2, true, false),
                fieldText(z.getVariabilniSymbol()), z.getDoplnkoveSluzby() == null ? "" : fieldText(String.join("+", z.getDoplnkoveSluzby())), fieldText(z.getPoznamka()) };
        writeLine(String.join("|", f));
        // A non-empty list makes ExportingFile count the mail as warned, not done.
        return w;
    }

    @Override
    protected String successful(int count) throws Exception {
        // The count covers mails written with and without warnings, but not those left out.
        writeLine("E|" + count);
        return null;
    }
}

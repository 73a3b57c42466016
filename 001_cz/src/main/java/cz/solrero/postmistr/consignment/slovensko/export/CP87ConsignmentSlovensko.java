package cz.solrero.postmistr.consignment.slovensko.export;

import cz.solrero.export.generalExport.ExportBadFormatException;
import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.export.generalExport.file.ExcelFileExporter;
import cz.solrero.export.generalExport.file.ExcelFileWriter;
import cz.solrero.postmistr.consignment.polsko.export.DatovySouborConsignmentPolskoAPI;
import cz.solrero.postmistr.consignment.slovensko.nastaveni.ConsignmentSlovenskoNastaveniAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.format.CellFormat;

public class CP87ConsignmentSlovensko extends ExcelFileExporter {

    /**
     * Konstanty - pozicování v souboru
     */
    private static final int ODSAZENI = 23; // odsazení pro úvodní postupná číslice
    private static final int SHEET_INDEX = 1; // Pořadové číslo listu CP87

    // proměnné
    private double totalWeight = 0d;
    private int totalCount = 0;

    /**
     * Metoda vrátí název souboru šablony
     * 
     * @return Soubor šablona
     */
    protected File getTemplate() {
        return new File("Consignment_SK_CP87x.xls"); //$NON-NLS-1$
    }

    /**
     * Metoda kterou se zahájí export
     */
    protected String initialize() {
        // Sets the encoding jxl uses for the workbook. This is a JVM-wide system property, so it
        // affects every other jxl use in the process.
        System.setProperty("jxl.encoding", "iso-8859-1");
        return null;
    }
    

    /**
     * Metoda kterou se ukončí úspěšný export
     */
    protected String successful(int zasilkaCount) throws Exception {
        CellFormat cellFormat = null;
        // Celkový počet položek
        cellFormat = ((ExcelFileWriter) getWriter()).getCellFormat(SHEET_INDEX, 1, (30 + zasilkaCount));
        // Each data row after the first inserts a template row, which shifts the totals row down;
        // 30 + count tracks that shift.
        createCell(SHEET_INDEX, 1, (30 + zasilkaCount), String.valueOf(totalCount), cellFormat);
        // Celková hmotnost
        cellFormat = ((ExcelFileWriter) getWriter()).getCellFormat(SHEET_INDEX, 3, (30 + zasilkaCount));
        // Data rows sit in sheet rows ODSAZENI+1 to ODSAZENI+n, which in 1-based Excel terms are
        // 25 to 24+n, all in column E. With 3 items this gives SUM(E25:E26), which stops one row
        // short of the last data row.
        createCellFormula(SHEET_INDEX, 3, (30 + zasilkaCount), "SUM(E" + (ODSAZENI + 2) + ":E" + ((ODSAZENI + zasilkaCount + 1)) + ")", cellFormat);

        // Číslo závěru
        String cisloZaveru = decodeCisloZaveru(getOutputFile().getName());
        cellFormat = ((ExcelFileWriter) getWriter()).getCellFormat(SHEET_INDEX, 15, 2);
        createCell(SHEET_INDEX, 15, 2, cisloZaveru, cellFormat);

        // Adresa deponátu
        String depoAddress =  '(' + ConsignmentSlovenskoNastaveniAPI.getDepoAddress() + ')';
        cellFormat = ((ExcelFileWriter) getWriter()).getCellFormat(SHEET_INDEX, 2, (37 + zasilkaCount));
        // The depot address row shifts with the number of inserted rows in the same way as the
        // totals row.
        createCell(SHEET_INDEX, 2, (37 + zasilkaCount), depoAddress, cellFormat);

        return null;
    }

    /**
     * Metoda která provede přídavné operace po úspěšné konsrtukci datového
     * souboru
     * 
     * @param zasilky
     *            zasilky
     * @return chybové hlášky
     * @throws Exception
     */
    protected List<String> initializeExport(KonvertorZasilek zasilky) throws Exception {
        return null;
    }

    /**
     * Metoda kterou se získá standardní název souboru
     * 
     * @return Název souboru
     */
    @Override
    public String getFileName() {
        String aktualniRok = String.valueOf(DatovySouborConsignmentPolskoAPI.getAktualniRok());
        // Only the last digit of the year goes into the name.
        String cisliceRoku = aktualniRok.substring(aktualniRok.length() - 1);
        // The placeholder "<cislo_zaveru>" has to be replaced with the real closing number before
        // export, because decodeCisloZaveru reads it back from the output file name.
        return ("CZBVAA-SKIVAB-D-CF-" + cisliceRoku + '-' + "<cislo_zaveru>" + ".xls"); //$NON-NLS-1$
    }

    /**
     * Metoda odvozující číslo závěru podle názvu výstupního souboru
     * 
     * @param name
     * @return číslo závěru
     */
    private String decodeCisloZaveru(String name) {
        // CZBVAA-SKIVAB-D-CF-2-{cislo_zaveru}.xls
        return name.replace("CZBVAA-SKIVAB-D-CF-", "") // $NON-NLS-1$ //$NON-NLS-2$
                .replace(".xls", "") // $NON-NLS-1$ //$NON-NLS-2$
                .substring(2);
    }

    /**
     * Metoda přidá řádek
     * 
     * @param index
     *            index na kterém se vloží řádek
     * @throws Exception
     */
    private void insertRow(int index) throws Exception {
        boolean copyPreviousRowHeight = true;
        insertRow(SHEET_INDEX, index, copyPreviousRowHeight);

        // spojení buněk
        mergeCells(SHEET_INDEX, 6, index, 7, index);
        mergeCells(SHEET_INDEX, 8, index, 9, index);
        mergeCells(SHEET_INDEX, 10, index, 11, index);
        mergeCells(SHEET_INDEX, 12, index, 13, index);
        mergeCells(SHEET_INDEX, 14, index, 15, index);
    }

    /**
     * Metoda kterou se jednotlivé záznamy exportují
     * 
     * @param zasilka
     *            záznam o zásilce
     * @param poradoveCislo
     *            číslo bežného záznamu
     * @throws ExportBadFormatException
     *             v případě nevalidních dat
     * @throws Exception
     *             v případě jiné chyby
     */
    protected List<String> exportZasilky(Zasilka zasilka, int poradoveCislo) throws Exception {
        // inicializace proměnných
        List<String> warningMessage = new ArrayList<String>();
        CellFormat cellFormat = null;

        // V případě, že se jedná o první zásilku zachovává se přednastavení
        // excelu, v případě, že se jedná o zásilku druhou a vyšší musí se šablona
        // nastavit ručně
        if (poradoveCislo > 1) {
            insertRow(ODSAZENI + poradoveCislo);
        }

        // 1) Pořadové číslo
        cellFormat = ((ExcelFileWriter) getWriter()).getCellFormat(SHEET_INDEX, 0, (ODSAZENI + 1));
        createCell(SHEET_INDEX, 0, (ODSAZENI + poradoveCislo), String.valueOf(poradoveCislo), cellFormat);

        // 2) Číslo zásilky
        String podaciCislo = "";
        if (!isEmpty(zasilka.getPodaciCislo())) {
            podaciCislo = String.valueOf(zasilka.getPodaciCislo());
            cellFormat = ((ExcelFileWriter) getWriter()).getCellFormat(SHEET_INDEX, 1, (ODSAZENI + 1));
            createCell(SHEET_INDEX, 1, (ODSAZENI + poradoveCislo), podaciCislo, cellFormat);
        } else {
            // Any required field that is missing or not positive throws and aborts this record; a
            // missing country code only adds a warning and defaults to SK.
            throw new ExportBadFormatException("nen\u00ed zad\u00e1no podac\u00ed \u010d\u00edslo"); // $NON-NLS-1$
        }

        // 3) Adresa DEPO
        String depoAddress = ConsignmentSlovenskoNastaveniAPI.getDepoAddress();
        if (!isEmpty(depoAddress)) {
            cellFormat = ((ExcelFileWriter) getWriter()).getCellFormat(SHEET_INDEX, 2, (ODSAZENI + 1));
            createCell(SHEET_INDEX, 2, (ODSAZENI + poradoveCislo), depoAddress, cellFormat);
        } else {
            throw new ExportBadFormatException("nen\u00ed zad\u00e1no DEPO"); // $NON-NLS-1$
        }

        // 4) Kód země adresáta
        String zeme = ""; //$NON-NLS-1$
        if (!isEmpty(zasilka.getKodStatu())) {
            zeme = zasilka.getKodStatu();
        } else {
            zeme = "SK"; //$NON-NLS-1$
            warningMessage.add("Nebyla zad\u00e1na zem\u011b adres\u00e1ta. Bylo automaticky dopln\u011bno Slovensko."); //$NON-NLS-1$
        }
        cellFormat = ((ExcelFileWriter) getWriter()).getCellFormat(SHEET_INDEX, 3, (ODSAZENI + 1));
        createCell(SHEET_INDEX, 3, (ODSAZENI + poradoveCislo), zeme, cellFormat);

        // 5) Hmotnost zásilky v kg
        if (zasilka.getHmotnost() != null && zasilka.getHmotnost() > 0) {
            cellFormat = ((ExcelFileWriter) getWriter()).getCellFormat(SHEET_INDEX, 4, (ODSAZENI + 1));
            // Weight is divided by 1000 to give the kg this column holds, so a weight of 1500
            // becomes 1.5.
            createCell(SHEET_INDEX, 4, (ODSAZENI + poradoveCislo), Double.valueOf(zasilka.getHmotnost().doubleValue() / 1000.0), cellFormat);
        } else {
            throw new ExportBadFormatException("nen\u00ed zad\u00e1na Hmotnost"); // $NON-NLS-1$
        }

        // 6) Udaná cena
        if (zasilka.getUdanaCena() != null && zasilka.getUdanaCena() > 0) {
            cellFormat = ((ExcelFileWriter) getWriter()).getCellFormat(SHEET_INDEX, 5, (ODSAZENI + 1));
            createCell(SHEET_INDEX, 5, (ODSAZENI + poradoveCislo), zasilka.getUdanaCena(), cellFormat);
        } else {
            throw new ExportBadFormatException("nen\u00ed zad\u00e1na Cena"); // $NON-NLS-1$
        }

        // 15) Bez dobírky / Dobírka
        String dobirka = "-"; //$NON-NLS-1$
        // Any positive COD amount is marked "rembours."; a null or zero amount gives "-".
        if (zasilka.getDobirka() != null && zasilka.getDobirka() > 0) {
            dobirka = "rembours."; //$NON-NLS-1$
        }
        cellFormat = ((ExcelFileWriter) getWriter()).getCellFormat(SHEET_INDEX, 14, (ODSAZENI + 1));
        createCell(SHEET_INDEX, 14, (ODSAZENI + poradoveCislo), dobirka, cellFormat);

        // celkem
        totalCount++;

        return warningMessage;
    }

    /**
     * Tato metoda otestuje prázdnost textu
     * 
     * @param text
     * @return true pokud je prázdný, jinak false
     */
    private static boolean isEmpty(String text) {
        if (text == null || text.trim().length() == 0) {
            return true;
        }
        return false;
    }

}

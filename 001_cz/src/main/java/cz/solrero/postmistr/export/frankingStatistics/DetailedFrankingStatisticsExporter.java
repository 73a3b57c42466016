/*
 * Exports detailed franking statistics for a date range into an Excel workbook built from a
 * template, and reports progress to registered listeners. doExport fetches a map of stredisko to
 * statistic rows and counts the rows. It then initialises the listeners with that count and writes
 * the sheet on a separate thread, while the calling thread makes the listeners visible. The worker
 * writes each stredisko name, then three rows per statistic row, then a four-row stredisko
 * subtotal, and finally a grand total, tracking a running row index. Message, error and finish
 * callbacks are posted to the Swing event thread.
 */
package cz.solrero.postmistr.export.frankingStatistics;

import cz.solrero.calc.DoplSluzba;
import cz.solrero.explorer.ex.UnsupportedComparatorException;
import cz.solrero.export.generalExport.file.ExcelFileWriter;
import cz.solrero.postmistr.MailCounterRowElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.TypZasilkyElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingUtilities;

import jxl.format.CellFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * The only state is the listener list; each doExport call starts its own worker thread, which
 * reads that list.
 */
public class DetailedFrankingStatisticsExporter {

  /**
   * The init, show and fire methods notify listeners in registration order; a listener added twice
   * is notified twice.
   */
  private List<DetailedFrankingStatisticsExporterListener> listeners = new ArrayList<>();


  /**
   * Prepares the file to export the data to. Links the file with the right template.
   * @param fromDate inclusive
   * @param toDate inclusive
   */
  protected ExcelFileWriter getWriterToExport(Date fromDate, Date toDate)
    throws FileNotFoundException {
    // Opening the writer on the template happens later, inside the worker thread.
    File outputFile = getOutputFile(fromDate, toDate);

    // Creates the missing PREHLADY, year and month folders so the workbook can be written into
    // them.
    outputFile.getParentFile().mkdirs();
    return new ExcelFileWriter(getTemplate(), outputFile);
  }


  private File getTemplate() throws FileNotFoundException {
    // Resolved against the process working directory; the FileNotFoundException thrown below is
    // caught in the worker thread and passed to fireExportError.
    File template = new File("prehladFrankovani.xls");
    if ( ! template.exists() || ! template.canRead()) {
      throw new FileNotFoundException( "template");
    }
    return template;
  }


  public File getOutputFile(Date fromDate, Date toDate) {
    // Only toDate supplies the day, month and year used in the folder and file names; fromDate
    // only decides which naming pattern applies.
    String parentFolderName = PostmistrConfiguration.getDetailedFrankingStatisticsExportParentFolder();
    String day = String.valueOf(getDay(toDate));
    String month = String.valueOf(getMonth(toDate));
    String year = String.valueOf(getYear(toDate));

    // For 1.1.2011–31.12.2011 the name is 2011.xls, for 1.11.2011–30.11.2011 it is 11_2011.xls,
    // and for 5.11.2011–20.11.2011 it is 20_11_2011.xls; numbers are not zero-padded, so
    // 1.3.2011–1.3.2011 gives 1_3_2011.xls.
    String fileName = null;
    // je rok --> napr. 2011.xls
    if (isOneWholeYear(fromDate, toDate)) {
      fileName = year + ".xls";
    // je mesic --> napr. 11_2011.xls
    } else if (isOneWholeMonth(fromDate, toDate)) {
      fileName = month + "_" + year + ".xls";
    // je to nejake jine rozmezi --> den_mesic_rok.xls
    } else {
      fileName = day + "_" + month + "_" + year + ".xls";
    }

    String monthName = getMonthName(toDate);
    // Backslash separators build a path such as <parent>\PREHLADY\2011\<month name of
    // toDate>\11_2011.xls; the month name depends on the JVM default locale.
    String midFolders = "PREHLADY\\" + year + "\\" + monthName;

    return new File(parentFolderName + "\\" + midFolders + "\\" + fileName);
  }


  private String getMonthName(Date date) {
    // LONG style yields the full month name rather than an abbreviation.
    return getCalendar(date).getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
  }


  /**
   * Both dates must be in the same month of the same year, starting on day 1 and ending on the
   * month's actual last day; 1.2.2012–29.2.2012 qualifies because 2012 is a leap year.
   */
  private boolean isOneWholeMonth(Date fromDate, Date toDate) {
    if (getYear(fromDate) == getYear(toDate)) {
      if (getMonth(fromDate) == getMonth(toDate)) {
        if (isFirstDayOfMonth(fromDate) && isLastDayOfMonth(toDate)) {
          return true;
        }
      }
    }
    return false;
  }


  private boolean isOneWholeYear(Date fromDate, Date toDate) {
    // Only calendar fields are compared, so the time of day of either date does not matter.
    if (getYear(fromDate) == getYear(toDate)) {
      if (isFirstDayOfYear(fromDate) && isLastDayOfYear(toDate)) {
        return true;
      }
    }
    return false;
  }


  private boolean isFirstDayOfYear(Date date) {
    return (getCalendar(date).get(Calendar.DAY_OF_YEAR) == getCalendar(date).getActualMinimum(Calendar.DAY_OF_YEAR)) ? true : false;
  }


  private boolean isLastDayOfYear(Date date) {
    int dayOfYear = getCalendar(date).get(Calendar.DAY_OF_YEAR);
    // getActualMaximum gives 366 in leap years, so 31 December is recognised in every year.
    int totalDayCountOfYear = getCalendar(date).getActualMaximum(Calendar.DAY_OF_YEAR);
    return (dayOfYear == totalDayCountOfYear) ? true : false;
  }


  private boolean isFirstDayOfMonth(Date date) {
    return (getDay(date) == getCalendar(date).getActualMinimum(Calendar.DAY_OF_MONTH)) ? true : false;
  }


  private boolean isLastDayOfMonth(Date date) {
    return (getDay(date)  == getCalendar(date).getActualMaximum(Calendar.DAY_OF_MONTH)) ? true : false;
  }


  private int getDay(Date date) {
    return getCalendar(date).get(Calendar.DAY_OF_MONTH);
  }


  private int getMonth(Date date) {
    return getCalendar(date).get(Calendar.MONTH) + 1; // mesic 1..12, v kalendari 0..11
  }


  private int getYear(Date date) {
    return getCalendar(date).get(Calendar.YEAR);
  }


  private Calendar getCalendar(Date date) {
    // Each helper call builds a fresh calendar in the default time zone, so no calendar state is
    // shared between the calling and worker threads.
    Calendar calendar = new GregorianCalendar();
    calendar.setTime(date);
    return calendar;
  }


  private Map<StrediskoElement, List<MailCounterRowElement>> getDataToPrint(Date fromDate, Date toDate)
    throws UnsupportedComparatorException {
    // Each map entry becomes one stredisko block, and the map's iteration order decides the order
    // of the blocks in the sheet.
    return PostmistrAPI.getFrankovaniAPI().getDetailedFrankingStatisticsMap(fromDate, toDate);
  }


  /*
   * Nastavi kodovani pro jxl knihovnu.
   *
   * Pokud vrati funkce String, tak se zobrazuje chyba.
   */
  private String initialize() {
    // A system property, so it applies to every jxl use in the JVM; it is set before the writer is
    // created.
    System.setProperty("jxl.encoding", "iso-8859-1");
    return null;
  }


  /**
   * Exportuje statistiky za zadane obdobi.
   */
  public void doExport(final Date fromDate, final Date toDate) throws Exception {
    // Runs on the calling thread, so data retrieval failures reach the caller of doExport and not
    // the listeners.
    final Map<StrediskoElement, List<MailCounterRowElement>> strediskaStatistics = getDataToPrint(fromDate, toDate);

    int count = 0; // celkovy pocet elementu ke zpracovani
    // The total number of statistic rows becomes the listeners' progress maximum.
    for (List<MailCounterRowElement> strediskoRows : strediskaStatistics.values()) {
      count += strediskoRows.size();
    }
    // An empty map, or one whose lists are all empty, aborts before any listener is initialised or
    // shown.
    if (count < 1) {
      throw new DetailedFrankingStatisticsExportException(getMessage("noStatisticsToExport"));
    }

    // Listeners are configured before the worker starts, so no event can arrive at an
    // uninitialised listener.
    initListeners(count);

    Thread thr = new Thread() {
      @Override
      public void run() {
        super.run();

        String error = initialize(); // inicializace knihovny
        if (error != null) {
          SwingUtilities.invokeLater(new Thread() { public void run() { fireExportError(error); }});
          return;
        }
        // Called directly on the worker thread, while the other events are posted with
        // invokeLater.
        fireExportStarted();

        ExcelFileWriter writer = null;
        try {
          writer = getWriterToExport(fromDate, toDate);
          writer.open();

          // Each helper receives this row and the loop then advances it by the rows that helper
          // filled. With two strediska of two statistic rows each, the names sit at rows 0 and 11,
          // the statistic rows at 1–3, 4–6, 12–14 and 15–17, and the subtotals at 7–10 and 18–21.
          // The grand total starts at row 22.
          Integer rowIndex = 0; // riadok v ktorom sa prave nachadzame (zapisujeme)

          // celkove statistiky
          int mailCountSum = 0; // celkovy pocet zasielok
          double mailPriceSum = 0.0; // celkova cena zasielok bez sluzieb
          double servicesPriceSum = 0.0; // celkova cena sluzieb

          // iteracia po strediskach
          for (StrediskoElement stredisko : strediskaStatistics.keySet()) {
            List<MailCounterRowElement> strediskoRows = strediskaStatistics.get(stredisko);

            // nazov strediska na novom riadku
            exportStredisko(stredisko, rowIndex, writer);
            rowIndex++;

            // sumy na stredisko
            Integer[] mailCountSumForStredisko = new Integer[] {0};
            Double[] mailPriceSumForStredisko = new Double[] {0.0};
            Double[] servicesPriceSumForStredisko = new Double[] {0.0};

            // iteracia po polozkach strediska
            for (MailCounterRowElement statisticRow : strediskoRows) {

              // export radku statistiky (jedne polozky / kombinace typu zasielky a ceny)
              String warningMessage = exportRow(
                statisticRow, rowIndex, writer,
                mailCountSumForStredisko, mailPriceSumForStredisko, servicesPriceSumForStredisko );

              // exportRow fills rows rowIndex to rowIndex+2.
              rowIndex += 3; // posun o tri radky

              // Each exported row posts one message to the listeners, and an empty warning counts
              // as no warning.
              if (warningMessage != null && !warningMessage.isEmpty()) {
                System.out.println("Radek se statistikami byl vyexportovan s varovanim: " +  warningMessage);
                SwingUtilities.invokeLater(new Thread() { public void run() { fireExportMessages( warningMessage); }});
              } else {
                System.out.println("Radek se statistikami byl uspesne vyexportovan."); 
                SwingUtilities.invokeLater(new Thread() { public void run() {
                  // Here warningMessage is null or empty: null adds nothing, while an empty string
                  // appends a colon and a newline.
                  fireExportMessages(getMessage("rowExported") + (warningMessage == null ? "" : ":\n" + warningMessage));
                }});
              }
            }

            // do dokumentu zapise celkovou cenu za toto stredisko (ze statistik)
            exportStrediskoSum(writer, rowIndex, mailCountSumForStredisko[0],
              mailPriceSumForStredisko[0], servicesPriceSumForStredisko[0]);
            // exportStrediskoSum fills four rows.
            rowIndex += 4; // posun o 4 radky

            // vcitame do celkovych hodnot
            mailCountSum += mailCountSumForStredisko[0];
            mailPriceSum += mailPriceSumForStredisko[0];
            servicesPriceSum += servicesPriceSumForStredisko[0];
          }

          // zapise celkovu sumu
          exportSum(writer, rowIndex, mailCountSum, mailPriceSum, servicesPriceSum );

        } catch (Exception e) {
          System.out.println("Pri exportu doslo k chybe: " + e.getLocalizedMessage());
          e.printStackTrace();
          // A failure skips all remaining rows; the error text goes to the listeners, and the
          // finally block still tries to close the writer.
          SwingUtilities.invokeLater(new Thread() { public void run() { fireExportError(e.getLocalizedMessage()); }});
        } finally {
          try {
            if (writer != null) {
              // Close is attempted whether or not writing failed, and a close failure is reported
              // as a separate error event.
              writer.close();
            }
          }
          catch (Exception e) {
            System.out.println("Doslo k chybe pri ukladani souboru: " + e.getLocalizedMessage());
            e.printStackTrace();
            SwingUtilities.invokeLater(new Thread() { public void run() { fireExportError(e.getLocalizedMessage()); }});
          }
          System.out.println("Export detailnich statistik do XLS ukoncen.");
          // Posted in every case, after any error event posted above, because invokeLater runs its
          // tasks in order.
          SwingUtilities.invokeLater(new Thread() { public void run() { fireExportFinished(); }});
        }
      }
    };
    // doExport returns without waiting for the worker; show runs on the calling thread after the
    // worker has started.
    thr.start();
    showListeners();
  }


  /*
   * Do dokumentu zapise (na dane misto) jeden zaznam statistiky s celkovou cenou
   * a pripadnymi (dalsimi) sluzbami a s cenama sluzieb.
   *
   * Vrati zpravu o pripadnem varovani.
   */
  private String exportRow( MailCounterRowElement statisticRow, int rowIndex, ExcelFileWriter writer,
      Integer[] mailCountSum, Double[] mailPriceSum, Double[] servicesPriceSum)
        throws Exception {
    String warningMessage = null;

    // An id with no matching mail type falls back to the mailType.unknown label below.
    Integer mailTypeId = statisticRow.getInteger("P911_ID_TYPZASILKY");
    TypZasilkyElement mailType = PostmistrBasePostAPI.getTypZasilkyById(mailTypeId);
    Integer mailCount = statisticRow.getInteger("POCET");
    // POSTOVNE includes the additional services, and subtracting each service price leaves the
    // mail price; for example, 50.0 with services of 10.0 and 5.0 writes 35.0.
    Double price = (Double) statisticRow.get("POSTOVNE");
    Map<DoplSluzba, Double> servicePrices = statisticRow.getDoplnSluzbySCenama();

    // vytahneme z ceny za radek cenu za zasilku (odecteme ceny sluzieb)
    for (double servicePrice : servicePrices.values()) {
      price -= servicePrice;
    }

    // format bunek zapsanych do Excelu
    CellFormat cellFormat = new WritableCellFormat();

    // Columns 1 and 2 of the first row are merged so the mail type name spans the count and price
    // columns.
    writer.mergeCells(0, 1, rowIndex, 2, rowIndex);
    String mailTypeString = null;
    if (mailType != null) {
      mailTypeString = mailType.getName();
    } else {
      mailTypeString = getMessage("mailType.unknown");
    }
    writer.addCell(0, 1, rowIndex, mailTypeString, cellFormat);
    writer.addCell(0, 1, rowIndex + 1, getMessage("count"), cellFormat);
    writer.addCell(0, 2, rowIndex + 1, getMessage("price"), cellFormat);
    // The count is written as text, while the price is written as a Double value.
    writer.addCell(0, 1, rowIndex + 2, String.valueOf(mailCount), cellFormat);
    writer.addCell(0, 2, rowIndex + 2, price, cellFormat);
    // Adds to the caller's holder arrays; the mail price added is the net price after the services
    // were subtracted.
    mailPriceSum[0] += price;
    mailCountSum[0] += mailCount.intValue();

    // zapis jednotlivych sluzieb (na dany radek)
    if (servicePrices != null) {
      // Services start in column 3, one per column, each with its name, label and price in the
      // same three rows as the mail type; their order follows the map's iteration order.
      int columnIndex = 3;
      for (DoplSluzba service : servicePrices.keySet()) {
        Double servicePrice = servicePrices.get(service);
        
        writer.addCell(0, columnIndex, rowIndex, service.getNazev(), cellFormat);
        writer.addCell(0, columnIndex, rowIndex + 1, getMessage("servicePrice"), cellFormat);
        writer.addCell(0, columnIndex, rowIndex + 2, servicePrice, cellFormat);
        servicesPriceSum[0] = servicesPriceSum[0] + servicePrice;

        columnIndex++;
      }
    }

    return warningMessage;
  }


  /**
   * Do dokumentu zapise nazev noveho strediska + format
   */
  private void exportStredisko(
      StrediskoElement stredisko,
      int rowIndex,
      ExcelFileWriter writer)
        throws RowsExceededException, WriteException, IndexOutOfBoundsException {
    CellFormat cellFormat = new WritableCellFormat();
    // Column 0 holds only stredisko names, and all other cells start at column 1.
    writer.addCell(0, 0 , rowIndex, stredisko.getName(), cellFormat);
  }


  /*
   * Do dokumentu zapise celkovou sumu z daneho strediska + format
   * Nejprve nastavi nazvy polozek a nasledne zapise hodnoty.
   */
  private void exportStrediskoSum(
    ExcelFileWriter writer,
    int rowIndex,
    Integer mailCountSumForStredisko,
    Double mailPriceSumForStredisko,
    Double servicesPriceSumForStredisko
  ) throws RowsExceededException, WriteException, IndexOutOfBoundsException {
    CellFormat cellFormat = new WritableCellFormat();
    // Labels fill column 1 on four rows, and values fill column 2 only on the last three, so the
    // first row is a heading without a value.
    writer.addCell(0, 1 , rowIndex, getMessage("stredisko.price"), cellFormat);
    writer.addCell(0, 1 , rowIndex + 1, getMessage("stredisko.count"), cellFormat);
    writer.addCell(0, 1 , rowIndex + 2, getMessage("stredisko.price.noServices"), cellFormat);
    writer.addCell(0, 1 , rowIndex + 3, getMessage("stredisko.price.services"), cellFormat);

    writer.addCell(0, 2 , rowIndex + 1, String.valueOf(mailCountSumForStredisko), cellFormat);
    writer.addCell(0, 2, rowIndex + 2, mailPriceSumForStredisko, cellFormat);
    writer.addCell(0, 2, rowIndex + 3, servicesPriceSumForStredisko, cellFormat);
  }


  /*
   * Do dokumentu zapise celkovou sumu vsech operaci + format
   * Nejprve nastavi nazvy polozek a nasledne zapise hodnoty.
   */
  private void exportSum(
      ExcelFileWriter writer,
      int rowIndex,
      double mailCountSum,
      double mailPriceSum,
      double servicesPriceSum)
        throws RowsExceededException, WriteException, IndexOutOfBoundsException {
    CellFormat cellFormat = new WritableCellFormat();
    // Same layout as the stredisko subtotal: a label-only heading row followed by three label and
    // value rows.
    writer.addCell(0, 1 , rowIndex, getMessage("sum.allInAll"), cellFormat);
    writer.addCell(0, 1 , rowIndex + 1, getMessage("sum.count"), cellFormat);
    writer.addCell(0, 1 , rowIndex + 2, getMessage("sum.price.noServices"), cellFormat);
    writer.addCell(0, 1 , rowIndex + 3, getMessage("sum.price.services"), cellFormat);

    // mailCountSum arrives as a double, so String.valueOf writes, for example, 12.0 rather than
    // 12.
    writer.addCell(0, 2 , rowIndex + 1, String.valueOf(mailCountSum), cellFormat);
    writer.addCell(0, 2 , rowIndex + 2, Double.valueOf(mailPriceSum), cellFormat);
    writer.addCell(0, 2 , rowIndex + 3, Double.valueOf(servicesPriceSum), cellFormat);
  }


//-----------------------------------------------------------------------------------
//  Inicializace listeneru a nastaveni zobrazeni hodnot
//-----------------------------------------------------------------------------------

  public void addListener(DetailedFrankingStatisticsExporterListener listener) {
    this.listeners.add(listener);
  }

  public void initListeners(int countOfAll) {
    for (DetailedFrankingStatisticsExporterListener listener : this.listeners) {
      listener.init(countOfAll);
    }
  }

  public void showListeners() {
    for (DetailedFrankingStatisticsExporterListener listener : this.listeners) {
      listener.show();
    }
  }

  public void fireExportStarted() {
    for (DetailedFrankingStatisticsExporterListener listener : this.listeners) {
      listener.exportStarted();
    }
  }

  public void fireExportFinished() {
    for (DetailedFrankingStatisticsExporterListener listener : this.listeners) {
      listener.exportFinished();
    }
  }

  public void fireExportError(String errorMessage) {
    for (DetailedFrankingStatisticsExporterListener listener : this.listeners) {
      listener.exportError(errorMessage);
    }
  }

  public void fireExportMessages(String message) {
    for (DetailedFrankingStatisticsExporterListener listener : this.listeners) {
      listener.exportMessages(message);
    }
  }

//-----------------------------------------------------------------------------------
//  Nacitani retezcu ze zdroju
//-----------------------------------------------------------------------------------

  private static String getMessage(String code)
    {return PostmistrI18nMessage.getInstance().getMessage("DetailedFrankingStatisticsExporter." + code); }
}

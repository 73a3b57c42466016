package cz.solrero.postmistr.export.frankingStatistics;

/**
 * Listener pro oznamovani stavu exportu detailnich statistik do xls.
 */
public interface DetailedFrankingStatisticsExporterListener {

  /**
   * Vola se pro inicializaci indikatoru prubehu
   * @param countOfAll - celkovy pocet polozek
   */
  void init(int countOfAll);

  /**
   * Zpusobi zobrazeni.
   */
  void show();

  /**
   * Export prave zacal.
   */
  void exportStarted();

  /**
   * Export skoncil.
   */
  void exportFinished();

  /**
   * Po vyexportovani jednoho elementu.
   */
  void exportMessages(String stamp);

  /**
   * Informuje o chybach pri exportu.
   */
  void exportError(String error);

}

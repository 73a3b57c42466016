/*
 * Shows export progress in a PostmistrProgressMonitor. init sets the maximum, title and texts and
 * hides the abort button, and show makes the window visible. The export events add bold start and
 * finish lines, plain messages and errors to the monitor's log. doExport calls init before show,
 * and no method here changes the progress value after init sets it to zero.
 */
package cz.solrero.postmistr.export.frankingStatistics;

import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;

/**
 * Listener pro oznamovani stavu exportu.
 */
public class DetailedFrankingStatisticsExporterListenerImpl implements DetailedFrankingStatisticsExporterListener {

  private static final String MESSAGE_LINE_SEPARATOR = "  ";
  /**
   * Created with the listener, so a reused listener writes into the same monitor.
   */
  private final PostmistrProgressMonitor ppm = new PostmistrProgressMonitor();
  
  
  /**
   * Informuje o chybach pri exportu.
   */
  @Override
  public void exportError(String error) {
    ppm.logError(error);
  }


  /** Vola se pro inicializaci indikatoru prubehu
   */
  @Override
  public void init(int countOfAll) {
    ppm.setProgressMaximum(countOfAll);
    ppm.setProgressValue(0);
    ppm.setIcon(PostmistrIcon.GEAR);
    ppm.setTitle(getMessage("title"));
    ppm.setHeaderText(getMessage( "headerText"));
    ppm.setDescText( getMessage( "descText"));
    ppm.setVisibleAbortButton(false);
  }


  @Override
  public void show() {
    ppm.setVisible(true);
  }


  @Override
  public void exportStarted() {
    ppm.logPrubehBold(getMessage("exportStarted"));
  }


  /**
   * Export prave skoncil.
   */
  @Override
  public void exportFinished() {
    ppm.logPrubehBold(getMessage("exportFinished"));
    // The bold finish line is logged before the monitor is marked finished.
    ppm.finished();
  }


  /**
   * Po vyexportovani jednoho elementu
   */
  @Override
  public void exportMessages(String message) {
    // Null messages are skipped, but empty strings are still logged.
    if (message != null) {
      ppm.logPrubeh(message);
    }
  }
  

//-----------------------------------------------------------------------------------
//  Nacitani retezcu ze zdroju
//-----------------------------------------------------------------------------------

  private static String getMessage(String code)
  {return PostmistrI18nMessage.getInstance().getMessage("DetailedFrankingStatisticsExporterListenerImpl." + code); }
}

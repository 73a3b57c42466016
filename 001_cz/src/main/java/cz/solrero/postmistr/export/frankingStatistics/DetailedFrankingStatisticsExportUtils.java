/*
 * Lets the user pick the parent folder for the detailed franking statistics export in a chooser
 * that offers only directories. The chooser opens at the folder remembered in
 * PostmistrConfiguration, and a valid choice is written back there, so the next call starts where
 * the last one ended. The boolean result tells the caller whether a folder was chosen and stored.
 */
package cz.solrero.postmistr.export.frankingStatistics;

import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.AdvancedFileChooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Utils class for the detailed franking statistics export.
 */
public class DetailedFrankingStatisticsExportUtils {

	/**
	 * vybirajici adresar, kam se ma provest export statistik. Adresarova struktura
	 * bude vytvorena pod tento adresar.
	 */
	public static boolean chooseFolderForFrankingStatisticsExport() {
		final String parentName = PostmistrConfiguration.getDetailedFrankingStatisticsExportParentFolder();
		final AdvancedFileChooser fileChooser = createFileChooser(parentName);
		int answer = fileChooser.showDialog(PostmistrFrame.getInstance(), getMessage("DetailedFrankingStatisticsExportUtils.chooseDialog.choose"));
		// Cancelling or closing the dialog returns false and leaves the stored folder unchanged.
		if( answer != AdvancedFileChooser.APPROVE_OPTION ) {
			return false;
		} else {
			final File file = fileChooser.getSelectedFile();
			// A path that does not exist or is not a directory is rejected with an error dialog,
			// and the stored folder again stays unchanged.
			if( file == null || !file.exists() || !file.isDirectory() ) {
				PostmistrDialogFactory.error(getMessage("DetailedFrankingStatisticsExportUtils.folderNotSelected"));
				return false;
			}
			PostmistrConfiguration.setDetailedFrankingStatisticsExportParentFolder(file.getAbsolutePath());
		}
		return true;
	}
	

	/**
	 * @param 	parentName	adresar odkud chceme zacinat
	 */
    private static AdvancedFileChooser createFileChooser(final String parentName) {
    	final AdvancedFileChooser fileChooser = new AdvancedFileChooser("DetailedFrankingStatisticsExportUtils");

    	// The dialog is of save type, while the approve button text is passed to showDialog by the
    	// caller.
    	fileChooser.setDialogType(AdvancedFileChooser.SAVE_DIALOG);
    	fileChooser.setFileFilter(new FileFilter() {
          public boolean accept(File f) {
              return f.isDirectory();
          }
          public String getDescription() {
              return "folder filter";
          }
        });

    	// The filter only lists directories, and this mode makes a directory the selection itself.
    	fileChooser.setFileSelectionMode(AdvancedFileChooser.DIRECTORIES_ONLY);
    	fileChooser.setMultiSelectionEnabled(false);
    		
                
        fileChooser.setDialogTitle(getMessage("DetailedFrankingStatisticsExportUtils.chooseDialog.title"));
        // nastaveni defaultnageho adresare
        if( parentName != null ) {
        	fileChooser.setCurrentDirectory(new File(parentName));
        }

        return fileChooser;
    }

    private static String getMessage(String code) {
    	return PostmistrI18nMessage.getInstance().getMessage(code);
    }
    
}

/*
 * Fills JasperReports reports, loaded as classpath resources, with an element wrapped in
 * JasperElementRoot. The filled report is then either shown in a modal preview dialog or sent
 * straight to a chosen printer. The preview blocks the caller until the dialog closes. Automatic
 * printing fills the report on the caller's thread and prints it on a new thread, so the caller
 * returns before printing finishes.
 */
package cz.solrero.postmistr;

import cz.solrero.appmanager.AppManager;
import cz.solrero.explorer.Element;
import cz.solrero.tisk.SpostViewer;
import cz.solrero.tools.SPConfigure;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Map;
import java.util.ResourceBundle;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterName;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

public class PrintService {
			
	
	public static void tisk(String formName, Element element, Map<String, Object> parameters) {
		// Same as the full preview, with both offsets set to zero.
		tisk(formName, element, parameters, 0,0);
	}
	
	
	/**
	 * Shows a print preview of the element filled into the report <code>formName</code>.
	 * Errors are only written to the stack trace.
	 * @param formName
	 * @param element
	 */
	public static void tisk(String formName, Element element, Map<String, Object> parameters, int posunX, int posunY) {
		JasperPrint jasperPrint = null;
		JasperElementRoot root = new JasperElementRoot(element);
		try {
			// The report is read with Class.getResourceAsStream, so a formName without a leading
			// "/" is resolved relative to the package of the frame's class.
			jasperPrint =
				JasperFillManager.fillReport(
						PostmistrFrame.getInstance().getClass().getResourceAsStream(formName),
						parameters, root);
			
			boolean islandscape = false;
			// Reports whose name contains "dosla_posta" are previewed in landscape.
			if(formName != null && formName.indexOf("dosla_posta") >= 0){
				islandscape = true;
			}
			SpostViewer view = new SpostViewer(jasperPrint, posunX, posunY, islandscape);
			view.setPreferredSize(new Dimension(700,600));
			JDialog viewer = null;
			
				// The dialog is modal and owned by the main frame, so setVisible below does not
				// return until the user closes it.
				viewer = new JDialog(PostmistrFrame.getInstance(), "Náhled",true);
				viewer.getContentPane().add(view);
			
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// The size is capped at 1170 by 930 and kept 100 pixels smaller than the screen: a
			// 1366 by 768 screen gives 1170 by 668.
			int viewerSizeX = Math.min(screen.width - 100, 1170);
			int viewerSizeY = Math.min(screen.height - 100, 930);
			viewer.setPreferredSize(new Dimension(viewerSizeX, viewerSizeY));
			viewer.setSize(viewerSizeX, viewerSizeY);
			viewer.setLocationRelativeTo(AppManager.getAppManager().getAppFrame());
			viewer.setVisible(true);
		} catch (Exception e) {
			// Any failure, whether in filling or in the dialog, is only printed; the user sees no
			// message.
			e.printStackTrace();
		}
	}
		
		
	public static void automatickyTisk(String formName, Element vybraneZasilky, Map<String, Object> parameters, final MediaSizeName fromatTisku
			, final PrinterName tiskarna, final OrientationRequested orientaceTisku) {
		JasperPrint jasper= new JasperPrint();
		JasperElementRoot root = new JasperElementRoot(vybraneZasilky);
		try {
			jasper = JasperFillManager.fillReport(
					PostmistrFrame.getInstance().getClass().getResourceAsStream(formName),
					parameters, root);
		} catch (JRException e) {
			e.printStackTrace();
		}
		// The final copy lets the anonymous Runnable capture the filled report.
		final JasperPrint jasperPrint = jasper;

		Thread thread = new Thread(new Runnable() {

		    @Override
		    public void run()
		    {
			    try{
			    	// Orientation and paper size go into the request attributes, and the printer
			    	// name goes into the service attributes used to pick the printer.
			    	PrintRequestAttributeSet printRequestAttributeSet = null;
			    	printRequestAttributeSet = new HashPrintRequestAttributeSet();
			    	printRequestAttributeSet.add(orientaceTisku);
			    	
					PrintServiceAttributeSet printServiceAttributeSet = null;
					printServiceAttributeSet = new HashPrintServiceAttributeSet();
					printServiceAttributeSet.add(tiskarna);
					printRequestAttributeSet.add(fromatTisku);
					JRPrintServiceExporter exporter = new JRPrintServiceExporter();
					exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
					// The page dialog is always off. Whether the print dialog appears depends on
					// the jasper.display_page_dialog setting, which defaults to false.
					exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PAGE_DIALOG, Boolean.FALSE);
					exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PRINT_DIALOG, AppManager
						.getConfig().getBoolean("jasper.display_page_dialog", Boolean.FALSE));
					// The horizontal offset comes from automaticPrint.offsetX and defaults to -35;
					// the vertical offset is always 0.
					Integer offsetX = SPConfigure.getConfig().getInt("automaticPrint.offsetX", new Integer(-35).intValue());
					exporter.setParameter(JRExporterParameter.OFFSET_X, offsetX);
					exporter.setParameter(JRExporterParameter.OFFSET_Y, new Integer(0));
					exporter.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, printRequestAttributeSet );
					exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, printServiceAttributeSet );
					exporter.exportReport();

			    }catch(Exception ex){
			    	// The error is printed, and the JasperReports viewer bundle's "error.printing"
			    	// message is shown in a dialog with no parent.
			    	ex.printStackTrace();
			    	JOptionPane.showMessageDialog(null, ResourceBundle.getBundle(
			    			"net/sf/jasperreports/view/viewer").getString("error.printing"));
			    }
		    }

	    });

	    // Printing runs on this new thread, so automatickyTisk returns as soon as the report is
	    // filled.
	    thread.start();
	}
		
}

/*
 * Swing panel that runs data box communication: four buttons start receiving, receiving within a
 * date range, sending, or downloading control files, and a text pane shows progress. Each action
 * reads the configured data boxes from a fresh data source, one entry per row. It passes them to a
 * new DatoveSchrankyExportImportWorker that has this panel registered as its listener, and runs
 * the worker call in a SwingWorker background thread. The worker reports through stateChanged and
 * errorState, which append styled lines to the pane and to the log buffer. The save button writes
 * that buffer to a file the user chooses.
 */
package cz.solrero.postmistr.databox;

import com.borland.jbcl.layout.VerticalFlowLayout;

import cz.solrero.appmanager.AppManager;
import cz.solrero.db.DataSource;
import cz.solrero.postoffice.datoveschranky.DataveSchrankyService;
import cz.solrero.postoffice.datoveschranky.DatovaSchrankaExportImport;
import cz.solrero.postoffice.datoveschranky.DatoveSchrankyExportImportWorker;
import cz.solrero.postoffice.datoveschranky.WorkerEvent;
import cz.solrero.postoffice.datoveschranky.WorkerListener;
import cz.solrero.tools.DateUtil;
import cz.solrero.ui.AdvancedFileChooser;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.SPBorderFactory;
import cz.solrero.ui.datepicker.DatePickerDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingWorker;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class XMLDataBoxManagerForm extends JPanel implements ActionListener, WorkerListener {

	private static final long serialVersionUID = 1L;

	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private FlowLayout flowLayout1 = new FlowLayout();
	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	private JPanel hlavniPanel = new JPanel();
	private JPanel horniPanel = new JPanel();
	private JPanel dolniPanel = new JPanel();
	private JButton buttonPrijem = new JButton();
	private JButton buttonPrijemVsech = new JButton();
	private JTextPane textAreaPrijemOdeslat = new JTextPane();
	private JButton buttonOdeslat = new JButton();
	private JButton buttonKontrolaZprav = new JButton();
	private JButton buttonSaveLog = new JButton();
	/**
	 * These styles are shared by all instances: jbInit makes prubehBoldText bold and errorText
	 * red, and prubehText keeps the default attributes.
	 */
	private static SimpleAttributeSet errorText = new SimpleAttributeSet();
	private static SimpleAttributeSet prubehText = new SimpleAttributeSet();
	private static SimpleAttributeSet prubehBoldText = new SimpleAttributeSet();
	/**
	 * Appended after every logged line, in both the pane and the buffer, so the saved file uses
	 * the platform's line endings.
	 */
	private static final String newline = System.getProperty("line.separator");

	/**
	 * Plain-text copy of every logged line. clearLog empties only the pane, so this buffer keeps
	 * the lines of every run since the form was created, and the saved protocol contains all of
	 * them.
	 */
	private StringBuilder log = new StringBuilder();

	/**
	 * Any exception while building the UI is printed and swallowed, which can leave the panel only
	 * partly built.
	 */
	public XMLDataBoxManagerForm() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Required by ActionListener but does nothing; each button has its own anonymous listener
	 * instead.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

	}

	void jbInit() throws Exception {
		StyleConstants.setBold(prubehBoldText, true);
		StyleConstants.setForeground(errorText, Color.red);
		textAreaPrijemOdeslat.setEditable(false);
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 13));
		jLabel1.setText("Modul Datové schránky");

		setLayout(verticalFlowLayout1);

		flowLayout1.setAlignment(FlowLayout.LEFT);

		jLabel2.setText("Tento modul slouží pro komunikaci s datovými schránkami");

		hlavniPanel.setLayout(new BorderLayout());
		hlavniPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));

		horniPanel.setBorder(SPBorderFactory.createStrokeTitled("Příjem a odeslání zpráv"));
		horniPanel.setPreferredSize(new Dimension(210, 50));
		// With a null layout, children are placed only by their setBounds values.
		horniPanel.setLayout(null);

		dolniPanel.setBorder(SPBorderFactory.createStrokeTitled("Průběh příjmaní a odesílání zpráv"));
		dolniPanel.setPreferredSize(new Dimension(410, 420));
		dolniPanel.setLayout(null);

		// The buttons sit in one row with 5-pixel gaps: 10+80+5 gives 95 for Odeslat, 95+80+5
		// gives 180 for the control-file button, and 180+200+5 gives 385 for Příjmout vše.
		buttonPrijem.setBounds(10, 20, 80, 22);
		buttonPrijem.setText("Příjmout");
		buttonPrijem.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jbuttonPrijem_actionPerformed(e);
			}
		});

		buttonOdeslat.setBounds(95, 20, 80, 22);
		buttonOdeslat.setText("Odeslat");
		buttonOdeslat.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jbuttonOdeslat_actionPerformed(e);
			}
		});

		buttonKontrolaZprav.setBounds(180, 20, 200, 22);
		buttonKontrolaZprav.setText("Stáhnout kontrolní soubory");
		buttonKontrolaZprav.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jbuttonKontrolaZprav_actionPerformed(e);
			}
		});

		buttonPrijemVsech.setBounds(385, 20, 120, 22);
		buttonPrijemVsech.setText("Příjmout vše");
		buttonPrijemVsech.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jbuttonPrijemVsech_actionPerformed(e);
			}
		});

		textAreaPrijemOdeslat.setPreferredSize(new Dimension(360, 360));
		textAreaPrijemOdeslat.setBounds(20, 20, 360, 360);

		// Placed 10 pixels below the scroll pane, whose bounds end at y 20+360 = 380.
		buttonSaveLog.setBounds(200, 390, 180, 22);
		buttonSaveLog.setText("Uložit protokol o průběhu");
		buttonSaveLog.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jbuttonSaveLog_actionPerformed(e);
			}
		});

		add(jLabel1, null);
		add(jLabel2, null);
		horniPanel.add(buttonPrijem, null);
		horniPanel.add(buttonPrijemVsech, null);
		horniPanel.add(buttonOdeslat, null);
		horniPanel.add(buttonKontrolaZprav, null);

		JScrollPane prubehScroll = new JScrollPane(textAreaPrijemOdeslat);
		prubehScroll.setBounds(20, 20, 360, 360);
		dolniPanel.add(prubehScroll, null);
		dolniPanel.add(buttonSaveLog, null);

		hlavniPanel.add(horniPanel, BorderLayout.NORTH);
		hlavniPanel.add(dolniPanel, BorderLayout.SOUTH);

		add(hlavniPanel, null);

	}

	/**
	 * Returns the live buffer itself, so callers see later appends and can change its content.
	 */
	public StringBuilder getLog() {
		return this.log;
	}

	/**
	 * Asks for a target file, suggesting prubeh.txt, and writes the whole log buffer to it. An
	 * existing file is overwritten only after the user picks ANO (result 0), and a missing file is
	 * created first. Any failure is shown through CustomDialog.exception rather than thrown.
	 */
	void jbuttonSaveLog_actionPerformed(ActionEvent e) {
		final AdvancedFileChooser chooser = new AdvancedFileChooser("wsds.PrubehLog");
		chooser.setSelectedFile(new File("prubeh.txt"));

		int returnVal = chooser.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			try {
				if (file.isFile()) {
					int result = CustomDialog.show(this, "Vámi zadaný soubor již existuje. Přejete si ho přepsat?", new String[] { "ANO", "NE" }, "Soubor existuje", 1, JOptionPane.INFORMATION_MESSAGE);

					// 1 = "NE", soubor se neprepisuje
					if (result == 1) {
						this.actionPerformed(e);
						return;
					}
					// Closing the question without an answer keeps the file, too.
					if (result != 0) {
						return;
					}
				} else {
					file.createNewFile();
				}

				// FileWriter truncates the file, so the old content is replaced rather than
				// appended to; the finally block closes the writer even when the write fails.
				Writer output = new BufferedWriter(new FileWriter(file));
				try {
					output.write(getLog().toString());
				} finally {
					output.close();
				}
			} catch (Exception ex) {
				CustomDialog.exception(ex);
			}
		}
	}

	void jbuttonPrijem_actionPerformed(ActionEvent e) {
		prijmutiZprav();
	}

	void jbuttonPrijemVsech_actionPerformed(ActionEvent e) {
		prijmutiVsechZprav();
	}

	void jbuttonOdeslat_actionPerformed(ActionEvent e) {
		odeslaniZprav();
	}

	void jbuttonKontrolaZprav_actionPerformed(ActionEvent e) {
		stahnoutKontrolniSoubory();
	}

	/**
	 * Downloads control files for all configured data boxes on a background thread.
	 */
	private void stahnoutKontrolniSoubory() {
		final DataSource wsds = DataveSchrankyService.createNewDataSourceWSDS();
		final ArrayList<DatovaSchrankaExportImport> dataBoxes = new ArrayList<DatovaSchrankaExportImport>();
		// One DatovaSchrankaExportImport is built per data source row; with zero rows the worker
		// gets an empty list.
		for (int rowIndex = 0; rowIndex < wsds.getRowCount(); rowIndex++) {
			DatovaSchrankaExportImport dataBox = DatovaSchrankaExportImport.createFromDatasource(wsds, rowIndex);
			dataBoxes.add(dataBox);
		}

		final cz.solrero.postoffice.datoveschranky.DatoveSchrankyExportImportWorker worker = new cz.solrero.postoffice.datoveschranky.DatoveSchrankyExportImportWorker();
		// Registers this panel so the worker's progress and error events arrive through
		// stateChanged and errorState.
		worker.addWorkerListener(this);

		SwingWorker<Object, Void> swingWorker = new SwingWorker<Object, Void>() {
			public Object doInBackground() {
				try {
					// clearLog runs here on the background thread, so the pane is emptied only
					// once the task starts; the log buffer is left as it is.
					clearLog();
					worker.stahnoutKontrolniSoubory(dataBoxes);
				} catch (Exception e) {
					e.printStackTrace();
					logError("Došlo k neznámé chybě při přijímání zpráv.");
				}
				// The result is never read, and done is empty, so nothing runs on the event thread
				// after the task finishes.
				return true;
			}

			public void done() {
			}
		};
		swingWorker.execute();
	}

	/**
	 * Follows the same steps as the control-file download, but asks the worker for messages
	 * without a date range.
	 */
	private void prijmutiZprav() {
		final DataSource wsds = DataveSchrankyService.createNewDataSourceWSDS();
		final ArrayList<DatovaSchrankaExportImport> dataBoxes = new ArrayList<DatovaSchrankaExportImport>();
		for (int rowIndex = 0; rowIndex < wsds.getRowCount(); rowIndex++) {
			DatovaSchrankaExportImport dataBox = DatovaSchrankaExportImport.createFromDatasource(wsds, rowIndex);
			dataBoxes.add(dataBox);
		}

		final DatoveSchrankyExportImportWorker worker = new DatoveSchrankyExportImportWorker();
		worker.addWorkerListener(this);

		SwingWorker<Object, Void> swingWorker = new SwingWorker<Object, Void>() {
			public Object doInBackground() {
				try {
					clearLog();
					worker.downloadMessagesFromDataBoxes(dataBoxes);
				} catch (Exception e) {
					e.printStackTrace();
					logError("Došlo k neznámé chybě při přijímání zpráv.");
				}
				return true;
			}

			public void done() {
			}
		};
		swingWorker.execute();
	}

	/**
	 * Asks for a start date and an end date, both defaulting to today, then downloads messages
	 * from all data boxes within that range. Both dialogs are shown before the null check, and
	 * cancelling either one aborts before any data source is opened.
	 */
	private void prijmutiVsechZprav() {
		Date now = DateUtil.getSQLDateNow();
		final XMLGregorianCalendar dateFrom = convert(vyberData("Výběr data od", now));
		final XMLGregorianCalendar dateTo = convert(vyberData("Výběr data do", now));

		if (dateFrom == null || dateTo == null) {
			return;
		}
		// Moves the end to the last millisecond of its day so the whole end day is included:
		// picking day D for both dates gives D 00:00:00.000 to D 23:59:59.999.
		dateTo.setTime(23, 59, 59, 999);
		final DataSource wsds = DataveSchrankyService.createNewDataSourceWSDS();
		final ArrayList<DatovaSchrankaExportImport> dataBoxes = new ArrayList<DatovaSchrankaExportImport>();
		for (int rowIndex = 0; rowIndex < wsds.getRowCount(); rowIndex++) {
			DatovaSchrankaExportImport dataBox = DatovaSchrankaExportImport.createFromDatasource(wsds, rowIndex);
			dataBoxes.add(dataBox);
		}

		final cz.solrero.postoffice.datoveschranky.DatoveSchrankyExportImportWorker worker = new cz.solrero.postoffice.datoveschranky.DatoveSchrankyExportImportWorker();
		worker.addWorkerListener(this);

		SwingWorker<Object, Void> swingWorker = new SwingWorker<Object, Void>() {
			public Object doInBackground() {
				try {
					clearLog();
					worker.downloadMessagesFromDataBoxes(dataBoxes, dateFrom, dateTo);
				} catch (Exception e) {
					e.printStackTrace();
					logError("Došlo k neznámé chybě při přijímání zpráv.");
				}
				return true;
			}

			public void done() {
			}
		};
		swingWorker.execute();
	}

	/**
	 * Shows a modal date picker without the clock, preset to defaultDate when one is given; a null
	 * return makes convert return null, which stops the caller.
	 */
	private Date vyberData(String title, Date defaultDate) {
		DatePickerDialog dlg = new DatePickerDialog(AppManager.getAppManager().getAppFrame(), true, title);
		dlg.setClockPickerVisible(false);
		if (defaultDate != null) {
			dlg.setValue(defaultDate);
		}
		dlg.show();

		Date date = dlg.getReturnValue();
		return date;
	}

	/**
	 * Keeps only the year, month and day, and drops the time of day. Calendar.MONTH is zero-based
	 * and Calendar.set expects the same base, so the month passes through unchanged.
	 */
	private XMLGregorianCalendar convert(Date date) {
		if (date == null) {
			return null;
		}

		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		return getXMLGregorianCalendar(year, month, day);
	}

	/**
	 * Calendar.getInstance() starts at the current moment, and clear() resets all fields before
	 * set(year, month, day). The resulting value is therefore midnight in the default time zone.
	 */
	private XMLGregorianCalendar getXMLGregorianCalendar(int year, int month, int day) {
		GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
		calendar.clear();

		calendar.set(year, month, day);

		try {
			// A missing DatatypeFactory implementation is turned into an unchecked exception.
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
		} catch (DatatypeConfigurationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sends messages from all configured data boxes, using the same data source, worker and
	 * background-thread steps as the receive actions.
	 */
	private void odeslaniZprav() {
		final DataSource wsds = DataveSchrankyService.createNewDataSourceWSDS();
		final ArrayList<DatovaSchrankaExportImport> dataBoxes = new ArrayList<DatovaSchrankaExportImport>();
		for (int rowIndex = 0; rowIndex < wsds.getRowCount(); rowIndex++) {
			DatovaSchrankaExportImport dataBox = DatovaSchrankaExportImport.createFromDatasource(wsds, rowIndex);
			dataBoxes.add(dataBox);
		}

		final DatoveSchrankyExportImportWorker worker = new DatoveSchrankyExportImportWorker();
		worker.addWorkerListener(this);

		SwingWorker<Object, Void> swingWorker = new SwingWorker<Object, Void>() {
			public Object doInBackground() {
				try {
					clearLog();
					worker.sendMessagesToDataBoxes(dataBoxes);
				} catch (Exception e) {
					e.printStackTrace();
					logError("Došlo k neznámé chybě při odeslání zpráv.");
				}
				return true;
			}

			public void done() {
			}
		};
		swingWorker.execute();
	}

	/**
	 * Removes everything from the pane's document, while the log buffer keeps its content.
	 */
	public void clearLog() {
		try {
			textAreaPrijemOdeslat.getStyledDocument().remove(0, textAreaPrijemOdeslat.getStyledDocument().getLength());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the text and a line separator to the end of the pane in plain style and to the
	 * buffer. If inserting into the pane fails, the error is printed and the buffer still gets the
	 * line.
	 */
	public void logPrubeh(String text) {
		try {
			textAreaPrijemOdeslat.getStyledDocument().insertString(textAreaPrijemOdeslat.getStyledDocument().getLength(), text + newline, prubehText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		log.append(text + newline);
	}

	/**
	 * Bold variant that handles the pane and the buffer the same way as logPrubeh.
	 */
	public void logPrubehBold(String text) {
		try {
			textAreaPrijemOdeslat.getStyledDocument().insertString(textAreaPrijemOdeslat.getStyledDocument().getLength(), text + newline, prubehBoldText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		log.append(text + newline);
	}

	/**
	 * Red variant, used for worker errors and for the generic failure messages of the background
	 * tasks.
	 */
	public void logError(String text) {
		try {
			textAreaPrijemOdeslat.getStyledDocument().insertString(textAreaPrijemOdeslat.getStyledDocument().getLength(), text + newline, errorText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		log.append(text + newline);
	}

	/**
	 * Worker progress events become plain lines, while errorState below shows worker errors in
	 * red.
	 */
	@Override
	public void stateChanged(WorkerEvent event) {
		logPrubeh(event.getMessage());
	}

	@Override
	public void errorState(WorkerEvent event) {
		logError(event.getMessage());
	}

}

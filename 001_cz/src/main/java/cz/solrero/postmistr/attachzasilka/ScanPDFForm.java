/*
 * Shows the PDF files found in the worker's scanner folder, plus one extra PDF the user may pick
 * anywhere, and lets the user start the scanner, preview a file, remove a file, or change the
 * folder or scanner program. On OK it passes each selected file to
 * PostmistrDokumentDB.setD001Dokument together with the worker's getObjectZasikla() value. The
 * constructor builds the UI, binds a four-column data source whose hidden fourth column holds the
 * File, and starts a 2-second Swing timer that calls getFiles(true). getFiles rebuilds the rows
 * only when the folder listing's hashCode changes. Every action goes through the ScanPDFWorker,
 * which must be set with setPdfElement; until then timer ticks do nothing.
 */
package cz.solrero.postmistr.attachzasilka;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.EditModeModel;
import cz.solrero.db.SimpleDataServer;
import cz.solrero.db.ui.DBComplexTable;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementMenuToolkit;
import cz.solrero.explorer.ExpIcon;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.FileUtils;
import cz.solrero.tools.SPAction;
import cz.solrero.tools.SPFile;
import cz.solrero.ui.AdvancedFileChooser;
import cz.solrero.ui.CustomDialog;
import cz.solrero.ui.Dlg;
import cz.solrero.ui.SPDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;

public class ScanPDFForm extends FormExplorerVisual {
	/**
	 * Installed as the table's default action in initDataServer, so a double click on a row runs
	 * apply() just like the OK button.
	 */
	private SPAction dblClickAction = new DblClickAction();

	/**
	 * Supplies the scanner folder, the scan command and the folder listing; stays null until
	 * setPdfElement is called, and getFiles returns early while it is null.
	 */
	private ScanPDFWorker pdfElement = null;

	private JLabel step1Label = new JLabel();

	private JLabel step2Label = new JLabel();

	private JLabel step3Label = new JLabel();

	private DBComplexTable fileTable = new DBComplexTable();

	private JButton viewButton = new JButton();

	private JButton scanButton = new JButton();

	private JButton okButton = new JButton();

	private JButton stornoButton = new JButton();

	private SimpleDataServer simpleDataServer = new SimpleDataServer();

	private DataSource dataSource;

	private javax.swing.Timer timer = null;

	/**
	 * A PDF chosen through "Vybrat jiný soubor..." outside the scanner folder; it is appended as
	 * the last row on every rebuild until removeFile clears it.
	 */
	private File anotherFile = null;

	/**
	 * hashCode of the last folder listing, taken before anotherFile is appended; -1 before the
	 * first listing, so the first real listing always differs and fills the table.
	 */
	private int hashCodeFiles = -1;

	private JLabel imageLabel = new JLabel();

	JPanel zahlaviPanel = new JPanel();

	JPanel jPanel1 = new JPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	JPanel jPanel2 = new JPanel();

	FlowLayout flowLayout1 = new FlowLayout();

	JButton moznostiButton = new JButton();

	BorderLayout borderLayout2 = new BorderLayout();

	Border border1 = BorderFactory.createEmptyBorder(20, 20, 20, 20);

	JPanel jPanel3 = new JPanel();

	Border border2 = BorderFactory.createEmptyBorder(8, 0, 0, 0);

	JPopupMenu jPopupMenu1 = new JPopupMenu();

	JMenuItem jMenuItem1 = new JMenuItem();

	JMenuItem jMenuItem2 = new JMenuItem();

	JMenuItem jMenuItem3 = new JMenuItem();

	JMenuItem jMenuItem4 = new JMenuItem();

	JMenuItem jMenuItem5 = new JMenuItem();

	/**
	 * Order matters: the components must exist before initDataServer binds the data source to the
	 * table, and the timer's first tick must come after both. Because the worker is still null
	 * here, the first ticks return without listing anything.
	 */
	public ScanPDFForm() {
		initialize();
		initDataServer();
		startTimer();
		getFileTable().getDBTable().setSelelectedSingleLine(0);
	}

	private void initialize() {
		// Replaces the 8-pixel top gap from the field initializer with 3 pixels; this must happen
		// before jPanel2.setBorder(border2) uses it.
		border2 = BorderFactory.createEmptyBorder(3, 0, 0, 0);
		setBackground(Color.white);
		setBorder(border1);
		setGradient(null);
		imageLabel = new JLabel();
		imageLabel.setBounds(new Rectangle(14, 3, 68, 89));
		imageLabel.setIcon(PostmistrIcon.SCANNER_64);
		imageLabel.setBorder(null);

		setLayout(borderLayout2);
		step3Label = new JLabel();
		step3Label.setBounds(new Rectangle(104, 78, 226, 21));
		step3Label.setText("Krok 3. Vyberte vytvořený soubor");
		step2Label = new JLabel();
		step2Label.setBounds(new Rectangle(104, 44, 232, 21));
		step2Label.setText("Krok 2.  Naskenujte předlohy");
		step1Label = new JLabel();
		step1Label.setBounds(new Rectangle(104, 10, 123, 21));
		step1Label.setText("Krok 1.  Spusťte skener");
		this.setSize(new Dimension(576, 412));
		zahlaviPanel.setBackground(Color.lightGray);
		zahlaviPanel.setOpaque(false);
		zahlaviPanel.setPreferredSize(new Dimension(10, 110));
		// With no layout manager, the header components are placed only by the Rectangle passed to
		// each setBounds call.
		zahlaviPanel.setLayout(null);
		scanButton = new JButton();
		scanButton.setBounds(new Rectangle(235, 9, 131, 23));
		scanButton.setText("Spustit skener");
		scanButton
				.addActionListener(new ScanPDFForm_scanButton_actionAdapter(this));
		jPanel1.setLayout(borderLayout1);
		jPanel2.setBackground(Color.white);
		jPanel2.setBorder(border2);
		jPanel2.setOpaque(false);
		jPanel2.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		flowLayout1.setHgap(0);
		viewButton = new JButton();
		viewButton.setPreferredSize(new Dimension(72, 25));
		viewButton.setText("Náhled");
		viewButton
				.addActionListener(new ScanPDFForm_viewButton_actionAdapter(
						this));
		okButton.setPreferredSize(new Dimension(100, 25));
		okButton.setText("OK");
		okButton.addActionListener(new ScanPDFForm_okButton_actionAdapter(this));
		stornoButton.setPreferredSize(new Dimension(72, 25));
		stornoButton.setToolTipText("");
		stornoButton.setText("Storno");
		stornoButton
				.addActionListener(new ScanPDFForm_stornoButton_actionAdapter(
						this));
		moznostiButton.setPreferredSize(new Dimension(72, 25));
		moznostiButton.setHorizontalTextPosition(SwingConstants.LEFT);
		moznostiButton.setMargin(new Insets(2, 5, 2, 2));
		moznostiButton.setText("Možnosti");
		moznostiButton
				.addActionListener(new ScanPDFForm_moznostiButton_actionAdapter(
						this));
		jPanel3.setOpaque(false);
		jPanel3.setPreferredSize(new Dimension(5, 5));
		jMenuItem1.setText("Vybrat jiný soubor...");
		jMenuItem1
				.addActionListener(new ScanPDFForm_jMenuItem1_actionAdapter(
						this));
		jMenuItem2.setText("Odstranit");
		jMenuItem2
				.addActionListener(new ScanPDFForm_jMenuItem2_actionAdapter(
						this));
		jMenuItem3.setText("Otevřít složku");
		jMenuItem3
		.addActionListener(new ScanPDFForm_jMenuItem3_actionAdapter(this));
		jMenuItem4.setText("Změnit složku");
		jMenuItem4
		.addActionListener(new ScanPDFForm_jMenuItem4_actionAdapter(this));
		jMenuItem5.setText("Změnit program");
		jMenuItem5
		.addActionListener(new ScanPDFForm_jMenuItem5_actionAdapter(this));
		zahlaviPanel.add(imageLabel, null);
		zahlaviPanel.add(step3Label, null);
		zahlaviPanel.add(step1Label, null);
		zahlaviPanel.add(scanButton, null);
		zahlaviPanel.add(step2Label, null);
		jPanel2.add(okButton, null);
		jPanel2.add(jPanel3, null);
		jPanel2.add(viewButton, null);
		jPanel2.add(stornoButton, null);
		jPanel2.add(moznostiButton, null);
		jPanel1.add(fileTable, java.awt.BorderLayout.CENTER);
		this.add(zahlaviPanel, java.awt.BorderLayout.NORTH);
		this.add(jPanel1, java.awt.BorderLayout.CENTER);
		this.add(jPanel2, java.awt.BorderLayout.SOUTH);
		scanButton.setIcon(PostmistrIcon.SCANNER_16);
		moznostiButton.setIcon(ExpIcon.ARROW_EXPAND);
		setOpaque(true);

		ElementMenuToolkit.menuLook(jPopupMenu1);

		jPopupMenu1.add(jMenuItem1);
		jPopupMenu1.add(jMenuItem2);
		jPopupMenu1.addSeparator();
		jPopupMenu1.add(jMenuItem3);
		jPopupMenu1.add(jMenuItem4);
		jPopupMenu1.add(jMenuItem5);
	}

	/**
	 * Returns false and leaves the window open when verify() fails. Otherwise it reports the
	 * selected row's file to the worker, stores every selected file, and closes the window. An
	 * exception thrown before disposeWindow also leaves the window open.
	 */
	@Override
	public boolean apply() throws Exception {
		if (!verify())
			return false;

		// The worker is told about the single selected row before the loop below stores every
		// selected row.
		getPdfElement().userSelectFile(getActualSelectFile());

		OdchoziZasilkaElement oze = null;
		if (getElement() instanceof OdchoziZasilkaElement) {
			oze = (OdchoziZasilkaElement) getElement();
		}

		// getActualSelectFiles returns an empty array when the table is empty, so nothing is
		// stored in that case.
		for (File file : this.getActualSelectFiles()) {
			if (file != null) {
				PostmistrDokumentDB.setD001Dokument(getPdfElement()
						.getObjectZasikla(), file, file.length());
			}
		}
		disposeWindow();
		return true;
	}

	public ScanPDFWorker getPdfElement() {
		return pdfElement;
	}

	public void setPdfElement(ScanPDFWorker pdfElement) {
		this.pdfElement = pdfElement;
	}

	/**
	 * The prompt appears only when AttachZasilkaService.isUseDocument() is true and the worker has
	 * no scanner folder. Button index 0 ("Nastavit") opens changeFolder; any other choice only
	 * warns that scanning is unavailable. The worker must already be set when this runs.
	 */
	public void setup(Element element) {
		if (AttachZasilkaService.isUseDocument()
				&& getPdfElement().getPathScannerDir() == null) {
			int b = CustomDialog
					.show(
							this,
							"Složka naskenovaných dokumentů není nastavena.\nAby mohlo skenování správně fungovat, nastavte prosím složku, do které váš skenovací software ukládá naskenované dokumenty.",
							new String[] { "Nastavit", "Storno" },
							"Nastavení", 0, 1);
			if (b == 0) {
				changeFolder();
			} else {
				SPDialog
						.messageStr(
								this,
								"Skenování nebude k dispozici.\nSložku naskenovaných dokumentů můžete kdykoli změnit tlačítkem Možnosti->Změnit složku.",
								JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	private DBComplexTable getFileTable() {
		if (fileTable == null) {
			fileTable = new DBComplexTable(
					"dbcomplextable.ScanPDFForm.fileTable");
			fileTable.getDBTable().setColumnSelectionAllowed(false);
			fileTable.getDBTable().getSelectionModel().setSelectionMode(
					ListSelectionModel.SINGLE_SELECTION);
			fileTable.setBounds(new Rectangle(44, 144, 451, 114));
			fileTable.getDBTable().getDbTableColorModel().setSelectedCellBg(
					new Color(0, 30, 128));
			fileTable.getDBTable().getDbTableColorModel().setSelectedCellFg(
					Color.white);
			fileTable.getDBTable().getDbTableColorModel().setSelectedRowBg(
					new Color(0, 30, 128));
			fileTable.getDBTable().getDbTableColorModel().setSelectedRowFg(
					Color.white);
		}
		return fileTable;
	}

	/**
	 * After the dialog closes, whether it was approved or not, the last row is selected, because
	 * anotherFile is always appended last. For example, with 3 scanned files plus the chosen one,
	 * row 3 is selected.
	 */
	private void selectAnotherFile() {
		AdvancedFileChooser fc = new AdvancedFileChooser("scanPDFForm.anotherFile") {
			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				}
				String ext = SPFile.getExtension(f.getName());
				// The extension is compared case-sensitively, so only the spellings "pdf" and
				// "PDF" pass and a name like "scan.Pdf" is hidden.
				if ((ext != null) && (ext.equals("pdf") || ext.equals("PDF"))) {
					return true;
				}
				return false;
			}
		};
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(false);
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File[] file = fc.getSelectedFiles();
			if (file == null)
				return;
			fc.saveState();
			try {
				setAnotherFile(fc.getSelectedFile());
				// Forced rebuild with false: anotherFile is not part of the stored hash, so
				// getFiles(true) would see an unchanged listing and skip the new row.
				getFiles(false);
			} catch (Exception ex) {
				Dlg.exception(ex);
			}
		}
		try {
			this.getFileTable().getDBTable()
					.setSelelectedSingleLine(dataSource.getRowCount() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the selected file in the program the system associates with it, but only if the file
	 * still exists on disk.
	 */
	public void preview() {
		try {
			if (this.getActualSelectFile() != null
					&& this.getActualSelectFile().exists())
				FileUtils.shellExec(this.getActualSelectFile());
		} catch (Exception e1) {
			Dlg.exception(e1);
			e1.printStackTrace();
		}
	}

	/**
	 * The two branches differ: the extra file is only dropped from the list and stays on disk,
	 * while a scanned file is deleted from disk.
	 */
	private void removeFile() {
		if (this.getActualSelectFile() == null)
			return;
		if (this.getActualSelectFile().equals(getAnotherFile())) {

			if (Dlg.confirmStr(
							this,
							"Opravdu si přejete odstranit označený dokument ze seznamu?",
							"Varování", "OK CANCEL",
							JOptionPane.QUESTION_MESSAGE) == SPDialog.OK) {
				setAnotherFile(null);
				// false is needed because removing anotherFile leaves the folder hash unchanged,
				// so a change check would skip the rebuild.
				getFiles(false);
			}
		} else {
			System.err.println("Jedna se se o naskenovany soubor");
			if (Dlg
					.confirmStr(
							this,
							"Opravdu si přejete odstranit označený dokument?\n Pro další použití budu nutné dokument znovy naskenovat.",
							"Varování", "OK CANCEL",
							JOptionPane.QUESTION_MESSAGE) == SPDialog.OK) {
				this.getActualSelectFile().delete();
				// true is enough here because the deleted file disappears from the listing and so
				// changes its hash.
				getFiles(true);
			}
		}
	}

	private void scanDocument() {
		try {
			getPdfElement().scan();
		} catch (Exception e) {
			Dlg.exception(e);
			e.printStackTrace();
		}
	}

	/**
	 * Reads the File from hidden column index 3 of the selected row; returns null for an empty
	 * table or an empty cell.
	 */
	private File getActualSelectFile() {
		if (simpleDataServer.getDataSource().getRowCount() == 0)
			return null;
		int pomIndex = simpleDataServer.getDataSource().getTable()
				.getSelectedRow();
		Object file = simpleDataServer.getDataSource().getValueAt(pomIndex, 3);
		if (file == null)
			return null;
		return (File) file;

	}

	/**
	 * Returns an empty array when the table has no rows.
	 */
	private File[] getActualSelectFiles() {
		if (simpleDataServer.getDataSource().getRowCount() == 0)
			return new File[0];
		// Each selected row index is mapped to the File in column 3, so the array has one entry
		// per selected row; apply skips null entries.
		int[] pomIndex = simpleDataServer.getDataSource().getTable()
				.getSelectedRows();
		File[] files = new File[pomIndex.length];
		for (int i = 0; i < pomIndex.length; i++) {
			files[i] = (File) simpleDataServer.getDataSource().getValueAt(
					pomIndex[i], 3);
		}
		return files;

	}

	/**
	 * Renders the "Název" column from the same row's "file" cell rather than from the cell value,
	 * using the system display name and icon. Both are set only when the file exists; otherwise
	 * the text comes from the superclass rendering of the stored value.
	 */
	static class NazevRenderer extends DefaultTableCellRenderer {
		ScanPDFForm parent;

		public NazevRenderer(ScanPDFForm parent) {
			this.parent = parent;
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			File file = (File) ((DBTable) table).getDataSource().getValueAt(row,
					"file");
			if (file.exists()) {
				setText(FileSystemView.getFileSystemView()
						.getSystemDisplayName(file));
				setIcon(FileSystemView.getFileSystemView().getSystemIcon(file));

			}
			return this;
		}

	};

	/**
	 * The column order fixes the row layout that getFiles writes: 0 nazev, 1 date, 2 velikost, 3
	 * file. The file column is hidden with width 0 and is read by index 3 in
	 * getActualSelectFile(s) and by the name "file" in NazevRenderer.
	 */
	public void initDataServer() {
		simpleDataServer.clear();
		dataSource = new DataSource(simpleDataServer);
		simpleDataServer.setDataSource(dataSource);
		Column c = new Column();
		c.setTableCellRenderer(new NazevRenderer(this));
		c.setCaption("Název");
		c.setColumnName("nazev");
		c.setWidth(150);
		dataSource.addColumn(c);
		c = new Column();
		c.setColumnClass(String.class);
		c.setCaption("Datum");
		c.setColumnName("date");
		c.setWidth(110);
		dataSource.addColumn(c);
		c = new Column();
		c.setColumnClass(String.class);
		c.setCaption("Velikost");
		c.setColumnName("velikost");
		c.setWidth(70);
		dataSource.addColumn(c);
		c = new Column();
		c.setColumnClass(File.class);
		c.setCaption("Soubor");
		c.setColumnName("file");
		c.setWidth(0);
		c.setVisible(false);
		dataSource.addColumn(c);
		// No cell can be edited; the table is used only for display and selection.
		dataSource.getEditModeModel().setModeType(
				EditModeModel.EDIT_MODE_NO_EDITING);
		try {
			getFileTable().setDataSource(dataSource);
			fileTable.getDefaultTableActions().setAction(dblClickAction);
		} catch (Exception ex) {

		}

	}

	private void startTimer() {
		if (!getTimer().isRunning()) {
			getTimer().start();
		}
	}

	private void stopTimer() {
		if (getTimer().isRunning()) {
			getTimer().stop();
		}
	}

	// polls the scanner folder every 2 seconds
	public javax.swing.Timer getTimer() {
		if (timer == null) {
			// Created lazily so that startTimer and stopTimer always act on the same single
			// instance.
			timer = new javax.swing.Timer(2000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getFiles(true);
				}

			});
			// Zero initial delay makes the first listing run on the first tick instead of 2
			// seconds later.
			timer.setInitialDelay(0);
		}
		return timer;
	}

	/**
	 * A null result from checkDir keeps the current rows. When checkChanged is true, an equal hash
	 * skips the rebuild: for example, a listing [a.pdf, b.pdf] gives hash H, the next tick gives H
	 * again and returns, and a new c.pdf changes the hash and rebuilds three rows.
	 * ArrayList.hashCode depends on the order of the elements and on File.hashCode, which is based
	 * on the path, so a file rewritten in place under the same name does not trigger a rebuild.
	 */
	private void getFiles(boolean checkChanged) {
		if (this.getPdfElement() == null)
			return;
		ArrayList<File> files = this.getPdfElement().checkDir();
		if (files == null)
			return;
		if (checkChanged) {
			if (files.hashCode() == getHashCodeFiles())
				return;
		}
		// The hash is stored before anotherFile is added, which is why adding or removing that
		// file needs getFiles(false).
		setHashCodeFiles(files.hashCode());
		if (getAnotherFile() != null) {
			files.add(getAnotherFile());
		}
		// All rows are cleared and rebuilt from scratch; each row array must match the four
		// columns defined in initDataServer.
		getSimpleDataServer().clear();
		Object[] row = null;
		for (int i = 0; i < files.size(); i++) {
			row = new Object[4];
			row[0] = getNameViewFileTable(files.get(i));
			row[1] = DateUtil.humanReadableDateTime(new Date(files
					.get(i).lastModified()));
			row[2] = SPFile.getFileSizeAsString(files.get(i).length());
			row[3] = files.get(i);
			if (row != null) {
				getSimpleDataServer().add(row);
			}
		}
		try {
			// After the rebuild the data source moves to its first row and the table is notified
			// that its data changed.
			dataSource.first();
			dataSource.fireTableChanged(null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The label stored in column 0 carries the system display name and icon; NazevRenderer derives
	 * both again from the "file" column when it draws the cell.
	 */
	private JLabel getNameViewFileTable(File file) {
		JLabel label = new JLabel();
		label.setText(FileSystemView.getFileSystemView().getSystemDisplayName(
				file));
		label.setIcon(FileSystemView.getFileSystemView().getSystemIcon(file));
		return label;
	}

	public SimpleDataServer getSimpleDataServer() {
		return simpleDataServer;
	}

	public void setSimpleDataServer(SimpleDataServer simpleDataServer) {
		this.simpleDataServer = simpleDataServer;
	}

	public int getHashCodeFiles() {
		return hashCodeFiles;
	}

	public void setHashCodeFiles(int hashCodeFiles) {
		this.hashCodeFiles = hashCodeFiles;
	}

	public File getAnotherFile() {
		return anotherFile;
	}

	public void setAnotherFile(File anotherFile) {
		this.anotherFile = anotherFile;
	}

	/**
	 * The timer is stopped first so that no tick reaches getFiles after the window is gone;
	 * windowForComponent requires this form to be inside a window.
	 */
	private void disposeWindow() {
		stopTimer();
		SwingUtilities.windowForComponent(this).dispose();
	}

	/**
	 * Exceptions from apply are printed and shown in a dialog; the window stays open because
	 * disposal is the last step of apply.
	 */
	public void okButton_actionPerformed(ActionEvent e) {
		try {
			this.apply();
		} catch (Exception ex) {
			ex.printStackTrace();
			Dlg.exception(ex);
		}
	}

	public void viewButton_actionPerformed(ActionEvent e) {
		this.preview();
	}

	public void stornoButton_actionPerformed(ActionEvent e) {
		disposeWindow();
	}

	public void moznostiButton_actionPerformed(ActionEvent e) {
		// Shows the options menu directly below the button by using the button's height as the y
		// offset.
		jPopupMenu1.show(moznostiButton, 0, moznostiButton.getHeight());
	}

	public void jMenuItem1_actionPerformed(ActionEvent e) {
		selectAnotherFile();
	}

	public void scanButton_actionPerformed(ActionEvent e) {
		scanDocument();
	}

	public void jMenuItem2_actionPerformed(ActionEvent e) {
		removeFile();
	}

	
	public void jMenuItem3_actionPerformed(ActionEvent e) {
		openFolder();
	}
	
	/**
	 * Opens the scanner folder with FileUtils.shellExec; any exception, including one from a
	 * missing worker, is only printed.
	 */
	void openFolder(){
		try{
			File f=getPdfElement().getPathScannerDir();
			FileUtils.shellExec(f);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The chooser starts in the current folder when one is set, and only an existing directory is
	 * accepted. The new absolute path is passed to the worker with true, and getFiles(true)
	 * refreshes the rows when the new listing's hash differs.
	 */
	public void changeFolder() {
		AdvancedFileChooser fch = new AdvancedFileChooser("scanPdfForm.folder");
		fch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fch.setMultiSelectionEnabled(false);
		fch.setApproveButtonText("Vybrat");
		if (getPdfElement().getPathScannerDir() != null)
			fch.setSelectedFile(getPdfElement().getPathScannerDir());

		if (fch.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File f = fch.getSelectedFile();
			if (f != null && f.isDirectory()) {
				getPdfElement().setPathScannerDir(f.getAbsolutePath(), true);
				this.getFiles(true);
			}
		}
	}
	
	/**
	 * Works like changeFolder but accepts a file and stores its absolute path as the scanner
	 * program; the table is not refreshed because the folder listing does not change.
	 */
	public void changeProgram() {
		AdvancedFileChooser fch = new AdvancedFileChooser("scanPdfForm.program");
		fch.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fch.setMultiSelectionEnabled(false);
		fch.setApproveButtonText("Vybrat");
		if (getPdfElement().getPathScannerProgram() != null)
			fch.setSelectedFile(new File(getPdfElement().getPathScannerProgram()));

		if (fch.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File f = fch.getSelectedFile();
			if (f != null){
				getPdfElement().setPathScannerProgram(f.getAbsolutePath(), true);
			}
		}
	}

	public void jMenuItem4_actionPerformed(ActionEvent e) {
		changeFolder();
	}

	public void jMenuItem5_actionPerformed(ActionEvent e) {
		changeProgram();
	}

	/**
	 * Runs apply on a double click; exceptions are only printed, so a failed apply leaves the
	 * window open without any message.
	 */
	class DblClickAction extends SPAction {

		public DblClickAction() {
			setName("ScanPDFDblClickAction");
			setIdAkce(4);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				ScanPDFForm.this.apply();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	}

}

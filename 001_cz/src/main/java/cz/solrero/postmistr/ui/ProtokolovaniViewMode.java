package cz.solrero.postmistr.ui;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.EditModeModel;
import cz.solrero.db.SimpleDataServer;
import cz.solrero.db.ui.DBComplexTable;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.ProtokolovaniElement;
import cz.solrero.postmistr.actions.ProtokolovaniActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.ConsoleLogger;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.StringUtil;
import cz.solrero.ui.SPDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Panel pre administraci protokolu.
 *
 * @see cz.solrero.postmistr.ProtokolovaniElement
 */
public class ProtokolovaniViewMode extends FormExplorerVisual {

	/** Seznam protokolu. */
	private DBComplexTable protokolTable = new DBComplexTable();
	/** Dodatecne udaje o protokolech. */
	private SimpleDataServer sds = new SimpleDataServer();
	
	/** Index pro posledni protokol. */
	public static final int LAST_PROTOCOL_INDEX = 0;
	
	/** Klic FILE. */
	public static final String FILE = "FILE";
	/** Klic SIZE. */
	public static final String SIZE = "SIZE";
	/** Klic STAV. */
	public static final String STAV = "STAV";
	/** Klic pro datum. */
	public static final String DAT = "DAT";
	
	/** Mapa s nazvy aplikaci. */
	public static final HashMap aplikace = new HashMap();
	static {
		aplikace.put("pm", "Poštmistr");
	}
	
	/** Vytvori panel. */
	public ProtokolovaniViewMode() {
		super();
		init();
	}
	
	/** Sem nelze vstoupit, ve strome nejsou decka. */
	public void setup(Element c) {}
	
	/** Zakladni inicializace. */
	private void init() {
		setLayout(new BorderLayout());

		/* Informacni text nad seznamem. */
		add(new JLabel(getMessage("info.text")), BorderLayout.NORTH);
	
		JPanel centerPanel = new JPanel();
		centerPanel.setBackground(Color.WHITE);
		add(centerPanel, BorderLayout.CENTER);

		// A null layout places children only by their setBounds values, so the table, the buttons
		// and the info panel use fixed pixel positions in a 600-pixel-wide area.
		centerPanel.setLayout(null);

		protokolTable.setId("protokolovaniTable");
		protokolTable.getDBTable().addMouseListener(this);
		protokolTable.setBounds(0,16,600,250);
		centerPanel.add(protokolTable);

		/* Vytvor tlacitko pro odeslani logfile. */
		JButton odeslatProtokolB = new JButton(getMessage("odeslatProtokolB"));
		odeslatProtokolB.setBounds(450,270,150,24);
		centerPanel.add(odeslatProtokolB);
		odeslatProtokolB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				odeslatProtokol();
			}
		});
		
		/* Vytvor tlacitko pro zobrazeni logfile. */
		JButton zobrazitProtokolB = new JButton(new ProtokolovaniActions.ZobrazitProtokol());
		zobrazitProtokolB.setBounds(329,270,120,24);
		centerPanel.add(zobrazitProtokolB);
		zobrazitProtokolB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				zobrazLog();
			}
		});

		/* Vytvor tlacitko pro smazani logfile. */
		JButton smazatProtokolyB = new JButton(getMessage("smazatProtokolyB"));
		smazatProtokolyB.setBounds(178,270,150,24);
		centerPanel.add(smazatProtokolyB);
		smazatProtokolyB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				int toCleanup = 5;	// Kolik nejnovejsich protokolu nechavam
				int result = PostmistrDialogFactory.showAnoNe(PostmistrI18nMessage.getInstance().getMessageWithParams(
						"ProtokolovaniViewMode.smazatProtokoly.message", new Object[] {
								Integer.valueOf(dataSource.getRowCount() - toCleanup)}),
                    getMessage("smazatProtokoly.title"));
				// A result of 0 is the confirming answer of the yes/no dialog.
				if (result == 0) {
					cleanUp(toCleanup);
				}
			}
		});

		/* Aktualizuj seznam protokolu.*/
		logfileDir = SPConfigure.getConfig().get("logFile.dir", "");
				
		initSeznamProtokolu();
		protokolTable.getDBTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		/* INFORMACE */
		JPanel panelSouth = new JPanel();
		panelSouth.setOpaque(false);

		BoxLayout boxLayout = new BoxLayout(panelSouth, BoxLayout.Y_AXIS);        
    	panelSouth.setLayout(boxLayout);

    	panelSouth.add(new JLabel(StringUtil.getHtmlText(getMessage("informace"))));    					
		
		panelSouth.add(createRow(getMessage("verzeAplikace"), SPConfigure.getConfig().getCommon("application.version")));
		panelSouth.add(createRow(getMessage("verzeBuildu"),SPConfigure.getConfig().getCommon("loader.build")));
		panelSouth.add(createRow(getMessage("slozkaLogovani"), SPConfigure.getConfig().get("logFile.dir")));
		
		panelSouth.add(Box.createVerticalStrut(5));
		
		panelSouth.add(createRow(getMessage("databazovePripojeni"), SPConfigure.getConfig().get("database.connection.postmistr")));
		panelSouth.add(createRow(getMessage("slozkaAplikace"), System.getProperty("user.dir")));
				
		panelSouth.add(Box.createVerticalStrut(10));				

    	panelSouth.add(new JLabel(StringUtil.getHtmlText(getMessage("informaceProstredi"))));
		panelSouth.add(createRow(getMessage("verzeJavy"), System.getProperty("java.version")));
		panelSouth.add(createRow(getMessage("operacniSystem"), System.getProperty("os.name")));
		panelSouth.add(createRow(getMessage("domovskaStranka"), System.getProperty("user.home")));
		
		panelSouth.add(Box.createVerticalGlue());		
		
		panelSouth.setBounds(0,295,600,200);
		
		centerPanel.add(panelSouth);
	}
 
	/** 
	 * Ziska jmeno logfile.
	 * @param rowId da jednosti s jmenem logfile
	 * @return nazev logfile
	 */
	public String getProtocolFileName(int rowId) {
		String fileName = (String)dataSource.getValueAt(rowId, FILE);
		return fileName == null ? null : getAbsFilename(fileName);
	}
	
	/**
	 * Vrati vlastnost protokolu.
	 * @param rowId id protokolu
	 * @param propertyName jmeno vlastnosti
	 * @return hodnota vlastnosti
	 */
	public Object getProtocolProperty(int rowId, String propertyName) {
		return dataSource.getValueAt(rowId, propertyName);
	}
	
	
    /** Buffer for i/o. */
    private static final int IO_BUFFER_SIZE = 4096;

	/**
	 * Copy stream to stream.
	 * 
	 * @param in Vstupni prud
	 * @param out Vystupni prud
	 * @throws IOException Problem.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read=in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

    /** Vytvori radek s popiskem a hodnotou. */
    private JLabel createRow(String label, String value) {
        JLabel pom =  new JLabel(label + ": " + value);
        pom.setOpaque(false);
        return pom;
    }
    
    /** 
     * Vymaze protokoly. 
     * @param keepNewest kolik nejnovejsich protokolu nechat
     * */
	public void cleanUp(int keepNewest) {
		boolean success = true;
		// Rows from keepNewest to the end are deleted while the row count stays fixed, because
		// adjusting=true stops any refresh until the loop ends. With 8 rows and keepNewest 5, rows
		// 5, 6 and 7 are removed. If there are fewer rows than keepNewest, nothing is deleted.
		for (int i = keepNewest; i < dataSource.getRowCount(); i++) {
			success &= deleteLog(i, true);
		}
		// A single failed delete clears the flag, yet the loop still tries every remaining row
		// before the one error message is shown.
		if (!success) {
			SPDialog.messageStr(getMessage("cleanUp.error"), JOptionPane.WARNING_MESSAGE);
		}
		fillSeznamProtokolu();
		try {
			dataSource.reopen();
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	
	/**
	 * Smaze logfile.
	 * @param rowId index protokolu
	 * @param adjusting <i>true</i>, pokud se seznam nema hned obnovit
	 * @return false v pripade chyby
	 */
	public boolean deleteLog(int rowId, boolean adjusting) {
		File f = new File(getAbsFilename((String)dataSource.getValueAt(rowId, FILE)));
		boolean success = f.delete(); 
        if (success) {
	        // The list is rebuilt only after a successful single delete. During a batch, cleanUp
	        // refreshes once at the end so that row indexes do not shift under its loop.
	        if (! adjusting) {
				fillSeznamProtokolu(); 
				try {
					dataSource.reopen();
				} catch (Exception ex) {
					ex.printStackTrace();
				}	

	        }
        }
        return success;
	}
	
	/** Inizializuje seznam protokolu. */
	public void initSeznamProtokolu() {
		initDataServer();
		fillSeznamProtokolu();
	}
	

	/** Datovy zdroj seznamu protokolu. */
	private DataSource dataSource;
	/** Jmeno adresare s protokoly. */
	private String logfileDir;
	
	/** Vytvori datovy zdroj a jeho sloupce. */
	public void initDataServer() {
		sds.clear();		
		dataSource = new DataSource(sds);
		sds.setDataSource(dataSource);
		Column c;
		
		c = new Column();
		// DAT
		c = new Column();
		c.setColumnClass(String.class);
		c.setCaption(getMessage("spusteniDatumCas"));
		c.setColumnName(DAT);
		c.setWidth(100);
		c.setSortable(false);
		dataSource.addColumn(c);

		// STAV
		c = new Column();
		c.setColumnClass(String.class);
		c.setCaption(getMessage("stav"));
		c.setColumnName(STAV);
		c.setWidth(150);
		c.setSortable(false);
		dataSource.addColumn(c);

		// SIZE
		c = new Column();
		c.setColumnClass(String.class);
		c.setCaption(getMessage("velikost"));
		c.setColumnName(SIZE);
		c.setWidth(70);
		c.setAlignment(SwingConstants.RIGHT);
		c.setSortable(false);
		dataSource.addColumn(c);

		// FILE
		c = new Column();
		c.setColumnClass(String.class);
		c.setCaption(getMessage("nazevSouboru"));
		c.setColumnName(FILE);
		c.setVisible(false);
		dataSource.addColumn(c);
		dataSource.getEditModeModel().setModeType(EditModeModel.EDIT_MODE_NO_EDITING);
		
		try {
			protokolTable.setDataSource(dataSource);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/** Vyplni datoveho zdroje seznamem protokolu. */
	public void fillSeznamProtokolu() {
		// Before the first list, getAbsFilename would fail on a null directory, so nothing is
		// listed until logfileDir is set. A missing key gives "", which lists nothing here.
		if (logfileDir == null) {
			return;
		}
		final ArrayList soubory = new ArrayList();
		new File(logfileDir).list();
		new File(logfileDir).list(new FilenameFilter() {
		    private Pattern p = Pattern.compile
		            ("^(\\w+)(\\d{4})(\\d{2})(\\d{2})_(\\d{2})(\\d{2})(\\d{2})_(\\d+)\\.txt");
		    Matcher m;
		    public boolean accept(File dir, String s) {
		        m = p.matcher(s);
		        if(m.matches()) {
		            // The array has groupCount() entries (eight) and is filled from group(0), so
		            // index 0 holds the whole file name, indexes 1 to 7 hold the prefix through
		            // the seconds, and the trailing number is not stored. convertArrToString and
		            // the FILE column rely on this layout.
		            String[] seznam = new String[m.groupCount()];
		            for (int i=0;i<m.groupCount();i++) {
		                seznam[i] = m.group(i);
		            }
		      		soubory.add(seznam);
		      		return true;
		      	}
				else {
		      		return false;
		      	}
		    }
		});
		// Setridit podle data souboru.
		Collections.sort(soubory, ConsoleLogger.getFiledateComparator());
        sds.clear();
		for (int i = 0; i < soubory.size(); i++) {
			// Only the first four slots are filled, in the column order DAT, STAV, SIZE, FILE set
			// up in initDataServer.
			Object[] row = new Object[6];
			row[0] = convertArrToString((String[])soubory.get(i));
			row[1] = convertRowNoToString(i);
			// The size is cast to int, so a file of 2 GiB or more wraps around to a wrong size.
			row[2] = convertSizeToString((int)new File(getAbsFilename(((String[])soubory.get(i))[0])).length());
			row[3] = ((String[])soubory.get(i))[0]; 
			sds.add(row);
		}
		try {
			dataSource.first();
			dataSource.fireTableChanged(null);
		} catch (Exception ex) {}				
	}

	/**
	 * Konvertuje velikost do pekneho textu.
	 * @param size velikost v bytech
	 * @return retezec s formatovanou velikosti
	 */
	private static String convertSizeToString(int size) {
		if (size < 1024) {
			return size + " B";
		} else if (size < (1024 * 1024)) {
			// One decimal place for KB, for example 1536 bytes gives round(15.0)/10 = 1.5 KB. MB
			// is shown with two decimal places.
			return ((float)Math.round(10 * size / 1024.0f) / 10f) + " KB";
		} else {
			return ((float)Math.round(100f * size / 1024.0f / 1024.0f) / 100f) + " MB";
		}
	}

	/**
	 * Vezme pole casti data a casu protokolu a prevede do pekneho textu.
	 * @param attrs pole s casti data a casu
	 * @return retezec s datem a casem protokolu
	 */
	private static String convertArrToString(String[] attrs) {
		// This always holds for arrays made by the filter, so "?" only appears for arrays built
		// some other way. Indexes 4, 3, 2 give day. month. year and 5 to 7 give the time.
		if (attrs.length != 8) {
			return "?";
		} else {
			return attrs[4] + ". " + attrs[3] + ". " + attrs[2] + "  " 
							+ attrs[5] + ":" + attrs[6] + ":" + attrs[7];
		}
	}
	
	/**
	 * Vrati stav podle cisla radku.
	 * @param rowNo cislo radku z tabulky
	 * @return retezec s popisem stavu 
	 */
	private static String convertRowNoToString(int rowNo) {
		switch (rowNo) {
			case LAST_PROTOCOL_INDEX:
				return getMessage("stav.probiha");
			case LAST_PROTOCOL_INDEX + 1:
				return getMessage("stav.posledniSpusteni");
			default:
				return getMessage("stav.default");
		}
	}
	
	/**
	 * Vrati plny nazev protokolu.
	 * @param filename nazev souboru
	 * @return plny nazev souboru
	 */
	private String getAbsFilename(String filename) {
		// This removes one trailing "/" by changing logfileDir itself, so later calls see the
		// shortened path.
		if (logfileDir.endsWith("/")) { // odstrani koncove lomitko
			logfileDir = logfileDir.substring(0, logfileDir.length() - 1);
		}
		// The separator is added only when the directory does not already end with one.
		return logfileDir + ((logfileDir.endsWith(File.separator) || logfileDir.endsWith("/")) ? "" : File.separator) + filename;
	}

	/**
	 * Zobrazi protokol.
	 */
	public void zobrazLog() {
		ProtokolovaniElement.zobrazLog((String)dataSource.getActualValue(DAT),
										getAbsFilename((String)dataSource.getActualValue(FILE)));
	}

	/**
	 * Odesle protokol.
	 */
	public void odeslatProtokol() {
		ProtokolovaniElement.sendLog(new File(getAbsFilename((String)dataSource.getActualValue(FILE))),
										(String)dataSource.getActualValue(FILE));
	}

	/** 
	 * Vrati zpravu.
	 * @param code kod zpravy
	 * @return retezec s zpravou
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("ProtokolovaniViewMode." + code);
	}
}

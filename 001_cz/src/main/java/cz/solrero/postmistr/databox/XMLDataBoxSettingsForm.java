/*
 * Builds a settings panel that links each stredisko, chosen in a read-only table, to one P018WSDS
 * row holding its export file, import folder, login, encrypted password and mailbox name.
 * Selecting a table row calls tableZmenaRadku, which looks up the wsds row whose P018_P002_ID
 * matches the selected P002_ID and fills the fields. The choose, empty and change buttons write
 * back through ulozDoP018WSDS or jbuttonZmen. Both paths update the found row in place, or insert
 * a new one with makeSQL, which reloads wsds so later lookups see it, and the shared counter
 * nextId supplies each inserted key. The base URL field writes to SPConfigure and the proxy button
 * opens a separate dialog; neither touches the tables.
 */
package cz.solrero.postmistr.databox;

import com.borland.jbcl.layout.VerticalFlowLayout;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.Connection;
import cz.solrero.db.DataSource;
import cz.solrero.db.EditModeModel;
import cz.solrero.db.ModelActualRowEvent;
import cz.solrero.db.ModelActualRowListener;
import cz.solrero.db.SQLBuilder;
import cz.solrero.db.ui.DBComplexTable;
import cz.solrero.db.ui.DBTable;
import cz.solrero.db.ui.DBTableColorModel;
import cz.solrero.postoffice.PostOfficeDataSource;
import cz.solrero.postoffice.datoveschranky.DataveSchrankyService;
import cz.solrero.postoffice.datoveschranky.ProxySettingsDialog;
import cz.solrero.tools.CryptoTools;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.AdvancedFileChooser;
import cz.solrero.ui.SPBorderFactory;
import cz.solrero.ui.SPDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Formular pro nastaveni datovych schranek
 */
public class XMLDataBoxSettingsForm extends JPanel implements ActionListener{

	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private FlowLayout flowLayout1 = new FlowLayout();
	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	private JPanel hlavniPanel = new JPanel();
	private JPanel levyPanel = new JPanel();
	private JPanel pravyPanel = new JPanel(); 
	
	private JLabel textExport = new JLabel();
    private JButton proxySettingsButton = new JButton("Nastaven\u00ed proxy");

    private JLabel baseURLLabel = new JLabel("Nastaven\u00ed z\u00e1kladn\u00ed adresy DS");
    private JTextField baseURLField = new JTextField();
    
	private AdvancedFileChooser exportFCH = new AdvancedFileChooser("wsds.download.message");
	private JButton buttonExport = new JButton();
	private JButton VyprazdnitButtonExport = new JButton();
	private JButton VyprazdnitButtonImport = new JButton();

	private JTextField fieldExport = new JTextField();
	
	private JLabel textImport = new JLabel();
	
	private AdvancedFileChooser sendFCH = new AdvancedFileChooser("wsds.send.message");
	private JButton buttonImport = new JButton();
	private JTextField fieldImport = new JTextField();


    private JLabel lableLogin =	new JLabel();
	private JLabel lableHeslo = new JLabel();
	private JLabel lableCheckHeslo = new JLabel();
	private JLabel lableNazevSchranky = new JLabel();
	private JTextField fieldNazevSchranky = new JTextField();
	private JTextField fieldLogin = new JTextField();
	private JPasswordField fieldHeslo = new JPasswordField();
	private JPasswordField fieldCheckHeslo = new JPasswordField();

	private JButton buttonZmen = new JButton();

	/**
	 * Source of P018WSDS rows, keyed to strediska by P018_P002_ID; makeSQL replaces it after every
	 * insert, so no row position survives an insert.
	 */
	private DataSource wsds;
	/**
	 * Read-only strediska source behind the table; its actual row's P002_ID decides which wsds row
	 * the form shows and writes.
	 */
	private DataSource ds;
	private Integer nextId;  // dalsi ID pro prvni zaznam, ktery vlozime
	/**
	 * Supplies the generator value for nextId in jbInit and the INSERT text in makeSQL.
	 */
	private SQLBuilder builder;
	private Connection connection;
	
	
	public void activate() {
	}

	
public void actionPerformed(ActionEvent e) {
	
}

/**
 * Stores the value under wsds.base.url, the key jbInit reads, with a default, to fill
 * baseURLField; a null value leaves the setting as it was.
 */
private void zmenBaseUrl(String value)
{
    if (value == null)
        return;
    SPConfigure.getConfig().set("wsds.base.url", value);
}


	/**
	 * The order matters: wsds must exist before its P018_ID column can name the generator, and
	 * nextId must be drawn before any button can insert. An exception stops the rest of the layout
	 * here, and the constructor only prints it.
	 */
	void jbInit() throws Exception {
		wsds = DataveSchrankyService.createNewDataSourceWSDS();
		
		builder = SQLBuilder.createBuilder();
		String generatorName = builder.generatorName(wsds.getColumn("P018_ID"));
		
		connection = DefaultApp.getConn();
		
		// Taken once; later inserts advance this local copy and never ask the generator again.
		// Example: a generator value of 40 gives the first insert P018_ID 40 and leaves nextId at
		// 41.
		nextId = builder.genId(generatorName);
		
		
		this.jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 13));
		this.jLabel1.setText("Modul Nastaven\u00ed datov\u00fdch schr\u00e1nek");
		this.setLayout(verticalFlowLayout1);
		this.flowLayout1.setAlignment(FlowLayout.LEFT);
		this.jLabel2.setText("Tento modul slou\u017e\u00ed pro nastaven\u00ed datov\u00fdch schr\u00e1nek");
		
		this.hlavniPanel.setLayout(new BorderLayout());
		this.hlavniPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));
			
		this.levyPanel.setPreferredSize(new Dimension(410, 380));
		// With a null layout every child is placed only by its setBounds call; here the rows run
		// from y 30 to the base URL field ending at y 297, inside the 380 preferred height.
		levyPanel.setLayout(null);
		levyPanel.setBorder(SPBorderFactory.createStrokeTitled("Nastaven\u00ed odes\u00edl\u00e1n\u00ed a p\u0159ij\u00edm\u00e1n\u00ed zpr\u00e1v"));
		
		this.pravyPanel.setPreferredSize(new Dimension(520, 430));
		pravyPanel.setLayout(null);
		pravyPanel.setBorder(SPBorderFactory.createStrokeTitled("Nastaven\u00ed \u00fa\u010dt\u016f pro st\u0159ediska"));
		
		// odesilani zprav
		this.exportFCH.setDialogTitle("Odesl\u00e1n\u00ed zpr\u00e1v");
		// The export setting is a single file, while sendFCH below is limited to folders for
		// P018_IMPORT_DIR.
		this.exportFCH.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		this.textExport.setBounds(new Rectangle(20, 30, 180, 22));
		this.textExport.setText("Soubor z definic\u00ed zpr\u00e1v pro odes\u00edl\u00e1n\u00ed");  
	
		// Not editable, so the text changes only through the Vybrat and Vyprazdnit buttons, and
		// each of those also saves it.
		this.fieldExport.setEditable(false);
		this.fieldExport.setBounds(new Rectangle(20, 50, 360, 22));

        this.proxySettingsButton.setBounds(new java.awt.Rectangle(20, 200, 150, 22));
        // setLocationRelativeTo centres the dialog over this panel; no values pass between it and
        // this form.
        this.proxySettingsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProxySettingsDialog dlg = new ProxySettingsDialog();
                dlg.setLocationRelativeTo(XMLDataBoxSettingsForm.this);
                dlg.setVisible(true);
            }
        });

        this.baseURLLabel.setBounds(new java.awt.Rectangle(20, 250, 230, 22));

        this.baseURLField.setBounds(new java.awt.Rectangle(20, 275, 230, 22));
        this.baseURLField.setText(SPConfigure.getConfig().get("wsds.base.url", "https://ws1.mojedatovaschranka.cz/DS/"));
        // Each key event saves the whole current text. keyPressed and keyTyped come before the
        // document changes, and keyReleased comes after it, so keyReleased is the call that stores
        // the text as finally typed.
        this.baseURLField.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                zmenBaseUrl(baseURLField.getText());
            }
            public void keyReleased(KeyEvent e) {
                zmenBaseUrl(baseURLField.getText());
            }
            public void keyPressed(KeyEvent e) {
                zmenBaseUrl(baseURLField.getText());
            }
        });

		// Both Vyprazdnit buttons store an empty string for their column rather than deleting the
		// P018WSDS row.
		this.VyprazdnitButtonExport.setBounds(new Rectangle(190, 80, 100, 22));
		this.VyprazdnitButtonExport.setText("Vyprazdnit");
		this.VyprazdnitButtonExport.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jVyprazdnitButtonExport_actionPerformed(e);
			}
		});
		
		this.buttonExport.setBounds(new Rectangle(301, 80, 80, 22));
		this.buttonExport.setText("Vybrat");
		this.buttonExport.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbuttonExport_actionPerformed(e);
			}
		});
		
		
		// prijem zprav
		this.sendFCH.setDialogTitle("P\u0159\u00edjem zpr\u00e1v");
		this.sendFCH.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		this.textImport.setBounds(new Rectangle(20, 110, 180, 22));
		this.textImport.setText("Slo\u017eka pro p\u0159\u00edjem zpr\u00e1v");
		
		this.VyprazdnitButtonImport.setBounds(new Rectangle(190, 160, 100, 22));
		this.VyprazdnitButtonImport.setText("Vyprazdnit");
		this.VyprazdnitButtonImport.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jVyprazdnitButtonImport_actionPerformed(e);
			}
		});
		
		this.fieldImport.setEditable(false);
		this.fieldImport.setBounds(new Rectangle(20, 130, 360, 22));
		
		this.buttonImport.setBounds(new Rectangle(301, 160, 80, 22));
		this.buttonImport.setText("Vybrat");
		this.buttonImport.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbuttonImport_actionPerformed(e);
			}
		});
        DBComplexTable table = new DBComplexTable("dbcomplextable.nastaveni.datoveschranky");
        table.setId("dbcomplextable.nastaveni.datoveschranky");
        table.setCaption("Z\u00e1kladn\u00ed \u00fadaje");
        try {           
            ds =  PostOfficeDataSource.strediskaDataSource(true);
            // No blank new lines and no edit mode make the table a selector only; data changes go
            // through the fields below it.
            ds.setMaxNewLinesCount(0);
            ds.getEditModeModel().setModeType(EditModeModel.EDIT_MODE_NO_EDITING);
            table.setDataSource(ds);
            // Single selection keeps the actual row, and so the P002_ID used by every lookup, to
            // one stredisko.
            table.getDBTable().getSelectionModel().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The table ends at y 230, leaving a gap above the name field at y 250; the right-hand
        // fields then step down by 30 to the button at y 370.
        table.setBounds(0, 30, 520, 200);
        
        // ON ACTUAL ROW CHANGE
 		table.getDataSource().addModelActualRowListener(new ModelActualRowListener() {
 			public void actualRowChanged(ModelActualRowEvent e) {
 				tableZmenaRadku_actionPerformed(e);
 			}
 		});
 		
 		lableNazevSchranky.setText("N\u00e1zev schr\u00e1nky");
 		this.lableNazevSchranky.setBounds(new Rectangle(0, 250, 100, 22));
 		this.fieldNazevSchranky.setBounds(new java.awt.Rectangle(85, 250, 100, 22));
 		
 		this.lableLogin.setBounds(new java.awt.Rectangle(0, 280, 100, 22));
        this.fieldLogin.setBounds(new java.awt.Rectangle(85, 280, 100, 22));
		fieldLogin.setText("");
           		
  		this.lableHeslo.setBounds(new java.awt.Rectangle(0, 310, 100, 22));
       	this.fieldHeslo.setBounds(new java.awt.Rectangle(85, 310, 100, 22));
       	
       	this.lableCheckHeslo.setBounds(new java.awt.Rectangle(0, 340, 100, 22));
       	this.fieldCheckHeslo.setBounds(new java.awt.Rectangle(85, 340, 100, 22));
       	fieldCheckHeslo.setText("");
       	
      	this.buttonZmen.setBounds(new java.awt.Rectangle(106, 370, 80, 22));
       	this.buttonZmen.setText("Zm\u011bnit");
       	this.buttonZmen.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbuttonZmen_actionPerformed(e);
			}
		});
       	
       	this.lableLogin.setText("Login");
       	this.lableHeslo.setText("Heslo");
       	this.lableCheckHeslo.setText("Heslo - kontrola");

       	pravyPanel.add(table, null);
       	pravyPanel.add(lableNazevSchranky, null);
       	pravyPanel.add(fieldNazevSchranky, null);
      	pravyPanel.add(lableLogin, null);
      	pravyPanel.add(lableHeslo, null);
      	pravyPanel.add(lableCheckHeslo, null);
       	pravyPanel.add(fieldLogin, null);
       	pravyPanel.add(fieldHeslo, null);
       	pravyPanel.add(fieldCheckHeslo, null);
       	pravyPanel.add(buttonZmen, null);
       	
       	
		this.add(jLabel1, null);
		
		this.add(jLabel2, null);		
		
		
		levyPanel.add(textExport, null);
		levyPanel.add(fieldExport, null);
		levyPanel.add(VyprazdnitButtonExport, null);
		levyPanel.add(buttonExport, null);

        levyPanel.add(baseURLLabel, null);
        levyPanel.add(baseURLField, null);

		levyPanel.add(textImport, null);
		levyPanel.add(fieldImport, null);
		levyPanel.add(VyprazdnitButtonImport, null);
		levyPanel.add(buttonImport, null);

        levyPanel.add(proxySettingsButton, null);
		
		hlavniPanel.add(levyPanel, BorderLayout.WEST);
		hlavniPanel.add(pravyPanel, BorderLayout.CENTER);
		hlavniPanel.setPreferredSize(new Dimension(800,400));

		// The whole two-column area scrolls as one unit below the two heading labels.
		JScrollPane sp = new JScrollPane(hlavniPanel);
		sp.setBorder(BorderFactory.createLineBorder(new Color(236, 233, 216)));
		this.add(sp, null);
		
	}

	/**
	 * Exceptions from jbInit are printed and swallowed, so a failed database step still yields a
	 * panel, possibly only partly built.
	 */
	public XMLDataBoxSettingsForm() {
		try {
			this.jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    class StrediskoColorModel extends DBTableColorModel {
        public StrediskoColorModel(DBTable table) {
            super(table);
        }
    }
 
    /**
     * Clears the export path and saves the empty string as P018_EXPORT_DIR for the selected
     * stredisko, creating its P018WSDS row if it has none.
     */
    void jVyprazdnitButtonExport_actionPerformed(ActionEvent e) {
    	fieldExport.setText("");
    	
    	// The changed column must sit at index 2, because ulozDoP018WSDS writes only that pair
    	// into an existing row.
    	String[] newColumnNames = {"P018_ID", "P018_P002_ID", "P018_EXPORT_DIR"};
		Object[] newProcessData = new Object[] { 
                nextId,
                ds.getActualInteger("P002_ID"),
				fieldExport.getText() };
				
		ulozDoP018WSDS(newColumnNames, newProcessData);
    }

    /**
     * Clears the import folder and saves the empty string as P018_IMPORT_DIR, creating the
     * stredisko's row if needed.
     */
    void jVyprazdnitButtonImport_actionPerformed(ActionEvent e) {
    	fieldImport.setText("");
    	
    	String[] newColumnNames = {"P018_ID", "P018_P002_ID", "P018_IMPORT_DIR"};
		Object[] newProcessData = new Object[] { 
                nextId,
                ds.getActualInteger("P002_ID"),
				fieldImport.getText() };
				
		ulozDoP018WSDS(newColumnNames, newProcessData);
    }
    
    /**
     * The path is saved at once after a file is chosen; nothing is stored while getSelectedFile
     * returns null.
     */
    void jbuttonExport_actionPerformed(ActionEvent e) {
    	exportFCH.showOpenDialog(this);
        if (this.exportFCH.getSelectedFile() != null) {
        	this.fieldExport.setText(this.exportFCH.getSelectedFile().toString());
        	
        	// ulozeni vybraneho souboru do databaze
        	String[] newColumnNames = {"P018_ID", "P018_P002_ID", "P018_EXPORT_DIR"};
    		Object[] newProcessData = new Object[] { 
                    nextId,
                    ds.getActualInteger("P002_ID"),
    				fieldExport.getText() };
    		
    		
    		ulozDoP018WSDS(newColumnNames, newProcessData);
    	}
    }
    
   /**
    * Saves name, login and password for the selected stredisko, but only when both password
    * entries are equal; JPasswordField.getText returns the typed characters as a String.
    */
   void jbuttonZmen_actionPerformed(ActionEvent e) {
	   
	   // Two empty password fields count as equal, so an empty password passes this check.
	   if (!fieldHeslo.getText().equals(fieldCheckHeslo.getText())) {
		   SPDialog.messageStr("Zadan\u00e1 hesla se neshoduj\u00ed, zadejte pros\u00edm hesla znovu.");
	   } else {
		   // The success message is shown only after the insert or update; a failing insert is
		   // printed to the console and reported to the user.

		boolean result = wsds.setActualRow("P018_P002_ID", ds.getActualValue("P002_ID"));
		   		
		// pokud pro vybrane stredisko zaznam neexistuje, vlozi se novy,
		// jinak se aktualizuji hodnoty existujiciho zaznamu
	   		
	   		if (!result) {
	   			System.out.println("DALSI ID JE ----------- "  + nextId);
	   			
	    		String[] newColumnNames = {"P018_ID", "P018_P002_ID", "P018_LOGIN", "P018_HESLO", "P018_NAZEV"};
				Object[] newProcessData = new Object[] { 
		                nextId,
		                ds.getActualInteger("P002_ID"),
						fieldLogin.getText(),
						CryptoTools.getInstance().encrypt(fieldHeslo.getText()),
						fieldNazevSchranky.getText()
                };

				// The array was filled with the old nextId, so the insert uses that value, and the
				// counter moves on for the next insert.
				nextId = nextId + 1;
				
				
	    		try {
					makeSQL(newColumnNames, newProcessData);
					SPDialog.messageStr("Zm\u011bna prob\u011bhla v po\u0159\u00e1dku.");
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
					SPDialog.messageStr("Zm\u011bna se nezda\u0159ila.");
				} catch (SQLException e1) {
					e1.printStackTrace();
					SPDialog.messageStr("Zm\u011bna se nezda\u0159ila.");
				}
		   		// Reads from the wsds that makeSQL recreated, positioned on the row of the
		   		// selected stredisko.
		   		Object ob;
				if (wsds.setActualRow("P018_P002_ID", ds.getActualValue("P002_ID"))) {
				ob = wsds.getActualValue("P018_LOGIN");
				if (ob != null) {
					fieldLogin.setText(ob.toString());
				}
				ob = wsds.getActualValue("P018_NAZEV");
				if (ob != null) {
					fieldNazevSchranky.setText(ob.toString());
				}
				}
		   			   			
	   		} else {
	   			wsds.setActualValue(fieldNazevSchranky.getText(), "P018_NAZEV");
	   			wsds.setActualValue(fieldLogin.getText(), "P018_LOGIN");
	   			// On update an empty password field keeps the stored password, while the insert
	   			// branch above stores the encrypted empty text.
	   			if (fieldHeslo.getText().length() > 0) {
	   				wsds.setActualValue(CryptoTools.getInstance().encrypt(fieldHeslo.getText()), "P018_HESLO");
	   			}
	   			SPDialog.messageStr("Zm\u011bna prob\u011bhla v po\u0159\u00e1dku.");
	   		}
	   		
	   }
	   
	   // These lines run on every path, a mismatch included, so typed passwords never stay on
	   // screen after the button is pressed.
	   fieldHeslo.setText("");
	   fieldCheckHeslo.setText("");
	   
    }
   
   void ulozDoP018WSDS(String[] newColumnNames, Object[] newProcessData) {
		// Looks up the P018WSDS row whose P018_P002_ID equals the selected row's P002_ID; the
		// third column and value (index 2) are then written into the found row, or are stored by
		// the insert.
		boolean result = wsds.setActualRow("P018_P002_ID", ds.getActualValue("P002_ID"));
		
		// pokud pro vybrane stredisko zaznam neexistuje, vlozi se novy
		
		if (!result) {
			
			// The caller's array already holds the previous value, so the new row still gets it. A
			// failed insert is only printed, and the counter stays advanced.
			nextId = nextId + 1;
			
			try {
				makeSQL(newColumnNames, newProcessData);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			
		}
		// Runs only for an existing row; a newly inserted row already holds the value.
		if (result) {
			wsds.setActualValue(newProcessData[2], newColumnNames[2]);
		}
	}
	
   
   /**
    * Inserts one P018WSDS row from the parallel column and value arrays, then reloads wsds from
    * that table so a later setActualRow can find the new row. If executeSQL throws, wsds is not
    * replaced.
    */
   void makeSQL(String[] newColumnNames, Object[] newProcessData) throws ClassNotFoundException, SQLException
   {
	   String insert = builder.buildInsert("P018WSDS", newColumnNames, newProcessData);
	   connection.executeSQL(insert);
	   wsds = DataSource.createTableDataSource("P018WSDS");
   }
   
   //ON ACTUAL ROW CHANGE
   	void tableZmenaRadku_actionPerformed(ModelActualRowEvent e)
   	{
   		// All six fields are blanked first, so a stredisko without a P018WSDS row shows empty
   		// fields instead of the previous selection's values. The password fields are never
   		// refilled from the stored value.
   		fieldCheckHeslo.setText("");
   		fieldHeslo.setText("");
   		fieldLogin.setText("");
   		fieldExport.setText("");
   		fieldImport.setText("");
   		fieldNazevSchranky.setText("");
   		
   		// zjistime jestli mame zaznam pro vybrane stredisko v tabulce P018WSDS
   		boolean result = wsds.setActualRow("P018_P002_ID", ds.getActualValue("P002_ID"));		
		   		
		// Each column is copied only when non-null, so a row with an unset column leaves that
		// field empty.
		if (result) {
			Object ob;
			ob = wsds.getActualValue("P018_LOGIN");
			if (ob != null) {
				fieldLogin.setText(ob.toString());
			}
			Object obNazev;
			obNazev = wsds.getActualValue("P018_NAZEV");
			if (obNazev != null) {
				fieldNazevSchranky.setText(obNazev.toString());
			}
			Object obImport;
			obImport = wsds.getActualValue("P018_IMPORT_DIR");
			if (obImport != null) {
				fieldImport.setText(obImport.toString());
			}
			Object obExport;
			obExport = wsds.getActualValue("P018_EXPORT_DIR");
			if (obExport != null) {
				fieldExport.setText(obExport.toString());
			}
		}   		
   	}
   	
    /**
     * The chosen folder is saved as P018_IMPORT_DIR; this chooser allows directories only.
     */
    void jbuttonImport_actionPerformed(ActionEvent e) {
    	sendFCH.showOpenDialog(this);
        if (this.sendFCH.getSelectedFile() != null) {
        	this.fieldImport.setText(this.sendFCH.getSelectedFile().toString());
        	
        	// ulozeni vybrane slozky do databaze
        	String[] newColumnNames = {"P018_ID", "P018_P002_ID", "P018_IMPORT_DIR"};
    		Object[] newProcessData = new Object[] { 
                    nextId,
                    ds.getActualInteger("P002_ID"),
    				fieldImport.getText() };
    		
    		ulozDoP018WSDS(newColumnNames, newProcessData);
    	}
    }

}

/*
 * Dialog for taking settings and an address book from an external data folder. The user picks a
 * folder into a read-only path field. Either import button then runs PripravaExportu.exe from the
 * working directory, passing the folder, a .db file name and a temp output file, and waits for its
 * exit code. With exit code 0, the settings import reads the semicolon-separated output and copies
 * fields of its second row into the forms of the first-run frame. The address import passes the
 * file to DTSImportPosta2002, whose finish task sets the address button's state. Each import
 * disables its button after success.
 */
package cz.solrero.postmistr;

import cz.solrero.db.DBUtil;
import cz.solrero.dts.ImportTask;
import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.postmistr.dts.DTSImportPosta2002;
import cz.solrero.postmistr.firstrun.PostmistrFirstRunFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialog;
import cz.solrero.tools.FileUtils;
import cz.solrero.tools.StringUtil;
import cz.solrero.ui.AdvancedFileChooser;
import cz.solrero.ui.SPDialog;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings({"rawtypes","unchecked","synthetic-access","static-access"})
public class ImportNastaveniZPostOffice extends PostmistrDialog {
    // Used as both the minimum and the preferred size in the constructor, so the dialog opens at
    // 350×350.
    private Dimension fixSize = new Dimension(350, 350);
    private JPanel mainPanel = null;
    private JPanel subMainPanel = null;
    private JTextField cestaP2002Field;
    private JButton importAdresareP2002Button;
    public JButton importUdajuP2002Button;
    private JButton zavritButton;
    private AdvancedFileChooser sendFCH = new AdvancedFileChooser("p2002.send");
    // Frame whose contact, bank and contract forms receive the imported settings values.
    PostmistrFirstRunFrame postmistrFirstRunFrame = null;

	public ImportNastaveniZPostOffice(PostmistrFirstRunFrame frame) {
		super(frame);
		this.postmistrFirstRunFrame = frame;
		this.setMinimumSize(fixSize);
        this.setPreferredSize(fixSize);
	}

	@Override
    protected JPanel getMainPanel() {
    	// The panel is built once, on the first call, and every later call returns the same
    	// instance with the same buttons.
    	if (mainPanel == null) {
	    	mainPanel = new JPanel(new BorderLayout());
            JLabel importP2002Lable = new JLabel();
            importP2002Lable.setText(getMessage("text"));
            importP2002Lable.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            mainPanel.add(importP2002Lable, BorderLayout.NORTH);
            subMainPanel = new JPanel();
            // With a null layout, every child below is placed by its setBounds pixel coordinates.
            subMainPanel.setLayout(null);
            subMainPanel.setPreferredSize(new Dimension(350, 350));
            JLabel cestaP2002Label = new JLabel();
            cestaP2002Label.setBounds(10, 0, 40, 22);
            cestaP2002Label.setText("Cesta : ");
            subMainPanel.add(cestaP2002Label, null);
            // This field is filled only from the chooser; both imports treat its empty text as a
            // missing path.
            cestaP2002Field = new JTextField();
            cestaP2002Field.setBounds(50, 0, 200, 22);
            // Odebirani moznosti editace textaroveho pole
            cestaP2002Field.setEditable(false);
            subMainPanel.add(cestaP2002Field, null);            
            JButton cestaP2002Button = new JButton();
            cestaP2002Button.setText("Vybrat");
            cestaP2002Button.setBounds(260, 0, 40, 22);
            cestaP2002Button.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jcestaP2002Button_actionPerformed(e);
                }
            });
            subMainPanel.add(cestaP2002Button, null);
            importAdresareP2002Button = new JButton();
            importAdresareP2002Button.setBounds(100, 30, 130, 22);
            importAdresareP2002Button.setText(getMessage("adresar"));
            importAdresareP2002Button.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jimportAdresareP2002Button_actionPerformed(e);
                }
            });
            subMainPanel.add(importAdresareP2002Button, null);
            importUdajuP2002Button = new JButton();
            importUdajuP2002Button.setBounds(100, 60, 130, 22);
            importUdajuP2002Button.setText(getMessage("udaje"));
            importUdajuP2002Button.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jimportUdajuP2002Button_actionPerformed(e);
                }
            });
            subMainPanel.add(importUdajuP2002Button, null);
            JButton zavritButton = new JButton();
            zavritButton.setBounds(270, 115, 60, 22);
            zavritButton.setText("Zavřít");
            zavritButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jzavritButton_actionPerformed(e);
                }
            });
            subMainPanel.add(zavritButton, null);
	        mainPanel.add(subMainPanel, BorderLayout.WEST);
    	}	        
    	return mainPanel;
	}

    

    // Closes the dialog without touching any values already copied into the first-run frame.
    void jzavritButton_actionPerformed(java.awt.event.ActionEvent e) {
        this.dispose();
    }

    void jcestaP2002Button_actionPerformed(ActionEvent e) {
        // The chooser accepts only folders, because the export tool takes a data folder and not a
        // file.
        sendFCH.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        sendFCH.showOpenDialog(this);
        // When no file is selected, the path field keeps its previous text.
        if (sendFCH.getSelectedFile() != null) {
            cestaP2002Field.setText(sendFCH.getSelectedFile().toString());
        }
    }

    /**
     * Čtení řádků souboru.
     * Metoda čte data postupně řádek po jednom ze vstupního *.txt souboru.
     *
     * @param file cesta k nacitanemu souboru
     * @return Pole polí <code>ArrayList&lt;String[]&gt;</code> načtených řádků ze souboru.
     */
    public ArrayList<String[]> readlnFile(File file) {
        // The last split line is kept here, and each line's fields are added to pole.
        String[] retString = null;
        FileReader freader = null;
        LineNumberReader lnreader = null;
        ArrayList<String[]> pole = new ArrayList<String[]>();

        try {
            freader = new FileReader(file);
            lnreader = new LineNumberReader(freader);

            String line = "";

            // If reading fails partway, the catch below lets the method return the rows read so
            // far.
            while ((line = lnreader.readLine()) != null) {
                System.out.println("Line:  " + lnreader.getLineNumber() + ": " + line);
                // String.split drops trailing empty fields, so "a;b;;" yields only two elements,
                // and a short row can make later index lookups throw.
                retString = line.split(";");
                pole.add(retString);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return pole;
    }

    // Drops the first and last character, for example "\"Brno\"" becomes "Brno"; for text shorter
    // than 2 characters the loop never runs and "" is returned.
    public String orezatText(String text) {
        String out = "";

        for (int i = 1; i < text.length() - 1; i++) {
            out += text.charAt(i);
        }

        return out;
    }

    void jimportUdajuP2002Button_actionPerformed(ActionEvent e) {
        System.out.println("Tady se bude dit import udaju");

        try {
            // Inicializace hlavnich promennych
            File execFile = new File("PripravaExportu.exe");
            
            // Both the executable in the working directory and a chosen path are required; the two
            // else branches tell apart a missing path from a missing executable.
            if (execFile.exists() && !cestaP2002Field.getText().equals("")) {
                
                // Vytvareni dylcoho souboru v TEMP adresari
                File f = FileUtils.getTmpFile("451154745.txt");
                // Vytvoreni retezce parametru
                String param = "\"" + cestaP2002Field.getText() + "\" vlastnik.db \"" + f.getAbsolutePath() + "\"";

                // The call waits for the process to end, so the output file is complete before it
                // is read; a non-zero exit means the folder was not accepted.
                int exit = FileUtils.shellExecWithParamWaitFor(execFile, param);

                if (exit != 0) {
                    SPDialog.messageStr("Nastavená složka " + cestaP2002Field.getText() + " neobsahuje data z Pošty 2002");
                    System.err.println("Chyba pri zpracovani PripravaExportu.exe je nastavena slozka " + cestaP2002Field.getText());
                } else {
                    // Only row index 1 is used and row 0 is ignored. Columns map as 1 print name,
                    // 2 street, 3 postcode, 4 city, 40 contact person, 49 account, 5 ABO account
                    // and 6 bank code. Too few rows or columns throw into the outer catch, and
                    // fields set before the failing index keep their new values.
                    ArrayList<String[]> text = readlnFile(f);
                    postmistrFirstRunFrame.getKontaktyElementForm().nazevProTiskTF.setText(orezatText(text.get(1)[1]));
                    postmistrFirstRunFrame.getKontaktyElementForm().uliceTF.setText(orezatText(text.get(1)[2]));
                    postmistrFirstRunFrame.getKontaktyElementForm().pscTF.setText(orezatText(text.get(1)[3]));
                    postmistrFirstRunFrame.getKontaktyElementForm().mestoTF.setText(orezatText(text.get(1)[4]));
                    postmistrFirstRunFrame.getKontaktyElementForm().osobaTF.setText(orezatText(text.get(1)[40]));
                    postmistrFirstRunFrame.getBankElementForm().ucetF.setText(orezatText(text.get(1)[49]));
                    postmistrFirstRunFrame.getBankElementForm().ucetABOLF.setText(orezatText(text.get(1)[5]));
                    // The bank whose code matches: the combo's records hold A903_ID as their value
                    postmistrFirstRunFrame.getBankElementForm().bankCodeF.setSelectedItem(((SimpleSelect) postmistrFirstRunFrame.getBankElementForm().bankCodeF.getModel())
                            .findRecord(DBUtil.select("A903_ID", "A903BANKA", new String[] { "A903_BANIS" }, new Object[] { orezatText(text.get(1)[6]) })));

                    // Nastaveni uveru - pole se musi aktivovat
                    if(!orezatText(text.get(1)[9]).equals("")) {
                    	// When column 9 is empty, the credit field and check box keep their
                    	// previous state.
                    	postmistrFirstRunFrame.getNastavSmlElementForm().uverField.setText(orezatText(text.get(1)[9]));
                    	postmistrFirstRunFrame.getNastavSmlElementForm().uverField.setEditable(true);
                    	postmistrFirstRunFrame.getNastavSmlElementForm().uverField.setEnabled(true);
                    	postmistrFirstRunFrame.getNastavSmlElementForm().uverCheck.setSelected(true);
                    }
                    // The button is disabled only after every field was copied, so an exception
                    // above leaves it enabled for another try.
                    importUdajuP2002Button.setEnabled(false);
                }

            } else if (cestaP2002Field.getText().equals("")) {
                SPDialog.messageStr("Nemáte zadanou cestu k datům aplikace Pošta 2002.");
                System.err.println("Není zadana cesta k datum Posty 2002");
            } else {
                SPDialog.messageStr("Import adresáře nelze provést.");
                System.err.println("Nenalezen soubor PripravaExportu.exe ");
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    // Same sequence as the settings import, but it exports adresati.db into a different temp file
    // and passes the rows to the DTS importer.
    void jimportAdresareP2002Button_actionPerformed(ActionEvent e) {
        System.out.println("Tady se bude dit import adresare");

        try {
            // Inicializace hlavnich promennych
            File execFile = new File("PripravaExportu.exe");
            
            if (execFile.exists() && !cestaP2002Field.getText().equals("")) {
                
                // Vytvareni dylcoho souboru v TEMP adresari
                File f = FileUtils.getTmpFile("65465745.txt");
                // Vytvoreni retezce parametru
                String param = "\"" + cestaP2002Field.getText() + "\" adresati.db \"" + f.getAbsolutePath() + "\"";

                int exit = FileUtils.shellExecWithParamWaitFor(execFile, param);

                if (exit != 0) {
                    SPDialog.messageStr("Nastavená složka " + cestaP2002Field.getText() + " neobsahuje data z Pošty 2002");
                    System.err.println("Chyba pri zpracovani PripravaExportu.exe je nastavena slozka " + cestaP2002Field.getText());
                } else {
                    // The finish task controls the button: execute() disables it, and
                    // execute(boolean) disables it for true and re-enables it for false, so the
                    // state follows whatever flag the importer passes.
                    DTSImportPosta2002 impP2002 = new DTSImportPosta2002(f).addFinishImportTask(new ImportTask() {
                    	public void execute(){
                    		importAdresareP2002Button.setEnabled(false);
                    	}
                    	public void execute(boolean onlyIfSuccess){
                    		if(onlyIfSuccess)
                    			importAdresareP2002Button.setEnabled(false);
                    		else 
                    			importAdresareP2002Button.setEnabled(true);
                    	}
                    });
                    // Nothing after this call changes the button; its state changes only through
                    // the finish task above.
                    impP2002.startImport();
                }

            } else if (cestaP2002Field.getText().equals("")) {
                SPDialog.messageStr("Nemáte zadanou cestu k datům aplikace Pošta 2002.");
                System.err.println("Není zadana cesta k datum Posty 2002");
            } else {
                SPDialog.messageStr("Import adresáře nelze provést.");
                System.err.println("Nenalezen soubor PripravaExportu.exe ");
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

	@Override
	protected String getDescHeading() {
		// Heading texts go through StringUtil.getHtmlText before the base dialog displays them.
		return StringUtil.getHtmlText("Formulář slouží k improtu dat z aplikace PostOffice");
	}

	@Override
	protected SPIcon getIcon() {
		return PostmistrIcon.POSTMISTR_48;
	}

	@Override
	protected String getTitleHeading() {
		return StringUtil.getHtmlText("PostOffice na Poštmistr");
	}

	@Override
	protected String getTitleWindow() {
		return "Import dat z aplikace PostOffice";
	}
	
	// The button exists only after getMainPanel has run, so calling this earlier throws a
	// NullPointerException.
	public void setImportAdresareP2002Button(boolean param){
		this.importAdresareP2002Button.setEnabled(param);
	}
	
	// Keys get a fixed prefix, so getMessage("udaje") looks up
	// "PostmistrFirstRunFrameImportPostOffice.udaje".
	private static String getMessage(String code){
		return PostmistrI18nMessage.getInstance().getMessage("PostmistrFirstRunFrameImportPostOffice."+code);
	}
}

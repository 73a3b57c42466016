/*
 * Builds the Money S3 import settings panel, where the user picks a Money S3 data folder, an
 * agenda, a year and an address type, previews up to four invoice rows, and opens a dialog of
 * number series. The folder field, the three combo boxes, their listeners and the series set are
 * static, so every instance of the form shares them. Choosing a folder fills the agenda list, a
 * change of agenda refills the year list, and each selection change reloads the preview. apply
 * writes the current choices into Settings, including a path of the form
 * folder\DATA\Agenda.<agenda>\Rok.<year>\VFaktury.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.dts.source.SourcePreview;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.money.MoneyDataServer;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.DebugUtil;
import cz.solrero.tools.Settings;
import cz.solrero.tools.Stopwatch;
import cz.solrero.ui.AdvancedFileChooser;
import cz.solrero.ui.DefaultSettingsForm;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class MoneyS3SettingsForm extends DefaultSettingsForm {

    /**
     * Its state is stored under the "ready" key by apply.
     */
    private JCheckBox readyCheckBox = new JCheckBox(getMessage("readyCheckBox"));

    /**
     * Static, so the folder typed in one form instance is what getSlozkaMoneyS3 and
     * setMoneyS3Folder see from anywhere.
     */
    private static JTextField slozkaMoneyS3TextField = new JTextField();
    private JLabel slozkaMoneyS3Label = new JLabel(getMessage("slozkaMoneyS3Label"));
    private JButton slozkaMoneyS3Button = new JButton(getMessage("slozkaMoneyS3Button"));
    private JButton radyMoneyS3Button = new JButton(getMessage("radyMoneyS3Button"));
    private AdvancedFileChooser slozkaMoneyS3FCH = new AdvancedFileChooser("slozkaMoneyS3FCH");

    private JLabel agendaLabel = new JLabel(getMessage("agenda"));
    private JLabel rokLabel = new JLabel(getMessage("rok"));
    /**
     * Static like the folder field; the agenda selection feeds the VFaktury and CisRady paths and
     * the stored "MoneyS3Agenda" value.
     */
    private static JComboBox agendaComboBox = new JComboBox();
    private static JComboBox rokComboBox = new JComboBox();

    private JLabel typAdresyLabel = new JLabel(getMessage("typAdresy"));
    /**
     * Public and static; updatePreview picks the invoice column set from its selected index (0, 1
     * or 2), in the order the items are added in initializeGui.
     */
    public static JComboBox typAdresyComboBox = new JComboBox();

    JScrollPane jScrollPane1 = new JScrollPane();
    JTable jTable1 = new JTable();
    SourcePreview preview = new SourcePreview(1);
    /**
     * Number series codes read from CisRady by the series button; updatePreview empties it on
     * every reload.
     */
    public static Set rady = new HashSet();
    /**
     * The current listener objects are kept so that initializeGui can detach the previous
     * instance's listener from the shared combo boxes before attaching a new one, instead of
     * stacking duplicates.
     */
    private static ActionListener agendaListener;
    private static ActionListener rokListener;
    private static ActionListener typAdresyListener;

    /**
     * Create form.
     */
    public MoneyS3SettingsForm() {
        initializeGui();
    }

    @Override
    public boolean apply(Settings settings) throws Exception {
        // Nothing is written when verification fails, and the caller gets false.
        if (!verify()) {
            return false;
        }
        settings.put("ready", readyCheckBox.isSelected());
        settings.put("moneyS3Folder", slozkaMoneyS3TextField.getText());
        // Example: folder "C:\Money", agenda "1" and year "5" give
        // "C:\Money\DATA\Agenda.1\Rok.5\VFaktury".
        settings.put("moneyS3FolderROK", slozkaMoneyS3TextField.getText() + "\\DATA\\Agenda." + agendaComboBox.getSelectedItem() + "\\Rok." + rokComboBox.getSelectedItem() + "\\VFaktury");
        
        // When no agenda or year is selected, an empty string is stored for it.
        settings.put("MoneyS3Agenda", getAgenda());
        settings.put("MoneyS3Rok", rokComboBox.getSelectedItem() == null ? "" : rokComboBox.getSelectedItem().toString());
        settings.put("MoneyS3TypAdresy", typAdresyComboBox.getSelectedItem().toString());
        // Selected series are joined with a trailing ";" each, so {A=true, B=false, C=true} yields
        // "A;C;" in the map's iteration order; when the map is null the "Rady" key is left
        // untouched.
        Map<String,Boolean> radMap = MoneyS3Source.radMap;
        if(radMap!=null){
            Set s = radMap.entrySet();
            Iterator it = s.iterator();
            String radyTMP = "";
            while ( it.hasNext() )
            {
                Map.Entry m =(Map.Entry)it.next();
                String keyMP = (String) m.getKey();
                Boolean value = (Boolean) m.getValue();
                if(value){
                    radyTMP = radyTMP + keyMP + ";";
                }
            }
            settings.put("Rady", radyTMP);
        }            
            // The base class apply runs last, after all keys have been written.
            return super.apply(settings);
    }
    
    /**
     * Shows the file's path in the shared folder field, which is what getSlozkaMoneyS3 then
     * returns.
     */
    public static void setMoneyS3Folder(File file)
    {
        slozkaMoneyS3TextField.setText(file.getPath());
    }
    
    /**
     * Setup settings form data.
     *
     * @param settings
     */
    public void setup(Settings settings) {
    }

    /**
     * Verify selected properties and data.
     *
     * @throws Exception
     * @return True if data are fine and we can close dialog.
     */
    @Override
    public boolean verify() throws Exception {
        return super.verify();
    }

    private void initializeGui() {
        DTSImportZasilkyTarget.setWaitCursor(true);
        Stopwatch.start("initializeGui");
        // Disable moving columns in jTable1.
        jTable1.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.getViewport().setBackground(Color.white);
        jScrollPane1.setBorder(null);

        // With a null layout, each component is placed only by its setBounds call below.
        setLayout(null);

        slozkaMoneyS3Label.setBounds(0, 0, 200, 21);
        
        slozkaMoneyS3TextField.setBounds(0, 30, 300, 21);
        slozkaMoneyS3Button.setBounds(301, 30, 80, 21);
        slozkaMoneyS3FCH.setDialogTitle(getMessage("slozkaMoneyS3FCH"));
        slozkaMoneyS3FCH.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        slozkaMoneyS3Button.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jbuttonslozkaMoneyS3FCH_actionPerformed(e);
            }
        });
        
        agendaLabel.setBounds(0, 60, 40, 21);
        
        agendaComboBox.removeAllItems();
        agendaComboBox.setBounds(51, 60, 75, 21);
        
             
        
        // Removing the previous listener first keeps one handler per combo box even when the form
        // is built several times.
        agendaComboBox.removeActionListener(agendaListener);
        agendaListener = new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                    jbuttonAgendaComboBox_actionPerformed(e);
            }
        };
        agendaComboBox.addActionListener(agendaListener);

        rokComboBox.removeActionListener(rokListener);
        rokListener = new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbuttonRokComboBox_actionPerformed(e);
            }
        };
        rokComboBox.addActionListener(rokListener);

        typAdresyComboBox.removeActionListener(typAdresyListener);
        typAdresyListener = new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbuttonAdresatiComboBox_actionPerformed(e);
            }
        };
        typAdresyComboBox.addActionListener(typAdresyListener);


        typAdresyLabel.setBounds(275,60,60,21);
        typAdresyComboBox.setBounds(345,60,120,21);
        // Any action event raised while the items are refilled reaches updatePreview, which does
        // nothing until both agenda and year are selected.
        typAdresyComboBox.removeAllItems();
        typAdresyComboBox.addItem(MoneyS3SettingsForm.getMessage("Odberatel"));
        typAdresyComboBox.addItem(MoneyS3SettingsForm.getMessage("Konecny_prijemce"));
        typAdresyComboBox.addItem(MoneyS3SettingsForm.getMessage("Fakturacni_adresa"));
        setTypAdrresyCombobox(MoneyS3Source.selectedTypAdresy);

        rokLabel.setBounds(150,60,25,21);
        
        rokComboBox.setBounds(180,60,75,21);
        rokComboBox.removeAllItems();
        
        
        radyMoneyS3Button.setBounds(0, 100, 100, 21);
        
        jScrollPane1.setBounds(0, 130, 530, 120);
        
        radyMoneyS3Button.addActionListener(new java.awt.event.ActionListener() {           
            public void actionPerformed(ActionEvent e) {
                try { {
                        jradyMoneyS3Button_actionPerformed(e);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // At startup the controls are enabled or disabled silently; the error dialog is shown only
        // after a folder is picked by hand.
        setTlacitkaMoney(MoneyS3Source.isDirMoney(), false);
        // The agenda list is filled only when the folder holds Money S3 data; the year list is
        // then filled through the agenda listener.
        if (MoneyS3Source.isDirMoney()) {
            setAgenda(MoneyS3Source.getAgenda());
        }
        
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane1.getViewport().add(jTable1, null);

        add(agendaLabel);
        add(radyMoneyS3Button);
        add(agendaComboBox);
        add(rokLabel);
        add(rokComboBox);
        add(slozkaMoneyS3Label);
        add(typAdresyLabel);
        add(typAdresyComboBox);
        add(slozkaMoneyS3TextField);
        add(slozkaMoneyS3Button);        
        add(jScrollPane1);
        Stopwatch.stop("initializeGui");
        DTSImportZasilkyTarget.setWaitCursor(false);
    }
    
    void jbuttonAdresatiComboBox_actionPerformed(ActionEvent e) {
            updatePreview();
        }

    /**
     * Update preview with raw imported data.
     */
    void updatePreview() {
        DTSImportZasilkyTarget.setWaitCursor(true);
        Stopwatch.start("updatePreview");
        rady.clear();
        // Without both an agenda and a year there is no VFaktury path to open, so the table is
        // left as it was.
        if(agendaComboBox.getSelectedItem()!= null && rokComboBox.getSelectedItem()!= null){    
        DefaultTableModel tableModel = new DefaultTableModel();
        preview.setFile(new File(slozkaMoneyS3TextField.getText()));
        IDTSSourceModel model = MoneyS3Source.staticZasilkyCreateModel();
 
        for (String s : model.getColumnNames()) {
            tableModel.addColumn(s);
        }
        
        // Add rows to the tableModel.
        MoneyDataServer ser = new MoneyDataServer();
        if (MoneyS3SettingsForm.typAdresyComboBox.getSelectedIndex() == 0) {
            ser.setColumns(MoneyS3Source.VfakturyObchodniMoneyS3Table);
        } else if (MoneyS3SettingsForm.typAdresyComboBox.getSelectedIndex() == 1) {
            ser.setColumns(MoneyS3Source.VfakturyKonPrijemceMoneyS3Table);
        } else if (MoneyS3SettingsForm.typAdresyComboBox.getSelectedIndex() == 2) {
            ser.setColumns(MoneyS3Source.VfakturyFakturacniMoneyS3Table);
        }
        try {
            ser.setFile(MoneyS3SettingsForm.getSlozkaMoneyS3() + "\\DATA\\Agenda." + agendaComboBox.getSelectedItem() + "\\Rok." + rokComboBox.getSelectedItem() + "\\VFaktury");
            ser.open();
            // At most four rows are shown; with fewer rows in the table, pocetNahled drops to
            // ser.size().
            int pocetNahled = 4;
            if (ser.size() < 4) {
                pocetNahled = ser.size();
            }
            int count = model.getColumnCount();
            for (int i = 0; i < pocetNahled; i++) {
                Object[] pom = ser.get(i);
                // copyOf pads the raw row with nulls, or cuts it, to the model's column count, so
                // contact columns beyond the read data can be filled in below.
                Object[] row = Arrays.copyOf(pom, count);
                // Column 13 holds a number used as the key into the e-mail, mobile and phone maps;
                // each value is written into the column whose header matches the translated name.
                if (pom[13] != null) {
                    int id = Integer.valueOf(pom[13].toString());
                    String columnName = MoneyS3Source.getMessage("E-mail");
                    int columnIndex = model.getColumnIndex(columnName);
                    row[columnIndex] = MoneyS3Source.getEmails(false).get(id);
                    columnName = MoneyS3Source.getMessage("MobilCislo");
                    columnIndex = model.getColumnIndex(columnName);
                    row[columnIndex] = MoneyS3Source.getMobilNumbers(false).get(id);
                    columnName = MoneyS3Source.getMessage("TelCislo");
                    columnIndex = model.getColumnIndex(columnName);
                    row[columnIndex] = MoneyS3Source.getPhoneNumbers(false).get(id);

                }
                tableModel.addRow(row);
            }
        } catch (Exception e) {
            // On a read error the rows added so far stay, and close and setModel still run below.
            e.printStackTrace();
        }
        ser.close();
        jTable1.setModel(tableModel);
        }
        DTSImportZasilkyTarget.setWaitCursor(false);
        Stopwatch.stop("updatePreview");
    }

    public static void setAgendaCombobox(Object item) {
        System.err.println("setAgendaCombobox");
        // A null item is ignored and the selection is left as it is.
        if (item != null) {
            // Returning early for an equal item skips setSelectedItem, which in Swing fires an
            // action event even for an unchanged selection, and with it a needless preview reload.
            if (agendaComboBox.getSelectedItem() != null && agendaComboBox.getSelectedItem().equals(item)) {
                return;
            } else {
                agendaComboBox.setSelectedItem(item);
            }
        }
    }

    public static void setRokCombobox(Object item) {
        System.err.println("setRokCombobox");
        if (item != null) {
            if (rokComboBox.getSelectedItem() != null && rokComboBox.getSelectedItem().equals(item)) {
                return;
            } else {
                rokComboBox.setSelectedItem(item);
            }
        }
    }
        /**
         * Same rule as setAgendaCombobox, applied to the address type combo box.
         */
        public static void setTypAdrresyCombobox(Object item) {
            System.err.println("setTypAdrresyCombobox");
        if (item != null) {
            if (typAdresyComboBox.getSelectedItem() != null && typAdresyComboBox.getSelectedItem().equals(item)) {
                return;
            } else {
                typAdresyComboBox.setSelectedItem(item);
            }                
        }
    }
    
    

    void jradyMoneyS3Button_actionPerformed(ActionEvent e) throws Exception {
          Stopwatch.start("jradyMoneyS3Button_actionPerformed");
          MoneyDataServer ser = new MoneyDataServer();
          ser.setColumns(new String[]{"Rada", "VF"});
          // Reads the CisRady table for the selected agenda and year, the same folder layout as
          // the VFaktury preview.
          ser.setFile(MoneyS3SettingsForm.getSlozkaMoneyS3() + "\\DATA\\Agenda." + agendaComboBox.getSelectedItem()+"\\Rok."+ rokComboBox.getSelectedItem()+"\\CisRady");
          try {
          ser.open();
          System.out.println("Vypis ciselnych rad.");
          for (int i = 0; i < ser.size(); i++) {
              Object[] pom = ser.get(i);
              DebugUtil.print(pom);
              // Only rows whose VF column equals "-1" are kept, by their Rada code; the set is
              // static and filled before the dialog is built.
              if (pom[0] != null && pom[1].toString().equals("-1")) {
                rady.add(pom[0].toString());
              }
          }
          } finally {
              // The data server is closed even when reading fails; the exception then reaches the
              // button listener, which prints it, and no dialog is shown.
              ser.close();
          }
          RadyMoneyS3Dialog radyDialog = new RadyMoneyS3Dialog();
        Stopwatch.stop("jradyMoneyS3Button_actionPerformed");
        radyDialog.show();

    }

    void jbuttonAgendaComboBox_actionPerformed(ActionEvent e) {
        Stopwatch.start("jbuttonAgendaComboBox_actionPerformed");
        // disable event
        ActionListener[] listeners = rokComboBox.getActionListeners();
        for (ActionListener l : listeners) {
            rokComboBox.removeActionListener(l);
        }
        rokComboBox.removeAllItems();
        // enable listiner
        for (ActionListener l : listeners) {
            rokComboBox.addActionListener(l);
        }
        // setRok refills the years for the new agenda, and updatePreview then reloads the table
        // once for the new pair.
        setRok();
        updatePreview();
        Stopwatch.stop("jbuttonAgendaComboBox_actionPerformed");
    }

    void jbuttonRokComboBox_actionPerformed(ActionEvent e) {
        updatePreview();
    }

    /**
     * Enable or disable Money S3 controls, optionally reporting a folder without Money S3 data.
     */
    private void setTlacitkaMoney(Boolean stav, Boolean zobrazError) {
        radyMoneyS3Button.setEnabled(stav);
        agendaComboBox.setEnabled(stav);
        rokComboBox.setEnabled(stav);
        // The error is shown only when the folder lacks Money S3 data and the caller asked for it.
        if (!stav && zobrazError) {
            PostmistrDialogFactory.error("Vybraný adresář neobsahuje data pro Money S3");
        }
    }

    void jbuttonslozkaMoneyS3FCH_actionPerformed(ActionEvent e) {
        Stopwatch.start("jbuttonslozkaMoneyS3FCH_actionPerformed");
        slozkaMoneyS3FCH.showOpenDialog(this);
        // A null selected file leaves the form unchanged.
        if (slozkaMoneyS3FCH.getSelectedFile() != null) {
            // The field is set before the agenda list is read, and both lists are emptied first so
            // items from the previous folder do not remain.
            slozkaMoneyS3TextField.setText(slozkaMoneyS3FCH.getSelectedFile().toString());
            // clear comboboxy
            agendaComboBox.removeAllItems();
            rokComboBox.removeAllItems();
            // nastaveni nacteneho obsahu
            setAgenda(MoneyS3Source.getAgenda());
            // nastaveni tlacitek
            setTlacitkaMoney(MoneyS3Source.isDirMoney(), true);
            // znovu update preview
            updatePreview();
        }
        Stopwatch.stop("jbuttonslozkaMoneyS3FCH_actionPerformed");
    }

    /**
     * A null list adds nothing; otherwise the items are appended and the agenda stored in
     * MoneyS3Source.selectedAgenda is selected when present.
     */
    public void setAgenda(ArrayList<String> agenda) {
        Stopwatch.start("setAgenda");
        if (agenda != null) {
            for (int i = 0; i < agenda.size(); i++) {
                agendaComboBox.addItem(agenda.get(i));
            }
            setAgendaCombobox(MoneyS3Source.selectedAgenda);
        }
        Stopwatch.stop("setAgenda");
    }

    public void setRok() {
        Stopwatch.start("setRok");
        Stopwatch.start("agendaComboBox.getItemAt");
        // With no selection the index is -1 and getItemAt returns null, so no years are loaded.
        Object agendaItem = agendaComboBox.getItemAt(agendaComboBox.getSelectedIndex());
        Stopwatch.stop("agendaComboBox.getItemAt");
        if (agendaItem != null) {
            Stopwatch.start("MoneyS3Source.getRok");
            ArrayList<String> rok = MoneyS3Source.getRok(agendaItem.toString());
            Stopwatch.stop("MoneyS3Source.getRok");
            Stopwatch.start("MoneyS3Source.for");
            if (rok != null) {
                // Listeners are detached while the years are added, so the items do not each
                // trigger a preview reload.
                ActionListener[] listeners = rokComboBox.getActionListeners();
                for (ActionListener l : listeners) {
                    rokComboBox.removeActionListener(l);
                }
                for (int i = 0; i < rok.size(); i++) {
                    rokComboBox.addItem(rok.get(i));
                }
                for (ActionListener l : listeners) {
                    rokComboBox.addActionListener(l);
                }
                Stopwatch.start("MoneyS3Source.for");
                // Runs after the listeners are back, so selecting the stored year reloads the
                // preview when it changes the selection.
                setRokCombobox(MoneyS3Source.selectedRok);
                Stopwatch.stop("setRokCombobox");
            }
        }
        Stopwatch.stop("setRok");
    }
    
    /**
     * Returns an empty string when nothing is selected, which apply stores under "MoneyS3Agenda".
     */
    public static String getAgenda(){
        if(agendaComboBox.getSelectedItem()== null){
            return "";
        }else{
            return agendaComboBox.getSelectedItem().toString();
        }
    }
    
    /**
     * Returns the folder field's text, or an empty string if the text is null.
     */
    public static String getSlozkaMoneyS3(){
        slozkaMoneyS3TextField.getText();
        if(slozkaMoneyS3TextField.getText()== null){
        return "";
        }else{
        return slozkaMoneyS3TextField.getText();
        }
    }

    /**
     * Prefixes the key with the class name, so "agenda" is looked up as
     * "MoneyS3SettingsForm.agenda".
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("MoneyS3SettingsForm" + "." + code);
    }
}

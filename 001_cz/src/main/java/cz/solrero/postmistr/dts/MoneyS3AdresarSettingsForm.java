/*
 * Settings panel for an address-book source read from a Money S3 data folder. The user picks the
 * folder, an agenda and an address type, and a table previews the first rows read from that
 * agenda's AdresarF file through MoneyDataServer. The agenda list, and whether the two combos are
 * enabled, come from MoneyS3AdresarSource. The folder field and the address-type combo are static,
 * so setMoneyS3Folder and getSlozkaMoneyS3 work without a form instance. apply stores the folder
 * and the derived agenda path into Settings.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.dts.source.SourcePreview;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.money.MoneyDataServer;
import cz.solrero.tools.Settings;
import cz.solrero.ui.AdvancedFileChooser;
import cz.solrero.ui.DefaultSettingsForm;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class MoneyS3AdresarSettingsForm extends DefaultSettingsForm {

    private JCheckBox readyCheckBox = new JCheckBox(getMessage("readyCheckBox"));
    /**
     * Static, so all instances share one folder field, and the static setter and getter act on it.
     */
    private static JTextField slozkaMoneyS3TextField = new JTextField();
    private JLabel slozkaMoneyS3Label = new JLabel(getMessage("slozkaMoneyS3Label"));
    private JButton slozkaMoneyS3Button = new JButton(getMessage("slozkaMoneyS3Button"));
    private AdvancedFileChooser slozkaMoneyS3FCH = new AdvancedFileChooser("slozkaMoneyS3FCH");
    
    private JLabel agendaLabel = new JLabel(getMessage("agenda"));
    private JLabel typAdresyLabel = new JLabel(getMessage("typAdresy"));
    private JComboBox agendaComboBox = new JComboBox();
    /**
     * Static like the folder field, so each constructed form adds one more action listener to this
     * same combo.
     */
    public static JComboBox typAdresyComboBox  = new JComboBox();
    
    JScrollPane jScrollPane1= new JScrollPane();
    JTable jTable1 = new JTable();
    SourcePreview preview = new SourcePreview(1);

    public MoneyS3AdresarSettingsForm() {
        initializeGui();
    }

    /**
     * Writes nothing and returns false if verify fails. The agenda path is built from the folder
     * and the selected agenda: for example, folder C:\Money with agenda ABC gives
     * C:\Money\DATA\Agenda.ABC\AdresarF. With no agenda selected, string concatenation puts the
     * text null in its place.
     */
    public boolean apply(Settings settings) throws Exception {
        if (!verify()) {
            return false;
        }
        settings.put("ready", readyCheckBox.isSelected());
        settings.put("moneyS3Folder", slozkaMoneyS3TextField.getText());
        settings.put("moneyS3FolderAgenda", slozkaMoneyS3TextField.getText() + "\\DATA\\Agenda." + agendaComboBox.getSelectedItem() + "\\AdresarF");
        return super.apply(settings);
    }

    public static void setMoneyS3Folder(File Fname) {
        slozkaMoneyS3TextField.setText(Fname.getPath());
    }

    public void setup(Settings settings) {
    }

    public boolean verify() throws Exception {
        return super.verify();
    }

    private void initializeGui() {
        System.err.println("initializeGui");
             
        jTable1.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.getViewport().setBackground(Color.white);
        jScrollPane1.setBorder(null);
        
        setLayout(null);

        slozkaMoneyS3Label.setBounds(0, 0, 200, 21);
        slozkaMoneyS3TextField.setBounds(0, 30, 300, 21);
        slozkaMoneyS3Button.setBounds(301, 30, 80, 21);
        
        slozkaMoneyS3FCH.setDialogTitle(getMessage("slozkaMoneyS3FCH"));
        slozkaMoneyS3FCH.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
        slozkaMoneyS3Button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jbuttonslozkaMoneyS3FCH_actionPerformed(e);
            }
        });
        
        agendaLabel.setBounds(0, 60, 40, 21);
        agendaComboBox.setBounds(51, 60, 75, 21);
        
        agendaComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jbuttonAgendaComboBox_actionPerformed(e);
            }
        });
        
        typAdresyComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jbuttonAdresatiComboBox_actionPerformed(e);
            }
        });
        
        typAdresyLabel.setBounds(190, 60, 75, 21);
        typAdresyComboBox.setBounds(260, 60, 120, 21);
        
      
        // Items are added in the order updatePreview expects. Index 0 selects
        // adresarObchodniMoneyS3Table, 1 selects adresarProvozovnaMoneyS3Table and 2 selects
        // adresarFakturacniMoneyS3Table.
        typAdresyComboBox.removeAllItems();
        typAdresyComboBox.addItem(getMessage("Obchodni_jmeno"));
        typAdresyComboBox.addItem(getMessage("Provozovna"));  
        typAdresyComboBox.addItem(getMessage("Fakturacni_adresa"));  
       

       
        jScrollPane1.setBounds(0, 100, 530, 120);
        
        
        //nastavení stavu tlačítek
        setTlacitkaMoney(MoneyS3AdresarSource.isDirMoney());
        // Agendas are loaded only when MoneyS3AdresarSource reports a Money folder, the same
        // condition that enables the two combos just above.
        if (MoneyS3AdresarSource.isDirMoney()) {
            setAgenda(MoneyS3AdresarSource.getAgenda());
           
        }
                
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane1.getViewport().add(jTable1);
        
        add(agendaLabel);
        add(agendaComboBox);
        add(typAdresyLabel);
        add(typAdresyComboBox);
        add(slozkaMoneyS3Label);
        add(slozkaMoneyS3TextField);
        add(slozkaMoneyS3Button);
        add(jScrollPane1);
        updatePreview();
       
    }
    
     /**
      * Rebuilds the preview from scratch on each call. A fresh model gets the column names of the
      * source model, then up to four rows read from the selected agenda's file.
      */
     void updatePreview() {
     System.err.println("updatePreview");
    
        DefaultTableModel tableModel = new DefaultTableModel();
        preview.setFile(new File(slozkaMoneyS3TextField.getText()));
        IDTSSourceModel model = MoneyS3AdresarSource.staticAdresarCreateModel();
        for (String s : model.getColumnNames()) {
            tableModel.addColumn(s);
        }

        MoneyDataServer ser = new MoneyDataServer();
        // With an empty combo the index is -1, and no column set is given to the server.
        if(typAdresyComboBox.getSelectedIndex() == 0){
        ser.setColumns(MoneyS3AdresarSource.adresarObchodniMoneyS3Table);
        }else if(typAdresyComboBox.getSelectedIndex() == 1){
        ser.setColumns(MoneyS3AdresarSource.adresarProvozovnaMoneyS3Table);
        }else if(typAdresyComboBox.getSelectedIndex() == 2){
           ser.setColumns(MoneyS3AdresarSource.adresarFakturacniMoneyS3Table); 
        }
       
        // Any exception from opening or reading is swallowed. Rows added before it stay, and the
        // table still receives the new model, possibly with headers only.
        try {
            ser.setFile(getSlozkaMoneyS3() + "\\DATA\\Agenda." + agendaComboBox.getSelectedItem() + "\\AdresarF");
            ser.open();
           
            for (int i = 0; i < 4; i++) {
                Object[] pom = ser.get(i);
                tableModel.addRow(pom);
            
            }
        } catch (Exception e){
          
           }
        jTable1.setModel(tableModel);
   
     }
    
      void jbuttonAdresatiComboBox_actionPerformed(ActionEvent e){
            updatePreview();
         }
      void jbuttonAgendaComboBox_actionPerformed(ActionEvent e){
            updatePreview();
         }
       
  
    
   

    private void setTlacitkaMoney(Boolean stav) {
        agendaComboBox.setEnabled(stav);
        typAdresyComboBox.setEnabled(stav);
       
    }

    /**
     * The folder text is set before MoneyS3AdresarSource is asked for agendas and folder state.
     * Old agendas are removed first, because setAgenda appends. Refilling the combo can fire its
     * listener, and the final updatePreview refreshes the table either way.
     */
    void jbuttonslozkaMoneyS3FCH_actionPerformed(ActionEvent e) {
      System.err.println("jbuttonslozkaMoneyS3FCH_actionPerformed");
        slozkaMoneyS3FCH.showOpenDialog(this);
        if (slozkaMoneyS3FCH.getSelectedFile() != null) {
            slozkaMoneyS3TextField.setText(slozkaMoneyS3FCH.getSelectedFile().toString());

            agendaComboBox.removeAllItems();
            setAgenda(MoneyS3AdresarSource.getAgenda());

            setTlacitkaMoney(MoneyS3AdresarSource.isDirMoney());
          
        updatePreview();
         
         
        }

    }
    
    /**
     * A null list adds nothing. Items are appended to whatever is already in the combo.
     */
    public void setAgenda(ArrayList<String> agenda) {
        if (agenda == null) {
        } else {
            for (int i = 0; i < agenda.size(); i++) {
                agendaComboBox.addItem(agenda.get(i));
            }
        }
    }
  

    /**
     * Returns an empty string in place of null.
     */
    public static String getSlozkaMoneyS3() {
        slozkaMoneyS3TextField.getText();

        if (slozkaMoneyS3TextField.getText() == null) {
            return "";
        } else {
            return slozkaMoneyS3TextField.getText();
        }
    }

    /**
     * Keys get a prefix, so agenda is looked up as MoneyS3SettingsForm.agenda.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("MoneyS3SettingsForm." + code);
    }
}

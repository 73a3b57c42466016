/*
 * Builds the application settings form and moves values between its Swing controls and
 * PostmistrConfiguration. The constructor runs initializeGUI once, which places controls in a
 * null-layout panel at fixed pixel offsets below the weight unit panel. setup fills the controls
 * from configuration, but only when it receives a NastaveniAplikaceElement. apply writes the
 * values back: the weight unit goes through the combo box into that element, and every other value
 * goes to PostmistrConfiguration. Message keys are looked up in the i18n bundle under a class-name
 * prefix.
 */
package cz.solrero.postmistr.nastaveni.aplikace;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.export.frankingStatistics.DetailedFrankingStatisticsExportUtils;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.kontrola.adres.CheckAdressAPI;
import cz.solrero.postmistr.nastaveni.NastaveniAplikaceElement;
import cz.solrero.postmistr.nastaveni.NastaveniAplikaceModel;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.CustomDialog;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.xml.sax.SAXException;

public class NastaveniAplikaceForm extends FormExplorerVisual {

  /**
   * Pixel gap used between the weight unit label and its combo box, and also as the top offset of
   * every settings row.
   */
  static final int DEFAULT_LABEL_AND_VALUE_SPACE = 10;
  
  private NastaveniAplikaceElement nastaveniAplikaceElement;
  
  /**
   * Choices in the weight unit combo box, which is bound to the property "weight.unit" in
   * getWeightUnitPanel.
   */
  private static final String[] allowedWeightUnits = new String[] { "g", "kg" };
  
  JPanel settingsPanel = new JPanel();
  
  private JLabel weightUnitLabel = new JLabel();
  
  private JLabel mazaniLogu = new JLabel(getMessage("mazaniLogu"));
  
  private EComboBox weightUnitComboBox = new EComboBox(new DefaultComboBoxModel(allowedWeightUnits));
  
  /**
   * Created on the first getWeightUnitPanel call and reused afterwards.
   */
  private JPanel weightUnitPanel = null;
  
  private JCheckBox deleteUzavreneCheck = new JCheckBox(getMessage("deleteUzavreneCheck"));

  private JCheckBox kontrolaHmotnostiCheck = new JCheckBox(getMessage("kontrolaHmotnostiCheck"));
  
  private JCheckBox allowDataBoxCheck = new JCheckBox(getMessage("allowDataBox"));
  
  /**
   * A text field despite its name; it holds the number of days logs are kept and shows 20 until
   * setup finds a stored value.
   */
  private JTextField mazaniLoguCheck = new JTextField("20");

  private JCheckBox povolZmenuDataNaStarsiCheckBox = new JCheckBox(getMessage("allowDateChangeToOlder"));

  private JCheckBox obecnyExportPouzeZvazenychZasilek = new JCheckBox(getMessage("generalExportOnlyWeightedMails"));
  
  private JLabel frankingStatisticsExportFolderLabel = new JLabel();
  
  private JCheckBox kontrolovatPredUzavrenimVydPouk = new JCheckBox(getMessage("kontrolovatVydejovePoukazkyPriUzavirani"));
  
  static final int SETTINGS_PANEL_LEFT_MARGIN = 30;

  static final int SETTINGS_PANEL_TOP_MARGIN = 30;

  /**
   * Controls exist once the constructor returns, but they show configured values only after setup
   * is called.
   */
  public NastaveniAplikaceForm() {
    super();
    setName(getMessage("name"));
    initializeGUI();
  }

  /** {@inheritDoc} */
  public void setup(Element element) {
    // Any other element type is ignored, so the controls and the stored element keep their earlier
    // state.
    if (element instanceof NastaveniAplikaceElement) {
      nastaveniAplikaceElement = (NastaveniAplikaceElement)element;
      weightUnitComboBox.setup(nastaveniAplikaceElement);
      
      deleteUzavreneCheck.setSelected(PostmistrConfiguration.isDeleteUzavreneZasilkyAllowed());
      kontrolaHmotnostiCheck.setSelected(PostmistrConfiguration.isKontrolaHmotnostiAllowed());
      Integer countOfDays = PostmistrConfiguration.getPocetDnuUchovaniLogu();
      // A null count keeps the text already in the field, such as the initial 20.
      if (countOfDays != null){
         mazaniLoguCheck.setText(countOfDays.toString());
      }
      // When the data box module is off, the checkbox keeps its current state and initializeGUI
      // has already disabled it.
      if (PostmistrCustomizations.isDataBoxModuleEnabled()){
        allowDataBoxCheck.setSelected(PostmistrConfiguration.isDataBoxAllowed());
      }
      povolZmenuDataNaStarsiCheckBox.setSelected(PostmistrConfiguration.isPovolZmenuDataNaStarsi());
      obecnyExportPouzeZvazenychZasilek.setSelected(PostmistrConfiguration.isObecnyExportNezvazenychPouzeZvazenychZasilek());
      kontrolovatPredUzavrenimVydPouk.setSelected(PostmistrConfiguration.isSpustiKontroluPredUzavrenimPouk());
      
      String path = PostmistrConfiguration.getDetailedFrankingStatisticsExportParentFolder();
      // Placeholder shown when no folder is configured; apply compares the label with this same
      // message to recognise it.
      if (path == null) {
        path = getMessage("frankingStatisticsExportFolder.empty");
      }
      frankingStatisticsExportFolderLabel.setText(path);
      frankingStatisticsExportFolderLabel.setToolTipText(path);
    }
  }

  /** {@inheritDoc} */
  public boolean apply() throws Exception {
    // verify returns true, so apply always continues past this check.
    if (!verify()) return false;
    weightUnitComboBox.put(nastaveniAplikaceElement);
    String restartNeededMessage = getMessage("restartNeeded.text");
    // The restart notice is shown before any of the values below are written.
    CustomDialog.show(this, restartNeededMessage, new String[] {"OK"});
    
    PostmistrConfiguration.setDeleteUzavreneZasilkyAllowed(deleteUzavreneCheck.isSelected());
    String countOfDaysString = mazaniLoguCheck.getText();
    // Text such as " 30 " parses after trimming and is stored as "30". Text such as "abc" fails to
    // parse, so the stored count stays unchanged and an error dialog appears, yet apply still
    // continues and returns true.
    if(countOfDaysString!=null && ! countOfDaysString.isEmpty()){
      try {
         Integer.parseInt(countOfDaysString.trim());
         PostmistrConfiguration.setPocetDnuUchovaniLogu(mazaniLoguCheck.getText().trim());
      } catch (NumberFormatException e){
        e.printStackTrace();
        PostmistrDialogFactory.error(PostmistrFrame.getInstance(), getMessage("logy.pocetDnu.spatnyFormat"));
      }
     
    } else {
       // An empty field stores an empty string instead of keeping the old count.
       PostmistrConfiguration.setPocetDnuUchovaniLogu("");
    }
    
    if (PostmistrCustomizations.isDataBoxModuleEnabled()){
      PostmistrConfiguration.setDataBoxAllowed(allowDataBoxCheck.isSelected());
    }
    PostmistrConfiguration.setPovolZmenuDataNaStarsi(povolZmenuDataNaStarsiCheckBox.isSelected());
    PostmistrConfiguration.setObecnyExportNezvazenychPouzeZvazenychZasilek(obecnyExportPouzeZvazenychZasilek.isSelected());
    PostmistrConfiguration.setSpustiKontroluPredUzavrenimPouk(kontrolovatPredUzavrenimVydPouk.isSelected());
    String path = frankingStatisticsExportFolderLabel.getText();
    // Comparing with the placeholder keeps the "no folder" text from being saved as a folder path.
    if (getMessage("frankingStatisticsExportFolder.empty").equals(path)){
      // nedelame nic
    } else {
      PostmistrConfiguration.setDetailedFrankingStatisticsExportParentFolder(path);
    }
    
    PostmistrConfiguration.setKontrolaHmotnostiAllowed(kontrolaHmotnostiCheck.isSelected());

    return true;
  }

  /** {@inheritDoc} */
  public boolean verify() throws Exception {
    return true;
  }

  private void initializeGUI() {
    
    // With a null layout, every child needs explicit bounds, which the lines below set.
    JPanel mainPanel = new JPanel(null);
    mainPanel.setOpaque(false);

    settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
    settingsPanel.setOpaque(false);
    settingsPanel.add(getWeightUnitPanel());
    deleteUzavreneCheck.setOpaque(false);
    kontrolaHmotnostiCheck.setOpaque(false);
    setLayout(new BorderLayout());
    
    // The preferred size is read after the weight unit panel is added, and every row below is
    // offset by this height h.
    int setPanWidth = settingsPanel.getPreferredSize().width;
    int setPanHeight = settingsPanel.getPreferredSize().height;
    settingsPanel.setBounds(new Rectangle(0, DEFAULT_LABEL_AND_VALUE_SPACE, setPanWidth, setPanHeight));
    
    deleteUzavreneCheck.setBounds(0, (setPanHeight + DEFAULT_LABEL_AND_VALUE_SPACE), 250, 21);
    // Three 21 px rows with 4 px gaps come to 75 px, so the log retention row is placed at h+85,
    // below the deletion, data box and weight check rows.
    int HEIGHT_DELETE_U_Z_and_MAZANI_LOGU = 21 + 4 + 21 + 4 + 21 + 4;
    mazaniLoguCheck.setBounds(160, (setPanHeight + DEFAULT_LABEL_AND_VALUE_SPACE+HEIGHT_DELETE_U_Z_and_MAZANI_LOGU), 30, 21);
    mazaniLoguCheck.setOpaque(true);
    mazaniLogu.setBounds(3, (setPanHeight + DEFAULT_LABEL_AND_VALUE_SPACE+HEIGHT_DELETE_U_Z_and_MAZANI_LOGU), 250, 21);
    mainPanel.add(mazaniLogu);
    mainPanel.add(mazaniLoguCheck);
    mainPanel.add(settingsPanel);
    mainPanel.add(deleteUzavreneCheck);
    allowDataBoxCheck.setOpaque(false);
    
    // Rows step by 25 px (21 high plus a 4 px gap): deletion at h+10, data box at h+35, weight
    // check at h+60, date change at h+110 and general export at h+135.
    allowDataBoxCheck.setBounds(0, (setPanHeight + DEFAULT_LABEL_AND_VALUE_SPACE + 21+4), 250, 21);
    mainPanel.add(allowDataBoxCheck);
    // The checkbox is still shown but disabled when the module is off, matching setup and apply,
    // which skip it in that case.
    if (!PostmistrCustomizations.isDataBoxModuleEnabled()){
      allowDataBoxCheck.setEnabled(false);
    }
    
    kontrolaHmotnostiCheck.setBounds(0, (setPanHeight + DEFAULT_LABEL_AND_VALUE_SPACE+21+4+21+4), 250, 21);
    mainPanel.add(kontrolaHmotnostiCheck);

    povolZmenuDataNaStarsiCheckBox.setOpaque(false);
    povolZmenuDataNaStarsiCheckBox.setBounds(0, (setPanHeight + DEFAULT_LABEL_AND_VALUE_SPACE+21+4+21+4+21+4+21+4), 250, 18);
    mainPanel.add(povolZmenuDataNaStarsiCheckBox);
    
    obecnyExportPouzeZvazenychZasilek.setOpaque(false);
    obecnyExportPouzeZvazenychZasilek.setBounds(0, (setPanHeight + DEFAULT_LABEL_AND_VALUE_SPACE+21+4+21+4+21+4+21+4+21+4), 450, 18);
    mainPanel.add(obecnyExportPouzeZvazenychZasilek);
    
    JLabel pathDescLabel = new JLabel(getMessage("frankingStatisticsExportFolder.pathDescription"));
    // The folder row sits at h+160, with the description, current path and change button side by
    // side at x 3, 150 and 330.
    pathDescLabel.setBounds(3, (setPanHeight + DEFAULT_LABEL_AND_VALUE_SPACE+150), 150, 18);
    mainPanel.add(pathDescLabel);
    
    frankingStatisticsExportFolderLabel.setBounds(150, (setPanHeight + DEFAULT_LABEL_AND_VALUE_SPACE+150), 180, 18);
    mainPanel.add(frankingStatisticsExportFolderLabel);
    
    final JButton changeFrankingStatisticsExportFolder = new JButton(getMessage("frankingStatisticsExportFolder.changeButton"));
    changeFrankingStatisticsExportFolder.setOpaque(false);
    changeFrankingStatisticsExportFolder.setBounds(330, (setPanHeight + DEFAULT_LABEL_AND_VALUE_SPACE+150), 70, 22);
    changeFrankingStatisticsExportFolder.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // After the chooser returns, the label is refreshed from configuration rather than from a
        // value returned by the chooser.
        DetailedFrankingStatisticsExportUtils.chooseFolderForFrankingStatisticsExport();
        String path = PostmistrConfiguration.getDetailedFrankingStatisticsExportParentFolder();
        frankingStatisticsExportFolderLabel.setText(path);
      }
    });
    mainPanel.add(changeFrankingStatisticsExportFolder);
    

    kontrolovatPredUzavrenimVydPouk.setOpaque(false);
    // Seven 25 px steps put the voucher check row at h+185.
    kontrolovatPredUzavrenimVydPouk.setBounds(0, (setPanHeight + DEFAULT_LABEL_AND_VALUE_SPACE+21+4+21+4+21+4+21+4+21+4+21+4+21+4), 450, 18);
    mainPanel.add(kontrolovatPredUzavrenimVydPouk);
      JButton button = new JButton("Aktualizace databáze s adresama.");
      button.setBounds(0, (setPanHeight + DEFAULT_LABEL_AND_VALUE_SPACE+21+4+21+4+21+4+21+4+21+4+21), 450, 18);
      button.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Warns that the update holds a large amount of data and may take tens of minutes; the
          // parse runs only when the returned value is below 1.
          int result = PostmistrDialogFactory.showAnoNeWarning("Aktualizace databáze obsahuje velké množství dat, tato operace může trvat několik desítek minut.", "Upozornění");
          String path = "";
          // The file path comes from the configuration key if set, otherwise from a relative
          // default path.
          if (SPConfigure.getConfig().get("aktualizaceDatabazeAdres.parseFile.path") != null){
             path = SPConfigure.getConfig().get("aktualizaceDatabazeAdres.parseFile.path");
          }else {
            path = ".//aktualizaceDB//adresy.xml";
          }
          try {
            if (result < 1){
             CheckAdressAPI.parseFileWithAdresses(path);
            }
          } catch (IOException e1) {
            // I/O and XML parsing errors are both shown in an error dialog with the exception text
            // and printed to the console.
            PostmistrDialogFactory.error("Nastala chyba: " + e1);
            e1.printStackTrace();
          } catch (SAXException e1) {
            PostmistrDialogFactory.error("Nastala chyba: " + e1);
            e1.printStackTrace();
          }
        }
      });
    if (PostmistrCustomizations.isDevelopVersion()) {}
    
    
    add(mainPanel);
  }

  /**
   * Metoda vraci panel s nastavenim typu jednotek vahy
   * @return Panel se vsemi nastavenimi
   */
  private JPanel getWeightUnitPanel() {
    if (weightUnitPanel == null) {
      weightUnitPanel = new JPanel();
      weightUnitPanel.setOpaque(false);
      // The label text is the display name of the model's "weight.unit" property, not a message
      // from the bundle.
      String weightUnitDisplayName = NastaveniAplikaceModel.getInstance().get("weight.unit").getDisplayName();
      weightUnitLabel.setText(weightUnitDisplayName);
      weightUnitPanel.add(weightUnitLabel);
      weightUnitPanel.add(Box.createHorizontalStrut(DEFAULT_LABEL_AND_VALUE_SPACE));
      // Binds the combo box to "weight.unit", the property that setup loads and apply writes
      // through the element.
      weightUnitComboBox.setPropertyName("weight.unit");
      weightUnitPanel.add(weightUnitComboBox);
    }
    return weightUnitPanel;
  }
  
  /**
   * Prefixes each key with the class name, so "name" is looked up as "NastaveniAplikaceForm.name".
   */
  private static String getMessage(String code) {
    return PostmistrI18nMessage.getInstance().getMessage("NastaveniAplikaceForm."+code);
  }
}

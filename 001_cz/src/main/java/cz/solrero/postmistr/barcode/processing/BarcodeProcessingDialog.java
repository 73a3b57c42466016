/*
 * Swing dialog that turns a scanned barcode into an outgoing shipment record. proccessMail clears
 * the form and decodes the code with BarcodeProcessingElement.create. It then fills the type
 * choices, weight, price, register, signature key, date and country, and only then unlocks the
 * address fields and the address-book button. The user either types an address or picks a contact.
 * The create button saves the selected shipment type with that address, the scanned price and
 * date, and type "Z", then refreshes the parent. The decoded element and the picked contact are
 * state shared between scanning, picking and saving.
 */
package cz.solrero.postmistr.barcode.processing;

import cz.solrero.check.Adresa;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.frankovacistroj.automatickeZpracovani.AutomatickeZpracovaniZasilekDialog;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PickListDialog;
import cz.solrero.ui.SPIcon;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Extends the automatic processing dialog with its own button row, info panel, titles and icon,
 * and handles each scanned code in proccessMail.
 */
public class BarcodeProcessingDialog extends AutomatickeZpracovaniZasilekDialog {
  
  /**
   * Its explicit null initializer runs after the superclass constructor returns. The widget fields
   * below have no initializer, so they keep whatever is assigned to them during super
   * construction.
   */
  BarcodeProcessingElement barcodeProcessingElement = null;
  private JTextField osobaTextField;
  private JTextField uliceTextField;
  private JTextField mestoTextField;
  private JTextField statTextField;
  private JTextField pscTextField;
  private JComboBox  typComboBox;
  private JLabel    hmotnostField;
  private JLabel    cenaLabel;
  private JLabel    kumulativniRegistrLabel;
  private JLabel    podpisovyKlicLabel;
  private JLabel    datumLabel;
  
  /**
   * Contact for the next save, either picked from the address book or built from the typed fields
   * in ulozZasilku. It is cleared after a successful put and on every new scan.
   */
  private KontaktElement kontaktElement;
  
  JButton openAdresarButton;
  
  /**
   * Konstruktor dialogu
   * @param owner
   * @param parent
   */
  public BarcodeProcessingDialog(Frame owner, Element parent) {
    super(owner, parent);
    // Calls setEditable on the widgets, so they must already exist from getZasilkaInfoPanel
    // running during super construction. The address area starts locked until a scan fills the
    // form.
    setAdresaEditable(false);
  }
  
  /**
   * Panel s tlacitki
   */
  @Override
  protected JPanel getTlacitkaPanel() {
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.setMaximumSize(new Dimension(1000, 26));
    
    JButton vytvoreniZasilky = new JButton(getMessage("vytvoreniZasilky"));
    vytvoreniZasilky.setMaximumSize(new Dimension(100, 26));
    vytvoreniZasilky.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Saves first, then refreshes the parent so its view shows the stored shipment.
        ulozZasilku();
        // refresh parenta...
        refreshParent();
      }
    });
    panel.add(vytvoreniZasilky);
    panel.add(Box.createHorizontalStrut(10));
   
    JButton closeButton = new JButton(getMessage("close"));
    closeButton.setMaximumSize(new Dimension(100, 26));
    closeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // Only hides the dialog; it is not disposed, so its fields and state remain for the next
        // showing.
        setVisible(false);
      }
    });
    panel.add(closeButton);

    return panel;
  }

  /**
   * The shipment comes from the record selected in the type combo box. Its weight is parsed from
   * the label text and left unset when the label is empty. Typed
   * address fields are used only when no contact was picked from the address book.
   */
  private void ulozZasilku(){
    OdchoziZasilkaElement odchZasElement = null;
  
    
    // The item is cast to SimpleSelectRecord, so the combo model must hold only such records, as
    // loaded in fillZasilkaInfo.
    if(typComboBox.getSelectedItem() != null && typComboBox.getSelectedItem()!= ""){
      SimpleSelect.SimpleSelectRecord simpleSelect = (SimpleSelect.SimpleSelectRecord)typComboBox.getSelectedItem();
     
      if(simpleSelect.getValue() instanceof OdchoziZasilkaElement){
        odchZasElement = (OdchoziZasilkaElement)simpleSelect.getValue();
      }     
    }
    
    if(odchZasElement != null){
      if(!hmotnostField.getText().isEmpty()){
        // The label text comes from String.valueOf(Double) in fillZasilkaInfo: 1.25 shows as
        // "1.25" and parses back to 1.25. Any other text throws NumberFormatException.
        odchZasElement.setHmotnost(Double.valueOf(hmotnostField.getText()));
      }
      
      if(kontaktElement ==null){
        // Builds a new contact from the five text fields; the person name is stored under
        // A001_OSOBA, separately from the address.
        kontaktElement = new KontaktElement();
        
        Adresa adresa = new Adresa();        
        adresa.setMesto(mestoTextField.getText());
        adresa.setStat(statTextField.getText());
        adresa.setPsc(pscTextField.getText());
        adresa.setUlice(uliceTextField.getText());
        
        kontaktElement.setAdresa(adresa);
        kontaktElement.set("A001_OSOBA", osobaTextField.getText());
      }
      
      odchZasElement.setAdresa(kontaktElement);
      // Price and date come from the decoded barcode, not from the form, so they match what was
      // scanned.
      odchZasElement.set("P000_CASTKA", barcodeProcessingElement.getCena());
      odchZasElement.set("P000_DATUM", barcodeProcessingElement.getDate().getTime());
      odchZasElement.set("P000_TYP", "Z");
    }
   
    try {
      odchZasElement.put();
      // Because the contact is cleared only after put succeeds, a failed save can be retried with
      // the same contact.
      kontaktElement = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  
  @Override
  protected void proccessMail(String carovyKod) {
    // Clearing first also empties the type choices and locks the address, so a failed decode
    // leaves an empty, locked form.
    clearZasilkaInfo();
    
    try {
      // If create throws, the field is cleared, so nothing from the previous scan is shown.
      barcodeProcessingElement = BarcodeProcessingElement.create(carovyKod);
    } catch (Exception e) {
      barcodeProcessingElement = null;
      e.printStackTrace();    
    }
    
    if(barcodeProcessingElement != null){
      fillZasilkaInfo(barcodeProcessingElement);
    }
  }
  
  @Override
  protected void clearZasilkaInfo(){
    
    osobaTextField.setText("");
    uliceTextField.setText("");
    mestoTextField.setText("");
    statTextField.setText("");
    pscTextField.setText("");
    DefaultComboBoxModel defaulComboBoxModel = new DefaultComboBoxModel();
    
    typComboBox.setModel(defaulComboBoxModel);
    hmotnostField.setText("");
    cenaLabel.setText("");
    kumulativniRegistrLabel.setText("");
    podpisovyKlicLabel.setText("");
    datumLabel.setText("");
    
    setAdresaEditable(false);
    kontaktElement = null;
  }
  
  protected void fillZasilkaInfo(BarcodeProcessingElement barcodeProcessingElement){
    if(barcodeProcessingElement == null) {
      return;
    }
    
    // The barcode's product code and country decide which shipment types are offered.
    SimpleSelect.DefaultSimpleSelectRecord[] zasilkySimpleSelect = barcodeProcessingElement.getMailTypeSimpleSelect(barcodeProcessingElement.getKodPostovnihoProduktu(),barcodeProcessingElement.getCountry());
    
    DefaultComboBoxModel defaulComboBoxModel = new DefaultComboBoxModel(zasilkySimpleSelect);
    if(zasilkySimpleSelect != null){
      // A DefaultComboBoxModel built from a non-empty array selects its first record, and
      // ulozZasilku saves that record unless the user picks another.
      typComboBox.setModel(defaulComboBoxModel);
    }
    
    if(zasilkySimpleSelect.length > 1){            
    }
    
    Double hmotnost = barcodeProcessingElement.getHmotnost();   
    // A zero or missing weight leaves the label empty, so ulozZasilku keeps the element's own
    // weight.
    if(hmotnost != null && hmotnost > 0){
      hmotnostField.setText(String.valueOf(hmotnost));
    }    
    
    if(barcodeProcessingElement.getCena() != null){
      String cena = String.valueOf(barcodeProcessingElement.getCena());
      cenaLabel.setText(cena);
    }
    
    if(barcodeProcessingElement.getCounterRegister() != null){
      String kumulativniRegistr = String.valueOf(barcodeProcessingElement.getCounterRegister());
      kumulativniRegistrLabel.setText(kumulativniRegistr);
    }
    
    if(barcodeProcessingElement.getPodpisovyKlic() != null){
      String podpisovyKlic = String.valueOf(barcodeProcessingElement.getPodpisovyKlic());
      podpisovyKlicLabel.setText(podpisovyKlic);
    }
    
    if(barcodeProcessingElement.getDate() != null){
      Date date = barcodeProcessingElement.getDate().getTime();
      // Shows the day, the month and a two-digit year, separated by slashes.
      SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
      String dateS = sdf.format(date);
      datumLabel.setText(dateS);
    }
    if(barcodeProcessingElement.getCountry() != null){
      String stat = barcodeProcessingElement.getCountry();
      // Only the country is prefilled from the barcode; person, street, town and postcode are left
      // to the user or the address book.
      statTextField.setText(stat);
    }
    
    // Unlocks address entry only once decoding has produced data.
    setAdresaEditable(true);
    
  }
  
  /**
   * The address text fields and the address-book button always switch together.
   */
  private void setAdresaEditable(boolean active){
    osobaTextField.setEditable(active);
    uliceTextField.setEditable(active);
    mestoTextField.setEditable(active);
    statTextField.setEditable(active);
    pscTextField.setEditable(active);  
    openAdresarButton.setEnabled(active);
  }
  
  @Override
  protected JPanel getZasilkaInfoPanel() {
    JPanel mainPanel = new JPanel();
    mainPanel.setOpaque(false);
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.setBorder(new TitledBorder(getMessage("zasilka")));
    panel.setMaximumSize(new Dimension(1000, 160));    
    
    JPanel leftPanel   = new JPanel();
    leftPanel.setOpaque(false);
    leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.X_AXIS));

    JPanel rightPanel   = new JPanel();
    rightPanel.setOpaque(false);
    rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.X_AXIS));

        
    // Labels and fields are paired by position, so both arrays must keep the order person, street,
    // postcode, town, country.
    String[] labelNames = { getMessage("zasilka.osoba"), getMessage("zasilka.ulice"), getMessage("zasilka.psc"),getMessage("zasilka.mesto") , getMessage("zasilka.stat")};
    leftPanel.add(createLabelsPanel(labelNames, 40, 5));
    leftPanel.add(Box.createHorizontalStrut(10));
    osobaTextField = new JTextField();
    uliceTextField = new JTextField();
    mestoTextField = new JTextField();
    statTextField  = new JTextField();
    pscTextField   = new JTextField();
    JComponent[] fields = {osobaTextField, uliceTextField, pscTextField, mestoTextField,statTextField};
    leftPanel.add(createFieldsPanel(fields, 110, 0, true));
    
    
    // Same pairing for the right column: type, weight, price, register, signature key, date.
    labelNames = new String[] { getMessage("zasilka.typ"),getMessage("zasilka.hmotnost"),getMessage("zasilka.cena"),getMessage("zasilka.kumulativniRegistr"),getMessage("zasilka.podpisovyKlic"),getMessage("zasilka.datum")};
    rightPanel.add(createLabelsPanel(labelNames, 60, 5));
    rightPanel.add(Box.createHorizontalStrut(10));
    typComboBox = new JComboBox();
    hmotnostField = new JLabel();
    cenaLabel = new JLabel();
    kumulativniRegistrLabel = new JLabel();
    podpisovyKlicLabel = new JLabel();
    datumLabel = new JLabel();
    
    fields = new JComponent[] { typComboBox, hmotnostField,cenaLabel,kumulativniRegistrLabel,podpisovyKlicLabel,datumLabel};
    rightPanel.add(createFieldsPanel(fields, 110, 3, true));
        
    panel.add(leftPanel);
    panel.add(Box.createHorizontalStrut(20));
    panel.add(rightPanel);
       
    mainPanel.add(panel);
    

    JPanel zasilkaButtonPanel = new JPanel();
    zasilkaButtonPanel.setOpaque(false);
    zasilkaButtonPanel.setLayout(new BoxLayout(zasilkaButtonPanel, BoxLayout.X_AXIS));
    // Kept in a field because setAdresaEditable enables and disables it.
    openAdresarButton = getOpenAdresarButton();
    zasilkaButtonPanel.add(openAdresarButton);
    zasilkaButtonPanel.add(Box.createHorizontalGlue());
    
    mainPanel.add(zasilkaButtonPanel);
    
    return mainPanel;  
  }
  
  /**
   * Tlacitko pro otevreni adresare kontaktu
   * 
   * @return
   */
  private JButton getOpenAdresarButton() {
    JButton button = new JButton(getMessage("zasilka.openAdresarButton"));
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        PickListDialog dlg = new PickListDialog(PostmistrFrame.getInstance());
        dlg.setWindowName("vyberKontaktu");
        dlg.setElement(new AdresarKontaktuElement());
        dlg.setVisible(true);
        // Only a confirmed pick of a KontaktElement is taken; cancelling or choosing another kind
        // of element keeps the current contact and fields.
        if (dlg.getReturnValue() == PickListDialog.RETURN_OK) {
          Element selectedElement = dlg.getSelectedElement();
          if (selectedElement instanceof KontaktElement) {
            kontaktElement = (KontaktElement) selectedElement;
            // The picked contact is saved as it is, so edits to the text fields after picking do
            // not reach the shipment.
            fillAdresaInfo();
          }
        }
      }
    });
    return button;
  }
  
  private void fillAdresaInfo(){
        
   // The name and the three attributes overwrite a field only when present, so a missing value
   // leaves earlier text in place; the street is always replaced.
   if(kontaktElement.getName() != null){
      osobaTextField.setText(kontaktElement.getName());
    }    
   uliceTextField.setText(kontaktElement.getUliceACislo()); 
   
   if(kontaktElement.get("A001_OBEC") != null){
     mestoTextField.setText(kontaktElement.get("A001_OBEC").toString()); 
   }
   
   if(kontaktElement.get("A900_ID_STAT") != null){
     statTextField.setText(kontaktElement.get("A900_ID_STAT").toString());
   }
   
   if(kontaktElement.get("A001_PSC") != null){
     pscTextField.setText(kontaktElement.get("A001_PSC").toString());   
   }
  }
  
  @Override
  protected String getTitleWindow() {
    return getMessage("title");
  }

  @Override
  protected SPIcon getIcon() {
    return PostmistrIcon.FRANK_STROJ_32;
  }

  @Override
  protected String getTitleHeading() {
    return getMessage("titleHeading");
  }
  
  @Override
  protected String getDescHeading() {
    return null;
  }

  private static String getMessage(String code) {
    // Keys get the class-name prefix: "close" looks up "BarcodeProcessingDialog.close".
    return PostmistrI18nMessage.getInstance().getMessage("BarcodeProcessingDialog." + code);
  }
  
}

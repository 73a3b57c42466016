/*
 * Edits one row (položka) of an evidenční lístek: its description, its count, and either a price
 * (cena) or a rate (sazba) depending on the row type. The constructor builds the panels from the
 * element's TypPolozky and PolozkaOrigin, which decide what is visible and editable. setup then
 * lets each field load its column. apply runs verify, writes the fields to the element, calls put,
 * and tells the parent položky element that its children changed. The shared number formats are
 * passed to the fields and used again when parsing.
 */
package cz.solrero.postmistr.edl.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EFormattedTextField;
import cz.solrero.postmistr.edl.PolozkaEvidencnihoListkuElement;
import cz.solrero.postmistr.edl.PolozkaEvidencnihoListkuElement.PolozkaOrigin;
import cz.solrero.postmistr.edl.PolozkaEvidencnihoListkuElement.TypPolozky;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Ma vztah k jednomu radku v evidencnim a dekadnim listku
 */
public class PolozkaEvidencnihoListkuForm extends FormExplorerVisual {

  /**
   * The replaced negative prefix means a leading minus sign no longer marks a negative number, so
   * '-3' fails to parse instead of giving -3.
   */
  public static final String NEGATIVE_NONSENCE = "&^negative_nonsence^&";
  public static final NumberFormat pocetFormat;
  static {
    // Integer-only parsing means a count typed with a fraction yields only its integer part.
    // Grouping stays on here, unlike the code format in EvidencniListekForm.
    pocetFormat = NumberFormat.getIntegerInstance();
    if (pocetFormat instanceof DecimalFormat) {
      ((DecimalFormat) pocetFormat).setNegativePrefix(NEGATIVE_NONSENCE);
    }
    pocetFormat.setMaximumFractionDigits(0);
  }
  public static final DecimalFormat cenaFormat;
  static {
    // Shared by both cena and sazba. Parsing returns a BigDecimal, which apply turns into a
    // double, and formatting shows at most two fraction digits.
    cenaFormat = new DecimalFormat();
    cenaFormat.setNegativePrefix(NEGATIVE_NONSENCE);
    cenaFormat.setParseBigDecimal(true);
    cenaFormat.setMaximumFractionDigits(2);
  }
  /**
   * Set by the constructor and required there, because initGUI reads its type and origin. setup
   * may replace it, but the panels keep the visibility and editability chosen for the first
   * element.
   */
  private PolozkaEvidencnihoListkuElement pele;

  private JPanel mainPanel;
  private JLabel popisLabel;
  private EFormattedTextField popisField;
  private JPanel popisPanel;

  private JLabel pocetLabel;
  private EFormattedTextField pocetField;
  private JPanel pocetPanel;
  
  private JLabel cenaLabel;
  private EFormattedTextField cenaField;
  private JPanel cenaPanel;
  
  private JLabel sazbaLabel;
  private EFormattedTextField sazbaField;
  private JPanel sazbaPanel;

  /**
   * Each text column is drawn 8 pixels wide, so the 25-column popis field is 200 pixels and the
   * 7-column number fields are 56.
   */
  public static final int TEXT_FIELDS_COEF = 8;
  public static final int COMPONENT_HEIGHT = 23;

  public static final Dimension SPACE_BETWEEN_COMPONENTS = new Dimension(5, COMPONENT_HEIGHT);
  
  public PolozkaEvidencnihoListkuForm(PolozkaEvidencnihoListkuElement pele) {
    super();

    this.pele = pele;
    initGUI();
    setName("Položka evidenčního lístku");
  }

  public void setup(Element element) {
    if (element instanceof PolozkaEvidencnihoListkuElement) {
      pele = (PolozkaEvidencnihoListkuElement)element;

      popisField.setup(pele);
      pocetField.setup(pele);
      cenaField.setup(pele);
      sazbaField.setup(pele);
    }
  }

  public boolean apply() throws Exception {

    if (!verify()) {
      return false;
    }
    
    popisField.put(pele);
    // The count is parsed again from the verified text and stored as an int. A missing value stops
    // apply before anything else is written except the description.
    Number pocet = pocetFormat.parse(pocetField.getText());
    if (pocet == null) throw new NullPointerException("Počet nemůže být null!");
    pele.set("P302_POCET", pocet.intValue());
    
    // Only the value matching the row type is written: SE_SAZBAMI rows store the rate, BEZ_SAZEB
    // rows store the price, and any other type stores neither. Both values go through cenaFormat
    // and are saved as double.
    if (TypPolozky.SE_SAZBAMI.equals(pele.getTypPolozky())) {
      
      Number sazba = cenaFormat.parse(sazbaField.getText());
      if (sazba == null) throw new NullPointerException("Sazba nemůže být null!");
      pele.set("P302_SAZBA", sazba.doubleValue());
    }
    
    if (TypPolozky.BEZ_SAZEB.equals(pele.getTypPolozky())) {
      
      Number cena = cenaFormat.parse(cenaField.getText());
      if (cena == null) throw new NullPointerException("Cena nemůže být null!");
      pele.set("P302_CENA", cena.doubleValue());
      
    }
    
    pele.put();
    
    // After put, listeners of the parent položky element are told a child changed, with this row
    // as the event source. A row without a parent skips this step.
    Element polozkyEl = pele.getPolozkyElement();
    if (polozkyEl != null) {
      polozkyEl.fireElementChildrenChanged(new ElementEvent(pele));
    }
    
    return true;
  }

  public boolean verify() throws Exception {
    // All four fields are trimmed in place before checking, so apply later parses the same trimmed
    // text.
    popisField.setText(popisField.getText().trim());
    pocetField.setText(pocetField.getText().trim());
    cenaField.setText(cenaField.getText().trim());
    sazbaField.setText(sazbaField.getText().trim());
    
    // A 16-character cap on the trimmed text is checked before any parsing, for count, price and
    // rate alike.
    if (pocetField.getText().length() > 16) {
      throw new Exception("Příliš velký počet");
    }
    if (cenaField.getText().length() > 16) {
      throw new Exception("Příliš velká cena");
    }
    // An empty or non-numeric count, or one starting with a minus sign, makes parse throw a
    // ParseException. That exception leaves verify as the error, so apply never writes anything.
    Number pocet = pocetFormat.parse(pocetField.getText());
    if (pocet.intValue() < 0) {
      throw new Exception("Počet musí byt kladné celé číslo.");
    }
    if (sazbaField.getText().length() > 16) {
      throw new Exception("Příliš velká sazba");
    }
    
    // The description and rate are required only for SE_SAZBAMI rows whose fields are editable,
    // meaning rows whose origin is DATABASE, as set in createPopisPanel and createSazbaPanel. The
    // rate must then be above zero, so 0 is rejected.
    if (TypPolozky.SE_SAZBAMI.equals(pele.getTypPolozky())) {
      if (popisField.isEditable()) {
        String popis = popisField.getText();
        if (popis == null || popis.length() == 0) {
          throw new Exception("Políčko popis nesmí být prázdné.");
        }
      }
      if (sazbaField.isEditable()) {
        Number sazba = cenaFormat.parse(sazbaField.getText());
        if (sazba.doubleValue() <= 0) {
          throw new Exception("Sazba musí být kladné číslo.");
        }
      }
    }
    return true;
  }

  private void initGUI() {
    // Type and origin are read once here and decide the whole layout.
    TypPolozky typPolozky = pele.getTypPolozky();
    PolozkaOrigin polozkaOrigin = pele.getOrigin();
    
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    createPopisPanel(typPolozky, polozkaOrigin);
    createPocetPanel(typPolozky, polozkaOrigin);
    createCenaPanel(typPolozky, polozkaOrigin);
    createSazbaPanel(typPolozky, polozkaOrigin);
    
    add(Box.createRigidArea(new Dimension(0,10)));
    add(popisPanel);
    add(pocetPanel);
    add(cenaPanel);
    add(sazbaPanel);
    add(Box.createVerticalGlue());
    
    setPreferredSize(new Dimension(200, 100));
  }

  private void createPopisPanel(TypPolozky typPolozky, PolozkaOrigin polozkaOrigin) {
    popisPanel = new JPanel();
    popisPanel.setLayout(null);
    popisLabel = new JLabel("Popis", SwingConstants.LEFT);
    popisLabel.setBounds(5, 5, 30, COMPONENT_HEIGHT);
    
    popisField = new EFormattedTextField("P302_POPIS");
    popisField.setColumns(25);
    // The description is editable only for SE_SAZBAMI rows loaded from DATABASE; every other
    // combination shows it disabled.
    if (!TypPolozky.SE_SAZBAMI.equals(typPolozky)
        || !PolozkaOrigin.DATABASE.equals(polozkaOrigin)) {
      popisField.setEditable(false);
      popisField.setEnabled(false);
    }
    // The label is 30 pixels wide at x 5, so the field starts at 5+30+5 = 40 and is 25*8 = 200
    // pixels wide.
    popisField.setBounds(5+popisLabel.getWidth()+5, 5, popisField.getColumns()*TEXT_FIELDS_COEF, COMPONENT_HEIGHT);
    popisPanel.add(popisLabel, BorderLayout.WEST);
    popisPanel.add(popisField, BorderLayout.CENTER);
    popisPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    popisPanel.setOpaque(false);
  }

  private void createPocetPanel(TypPolozky typPolozky, PolozkaOrigin polozkaOrigin) {
    pocetPanel = new JPanel();
    pocetPanel.setLayout(null);
    pocetLabel = new JLabel("Počet", SwingConstants.LEFT);
    pocetLabel.setBounds(5,5,30, COMPONENT_HEIGHT);
    
    pocetField = new EFormattedTextField("P302_POCET", pocetFormat);
    pocetField.setColumns(7);
    pocetField.setAlignmentX(Component.LEFT_ALIGNMENT);
    pocetLabel.setLabelFor(pocetField);
    pocetField.setBounds(5+pocetLabel.getWidth()+5,5, pocetField.getColumns()*TEXT_FIELDS_COEF, COMPONENT_HEIGHT);
    pocetPanel.add(pocetLabel);
    pocetPanel.add(pocetField);
    pocetPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    pocetPanel.setOpaque(false);
  }

  private void createCenaPanel(TypPolozky typPolozky, PolozkaOrigin polozkaOrigin) {
    cenaPanel = new JPanel();
    cenaPanel.setLayout(null);
    cenaLabel = new JLabel("Cena", SwingConstants.TRAILING);
    cenaLabel.setBounds(5,5, 30, COMPONENT_HEIGHT);
    
    cenaField = new EFormattedTextField("P302_CENA", cenaFormat);
    cenaField.setColumns(7);
    cenaField.setAlignmentX(Component.LEFT_ALIGNMENT);
    cenaField.setBounds(5+cenaLabel.getWidth()+5,5, cenaField.getColumns()*TEXT_FIELDS_COEF, COMPONENT_HEIGHT);
    cenaPanel.add(cenaLabel);
    cenaPanel.add(cenaField);
    cenaPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    cenaPanel.setOpaque(false);
    // The price row is shown only for BEZ_SAZEB rows, the only type whose price apply writes.
    if (!TypPolozky.BEZ_SAZEB.equals(typPolozky)) {
      cenaPanel.setVisible(false);
    }
  }

  private void createSazbaPanel(TypPolozky typPolozky, PolozkaOrigin polozkaOrigin) {
    sazbaPanel = new JPanel();
    sazbaPanel.setLayout(null);
    sazbaLabel = new JLabel("Sazba", SwingConstants.TRAILING);
    sazbaLabel.setBounds(5,5, 30, COMPONENT_HEIGHT);
            
    sazbaField = new EFormattedTextField("P302_SAZBA", cenaFormat);
    sazbaField.setColumns(7);
    sazbaField.setAlignmentX(Component.LEFT_ALIGNMENT);
    // The rate follows the same rule as the description: it is editable only for SE_SAZBAMI rows
    // whose origin is DATABASE.
    if (!TypPolozky.SE_SAZBAMI.equals(typPolozky)
        || !PolozkaOrigin.DATABASE.equals(polozkaOrigin)) {
      sazbaField.setEditable(false);
      sazbaField.setEnabled(false);
    }
    // Position and width come from the cena label and field. Both have the same 30-pixel label and
    // 7 columns, so the rate field also sits at x 40 with width 56.
    sazbaField.setBounds(5+cenaLabel.getWidth()+5,5, cenaField.getColumns()*TEXT_FIELDS_COEF, COMPONENT_HEIGHT);
    sazbaPanel.add(sazbaLabel);
    sazbaPanel.add(sazbaField);
    sazbaPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    sazbaPanel.setOpaque(false);
    // The rate row is visible only for SE_SAZBAMI rows. It can be visible yet read-only when the
    // origin is not DATABASE.
    if (!TypPolozky.SE_SAZBAMI.equals(typPolozky)) {
      sazbaPanel.setVisible(false);
    }
  }
}

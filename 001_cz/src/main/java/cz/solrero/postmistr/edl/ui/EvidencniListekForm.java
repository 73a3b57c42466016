/*
 * Edits the date and number of one EvidencniListekElement. setup copies P301_DATUM into a
 * read-only date field and lets the code field load its own column. apply first runs verify, then
 * writes the date and code back and calls put on the element. Only when the form was built for
 * EVL_ADD does it also record the number in PostmistrConfiguration and copy the položky of the
 * last lístek into the element. setup must run before apply, because apply works on the element
 * that setup stored.
 */
package cz.solrero.postmistr.edl.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EFormattedTextField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postmistr.edl.EvidencniListekElement;
import cz.solrero.postmistr.edl.EvidencniListkyElement;
import cz.solrero.postmistr.edl.EvidencniListkyElement.EVLEventType;

import java.awt.Component;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EvidencniListekForm extends FormExplorerVisual {

  /**
   * One instance per form both shows and parses P301_DATUM, so the text written in setup parses
   * back in apply.
   */
  SimpleDateFormat dateFormat  = new SimpleDateFormat("dd.MM.yyyy");
  
  static final String NEGATIVE_NONSENCE = "negative_nonsence";
  static NumberFormat codeFormat;
  static {
    // Integer-only format for the lístek number. Grouping is off, so parsing stops at a grouping
    // separator. The replaced negative prefix means a leading minus sign is not recognised, so
    // '-5' fails to parse.
    codeFormat = NumberFormat.getIntegerInstance();
    codeFormat.setGroupingUsed(false);
    if (codeFormat instanceof DecimalFormat) {
      ((DecimalFormat) codeFormat).setNegativePrefix(NEGATIVE_NONSENCE);
    }
  }

  private EvidencniListekElement ele;
  private EVLEventType eventType;
  private JPanel mainPanel;
  
  private JLabel   dateLabel;
  private EFormattedTextField dateField;
  private JPanel datePanel;

  private JLabel   codeLabel;
  private ETextField codeField;
  private JPanel codePanel;
  
  /**
   * eventType is kept only so that apply can decide whether the extra add steps run.
   */
  public EvidencniListekForm(EVLEventType eventType) {
    super();

    this.eventType = eventType;
    initUI();
    setName("Evidenční lístek");
  }
 
  public void setup(Element element) {
    if (element instanceof EvidencniListekElement ) {
      ele = (EvidencniListekElement) element;
     
      Object evlDate = ele.get("P301_DATUM");
      if (evlDate != null) {
        // The date is shown only when it is non-null; otherwise the field keeps its previous text.
        dateField.setText(dateFormat.format(evlDate));
      }
      
      // The ETextField fills itself from P301_KOD_EVL of the element. Its text is then trimmed so
      // surrounding spaces reach neither verify nor the saved value.
      codeField.setup(ele);
      // and update the new text value
      codeField.setText(codeField.getText().trim());
    }
  }
  
  public boolean apply() throws Exception {
    
    if (!verify()) {
      return false;
    }
    
    // The date is parsed back from its dd.MM.yyyy text. The field is not editable, so this is
    // normally the text setup put there. Text that does not match makes parse throw a
    // ParseException out of apply.
    ele.set("P301_DATUM", dateFormat.parse(dateField.getText()));
    codeField.setText(codeField.getText().trim());
    // The code is parsed before put so its numeric value is ready for the EVL_ADD step. verify has
    // already rejected text that fails to parse.
    Number code = codeFormat.parse(codeField.getText());
    codeField.put(ele);
    ele.put();
    
    // For EVL_ADD only, the number becomes the last stored number in PostmistrConfiguration; for
    // example, code 42 stores 42. The copy step receives the element after its fields were set and
    // put was called.
    if (EVLEventType.EVL_ADD.equals(eventType)) {
      
      if (code != null) {
        PostmistrConfiguration.setLastNumberOfEvidencniListek(code.intValue());
      }
      
      // copy "položky" from last "evidenční lístek"
      EvidencniADekadniListkyAPI.copyPolozkyFromLastEvidencniListek(ele);
    }
    
    // refresh GUI
    if (ele.getEvidencniListky() != null) {
      // The refresh is always requested with EVL_ADD, whatever eventType this form was built for.
      EvidencniListkyElement.refreshEvidencniListkyPanel(ele, EVLEventType.EVL_ADD);
    }
    
    return true;
  }

  public boolean verify() throws Exception {
    
    // Both fields are trimmed in place first, so the checks here and the later apply see the same
    // text.
    codeField.setText(codeField.getText().trim());
    dateField.setText(dateField.getText().trim());
    try {
      // parse reads as many leading digits as it can, so '12 3' yields 12 without error, and the
      // space check below catches that case. Text with no leading digit, such as 'abc' or '-5',
      // makes parse throw a ParseException, which becomes the digits-only message.
      Number codeF = codeFormat.parse(codeField.getText());
      if (codeF == null) {
        codeField.requestFocus();
        codeField.selectAll();
        throw new Exception("Kód evidenčního lístku nemůže být "+codeF);
      }
      if (codeField.getText().contains(" ")) {
        throw new Exception("Špatný formát čísla. Kód evidenčního lístku nesmí obsahovat mezery.");
      }
    } catch (ParseException pe) {        
      throw new Exception("Špatný formát čísla. Kód evidenčního lístku smí obsahovat jenom čísla bez mezer.");
    }   
    return true;
  }

  private void initUI() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // shows date of "evidenční lístek" editor
    datePanel = new JPanel();
    // With a null layout, label and field are placed by fixed bounds. The label spans x 5 to 45,
    // and the field starts at 5+40+5 = 50 with a width of 10 columns times 8 = 80 pixels.
    datePanel.setLayout(null);
    dateLabel = new JLabel("Datum");
    dateLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    dateLabel.setBounds(5, 5, 40, 23);
    
    dateField = new EFormattedTextField("P301_DATUM", dateFormat);
    dateField.setColumns(10);
    dateField.setAlignmentX(Component.LEFT_ALIGNMENT);
    // The date is read-only here, but apply still parses it and writes it back.
    dateField.setEditable(false);
    dateField.setBounds(5+dateLabel.getWidth()+5, 5, dateField.getColumns()*8, 23);
    datePanel.add(dateLabel);
    datePanel.add(dateField);
    datePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    datePanel.setOpaque(false);
    
    // shows code of "evidenční lístek" editor
    codePanel = new JPanel();
    codePanel.setLayout(null);
    codeLabel = new JLabel("Číslo");
    codeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    codeLabel.setBounds(5, 5, 40, 23);
    
    codeField = new ETextField("P301_KOD_EVL");
    codeField.setColumns(10);
    codeField.setAlignmentX(Component.LEFT_ALIGNMENT);
    codeField.setBounds(5+codeLabel.getWidth()+5, 5, codeField.getColumns()*8, 23);
    codePanel.add(codeLabel);
    codePanel.add(codeField);
    codePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    codePanel.setOpaque(false);
    
    add(Box.createRigidArea(new Dimension(0, 10)));
    add(datePanel);
    add(codePanel);
    
    setPreferredSize(new Dimension(200, 150));
  }
}

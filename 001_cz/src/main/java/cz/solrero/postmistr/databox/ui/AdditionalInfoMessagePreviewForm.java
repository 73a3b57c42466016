/*
 * Shows the reference numbers, legal-authority fields, to-hands name and two delivery flags of one
 * data-box message as a read-only grid of caption/value pairs. The constructor builds the fixed
 * pixel layout once through init. Each call to setup then reads the fields from an outgoing or
 * incoming message element, using that type's column prefix. It overwrites every value label and
 * both checkboxes, so nothing from a previous message remains, and initString turns blank values
 * into a dash.
 */
package cz.solrero.postmistr.databox.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.databox.IncomingMessageElement;
import cz.solrero.postmistr.databox.OutgoingMessageElement;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class AdditionalInfoMessagePreviewForm extends FormExplorerVisual {
  /**
   * Layout values behind the literals in init: a row step of 22 is LABEL_HEIGHT 18 plus ROW_GAP 4,
   * and value labels start at x 90, which is MARGIN_LEFT 30 plus LABEL_WIDTH 60.
   */
  private static final int MARGIN_LEFT = 30;
  
  private static final int MARGIN_TOP = 30;
  
  private static final int LABEL_WIDTH = 60;
  
  private static final int VALUE_WIDTH = 200;
  
  private static final int CHECKBOX_WIDTH = 250;
  
  private static final int LABEL_HEIGHT = 18;
  
  private static final int ROW_GAP = 4;
  
  /**
   * Caption labels for the left column; each has a matching ...Value label further down that setup
   * fills.
   */
  private JLabel naseZn = new JLabel("Naše zn.:");
  
  private JLabel naseCj = new JLabel("Naše č. j.:");
  
  private JLabel vaseZn = new JLabel("Vaše zn.:");
  
  private JLabel vaseCj = new JLabel("Vaše č. j.:");
  
  private JLabel zmocneni = new JLabel("Zmocnění:");
  
  private JLabel rok = new JLabel("Rok:");
  
  private JLabel paragraf = new JLabel("Paragraf:");
  
  private JLabel odstavec = new JLabel("odstavec:");
  
  private JLabel pismeno = new JLabel("písmeno:");
  
  private JLabel kRukam = new JLabel("K rukám:");
  
  private JLabel naseZnValue = new JLabel();
  
  private JLabel naseCjValue = new JLabel();
  
  private JLabel vaseZnValue = new JLabel();
  
  private JLabel vaseCjValue = new JLabel();
  
  private JLabel zmocneniValue = new JLabel();
  
  private JLabel rokValue = new JLabel();
  
  private JLabel paragrafValue = new JLabel();
  
  private JLabel odstavecValue = new JLabel();
  
  private JLabel pismenoValue = new JLabel();
  
  private JLabel kRukamValue = new JLabel();
  
  /**
   * Both checkboxes are display-only: init disables them and setup only changes their selection.
   */
  private JCheckBox doVlRukou = new JCheckBox("Do vl. rukou");
  
  private JCheckBox doruceniFikci = new JCheckBox("Zákaz doručení fikcí");
  
  public AdditionalInfoMessagePreviewForm() {
    init();
    setName("Dodatečné informace");
  }
  
  private void init() {
    // With a null layout every component needs explicit bounds, which the setBounds calls below
    // provide.
    setLayout(null);
    // Row index i advances only through the post-increment on each value label, so a caption and
    // its value share one y; row n sits at 30 + n*22, e.g. the tenth row (i = 9) at 228.
    int i = 0;
    this.naseZn.setBounds(30, 30 + i * 22, 60, 18);
    this.naseZnValue.setBounds(90, 30 + i++ * 22, 200, 18);
    this.naseCj.setBounds(30, 30 + i * 22, 60, 18);
    this.naseCjValue.setBounds(90, 30 + i++ * 22, 200, 18);
    this.vaseZn.setBounds(30, 30 + i * 22, 60, 18);
    this.vaseZnValue.setBounds(90, 30 + i++ * 22, 200, 18);
    this.vaseCj.setBounds(30, 30 + i * 22, 60, 18);
    this.vaseCjValue.setBounds(90, 30 + i++ * 22, 200, 18);
    this.zmocneni.setBounds(30, 30 + i * 22, 60, 18);
    this.zmocneniValue.setBounds(90, 30 + i++ * 22, 200, 18);
    this.rok.setBounds(30, 30 + i * 22, 60, 18);
    this.rokValue.setBounds(90, 30 + i++ * 22, 200, 18);
    this.paragraf.setBounds(30, 30 + i * 22, 60, 18);
    this.paragrafValue.setBounds(90, 30 + i++ * 22, 200, 18);
    this.odstavec.setBounds(30, 30 + i * 22, 60, 18);
    this.odstavecValue.setBounds(90, 30 + i++ * 22, 200, 18);
    this.pismeno.setBounds(30, 30 + i * 22, 60, 18);
    this.pismenoValue.setBounds(90, 30 + i++ * 22, 200, 18);
    this.kRukam.setBounds(30, 30 + i * 22, 60, 18);
    this.kRukamValue.setBounds(90, 30 + i++ * 22, 200, 18);
    // The checkboxes continue the same row counter: i = 10 gives y 250 and i = 11 gives y 272,
    // placed 5 px left of the caption column.
    this.doVlRukou.setBounds(25, 30 + i++ * 22, 250, 18);
    // Not opaque, so the panel background shows behind the box; disabled, so the user cannot
    // toggle it.
    this.doVlRukou.setOpaque(false);
    this.doVlRukou.setEnabled(false);
    this.doruceniFikci.setBounds(25, 30 + i++ * 22, 250, 18);
    this.doruceniFikci.setOpaque(false);
    this.doruceniFikci.setEnabled(false);
    add(this.naseZn);
    add(this.naseCj);
    add(this.vaseZn);
    add(this.vaseCj);
    add(this.zmocneni);
    add(this.rok);
    add(this.paragraf);
    add(this.odstavec);
    add(this.pismeno);
    add(this.kRukam);
    add(this.naseZnValue);
    add(this.naseCjValue);
    add(this.vaseZnValue);
    add(this.vaseCjValue);
    add(this.zmocneniValue);
    add(this.rokValue);
    add(this.paragrafValue);
    add(this.odstavecValue);
    add(this.pismenoValue);
    add(this.kRukamValue);
    add(this.doVlRukou);
    add(this.doruceniFikci);
  }
  
  /**
   * Null or whitespace-only input becomes "-"; anything else is returned untrimmed, e.g. "  "
   * gives "-" but " A1 " stays " A1 ".
   */
  private String initString(String string) {
    return (string == null || string.trim().length() == 0) ? "-" : string;
  }
  
  @Override
  public void setup(Element element) {
    // Every local starts null or false, so an element of neither message type, or a missing field,
    // still ends up as "-" in each label after initString.
    String naseZnString = null;
    String naseCjString = null;
    String vaseZnString = null;
    String vaseCjString = null;
    String zmocneniString = null;
    String rokString = null;
    String paragrafString = null;
    String odstavecString = null;
    String pismenoString = null;
    String kRukamString = null;
    boolean doVlRukouBool = false;
    boolean doruceniFikciBool = false;
    if (element instanceof OutgoingMessageElement) {
      OutgoingMessageElement outgoingMessageElement = (OutgoingMessageElement)element;
      naseZnString = outgoingMessageElement.gets("L015_SENDER_IDENT");
      naseCjString = outgoingMessageElement.gets("L015_SENDER_REF_NUMBER");
      vaseZnString = outgoingMessageElement.gets("L015_RECIPIENT_IDENT");
      vaseCjString = outgoingMessageElement.gets("L015_RECIPIENT_REF_NUMBER");
      zmocneniString = outgoingMessageElement.gets("L015_LEGAL_TITLE_LAW");
      rokString = outgoingMessageElement.gets("L015_LEGAL_TITLE_YEAR");
      paragrafString = outgoingMessageElement.gets("L015_LEGAL_TITLE_SECT");
      odstavecString = outgoingMessageElement.gets("L015_LEGAL_TITLE_PAR");
      pismenoString = outgoingMessageElement.gets("L015_LEGAL_TITLE_POINT");
      kRukamString = outgoingMessageElement.gets("L015_TO_HANDS");
      doVlRukouBool = outgoingMessageElement.getB("L015_PERSONAL_DELIVERY");
      doruceniFikciBool = outgoingMessageElement.getB("L015_ALLOW_PERSONAL_DELIVERY");
    } else if (element instanceof IncomingMessageElement) {
      IncomingMessageElement incomingMessageElement = (IncomingMessageElement)element;
      naseZnString = incomingMessageElement.gets("L005_SENDER_IDENT");
      naseCjString = incomingMessageElement.gets("L005_SENDER_REF_NUMBER");
      vaseZnString = incomingMessageElement.gets("L005_RECIPIENT_IDENT");
      vaseCjString = incomingMessageElement.gets("L005_RECIPIENT_REF_NUMBER");
      zmocneniString = incomingMessageElement.gets("L005_LEGAL_TITLE_LAW");
      rokString = incomingMessageElement.gets("L005_LEGAL_TITLE_YEAR");
      paragrafString = incomingMessageElement.gets("L005_LEGAL_TITLE_SECT");
      odstavecString = incomingMessageElement.gets("L005_LEGAL_TITLE_PAR");
      pismenoString = incomingMessageElement.gets("L005_LEGAL_TITLE_POINT");
      kRukamString = incomingMessageElement.gets("L005_TO_HANDS");
    } 
    this.naseZnValue.setText(initString(naseZnString));
    this.naseCjValue.setText(initString(naseCjString));
    this.vaseZnValue.setText(initString(vaseZnString));
    this.vaseCjValue.setText(initString(vaseCjString));
    this.zmocneniValue.setText(initString(zmocneniString));
    this.rokValue.setText(initString(rokString));
    this.paragrafValue.setText(initString(paragrafString));
    this.odstavecValue.setText(initString(odstavecString));
    this.pismenoValue.setText(initString(pismenoString));
    this.kRukamValue.setText(initString(kRukamString));
    this.doVlRukou.setSelected(doVlRukouBool);
    // The second box shows the negation of L015_ALLOW_PERSONAL_DELIVERY: a stored true leaves it
    // unchecked, while a stored false or an incoming message checks it.
    this.doruceniFikci.setSelected(!doruceniFikciBool);
  }
}

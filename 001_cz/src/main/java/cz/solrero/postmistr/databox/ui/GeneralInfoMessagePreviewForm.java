/*
 * Shows the general header of one data-box message: subject, message ID, status and type beside a
 * large icon, the sent and delivered times, and sender and recipient blocks with name, address,
 * box ID and box type. The constructor lays the components out once with fixed pixel bounds. setup
 * then reads the given element's fields. For outgoing messages it resolves the box type and status
 * through DataBoxServiceAPI, and for incoming ones it takes them from objects stored in the
 * element. All values are gathered into locals and written to the labels together at the end, and
 * any exception along the way is printed, leaving the labels untouched.
 */
package cz.solrero.postmistr.databox.ui;

import cz.solrero.db.PickList;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.databox.DataBoxElement;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.databox.IncomingMessageElement;
import cz.solrero.postmistr.databox.IncomingMessageStatusElement;
import cz.solrero.postmistr.databox.OutgoingMessageElement;
import cz.solrero.postmistr.databox.OutgoingMessageStatusElement;
import cz.solrero.tools.DateUtil;

import javax.swing.JLabel;

public class GeneralInfoMessagePreviewForm extends FormExplorerVisual {
  /**
   * Layout values behind the literals in init: the column beside the icon starts at x 114, which
   * is MARGIN_ICON_LEFT 20 + ICON_WIDTH 64 + ICON_GAP 30, and its values start at 157, which is
   * 114 + LABEL_WIDTH 43.
   */
  private static final int MARGIN_ICON_LEFT = 20;
  
  private static final int MARGIN_ICON_TOP = 20;
  
  private static final int MARGIN_ICON_LABEL_TOP = 20;
  
  private static final int ICON_WIDTH = 64;
  
  private static final int ICON_HEIGHT = 64;
  
  private static final int ICON_GAP = 30;
  
  private static final int MARGIN_LEFT = 30;
  
  private static final int MARGIN_LEFT_LONG = 40;
  
  /**
   * Top of the sender block; with ROW_GAP 0 each following row is exactly LABEL_HEIGHT 18 lower.
   */
  private static final int MARGIN_TOP = 124;
  
  private static final int LABEL_WIDTH = 43;
  
  private static final int LABEL_DATE_WIDTH = 55;
  
  private static final int LABEL_WIDTH_LONG = 80;
  
  private static final int VALUE_WIDTH = 200;
  
  private static final int VALUE_DATE_WIDTH = 120;
  
  private static final int VALUE_WIDTH_SHORT = 60;
  
  private static final int LABEL_HEIGHT = 18;
  
  private static final int ROW_GAP = 0;
  
  /**
   * Starts with a placeholder icon; setup replaces it according to the message direction.
   */
  private JLabel iconLabel = new JLabel(PostmistrIcon.SPISOVKOVA_POLE_BIG);
  
  private JLabel odesilatel = new JLabel("Odesílatel");
  
  private JLabel odesilatelNazev = new JLabel("Název:");
  
  private JLabel odesilatelAdresa = new JLabel("Adresa:");
  
  private JLabel odesilatelId = new JLabel("ID schránky:");
  
  private JLabel odesilatelTyp = new JLabel("Typ schránky:");
  
  private JLabel prijemce = new JLabel("Příjemce");
  
  private JLabel prijemceNazev = new JLabel("Název:");
  
  private JLabel prijemceAdresa = new JLabel("Adresa:");
  
  private JLabel prijemceId = new JLabel("ID schránky:");
  
  private JLabel prijemceTyp = new JLabel("Typ schránky:");
  
  private JLabel doruceno = new JLabel("Doručeno:");
  
  private JLabel odeslano = new JLabel("Odesláno:");
  
  private JLabel vec = new JLabel("Věc:");
  
  private JLabel messageId = new JLabel("ID:");
  
  private JLabel status = new JLabel("Status:");
  
  private JLabel typZpravy = new JLabel("Typ:");
  
  /**
   * Value labels paired with the captions above; setup overwrites every one on each call.
   */
  private JLabel odesilatelNazevValue = new JLabel();
  
  private JLabel odesilatelAdresaValue = new JLabel();
  
  private JLabel odesilatelIdValue = new JLabel();
  
  private JLabel odesilatelTypValue = new JLabel();
  
  private JLabel prijemceNazevValue = new JLabel();
  
  private JLabel prijemceAdresaValue = new JLabel();
  
  private JLabel prijemceIdValue = new JLabel();
  
  private JLabel prijemceTypValue = new JLabel();
  
  private JLabel dorucenoValue = new JLabel();
  
  private JLabel odeslanoValue = new JLabel();
  
  private JLabel vecValue = new JLabel();
  
  private JLabel messageIdValue = new JLabel();
  
  private JLabel statusValue = new JLabel();
  
  private JLabel typZpravyValue = new JLabel();
  
  public GeneralInfoMessagePreviewForm() {
    init();
    setName("Obecné informace");
  }
  
  private void init() {
    setLayout(null);
    // The four header rows beside the icon step down 18 px each, from y 20 to y 74.
    this.iconLabel.setBounds(20, 20, 64, 64);
    this.vec.setBounds(114, 20, 43, 18);
    this.vecValue.setBounds(157, 20, 200, 18);
    this.messageId.setBounds(114, 38, 43, 18);
    this.messageIdValue.setBounds(157, 38, 200, 18);
    this.status.setBounds(114, 56, 43, 18);
    this.statusValue.setBounds(157, 56, 200, 18);
    this.typZpravy.setBounds(114, 74, 43, 18);
    this.typZpravyValue.setBounds(157, 74, 200, 18);
    // Sent and delivered share one row at y 92 below the icon: each caption is 55 wide and each
    // value 120 wide, so odeslano spans 30–205, doruceno starts at 205 and its value at 260.
    this.odeslano.setBounds(30, 92, 55, 18);
    this.odeslanoValue.setBounds(85, 92, 120, 18);
    this.doruceno.setBounds(205, 92, 55, 18);
    this.dorucenoValue.setBounds(260, 92, 120, 18);
    // i starts at 1 because row 0 of the block holds the heading, which is placed at 124 without
    // using i; Nazev then lands at 142 and Adresa at 160.
    int i = 1;
    this.odesilatel.setBounds(30, 124, 80, 18);
    this.odesilatelNazev.setBounds(40, 124 + i * 18, 43, 18);
    this.odesilatelNazevValue.setBounds(83, 124 + i++ * 18, 200, 18);
    this.odesilatelAdresa.setBounds(40, 124 + i * 18, 43, 18);
    this.odesilatelAdresaValue.setBounds(83, 124 + i++ * 18, 200, 18);
    // ID and box type share one row (i = 3, y 178): ID caption at 40, its value at 120, type
    // caption at 180 and type value at 260, both values only 60 wide; i advances only on the last
    // of the four.
    this.odesilatelId.setBounds(40, 124 + i * 18, 80, 18);
    this.odesilatelIdValue.setBounds(120, 124 + i * 18, 60, 18);
    this.odesilatelTyp.setBounds(180, 124 + i * 18, 80, 18);
    this.odesilatelTypValue.setBounds(260, 124 + i++ * 18, 60, 18);
    // The extra increment leaves row 4 (y 196) empty as a gap between the sender and recipient
    // blocks.
    i++;
    // The recipient heading takes row 5 (y 214), so its name, address and ID rows fall at 232, 250
    // and 268; i is not advanced after the last row because nothing follows.
    this.prijemce.setBounds(30, 124 + i++ * 18, 80, 18);
    this.prijemceNazev.setBounds(40, 124 + i * 18, 43, 18);
    this.prijemceNazevValue.setBounds(83, 124 + i++ * 18, 200, 18);
    this.prijemceAdresa.setBounds(40, 124 + i * 18, 43, 18);
    this.prijemceAdresaValue.setBounds(83, 124 + i++ * 18, 200, 18);
    this.prijemceId.setBounds(40, 124 + i * 18, 80, 18);
    this.prijemceIdValue.setBounds(120, 124 + i * 18, 60, 18);
    this.prijemceTyp.setBounds(180, 124 + i * 18, 80, 18);
    this.prijemceTypValue.setBounds(260, 124 + i * 18, 60, 18);
    add(this.iconLabel);
    add(this.odesilatel);
    add(this.odesilatelNazev);
    add(this.odesilatelAdresa);
    add(this.odesilatelId);
    add(this.odesilatelTyp);
    add(this.prijemce);
    add(this.prijemceNazev);
    add(this.prijemceAdresa);
    add(this.prijemceId);
    add(this.prijemceTyp);
    add(this.doruceno);
    add(this.odeslano);
    add(this.vec);
    add(this.messageId);
    add(this.status);
    add(this.typZpravy);
    add(this.odesilatelNazevValue);
    add(this.odesilatelAdresaValue);
    add(this.odesilatelIdValue);
    add(this.odesilatelTypValue);
    add(this.prijemceNazevValue);
    add(this.prijemceAdresaValue);
    add(this.prijemceIdValue);
    add(this.prijemceTypValue);
    add(this.dorucenoValue);
    add(this.odeslanoValue);
    add(this.vecValue);
    add(this.messageIdValue);
    add(this.statusValue);
    add(this.typZpravyValue);
  }
  
  /**
   * Null or whitespace-only input becomes "-"; anything else is returned untrimmed.
   */
  private String initString(String string) {
    return (string == null || string.trim().length() == 0) ? "-" : string;
  }
  
  @Override
  public void setup(Element element) {
    // Any exception thrown while reading fields or looking up box and status records, including a
    // failed cast, is caught before the setText calls run, so the labels keep whatever the
    // previous call wrote.
    try {
      String odesilatelNazevString = null;
      String odesilatelAdresaString = null;
      String odesilatelIdString = null;
      String odesilatelTypString = null;
      String prijemceNazevString = null;
      String prijemceAdresaString = null;
      String prijemceIdString = null;
      String prijemceTypString = null;
      String dorucenoString = null;
      String odeslanoString = null;
      String vecString = null;
      String messageIdString = null;
      String stavString = null;
      String typZpravyString = null;
      // For outgoing messages only the sender box type is resolved, by looking up the stored box
      // id through the service; prijemceTypString stays null and shows as "-".
      if (element instanceof OutgoingMessageElement) {
        this.iconLabel.setIcon(PostmistrIcon.DATA_BOX_INCOMING_48);
        OutgoingMessageElement outgoingMessageElement = (OutgoingMessageElement)element;
        odesilatelNazevString = outgoingMessageElement.gets("L015_SENDER");
        odesilatelAdresaString = outgoingMessageElement.gets("L015_SENDER_ADDRESS");
        odesilatelIdString = outgoingMessageElement.gets("L015_L001_ID_SENDER");
        Object dataBoxId = outgoingMessageElement.get("L015_L001_DATABOX_ID");
        if (dataBoxId != null) {
          DataBoxElement dataBoxElement = DataBoxServiceAPI.getInstance().getDataBox(dataBoxId);
          odesilatelTypString = dataBoxElement.gets("L001_TYPE");
        } 
        prijemceNazevString = outgoingMessageElement.gets("L015_RECIPIENT");
        prijemceAdresaString = outgoingMessageElement.gets("L015_RECIPIENT_ADDRESS");
        prijemceIdString = outgoingMessageElement.gets("L015_L001_ID_RECIPIENT");
        dorucenoString = DateUtil.humanReadableDateTime(outgoingMessageElement.getD("L015_MESSAGE_RECEIVED"));
        odeslanoString = DateUtil.humanReadableDateTime(outgoingMessageElement.getD("L015_MESSAGE_SENT"));
        vecString = outgoingMessageElement.gets("L015_ANNOTATION");
        messageIdString = outgoingMessageElement.gets("L015_ID_MESSAGE");
        // Here the status is stored as an id and resolved to its text through the service; a null
        // id leaves the status as "-".
        Object statusId = outgoingMessageElement.get("L015_L017_STATUS_ID");
        if (statusId != null) {
          OutgoingMessageStatusElement outgoingMessageStatusElement = DataBoxServiceAPI.getInstance().getOutgoingMessageStatus(statusId);
          stavString = outgoingMessageStatusElement.gets("L017_STATUS_TEXT");
        } 
        // Outgoing messages have no type to show, so the field gets the dash directly.
        typZpravyString = "-";
      } else if (element instanceof IncomingMessageElement) {
        this.iconLabel.setIcon(PostmistrIcon.DATA_BOX_OUTGOING_48);
        IncomingMessageElement incomingMessageElement = (IncomingMessageElement)element;
        odesilatelNazevString = incomingMessageElement.gets("L005_SENDER");
        odesilatelAdresaString = incomingMessageElement.gets("L005_SENDER_ADDRESS");
        odesilatelIdString = incomingMessageElement.gets("L005_L001_ID_SENDER");
        // Incoming messages hold the box and the status as objects in the element, cast here; the
        // box type fills the recipient column and leaves the sender type as "-".
        DataBoxElement dataBoxElement = (DataBoxElement)incomingMessageElement.get("L005_L001_DATABOX_ID");
        if (dataBoxElement != null)
          prijemceTypString = dataBoxElement.gets("L001_TYPE"); 
        prijemceNazevString = incomingMessageElement.gets("L005_RECIPIENT");
        prijemceAdresaString = incomingMessageElement.gets("L005_RECIPIENT_ADDRESS");
        prijemceIdString = incomingMessageElement.gets("L005_L001_ID_RECIPIENT");
        dorucenoString = DateUtil.humanReadableDateTime(incomingMessageElement.getD("L005_MESSAGE_RECEIVED"));
        odeslanoString = DateUtil.humanReadableDateTime(incomingMessageElement.getD("L005_MESSAGE_SENT"));
        vecString = incomingMessageElement.gets("L005_ANNOTATION");
        messageIdString = incomingMessageElement.gets("L005_ID_MESSAGE");
        IncomingMessageStatusElement incomingMessageStatusElement = (IncomingMessageStatusElement)incomingMessageElement.get("L005_L007_STATUS_ID");
        if (incomingMessageStatusElement != null)
          stavString = incomingMessageStatusElement.gets("L007_STATUS_TEXT"); 
        // The stored type code is mapped to its display text through the message-type pick list.
        typZpravyString = incomingMessageElement.gets("L005_TYPE");
        PickList pickList = PickListFactory.createTypDatoveZpravyPickList();
        typZpravyString = pickList.getShowValueFor(typZpravyString);
      } 
      this.odesilatelNazevValue.setText(initString(odesilatelNazevString));
      this.odesilatelAdresaValue.setText(initString(odesilatelAdresaString));
      this.odesilatelIdValue.setText(initString(odesilatelIdString));
      this.odesilatelTypValue.setText(initString(odesilatelTypString));
      this.prijemceNazevValue.setText(initString(prijemceNazevString));
      this.prijemceAdresaValue.setText(initString(prijemceAdresaString));
      this.prijemceIdValue.setText(initString(prijemceIdString));
      this.prijemceTypValue.setText(initString(prijemceTypString));
      this.dorucenoValue.setText(initString(dorucenoString));
      this.odeslanoValue.setText(initString(odeslanoString));
      this.vecValue.setText(initString(vecString));
      this.messageIdValue.setText(initString(messageIdString));
      this.statusValue.setText(initString(stavString));
      // The tooltip repeats the status text, so text wider than the 200 px label can still be read
      // in full on hover.
      this.statusValue.setToolTipText(initString(stavString));
      // Unlike the other labels this skips initString: for an element of neither type it receives
      // null, and for an incoming message it receives whatever the pick list returns.
      this.typZpravyValue.setText(typZpravyString);
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
}

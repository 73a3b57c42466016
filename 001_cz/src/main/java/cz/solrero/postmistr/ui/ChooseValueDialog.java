package cz.solrero.postmistr.ui;

import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EDateField;
import cz.solrero.explorer.ui.ETextArea;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Dialog pro zadavani urcite hodnoty. Nastavenim pozadovaneho typu ziskame
 * jiny dialog.
 * 
 * <BR>
 * <BR>
 * Zakladni typy dialogu:
 * <UL>
 * <LI>{@link #DATE} - dialog pro zadavani data</LI>
 * <LI>{@link #TEXT} - dialog pro zadani textoveho retezce</LI>
 * <LI>{@link #MESSAGE} - dialog pro zobrazeni zpravy</LI>
 * <LI>{@link #DOUBLE} - dialog pro zadani cisla typu double</LI>
 * <LI>{@link #COMBOBOX} - dialog s rozbalovacim seznamem</LI>
 * </UL>
 * <BR>
 * Navratove kody dialogu :
 * <UL>
 * <LI>{@link #OK}</LI>
 * <LI>{@link #CANCEL}</LI>
 * </UL>
 * <BR>
 * <BR>
 * <B>Pouziti:</B>
 * 
 * <ul>
 * <li>{@link #ChooseValueDialog(Frame, SPIcon, String, String, int)} - konstruktor s defaultni sirkou a vysku dialogu</li>
 * <li>{@link #ChooseValueDialog(Frame, SPIcon, String,String, int, int, int)} - konstruktor s moznosti nastavit sirku a
 * vysku dialogu</li>
 * <li>{@link #setComboBoxModel(List)} - pro hodnotu {@link #COMBOBOX}</li>
 * </ul>
 * 
 */

public class ChooseValueDialog extends PostmistrDialog {
  /** serialVersionUID */
  private static final long serialVersionUID = 1L;

  /** Dialog se zadavanim data. */
  public static final int DATE = 0;

  /** Dialog se zadavanim textove hodnoty. */
  public static final int TEXT = 1;

  /** Dialog s textovym vypisem do zpravy. */
  public static final int MESSAGE = 2;

  /** Dialog pro zadavani hodnoty typu double. */
  public static final int DOUBLE = 3;

  /** Dialog s rozbalovacim seznamem. */
  public static final int COMBOBOX = 4;

  /** Navratova hodnota OK (stiknul se 'OK'). */
  public static final int OK = 0;

  /** Navratova hodnota Cancel (stiknul se 'storno'). */
  public static final int CANCEL = 1;

  /** Defaultni sirka dialogu. */
  protected static final int DATE_WINDOW_WIDTH = 260;

  /** Defaultni vyska dialogu. */
  protected static final int DATE_WINDOW_HEIGHT = 190;

  /** Defaultni sirka labelu. */
  private static final int DATE_LABEL_WIDTH = 180;

  /** Defaultni vyska labelu. */
  private static final int DATE_LABEL_HEIGHT = 13;

  /** Defaultni pozice labelu na ose x. */
  private static final int DATE_LABEL_POSITION_X = 10;

  /** Defaultni pozice labelu na ose y. */
  protected static final int DATE_LABEL_POSITION_Y = 30;

  /** Defaultni sirka datumu. */
  private static final int DATE_VALUE_FIELD_WIDTH = 110;

  /** Defaultni vyska datumu. */
  private static final int DATE_VALUE_FIELD_HEIGHT = 21;

  /** Defaultni pozice datumu na ose x. */
  private static final int DATE_VALUE_FIELD_POSITION_X = 10;

  /** Defaultni pozice datumu na ose y. */
  protected static final int DATE_VALUE_FIELD_POSITION_Y = 47;

  /** Defaultni sirka labelu vypisu zpravy. */
  private static final int MESSAGE_LABEL_WIDTH = 180;

  /** Defaultni vyska labelu vypisu zpravy. */
  private static final int MESSAGE_LABEL_HEIGHT = 26;

  /** Defaultni pozice labelu vypisu zpravy na ose x. */
  private static final int MESSAGE_LABEL_POSITION_X = 10;

  /** Defaultni pozice labelu vypisu zpravy na ose y. */
  private static final int MESSAGE_LABEL_POSITION_Y = 30;

  /** Defaultni sirka pole pro vypis zpravy. */
  private static final int MESSAGE_VALUE_FIELD_WIDTH = 130;

  /** Defaultni vyska pole pro vypis zpravy. */
  private static final int MESSAGE_VALUE_FIELD_HEIGHT = 58;

  /** Defaultni pozice pole pro vypis zpravy na ose x. */
  private static final int MESSAGE_VALUE_FIELD_POSITION_X = 10;

  /** Defaultni pozice pole pro vypis zpravy na ose y. */
  private static final int MESSAGE_VALUE_FIELD_POSITION_Y = 60;

  /**
   * Selects which of DATE, TEXT, MESSAGE, DOUBLE or COMBOBOX the dialog builds; fixed at
   * construction, and every field and value lookup switches on it.
   */
  private int type;

  private SPIcon icon;

  private String title;

  protected String text;

  /**
   * Layout geometry filled by setAttributes from the type; for an unknown type all stay zero, so
   * the dialog gets no size.
   */
  protected int width, height, labelWidth, labelHeight, labelPositionX,
      labelPositionY, valueFieldWidth, valueFieldHeight, valueFieldPositionX,
      valueFieldPositionY;

  private JPanel mainPanel;

  protected EDateField datum;

  private ETextField textField;

  private ETextArea textArea;

  @SuppressWarnings("rawtypes")
  private JComboBox comboBox;

  protected Object value;

  /**
   * Starts as CANCEL so closing the window without a button still reports a cancel.
   */
  private int returnCode = CANCEL;

  /**
   * Nastaveni atributu okna v zavyslosti co okno zobrazuje.
   */

  private void setAttributes() {

    // The combo box gets a wider window (450) and field (300) than the date layout so longer items
    // fit.
    if (type == COMBOBOX) {
      width = 450;
      height = 190;

      labelWidth = 180;
      labelHeight = 13;

      labelPositionX = 10;
      labelPositionY = 30;

      valueFieldWidth = 300;
      valueFieldHeight = 21;

      valueFieldPositionX = 10;
      valueFieldPositionY = 47;
    }

    if ((type == DATE) || (type == TEXT) || (type == DOUBLE)) {
      width = 260;
      height = 190;

      labelWidth = 180;
      labelHeight = 13;

      labelPositionX = 10;
      labelPositionY = 30;

      valueFieldWidth = 110;
      valueFieldHeight = 21;

      valueFieldPositionX = 10;
      valueFieldPositionY = 47;
    }

    // Runs after the DATE/TEXT/DOUBLE block and overrides part of it: text and number inputs sit
    // lower (y 60) under a taller two-line label (height 26).
    if ((type == TEXT) || (type == DOUBLE)) {
      valueFieldPositionY = 60;

      labelWidth = 180;
      labelHeight = 26;

      labelPositionX = 10;
      labelPositionY = 30;
    }

    if (type == MESSAGE) {
      width = 260;
      height = 211;

      labelWidth = 180;
      labelHeight = 26;

      labelPositionX = 10;
      labelPositionY = 30;

      valueFieldWidth = 130;
      valueFieldHeight = 58;

      valueFieldPositionX = 10;
      valueFieldPositionY = 60;
    }
  }

  /**
   * Metoda pro nastaveni defaultni hodnoty.
   * <P>
   * 
   * @param value
   *          Nastavovana hodnota.
   */

  public void setInitValue(Object value) {

    // Must run after initialize, because the field it writes is created by addCustomField;
    // String.valueOf turns a null value into the text "null".
    if ((type == TEXT) || (type == DOUBLE)) {
      textField.setText(String.valueOf(value));
      setFocus(textField);

    } else if (type == MESSAGE) {
      textArea.setText(String.valueOf(value));
      setFocus(textArea);

    } else if (type == DATE) {
      // The value must be a Date or null for this type, otherwise the cast throws
      // ClassCastException.
      datum.setValue((Date) value);
    } else if (type == COMBOBOX) {
      // The value is ignored for the combo box; it always resets to no selection, so a caller
      // cannot preselect an item here.
      comboBox.setSelectedIndex(-1);
    }
  }

  /**
   * Nastavi 'focus' do daneho 'fieldu'.
   * 
   * @param component
   *          na ktere se ma nastavit kurzor
   */
  private void setFocus(final JTextComponent component) {
    // Focus is requested later on the event thread so it lands after the dialog has been laid out
    // and shown.
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        component.grabFocus();
      }
    });
  }

  /**
   * Vytvorit odpovidajici pole.
   * <P>
   * 
   * @param panel
   *          Okno, na ktere bude zakomponovano pole odpovidajici danemu typu.
   */

  protected void addCustomField(JPanel panel) {

    // For an unknown type this stays null, and setBounds below throws NullPointerException after
    // the error message.
    Component valueField = null;

    switch (type) {
      case DATE:
        datum = new EDateField();
        datum.setValue((Date) null);
        valueField = datum;
        break;

      case TEXT:
        textField = new ETextField();
        textField.setText("");
        // Typing stops once the text reaches 30 characters; pasted text is not limited by this
        // listener.
        textField.addKeyListener(new LimitListener(textField, 30));
        // Enter in the single-line field confirms like the OK button; the text area gets no such
        // listener, so Enter still inserts a new line there.
        textField.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            okActionPerformed(e);
          }
        });
        valueField = textField;
        break;

      case MESSAGE:
        textArea = new ETextArea();
        textArea.setText("");
        textArea.addKeyListener(new LimitListener(textArea, 60));
        valueField = textArea;
        break;

      case DOUBLE:
        textField = new ETextField();
        textField.setText("");
        textField.addKeyListener(new LimitListener(textField, 30));
        textField.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            okActionPerformed(e);
          }
        });
        valueField = textField;
        break;

      case COMBOBOX:
        comboBox = createComboBox();
        // Starts with nothing selected, so OK without a choice yields null and shows the "value
        // not filled" error.
        comboBox.setSelectedIndex(-1);
        valueField = comboBox;
        break;

      default:
        System.err.println("Neznamy typ hodnoty");
        break;
    }

    valueField.setBounds(getValueFieldPositionX(), getValueFieldPositionY(),
        getValueFieldWidth(), getValueFieldHeight());

    panel.add(valueField);
  }

  /**
   * Vytvori rozbalovaci seznam pro dialog typu {@link #COMBOBOX}.
   * 
   * @return rozbalovaci seznam
   */
  @SuppressWarnings("rawtypes")
  private JComboBox createComboBox() {
    JComboBox comboBox = new EComboBox();
    return comboBox;
  }

  /**
   * Nastavi {@code JComboBox} hodnotami danymi v {@code List}.
   * <P>
   * 
   * @param items
   *          List objektu pridelovanych do rozbalovaciho seznamu.
   */
  public void setComboBoxModel(List<Object> items) {
    // Items are copied into a new model that replaces the old one, so selection resets; call this
    // after construction, since comboBox is null for any other type.
    DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>(
        items.toArray(new Object[0]));
    comboBox.setModel(model);
  }

  /**
   * Pozice hodnoty na ose x.
   * <P>
   * 
   * @return pozice na ose x
   */
  protected int getValueFieldPositionX() {
    return valueFieldPositionX;
  }

  /**
   * Pozice hodnoty na ose y.
   * <P>
   * 
   * @return pozice na ose y
   */
  protected int getValueFieldPositionY() {
    return valueFieldPositionY;
  }

  /**
   * Sirka prostoru pro vkladani hodnoty.
   * <P>
   * 
   * @return sirka vkladaneho prostoru
   */
  protected int getValueFieldWidth() {
    return valueFieldWidth;
  }

  /**
   * Vyska prostoru pro vkladani hodnoty.
   * <P>
   * 
   * @return vyska vkladaneho prostoru
   */
  protected int getValueFieldHeight() {
    return valueFieldHeight;
  }

  /**
   * Ziska z prostoru pro vkladani vysledenou hodnotu.
   * <P>
   * 
   * @return hodnota nastavena nastavena uzivatelem
   */
  protected Object obtainValue() {

    switch (type) {

      case DATE:
        value = datum.getValue();
        break;

      case TEXT:
        value = textField.getText();
        break;

      case MESSAGE:
        value = textArea.getText();
        break;

      case DOUBLE:
        try {
          // Accepts a comma as the decimal separator: "3,5" becomes "3.5" and parses to 3.5. Empty
          // or other unparsable text gives null, which okActionPerformed reports as missing.
          if (textField.getText().contains(",")) {
            value = Double.parseDouble(textField.getText().replace(",", "."));
          } else {
            value = Double.parseDouble(textField.getText());
          }
        } catch (NumberFormatException e) {
          e.printStackTrace();
          value = null;
        }
        break;

      case COMBOBOX:
        value = comboBox.getSelectedItem();
        break;

      default:
        System.err.println("Neznamy typ hodnoty");
        break;
    }
    return value;
  }

  /**
   * Vrati zadanou hodnotu.
   * 
   * @return zadana hodnota
   */

  public Object getValue() {
    return value;
  }

  /**
   * Vrati navratovou hodnotu z teto tridy.
   * 
   * @return navratova hodnota z dialogoveho okna
   */
  public int getReturnCode() {
    return returnCode;
  }

  /**
   * Vlastni konstruktor pro vytvareni dialogu, dodatecne muze nastavit sirku a
   * vysku.
   * <P>
   * 
   * @param owner
   *          Frame rodice
   * @param icon
   *          Ikona, ktera se zobrazuje v okne vlevo.
   * @param title
   *          Nadpis okna.
   * @param text
   *          Popisek polozky, v tomto oknu.
   * @param type
   *          Typ dialogu, ktery se zvoli. Mozne typy dialogu jsou:
   * 
   *          <UL>
   *          <LI><CODE>{@link #DATE}</CODE>
   *          <LI><CODE>{@link #TEXT}</CODE>
   *          <LI><CODE>{@link #MESSAGE}</CODE>
   *          <LI><CODE>{@link #DOUBLE}</CODE>
   *          <LI><CODE>{@link #COMBOBOX}</CODE>
   *          </UL>
   * 
   * @param width
   *          Sirka okna.
   * @param height
   *          Vyska okna.
   */
  public ChooseValueDialog(Frame owner, SPIcon icon, String title, String text, int type, int width, int height) {
    // The parent constructor runs before these fields are set, so anything it calls must not
    // depend on type or geometry yet.
    super(owner);
    this.icon = icon;
    this.type = type;
    this.title = title;
    this.text = text;
    setModal(true);
    // Type defaults must be computed first so the label can grow by the width difference:
    // requesting 360 for a DATE dialog (default 260) gives a label of 180 + 100 = 280.
    setAttributes();
    // This uses the DATE label width as the base for every type, which replaces the type-specific
    // value set just above.
    labelWidth = DATE_LABEL_WIDTH + (width - this.width);
    this.width = width;
    this.height = height;
    initialize();
  }

  /**
   * Vlastni konstruktor pro vytvareni dialogu, s defaultnimi nastavenymi
   * rozmery okna.
   * <P>
   * 
   * @param owner
   *          Frame rodice
   * @param icon
   *          Ikona, ktera se zobrazuje v okne vlevo.
   * @param title
   *          Nadpis okna.
   * @param text
   *          Popisek polozky, v tomto oknu.
   * @param type
   *          Typ dialogu, ktery se zvoli. Mozne typy dialogu jsou:
   * 
   *          <UL>
   *          <LI><CODE>{@link #DATE}</CODE>
   *          <LI><CODE>{@link #TEXT}</CODE>
   *          <LI><CODE>{@link #MESSAGE}</CODE>
   *          <LI><CODE>{@link #DOUBLE}</CODE>
   *          <LI><CODE>{@link #COMBOBOX}</CODE>
   *          </UL>
   */
  public ChooseValueDialog(Frame owner, SPIcon icon, String title, String text, int type) {
    super(owner);
    this.icon = icon;
    this.type = type;
    this.title = title;
    this.text = text;
    setModal(true);
    setAttributes();
    initialize();
  }

  /**
   * Nastaveni okna.
   */

  private void initialize() {
    // Button positions in the south panel are computed from width, so the size must be final
    // before getSouthPanel runs.
    this.setSize(width, height);
    setResizable(false);
    setTitle(title);

    setLayout(new BorderLayout());

    if (icon != null) this.add(getIconPanel(),BorderLayout.WEST);

    // initMainPanel adds to mainPanel directly, which exists only after getMainPanel has created
    // it; the order of these two calls matters.
    initMainPanel();
    this.add(getMainPanel(), BorderLayout.CENTER);

    this.add(getSouthPanel(), BorderLayout.SOUTH);
  }

  /**
   * Metoda vraci panel pro umisteni ikony.
   *
   * @return panel s ikonou
   */

  protected JPanel getIconPanel() {

    JPanel p = new JPanel();
    JLabel l = new JLabel(getIcon());

    p.setOpaque(true);
    p.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

    p.setLayout(null);
    l.setBounds(new Rectangle(getIconPositionX(),getIconPositionY(),50,50));
    p.add(l);

    p.setPreferredSize(new Dimension(80, 70));

    return p;
  }

  /**
   * Pozice X ikony celkove.
   * @return pozice X ikony
   */
  protected int getIconPositionX() {
    return 30;
  }

  /**
   * Pozice Y ikony celkove.
   * @return pozice Y ikony
   */
  protected int getIconPositionY() {
    return 20;
  }

  /**
   * Metoda vraci ikonu urcenou pro zobrazeni v panelu ikony.
   *
   * @return ikonka
   */
  @Override
  protected SPIcon getIcon() {
    return icon;
  }

  /**
   * Hlavni prostor okna pro zobrazeni. Jeho obsah se naplni podle typu
   * dialogu.
   * <P>
   * 
   * @return Vraci hlavni panel pro prohlizeni dat.
   */

  @Override
  protected JPanel getMainPanel() {
    if (mainPanel == null) {
      mainPanel = new JPanel();
      mainPanel.setLayout(null);
      mainPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
    }
    return mainPanel;
  }

  /**
   * Inicializace prostredku pro rizene dat - vstupni pole je zvoleno podle typu
   * dialogu.
   * 
   */

  protected void initMainPanel() {

    JLabel label = new JLabel();

    label.setBounds(new Rectangle(getLabelPositionX(), getLabelPositionY(),
	getLabelWidth(), getLabelHeight()));
    label.setText(text);
    mainPanel.add(label);

    addCustomField(mainPanel);
  }

  /**
   * Pozice popisku pole na ose x.
   * <P>
   * 
   * @return pozice na ose x
   */
  protected int getLabelPositionX() {
    return labelPositionX;
  }

  /**
   * Pozice popisku pole na ose y.
   * <P>
   * 
   * @return pozice na ose y
   */
  protected int getLabelPositionY() {
    return labelPositionY;
  }

  /**
   * Sirka popisku pole.
   * <P>
   * 
   * @return sirka popisku
   */
  protected int getLabelWidth() {
    return labelWidth;
  }

  /**
   * Vyska popisku pole.
   * <P>
   * 
   * @return vyska popisku
   */
  protected int getLabelHeight() {
    return labelHeight;
  }

  /**
   * Spodni panel s tlacitky.
   * <P>
   * 
   * @return Vraci Spodni panel.
   */

  @Override
  protected JPanel getSouthPanel() {
    JPanel p = new JPanel();
    p.setLayout(null);
    p.add(getOkButton());
    p.add(getCancelButton());

    p.setPreferredSize(new Dimension(1, 45));

    return p;
  }

  /**
   * Vraci tlacitko pro zruseni dialogoveho okna.
   *
   * @return Tlacitko "Storno".
   */

  private JButton getCancelButton() {
    JButton zrusit = new JButton(getMessage("storno"));

    // Aligns the right edge 20 px from the dialog edge: with width 260 the 70-px button starts at
    // x 170.
    zrusit.setBounds(new Rectangle(width - 70 - 20, 10, 70, 25));
    zrusit.setEnabled(true);
    zrusit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only hides the dialog; the instance and its entered values remain available to the
        // caller.
        setVisible(false);
        returnCode = CANCEL;
      }
    });

    return zrusit;
  }

  /**
   * Vraci tlacitko pro potvrzeni zadani hodnot.
   *
   * @return Tlacitko "OK".
   */

  private JButton getOkButton() {
    JButton ok = new JButton(getMessage("ok"));

    // Puts OK 10 px to the left of Storno: with width 260 it starts at x 90.
    ok.setBounds(new Rectangle(width - 70 - 20 - 70 - 10, 10, 70, 25));
    ok.setEnabled(true);
    ok.setFocusPainted(true);
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okActionPerformed(e);
      }
    });

    // Makes Enter trigger OK anywhere in the dialog, including the combo box and date field.
    getRootPane().setDefaultButton(ok);

    return ok;
  }

  /**
   * Vraci zlokalizovanou zpravu.
   * 
   * @param code kod zpravy
   * @return lokalizovana zprava
   */
  protected static String getMessage(String code) {
    return PostmistrI18nMessage.getInstance().getMessage("ChooseValueDialog." + code);
  }

  /**
   * Operace, ktera se spusti pri zmacknuti tlacitka "OK".
   * <P>
   * 
   * @param e
   *          Argument udalosti.
   */

  protected void okActionPerformed(ActionEvent e) {
    value = obtainValue();

    // A null value keeps the dialog open with an error; returnCode changes to OK only on success.
    if (value == null) PostmistrDialogFactory.error(this, getMessage("valueNotFullfiled"));
    else {
      setVisible(false);
      returnCode = OK;
    }
  }

  /**
   * Metoda vraci nadpis, ktery je zobrazen pod headingem.
   *
   * @return text nadpisu
   */
  @Override
  protected String getDescHeading() {
    return null;
  }

  /**
   * Metoda vraci nadpis. Hlavni heading na hornim panelu okna.
   *
   * @return heading
   */
  @Override
  protected String getTitleHeading() {
    return null;
  }

  @Override
  protected String getTitleWindow() {
    return title;
  }

  /**
   * Kontroluje delku zadavaneho vstupu a po prekroceni urciteho poctu neprijme
   * dalsi zadani.
   */

  private class LimitListener extends KeyAdapter {

    private Component field;

    private int limitValue;

    public LimitListener(Component field, int limitValue) {
      this.field = field;
      this.limitValue = limitValue;
    }

    /**
     * Kontrola, nebyl-li jiz dosazen limit znaku.
     * <P>
     * 
     * @param ke
     *          argument udalosti
     */

    public void keyTyped(KeyEvent ke) {
      // Compares with == against the limit, so typing is blocked exactly at the limit; text
      // already longer than that, for example set through setInitValue, is not blocked.
      if ((field instanceof ETextField) && ((ETextField) field).getText() != null
	  && ((ETextField) field).getText().length() == limitValue) {
        ke.consume();
      }
      if ((field instanceof ETextArea) && ((ETextArea) field).getText() != null
	  && ((ETextArea) field).getText().length() == limitValue) {
        ke.consume();
      }
    }
  }
}

package cz.solrero.postmistr.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog pro zadani cisla stanice.
 */
public class CisloStaniceDialog extends PostmistrSimpleShowDialog {

  private JTextField textField = null;

  private JCheckBox nezobrazovat;

  /**
   * Konstruktor pro vytvoreni dialogu.
   *
   */
  public CisloStaniceDialog() {
    super();
    initUI();
  }

  /**
   * Metoda provadi iniciacni operace - nastavi hlavni panel.
   * <P>
   */
  protected void initUI() {
    Dimension size = new Dimension(335, 190);

    setMinimumSize(size);
    setSize(size);
    setResizable(false);

    // The heading is placed at the top of the main panel, with the input area filling the rest.
    getMainPanel().setLayout(new BorderLayout());
    getMainPanel().add(getHeading(), BorderLayout.NORTH);

    getMainPanel().add(getContentPanel(), BorderLayout.CENTER);
  }

  /**
   * Metoda vraci panel s polem pro cislo stanice a zaskrtavacim polem.
   *
   * @return obsahovy panel
   */
  private JPanel getContentPanel() {
    // A new field is created on every call; this method is meant to run only once, from initUI, or
    // getters would read a field that is not on screen.
    textField = new JTextField();
    JPanel panel = new JPanel();
    panel.setLayout(null);

    final JLabel text = new JLabel(getMessage("text"));
    text.setBounds(new Rectangle(10, 10, 150, 21));
    panel.add(text);

    textField.setBounds(new Rectangle(150, 10, 50, 21));
    panel.add(textField);

    nezobrazovat = new JCheckBox(getMessage("nezobrazovat"));
    nezobrazovat.setBounds(new Rectangle(6, 34, 260, 21));
    nezobrazovat.setOpaque(false);
    panel.add(nezobrazovat);

    // nastaveni barev panelu
    panel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

    panel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);

    return panel;
  }

  /**
   * Vraci akci pro potvrzeni dialogu.
   *
   * @return akce k provedeni
   */
  @Override
  protected UIAction getAkceKProvedeni() {
    return new UIAction(getMessage("potvrdit")) {
      @Override
      public void exec(ExecEnv env) {
        // Blank or whitespace-only input keeps the dialog open with an error; otherwise it closes.
        // The entered text is returned untrimmed by getZadanyText.
        if (textField.getText() != null && !textField.getText().trim().equals("")) {
          dispose();
        } else {
          PostmistrDialogFactory.error(getMessage("error.prazdneCisloStanice"));
        }
      }
    };
  }

  /**
   * Vraci zadany text.
   *
   * @return vstupni text
   */
  public String getZadanyText() {
    return textField.getText();
  }

  /**
   * Vraci hodnotu, jestli se dialog ma priste nezobrazovat (zda je zaskrtnuty
   * {@link #nezobrazovat}).
   *
   * @return zda je zaskrtnuto nezobrazovat
   */

  public Boolean getPristeNezobrazovat() {
    // Autoboxed to Boolean, so the result is never null.
    return nezobrazovat.isSelected();
  }

  /**
   * Nastavi zaskrtavaci pole o nezobrazovani dialogu.
   *
   * @param nezobrazovat zda zaskrtnout nezobrazovat
   */
  public void setPristeNezobrazovat(boolean nezobrazovat) {
    this.nezobrazovat.setSelected(nezobrazovat);
  }

  /**
   * Vloz tuto hodnotu jako text do prvku {@link #textField}.
   *
   * @param text
   *          vkladany text
   */
  public void setText(String text) {
    textField.setText(text);
  }

  /**
   * Vraci zlokalizovanou zpravu.
   *
   * @param messageCode kod zpravy
   * @return lokalizovana zprava
   */
  private static String getMessage(String messageCode) {
    return PostmistrI18nMessage.getInstance().getMessage("CisloStaniceDialog." + messageCode);
  }

}

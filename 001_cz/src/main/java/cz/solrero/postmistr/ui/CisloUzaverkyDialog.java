package cz.solrero.postmistr.ui;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.ui.CenterDialog;
import cz.solrero.ui.SPIcon;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog pro zadani cisla podavky pri uzavirani.
 */
public class CisloUzaverkyDialog extends PostmistrDialog {

  JSpinner numberSpinner;

  /**
   * Konstruktor pro vytvoreni dialogu.
   * 
   * @param owner rodicovsky frame
   */
  public CisloUzaverkyDialog(Frame owner) {
    super(owner);
    setSize(320, 170);
    setResizable(false);
    CenterDialog.center(this);
  }

  /**
   * Metoda vraci nadpis, ktery je zobrazen pod headingem.
   * 
   * @return text nadpisu
   */
  @Override
  protected String getDescHeading() {
    return "";
  }

  /**
   * Nastavi hodnotu cislo pro uzavreni.
   * 
   * @param value cislo pro uzavreni
   */
  public void setValue(int value) {
    // The spinner exists only after getMainPanel has run; before that the value is silently
    // dropped.
    if (numberSpinner != null) {
      ((SpinnerNumberModel) numberSpinner.getModel()).setValue(value);
    }
  }

  /**
   * Vrati hodnotu zadanou v dialogu nebo -1 pokud dialog nevratil potvrzeni.
   * 
   * @return Zadane cislo pro uzavreni nebo -1
   */
  public int getValue() {
    // Result 1 is set only by a successful OK; cancel sets 2, and closing by other means leaves
    // whatever the parent holds, all giving -1.
    if (getResult() == 1) return getInternValue();
    return -1;
  }

  /**
   * Vrati aktualni hodnotu zadanou v dialogu ev. -1.
   * 
   * @return Cislo z editacniho pole nebo -1
   */
  private int getInternValue() {
    if (numberSpinner != null) {
      Object o = ((SpinnerNumberModel) numberSpinner.getModel()).getValue();
      if (o instanceof Number) {
	return ((Number) o).intValue();
      }
    }
    return -1;
  }

  /**
   * @return ikona dialogu
   */
  @Override
  protected SPIcon getIcon() {
    return PostmistrIcon.UZAVRENI_PODEJE;
  }

  /**
   * @return JPanel pro zadani poradoveho cisla podavky pri uzavirani
   */
  @Override
  protected JPanel getMainPanel() {
    JPanel panel = new JPanel();
    // The default model has no bounds, so any integer can be entered; the 1..999 range is enforced
    // only when OK is pressed.
    numberSpinner = new JSpinner(new SpinnerNumberModel());
    numberSpinner.setPreferredSize(new Dimension(100, numberSpinner.getPreferredSize().height));
    panel.add(new JLabel("Zadejte číslo podávky"));
    panel.add(numberSpinner);
    panel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
    return panel;
  }

  /**
   * @return JPanel s tlacitky OK a Storno pro potvrzeni nebo zruseni dialogu
   */
  @Override
  protected JPanel getSouthPanel() {

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));

    JButton ok = new JButton("OK");
    ok.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
	int cislo = getInternValue();
	// Accepts 1 to 999 only; 0 and 1000 or more are rejected.
	if (cislo > 0 && cislo < 1000) {
	  setResult(1);
	  dispose();
	} else {
	  PostmistrDialogFactory.error("Číslo podávky je mimo povolený rozsah");
	  // Only negative values are reset to 1; zero or a too-large number stays for the user to
	  // correct.
	  if (cislo < 0) setValue(1);
	}
      }
    });

    JButton cancel = new JButton("Storno");
    cancel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
	setResult(2);
	dispose();
      }
    });

    buttons.add(ok);
    buttons.add(cancel);

    return buttons;
  }

  /**
   * @return String s nazvem pro dialog
   */
  @Override
  protected String getTitleHeading() {
    return "Číslo podávky";
  }

  /**
   * @return String s nazvem pro dialogove okno
   */
  @Override
  protected String getTitleWindow() {
    return "Uzavření";
  }
}

/*
 * Builds a vertical Swing form for editing one addressee e-mail notification template: an on/off
 * checkbox, a subject field, text areas for text before and after the shipment info, an "insert
 * shipment info" checkbox and, unless the SK customization is active, a read-only list of
 * supported shipment types. The five editable widgets are created first, each bound to a
 * SablonaUpozorneniAdresataModel key and registered with setFormFields, so setup copies element
 * values into them and apply writes them back through the FormExplorerVisual helpers. Panels are
 * built lazily by their getters and stacked by initPanels, which subclasses can override. Toggling
 * the active checkbox enables or disables the other four fields, and verify rejects an empty
 * subject while the template is active.
 */
package cz.solrero.postmistr.ui.odchozizasilka;

import cz.solrero.application.DefaultApp;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextArea;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.odchozizasilka.SablonaUpozorneniAdresataModel;
import cz.solrero.ui.StrokeLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NastaveniNotifikaceEmailForm extends FormExplorerVisual
{
  /**
   * Used as the maximum panel width in setPanelHeight and as the list's preferred width, so
   * BoxLayout can stretch rows across the whole form width.
   */
  private static final int WIDTH_MAX = 2000;
  private static final int WIDTH_MIN = 1;
  /**
   * Each panel is created on the first call to its getter and reused afterwards, so add and remove
   * calls always refer to the same instance.
   */
  protected JPanel firstPanel;
  protected JPanel secondPanel;
  protected JPanel thirdPanel;
  protected JPanel fourthPanel;
  protected JPanel fifthPanel;
  protected JPanel sixthPanel;

  /**
   * Created in initCustomComponents, which must run before any panel getter because the getters
   * place these fields into panels.
   */
  protected ECheckBox activeCB;
  protected ECheckBox includeCB;
  protected ETextArea textPredTA;
  protected ETextArea textZaTA;
  protected ETextField subjectTF;

  /**
   * initForm builds the widgets and panels, then nastavZdaJeNotifikaceAktivni matches the enabled
   * state of the dependent fields to the checkbox's initial state.
   */
  public NastaveniNotifikaceEmailForm(String name)
  {
    setName(name);
    initForm();
    nastavZdaJeNotifikaceAktivni();
  }

  private void initForm()
  {
    // Must come before initPanels; the panel getters dereference activeCB, subjectTF and the text
    // areas, which would still be null.
    initCustomComponents();

    setOpaque(true);
    setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
    // A vertical BoxLayout respects maximum sizes, so rows capped by setPanelHeight keep their
    // height while the uncapped third and fifth panels take up the spare vertical space.
    BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
    setLayout(layout);
    initPanels();
  }

  protected void initPanels()
  {
    setPanelHeight(getFirstPanel(), 21);
    add(getFirstPanel());

    setPanelHeight(getSecondPanel(), 21);
    add(getSecondPanel());

    // No height cap here, so the scrollable before-text area grows with the dialog.
    add(getThirdPanel());

    setPanelHeight(getFourthPanel(), 21);
    add(getFourthPanel());

    add(getFifthPanel());

    // Není-li Slovensko, zobrazíme i podporované typy zásilek.
    if (!PostmistrCustomizations.isSK()) {
        // Pinned to its preferred height, so the label and the list both stay visible.
        setPanelHeight(getSixthPanel(), getSixthPanel().getPreferredSize().height);
        add(getSixthPanel());
    }
  }

  /**
   * Inicializuje nejake komponenty a pripravi je k zadratovani
   */
  protected void initCustomComponents()
  {
    activeCB = new ECheckBox(SablonaUpozorneniAdresataModel.KEY_ACTIVE);
    activeCB.setText("Informovat adresáty o odchozích zásilkách");

    includeCB = new ECheckBox(SablonaUpozorneniAdresataModel.KEY_INSERT_STATE);
    includeCB.setText(PostmistrI18nMessage.getInstance().getMessage(
        "nastaveniDosla.upozornenipracovniku.vlozitinfoozasilce", "Vložit informaci o zásilce"));

    textPredTA = new ETextArea(SablonaUpozorneniAdresataModel.KEY_TEXT_BEFORE);
    textZaTA = new ETextArea(SablonaUpozorneniAdresataModel.KEY_TEXT_AFTER);

    subjectTF = new ETextField(SablonaUpozorneniAdresataModel.KEY_SUBJECT);

    // Only the fields listed here are loaded by setup and saved by apply; a new field that is left
    // out of this array is neither loaded nor saved.
    setFormFields(new EFormField[] { activeCB, includeCB, textPredTA, textZaTA, subjectTF });
  }

  /**
   * Rozzatovani priznaku aktivity notifikace
   */
  protected JPanel getFirstPanel()
  {
    if (firstPanel == null) {
      firstPanel = new JPanel(new BorderLayout());
      firstPanel.setOpaque(false);

      activeCB.setBorder(BorderFactory.createEmptyBorder());
      // Re-runs the enable logic on every click, so the dependent fields follow the checkbox as
      // soon as the user changes it.
      activeCB.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          nastavZdaJeNotifikaceAktivni();
        }
      });

      firstPanel.add(activeCB, BorderLayout.CENTER);
    }
    return firstPanel;
  }

  /**
   * Rozzatovani predmetu zpravy.
   */
  protected JPanel getSecondPanel()
  {
    if (secondPanel == null) {
      secondPanel = new JPanel(new BorderLayout());
      secondPanel.setOpaque(false);

      StrokeLabel strokeLabelSubject = new StrokeLabel(PostmistrI18nMessage.getInstance().getMessage(
          "nastaveniDosla.upozornenipracovniku.predmetzpravy", "Předmět zprávy"));
      secondPanel.add(strokeLabelSubject, BorderLayout.NORTH);
      secondPanel.add(subjectTF, BorderLayout.CENTER);
    }
    return secondPanel;
  }

  /**
   * Zadratovani textu pred zasilkou
   */
  protected JPanel getThirdPanel()
  {
    if (thirdPanel == null) {
      thirdPanel = new JPanel(new BorderLayout());
      thirdPanel.setOpaque(false);

      StrokeLabel strokeLabelPred = new StrokeLabel(PostmistrI18nMessage.getInstance().getMessage(
          "nastaveniDosla.upozornenipracovniku.textpred", "Text před informací o zásilce"));
      // In the NORTH slot BorderLayout uses only the preferred height, so this fixes the label row
      // at 21 pixels and stretches its width.
      strokeLabelPred.setPreferredSize(new Dimension(21, 21));
      thirdPanel.add(strokeLabelPred, BorderLayout.NORTH);
      thirdPanel.add(new JScrollPane(textPredTA), BorderLayout.CENTER);
    }
    return thirdPanel;
  }

  /**
   * Zadratovi oznaceni zda se ma vkladat informace o zasilce
   */
  protected JPanel getFourthPanel()
  {
    if (fourthPanel == null) {
      fourthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      fourthPanel.setOpaque(false);
      fourthPanel.setPreferredSize(new Dimension(24, 30));
      fourthPanel.add(includeCB);
    }
    return fourthPanel;
  }

  /**
   * Zadrotvani textu za informaci o zasilce
   */
  protected JPanel getFifthPanel()
  {
    if (fifthPanel == null) {
      fifthPanel = new JPanel(new BorderLayout());
      fifthPanel.setOpaque(false);

      StrokeLabel strokeLabelZa = new StrokeLabel(PostmistrI18nMessage.getInstance().getMessage(
          "nastaveniDosla.upozornenipracovniku.textza", "Text za informací o zásilce"));
      strokeLabelZa.setPreferredSize(new Dimension(24, 24));
      fifthPanel.add(strokeLabelZa, BorderLayout.NORTH);
      fifthPanel.add(new JScrollPane(textZaTA), BorderLayout.CENTER);
    }
    return fifthPanel;
  }

  /**
   * Zadrotvani výčtu podporovaných typů zásilek
   */
  protected JPanel getSixthPanel() {
      if (sixthPanel == null) {
          sixthPanel = new JPanel(new BorderLayout());
          sixthPanel.setOpaque(false);

          StrokeLabel strokeLabelZa = new StrokeLabel(PostmistrI18nMessage.getInstance().getMessage(
              "nastaveniDosla.upozornenipracovniku.vycetpodporovanychtypu", "Výčet podporovaných typů zásilek"));
          strokeLabelZa.setPreferredSize(new Dimension(24, 24));
          sixthPanel.add(strokeLabelZa, BorderLayout.NORTH);

          // A fixed, display-only list that is not bound to any form field or element value.
          DefaultListModel model = new DefaultListModel();
          model.addElement("Doporučená Zásilka");
          model.addElement("Standardní Doporučená Zásilka");
          model.addElement("Doporučený balíček");
          model.addElement("Obchodní Balík");
          model.addElement("Profi Balík");
          model.addElement("Cenné Psaní");
          model.addElement("EMS");
          model.addElement("EMS do zahraničí");
          model.addElement("Cenný Balík");
          model.addElement("Zásilkový Balík");
          model.addElement("BO na Slovensko (starý)");
          model.addElement("Obchodní balík EPG");

          JList jList = new JList(model);
          // Disabled so entries cannot be selected and the list only informs.
          jList.setEnabled(false);
          JScrollPane scrollPane = new JScrollPane(jList);
          // A height of 50 shows a few rows and the scroll pane covers the rest; the width lets
          // the list fill the row.
          scrollPane.setPreferredSize(new Dimension(WIDTH_MAX, 50));
          sixthPanel.add(scrollPane, BorderLayout.CENTER);
      }
      return sixthPanel;
  }

  /**
   * Setting the minimum and maximum to the same height fixes the row height for BoxLayout, while
   * the width can range from 1 to 2000.
   */
  protected void setPanelHeight(JPanel panel, int height)
  {
    panel.setMaximumSize(new Dimension(WIDTH_MAX, height));
    panel.setMinimumSize(new Dimension(WIDTH_MIN, height));
  }

  /**
   * Nastaví enabled na jednotlivé ovládací prvky dle zda je notifikace aktivní
   */
  protected void nastavZdaJeNotifikaceAktivni()
  {
    // The active checkbox itself is never disabled, so the user can always turn the notification
    // back on.
    includeCB.setEnabled(activeCB.isSelected());
    textPredTA.setEnabled(activeCB.isSelected());
    textZaTA.setEnabled(activeCB.isSelected());
    subjectTF.setEnabled(activeCB.isSelected());
  }

  /**
   * Standalone preview that shows the form in a bare frame without any element loaded.
   */
  public static void main(String args[])
  {
    DefaultApp.makeAppLookNice();
    JFrame frame = new JFrame();
    frame.add(new NastaveniNotifikaceEmailForm("nejake jmeno"));
    frame.setSize(300, 200);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);
  }

  @Override
  public void setup(Element element)
  {
    // The loaded active flag can differ from the checkbox's previous state, so the enabled state
    // is recomputed after the values are copied in.
    FormExplorerVisual.setupUtils(getFormFields(), element);
    nastavZdaJeNotifikaceAktivni();
  }

  @Override
  public boolean apply() throws Exception
  {
    super.apply();
    // Copies the widget values into the element set on this form. The method returns true whenever
    // no exception is thrown.
    FormExplorerVisual.applyUtils(getFormFields(), getElement());
    return true;
  }

  @Override
  public boolean verify() throws Exception
  {
    // The subject is required only while the template is active; null or whitespace-only text such
    // as "  " fails, but an inactive template can be saved with an empty subject.
    if (activeCB.isSelected() && (subjectTF.getText() == null || subjectTF.getText().trim().equals(""))) {
      throw new Exception("Předmět zprávy nesmí být prázdný");
    }
    return super.verify();
  }
}

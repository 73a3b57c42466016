/*
 * Shows a read-only summary of the outgoing-mail settings as a column of labels, each with a gear
 * icon whose hot or disabled variant reflects a flag and a sentence saying whether that flag is
 * on. init lays out the labels with placeholder icons and text, and setup fills them from a
 * NastaveniOdchoziElement. The addressee-notification label is read from
 * NastaveniEmailoveKomunikaceElement by key prefix, whatever element is passed. Element and
 * child-change events both re-run setup with the current element, so the summary follows saved
 * changes.
 */
package cz.solrero.postmistr.ui.odchozizasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.NastaveniOdchoziElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.nastaveni.aplikace.NastaveniEmailoveKomunikaceElement;
import cz.solrero.ui.SPIcon;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * visual nezobrazujici formular nastaveni odchozi posty ale vhodne a sroze infomace
 */
public class NastaveniOdchoziViewMode extends FormExplorerVisual
{
  /**
   * carovane komponenty
   */
  private JLabel dobirkaE = new JLabel();
  /**
   * Created once and only updated in place by setup, so the layout built in init stays valid.
   */
  private JLabel upozorneniAdresatu = new JLabel();
  private JLabel rucniZadaniPodacihoCisla = new JLabel();
  private JLabel staryFormatExport = new JLabel();
  private JLabel shlukovatEvidDek = new JLabel();
  private JLabel kontrolovatDobirkuProtiUdaneCene = new JLabel();

  public NastaveniOdchoziViewMode()
  {
    init();
  }

  /**
   * ikona v zavislosti na stavu
   */
  private static SPIcon getIcon(boolean enabled)
  {
    // Maps a flag to the hot gear icon for true and the disabled gear icon for false.
    return enabled ? PostmistrIcon.GEAR_16_HOT : PostmistrIcon.GEAR_16_DIS;
  }

  /**
   * nastaveni je setupnuto elementem
   */
  @Override
  public void setup(Element element)
  {
    // For any other element type these labels keep their previous icon and text; only the
    // addressee-notification label is refreshed.
    if (element instanceof NastaveniOdchoziElement) {
      NastaveniOdchoziElement no = (NastaveniOdchoziElement) element;
      dobirkaE.setIcon(getIcon(no.isUseDobirkaE()));
      dobirkaE.setText("Bezdokladová dobírka E " + (no.isUseDobirkaE() ? "je používána" : "není používána"));
      rucniZadaniPodacihoCisla.setIcon(getIcon(no.isRucniZadaniPCAktivni()));
      rucniZadaniPodacihoCisla.setText("Ruční zadání podacího čísla " + (no.isRucniZadaniPCAktivni() ? "je" : "není")
          + " aktivní");

      // Matched by exact string equality; any other value, including null, falls through to the
      // N-format branch.
      String typExportu = no.getTypExportuPodaciDiskety();
      if ("Starý formát - Ixxxxxxx.xx1".equals(typExportu)) {
        staryFormatExport
            .setText("Export datového souboru používá starý formát (soubory Ixxxxxxx.xx1)");
        // The old I-format is the only export type shown with the disabled icon.
        staryFormatExport.setIcon(getIcon(false));
      } else if ("Nový formát - Kxxxxxxx.xx1".equals(typExportu)) {
        staryFormatExport
            .setText("Export datového souboru používá nový formát (soubory Kxxxxxxx.xx1)");
        staryFormatExport.setIcon(getIcon(true));
      } else {
        staryFormatExport
            .setText("Export datového souboru používá nový formát (soubory Nxxxxxxx.xx1)");
        staryFormatExport.setIcon(getIcon(true));
      }
      shlukovatEvidDek.setIcon(getIcon(no.isUseMultipleStrediskaEvidDek()));
      if (no.isUseMultipleStrediskaEvidDek()) {
        shlukovatEvidDek.setText("Shlukování evidenčních lístků pro více středisek je zapnuto.");
      } else {
        shlukovatEvidDek.setText("Shlukování evidenčních lístků pro více středisek není zapnuto.");
      }
      kontrolovatDobirkuProtiUdaneCene.setIcon(getIcon(no.isKontrolovatDobirkuProtiUdaneCene()));
      if (no.isKontrolovatDobirkuProtiUdaneCene()) {
        kontrolovatDobirkuProtiUdaneCene.setText("Kontrola výše dobírky proti udané ceně je zapnuta.");
      } else {
        kontrolovatDobirkuProtiUdaneCene.setText("Kontrola výše dobírky proti udané ceně je vypnuta.");
      }
    }
    // Uses the same key prefix as the dialog's first notification template, so this label shows
    // that template's active flag.
    upozorneniAdresatu.setIcon(getIcon(NastaveniEmailoveKomunikaceElement
        .isUpozorneniAdresatuAktivni("odchoziPosta.notifikace.")));
    upozorneniAdresatu.setText("Upozornění adresátů "
        + (NastaveniEmailoveKomunikaceElement
            .isUpozorneniAdresatuAktivni("odchoziPosta.notifikace.") ? "je" : "není")
        + " aktivní");
  }

  protected void init()
  {
    BoxLayout bl = new BoxLayout(this, BoxLayout.Y_AXIS);
    setLayout(bl);
    add(new JLabel("Tento modul umožňuje nastavit chování a vlastnosti modulu Odchozí pošta"));
    add(Box.createVerticalStrut(10));

    JPanel contentPane = new JPanel();
    contentPane.setOpaque(false);
    contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
    contentPane.setBorder(BorderFactory.createEmptyBorder(25,15,25,15));
    // Placeholder icons shown until setup runs; the export, grouping and collect-on-delivery
    // labels have no text until then.
    dobirkaE.setIcon(PostmistrIcon.GEAR.getScaledInstance(16));
    dobirkaE.setText("Bezdokladová dobírka E");
    upozorneniAdresatu.setIcon(PostmistrIcon.GEAR.getScaledInstance(16));
    rucniZadaniPodacihoCisla.setIcon(PostmistrIcon.GEAR_16_HOT);
    contentPane.add(dobirkaE);
    contentPane.add(Box.createVerticalStrut(10));
    contentPane.add(upozorneniAdresatu);
    contentPane.add(Box.createVerticalStrut(10));
    contentPane.add(rucniZadaniPodacihoCisla);
    contentPane.add(Box.createVerticalStrut(10));
    contentPane.add(staryFormatExport);
    contentPane.add(Box.createVerticalStrut(10));
    contentPane.add(shlukovatEvidDek);
    contentPane.add(Box.createVerticalStrut(10));
    contentPane.add(kontrolovatDobirkuProtiUdaneCene);
    add(contentPane);
  }

  /**
   * Rebuilds the whole summary from the current element, not from the event's source.
   */
  @Override
  public void elementChildrenChanged(ElementEvent e)
  {
    setup(getElement());
  }

  @Override
  public void elementChanged(ElementEvent e)
  {
    setup(getElement());
  }
}

/*
 * A Swing settings form with four checkboxes and a combo box of stredisko names, stacked
 * vertically; createTargetSettingsForm of the weight-import target supplies it. apply writes each
 * checkbox as "A" or "N", and the selected name as vychoziStredisko, into Settings. setup reads
 * the same keys back into the controls.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.db.DataSource;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postoffice.PostOfficeDataSource;
import cz.solrero.tools.Settings;
import cz.solrero.ui.DefaultSettingsForm;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class DTSImportZasilkySettingsForm extends DefaultSettingsForm {

   private JCheckBox generovatPodaci;
   private JCheckBox ukladatAdresy;
   private JCheckBox kontrolovatDuplicity;
   private JComboBox strediskoComboBox;
   private JCheckBox automatickaKontrola;

   public DTSImportZasilkySettingsForm() {
      super();
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

      generovatPodaci = new JCheckBox(getMessage("generovatPodaci"));
      generovatPodaci.setAlignmentX(Component.LEFT_ALIGNMENT);
      ukladatAdresy = new JCheckBox(getMessage("ukladatAdresy"));
      ukladatAdresy.setAlignmentX(Component.LEFT_ALIGNMENT);
      kontrolovatDuplicity = new JCheckBox(getMessage("kontrolovatDuplicity"));
      kontrolovatDuplicity.setAlignmentX(Component.LEFT_ALIGNMENT);
      automatickaKontrola = new JCheckBox(getMessage("automatickaKontrola"));
      automatickaKontrola.setAlignmentX(Component.LEFT_ALIGNMENT);

      strediskoComboBox = new JComboBox();
      strediskoComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
      // Caps the height so BoxLayout does not stretch the combo box across the free vertical
      // space.
      strediskoComboBox.setMaximumSize(new Dimension(200, 21));
      // The empty first item is selected by default and means that no default stredisko is chosen.
      strediskoComboBox.addItem("");
      DataSource strediska = PostOfficeDataSource.strediskaDataSource(true, true);
      for (int i = 0; i < strediska.getRowCount(); i++) {
         // Items are the P002_SECONDNAME values, so the name itself, not an id, is what gets
         // stored.
         strediskoComboBox.addItem(strediska.getValueAt(i, "P002_SECONDNAME"));
      }
      strediskoComboBox.setSelectedIndex(0);

      add(generovatPodaci);
      add(kontrolovatDuplicity);
      add(ukladatAdresy);
      add(automatickaKontrola);

      add(Box.createRigidArea(new Dimension(0, 5)));

      JLabel label = new JLabel(getMessage("vychoziStredisko"));
      label.setAlignmentX(Component.LEFT_ALIGNMENT);
      add(label);

      add(strediskoComboBox);
   }

   @Override
   public boolean apply(Settings settings) throws Exception {
      settings.put("generovatPodaci", generovatPodaci.isSelected() ? "A" : "N");
      settings.put("ukladatAdresy", ukladatAdresy.isSelected() ? "A" : "N");
      // The checkbox field and the key differ in name; apply and setup must keep using the same
      // key, kontrolovatDuplicitniPodaci.
      settings.put("kontrolovatDuplicitniPodaci", kontrolovatDuplicity.isSelected() ? "A" : "N");
      settings.put("automatickyKontrolovatPoImportu", automatickaKontrola.isSelected() ? "A" : "N");
      // A null selection is saved as an empty string, which setup treats as "leave the combo
      // unchanged".
      if (strediskoComboBox.getSelectedItem() == null) {
         settings.put("vychoziStredisko", "");
      }
      else {
         settings.put("vychoziStredisko", strediskoComboBox.getSelectedItem());
      }
      return true;
   }

   @Override
   public void setup(Settings settings) {
      generovatPodaci.setSelected(settings.getBoolean("generovatPodaci"));
      ukladatAdresy.setSelected(settings.getBoolean("ukladatAdresy"));
      kontrolovatDuplicity.setSelected(settings.getBoolean("kontrolovatDuplicitniPodaci"));
      automatickaKontrola.setSelected(settings.getBoolean("automatickyKontrolovatPoImportu"));
      String nazevStrediska = settings.getString("vychoziStredisko");
      // A missing or empty name keeps the current selection. For this non-editable combo, a name
      // not in the list also leaves the selection unchanged.
      if (nazevStrediska != null && !nazevStrediska.isEmpty()) {
         strediskoComboBox.setSelectedItem(nazevStrediska);
      }
   }

   private static String getMessage(String code) {
      return PostmistrI18nMessage.getInstance().getMessage("DTSImportZasilkySettingsForm." + code);
   }
}

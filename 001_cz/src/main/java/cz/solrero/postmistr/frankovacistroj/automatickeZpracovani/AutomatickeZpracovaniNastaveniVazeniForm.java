/*
 * Settings tab for automatic processing that controls weighing, unweighing, reverse weighing with
 * a timeout, and sounds. setup copies the stored values from AutomatickeZpracovaniZasilekAPI into
 * the controls, and apply writes them back. Checkbox listeners keep the dependent controls enabled
 * or disabled to match: choosing unweighing turns off reverse weighing, and reverse weighing turns
 * its timeout controls on or off. After saving, apply asks the main processing dialog, found
 * through the settings dialog's owner, to refresh its unweighing state.
 */
package cz.solrero.postmistr.frankovacistroj.automatickeZpracovani;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Formular pro nastaveni vazeni
 */
@SuppressWarnings("unchecked")
public class AutomatickeZpracovaniNastaveniVazeniForm extends FormExplorerVisual {

    /**
     * Settings dialog that hosts this tab; apply uses its owner to reach the main dialog.
     */
    private AutomatickeZpracovaniZasilekNastaveniDialog parent;
    
    private JCheckBox vazit = new JCheckBox(getMessage("vazit"));
    private JCheckBox odvazovat = new JCheckBox(getMessage("odvazovat"));
    private JCheckBox obraceneVazeni = new JCheckBox(getMessage("obraceneVazeni"));
    private JCheckBox sounds = new JCheckBox(getMessage("sounds"));
    
    private JTextField obraceneVazeniTimeoutField = new JTextField();
    
    JLabel timeoutLabel = new JLabel(getMessage("timeout.value"));
    

    public AutomatickeZpracovaniNastaveniVazeniForm(AutomatickeZpracovaniZasilekNastaveniDialog parent) {
	  this.parent = parent;
	  this.setName(getMessage("title"));
	  initializeGUI();
    }

    /**
     * Every control has fixed pixel bounds on a panel with no layout manager, so moving one
     * control means shifting the y values of those below it.
     */
    private void initializeGUI(){
	   JPanel mainPanel = new JPanel(null);
	   mainPanel.setOpaque(false);
	   mainPanel.setLayout(null);
	  
	   vazit.setBounds(10, 20, 200, 18);
	   vazit.setOpaque(false);
	   mainPanel.add(vazit);
	
	   odvazovat.setBounds(10, 42, 200, 18);
	   odvazovat.setOpaque(false);
	   // Re-evaluates which controls are enabled each time the user toggles unweighing.
	   odvazovat.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		 odvazeniEnabled(odvazovat.isSelected());
	    }
	   });
	   mainPanel.add(odvazovat);
	   
	   obraceneVazeni.setBounds(10, 64, 430, 18);
	   obraceneVazeni.setOpaque(false);
	   obraceneVazeni.addActionListener(new ActionListener() {
		  @Override
		  public void actionPerformed(ActionEvent e){
		       obraceneVazeniEnabled(obraceneVazeni.isSelected());
		  } 
	   });
	   mainPanel.add(obraceneVazeni);
	   
	   timeoutLabel.setOpaque(false);
	   // The label is indented to x=31 so that it sits under the reverse weighing checkbox as its
	   // sub-option.
	   timeoutLabel.setBounds(31, 84, 200, 18);
	   mainPanel.add(timeoutLabel);
	   
	   obraceneVazeniTimeoutField.setBounds(225, 82, 50, 22);
	   mainPanel.add(obraceneVazeniTimeoutField);
	   
	   sounds.setBounds(10, 108, 430, 18);
	   sounds.setOpaque(false);
	   mainPanel.add(sounds);
    
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        add(mainPanel);
    }

    /**
     * Builds a combo model with a blank first entry, followed by the export template names in the
     * order the API returns them.
     */
    private ComboBoxModel createTemplateModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        List<String> templateNames = AutomatickeZpracovaniZasilekAPI
                .getExportTemplateNames();
        model.addElement("");
        for (String name : templateNames) {
            model.addElement(name);
        }
        return model;
    }
    
    private void obraceneVazeniEnabled(boolean enabled){
	   timeoutLabel.setEnabled(enabled);
	   obraceneVazeniTimeoutField.setEnabled(enabled);
    }
    
    /**
     * Unweighing and reverse weighing exclude each other, so turning unweighing on disables the
     * reverse weighing checkbox and its timeout. Turning it off enables both again.
     */
    private void odvazeniEnabled(boolean enabled){
	   obraceneVazeni.setEnabled(!enabled);
	   obraceneVazeniEnabled(!enabled);
    }

    @Override
    public void setup(Element element) {
	   vazit.setSelected(AutomatickeZpracovaniZasilekAPI.isVazit());
	   odvazovat.setSelected(AutomatickeZpracovaniZasilekAPI.isOdvazovat());
	   // Applies the dependency rule to the freshly loaded unweighing flag.
	   odvazeniEnabled(AutomatickeZpracovaniZasilekAPI.isOdvazovat());
	   obraceneVazeni.setSelected(AutomatickeZpracovaniZasilekAPI.isObraceneVazeni());
	   // This runs after the call above, so the timeout label and field end up enabled according
	   // to the stored reverse weighing flag.
	   obraceneVazeniEnabled(AutomatickeZpracovaniZasilekAPI.isObraceneVazeni());
	   obraceneVazeniTimeoutField.setText(String.valueOf(AutomatickeZpracovaniZasilekAPI.getObraceneVazeniTimeout()));
	   sounds.setSelected(AutomatickeZpracovaniZasilekAPI.isPlaySounds());
    }

    @Override
    public boolean apply() throws Exception {
	   // When the form is disabled, nothing is written and saving is still reported as successful.
	   if (!isEnabled()) {
            return true;
	   }
        
	   AutomatickeZpracovaniZasilekAPI.setVazit(vazit.isSelected());
	   AutomatickeZpracovaniZasilekAPI.setOdvazovat(odvazovat.isSelected());
	   AutomatickeZpracovaniZasilekAPI.setObraceneVazeni(obraceneVazeni.isSelected());
	   AutomatickeZpracovaniZasilekAPI.setPlaySounds(sounds.isSelected());
	   
	   
	   // validace timeout konstanty
	   try {
		  // A blank field leaves the stored timeout unchanged. For example, " 30 " is trimmed and
		  // stored as 30, while "abc" fails to parse and shows the format error. The checkbox
		  // values have already been saved by then, and apply still returns true.
		  if (!obraceneVazeniTimeoutField.getText().trim().isEmpty()){
			 int timeout = Integer.parseInt(obraceneVazeniTimeoutField.getText().trim());
			 AutomatickeZpracovaniZasilekAPI.setObraceneVazeniTimeout(timeout);  
		  }  
	   } catch (Exception e){
		  System.out.println("Timeout neni zadan jako cislo.");
		  e.printStackTrace();
		  PostmistrDialogFactory.error(getMessage("timeout.badFormat"));
	   }
	   
	   
        // This cast works only while the settings dialog is owned by an
        // AutomatickeZpracovaniZasilekDialog, which is the type its constructor accepts. Any other
        // owner would throw ClassCastException.
        AutomatickeZpracovaniZasilekDialog parentDialog = (AutomatickeZpracovaniZasilekDialog)parent.getParent();
        parentDialog.refreshOdvazovaniEnabled();
	   
	   return true;
    }

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(
                "AutomatickeZpracovaniNastaveniVazeniForm." + code);
    }
}

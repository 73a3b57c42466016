/*
 * Form tab for the export step of automatic shipment processing: a checkbox turns export on and a
 * combo picks the export template. setup copies the stored flag into the checkbox and, when the
 * flag is on, selects the stored template. Toggling the checkbox repeats that enabling and
 * selection. apply checks that an enabled export has a template, then stores both values through
 * AutomatickeZpracovaniZasilekAPI.
 */
package cz.solrero.postmistr.frankovacistroj.automatickeZpracovani;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class AutomatickeZpracovaniNastaveniExportuForm extends FormExplorerVisual
{

    /**
     * Owner of the error dialog shown by apply.
     */
    private Component parent;
    private JCheckBox exportCheckBox = new JCheckBox(getMessage("exportovat"));
    private JComboBox templateCombo = new JComboBox();
    
    public AutomatickeZpracovaniNastaveniExportuForm( Component parent ) {
        this.parent = parent;
        this.setName( getMessage("title"));
        initializeGUI();
    }
    
    private void initializeGUI() {
        JPanel mainPanel = new JPanel(null);
        mainPanel.setOpaque(false);
        mainPanel.setLayout(null);
        
        exportCheckBox.setBounds(10, 20, 200, 18);
        exportCheckBox.setOpaque(false);
        exportCheckBox.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        exportEnabled( exportCheckBox.isSelected() );
                    }
                });
        mainPanel.add(exportCheckBox);
        
        templateCombo.setModel(createTemplateModel());
        templateCombo.setOpaque(false);
        templateCombo.setBounds(20, 52, 250, 22);
        mainPanel.add(this.templateCombo);
        
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(mainPanel);
    }
    
    /**
     * The model starts with an empty entry followed by each template name in order; for example,
     * names A and B give "", A, B. DefaultComboBoxModel selects the first element added, so the
     * combo starts on the empty entry.
     */
    private ComboBoxModel createTemplateModel()
    {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        List<String>templateNames = AutomatickeZpracovaniZasilekAPI.getExportTemplateNames();
        
        model.addElement( "" );
        for( String name : templateNames ) {
            model.addElement( name );
        }
        
        return model;
    }
    
    /**
     * Enabling reselects the stored template each time, replacing any unsaved choice; disabling
     * only greys the combo out and keeps its selection.
     */
    private void exportEnabled( boolean enabled ) {
        this.templateCombo.setEnabled( enabled );
        if( enabled ) setTemplateSelection();
    }

    /**
     * Selects the first entry equal to the stored name, and if none matches the current selection
     * stays. With entries "", A, B and stored name B, index 2 is selected. The cast to String
     * holds because createTemplateModel adds only strings.
     */
    private void setTemplateSelection() {
        String templateName = AutomatickeZpracovaniZasilekAPI.getExportTemplateName();
        ComboBoxModel model = templateCombo.getModel();
        for( int i = 0; i < model.getSize(); i++ ) {
            if( ((String)model.getElementAt(i)).equals(templateName)) {
                templateCombo.setSelectedIndex(i);
                break;
            }
        }
    }

    @Override
    public void setup(Element e) {
        exportCheckBox.setSelected( AutomatickeZpracovaniZasilekAPI.isExportovat() );
        exportEnabled( AutomatickeZpracovaniZasilekAPI.isExportovat() );
    } 

    @Override
    public boolean apply() throws Exception {
        // A disabled form skips both validation and saving, yet still reports success.
        if( !isEnabled() ) {
            return true;
        }
        
        boolean exportEnabled = this.exportCheckBox.isSelected();
        String templateName = (String) this.templateCombo.getSelectedItem();
        
        // An empty or missing template is rejected only while export is on; the error is shown and
        // returning false keeps both values unsaved.
        if( exportEnabled && ( templateName == null || templateName.isEmpty() ) ) {
            PostmistrDialogFactory.error(parent, getMessage("error.noTemplate"));
            return false;
        }
        
        AutomatickeZpracovaniZasilekAPI.setExportovat( exportEnabled );
        // The template name is stored even when export is off, possibly as the empty entry.
        AutomatickeZpracovaniZasilekAPI.setExportTemplateName( templateName );
        return true;
    }
    
    private static String getMessage( String code ) {
        return PostmistrI18nMessage.getInstance().getMessage( 
                "AutomatickeZpracovaniNastaveniExportuForm." + code );
    }
}

/*
 * Form tab for importing mail with VS during automatic shipment processing: a checkbox enables the
 * import and a combo chooses its template. It follows the same flow as the export tab. setup loads
 * the stored flag and, when it is on, selects the stored template; toggling the checkbox
 * re-enables the combo and reselects. Unlike the export tab, apply performs no check, so an
 * enabled import can be saved with the empty template.
 */
package cz.solrero.postmistr.frankovacistroj.automatickeZpracovani;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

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

public class AutomatickeZpracovaniNastaveniImportuForm extends FormExplorerVisual
{

    private Component parent;
    private JCheckBox importovatCheckBox = new JCheckBox(getMessage("import"));
    private JComboBox templateCombo = new JComboBox();

    public AutomatickeZpracovaniNastaveniImportuForm( Component parent )
    {
        this.parent = parent;
        this.setName( getMessage("title"));
        initializeGUI();
    }
    
    private void initializeGUI()
    {
        JPanel mainPanel = new JPanel(null);
        mainPanel.setOpaque(false);
        mainPanel.setLayout(null);
        
        // The checkbox is 400 pixels wide, so its text runs past the combo's right edge at 270.
        importovatCheckBox.setBounds(10, 20, 400, 18);
        importovatCheckBox.setOpaque(false);
        importovatCheckBox.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    importEnabled( importovatCheckBox.isSelected() );
                }
            });
        mainPanel.add(importovatCheckBox);
        
        templateCombo.setModel(createTemplateModel());
        templateCombo.setOpaque(false);
        templateCombo.setBounds(20, 42, 250, 22);
        mainPanel.add(this.templateCombo);
        
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(mainPanel);
    }
    
    /**
     * The model starts with an empty entry followed by each template name; DefaultComboBoxModel
     * selects that first empty entry until something else is chosen.
     */
    private ComboBoxModel createTemplateModel()
    {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        List<String>templateNames = AutomatickeZpracovaniZasilekAPI.getImportMailWithVSTemplateNames();
        
        model.addElement( "" );
        for( String name : templateNames ) {
            model.addElement( name );
        }
        
        return model;
    }
    
    /**
     * Enabling reselects the stored template and discards any unsaved choice; disabling only greys
     * the combo out.
     */
    private void importEnabled( boolean enabled )
    {
        this.templateCombo.setEnabled( enabled );
        if( enabled ) setTemplateSelection();
    }

    /**
     * Selects the first entry equal to the stored name and leaves the selection unchanged when
     * nothing matches; for example, with entries "", X, Y and stored Y, index 2 is selected.
     */
    private void setTemplateSelection()
    {
        String templateName = AutomatickeZpracovaniZasilekAPI.getImportMailWithVSTemplateName();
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
        boolean enabled = AutomatickeZpracovaniZasilekAPI.isImportMailWithVSEnabled();
        importovatCheckBox.setSelected( enabled );
        importEnabled( enabled );
    } 

    @Override
    public boolean apply() throws Exception {
        // A disabled form stores nothing and still reports success.
        if( !isEnabled() ) {
            return true;
        }
        
        // Whatever the combo shows is stored, including the leading empty entry or a template
        // picked while the import is off.
        String importTemplate = (String) this.templateCombo.getSelectedItem();
        AutomatickeZpracovaniZasilekAPI.setImportMailWithVSEnabled( importovatCheckBox.isSelected() );
        AutomatickeZpracovaniZasilekAPI.setImportMailWithVSTemplateName( importTemplate );
        return true;
    }
    
    private static String getMessage( String code ) {
        return PostmistrI18nMessage.getInstance().getMessage( 
                "AutomatickeZpracovaniNastaveniImportuForm." + code );
    } 
}

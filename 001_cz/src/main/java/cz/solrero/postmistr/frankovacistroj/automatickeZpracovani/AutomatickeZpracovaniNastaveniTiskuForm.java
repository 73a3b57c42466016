/*
 * Form tab for automatic printing: a checkbox turns printing on and a combo lists the names of the
 * print services found on this machine. setup copies the stored flag and printer name into the
 * controls, and the checkbox listener only enables or disables the combo. apply stores the flag
 * and, when a printer is selected, also its name through AutomatickeZpracovaniZasilekAPI.
 */
package cz.solrero.postmistr.frankovacistroj.automatickeZpracovani;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

//=============================================== AutomatickeZpracovaniNastaveniTiskuForm
public class AutomatickeZpracovaniNastaveniTiskuForm extends FormExplorerVisual {

    private JCheckBox tisknoutCheckBox = new JCheckBox();
    private JComboBox nazevTiskarnyCombo = new JComboBox();
    
    //--------------------------------------------------------------------------
    // AutomatickeZpracovaniNastaveniTiskuForm Constructor
    //--------------------------------------------------------------------------
    public AutomatickeZpracovaniNastaveniTiskuForm()
    //--------------------------------------------------------------------------
    {
        super();
        this.setName(getMessage("title"));
        initializeGUI();
    }
    
    public void setup(Element e)
    {
        this.tisknoutCheckBox.setSelected(AutomatickeZpracovaniZasilekAPI.isTisknout());
        // A non-editable JComboBox selects only an item present in its model, so a stored printer
        // that is no longer listed leaves the first listed printer selected.
        this.nazevTiskarnyCombo.setSelectedItem(AutomatickeZpracovaniZasilekAPI.getNazevTiskarny());
    }
    
    public boolean apply() throws java.lang.Exception
    {
        // A disabled form stores nothing and returns true.
        if(this.isEnabled() == false) return true;
        
        // Printing is on but no printer is selected, which happens when no print services were
        // found. The error is shown, nothing is stored, and the method still returns true.
        if(this.tisknoutCheckBox.isSelected() == true && this.nazevTiskarnyCombo.getSelectedItem() == null) {
            PostmistrDialogFactory.error(getMessage("typTiskarnyError"));
            return true;
        } else if(this.nazevTiskarnyCombo.getSelectedItem() != null && this.nazevTiskarnyCombo.getSelectedItem().toString() != "") {
            AutomatickeZpracovaniZasilekAPI.setTisknout(this.tisknoutCheckBox.isSelected());
            AutomatickeZpracovaniZasilekAPI.setNazevTiskarny(this.nazevTiskarnyCombo.getSelectedItem().toString());
            return true;
        } else {
            // Without a selected printer, only the flag is stored and the previously saved printer
            // name stays.
            AutomatickeZpracovaniZasilekAPI.setTisknout(this.tisknoutCheckBox.isSelected());
        }
        
        return true;
    }
    
    public void initializeGUI() {
        JPanel mainPanel = new JPanel(null);
        mainPanel.setOpaque(false);
        mainPanel.setLayout(null);
        
        this.tisknoutCheckBox.setText(getMessage("vytisknout"));
        this.tisknoutCheckBox.setBounds(10, 20, 200, 18);
        this.tisknoutCheckBox.setOpaque(false);
        this.tisknoutCheckBox.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    nazevTiskarnyComboEnabled(tisknoutCheckBox.isSelected());
                }
            });
        mainPanel.add(this.tisknoutCheckBox);
        
        mainPanel.add(getNazvyTiskarenComboBox());
        
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(mainPanel);
    }
        
    /**
     * Called by the checkbox listener, so the combo follows each click of the checkbox.
     */
    public void nazevTiskarnyComboEnabled(boolean isSelected) {
        this.nazevTiskarnyCombo.setEnabled(isSelected);
    }

    private JComboBox getNazvyTiskarenComboBox() {
        this.nazevTiskarnyCombo.setModel(createComboModel());
        // Placed at x 180 on the same row as the checkbox rather than below it.
        this.nazevTiskarnyCombo.setBounds(180, 20, 200, 22);
        this.nazevTiskarnyCombo.setOpaque(false);
        return this.nazevTiskarnyCombo;
    }

    private ComboBoxModel createComboModel()
    {
        DefaultComboBoxModel model = new DefaultComboBoxModel();

        // Null flavor and attributes ask javax.print for every print service; the model holds
        // their names in lookup order, and an empty result leaves the combo empty with no
        // selection.
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
        for (int i = 0; i < printServices.length; i++)
            model.addElement(printServices[i].getName());
        return model;
    }
    
    private static String getMessage( String code ) {
        return PostmistrI18nMessage.getInstance().getMessage( 
                "AutomatickeZpracovaniNastaveniTiskuForm." + code );
    } 

//=============================================== AutomatickeZpracovaniNastaveniTiskuForm
}
